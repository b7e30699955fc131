package com.yz.crossbm.module.cashier.scanpay.contract;

import com.yz.crossbm.network.request.Request_Pay;

/**
 * Paying with the customer's payment code: the scan screen and what pays and waits for the result.
 */
public interface ScanpayContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showPayLoadingNoCancelable(String msg);

        void chanageLoadingMsg(String msg);

        void dismissPayLoading();

        /** Waiting for the customer to confirm on the phone. */
        void showCountDownLoading();

        void dismissCountDownLoading();

        /** A Huabei instalment order needs an Alipay code. */
        void showHuaBeiDialog();
    }

    interface Presenter {
        /** Pays the order with the scanned code (its auth code). */
        void pay(Request_Pay request);

        String getClientOrderId();

        String getOrderId();

        void unregisterPayReceiver();

        void stopPolling();

        void unsubscribe();

        void stop();
    }
}
