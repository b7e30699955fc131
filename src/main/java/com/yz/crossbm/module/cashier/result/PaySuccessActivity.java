/*
 * Shows the result screen after a cashier operation, built from a Request_Pay passed in the
 * intent. onCreate copies the intent into string fields, then bindViews picks the title, labels,
 * visible detail rows, icon and spoken message from orderFrom, orderType and payType. Leaving the
 * page always goes through exitPage, which is reached from the complete buttons, the back key or
 * an optional countdown. exitPage broadcasts a close event over EventBus, may open the cashier or
 * fixed-amount scan page, and finishes. Every instance listens for that same event, so one exit
 * closes each result page still open.
 */
package com.yz.crossbm.module.cashier.result;

import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiniu.android.utils.StringUtils;
import com.yz.crossbm.R;

import rx.functions.Action1;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.DensityUtil;
import com.yz.crossbm.module.cashier.CashierActivity;
import com.yz.crossbm.module.cashier.scanpay.ScanpayActivity;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.webview.Router;


/**
 * Implements OnClickListener so that one onClick serves the complete button, the right nav text
 * and the detail button, all registered in bindViews.
 */
public class PaySuccessActivity extends BaseActivity
        implements View.OnClickListener {
    /**
     * Read from the verifyCode extra; the value 商品核销 makes bindViews play a fixed voucher message
     * instead of the amount announcement.
     */
    String verifyCode;
    /**
     * Null when the intent has no intent_order_from extra; the amount fields, orderFrom and
     * orderType then stay null, which sends bindViews to its last branch.
     */
    private Request_Pay payRequest;
    /**
     * The amount fields are filled in loadIntentData through DensityUtil.defaultIfEmpty, with 0.00
     * as the fallback.
     */
    private String roundingAmount;
    private String totalAmount;
    private String receiptAmount;
    private String discountAmount;
    private String goodsAmount;
    private String payGateReceiveAmount;
    private String deductionAmount;
    private String orderId;
    private String orderFrom;
    private String payType;
    private String orderType;
    private String refundMsg;
    private Context context;
    private TextView rightNavText;
    private TextView titleText;
    private Button completeButton;
    private Button detailButton;
    private TextView statusText;
    private TextView amountText;
    private TextView amountTypeText;
    private TextView messageText;
    private TextView detailValue1;
    private TextView detailValue2;
    private TextView detailValue3;
    private TextView detailValue4;
    private TextView detailValue5;
    private TextView gljssValue, syssValue, gljssKey, syssKey;
    private LinearLayout detailLayout4, detailLayout5, detailLayout3;
    private ImageView resultIcon;
    private String payTypeName;
    private TextView detailKey1, detailKey2, detailKey3, detailKey4, detailKey5, payTypeKey, payTypeValue;

    //支付成功，完成按钮倒计时
    private int countdownSeconds = 0;
    /**
     * Main-thread handler that runs countdownTask once a second; the same instance cancels it in
     * onStop and when the detail button is pressed.
     */
    private Handler handler = new Handler();
    /**
     * Set from the request only in the refund branch of bindViews.
     */
    private boolean invoiceStatus;

    /**
     * orderId starts empty so the detail route gets an empty id rather than null when there is no
     * request; context keeps this activity for SpeechManager lookups.
     */
    public PaySuccessActivity() {
        orderId = "";
        context = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        LoggerHelper.debug("-----pay success ");
        // loadIntentData must run before bindViews, which reads every field it fills.
        loadIntentData();
        bindViews();
    }

    void loadIntentData() {
        payRequest = (Request_Pay) getIntent().getSerializableExtra("intent_order_from");
        verifyCode = getIntent().getStringExtra("verifyCode");
        if (payRequest != null) {
            orderId = DensityUtil.nullToEmpty(payRequest.getOrderId());
            orderType = DensityUtil.nullToEmpty(payRequest.getOrderType());
            payType = DensityUtil.nullToEmpty(payRequest.getPayType());
            totalAmount = DensityUtil.defaultIfEmpty(payRequest.getTotalAmount(), "0.00");
            receiptAmount = DensityUtil.defaultIfEmpty(payRequest.getReceiptAmount(), "0.00");
            discountAmount = DensityUtil.defaultIfEmpty(payRequest.getDiscountAmount(), "0.00");
            roundingAmount = DensityUtil.defaultIfEmpty(payRequest.getMoling(), "0.00");
            goodsAmount = DensityUtil.defaultIfEmpty(payRequest.getGooodsAmount(), "0.00");
            payGateReceiveAmount = DensityUtil.defaultIfEmpty(payRequest.getReceiveAmountFromPayGate(), "0.00");
            deductionAmount = DensityUtil.defaultIfEmpty(payRequest.getDeductionAmount(), "0.00");

            orderFrom = payRequest.getFrom();
            // refundMsg is only read for refunds; in other flows it stays null and is never shown.
            if ("refund".equals(orderFrom))
                refundMsg = getIntent().getStringExtra("refundMsg");
            if ("5".equals(payRequest.getOrderType())) {
                if (!"refund".equals(orderFrom)) {
                }
            }
        }
        // Registered even when payRequest is null, and kept until this activity is destroyed, so
        // an exitPage call from this or another instance finishes this page too.
        EventBus.forActivity(this).withKey("pay_complete_to_close")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        onBusEvent(event);
                    }

                    private void onBusEvent(Event<?> event) {
                        if ("pay_complete_to_close".equals(event.key)) {
                            PaySuccessActivity.this.finish();
                        }
                    }
                })
                .subscribe();
    }

    @Override
    protected void onStop() {
        // Cancels a pending countdown tick so a stopped page does not exit on its own; nothing
        // here restarts it, so after returning the button keeps its last count.
        handler.removeCallbacks(countdownTask);
        super.onStop();
    }

    /**
     * A refund (orderFrom refund) takes precedence over orderType; type 1 or 5 shows the payment
     * breakdown, 2 its own labels, and any other value, null included, the cancel layout. The pay
     * type label, icon and speech that follow apply to every flow.
     */
    void bindViews() {
        completeButton = (Button) findViewById(R.id.pay_btn_complete);
        amountText = (TextView) findViewById(R.id.payresult_amount);
        amountTypeText = (TextView) findViewById(R.id.payresult_amount_type);
        detailValue1 = (TextView) findViewById(R.id.detail_value1);
        rightNavText = (TextView) findViewById(R.id.right_nav);
        // Made visible here and hidden again only in the cancel branch.
        rightNavText.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title_nav);
        statusText = (TextView) findViewById(R.id.payresult_status);
        messageText = (TextView) findViewById(R.id.payresult_message);
        detailKey1 = (TextView) findViewById(R.id.detail_key1);
        detailKey2 = (TextView) findViewById(R.id.detail_key2);
        detailKey3 = (TextView) findViewById(R.id.detail_key3);
        detailKey4 = (TextView) findViewById(R.id.detail_key4);
        detailKey5 = (TextView) findViewById(R.id.detail_key5);
        payTypeKey = (TextView) findViewById(R.id.detailkey_paytype);
        detailValue1 = (TextView) findViewById(R.id.detail_value1);
        detailValue2 = (TextView) findViewById(R.id.detail_value2);
        detailValue3 = (TextView) findViewById(R.id.detail_value3);
        detailValue4 = (TextView) findViewById(R.id.detail_value4);
        detailValue5 = (TextView) findViewById(R.id.detail_value5);
        detailLayout4 = (LinearLayout) findViewById(R.id.detail_layout4);
        detailLayout5 = (LinearLayout) findViewById(R.id.detail_layout5);
        detailLayout3 = (LinearLayout) findViewById(R.id.detail_layout3);
        payTypeValue = (TextView) findViewById(R.id.detailvalue_paytype);
        resultIcon = (ImageView) findViewById(R.id.pay_result_icon);

        syssKey = ((TextView) findViewById(R.id.detail_key_syss));
        gljssKey = ((TextView) findViewById(R.id.detail_key_gljss));
        syssValue = ((TextView) findViewById(R.id.detail_value_syss));
        gljssValue = ((TextView) findViewById(R.id.detail_value_gljss));
        detailButton = ((Button) findViewById(R.id.btn_detail));
        detailButton.setOnClickListener(PaySuccessActivity.this);

        // Defaults set before the branches; each branch may overwrite them.
        amountText.setText(receiptAmount);
        detailValue1.setText("¥" + totalAmount);

        if ("refund".equals(orderFrom)) {
            LoggerHelper.debug("  ----------- 退款");
            // payRequest is non-null here because orderFrom can only equal refund when it was read
            // from the request.
            invoiceStatus = payRequest.isInvoiceStatus();
            titleText.setText("退款结果");
            // A refundMsg extra replaces the default status text.
            if (StringUtils.isNullOrEmpty(refundMsg))
                statusText.setText("退款受理成功");
            else
                statusText.setText(refundMsg);
            amountTypeText.setText("申请退款金额");
            payTypeKey.setText(getString(R.string.txt_refund_type));
            amountText.setText(DensityUtil.defaultIfEmpty(payRequest.getRefundMoney(), "0.00"));
            detailKey1.setText("申请退款金额");
            detailValue1.setText("¥" + payRequest.getRefundMoney());
            findViewById(R.id.detail_layout3).setVisibility(View.GONE);
            findViewById(R.id.detail_layout2).setVisibility(View.GONE);
            findViewById(R.id.detail_layout4).setVisibility(View.GONE);
            detailLayout4.setVisibility(View.GONE);
            // The refund branch queues its own speech message; the amount announcement below skips
            // refunds.
            if (SpeechManager.getInstance(context) != null) {
                SpeechOrder speechMessage = new SpeechOrder();
                speechMessage.setPlayText("退款受理成功");
                SpeechManager.getInstance(context).playWithMode(speechMessage, SpeechManager.PlayMode.QUEUED);
            }
        } else if ("1".equals(orderType) || "5".equals(orderType)) {

            // A stored value of 0, the default, disables the countdown. Example: 3 shows 完成（3S）,
            // then 2S and 1S one second apart, and at 0S exitPage runs, about three seconds after
            // this post.
            countdownSeconds = PreferenceUtils.getInt(this, "pref_success_hint_time", 0);
            if (countdownSeconds != 0) {
                completeButton.setText("完成（" + countdownSeconds + "S）");
                handler.postDelayed(countdownTask, 1000L);
            }
            LoggerHelper.debug(" ----------- 支付");
            titleText.setText("支付结果");
            statusText.setText("收款成功");
            amountTypeText.setText("实收金额");
            amountTypeText.setVisibility(View.GONE);
            detailKey1.setText("订单金额");
            detailKey2.setText("实收金额");
            detailKey3.setText("优惠金额");
            payTypeKey.setText("收款方式");
            detailValue1.setText("¥" + totalAmount);
            detailValue2.setText("¥" + receiptAmount);
            detailValue3.setText("¥" + discountAmount);

            findViewById(R.id.detail_layout2).setVisibility(View.GONE);
            // The row appears only for an amount above zero; the 0.00 fallback hides it.
            if (TextUtils.isEmpty(payGateReceiveAmount) || !(Double.parseDouble(payGateReceiveAmount) > 0)) {
                findViewById(R.id.detail_layout_syss).setVisibility(View.GONE);
            } else {
                findViewById(R.id.detail_layout_syss).setVisibility(View.VISIBLE);
                syssValue.setText("¥" + payGateReceiveAmount);
            }

            if (TextUtils.isEmpty(deductionAmount) || !(Double.parseDouble(deductionAmount) > 0)) {
                findViewById(R.id.detail_layout_gljss).setVisibility(View.GONE);
            } else {
                findViewById(R.id.detail_layout_gljss).setVisibility(View.VISIBLE);
                gljssValue.setText("¥" + deductionAmount);
            }
            // Compared after DensityUtil.trimAmount, so the discount row appears only when that
            // result is not 0.
            if (!"0".equals(DensityUtil.trimAmount(discountAmount)))
                detailLayout3.setVisibility(View.VISIBLE);
            // detailLayout4 is one row shared by the goods and rounding amounts. With payType 2
            // and both amounts non-zero, the rounding check below runs later and its label and
            // value replace the goods ones.
            if ("2".equals(payType)) {
                if (!"0".equals(DensityUtil.trimAmount(goodsAmount))) {
                    detailLayout4.setVisibility(View.VISIBLE);
                    detailKey4.setText("商品核销金额");
                    detailValue4.setText("¥" + goodsAmount);
                }
            }
            if (!"0".equals(DensityUtil.trimAmount(roundingAmount))) {
                detailLayout4.setVisibility(View.VISIBLE);
                detailKey4.setText("抹零金额");
                detailValue4.setText("¥" + roundingAmount);
            }
        } else if ("2".equals(orderType)) {
            LoggerHelper.debug("  ----------- 储值");
            titleText.setText("储值结果");
            statusText.setText("储值成功");
            amountTypeText.setText("储值金额");
            detailKey1.setText("实收金额");
            detailKey2.setText("赠送金额");
            detailKey3.setText("会员卡号");
            payTypeKey.setText("储值方式");
            // For this type the large amount shows the total, while row 1 shows the received
            // amount and row 2 the discount amount.
            detailValue2.setText("¥" + discountAmount);
            amountText.setText(totalAmount);
            detailValue1.setText("¥" + receiptAmount);
        } else {
            LoggerHelper.debug("  ----------- 撤销");
            // Any other order type, and a missing request, ends here with a zero amount and the
            // detail rows hidden.
            rightNavText.setVisibility(View.GONE);
            statusText.setText("撤销成功");
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(getString(R.string.txt_cancelorder_success_message));
            titleText.setText("收款结果");
            amountTypeText.setText("实收金额");
            payTypeKey.setText("支付方式");
            amountText.setText("0.00");
            findViewById(R.id.detail_layout1).setVisibility(View.GONE);
            findViewById(R.id.detail_layout2).setVisibility(View.GONE);
            findViewById(R.id.detail_layout3).setVisibility(View.GONE);
            findViewById(R.id.detail_layout4).setVisibility(View.GONE);
        }

        // Only payType 2 sets the casher_success icon; 1, 3 and 4 keep the layout's icon, and
        // every other code gets the green one. For codes not listed, payTypeName stays null.
        if ("1".equals(payType)) {
            payTypeName = "现金";
        } else if ("2".equals(payType)) {
            payTypeName = "支付宝";
            resultIcon.setBackgroundResource(R.mipmap.casher_success);
        } else if ("3".equals(payType)) {
            payTypeName = "会员卡";
        } else if ("4".equals(payType)) {
            payTypeName = "银联";
        } else if ("5".equals(payType)) {
            payTypeName = "微信";
            resultIcon.setBackgroundResource(R.mipmap.casher_success_green);
        } else if ("7".equals(payType)) {
            payTypeName = "云闪付";
            resultIcon.setBackgroundResource(R.mipmap.casher_success_green);
        } else if ("8".equals(payType)) {
            payTypeName = "余额支付";
            resultIcon.setBackgroundResource(R.mipmap.casher_success_green);
        } else
            resultIcon.setBackgroundResource(R.mipmap.casher_success_green);
        payTypeValue.setText(payTypeName);

        // The voucher case takes precedence over the amount announcement.
        if ("商品核销".equals(verifyCode)) {
            if (SpeechManager.getInstance(context) != null) {
                SpeechOrder speechMessage = new SpeechOrder();
                speechMessage.setPlayText("口碑商品券核销成功");
                SpeechManager.getInstance(context).playWithMode(speechMessage, SpeechManager.PlayMode.QUEUED);
            }
        } else {
            try {
                if (SpeechManager.getInstance(getApplicationContext()) != null) {
                    // Order type "4", refunds and a page without an order get no amount
                    // announcement. The refund branch above has already queued its own message.
                    if (payRequest != null && !"4".equals(orderType) && !"refund".equals(orderFrom)) {
                        String msg = "";
                        // The text is compared literally: 1 gets its own wording and 0.1 is spoken
                        // with 元, while 1.00 or 0.10 fall to the general form. Example:
                        // payTypeName 微信 with total 25.00 gives 微信收款成功25.00园.
                        if ("1".equals(totalAmount))
                            msg = payTypeName + "收款成功" + "一园";
                        else if ("0.1".equals(totalAmount))
                            msg = payTypeName + "收款成功" + "0.1元";
                        else
                            msg = payTypeName + "收款成功" + totalAmount + "园";
                        LoggerHelper.info("SpeechUtilOffline PaySuccessActivity play: " + msg);
                        SpeechOrder speechMessage = new SpeechOrder();
                        speechMessage.setPlayText(msg);
                        // Spoken only when the local receivables preference is on, which is its
                        // default.
                        if (PreferenceUtils.getBoolean(this, "boolean_local_receivables", true)) {
                            SpeechManager.getInstance(getApplicationContext()).playWithMode(speechMessage,
                                    SpeechManager.PlayMode.QUEUED);
                        }
                    }
                }
            } catch (Exception e) {
                // Speech failures are only logged, so the listener setup after this block still
                // runs.
                LoggerHelper.error("SpeechUtilOffline Exception: " + e.toString());
            }
        }
        rightNavText.setText("完成");
        rightNavText.setOnClickListener(this);
        // back_nav is hidden, so the back key reaches exitPage only through onKeyDown.
        findViewById(R.id.pay_btn_complete).setOnClickListener(this);
        findViewById(R.id.back_nav).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The checks are separate ifs; a view matches at most one of these ids.
        if (view.getId() == R.id.pay_btn_complete) {
            exitPage("");
        }
        if (view.getId() == R.id.back_nav) {
            exitPage("");
        }
        // Passing main stops exitPage from opening the cashier page in the non-refund flow; the
        // refund flow ignores the argument.
        if (view.getId() == R.id.right_nav) {
            exitPage("main");
        }
        if (view.getId() == R.id.btn_detail) {
            // Stops the countdown so the page does not exit while the order detail is open; this
            // page itself stays.
            handler.removeCallbacks(countdownTask);
            Router.startOrderDetail(PaySuccessActivity.this, orderId,
                    orderType, payRequest == null ? "" : payRequest.getShopId(), "0");
        }
    }

    //支付完成倒计时自动退出的task
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing, so the first tick shows one less than the starting count.
            countdownSeconds--;
            completeButton.setText("完成（" + countdownSeconds + "S）");
            if (countdownSeconds == 0)
                exitPage("");
            else
                handler.postDelayed(this, 1000);
        }
    };

    /**
     * Always posts the close event and finishes. Outside refunds, orderType 5 opens nothing else;
     * otherwise the fixed-amount scan page opens when that preference is on, else the cashier
     * page, but only for an empty enterType. For refunds of type 1 or 2, a follow-up page opens
     * only when the cashier_refund preference is set.
     */
    private void exitPage(String enterType) {
        boolean isOpenQuickScan = PreferenceUtils.getBoolean(PaySuccessActivity.this, "boolean_pos_fixed_amount", false);

        if (!"refund".equals(orderFrom)) {
            // The event also finishes any other result page still subscribed to this key.
            EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
            if ("5".equals(orderType)) {
            } else {
                if (isOpenQuickScan) {
                    startFixedScanPay();
                } else {
                    if (TextUtils.isEmpty(enterType))
                        startActivity(new Intent(this, CashierActivity.class));
                }
            }
            finish();
        } else {
            EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
            if ("1".equals(orderType) || "2".equals(orderType)) {
                if (PreferenceUtils.getBoolean(PaySuccessActivity.this, "cashier_refund", false)) {
                    if (isOpenQuickScan) {
                        startFixedScanPay();
                    } else {
                        startActivity(new Intent(this, CashierActivity.class));
                    }
                }
            }
            finish();
        }
    }

    private void startFixedScanPay() {
        // Builds a new request under the same intent_order_from key that loadIntentData reads,
        // with order type 1 and the total taken from the stored fixed amount, empty when none is
        // saved.
        Request_Pay requestPay = new Request_Pay();
        requestPay.setOrderType("1");
        requestPay.setTotalAmount(PreferenceUtils.getString(PaySuccessActivity.this, "pos_fixed_amount_value", ""));
        requestPay.setFrom("inient_fixed_scan");
        Intent i = new Intent(PaySuccessActivity.this, ScanpayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_order_from", requestPay);
        i.putExtras(bundle);
        startActivity(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back is consumed and routed to exitPage like the complete button; other keys return
        // false and are not handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage("");
            result = true;
        }
        return result;
    }
}
