/*
 * Validates login input read from a LoginView and sends one shared Request_UserLogin through
 * ApiRequest.userLogin. The request carries either a phone number plus password or an auth code.
 * The constructor fills network type, coordinates and type once. Each login entry point then
 * overwrites the credential fields and calls requestLogin. Its callback dismisses loading, stores
 * user name, sessionId and rc, then asks the view to open the main screen and finish; a failure
 * with code "101" asks for account binding instead.
 */
package com.yz.crossbm.module.login.presenter;

import android.text.TextUtils;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.login.view.LoginView;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.tinker.holder.AppContextHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginPresenter {
    private LoginView view;
    /**
     * Reused for every attempt, so each entry point blanks the other login kind's credentials
     * before sending.
     */
    private Request_UserLogin request;

    public LoginPresenter(LoginView view) {
        this.view = view;
        request = new Request_UserLogin();
        initRequest();
    }

    /**
     * Runs only from the constructor, so network type and coordinates stay as they were when the
     * presenter was created; an empty network type leaves that field unset.
     */
    private void initRequest() {
        String network = view.getNetworkType();
        if (!TextUtils.isEmpty(network)) {
            request.setNetworkType(network);
        }

        String longitude = view.getLongitude();
        String latitude = view.getLatitude();
        request.setLat(latitude);
        request.setLon(longitude);
        request.setType("3");
    }

    private void requestLogin() {
        view.showLoading("正在登录");
        try {
            DefaultApiCallback apiCallback = new DefaultApiCallback() {
                @Override
                public void onFail(Response_Base responseBase) {
                    view.dismissLoading();
                    // 101：跳转绑定账号界面
                    if ("101".equals(responseBase.getCode())) {
                        view.navigateToBindAccount();
                    } else {
                        view.showToastDialog(responseBase.getMsg());
                    }
                }

                @Override
                public void onSuccess(Response_Base responseBase) {
                    view.dismissLoading();
                    // A null result dismisses loading but stores nothing and leaves the login
                    // screen open.
                    Response_UserLogin user = (Response_UserLogin) responseBase.getResultObject();
                    if (user != null) {
                        PreferenceUtils.putString(AppContextHolder.application, "PREF_USERNAME", user.getUserName());
                        // 保存 sessionId
                        String sessionId = user.getSessionId();
                        if (!TextUtils.isEmpty(sessionId)) {
                            PreferenceUtils.putString(AppContextHolder.application, "sessionId", sessionId);
                        }

                        // 保存 rc
                        String rc = user.getRc();
                        if (!TextUtils.isEmpty(rc)) {
                            PreferenceUtils.putString(AppContextHolder.application, "string_route_code", rc);
                        }
                        // Must follow the sessionId write, because navigateToMain reads sessionId
                        // back from preferences to build its start URL.
                        view.navigateToMain();
                        view.finishLogin();
                    }
                }

                @Override
                public void onNeedLogin(String message) {
                    view.dismissLoading();
                }

                @Override
                public void onCompleted() {
                    super.onCompleted();
                    view.dismissLoading();
                }
            };
            ApiRequest.userLogin(apiCallback, request);
        } catch (Exception e) {
            // Catches only exceptions thrown synchronously while creating the callback or calling
            // ApiRequest.userLogin.
            view.dismissLoading();
            view.showToastDialog("系统异常");
        }
    }

    public void loginByAlipay(String authCode) {
        if (TextUtils.isEmpty(authCode)) {
            return;
        }
        // Blanked so an account and password left over from an earlier password attempt are not
        // sent with the code.
        request.setAliUserId(authCode);
        request.setAccount("");
        request.setPassword("");
        requestLogin();
    }

    public void loginWithPassword() {
        String username = view.getUsername();
        // 目前只接收手机号登陆
        if (!isValidPhone(username)) {
            return;
        }
        // Set before the password checks, so the account is already replaced even when the
        // password is then rejected.
        request.setAccount(username);
        request.setAliUserId("");
        String password = view.getPassword();
        if (TextUtils.isEmpty(password)) {
            view.showToast("请输入您的密码");
            return;
        }
        // The view already trimmed the password, so only inner spaces fail here: "abc de1" is
        // rejected, while "abc123" passes at exactly 6 characters.
        if ((!password.contains(" "))
                && (password.length() >= 6)
                && (password.length() <= 14)) {
            request.setPassword(password);
            requestLogin();
        } else {
            view.showToast("密码长度为6-14位英文、数字组合");
        }
    }

    /**
     * Shows its own toast on every false result, so callers just return. "10000000000" passes, as
     * does "86" followed by it through the optional prefix; "20000000000" fails because the number
     * must start with 1.
     */
    private boolean isValidPhone(String username) {
        if (TextUtils.isEmpty(username)) {
            view.showToast("请填写手机号");
            return false;
        } else if (username.length() < 11) {
            view.showToast("请填写有效的手机号");
            return false;
        } else {
            // 判断手机号
            String str = "^(0|86|17951)?(1[0-9])[0-9]{9}$";
            Pattern p = Pattern.compile(str);
            Matcher matcher = p.matcher(username);
            if (!matcher.matches()) {
                view.showToast("请填写有效的手机号");
                return false;
            }
        }
        return true;
    }
}
