/*
 * Tests the cashier screen. One test runs the full path: amount entry on the on-screen keyboard,
 * choosing a shop, the QR payment screen, and on to the success screen once the server marks the
 * order paid. The others check pay types and amounts, the huabei instalment plans, and adding a
 * remark. setUp signs a user in against the StandInServer before each test. press taps keys by
 * their on-screen position, so a key laid out below the window fails the test instead of being
 * pressed.
 */
package com.yz.crossbm.module.cashier;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.Screens;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.cashier.scanpay.PaymentCodeActivity;
import com.yz.crossbm.network.request.Request_Pay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CashierTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        Backend.signIn(app, server, "周八");
    }

    /** Taps the keys of the cashier's keyboard where they are on screen: digits, '.', and '=' for "收款". */
    static void press(Activity cashier, String keys) throws Exception {
        KeyboardView board = (KeyboardView) cashier.findViewById(R.id.keyboard_view);
        int[] at = new int[2];
        board.getLocationInWindow(at);
        for (char c : keys.toCharArray()) {
            // '=' maps to KEYCODE_DONE and every other character uses its own char value, so '5'
            // looks for code 53.
            int code = c == '=' ? Keyboard.KEYCODE_DONE : c;
            Keyboard.Key key = null;
            // The loop keeps the last key whose first code matches; if none matches, key stays
            // null and the next line throws.
            for (Keyboard.Key k : board.getKeyboard().getKeys()) {
                key = k.codes[0] == code ? k : key;
            }
            // Touches the key's centre: a key at x 0 with width 120 is touched at x 60.
            int x = key.x + key.width / 2;
            int y = key.y + key.height / 2;
            // Adds the board's window offset to the key's y, so the check compares window
            // coordinates with the decor view's height.
            assertTrue("key " + c + " is on screen", at[1] + y < cashier.getWindow().getDecorView().getHeight());
            long now = android.os.SystemClock.uptimeMillis();
            // A down and an up 50 ms apart at the same point, so the view sees a press and a
            // release of that key.
            board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
    }

    @Test
    public void typedAmountIsCollectedThroughAQrCodeUntilTheServerSeesItPaid() throws Exception {
        // The shop count is the device's state; nothing in the app writes it.
        PreferenceUtils.putInt(app, "pref_cash_shopnum", 2);
        // visible() attaches the window, so views are laid out and the key positions used by press
        // are real.
        Activity cashier = Robolectric.buildActivity(CashierActivity.class).setup().visible().get();
        cashier.findViewById(R.id.title_nav).performClick();
        // title_nav opens the shop chooser for result, with isSettingsActivity set to true.
        Intent choose = shadowOf(cashier).getNextStartedActivityForResult().intent;
        assertTrue(choose.getBooleanExtra("isSettingsActivity", false));
        Activity shops = Screens.open(choose);
        ExpandableListView list = (ExpandableListView) shops.findViewById(R.id.expand_list);
        assertTrue(Backend.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0));
        // Clicks the first child of the first group after the adapter has loaded. The chooser's
        // result code 2002 and its result intent are then handed back to the cashier unchanged.
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), 1, 0);
        assertEquals(2002, shadowOf(shops).getResultCode());
        shadowOf(cashier).receiveResult(choose, 2002, shadowOf(shops).getResultIntent());
        // Waits until pay types for the chosen shop have been stored.
        assertTrue(Backend.await(() -> !PreferenceUtils.getString(app, "pref_cash_paytypes", "").isEmpty()));
        String shopId = PreferenceUtils.getString(app, "pref_cash_shopid", "");

        press(cashier, "12.5+7.25");
        // Joined together, the two views show the expression and its sum: 12.5 + 7.25 = 19.75.
        assertEquals("12.5+7.25=19.75", ((TextView) cashier.findViewById(R.id.input_total)).getText().toString()
                + ((TextView) cashier.findViewById(R.id.tv_count_num)).getText());
        press(cashier, "=");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentCodeActivity.class.getName(), next.getComponent().getClassName());
        // The computed sum, not the typed expression, goes to PaymentCodeActivity as the order's
        // total amount.
        assertEquals("19.75", ((Request_Pay) next.getSerializableExtra("intent_order_from")).getTotalAmount());

        Activity code = Screens.open(next);
        // Waits until the refresh image is gone before reading the order the server last created.
        assertTrue(Backend.await(() -> code.findViewById(R.id.refresh_img).getVisibility() == View.GONE));
        String order = server.lastClientOrderId();
        assertEquals("1", server.orderStatus(order));
        assertEquals("请顾客使用 云闪付、 微信、 支付宝扫描以上二维码完成支付",
                ((TextView) code.findViewById(R.id.tv_desc_paytype)).getText().toString());
        // Marking the order paid on the server moves the code screen on to the success screen and
        // finishes it. The success screen shows the pay type for the value given here.
        assertTrue(server.markPaid(order, "5"));
        Activity paid = Screens.openNext("PaySuccessActivity");
        assertNotNull(paid);
        assertEquals("收款成功", ((TextView) paid.findViewById(R.id.payresult_status)).getText().toString());
        assertEquals("微信", ((TextView) paid.findViewById(R.id.detailvalue_paytype)).getText().toString());
        assertTrue(code.isFinishing());
        // shopId was read after the chooser's result was handled, so it was stored by that path.
        assertFalse(shopId.isEmpty());
    }

    @Test
    public void collectingChecksPayTypesAndAmounts() throws Exception {
        Activity cashier = Robolectric.buildActivity(CashierActivity.class).setup().visible().get();
        // With no pay types stored yet, collecting shows a dialog and opens no payment screen.
        press(cashier, "5=");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With pay types set, a fresh screen rejects '=' when nothing has been typed.
        PreferenceUtils.putString(app, "pref_cash_paytypes", "2#5#");
        cashier = Robolectric.buildActivity(CashierActivity.class).setup().visible().get();
        press(cashier, "=");
        assertEquals("请输入收款金额", ShadowToast.getTextOfLatestToast());
        // The total becomes 8, and the next line sets an amount excluded from discounts of 9,
        // which is larger than the total.
        press(cashier, "8");
        ((EditText) cashier.findViewById(R.id.input_unsale)).setText("9");
        // Sleeps past the click throttle so that this '=' is not dropped for coming too soon after
        // the one before.
        Thread.sleep(CashierActivity.MIN_CLICK_DELAY_TIME + 100);
        press(cashier, "=");
        assertEquals("不参与优惠金额要小于消费总金额！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void huabeiPlansShowForAmountsOf100AndMore() throws Exception {
        PreferenceUtils.putString(app, "pref_cash_shopid", "S001");
        org.robolectric.android.controller.ActivityController<CashierActivity> screen =
                Robolectric.buildActivity(CashierActivity.class).setup().visible();
        Activity cashier = screen.get();
        // Waits for the switch row to appear once plans for shop S001 have loaded.
        assertTrue(Backend.await(() -> cashier.findViewById(R.id.rl_huabei_switch).getVisibility() == View.VISIBLE));
        SwitchButton huabei = (SwitchButton) cashier.findViewById(R.id.switch_huabei);
        press(cashier, "99.99");
        // Below 100 the switch is refused with a toast and turns back off.
        huabei.setChecked(true);
        assertEquals("金额大于等于100元时可用", ShadowToast.getTextOfLatestToast());
        assertFalse(huabei.isChecked());

        ((EditText) cashier.findViewById(R.id.input_total)).setText("100+50");
        // With 100+50 = 150 entered, the switch stays on and the plan list shows.
        huabei.setChecked(true);
        assertEquals(View.VISIBLE, cashier.findViewById(R.id.ll_huabei_item).getVisibility());
        String plan = ((TextView) cashier.findViewById(R.id.tv_huabei1)).getText().toString();
        // 100+50 = 150 in 3 periods at a 2.3% fee: 50.00 and a fee of 1.15 a period.
        assertEquals("¥51.15/期×3期\n其中手续费¥1.15/期", plan);
        // Back from the payment screen the plan is dropped, and so are the switch and the plans.
        screen.pause().resume();
        assertFalse(huabei.isChecked());
        assertEquals(View.GONE, cashier.findViewById(R.id.ll_huabei_item).getVisibility());
        huabei.setChecked(true);
        // A new amount closes the plans worked out for the old one.
        ((EditText) cashier.findViewById(R.id.input_total)).setText("160");
        assertFalse(huabei.isChecked());
        assertEquals(View.GONE, cashier.findViewById(R.id.ll_huabei_item).getVisibility());

        // A shop the server does not know falls back to the cached plans, here none.
        PreferenceUtils.putString(app, "pref_cash_shopid", "S404");
        Activity other = Robolectric.buildActivity(CashierActivity.class).setup().visible().get();
        assertTrue(Backend.await(() -> other.findViewById(R.id.rl_huabei_switch).getVisibility() == View.GONE));
    }

    @Test
    public void remarkComesBackToTheOrderAndWarnsAt20Characters() throws Exception {
        Activity cashier = Robolectric.buildActivity(CashierActivity.class).setup().visible().get();
        cashier.findViewById(R.id.right_nav).performClick();
        Intent ask = shadowOf(cashier).getNextStartedActivityForResult().intent;
        // right_nav opens the remark screen for result, and Screens.open starts that screen from
        // the same intent.
        Activity remark = Screens.open(ask);
        ((EditText) remark.findViewById(R.id.edit_remark)).setText("少冰少糖少冰少糖少冰少糖少冰少糖少冰少糖");
        assertEquals("最多输入20个字", ShadowToast.getTextOfLatestToast());
        ((EditText) remark.findViewById(R.id.edit_remark)).setText("少冰");
        // After the 20-character text raised the limit toast, a short remark is confirmed. The
        // remark screen answers with result code 30, and that answer produces the success toast on
        // the cashier.
        remark.findViewById(R.id.btn_enter).performClick();
        assertEquals(30, shadowOf(remark).getResultCode());
        shadowOf(cashier).receiveResult(ask, 30, shadowOf(remark).getResultIntent());
        assertEquals("添加备注成功", ShadowToast.getTextOfLatestToast());
    }
}
