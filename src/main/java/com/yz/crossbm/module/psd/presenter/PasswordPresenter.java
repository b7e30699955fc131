/*
 * Backs a forgot- or change-password screen and always reads the phone and verification code from
 * ForgetPsdView rather than from arguments. sendCode checks the phone and asks for an SMS code,
 * verifyCode checks the code through ApiRequest.resetPassword, and modifyPassword submits phone
 * and code through ApiRequest.verifyCode. The expected order is sendCode, then verifyCode, which
 * either opens the modify page for type "forget" or chains into modifyPassword, and that method
 * reads the view again and sends a second request. A blank input stops each method with a toast
 * before any loading indicator or request.
 */
package com.yz.crossbm.module.psd.presenter;

import android.text.TextUtils;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.request.Requset_usercenter;
import com.yz.crossbm.module.psd.view.ForgetPsdView;

import java.util.regex.Pattern;

public class PasswordPresenter {

    /**
     * Shared by every modifyPassword call, which overwrites its phone and code each time, whereas
     * verifyCode and sendCode build new requests.
     */
    Requset_usercenter request;
    public ForgetPsdView view;

    public PasswordPresenter(ForgetPsdView v) {
        this.view = v;
        request = new Requset_usercenter();
    }

    /**
     * Reads phone and code from the view again instead of taking them as arguments. If either is
     * blank, it shows a toast and sends no request. It sends them through ApiRequest.verifyCode
     * and passes the phone to openModifyPage on success.
     */
    public void modifyPassword(){
        String phone = view.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToastDialog("请输入绑定的手机号码");
            return;
        } else {
            request.setPhoneNum(phone);
        }
        final String code = view.getVerifyCode();
        if (TextUtils.isEmpty(code)) {
            view.showToastDialog("请输入验证码");
            return;
        }
        // Loading is shown only after both checks pass, so an early return leaves no indicator to
        // dismiss.
        view.showLoading("正在修改");
        request.setVerifyCode(code);
        ApiRequest.verifyCode(request, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base result) {
                view.dismissLoading();
                view.showToastDialog(result.getMsg());
                // Forwards the phone captured before the request, so edits made to the field while
                // the request runs are not seen.
                view.openModifyPage(phone);
            }

            @Override
            public void onNeedLogin(String errorMsg) {
                view.dismissLoading();
                view.openLogin();
            }

            @Override
            public void onFail(Response_Base result) {
                view.dismissLoading();
                view.showToastDialog(result.getMsg());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.dismissLoading();
            }
        });
    }

    /**
     * "forget" ends at the modify page; any other value, including null, chains into
     * modifyPassword, because "forget".equals(type) is null-safe.
     */
    public void verifyCode(final String type){
        String phone = view.getPhone();
        String verifyCode = view.getVerifyCode();
        // A fresh request per call keeps this one apart from the request field used by
        // modifyPassword.
        Requset_usercenter verifyCodeRequest = new Requset_usercenter();
        if (TextUtils.isEmpty(phone)) {
            view.showToastDialog("请输入绑定的手机号码");
            return;
        } else {
            verifyCodeRequest.setPhoneNum(phone);
        }
        if (TextUtils.isEmpty(verifyCode)) {
            view.showToastDialog("请输入验证码");
            return;
        }
        view.showLoading("正在验证");
        verifyCodeRequest.setVerifyCode(verifyCode);
        ApiRequest.resetPassword(verifyCodeRequest, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base result) {
                view.dismissLoading();
                if ("forget".equals(type)) {
                    view.openModifyPage(phone);
                }else {//修改密码，如果验证码校验成功，则直接调接口进行修改
                    // The chained call re-reads phone and code from the view, shows its own
                    // loading indicator and sends a second request, with the same values if the
                    // fields are unchanged.
                    modifyPassword();
                }
            }

            @Override
            public void onNeedLogin(String errorMsg) {
                view.dismissLoading();
                view.openLogin();
            }

            @Override
            public void onFail(Response_Base result) {
                view.dismissLoading();
                view.showToastDialog(result.getMsg());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.dismissLoading();
            }
        });
    }

    /**
     * readyReceiveCode "1" selects sendResetPwdVerifyCodeRetry and "2" selects
     * sendResetPwdVerifyCode; any other value sends no request.
     */
    public void sendCode(String readyReceiveCode) {
        String phone = view.getPhone();
        if (TextUtils.isEmpty(phone)) {
            view.showToastDialog("请输入绑定的手机号码");
            return;
        }
        // Accepts exactly 11 digits starting with 1: "13812345678" matches, but "1381234567" (10
        // digits) and "23812345678" do not; a new Pattern is compiled on each call.
        if (Pattern.compile("^1[0-9]\\d{9}$").matcher(phone).matches()) {//发送验证码
            view.showLoading("正在加载");
            Requset_usercenter request = new Requset_usercenter();
            request.setPhoneNum(phone);
            if ("1".equals(readyReceiveCode)) {
                ApiRequest.sendResetPwdVerifyCodeRetry(request, new DefaultApiCallback() {
                    @Override
                    public void onSuccess(Response_Base result) {
                        view.dismissLoading();
                        // The view's countdown starts only after the server accepts the request,
                        // and the toast is skipped when the message is empty.
                        view.startCountdown();
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            view.showToastDialog(result.getMsg());
                        }
                    }

                    @Override
                    public void onNeedLogin(String errorMsg) {
                        view.dismissLoading();
                        view.openLogin();
                    }

                    @Override
                    public void onFail(Response_Base result) {
                        view.dismissLoading();
                        view.showToastDialog(result.getMsg());
                    }
                });
            } else if ("2".equals(readyReceiveCode)) {
                ApiRequest.sendResetPwdVerifyCode(request, new DefaultApiCallback() {
                    @Override
                    public void onSuccess(Response_Base result) {
                        view.dismissLoading();
                        view.startCountdown();
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            view.showToastDialog(result.getMsg());
                        }
                    }

                    @Override
                    public void onNeedLogin(String errorMsg) {
                        view.dismissLoading();
                        view.openLogin();
                    }

                    @Override
                    public void onFail(Response_Base result) {
                        view.dismissLoading();
                        view.showToastDialog(result.getMsg());
                    }
                });
            }
        } else {
            // The format toast appears without any request or loading indicator.
            view.showToastDialog("请输入正确手机号码");
        }
    }

}
