/*
 * Drives the voice-announcement settings screen through VoiceSettingView. Each public method shows
 * the loading indicator, starts one request through ApiRequest with an anonymous
 * DefaultApiCallback, and hides the indicator in whichever outcome arrives. Fetching and updating
 * the switch both pass the returned Response_VoiceStatus to showVoiceStatus, while cancelling the
 * order setting calls showMessage. On a failure or a login prompt only the indicator is hidden.
 */
package com.yz.crossbm.module.settings.presenter;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.settings.view.VoiceSettingView;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.response.Response_VoiceStatus;

import java.util.HashMap;
import java.util.Map;

public class VoiceSettingPresenter {
    /**
     * Called from every callback below; those run on the Android main thread because ApiRequest
     * applies observeOn(mainThread).
     */
    VoiceSettingView view;
    public VoiceSettingPresenter(VoiceSettingView view){
        super();
        this.view = view;
    }

    public void getVoiceStatus(){
        view.showLoading2();
        ApiRequest.getVoiceStatus(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response_base) {
                // The cast matches the Response_VoiceStatus type argument ApiService declares for
                // this call; ApiCallback also routes code 1502 here.
                Response_VoiceStatus data = (Response_VoiceStatus) response_base.getResultObject();
                view.hideLoading();
                view.showVoiceStatus(data);
            }

            @Override
            public void onNeedLogin(String msg) {
                view.hideLoading();
            }

            @Override
            public void onFail(Response_Base response_base) {
                view.hideLoading();
            }
        });
    }

    public void updateVoiceStatus(int status, String shopId, String shopName){
        // Keys become form field names for app/voice/setting.do; status is boxed to Integer and
        // sent as its text.
        Map<String,Object> map = new HashMap<>();
        map.put("shopId",shopId);
        map.put("status",status);
        map.put("shopName",shopName);
        view.showLoading2();
        ApiRequest.setVoiceStatus(map, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response_base) {
                Response_VoiceStatus data = (Response_VoiceStatus) response_base.getResultObject();
                view.hideLoading();
                view.showVoiceStatus(data);
            }

            @Override
            public void onNeedLogin(String msg) {
                view.hideLoading();
            }

            @Override
            public void onFail(Response_Base response_base) {
                view.hideLoading();
            }
        });

    }

    public void cancelOrderSetting(String status){
        view.showLoading2();
        ApiRequest.cancelOrderSetting(status, new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response_base) {
                view.hideLoading();
                // Shows the status string that was sent, not text from the response; the anonymous
                // class can capture it because the parameter is never reassigned.
                view.showMessage(status);
            }

            @Override
            public void onNeedLogin(String msg) {
                view.hideLoading();
            }

            @Override
            public void onFail(Response_Base response_base) {
                view.hideLoading();
            }
        });

    }


}
