package com.yz.crossbm.module.settings.view;

import com.yz.crossbm.module.settings.model.PayQrCode;

import java.util.List;

/**
 * What SelectCodePresenter asks of the pay-code picker.
 */
public interface SelectCodeView {

    void showLoading();

    void hidenLoading();

    void showView(List<PayQrCode> payQrCodes);

    void showErroMsg(String errorMsg);

    /** The codes whose announcements are now limited; the screen returns to its caller. */
    void finishBackResult(List<String> selectedCodes);
}
