/*
 * Drives a phone-binding screen through the BindAccountView interface in two steps. fetchAccountId
 * validates the phone, asks the server to send a verification code and remembers any account id
 * returned. bindAccount validates again and sends phone, code and that account id in a login
 * request. On success it stores the user name and session id in preferences, then opens the H5
 * home and closes the screen. aliUserId, given through setAliUserId, goes into both requests.
 */
package com.yz.crossbm.module.bind.presenter;

import android.text.TextUtils;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.bind.view.BindAccountView;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Requset_usercenter;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.network.response.Response_accountId;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BindAccountPresenter {
    private BindAccountView view;
    private String accountId;
    private String aliUserId;

    Requset_usercenter userCenterRequest;
    Request_UserLogin loginRequest;

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public BindAccountPresenter(BindAccountView view) {
        this.view = view;
    }

    public void fetchAccountId() {
        String phone = view.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToastDialog("请输入手机号码");
            return;
        }

        // Accepts exactly 11 digits starting with 1: "12345678901" passes, while "1234567890" (10
        // digits) and "22345678901" fail.
        Matcher matcher = Pattern.compile("^1\\d{10}$").matcher(phone);
        // Disabled before the check, so every later path re-enables it: the invalid branch,
        // onSuccess, onNeedLogin and onFail.
        view.disableVerifyButton();
        if (!matcher.matches()) {
            view.enableVerifyButton();
            view.showToastDialog("请输入有效的手机号");
            return;
        }

        userCenterRequest = new Requset_usercenter();
        userCenterRequest.setPhoneNum(phone);
        userCenterRequest.setAliUserId(aliUserId);

        ApiRequest.sendUnionVerifyCode(userCenterRequest, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base responseBase) {
                view.enableVerifyButton();
                // The countdown starts only on success, so a failed send leaves the button
                // tappable again at once.
                view.startCountdown();
                Response_accountId accountId = (Response_accountId) responseBase.getResultObject();
                // accountId is overwritten only when the server returns a result object, so an
                // earlier value survives a response without one.
                if (accountId != null) {
                    BindAccountPresenter.this.accountId = accountId.getAccountId();
                }
                if (!TextUtils.isEmpty(responseBase.getMsg())) {
                    view.showToastDialog(responseBase.getMsg());
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                view.enableVerifyButton();
            }

            @Override
            public void onFail(Response_Base responseBase) {
                view.enableVerifyButton();
                view.showToastDialog(responseBase.getMsg());
            }
        });
    }

    /**
     * Repeats the phone checks, since the field can change after a code was requested. Unlike
     * fetchAccountId, it leaves the verify button alone.
     */
    public void bindAccount() {
        String verifyCode = view.getVerifyCode();
        String phone = view.getPhone();

        if (TextUtils.isEmpty(phone)) {
            view.showToastDialog("请输入手机号码");
            return;
        }

        Matcher matcher = Pattern.compile("^1\\d{10}$").matcher(phone);
        if (!matcher.matches()) {
            view.showToastDialog("请输入有效的手机号");
            return;
        }

        if (TextUtils.isEmpty(verifyCode)) {
            view.showToastDialog("请输入验证码");
            return;
        }

        // onSuccess, onNeedLogin and onFail each dismiss this loading dialog.
        view.showLoading("正在绑定");
        loginRequest = new Request_UserLogin();
        loginRequest.setAliUserId(aliUserId);
        loginRequest.setVerifyCode(verifyCode);
        loginRequest.setPhoneNum(phone);
        // The login sends an empty password; the verification code carries the credential.
        loginRequest.setPassword("");
        // An empty string replaces a missing account id, for example when binding runs before any
        // code request returned one.
        loginRequest.setAccount(TextUtils.isEmpty(accountId) ? "" : accountId);
        ApiRequest.userLogin(loginRequest, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                view.dismissLoading();
                // The fixed success text appears only when the server's msg is non-empty; the msg
                // itself is not shown.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    view.showToastDialog("绑定成功");
                }
                Response_UserLogin response_userLogin = (Response_UserLogin) response.getResultObject();
                // With a null result object, the loading is dismissed but nothing is stored and
                // the screen stays open.
                if (response_userLogin != null) {
                    PreferenceUtils.putString(AppContextHolder.application, "PREF_USERNAME", response_userLogin.getUserName());
                    String sessionId = response_userLogin.getSessionId();
                    // A blank session id keeps any previously stored one, which navigateToH5Home
                    // then reads into the page URL.
                    if (!TextUtils.isEmpty(sessionId)) {
                        PreferenceUtils.putString(AppContextHolder.application, "sessionId", sessionId);
                    }
                    view.navigateToH5Home();
                    view.finishBinding();
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                view.dismissLoading();
            }

            @Override
            public void onFail(Response_Base response) {
                view.dismissLoading();
                if (!TextUtils.isEmpty(response.getMsg())) {
                    view.showToastDialog(response.getMsg());
                }

            }
        });
    }
}
