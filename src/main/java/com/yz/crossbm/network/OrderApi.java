/*
 * Each static method takes the request body or a parameter map, builds the matching service call
 * from RetrofitClient, and passes it with the caller's Subscriber to call. call subscribes on an
 * io thread and delivers the reply on the Android main thread. The subscriber therefore may touch
 * views directly, and the callers get no return value, except from queryPayStatus.
 */
package com.yz.crossbm.network;

import com.yz.crossbm.network.request.PayParams;
import com.yz.crossbm.network.request.Request_CloseOrder;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.network.request.Request_PayStatus;
import com.yz.crossbm.network.request.Request_SetShopPay;
import com.yz.crossbm.network.request.Request_UserLogin;
import com.yz.crossbm.network.request.Request_deviceQuery;
import com.yz.crossbm.network.request.Request_switchLimitationSetting;

import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The cashier's, the settings' and the SMS login's calls, made like ApiRequest's: on an io thread,
 * answered on the main thread.
 */
public class OrderApi {

    /**
     * The observer is raw, so its type parameter is not checked against the call's reply type. The
     * returned Subscription is how a caller can cancel delivery.
     */
    private static Subscription call(Observable<?> observable, Subscriber observer) {
        // subscribeOn moves the network work to the io pool; observeOn then switches every
        // callback to the main thread, so a subscriber can update the screen.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public static void sendVerifyCode(Map<String, String> params, Subscriber observer) {
        call(RetrofitClient.getApiObservable().sendLoginVerifyCode(params), observer);
    }

    public static void userLogin(Request_UserLogin request, Subscriber observer) {
        call(RetrofitClient.getApiObservable().smsLogin(request), observer);
    }

    public static void getPayQrCode(PayParams params, Subscriber observer) {
        call(RetrofitClient.getApiObservable().getPayQrCode(params), observer);
    }

    /**
     * The only method that hands the Subscription back, so its caller can unsubscribe before the
     * reply arrives.
     */
    public static Subscription queryPayStatus(Request_PayStatus request, Subscriber observer) {
        return call(RetrofitClient.getApiObservable().queryPayStatus(request), observer);
    }

    public static void scanPay(Request_Pay request, Subscriber observer) {
        call(RetrofitClient.getApiObservable().scanPay(request), observer);
    }

    public static void closeOrder(Request_CloseOrder request, Subscriber observer) {
        call(RetrofitClient.getApiObservable().closeOrder(request), observer);
    }

    public static void queryShopHuabei(Map<String, String> params, Subscriber observer) {
        call(RetrofitClient.getApiObservable().queryShopHuabei(params), observer);
    }

    public static void setShopPay(Request_SetShopPay request, Subscriber observer) {
        call(RetrofitClient.getApiObservable().setShopPay(request), observer);
    }

    public static void queryDevices(Request_deviceQuery request, Subscriber observer) {
        call(RetrofitClient.getApiObservable().queryDevices(request), observer);
    }

    /**
     * Called by SelectCodePresenter with a map holding "shopId".
     */
    public static void queryQrCodes(Map<String, String> params, Subscriber observer) {
        call(RetrofitClient.getApiObservable().queryQrCodes(params), observer);
    }

    /**
     * Called by SelectCodePresenter with the switch type and the list of selected code ids.
     */
    public static void switchLimitationSetting(Request_switchLimitationSetting request, Subscriber observer) {
        call(RetrofitClient.getApiObservable().switchLimitationSetting(request), observer);
    }
}
