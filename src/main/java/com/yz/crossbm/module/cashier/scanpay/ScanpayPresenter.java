/*
 * Runs one payment-code sale from submission to its result screen. pay stamps a fresh client order
 * id and calls scanPay. If handle finds a final status, it opens the success or failure screen.
 * Otherwise a countdown shows while a 3 s status poll and an event-bus listener both feed handle.
 * The settled flag makes handle act on the first final answer only, and settle stops both sources.
 * stop and the public unsubscribe methods let the screen cancel them from outside.
 */
package com.yz.crossbm.module.cashier.scanpay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.AppUtils;
import com.yz.crossbm.base.utils.LoginHelper;
import com.yz.crossbm.base.utils.OrderIdGenerator;
import com.yz.crossbm.module.cashier.result.PayFailureActivity;
import com.yz.crossbm.module.cashier.result.PaySuccessActivity;
import com.yz.crossbm.module.cashier.scanpay.contract.ScanpayContract;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.network.request.Request_PayStatus;
import com.yz.crossbm.network.response.Response_Pay;
import com.yz.crossbm.scan.ScanManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Pays an order with the customer's payment code. A paid ("2") or failed ("3") answer opens its
 * result screen; otherwise the customer still has to confirm, so it shows the countdown and asks
 * for the status every 3 s, and also takes a result pushed over the IoT channel
 * ("event_qrcode_pay"), until the order is settled or the countdown ends.
 */
public class ScanpayPresenter implements ScanpayContract.Presenter {
    /**
     * Values of getPayStatus that end the wait: paid leads to the success screen and failed to the
     * failure screen; any other value keeps waiting.
     */
    static final String PAID = "2";
    static final String FAILED = "3";

    private final Activity activity;
    private final ScanpayContract.View view;
    private final ScanManager scanner;
    private Request_Pay request;
    /**
     * Generated anew for each attempt; the status poll asks about the order by this id.
     */
    private String clientOrderId = "";
    /**
     * Taken from the scanPay answer when it carries one; a pushed result is handled only when its
     * order id equals this value.
     */
    private String orderId = "";
    private Subscription polling;
    private Subscription statusCall;
    private Subscription receiver;
    /**
     * Set once a final status is handled, so later poll answers or pushed events cannot open a
     * second result screen; each new pay clears it.
     */
    private boolean settled;

    public ScanpayPresenter(Activity activity, ScanpayContract.View view, ScanManager scanner) {
        this.activity = activity;
        this.view = view;
        this.scanner = scanner;
        view.setPresenter(this);
    }

    @Override
    public void pay(Request_Pay request) {
        // An order with an instalment count only goes ahead with a code that AppUtils.isAliPayCode
        // accepts; otherwise no request is sent and no state changes.
        if (!TextUtils.isEmpty(request.getHbfqNum()) && !AppUtils.isAliPayCode(request.getAuthCode())) {
            view.showHuaBeiDialog();
            return;
        }
        this.request = request;
        settled = false;
        // Replacing the client order id means the poll for this attempt never asks about an
        // earlier one.
        clientOrderId = OrderIdGenerator.generate(activity);
        request.setClientOrderId(clientOrderId);
        view.showPayLoadingNoCancelable("正在收款...");
        OrderApi.scanPay(request, new ResponseCallback<Response_Pay>() {
            @Override
            public void onSuccess(Response_Base<Response_Pay> response) {
                view.dismissPayLoading();
                Response_Pay pay = response.getResultObject();
                if (pay != null && pay.getOrderId() != null) {
                    orderId = pay.getOrderId();
                }
                // A non-final answer, including a null result object, starts the wait: the
                // countdown, the pushed-result listener and the 3 s poll.
                if (!handle(pay)) {
                    view.showCountDownLoading();
                    registerPayReceiver();
                    startPolling();
                }
            }

            @Override
            public void onFail(Response_Base<Response_Pay> response) {
                view.dismissPayLoading();
                // A rejected request goes straight to the failure screen with the response's code
                // and message, and no polling starts.
                openFailure(response.getCode(), response.getMsg());
            }

            @Override
            public void onNeedLogin(String message) {
                view.dismissPayLoading();
                LoginHelper.startLogin(activity);
            }
        });
    }

