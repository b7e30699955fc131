/*
 * Drives a login form view. login shows a loading indicator, packs the phone and password into a
 * Requset_usercenter and submits it through ApiRequest.modifyPhoneNum. On success it shows the
 * server message and finishes the view; a login-required reply opens the login screen, and a
 * failure shows the message. The loading indicator is dismissed in onCompleted rather than in each
 * branch.
 */
package com.yz.crossbm.module.psd.presenter;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.request.Requset_usercenter;
import com.yz.crossbm.module.psd.view.PsdView;

public class LoginPresenter {
    PsdView view;
    public LoginPresenter(PsdView v){
        view = v;
    }

    public void login(String phone, String psd){
        view.showLoading("正在加载");
        Requset_usercenter request = new Requset_usercenter();
        request.setPhoneNum(phone);
        request.setPassword(psd);
        ApiRequest.modifyPhoneNum(request, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base result) {
                view.showToastDialog(result.getMsg());
                view.finishOnSuccess("");
            }

            @Override
            public void onNeedLogin(String errorMsg) {
                view.openLogin();
            }

            @Override
            public void onFail(Response_Base result) {
                view.showToastDialog(result.getMsg());
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                view.dismissLoading();
            }
        });
    }
}
