/*
 * Drives the pay-code picker in two steps: loadCodes fetches a shop's codes and keeps them in the
 * codes field, then submit reads which of those codes are selected and sends their ids as the
 * QR-code voice limitation. The view is told to show loading before each call and to hide it in
 * every callback. The success, failure and login-needed callbacks each end with one view call.
 */
package com.yz.crossbm.module.settings.presenter;

import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.settings.model.PayQrCode;
import com.yz.crossbm.module.settings.model.VoiceConfig;
import com.yz.crossbm.module.settings.view.SelectCodeView;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_switchLimitationSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a shop's pay codes and limits the voice announcements to the codes the user selected.
 */
public class SelectCodePresenter {
    private final SelectCodeView view;
    /**
     * The list last shown to the view, whose items are selected through the view. It starts empty
     * and is replaced only on a successful load, so calling submit first sends an empty id list.
     */
    private List<PayQrCode> codes = new ArrayList<>();

    public SelectCodePresenter(SelectCodeView view) {
        this.view = view;
    }

    public void loadCodes(String shopId) {
        view.showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        OrderApi.queryQrCodes(params, new ResponseCallback<ArrayList<PayQrCode>>() {
            @Override
            public void onSuccess(Response_Base<ArrayList<PayQrCode>> response) {
                view.hidenLoading();
                // A null result becomes an empty list, so showView and submit's loop never meet
                // null.
                codes = response.getResultObject() == null ? new ArrayList<PayQrCode>() : response.getResultObject();
                view.showView(codes);
            }

            @Override
            public void onFail(Response_Base<ArrayList<PayQrCode>> response) {
                view.hidenLoading();
                // A failed load leaves codes as it was before the call.
                view.showErroMsg(response.getMsg());
            }

            @Override
            public void onNeedLogin(String message) {
                view.hidenLoading();
                view.showErroMsg(message);
            }
        });
    }

    /** Sends the selected codes as the QR-code voice limitation. */
    public void submit() {
        // Final so the success callback can hand the same ids back through finishBackResult.
        final List<String> selected = new ArrayList<>();
        for (PayQrCode code : codes) {
            if (code.isSelected()) {
                selected.add(code.getQrcodeId());
            }
        }
        Request_switchLimitationSetting request = new Request_switchLimitationSetting();
        request.setSwitchType(VoiceConfig.VoiceType.QRCODE_VOICE);
        request.setCodeList(selected);
        view.showLoading();
        // The ids are collected before the call, so selections changed while it runs are not sent.
        OrderApi.switchLimitationSetting(request, new ResponseCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                view.hidenLoading();
                // The view receives exactly the ids that were sent, not a list from the reply.
                view.finishBackResult(selected);
            }

            @Override
            public void onFail(Response_Base response) {
                view.hidenLoading();
                view.showErroMsg(response.getMsg());
            }

            @Override
            public void onNeedLogin(String message) {
                view.hidenLoading();
                view.showErroMsg(message);
            }
        });
    }
}
