/*
 * Tests the H5 bridge handlers of H5BridgeActivity and H5BridgeOtherActivity. setUp sets the
 * "boolean_h5module" preference before each test. open goes through Router and Screens.openNext
 * and wraps the screen in a BridgePage. Each test then sends handler messages. It checks the reply
 * envelope (cmd, code, success, resultObject), the screen's views, the recorded activity and
 * service starts, or the javascript: URLs loaded when native events reach the page. nextStarted
 * drains the recorded activity starts.
 */
package com.yz.crossbm.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.yz.crossbm.Backend;
import com.yz.crossbm.R;
import com.yz.crossbm.Screens;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.scan.view.ScanActivity;
import com.yz.crossbm.service.APKDownLoaderService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    private Application app;
    private StandInServer server;
    private Activity screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        PreferenceUtils.putBoolean(app, "boolean_h5module", true);
    }

    private BridgePage open() throws Exception {
        Router.startWebView(app, "vuepages/index.html");
        screen = Screens.openNext("H5BridgeActivity");
        return new BridgePage(screen);
    }

    /**
     * Matches on the component class name. For an intent without a component, such as ACTION_DIAL,
     * it matches on the action instead. Every start it passes over is consumed. It returns null
     * when nothing matches.
     */
    private Intent nextStarted(String className) {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null ? i.getComponent().getClassName().equals(className) : className.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void appVersionAndUserInfoAreAnsweredInTheEnvelope() throws Exception {
        PreferenceUtils.putString(app, "sessionId", "sess-9");
        BridgePage page = open();
        JSONObject version = new JSONObject(page.call("getAppVersion", ""));
        assertEquals("getAppVersion", version.getString("cmd"));
        assertEquals("0", version.getString("code"));
        assertTrue(version.getBoolean("success"));
        assertEquals(1, version.getJSONObject("resultObject").getInt("versionCode"));
        JSONObject user = new JSONObject(page.call("getUserInfo", ""));
        assertEquals("sess-9", user.getJSONObject("resultObject").getString("sessionId"));
        // The known API name "scan" gets code "0"; the unknown "fly" gets "-1".
        assertEquals("0", new JSONObject(page.call("checkApi", "{\"apiName\":\"scan\"}")).getString("code"));
        assertEquals("-1", new JSONObject(page.call("checkApi", "{\"apiName\":\"fly\"}")).getString("code"));
    }

    @Test
    public void topBarFollowsThePageAndNativeEventsReachIt() throws Exception {
        BridgePage page = open();
        // The page has ended loading: the loading animation is gone.
        assertFalse(screen.findViewById(R.id.blinkImg).isShown());
        // send waits for no reply, so the effect is checked on the views right after it.
        page.send("setTitle", "{\"title\":\"订单详情\",\"color\":\"#ff0000\"}");
        assertEquals("订单详情", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        page.send("setOptionMenu", "{\"title\":\"分享\"}");
        page.send("showOptionMenu", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.right).getVisibility());
        screen.findViewById(R.id.right).performClick();
        // Tapping the right-hand menu makes the screen load a JavaScript trigger for the page
        // instead of acting natively.
        assertEquals("javascript:AppUtil.trigger(AppUtil.EVENTS.OPTION_MENU_EVENT);", page.lastUrl());
        page.send("hideOptionMenu", "");
        assertEquals(View.GONE, screen.findViewById(R.id.right).getVisibility());
        // The event key is posted exactly as the screen listens for it; the screen passes it to
        // the page as NEW_ORDER_EVENT.
        com.yz.crossbm.base.event.EventBus.getInstance().post("event_voice_broadcat", "");
        Backend.await(() -> true);
        assertEquals("javascript:AppUtil.trigger(AppUtil.EVENTS.NEW_ORDER_EVENT);", page.lastUrl());
        // With control set to true, the back key must reach the page as BACK_EVENT rather than
        // close the screen.
        page.send("setBackOption", "{\"control\":true}");
        screen.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals("javascript:AppUtil.trigger(AppUtil.EVENTS.BACK_EVENT);", page.lastUrl());
        page.send("pushWindow", "{\"url\":\"vuepages/index.html#/detail\",\"target\":\"local\",\"suffixParams\":\"shopId=S002\"}");
        Intent other = nextStarted(H5BridgeOtherActivity.class.getName());
        String url = other.getStringExtra("h5_web_url");
        // The new screen's address must keep the given path, carry &SDK= with the running SDK
        // level and &url=, and end with the suffixParams.
        assertTrue(url, url.contains("vuepages/index.html#/detail") && url.contains("&SDK=" + Build.VERSION.SDK_INT + "&url=")
                && url.endsWith("&shopId=S002"));
        page.send("popWindow", "");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherScreenPushesWithItsParamsOnceAndUpdatingANativePageOpensNothing() throws Exception {
        Router.startNewWebView(app, "vuepages/index.html", "其他", false);
        BridgePage page = new BridgePage(Screens.openNext("H5BridgeOtherActivity"));
        page.send("updateNativePage", "{\"page\":\"newsPage\"}");
        // updateNativePage must start no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
        page.send("pushWindow", "{\"url\":\"vuepages/index.html#/detail\",\"target\":\"local\",\"suffixParams\":\"shopId=S002\"}");
        String url = nextStarted(H5BridgeOtherActivity.class.getName()).getStringExtra("h5_web_url");
        assertTrue(url, url.contains("&SDK=" + Build.VERSION.SDK_INT + "&url=") && url.endsWith("&shopId=S002"));
    }

    @Test
    public void relayCarriesThePagesRequestToTheServer() throws Exception {
        server.addAccount("13600000001", "pw0001", "周八");
        // sessionFor gives the session of the account added just above, so the relayed requests
        // run as that employee.
        PreferenceUtils.putString(app, "sessionId", server.sessionFor("13600000001"));
        BridgePage page = open();
        JSONObject get = new JSONObject(page.call("sendHttpRequest",
                "{\"url\":\"app/employee/info.do\",\"type\":\"get\",\"data\":\"{}\",\"header\":{}}"));
        // The bridge wraps the server's own reply, so its resultObject holds a second envelope
        // whose resultObject has the data. The request's data field is itself a JSON string.
        assertEquals("周八", get.getJSONObject("resultObject").getJSONObject("resultObject").getString("name"));
        JSONObject post = new JSONObject(page.call("sendHttpRequest",
                "{\"url\":\"app/shop/queryHuabei.do\",\"type\":\"post\",\"data\":\"{\\\"shopId\\\":\\\"S001\\\"}\",\"header\":{}}"));
        assertEquals(3, post.getJSONObject("resultObject").getJSONObject("resultObject").getJSONArray("HUABEI_AMORTIZE").length());
        JSONObject logout = new JSONObject(page.call("logout", ""));
        assertEquals("0", logout.getString("code"));
        assertTrue(nextStarted(LoginActivity.class.getName()) != null);
    }

    @Test
    public void wifiListDialAndApps() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult shop = new ScanResult();
        shop.SSID = "shop";
        ScanResult cafe = new ScanResult();
        cafe.SSID = "cafe";
        // The scan has cafe, shop, cafe, and the connected network is shop. The reply must be
        // ["shop","cafe"]: cafe appears once, and shop comes ahead of it although cafe is scanned
        // first.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(cafe, shop, cafe)));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("shop");
        shadowOf(wifi).setConnectionInfo(info);
        BridgePage page = open();
        JSONArray list = new JSONObject(page.call("getNearbyWIFI", "")).getJSONArray("resultObject");
        assertEquals("[\"shop\",\"cafe\"]", list.toString());
        // dial answers code "0" and opens the dialer with a tel: address rather than placing the
        // call.
        assertEquals("0", new JSONObject(page.call("dial", "{\"mobile\":\"10086\"}")).getString("code"));
        assertEquals("tel:10086", nextStarted(Intent.ACTION_DIAL).getData().toString());
    }

    @Test
    public void scanAnswersThePageWithTheCode() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        BridgePage page = open();
        page.send("scan", "{\"title\":\"扫码\"}");
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), asked.intent.getComponent().getClassName());
        final String[] reply = new String[1];
        // Returns result code 5 with a "code" extra; the screen must pass that code on to the
        // page.
        shadowOf(screen).receiveResult(asked.intent, 5, new Intent().putExtra("code", "6920000000001"));
        Backend.await(() -> page.lastUrl().contains("6920000000001"));
        assertTrue(page.lastUrl().contains("\\\"resultObject\\\":\\\"6920000000001\\\"") || page.lastUrl().contains("6920000000001"));
    }

    @Test
    public void upgradeAndAlipayPaymentAnswerAsWritten() throws Exception {
        BridgePage page = open();
        page.send("upgradeApp", "{\"appVersion\":{\"version\":\"2.0\",\"address\":\"" + server.url() + "files/a.apk\",\"forceUpdate\":\"false\",\"description\":\"新版本\"}}");
        // upgradeApp shows a dialog; its OK button must start APKDownLoaderService with the
        // address given in appVersion.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        Intent download = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            download = i.getComponent().getClassName().equals(APKDownLoaderService.class.getName()) ? i : download;
        }
        assertEquals(server.url() + "files/a.apk", download.getStringExtra("url"));
        JSONObject pay = new JSONObject(page.call("tradePay", "{\"payType\":\"alipay\",\"orderInfo\":\"biz=1\"}"));
        // Without a preset result, the first payment answers resultStatus 6001.
        assertEquals("6001", pay.getJSONObject("resultObject").getString("resultStatus"));
        java.util.Map<String, String> paid = new java.util.HashMap<>();
        paid.put("resultStatus", "9000");
        // setNextResult sets the map that the next payment returns, so the second call must answer
        // 9000.
        PayTask.setNextResult(paid);
        assertEquals("9000", new JSONObject(page.call("tradePay", "{\"payType\":\"alipay\",\"orderInfo\":\"biz=2\"}"))
                .getJSONObject("resultObject").getString("resultStatus"));
    }

    @Test
    public void routerBuildsEachPagesAddress() throws Exception {
        PreferenceUtils.putString(app, "sessionId", "s-1");
        Router.startOrderDetail(app, "O1", "1", "S001", "2");
        assertTrue(nextStarted(H5BridgeActivity.class.getName()).getStringExtra("h5_web_url")
                .matches("file://.*/h5/vuepages/index.html#/orderDetails\\?orderId=O1&orderType=1&shopId=S001&orderStatus=2&s=s-1.*"));
        Router.startCancelVerifi(app, "S001", "总店", "1", "EV 1");
        // Query values are form-encoded: the shop name becomes percent escapes and "EV 1" becomes
        // "EV+1".
        assertTrue(nextStarted(H5BridgeActivity.class.getName()).getStringExtra("h5_web_url").contains("#/cancelVerifi?shopId=S001&shopName=%E6%80%BB%E5%BA%97&type=1&code=EV+1"));
        Router.startNewWebView(app, "https://help.example/faq", "帮助", true);
        Intent other = nextStarted(H5BridgeOtherActivity.class.getName());
        // With the last argument true, the session is added to the external address as its first
        // query parameter. The title goes in its own extra.
        assertTrue(other.getStringExtra("h5_web_url").startsWith("https://help.example/faq?s=s-1"));
        assertEquals("帮助", other.getStringExtra("title"));
    }
}
