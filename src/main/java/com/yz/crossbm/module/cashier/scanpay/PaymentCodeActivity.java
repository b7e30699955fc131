/*
 * Shows a payment QR code for the order passed in the launching intent and waits for the customer
 * to pay it. onCreate reads the order and the allowed pay types from preferences, then
 * requestPayQrCode fetches a code URL and renders it off the main thread. Only once the bitmap is
 * shown does the screen start a three-second status poll and the expiry timer. Poll results,
 * pushed "event_qrcode_pay" events and the expiry runnable all share payFinished, the poll
 * subscription and the subscriptions list. Whichever reaches a final state first stops the
 * polling, passes the updated payRequest to a result screen and finishes. onDestroy cancels the
 * poll, any pending queries and the expiry callback.
 */
package com.yz.crossbm.module.cashier.scanpay;

import com.yz.crossbm.base.util.DensityUtil;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import rx.functions.Action1;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.yz.crossbm.R;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.utils.LoginHelper;
import com.yz.crossbm.base.utils.OrderIdGenerator;
import com.yz.crossbm.module.cashier.result.CloseOrderActivity;
import com.yz.crossbm.module.cashier.result.PayFailureActivity;
import com.yz.crossbm.module.cashier.result.PaySuccessActivity;
import com.yz.crossbm.module.cashier.scanpay.helper.QrPayRequestBuilder;
import com.yz.crossbm.module.settings.model.PayQrCode;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.network.request.Request_PayStatus;
import com.yz.crossbm.network.response.Response_Pay;
import com.yz.crossbm.scan.encode.QrCodeBitmapUtil;
import com.yz.crossbm.widget.UpdateDialog;

