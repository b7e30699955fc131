/*
 * Checks the main screen and the screens reached from it on Robolectric: home figures, badge, menu
 * and banners; the message, order and user tabs; the older order lists; the device and shop
 * choosers; the filter screen; the service adjustment notice; and the voice settings. setUp
 * creates an account with a random phone number on the server and stores its session under
 * sessionId, so the orders each test adds with server.addOrder are tied to that account. Most
 * tests build a screen, wait with Backend.await for the server's answer, then read views, started
 * intents or activity results.
 */
package com.yz.crossbm.module.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.main.fragment.MessageFragment;
import com.yz.crossbm.module.main.fragment.OrderFragment;
import com.yz.crossbm.module.main.fragment.UserFragment;
import com.yz.crossbm.module.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private String PHONE;
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        // Builds 137 followed by eight zero-padded digits; if nextInt returns 1234 the phone is
        // 13700001234. A random number gives each test its own account on the server.
        PHONE = String.format("137%08d", new java.util.Random().nextInt(100000000));
        server.addAccount(PHONE, "pass01", "孙七");
        // The stored session id lets the screens' requests act as this account without going
        // through login.
        PreferenceUtils.putString(app, "sessionId", server.sessionFor(PHONE));
    }

    /**
     * Reads a TextView's text as a String; a missing view fails with NullPointerException and a
     * view of another type fails with ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the first fragment of the given class in the main screen's fragment manager, shown
     * or hidden, or null when there is none. Callers use isHidden to tell which tab is in front.
     */
    private static Fragment shown(MainActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTodaysFiguresAndTheBadgeCountsPendingOrders() throws Exception {
        // Three orders are added with "2" as the third argument and one with "1". The test expects
        // today's receipts to be 25.00 = 12.50 + 7.50 + 5.00, leaving out the 3.00. It expects
        // 20.00 once the refunded 5.00 is taken off, and 5.00 as refunds.
        server.addOrder(PHONE, "12.50", "2", "2", "S001");
        server.addOrder(PHONE, "7.50", "2", "5", "S002");
        server.addOrder(PHONE, "3.00", "1", "2", "S001");
        server.refund(server.addOrder(PHONE, "5.00", "2", "5", "S001"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        assertTrue(Backend.await(() -> "25.00".equals(text(main, R.id.tv_receipt_today))));
        assertEquals("20.00", text(main, R.id.tv_receipt));
        assertEquals("5.00", text(main, R.id.tv_refund));
        // The home badge appears once the pending orders are counted.
        assertTrue(Backend.await(() -> main.findViewById(R.id.tv_message_count).getVisibility() == View.VISIBLE));
        // Loading home also stores the pay type conditions under order_condition, which must
        // include a known pay type name.
        assertTrue(PreferenceUtils.getString(app, "order_condition", "").contains("支付宝"));
    }

    @Test
    public void homeMenuAndBannersFollowTheModuleConfig() throws Exception {
        // Writes a route config with one menu entry and one banner into the offline module's unzip
        // folder. Any existing file's bytes are kept so they can be written back at the end.
        java.io.File config = new java.io.File(com.yz.crossbm.webview.download.H5DownFileUtils._UPZIP_FOLDERPATH
                + "vuepages/static/routerConfig.json");
        config.getParentFile().mkdirs();
        byte[] before = config.exists() ? java.nio.file.Files.readAllBytes(config.toPath()) : null;
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(config)) {
            out.write(("{\"moduleMenu\":[{\"title\":\"新品\",\"router\":\"vuepages/index.html#/new\"}],\"adList\":"
                    + "[{\"imgUrl\":\"file:///android_asset/banner_image_1.png?ad\",\"router\":\"https://ad.example/a\",\"title\":\"\"}]}")
                    .getBytes("UTF-8"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        View home = shown(main, com.yz.crossbm.module.main.fragment.HomeFragment.class).getView();
        // A row handed back for an entry with no description or icon shows none of the last one's.
        android.widget.ListAdapter menu = ((android.widget.GridView) home.findViewById(R.id.gridview)).getAdapter();
        // Asks for row 0, then hands that row back as convertView for row 2, so the adapter's
        // recycling path is what gets checked.
        View row = menu.getView(0, null, new android.widget.FrameLayout(app));
        row = menu.getView(2, row, new android.widget.FrameLayout(app));
        assertEquals("", ((TextView) row.findViewById(R.id.tv_des)).getText().toString());
        assertEquals(null, row.findViewById(R.id.img).getBackground());
        // An ad without a title still opens its page.
        android.view.ViewGroup pager = (android.view.ViewGroup) ((android.view.ViewGroup) home.findViewById(R.id.banner_blue_sea)).getChildAt(0);
        // Waits for the banner pager to hold two pages and clicks the second one. That opens the
        // ad's router URL with a query appended, even though the title is empty.
        assertTrue(Backend.await(() -> pager.getChildCount() == 2));
        pager.getChildAt(1).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("h5_web_url").startsWith("https://ad.example/a?"));
        // Restores the config as it was, deleting the file if none existed before.
        if (before == null) {
            config.delete();
        } else {
            java.nio.file.Files.write(config.toPath(), before);
        }
    }

    @Test
    public void messageTabShowsTheToDoCountUpTo99() throws Exception {
        // Two orders added with "1" in both status arguments make the to-do count 2.
        server.addOrder(PHONE, "3.00", "1", "1", "S001");
        server.addOrder(PHONE, "4.00", "1", "1", "S001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tv_main_message).performClick();
        MessageFragment message = (MessageFragment) shown(main, MessageFragment.class);
        TextView badge = (TextView) message.getView().findViewById(R.id.tv_message_count);
        assertTrue(Backend.await(() -> badge.getVisibility() == View.VISIBLE && "2".equals(badge.getText().toString())));
        // The count follows the event_backlog_responese event: 150 is capped to "99+", and 0 hides
        // the badge.
        EventBus.getInstance().post("event_backlog_responese", 150);
        assertEquals("99+", badge.getText().toString());
        EventBus.getInstance().post("event_backlog_responese", 0);
        assertEquals(View.GONE, badge.getVisibility());
        message.getView().findViewById(R.id.backlog_layout).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("h5_web_url").contains("#/todoList"));
    }

    @Test
    public void olderOrderListShowsEitherListAndOpensTheOrder() throws Exception {
        server.addOrder(PHONE, "12.50", "2", "2", "S001");
        server.addOrder(PHONE, "8.00", "2", "5", "S001");
        // isCashList "订单明细" selects the order-detail list in expand_list; "收银订单" below selects the
        // cashier list instead.
        Intent intent = new Intent(app, FilterOrderListActivity.class).putExtra("isCashList", "订单明细").putExtra("orderType", "1");
        Activity screen = Robolectric.buildActivity(FilterOrderListActivity.class, intent).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expand_list);
        assertTrue(Backend.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1));
        // The first group's first child is clicked at flat position 1, and the detail URL it opens
        // carries orderType=1 and the shop.
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 0, false, null, list), 1, 0);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("h5_web_url").contains("&orderType=1&shopId=S001"));
        // The filter screen's answer reloads the list with the chosen pay type.
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        screen.findViewById(R.id.filtrate).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // Result code 2003 with payType "5" is the filter's answer, and it narrows the two orders
        // to one.
        shadowOf(screen).receiveResult(filter.intent, 2003, new Intent().putExtra("payType", "5"));
        assertTrue(Backend.await(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1));
        // The answer reloads the list without finishing the screen.
        assertFalse(screen.isFinishing());

        // putExtra changes the same intent object, which now asks for the cashier list.
        Activity cashier = Robolectric.buildActivity(FilterOrderListActivity.class, intent.putExtra("isCashList", "收银订单")).setup().get();
        ExpandableListView cashierList = (ExpandableListView) cashier.findViewById(R.id.cashier_order_expand_list);
        // The cashier list hides the pull-to-refresh layout.
        assertEquals(View.GONE, cashier.findViewById(R.id.srl_main_update).getVisibility());
        assertTrue(Backend.await(() -> cashierList.getExpandableListAdapter() != null && cashierList.getExpandableListAdapter().getGroupCount() == 1));
        cashierList.getExpandableListAdapter().getChildView(0, 0, false, null, cashierList).performClick();
        // Its detail URL uses orderType=0 even though the intent still carries orderType "1".
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("h5_web_url").contains("&orderType=0&shopId=S001"));
    }

    @Test
    public void deviceChooserPopupAndTrampolineAnswerAsWritten() throws Exception {
        // The device conditions are the device's state; nothing in the app writes them.
        PreferenceUtils.putString(app, "order_condition_sn",
                "{\"qrcodeBindModels\":[{\"qrcodeId\":\"Q9\",\"qrcodeName\":\"前台码\"}],\"posSn\":[\"SN-7\"]}");
        // The preference holds one QR binding and one POS serial, so the list shows two rows.
        // Clicking row 1 must answer result code 2005 with id SN-7.
        Activity devices = Robolectric.buildActivity(ChooseDeviceSNActivity.class,
                new Intent(app, ChooseDeviceSNActivity.class).putExtra("deviceId", "SN-7")).setup().get();
        android.widget.ListView list = (android.widget.ListView) devices.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(2005, shadowOf(devices).getResultCode());
        assertEquals("SN-7", shadowOf(devices).getResultIntent().getStringExtra("id"));

        Activity popup = Robolectric.buildActivity(ActivityPopupWindow.class,
                new Intent(app, ActivityPopupWindow.class).putExtra("erro", "暂无客户经理")).setup().get();
        // With no sales manager, that button shows the erro extra as a toast, while the service
        // button dials a fixed number.
        popup.findViewById(R.id.call_salesManager).performClick();
        assertEquals("暂无客户经理", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.call_kefu).performClick();
        assertEquals("tel:400 000 0000", shadowOf(app).getNextStartedActivity().getData().toString());

        // JumpActivity finishes during create.
        assertTrue(Robolectric.buildActivity(JumpActivity.class).create().get().isFinishing());
    }

    @Test
    public void serviceAdjustmentIsAskedUntilConfirmed() throws Exception {
        // A main screen for this new account shows the service adjustment notice as a dialog.
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The notice's agreement links open their pages of the offline module.
        TextView notice = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
        // The notice is rendered from HTML, so no raw anchor tags remain and the links become
        // three ClickableSpans.
        assertFalse(notice.getText().toString().contains("<a"));
        android.text.Spanned text = (android.text.Spanned) notice.getText();
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(3, links.length);
        links[0].onClick(notice);
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("h5_web_url").contains("vuepages/index.html#/ServiceAdjustmentAgreement?"));
        // Confirming sends app/moveKoubei/confirm.do. A later main screen then stores "1" under
        // string_movekoubei, which is read with "0" as the default.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(Backend.await(() -> !server.received("app/moveKoubei/confirm.do").isEmpty()));
        Robolectric.buildActivity(MainActivity.class).setup().visible();
        assertTrue(Backend.await(() -> "1".equals(PreferenceUtils.getString(app, "string_movekoubei", "0"))));
    }

    @Test
    public void tabsSwitchAndTheUserTabShowsTheEmployee() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        main.findViewById(R.id.tv_main_user).performClick();
        // Called with a condition that already holds, and its result is not checked; it only lets
        // the tab switch settle before the fragments are looked up.
        Backend.await(() -> true);
        UserFragment user = (UserFragment) shown(main, UserFragment.class);
        assertFalse(user.isHidden());
        // Switching tabs hides the order fragment rather than removing it, so shown still finds
        // it.
        assertTrue(shown(main, OrderFragment.class).isHidden());
        assertTrue(Backend.await(() -> text(main, R.id.tv_my_job).contains("孙七")));
        // With PHONE 13700001234 the screen must show 137****1234: the first three digits, four
        // stars, then substring(7), the last four.
        assertTrue(text(main, R.id.tv_my_phone).contains("137****" + PHONE.substring(7)));
        main.findViewById(R.id.cl_yybb).performClick();
        // The cl_yybb row opens SettingsActivity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderTabListsTheServersOrdersByDay() throws Exception {
        // Both orders fall into one day group. One shows the paid state label and the other the
        // failed one; a set is compared so the children's order does not matter.
        server.addOrder(PHONE, "12.50", "2", "2", "S001");
        server.addOrder(PHONE, "8.00", "3", "5", "S002");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainActivity main = screen.get();
        main.findViewById(R.id.tv_main_order).performClick();
        OrderFragment orders = (OrderFragment) shown(main, OrderFragment.class);
        ExpandableListView list = (ExpandableListView) orders.getView().findViewById(R.id.expand_list);
        assertTrue(Backend.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
        java.util.Set<String> states = new java.util.HashSet<>();
        for (int child = 0; child < 2; child++) {
            states.add(((TextView) list.getExpandableListAdapter().getChildView(0, child, false, null, list)
                    .findViewById(R.id.state_tv)).getText().toString());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("已收款", "收款失败")), states);
        // The filter screen's answer narrows the list to one pay type.
        orders.getView().findViewById(R.id.filtrate).performClick();
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        // Result code 2003 with payType "2" is the filter's answer that should leave one order.
        shadowOf(main).receiveResult(filter.intent, 2003, new Intent().putExtra("payType", "2"));
        // The activity passes through pause and resume before the narrowed list is awaited, unlike
        // the older order list above, which reloads directly from the result.
        screen.pause().resume();
        assertTrue(Backend.await(() -> list.getExpandableListAdapter().getGroupCount() == 1
                && list.getExpandableListAdapter().getChildrenCount(0) == 1));
    }

    @Test
    public void filterReturnsTheChosenConditionsAndShop() throws Exception {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, new Intent().putExtra("payType", "")).setup().get();
        // Feeds the shop chooser's answer directly with code 2001, the result code
        // ChooseShopActivity answers in the shop chooser test.
        filter.onActivityResult(2001, 2001, new Intent().putExtra("shopId", "S002").putExtra("shopName", "西湖店"));
        filter.findViewById(R.id.sure_tv).performClick();
        Intent result = shadowOf(filter).getResultIntent();
        // Confirming answers 2003 with the chosen shop and a non-empty start date.
        assertEquals(2003, shadowOf(filter).getResultCode());
        assertEquals("S002", result.getStringExtra("shopId"));
        assertEquals("西湖店", result.getStringExtra("shopName"));
        assertFalse(result.getStringExtra("startDate").isEmpty());
        // The date picker starts at the account's creation, kept as epoch milliseconds.
        assertTrue(Backend.await(() -> !PreferenceUtils.getString(app, "roleTime", "").isEmpty()));
        long created = Long.parseLong(PreferenceUtils.getString(app, "roleTime", ""));
        // roleTime must parse as a long within the last hour: 3600000 ms is 60 × 60 × 1000, and
        // the account was created in this test's setUp.
        assertTrue(created <= System.currentTimeMillis() && created > System.currentTimeMillis() - 3600000L);
    }

    @Test
    public void shopChooserListsSearchesAndReturnsTheShop() throws Exception {
        ChooseShopActivity choose = Robolectric.buildActivity(ChooseShopActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.expand_list);
        // The chooser loads two groups of shops from the server.
        assertTrue(Backend.await(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2));
        ((EditText) choose.findViewById(R.id.search_et)).setText("西湖");
        Backend.await(() -> true);
        list.expandGroup(0);
        // Once the search text is set, the first child of group 0 hides the all-shops row.
        assertEquals(View.GONE, list.getExpandableListAdapter().getChildView(0, 0, false, null, list)
                .findViewById(R.id.allshop_layout).getVisibility());
        // Child 1 of group 0, at flat position 2, is picked, and the chooser answers 2001 with
        // that shop's name.
        list.performItemClick(list.getExpandableListAdapter().getChildView(0, 1, false, null, list), 2, 0);
        assertEquals(2001, shadowOf(choose).getResultCode());
        assertEquals("西湖店", shadowOf(choose).getResultIntent().getStringExtra("shopName"));
    }

    @Test
    public void settingsKeepTheVoiceOptions() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        com.kyleduo.switchbutton.SwitchButton combine = (com.kyleduo.switchbutton.SwitchButton) settings.findViewById(R.id.switch_combine_order);
        combine.setChecked(true);
        // Checking the switch writes boolean_combine_order at once, without any confirm step.
        assertTrue(PreferenceUtils.getBoolean(app, "boolean_combine_order"));
        com.warkiz.widget.IndicatorSeekBar speed = (com.warkiz.widget.IndicatorSeekBar) settings.findViewById(R.id.seekbar_voice_speed);
        speed.setProgress(100);
        // The speed is stored only when tracking stops, which the test triggers by calling the
        // listener itself; progress 100 must be kept as 2 under int_voice_speed.
        shadowOf(speed).getOnSeekBarChangeListener().onStopTrackingTouch(speed);
        assertEquals(2, PreferenceUtils.getInt(app, "int_voice_speed", 0));
        // A new settings screen must not overwrite the stored speed while it sets up its seek bar.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        assertEquals(2, PreferenceUtils.getInt(app, "int_voice_speed", 0));
    }
}
