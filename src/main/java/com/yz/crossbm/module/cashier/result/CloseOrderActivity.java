/*
 * Closes an order whose payment result timed out, and shows the outcome as a result page. onCreate
 * binds the views and reads the pay request from the intent. It pre-fills a timeout screen through
 * setData, then sends the close request. The request's callback hands a result code to showResult,
 * which rewrites the labels, icon and button text and queues a spoken message. onClick then acts
 * on the button's current text, so that text decides whether a tap retries the close, collects the
 * old amount again or starts an empty collection; the retryingClose flag links a retry in onClick
 * to its outcome in showResult.
 */
package com.yz.crossbm.module.cashier.result;

import com.yz.crossbm.base.util.DensityUtil;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.event.EventBus;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.cashier.CashierActivity;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_CloseOrder;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.network.response.Response_Pay;

public class CloseOrderActivity extends BaseActivity implements View.OnClickListener {
    private TextView backNav, titleNav, rightNav;
    private ImageView headImage;
    private TextView mainMessage, hintText;
    private Button receiptButton;
    /**
     * Pay request passed in under "request_pay"; its order ids feed the close request and its
     * total amount prefills a repeated collection.
     */
    private Request_Pay payRequest;
    private static String closeOrderFailedText = "关闭订单失败，请重试";
    private static String unknownResultText = "收款结果未知";
    private static String confirmResultHint = "请确认手机端支付结果，系统将在1天后自动更新订单状态";
    private static String receiveFailedText = "收款失败";
    private static String customerPaidText = "顾客已付款，无法关闭";
    private static String viewOrderHint = "如需查看请至订单详情";
    /**
     * Read from the intent; the value "商品核销" switches the paid-order announcement to the voucher
     * message.
     */
    String verifyCode;
    /**
     * Spoken name of the payment channel, filled only in the customer-paid branch of showResult.
     */
    private String payTypeName;
    /**
     * 是不是重新关闭订单
     */
    private boolean retryingClose = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_order);
        initViews();
        loadIntentData();
        // Runs after loadIntentData because the close request reads the order ids from payRequest,
        // and after setData so the timeout screen is already behind the loading dialog.
        requestCloseOrder();
    }

    private void initViews() {
        backNav = (TextView) findViewById(R.id.back_nav);
        backNav.setVisibility(View.GONE);
        titleNav = (TextView) findViewById(R.id.title_nav);
        titleNav.setText("支付结果");
        rightNav = (TextView) findViewById(R.id.right_nav);
        rightNav.setText("完成");
        rightNav.setVisibility(View.VISIBLE);
        rightNav.setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.iv_head);
        mainMessage = (TextView) findViewById(R.id.tv_main_message);
        hintText = (TextView) findViewById(R.id.tv_hint);
        receiptButton = (Button) findViewById(R.id.btn_receipt);
        receiptButton.setOnClickListener(this);
        backNav.setOnClickListener(this);
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        payRequest = (Request_Pay) intent.getSerializableExtra("request_pay");
        verifyCode = intent.getStringExtra("verifyCode");
        payRequest.getOrderId();
        payRequest.getClientOrderId();
        setData();
    }

    /**
     * 关闭订单
     */
    private void requestCloseOrder() {
        Request_CloseOrder request = new Request_CloseOrder();
        request.clientOrderId = payRequest.getClientOrderId();
        request.orderId = payRequest.getOrderId();
        // The user can't dismiss this dialog, so the page waits for one of the three callbacks
        // below, each of which dismisses it first.
        showLoadingNoCancelable("关单中，请稍后......");
        OrderApi.closeOrder(request, new ResponseCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                dismissLoading();
                // A successful close means the order was cancelled before the customer paid, so it
                // is shown with code "1" as a failed collection.
                showResult("1", response);

            }

            @Override
            public void onNeedLogin(String message) {
                // Only the dialog is dismissed; the timeout screen set by setData stays on
                // display.
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base failResponse) {
                dismissLoading();
                // The server's code picks the screen, for example 2501 for a failed close or 2502
                // when the customer already paid.
                showResult(failResponse.getCode(), failResponse);
            }
        });
    }

    /**
     * Screen shown while the close is in flight: timeout message, failure icon and a continue
     * button. The spoken notice plays only when the boolean_local_receivables preference is true,
     * which is its default.
     */
    public void setData() {
        receiptButton.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.mipmap.casher_failure);
        headImage.setVisibility(View.VISIBLE);
        mainMessage.setText("等待交易结果超时");
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("请稍后至订单详情页查看或重新收款");
        receiptButton.setText("继续收款");
        if (PreferenceUtils.getBoolean(this, "boolean_local_receivables", true)) {
            if (SpeechManager.getInstance(this) != null) {
                SpeechOrder message = new SpeechOrder();
                message.setPlayText("收款结果未知");
                SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
            }
        }
    }

    /**
     * 显示关闭订单的结果页面
     *
     * @param type     关单结果码：1（关单成功），2501（关单失败），2502（顾客已付款），其余为收款结果未知
     * @param response 接口返回的数据
     */
    private void showResult(String type, Response_Base response) {
        // Null or empty codes become "" so the comparisons below fall through to the
        // unknown-result branch.
        if (TextUtils.isEmpty(type)) {
            type = "";
        }
        // Shared setup for every branch; the 2502 branch later swaps the icon for the success
        // image.
        receiptButton.setVisibility(View.VISIBLE);
        headImage.setImageResource(R.mipmap.casher_failure);
        headImage.setVisibility(View.VISIBLE);
        if ("1".equals(type)) {
            // 收款失败
            mainMessage.setText(receiveFailedText);
            hintText.setVisibility(View.GONE);
            receiptButton.setText("重新收款");
            if (SpeechManager.getInstance(getApplicationContext()) != null) {
                LoggerHelper.debug("SpeechUtilOffline CloseOrderActivity play: 收款失败");
                SpeechOrder message = new SpeechOrder();
                message.setPlayText("收款失败");
                SpeechManager.getInstance(getApplicationContext()).playWithMode(message, SpeechManager.PlayMode.QUEUED);
            }
        } else if ("2501".equals(type)) {
            // 关单失败
            if (retryingClose) {
                // 重试后仍然失败
                mainMessage.setText(unknownResultText);
                hintText.setVisibility(View.VISIBLE);
                hintText.setText(confirmResultHint);
                receiptButton.setText("重新收款");
                if (SpeechManager.getInstance(this) != null) {
                    SpeechOrder message = new SpeechOrder();
                    message.setPlayText("收款结果未知");
                    SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
                }
            } else {
                mainMessage.setText(closeOrderFailedText);
                hintText.setVisibility(View.GONE);
                // Hiding the done action leaves the retry button and the back key as the ways off
                // this screen.
                rightNav.setVisibility(View.GONE);
                receiptButton.setText("关单重试");
                if (SpeechManager.getInstance(this) != null) {
                    SpeechOrder message = new SpeechOrder();
                    message.setPlayText("关单失败 请重试");
                    SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
                }
            }
        } else if ("2502".equals(type)) {
            // 客户已付款
            headImage.setImageResource(R.mipmap.casher_success);
            mainMessage.setText(customerPaidText);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(viewOrderHint);
            receiptButton.setText("继续收款");
            // The result object is cast to Response_Pay; without it the screen is still shown but
            // nothing is announced.
            if (response.getResultObject() != null) {
                Response_Pay payResult = (Response_Pay) response.getResultObject();
                // Maps the pay type code to a spoken channel name; codes other than 1, 2, 3, 4, 5
                // and 7 leave payTypeName at its previous value.
                if ("1".equals(payResult.getPayType())) {
                    payTypeName = "现金";
                } else if ("2".equals(payResult.getPayType())) {
                    payTypeName = "支付宝";
                } else if ("3".equals(payResult.getPayType())) {
                    payTypeName = "会员卡";
                } else if ("4".equals(payResult.getPayType())) {
                    payTypeName = "银联";
                } else if ("5".equals(payResult.getPayType())) {
                    payTypeName = "微信支付";
                } else if ("7".equals(payResult.getPayType())) {
                    payTypeName = "云闪付";
                }
                // A missing amount reads as "0.00"; for pay type "2" and amount "12.50" the spoken
                // text is "支付宝收款成功12.50元".
                String totalAmount = DensityUtil.defaultIfEmpty(payResult.getTotalAmount(), "0.00");
                if ("商品核销".equals(verifyCode)) {
                    if (SpeechManager.getInstance(this) != null) {
                        SpeechOrder message = new SpeechOrder();
                        message.setPlayText("口碑商品券核销成功");
                        SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
                    }
                } else {
                    try {
                        if (SpeechManager.getInstance(getApplicationContext()) != null) {
                            // Orders of type "4" get the paid screen but no announcement.
                            if (!"4".equals(payResult.getOrderType())) {
                                String content = payTypeName + "收款成功" + totalAmount + "元";
                                LoggerHelper.debug("SpeechUtilOffline CloseOrderActivity play: " + content);
                                SpeechOrder message = new SpeechOrder();
                                message.setPlayText(content);
                                SpeechManager.getInstance(getApplicationContext()).playWithMode(message, SpeechManager.PlayMode.QUEUED);
                            }
                        }
                    } catch (Exception e) {
                        LoggerHelper.error("SpeechUtilOffline Exception: " + e.toString());
                        LoggerHelper.error(e.toString());
                    }
                }
            }
        } else if ("2503".equals(type)) {
            mainMessage.setText(unknownResultText);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(confirmResultHint);
            receiptButton.setText("重新收款");
            if (SpeechManager.getInstance(this) != null) {
                SpeechOrder message = new SpeechOrder();
                message.setPlayText("收款结果未知");
                SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
            }
        } else {
            mainMessage.setText(unknownResultText);
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(confirmResultHint);
            receiptButton.setText("重新收款");
            if (SpeechManager.getInstance(this) != null) {
                SpeechOrder message = new SpeechOrder();
                message.setPlayText("收款结果未知");
                SpeechManager.getInstance(this).playWithMode(message, SpeechManager.PlayMode.QUEUED);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_receipt:
                // The label written by showResult or setData acts as the state of this button: the
                // retry label resends the close, the repay label reopens the cashier with the old
                // amount, and any other label opens it empty.
                CharSequence buttonText = receiptButton.getText();

                if ("关单重试".equals(buttonText)) {
                    // Set before the request so that a repeated 2501 lands in the unknown-result
                    // branch of showResult.
                    retryingClose = true;
                    requestCloseOrder();
                } else if ("重新收款".equals(buttonText)) {
                    // 重新收款 跳到收银界面并带上原订单金额
                    EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
                    Intent intent = new Intent(this, CashierActivity.class);
                    // Carries the original order total so the cashier opens with that amount.
                    intent.putExtra("intent_order_repay", payRequest.getTotalAmount());
                    startActivity(intent);
                    finish();
                } else {
                    // 继续收款 跳到收银界面金额默认为空
                    EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
                    startActivity(new Intent(this, CashierActivity.class));
                    finish();
                }
                break;
            case R.id.back_nav:
                // 返回收银首页
                EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
                startActivity(new Intent(CloseOrderActivity.this, CashierActivity.class));
                finish();
                break;
            case R.id.right_nav:
                // 关闭结果页
                EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
                // Unlike the other exits, no new screen is started; only this page closes.
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getInstance().post("pay_complete_to_close", "pay_complete_to_close");
            startActivity(new Intent(CloseOrderActivity.this, CashierActivity.class));
            finish();
            return true;
        }
        return false;
    }
}
