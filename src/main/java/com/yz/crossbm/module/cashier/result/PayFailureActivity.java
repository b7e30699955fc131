/*
 * Shows a failed result page for a payment, stored-value top-up, cancellation or refund, choosing
 * titles, labels and amounts from the request's source and order type. initViews reads the
 * Request_Pay from the intent, fills the page and queues a spoken notice. For order types 1 and 5
 * it can also start a once-per-second countdown that ends the page by itself. The confirm button,
 * the back action, the back key and the countdown all leave through finishPayResult, which posts
 * the close event and picks the next screen from the refund source, order type and fixed-amount
 * preference. onStop cancels any pending countdown tick.
 */
package com.yz.crossbm.module.cashier.result;

import com.yz.crossbm.base.util.DensityUtil;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.event.EventBus;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.module.cashier.CashierActivity;
import com.yz.crossbm.module.cashier.scanpay.ScanpayActivity;
import com.yz.crossbm.network.request.Request_Pay;

/**
 * 交易失败页面
 */
public class PayFailureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request read from the "intent_order_from" extra; its source, order type, result code, pay
     * type and amounts drive the labels on the page.
     */
    private Request_Pay payRequest;
    private String requestFrom;
    private String payType = "";
    private String orderType = "";
    private String resultCode = "";
    private String payTypeName = "";

    private Button confirmButton;
    private TextView statusText;
    private TextView messageText;
    private TextView amountTypeText;
    private TextView detailKeyText;
    private TextView detailValueText;
    private TextView payTypeKeyText;
    private TextView payTypeValueText;
    private LinearLayout detailLayout;
    private LinearLayout payTypeLayout;
    private TextView titleText;
    private TextView rightNav;
    /**
     * Seconds left before the page closes on its own; 0 means no countdown.
     */
    private int countdownSeconds = 0;
    /**
     * Created with the looper of the thread that builds the activity, so countdown ticks run there
     * and can update the views.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_failure);
        initViews();
    }

    void initViews() {
        payRequest = (Request_Pay) getIntent().getSerializableExtra("intent_order_from");
        confirmButton = findViewById(R.id.pay_btn_complete);
        titleText = findViewById(R.id.title_nav);
        messageText = findViewById(R.id.payresult_message);
        statusText = findViewById(R.id.payresult_status);
        amountTypeText = findViewById(R.id.payresult_amount_type);
        requestFrom = payRequest.getFrom();
        detailLayout = findViewById(R.id.detail_layout1);
        detailKeyText = findViewById(R.id.detail_key1);
        payTypeKeyText = findViewById(R.id.detailkey_paytype);
        detailValueText = findViewById(R.id.detail_value1);
        payTypeValueText = findViewById(R.id.detailvalue_paytype);
        payTypeLayout = findViewById(R.id.paytype_layout);

        findViewById(R.id.payresult_icon).setBackgroundResource(R.mipmap.casher_failure_error);
        findViewById(R.id.pay_btn_complete).setOnClickListener(this);
        findViewById(R.id.back_nav).setVisibility(View.GONE);
        rightNav = (TextView) findViewById(R.id.right_nav);
        rightNav.setOnClickListener(this);
        rightNav.setVisibility(View.VISIBLE);
        rightNav.setText("完成");
        TextView middleTitle = (TextView) findViewById(R.id.title_nav);
        middleTitle.setText("收款结果");

        if (payRequest != null) {
            orderType = payRequest.getOrderType();
            resultCode = payRequest.getResultCode();
            messageText.setText(payRequest.getPayResultMessage());
            // The refund source is checked before the order type, so a refund of any order type
            // gets the refund labels.
            if ("refund".equals(requestFrom)) {

                LoggerHelper.debug(" ======退款结果");
                titleText.setText("退款结果");
                // Code 30081 shows "退款中"; any other code shows the rejected-refund status.
                if ("30081".equals(resultCode)) {
                    statusText.setText("退款中");
                } else {
                    statusText.setText("退款受理失败");
                }
                amountTypeText.setText("申请退款金额");

                TextView txt_pre_refundmoney = (TextView) findViewById(R.id.txt_pre_refundmoney);
                txt_pre_refundmoney.setText(payRequest.getRefundMoney());

                payTypeKeyText.setText("退款方式");
                detailKeyText.setText("申请退款金额");
                detailValueText.setText("¥" + payRequest.getRefundMoney());

                // 播报退款状态（退款中或退款受理失败）
                if (SpeechManager.getInstance(this) != null) {
                    SpeechOrder message = new SpeechOrder();
                    // Speaks whichever refund status was just set, regardless of the local
                    // receivables preference.
                    message.setPlayText(statusText.getText().toString());
                    SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
                }
            } else if ("1".equals(orderType) || "5".equals(orderType)) {

                LoggerHelper.debug(" ======支付结果");
                // 读取收款失败提示的倒计时秒数
                countdownSeconds = PreferenceUtils.getInt(this, "pref_fail_hint_time", 0);
                if (countdownSeconds != 0) {
                    confirmButton.setText("确定（" + countdownSeconds + "S）");
                    handler.postDelayed(countdownRunnable, 1000);
                }

                titleText.setText("支付结果");
                statusText.setText("收款失败");
                amountTypeText.setText("实付金额");
                detailKeyText.setText("订单金额");
                payTypeKeyText.setText("收款方式");
                detailValueText.setText("¥" + DensityUtil.defaultIfEmpty(payRequest.getTotalAmount(), "0.00"));
            } else if ("2".equals(orderType)) {
                LoggerHelper.debug(" ======储值结果");
                titleText.setText("储值结果");
                statusText.setText("储值失败");
                amountTypeText.setText("储值金额");
                detailKeyText.setText("会员卡号");
                detailValueText.setText(DensityUtil.formatMobile(payRequest.getMemberMobile()));
                payTypeKeyText.setText("收款方式");
            } else if ("4".equals(orderType)) {
                LoggerHelper.debug(" ======撤销结果");
                titleText.setText("收款结果");
                // Cancellation results take their status title from the request, blank if missing.
                statusText.setText(DensityUtil.defaultIfEmpty(payRequest.getCancelResultTitle(), ""));
                amountTypeText.setText("实收金额");
                detailKeyText.setText("应收金额");
                detailValueText.setText("¥" + DensityUtil.defaultIfEmpty(payRequest.getTotalAmount(), "0.00"));
                payTypeKeyText.setText("支付方式");
            }

            // Sets the displayed channel and the spoken name; code "6" and unknown codes hide the
            // pay type row, and unknown codes keep payTypeName empty.
            payType = payRequest.getPayType();
            if ("1".equals(payType)) {
                payTypeValueText.setText(getString(R.string.txt_pay_cash));
                payTypeName = "现金";
            } else if ("2".equals(payType)) {
                payTypeValueText.setText(getString(R.string.txt_pay_ali));
                payTypeName = "支付宝";
            } else if ("3".equals(payType)) {
                payTypeValueText.setText(getString(R.string.txt_pay_card));
                payTypeName = "会员卡";
            } else if ("5".equals(payType)) {
                payTypeValueText.setText("微信");
                payTypeName = "微信";
            } else if ("7".equals(payType)) {
                payTypeValueText.setText("云闪付");
                payTypeName = "云闪付";
            } else if ("4".equals(payType)) {
                payTypeValueText.setText("银联");
                payTypeName = "银联";
            } else if ("8".equals(payType)) {
                payTypeValueText.setText("余额支付");
                payTypeName = "余额支付";
            } else if ("6".equals(payType)) {
                payTypeValueText.setText("扫码");
                payTypeName = "扫码";
                payTypeLayout.setVisibility(View.GONE);
            } else {
                payTypeValueText.setText("扫码");
                payTypeLayout.setVisibility(View.GONE);
            }

            // No failure notice is spoken for order types 3 and 4 or for refunds; for the rest it
            // plays only if boolean_local_receivables is true, its default.
            if (!("4".equals(orderType) || "3".equals(orderType) || "refund".equals(requestFrom))) {
                try {
                    if (SpeechManager.getInstance(getApplicationContext()) != null) {
                        String content = "收款失败";
                        LoggerHelper.debug("SpeechUtilOffline PayFailureActivity play: " + content);
                        SpeechOrder message = new SpeechOrder();
                        message.setPlayText(content);
                        if (PreferenceUtils.getBoolean(this, "boolean_local_receivables", true)) {
                            SpeechManager.getInstance(getApplicationContext()).playWithMode(message, SpeechManager.PlayMode.QUEUED);
                        }
                    }
                } catch (Exception e) {
                    LoggerHelper.error("SpeechUtilOffline Exception: " + e.toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button and the back action both go through finishPayResult and its routing.
        if (v.getId() == R.id.pay_btn_complete) {
            // 结束结果页
            finishPayResult();
        }
        if (v.getId() == R.id.back_nav) {
            finishPayResult();
        }
        // The done action only posts the close event and finishes, without opening another screen.
        if (v.getId() == R.id.right_nav) {
            // 关闭结果页
            EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
            finish();
        }
    }

    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing, so the button shows 0S just before finishPayResult runs.
            countdownSeconds--;
            confirmButton.setText("确定（" + countdownSeconds + "S）");
            if (countdownSeconds == 0) {
                finishPayResult();
            } else {
                // Reschedules itself one second later until the count reaches zero.
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 结束结果页，按来源和订单类型决定跳转的界面
     */
    private void finishPayResult() {
        // Fixed-amount mode sends the user to the scan screen instead of the cashier.
        boolean is_fixed_scan = PreferenceUtils.getBoolean(this, "boolean_pos_fixed_amount", false);
        // 发送关闭事件
        EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
        payRequest.getCode();
        // Refunds open a new screen only for order types 1 and 2 with the cashier_refund
        // preference on; other refunds simply close.
        if ("refund".equals(requestFrom)) {
            EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
            if (("1".equals(orderType) || "2".equals(orderType)) && PreferenceUtils.getBoolean(PayFailureActivity.this, "cashier_refund", false)) {
                if (is_fixed_scan) {
                    startFixedScanPay();
                } else {
                    startActivity(new Intent(PayFailureActivity.this, CashierActivity.class));
                }
            }
        } else {
            // Order type 5 closes without opening a new screen; other types return to collection,
            // and in cashier mode the failed total becomes the repay amount.
            if (!"5".equals(orderType)) {
                // 回到收银界面重新收款
                if (is_fixed_scan) {
                    startFixedScanPay();
                } else {
                    Intent intent = new Intent(this, CashierActivity.class);
                    intent.putExtra("intent_order_repay", payRequest.getTotalAmount());
                    startActivity(intent);
                }
            }
        }
        // Reached on every path, so the page closes after routing.
        finish();
    }

    @Override
    protected void onStop() {
        // Stops the countdown once the page is hidden, so a pending tick can't call
        // finishPayResult after the page has been left.
        handler.removeCallbacks(countdownRunnable);
        super.onStop();
    }

    /**
     * 固定金额模式下直接跳到扫码收款界面
     */
    private void startFixedScanPay() {
        // 固定金额扫码收款
        Request_Pay payRequest = new Request_Pay();
        // Builds a new request, separate from the field of the same name, for a type 1 order with
        // the stored fixed amount, or empty if none is saved.
        payRequest.setOrderType("1");
        payRequest.setTotalAmount(PreferenceUtils.getString(this, "pos_fixed_amount_value", ""));
        payRequest.setFrom("inient_fixed_scan");
        Intent intentFixedScan = new Intent(this, ScanpayActivity.class);
        Bundle bundleFixedScan = new Bundle();
        // Passed under the same "intent_order_from" key this activity reads its own request from.
        bundleFixedScan.putSerializable("intent_order_from", payRequest);
        intentFixedScan.putExtras(bundleFixedScan);
        startActivity(intentFixedScan);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPayResult();
            return true;
        }
        return false;
    }
}