import rx.functions.Func1;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PaymentCodeActivity extends BaseActivity implements View.OnClickListener {

    private TextView backNavText;
    private TextView titleNavText;
    private TextView rightNavText;

    private TextView qrTitleText;
    private TextView qrMoneyText;
    private ImageView qrImage;
    private LinearLayout payingLayout;
    private ImageView payTypeIcon;
    private TextView payTypeDescText;
    private TextView payStatusText;
    private TextView payTypeHintText;
    /**
     * Order read from the "intent_order_from" extra. It receives the shop id, client order id and
     * later the payment results, and is passed on unchanged in type to every result screen and to
     * ScanpayActivity.
     */
    private Request_Pay payRequest;

    private ImageView alipayIcon;
    private ImageView wechatIcon;
    private ImageView yunshanfuIcon;
    /**
     * Id of the order behind the code currently shown. It is replaced on every refresh, and each
     * status query sends whatever value it holds when that tick fires.
     */
    private String clientOrderId = "";
    /**
     * Tokens of the "#"-separated preference; only "2", "5" and "7" change the UI, any other token
     * is skipped.
     */
    private String[] payTypes;
    /**
     * Each subscribe starts its own interval from tick 0, so every call to startPolling fires a
     * query at once and then repeats it.
     */
    private Observable<Long> pollTimer;
    /**
     * pollSubscription is the single timer subscription; statusSubscription holds only the latest
     * query, while the subscriptions list keeps all of them for cancellation.
     */
    private Subscription pollSubscription;
    private Subscription statusSubscription;
    /**
     * Set once a success, failure, close or expiry is reached; while true, checkPayStatus sends no
     * query, and tapping the refresh image clears it again.
     */
    private boolean payFinished;

    /**
     * Reassigned to this in onCreate; used as the Context and activity reference inside anonymous
     * callbacks, where this would mean the callback.
     */
    private Activity activity = this;

    /**
     * Created lazily by the first failureTime call on the thread making it, which is the main
     * thread here; failureRunnable is the pending expiry task and is replaced on each call.
     */
    Handler failureHandler;
    Runnable failureRunnable;
    private ImageView shadowImage;
    private ImageView refreshImage;
    private FrameLayout qrFrame;
    private TextView qrTipText;
    private LinearLayout bottomImageLayout;


    //每次支付状态查询的订阅，结束时统一取消
    private List<Subscription> subscriptions;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isScan = false;
        activity = this;
        setContentView(R.layout.activity_paymentcode);
        // Read before initView, which shows this order's total amount.
        payRequest = (Request_Pay) getIntent().getSerializableExtra("intent_order_from");
        initView();
        //每3秒触发一次支付状态查询
        pollTimer = Observable.interval(0L, 3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        payFinished = false;
        subscriptions = new ArrayList<>();
        // Example: a stored value of "2#5" makes the alipay and wechat icons visible and, at i=0
        // (not last), appends " 支付宝、", then at i=1 (last) appends " 微信". The hint becomes "请顾客使用
        // 支付宝、 微信扫描以上二维码完成支付". An empty preference leaves icons and hint as the layout defines
        // them.
        String paytypes = PreferenceUtils.getString(MyApplication.application, "pref_cash_paytypes", "");
        if (!TextUtils.isEmpty(paytypes)) {
            payTypes = paytypes.split("#");
            if (payTypes != null && payTypes.length > 0) {
                String pays = "请顾客使用";
                for (int i = 0; i < payTypes.length; i++) {
                    if ("2".equals(payTypes[i])) {
                        alipayIcon.setVisibility(View.VISIBLE);
                        // The "、" separator is appended unless the entry is the last array
                        // element.
                        if (i == payTypes.length - 1)
                            pays += " 支付宝";
                        else pays += " 支付宝、";
                    } else if ("5".equals(payTypes[i])) {
                        wechatIcon.setVisibility(View.VISIBLE);
                        if (i == payTypes.length - 1)
                            pays += " 微信";
                        else pays += " 微信、";
                    } else if ("7".equals(payTypes[i])) {
                        yunshanfuIcon.setVisibility(View.VISIBLE);
                        if (i == payTypes.length - 1)
                            pays += " 云闪付";
                        else pays += " 云闪付、";
                    }
                }
                payTypeHintText.setText(pays + "扫描以上二维码完成支付");
            }
        }
        // Without an order no code is requested, so neither polling nor the expiry timer starts;
        // events are still registered.
        if (payRequest != null)
            requestPayQrCode();
        registerEvents();
    }

    /**
     * Every call generates a new client order id, so a refreshed code belongs to a new order and
     * status queries follow only the newest id. With no stored shop id, no request is sent and the
     * loading indicator is closed again.
     */
    private void requestPayQrCode() {
        showLoading("加载中,请稍候...");
        String shopid = PreferenceUtils.getString(MyApplication.application, "pref_cash_shopid", "");
        // A new id is generated even when no shop id is stored, so clientOrderId changes whether
        // or not a request is sent.
        clientOrderId = OrderIdGenerator.generate(activity);
        if (!TextUtils.isEmpty(shopid)) {
            payRequest.setShopId(shopid);
            payRequest.setClientOrderId(clientOrderId);
            OrderApi.getPayQrCode(new QrPayRequestBuilder(activity).build(payRequest), new ResponseCallback() {
                @Override
                public void onSuccess(Response_Base response) {
                    dismissLoading();
                    // Only code "1" leads to a shown code; any other code delivered to onSuccess,
                    // or a null result object, just closes the loading indicator.
                    if (response.getCode().equals("1")) {
                        PayQrCode qrCode = (PayQrCode) response.getResultObject();
                        if (qrCode != null) {
                            // The URL is encoded into a 180dp square bitmap on the io scheduler,
                            // and the result comes back to the main thread before it touches
                            // qrImage.
                            Observable.just(qrCode.getPayQrcodeUrl()).map(new Func1<String, Bitmap>() {
                                @Override
                                public Bitmap call(String urlStr) {
                                    return QrCodeBitmapUtil.createQrCodeBitmap(urlStr, DensityUtil.dp2px(activity, 180.0F), DensityUtil.dp2px(activity, 180.0F), null);
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
                                @Override
                                public void call(Bitmap bitmap) {
                                    // Polling and the expiry timer start only once a code is
                                    // actually shown, and not after the screen is gone.
                                    // 300000 ms is five minutes.
                                    if (bitmap != null && !isDestroyed()) {
                                        qrImage.setImageBitmap(bitmap);
                                        startPolling();
                                        failureTime(300000);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onNeedLogin(String msg) {
                    dismissLoading();
                }

                @Override
                public void onFail(Response_Base response) {
                    dismissLoading();
                    if (!TextUtils.isEmpty(response.getMsg())) {
                        Toast.makeText(PaymentCodeActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        } else {
            dismissLoading();
        }
    }

    /**
     * Cancels any earlier timer first, so a refresh never leaves two intervals querying at once.
     */
    private void startPolling() {
        unsubscribePeriod();
        pollSubscription = pollTimer.subscribe(new Action1<Long>() {
            @Override
            public void call(Long tick) {
                onPollTick(tick);
            }

            public void onPollTick(Long tick) {
                checkPayStatus();
            }
        });
    }

    /**
     * Sends one status query for the current clientOrderId unless payFinished is set. A new query
     * is issued on every tick without waiting for the previous reply, so replies can overlap. Each
     * query's subscription is recorded in subscriptions so unsubscribeStatus can cancel those
     * still in flight.
     */
    private void checkPayStatus() {
        Request_PayStatus request_payStatus = new Request_PayStatus();
        request_payStatus.setClientOrderId(clientOrderId);
        if (!payFinished) {
            statusSubscription = OrderApi.queryPayStatus(request_payStatus, new ResponseCallback() {
                @Override
                public void onSuccess(Response_Base response) {
                    Response_Pay pay = (Response_Pay) response.getResultObject();
                    // On PAID, payFinished is set before anything else so no later tick sends
                    // another query. Polling and queries are stopped, amounts, pay type and order
                    // id are copied from the reply into payRequest, and the success screen
                    // replaces this one.
                    if (ScanpayPresenter.PAID.equals(pay.getPayStatus())) {
                        payFinished = true;
                        // Posted on the global bus with value "scanpay" before moving to the
                        // success screen.
                        EventBus.getInstance().post("event_voice_broadcat", "scanpay");
                        LoggerHelper.debug("%s: %s", "zhangsan", "----支付成功#" + pay.getOrderId());
                        unsubscribePeriod();
                        unsubscribeStatus();
                        Intent intent = new Intent(activity, PaySuccessActivity.class);
                        Bundle bundle = new Bundle();
                        payRequest.setReceiptAmount(pay.getReceiptAmount());
                        payRequest.setDiscountAmount(pay.getDiscountAmount());
                        payRequest.setTotalAmount(pay.getTotalAmount());
                        payRequest.setPayType(pay.getPayType());
                        payRequest.setOrderId(pay.getOrderId());
                        payRequest.setGooodsAmount(pay.getGooodsAmount());
                        payRequest.setDeductionAmount(pay.getDeductionAmount());
                        payRequest.setReceiveAmountFromPayGate(pay.getReceiveAmountFromPayGate());
                        bundle.putSerializable("intent_order_from", payRequest);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        finish();

                    }
                    // On FAILED, the reply's code and message go into payRequest (a null message
                    // becomes ""), and the failure screen replaces this one.
                    if (ScanpayPresenter.FAILED.equals(pay.getPayStatus())) {
                        payFinished = true;
                        unsubscribePeriod();
                        unsubscribeStatus();
                        Intent intent = new Intent(activity, PayFailureActivity.class);
                        Bundle bundle = new Bundle();
                        payRequest.setCode(response.getCode());
                        payRequest.setPayResultMessage(response.getMsg() != null ? response.getMsg() : "");
                        bundle.putSerializable("intent_order_from", payRequest);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void onNeedLogin(String msg) {
                    unsubscribePeriod();
                    unsubscribeStatus();
                    LoginHelper.startLogin(activity);

                }

                @Override
                public void onFail(Response_Base response) {
                    // Only code "2017" ends the flow here; a null response or any other failure
                    // code is ignored and the next tick queries again.
                    if (response != null && "2017".equals(response.getCode())) {
                        payFinished = true;
                        unsubscribePeriod();
                        unsubscribeStatus();
                        Intent intent = new Intent(activity, PayFailureActivity.class);
                        Bundle bundle = new Bundle();
                        payRequest.setCode(response.getCode());
                        payRequest.setPayResultMessage(response.getMsg() != null ? response.getMsg() : "");
                        bundle.putSerializable("intent_order_from", payRequest);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        finish();
                    }
                }
            });
            subscriptions.add(statusSubscription);
        }
    }

    /**
     * Cancels every recorded query subscription and empties the list; with an empty or null list
     * it only logs.
     */
    public void unsubscribeStatus() {
        if (subscriptions != null && subscriptions.size() > 0) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null)
                    subscription.unsubscribe();
            }
            subscriptions.clear();
        }
        LoggerHelper.debug("%s: %s", "lisi", " ------ unsubscribeStatus");
    }

    /**
     * Clears the field after cancelling, so repeated calls from the success, failure, expiry and
     * destroy paths do nothing more.
     */
    private void unsubscribePeriod() {
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
            pollSubscription = null;
        }
        LoggerHelper.debug("%s: %s", "lisi", " ------ unsubscribePeriod");
    }

    /**
     * 二维码失效计时，到达指定时间后二维码失效
     *
     * @param delayMillis 失效时间 毫秒
     */
    public void failureTime(int delayMillis) {
        // Hides any refresh overlay left from an earlier expiry before the new code's countdown
        // begins.
        if (refreshImage != null) {
            refreshImage.setVisibility(View.GONE);
            shadowImage.setVisibility(View.GONE);
        }

        LoggerHelper.debug("失效时间 ---" + delayMillis);
        // Any pending expiry is removed before a new one is posted, so only the newest code's
        // timer can fire.
        if (failureHandler != null) {
            failureHandler.removeCallbacks(failureRunnable);
        } else {
            failureHandler = new Handler();
        }
        failureRunnable = new Runnable() {
            @Override
            public void run() {
                // Expiry stops polling and queries first, so a late tick cannot send a query or
                // open a result screen after the code has lapsed.
                payFinished = true;
                unsubscribePeriod();
                unsubscribeStatus();
                // rightNavText is hidden only after a pushed event reported an in-progress
                // payment; in that case expiry closes the order in CloseOrderActivity, passing
                // payRequest under "request_pay". Otherwise the code is marked expired and a
                // refresh overlay is shown.
                if (rightNavText.getVisibility() == View.GONE) {

                    Intent intent = new Intent(PaymentCodeActivity.this, CloseOrderActivity.class);
                    intent.putExtra("request_pay", payRequest);
                    startActivity(intent);
                    finish();
                } else {
                    LoggerHelper.debug("失付款码生成失败阴影 ");
                    if (refreshImage != null) {
                        payingLayout.setVisibility(View.GONE);
                        qrFrame.setVisibility(View.VISIBLE);
                        qrTipText.setText("二维码已失效,请点击图片刷新");
                        qrTipText.setVisibility(View.VISIBLE);

                        refreshImage.setVisibility(View.VISIBLE);
                        refreshImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Refresh clears the overlay and payFinished, then requests a new
                                // code; once that code is shown, polling and the expiry timer
                                // restart.
                                refreshImage.setVisibility(View.GONE);
                                shadowImage.setVisibility(View.GONE);
                                qrTipText.setVisibility(View.GONE);
                                payFinished = false;
                                requestPayQrCode();
                            }
                        });
                        shadowImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        failureHandler.postDelayed(failureRunnable, delayMillis);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void registerEvents() {
        // Both subscriptions end at the activity's DESTROY event. This first one finishes the
        // screen only when the event value is exactly "pay_complete_to_close".
        EventBus.forActivity(this).withKey("pay_complete_to_close")
                .untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                onEvent(event);
            }

            public void onEvent(Event<?> event) {
                if ("pay_complete_to_close".equals(event.getValue())) {
                    finish();
                }
            }
        }).subscribe();
        // The event value is parsed as JSON into Response_Pay. Any non-null value switches from
        // the code view to the paying view.
        EventBus.forActivity(this).withKey("event_qrcode_pay")
                .untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                onEvent(event);
            }

            public void onEvent(Event<?> event) {
                if (event.getValue() != null) {
                    payingLayout.setVisibility(View.VISIBLE);
                    qrFrame.setVisibility(View.GONE);
                    Response_Pay pay = new Gson().fromJson(event.getValue().toString(), Response_Pay.class);
                    // Pay type "2" and "5" select their icon and label; any other value, including
                    // null, shows the 云闪付 icon and label.
                    if ("2".equals(pay.getPayType())) {
                        payTypeIcon.setImageResource(R.mipmap.alipay_icon);
                        payTypeDescText.setText("支付宝用户");
                    } else if ("5".equals(pay.getPayType())) {
                        payTypeIcon.setImageResource(R.mipmap.wechat_pay);
                        payTypeDescText.setText("微信用户");
                    } else {
                        payTypeIcon.setImageResource(R.mipmap.yunshanfu_pay);
                        payTypeDescText.setText("云闪付用户");
                    }
                    payRequest.setPayType(pay.getPayType());
                    // FAILED or status "6" opens the failure screen with an empty code and the
                    // status description as its message. Any other status shows the description
                    // with "..." appended, stores the raw status as the text's tag for the back
                    // button, and hides the scan-pay switch. Hiding that switch makes a later
                    // expiry close the order.
                    if (ScanpayPresenter.FAILED.equals(pay.getPayStatus()) || "6".equals(pay.getPayStatus())) {
                        payFinished = true;
                        unsubscribePeriod();
                        unsubscribeStatus();
                        Intent intent = new Intent(activity, PayFailureActivity.class);
                        Bundle bundle = new Bundle();
                        payRequest.setCode("");
                        payRequest.setPayResultMessage(pay.getPayStatusDesc());
                        bundle.putSerializable("intent_order_from", payRequest);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        finish();
                    } else {
                        payStatusText.setText(pay.getPayStatusDesc() + "...");
                        payStatusText.setTag(pay.getPayStatus());
                        qrTitleText.setText("收款金额");
                        bottomImageLayout.setVisibility(View.GONE);
                        payTypeHintText.setVisibility(View.GONE);
                        rightNavText.setVisibility(View.GONE);
                    }
                }
            }
        }).subscribe();
    }

    /**
     * Must run after setContentView and after payRequest is read, since it reads the order's
     * total.
     */
    void initView() {
        backNavText = (TextView) findViewById(R.id.back_nav);
        backNavText.setOnClickListener(this);
        titleNavText = (TextView) findViewById(R.id.title_nav);
        titleNavText.setText("二维码收款");
        rightNavText = (TextView) findViewById(R.id.right_nav);
        rightNavText.setText("扫码收款");
        rightNavText.setVisibility(View.VISIBLE);
        rightNavText.setOnClickListener(this);
        qrTitleText = (TextView) findViewById(R.id.tv_qr_title);

        qrMoneyText = (TextView) findViewById(R.id.tv_qr_money);
        qrMoneyText.setText("￥" + payRequest.getTotalAmount());
        qrImage = (ImageView) findViewById(R.id.iv_qr);
        alipayIcon = (ImageView) findViewById(R.id.iv_ali);
        wechatIcon = (ImageView) findViewById(R.id.iv_wechat);
        yunshanfuIcon = (ImageView) findViewById(R.id.iv_yunshanfu);
        payingLayout = (LinearLayout) findViewById(R.id.ll_pay_ing);
        payTypeIcon = (ImageView) findViewById(R.id.iv_pay_type);
        payTypeDescText = (TextView) findViewById(R.id.tv_pay_type_desc);
        payStatusText = (TextView) findViewById(R.id.tv_pay_status_desc);
        payTypeHintText = (TextView) findViewById(R.id.tv_desc_paytype);

        shadowImage = (ImageView) findViewById(R.id.shadow_img);
        refreshImage = (ImageView) findViewById(R.id.refresh_img);
        qrTipText = (TextView) findViewById(R.id.tv_qr_tos);
        qrFrame = (FrameLayout) findViewById(R.id.fl_qr);

        bottomImageLayout = (LinearLayout) findViewById(R.id.ll_bottom_image);
    }

    @Override
    public void onClick(View v) {
        // Back asks for confirmation only while the paying view is visible and the status tag
        // stored by the event handler is "1"; otherwise it finishes at once.
        if (v.getId() == R.id.back_nav) {
            if (payingLayout.getVisibility() == View.VISIBLE && "1".equals(payStatusText.getTag().toString())) {
                showConfirmDialog("", "顾客正在付款中，确定返回吗？", "取消", "确定");
            } else finish();
        }
        // Switching to scan pay hands the same payRequest to ScanpayActivity and finishes this
        // screen. Its onDestroy then cancels the poll and the expiry timer.
        if (v.getId() == R.id.right_nav) {
            Intent intent = new Intent(activity, ScanpayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("intent_order_from", payRequest);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Cancel only dismisses the dialog; OK dismisses it and finishes the screen. Both callers pass
     * an empty title.
     */
    private void showConfirmDialog(String msg, String detail, String cancleBtnText, String confirmBtnText) {
        final UpdateDialog dialog = new UpdateDialog(this);
        dialog.setTitle(msg);
        dialog.setContent(detail);
        dialog.setCancelButton(cancleBtnText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(confirmBtnText, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The hardware back key asks for confirmation when the status text contains "支付中"; it
            // returns true in both branches, so the default back handling never runs.
            if (payingLayout.getVisibility() == View.VISIBLE && payStatusText.getText().toString().contains("支付中")) {
                showConfirmDialog("", "顾客正在付款中，确定返回吗？", "取消", "确定");


            } else finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The pending expiry runnable is removed here so it cannot start activities after the
        // screen is destroyed.
        unsubscribeStatus();
        unsubscribePeriod();
        if (failureHandler != null) {
            failureHandler.removeCallbacks(failureRunnable);
        }
        super.onDestroy();
    }
}
