/*
 * Drives the cashier's payment screens from start to finish on Robolectric against the server that
 * Backend.server returns. It covers the QR code screen with its expiry, refresh and
 * customer-paying states, closing an order, the scanner that reads a customer's code, the success
 * and failure screens, and the payment fragment. Each test builds its order with order(), whose
 * Request_Pay travels under the intent_order_from extra, and opens a screen through Screens. It
 * then moves the main looper's clock or waits on the server with Backend.await. setUp signs an
 * employee in and stores shop S001 before every test.
 */
package com.yz.crossbm.module.cashier.scanpay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.Screens;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.cashier.CashierActivity;
import com.yz.crossbm.module.cashier.result.PaySuccessActivity;
import com.yz.crossbm.network.request.Request_Pay;
import com.yz.crossbm.scan.ScanManager;
import com.yz.crossbm.webview.H5BridgeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private Application app;
    /**
     * Server handle shared by setUp and the tests; its lastClientOrderId, orderStatus, received
     * and markPaid let a test read what the app sent and change an order's state on the server
     * side.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        // Signing in happens before any screen opens, and pref_cash_shopid is set here so every
        // test starts with the same shop S001.
        Backend.signIn(app, server, "吴九");
        PreferenceUtils.putString(app, "pref_cash_shopid", "S001");
    }

    /**
     * Builds the launch intent for a cashier screen: a Request_Pay with order type "1" and the
     * given amount, put in as the serializable intent_order_from extra. Being static, it takes the
     * application context from RuntimeEnvironment rather than the app field. For example,
     * order(ScanpayActivity.class, "15.00") starts the scan screen for a 15.00 order.
     */
    private static Intent order(Class<?> screen, String amount) {
        Request_Pay pay = new Request_Pay();
        pay.setOrderType("1");
        pay.setTotalAmount(amount);
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("intent_order_from", pay);
    }

    /**
     * Opens the QR code screen and returns it only once the code is drawn, seen as the refresh
     * button turning GONE. Tests that then move the looper clock rely on the expiry timer having
     * started by that point.
     */
    private static Activity qrShown(Intent intent) throws Exception {
        Activity code = Screens.open(intent);
        // The expiry timer starts with the drawn code and hides the refresh button.
        assertTrue(Backend.await(() -> code.findViewById(R.id.refresh_img).getVisibility() == View.GONE));
        return code;
    }

    @Test
    public void expiredCodeIsShadedAndRefreshesAsANewOrder() throws Exception {
        Activity code = qrShown(order(PaymentCodeActivity.class, "8.00"));
        // Kept to prove that refreshing asks the server for a new order rather than redrawing the
        // old code.
        String first = server.lastClientOrderId();
        // Moves the main looper's clock five minutes ahead, past the code's expiry, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("二维码已失效,请点击图片刷新", ((TextView) code.findViewById(R.id.tv_qr_tos)).getText().toString());
        code.findViewById(R.id.refresh_img).performClick();
        // The refresh must place a new order, so the last client order id changes; the refresh
        // button is hidden again once the new code is drawn.
        assertTrue(Backend.await(() -> !first.equals(server.lastClientOrderId())));
        assertEquals(View.GONE, code.findViewById(R.id.refresh_img).getVisibility());
        // "扫码收款" hands the same order to the code scanner.
        code.findViewById(R.id.right_nav).performClick();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(ScanpayActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner gets the same Request_Pay, so the 8.00 amount survives the switch.
        assertEquals("8.00", ((Request_Pay) scan.getSerializableExtra("intent_order_from")).getTotalAmount());
    }

    @Test
    public void expiryWhileTheCustomerPaysClosesTheOrder() throws Exception {
        Activity code = qrShown(order(PaymentCodeActivity.class, "9.00"));
        // The order id is kept to read its status after the timeout closes it.
        String id = server.lastClientOrderId();
        // Posts the event the screen receives while a customer is paying; with payType "2" and
        // payStatus "1" the screen switches to the paying state and shows the payer's description.
        EventBus.getInstance().post("event_qrcode_pay", "{\"payType\":\"2\",\"payStatus\":\"1\"}");
        assertEquals("支付宝用户", ((TextView) code.findViewById(R.id.tv_pay_type_desc)).getText().toString());
        // Leaving while the customer pays is asked first.
        code.findViewById(R.id.back_nav).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog keeps the screen open, so the expiry timer is still running when the clock is
        // moved on below.
        assertTrue(!code.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // Expiry during payment leads to the close-order screen instead of a fresh code.
        Activity close = Screens.openNext("CloseOrderActivity");
        // The server status "4" and the button text are both awaited because they change only
        // after the close request is answered.
        assertTrue(Backend.await(() -> "4".equals(server.orderStatus(id))));
        assertTrue(Backend.await(() -> "重新收款".equals(((TextView) close.findViewById(R.id.btn_receipt)).getText().toString())));
        close.findViewById(R.id.btn_receipt).performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(CashierActivity.class.getName(), again.getComponent().getClassName());
        // Tapping the button reopens the cashier with the same amount under intent_order_repay.
        assertEquals("9.00", again.getStringExtra("intent_order_repay"));
    }

    @Test
    public void leavingBeforeTheCodeArrivesStartsNoPolling() throws Exception {
        // Counts the QR requests already seen, so the test can tell when this screen's own request
        // has arrived.
        int asked = server.received("app/pay/getPayQrCode.do").size();
        // The code's answer is run only when the looper next runs, after the screen is gone.
        Robolectric.buildActivity(PaymentCodeActivity.class, order(PaymentCodeActivity.class, "4.00")).create().destroy();
        // The request still reaches the server even though the screen was destroyed right after
        // create.
        assertTrue(Backend.await(() -> server.received("app/pay/getPayQrCode.do").size() > asked));
        String id = server.lastClientOrderId();
        // Gives any late status polling 1.5 seconds of real time to appear; the await result is
        // ignored because only the delay matters.
        long until = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > until);
        // No queryPayStatus request body may mention this order's id.
        assertFalse(server.received("app/pay/queryPayStatus.do").stream().anyMatch(body -> body.contains(id)));
    }

    @Test
    public void paymentTheChannelReportsFailedOpensTheFailureScreen() throws Exception {
        Activity code = qrShown(order(PaymentCodeActivity.class, "7.00"));
        // payStatus "3" is the failed case, and its payStatusDesc becomes the failure screen's
        // message.
        EventBus.getInstance().post("event_qrcode_pay", "{\"payType\":\"5\",\"payStatus\":\"3\",\"payStatusDesc\":\"用户取消\"}");
        Activity failed = Screens.openNext("PayFailureActivity");
        assertEquals("用户取消", ((TextView) failed.findViewById(R.id.payresult_message)).getText().toString());
        // The failure screen replaces the code screen, which is finishing.
        assertTrue(code.isFinishing());
    }

    @Test
    public void closingAnOrderTheCustomerPaidReportsThePayment() throws Exception {
        qrShown(order(PaymentCodeActivity.class, "6.00"));
        // The close-order screen is given only a Request_Pay holding the client order id, under
        // the request_pay extra.
        Request_Pay pay = new Request_Pay();
        pay.setClientOrderId(server.lastClientOrderId());
        // The order is marked paid with status "2" before the close-order screen asks about it.
        server.markPaid(pay.getClientOrderId(), "2");
        Activity close = Screens.open(new Intent(app, com.yz.crossbm.module.cashier.result.CloseOrderActivity.class).putExtra("request_pay", pay));
        // The screen must end on the paid outcome rather than the timeout message, and the server
        // status must remain "2" instead of being closed.
        assertTrue(Backend.await(() -> "继续收款".equals(((TextView) close.findViewById(R.id.btn_receipt)).getText().toString())
                && !"等待交易结果超时".equals(((TextView) close.findViewById(R.id.tv_main_message)).getText().toString())));
        assertEquals("2", server.orderStatus(pay.getClientOrderId()));
    }

    private Activity scanned(String amount, String customerCode) throws Exception {
        // The scan screen of an earlier test is still open and holds the scanner; Android would
        // have paused it.
        ScanManager.getInstance(app).stopDecoding();
        Activity scan = Screens.open(order(ScanpayActivity.class, amount));
        // Feeds the customer's code to the preview surface as if the camera had seen it.
        Screens.showToCamera((SurfaceView) scan.findViewById(R.id.preview_view), customerCode);
        return scan;
    }

    @Test
    public void scannedCustomerCodeIsPaid() throws Exception {
        scanned("15.00", "134567890123456780");
        // Either result screen is accepted, so a wrong outcome fails on the class check below
        // rather than as a timeout.
        Activity paid = Screens.openNext("PaySuccessActivity", "PayFailureActivity");
        assertEquals(PaySuccessActivity.class, paid.getClass());
        assertEquals("2", server.orderStatus(server.lastClientOrderId()));
        // The success screen's order carries a receipt amount equal to the 15.00 that was asked.
        assertEquals("15.00", ((Request_Pay) paid.getIntent().getSerializableExtra("intent_order_from")).getReceiptAmount());
        // A WeChat code is paid by WeChat.
        assertEquals("微信", ((TextView) paid.findViewById(R.id.detailvalue_paytype)).getText().toString());
    }

    @Test
    public void customerCodeTheGatewayRefusesOpensTheFailureScreen() throws Exception {
        // For this code the gateway refuses the payment, and its reason becomes the failure
        // screen's message.
        scanned("15.00", "284567890123456789");
        Activity failed = Screens.openNext("PaySuccessActivity", "PayFailureActivity");
        assertEquals("PayFailureActivity", failed.getClass().getSimpleName());
        assertEquals("余额不足", ((TextView) failed.findViewById(R.id.payresult_message)).getText().toString());
    }

    @Test
    public void pendingCustomerCodeWaitsUntilTheCustomerConfirms() throws Exception {
        // For this code the payment stays pending, and a wait dialog with a countdown view
        // appears.
        scanned("3.00", "6245678901234567888");
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.countdown) != null));
        // The assert requires markPaid to succeed for the last order; once the server reports it
        // paid, the app reaches the success screen.
        assertTrue(server.markPaid(server.lastClientOrderId(), "7"));
        assertNotNull(Screens.openNext("PaySuccessActivity"));
    }

    @Test
    public void unconfirmedCustomerCodeOffersToCloseTheOrderWhenTheWaitEnds() throws Exception {
        scanned("3.00", "6245678901234567888");
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.countdown) != null));
        android.app.Dialog wait = ShadowDialog.getLatestDialog();
        // Advances the clock 61 seconds, past the wait dialog's countdown, after which its cancel
        // button offers to close the order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TextView close = (TextView) wait.findViewById(R.id.btn_cancel);
        assertEquals("关闭订单", close.getText().toString());
        // isShown also requires every parent to be visible, so the button is really reachable.
        assertTrue(close.isShown());
        close.performClick();
        assertNotNull(Screens.openNext("CloseOrderActivity"));
    }

    @Test
    public void anyOtherCodeIsRefusedAndScanningGoesOn() throws Exception {
        Activity scan = scanned("3.00", "https://shop.example/menu");
        // A code that is not a customer payment code only brings up a toast.
        assertTrue(Backend.await(() -> "请出示正确的二维码".equals(ShadowToast.getTextOfLatestToast())));
        // The scanner takes the next frame.
        Screens.showToCamera((SurfaceView) scan.findViewById(R.id.preview_view), "134567890123456780");
        assertNotNull(Screens.openNext("PaySuccessActivity"));
    }

    @Test
    public void successScreenOpensTheOrderAndCountsDownBackToTheCashier() throws Exception {
        // Sets the success screen's countdown to two seconds, which is why idling the looper for
        // two seconds below is enough to finish it.
        PreferenceUtils.putInt(app, "pref_success_hint_time", 2);
        Intent intent = order(PaySuccessActivity.class, "20.00");
        ((Request_Pay) intent.getSerializableExtra("intent_order_from")).setOrderId("O42");
        Activity paid = Screens.open(intent);
        paid.findViewById(R.id.btn_detail).performClick();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(H5BridgeActivity.class.getName(), detail.getComponent().getClassName());
        // The detail button opens the order detail page in the web view, keyed by the order id.
        assertTrue(detail.getStringExtra("h5_web_url").contains("orderDetails?orderId=O42"));

        // A second screen from the same intent checks the countdown: after two seconds it finishes
        // and starts the cashier.
        Activity again = Screens.open(intent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(again.isFinishing());
        assertEquals(CashierActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Opened without an order it shows the cancellation, and its buttons still work.
        Activity cancelled = Screens.open(new Intent(app, PaySuccessActivity.class));
        cancelled.findViewById(R.id.btn_detail).performClick();
        // Without an order, the detail URL still opens, with no value after orderId=.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("h5_web_url").contains("orderDetails?orderId=&"));
        cancelled.findViewById(R.id.pay_btn_complete).performClick();
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void paymentFragmentShowsShopAndAmount() throws Exception {
        PreferenceUtils.putString(app, "PREF_SHOPNAME", "总店");
        // The fragment is hosted in a FragmentActivity launched with the order intent, which is
        // the only place the 5.00 is given.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, order(FragmentActivity.class, "5.00")).setup().get();
        ScanPaymentFragment fragment = new ScanPaymentFragment();
        // commitNow attaches the fragment synchronously, so its view exists for the reads below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("总店", ((TextView) fragment.getView().findViewById(R.id.txt_shopname)).getText().toString());
        assertTrue(((TextView) fragment.getView().findViewById(R.id.payresult_amount)).getText().toString().contains("5.00"));
        // The QR image must not be hidden.
        assertNotEquals(View.GONE, fragment.getView().findViewById(R.id.iv_pay_qrcode).getVisibility());
    }
}