    /** Opens the result screen of a settled order; false while the order still waits. */
    private boolean handle(Response_Pay pay) {
        // Once settled, every later answer is ignored and reported as handled; a null answer while
        // waiting is reported as still waiting.
        if (settled || pay == null) {
            return settled;
        }
        if (PAID.equals(pay.getPayStatus())) {
            settle();
            // The success screen receives the whole request, so the answer's order id, received
            // and discount amounts and pay type are copied into it first.
            request.setOrderId(pay.getOrderId());
            request.setReceiptAmount(pay.getReceiptAmount());
            request.setDiscountAmount(pay.getDiscountAmount());
            request.setPayType(pay.getPayType());
            EventBus.getInstance().post("event_voice_broadcat", "scanpay");
            activity.startActivity(new Intent(activity, PaySuccessActivity.class).putExtra("intent_order_from", request));
            return true;
        }
        if (FAILED.equals(pay.getPayStatus())) {
            settle();
            // A failed status carries no code, so an empty one is passed and the status
            // description becomes the message.
            openFailure("", pay.getPayStatusDesc());
            return true;
        }
        return false;
    }

    /**
     * The flag is set before the poll and listener are torn down, so an answer already in flight
     * is dropped by handle.
     */
    private void settle() {
        settled = true;
        stopPolling();
        unregisterPayReceiver();
        view.dismissCountDownLoading();
    }

    private void openFailure(String code, String message) {
        // Writes into the request stored by pay, and a null message becomes "" before the failure
        // screen opens.
        request.setCode(code);
        request.setPayResultMessage(message == null ? "" : message);
        activity.startActivity(new Intent(activity, PayFailureActivity.class).putExtra("intent_order_from", request));
    }

    private void startPolling() {
        // Any earlier poll is cancelled first, so at most one interval runs at a time.
        stopPolling();
        // The first tick comes 3 s after subscribing and then every 3 s, each moved to the main
        // thread before the status query.
        polling = Observable.interval(3L, 3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        queryStatus();
                    }
                });
    }

    private void queryStatus() {
        Request_PayStatus status = new Request_PayStatus();
        status.setClientOrderId(clientOrderId);
        // Kept so that unsubscribe can cancel the call in flight; each tick replaces it with its
        // newer call.
        statusCall = OrderApi.queryPayStatus(status, new ResponseCallback<Response_Pay>() {
            @Override
            public void onSuccess(Response_Base<Response_Pay> response) {
                handle(response.getResultObject());
            }

            // A failed query is ignored, and the next tick asks again.
            @Override
            public void onFail(Response_Base<Response_Pay> response) {
            }

            @Override
            public void onNeedLogin(String message) {
                // An expired session ends the wait for good before the login screen opens, so
                // polling does not go on behind it.
                settle();
                LoginHelper.startLogin(activity);
            }
        });
    }

    private void registerPayReceiver() {
        // Dropping any earlier listener first keeps a single event-bus subscription.
        unregisterPayReceiver();
        receiver = EventBus.getInstance().asObservable().subscribe(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                if (!"event_qrcode_pay".equals(event.key)) {
                    return;
                }
                try {
                    // The event value is parsed from its string form as a pay answer, and text
                    // that is not valid JSON for it is dropped without notice.
                    Response_Pay pay = new Gson().fromJson(String.valueOf(event.value), Response_Pay.class);
                    // Pushes are matched by server order id rather than client id; those for other
                    // orders are ignored.
                    if (pay != null && orderId.equals(pay.getOrderId())) {
                        handle(pay);
                    }
                } catch (JsonParseException ignored) {
                }
            }
        });
    }

    @Override
    public String getClientOrderId() {
        return clientOrderId;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void unregisterPayReceiver() {
        if (receiver != null) {
            receiver.unsubscribe();
            receiver = null;
        }
    }

    @Override
    public void stopPolling() {
        if (polling != null) {
            polling.unsubscribe();
            polling = null;
        }
    }

    @Override
    public void unsubscribe() {
        // Cancels only the status call in flight; the poll and the listener are left to
        // stopPolling and unregisterPayReceiver.
        if (statusCall != null) {
            statusCall.unsubscribe();
            statusCall = null;
        }
    }

    @Override
    public void stop() {
        // Ends all waiting and the scanner's decoding, but leaves the status call in flight and
        // the settled flag as they are.
        stopPolling();
        unregisterPayReceiver();
        scanner.stopDecoding();
    }
}
