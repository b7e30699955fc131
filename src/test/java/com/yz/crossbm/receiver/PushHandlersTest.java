/*
 * Exercises the push handlers: Getui client-id registration, transmitted payment messages that are
 * announced and receipted, queued voice orders, paid and cancelled order lists kept in
 * preferences, and JPush registration. Pushes are delivered by building DemoIntentService with an
 * intent and starting it. Spoken orders lead to CallBackService being started with a serialized
 * list of receipts. The tests read that list from the queue of started services and, in one test,
 * run the service so that it posts to the server. setUp also clears the speech singleton's state.
 */
package com.yz.crossbm.receiver;

import android.app.Application;
import android.content.Intent;

import com.com.taldarel.rainbowbridge.CallBackService;
import com.com.taldarel.rainbowbridge.network.Request_CallBack;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.yz.crossbm.Backend;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.resource.SpeechManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import rx.Subscription;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushHandlersTest {
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = Backend.server(app);
        // The speech manager outlives each test; orders of an earlier test that the looper never
        // finished would still hold it.
        java.lang.reflect.Field speaking = SpeechManager.class.getDeclaredField("speaking");
        java.lang.reflect.Field pending = SpeechManager.class.getDeclaredField("pendingOrders");
        speaking.setAccessible(true);
        pending.setAccessible(true);
        speaking.set(SpeechManager.getInstance(app), false);
        ((List<?>) pending.get(SpeechManager.getInstance(app))).clear();
    }

    /**
     * Each call builds a fresh service instance, so anything carried between deliveries lives
     * outside the service, for example in preferences.
     */
    private void deliver(Intent intent) {
        Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void getuiClientIdIsStoredAndUploaded() throws Exception {
        PushManager.getInstance().registerPushIntentService(app, DemoIntentService.class);
        PushManager.getInstance().initialize(app, DemoPushService.class);
        Intent intent;
        // Discards started services until the client-id intent. The empty body only drains the
        // queue. If none is found, intent is null and deliver fails.
        while ((intent = shadowOf(app).getNextStartedService()) != null
                && !GTIntentService.ACTION_CLIENT_ID.equals(intent.getAction())) {
        }
        deliver(intent);
        final String cid = intent.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        // The client id is stored under getuiPushId and then sent in a device update body. The
        // upload is awaited because it goes out asynchronously.
        assertEquals(cid, PreferenceUtils.getString(app, "getuiPushId", ""));
        assertTrue(Backend.await(() -> server.received("app/device/update.do").stream()
                .anyMatch(body -> body.contains("\"getuiPushId\":\"" + cid + "\""))));
    }

    @Test
    public void transmittedOrderIsSpokenOnceAnnouncedAndReceipted() throws Exception {
        final List<String> events = new ArrayList<>();
        Subscription sub = EventBus.getInstance().asObservable().subscribe(e -> events.add(e.key));
        // payStatus "1" puts the id into the paid list pre_string_orders, as the assertion below
        // shows.
        String payload = "{\"id\":90417,\"msg\":\"收款12.50元\",\"payStatus\":\"1\",\"ChineseChars\":\"\"}";
        Intent transmit = new Intent(app, DemoIntentService.class).setAction(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, payload.getBytes(StandardCharsets.UTF_8));
        deliver(transmit);
        // The second delivery finds 90417 already in the paid list, so only one announcement event
        // is posted.
        deliver(transmit);
        sub.unsubscribe();
        assertEquals(1, events.size());
        assertEquals("event_voice_broadcat", events.get(0));
        assertEquals("90417", PreferenceUtils.getString(app, "pre_string_orders", ""));

        // When the engine reports completion, the receipt goes to CallBackService.
        Intent receipt = null;
        // Polls for up to five seconds, running pending work on each turn, until CallBackService
        // is started. Other started services are dropped. If the time runs out, receipt stays null
        // and the next read throws.
        long end = System.currentTimeMillis() + 5000;
        while (receipt == null && System.currentTimeMillis() < end) {
            Backend.await(() -> true);
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(CallBackService.class.getName())) {
                receipt = next;
            }
        }
        @SuppressWarnings("unchecked")
        List<Request_CallBack> list = (List<Request_CallBack>) receipt.getSerializableExtra("speechCallbackList");
        assertEquals(1, list.size());
        // Counting the bodies first lets the test pick out the one this receipt produced, at index
        // before.
        int before = server.received("boss/push/batchCallBack.do").size();
        Robolectric.buildService(CallBackService.class, receipt).create().startCommand(0, 1);
        assertTrue(Backend.await(() -> server.received("boss/push/batchCallBack.do").size() > before));
        String sent = server.received("boss/push/batchCallBack.do").get(before);
        // broadcastResult 2 marks a completed announcement. The engine-error case further down
        // reports 3.
        assertTrue(sent, sent.contains("\"orderId\":\"90417\"") && sent.contains("\"broadcastResult\":2"));
    }

    @Test
    public void ordersPushedTogetherAreSpokenInTurnAndEachReceipted() throws Exception {
        PushHelper.queueVoiceOrder(app, "70001", "收款1元", 3, "1", "");
        PushHelper.queueVoiceOrder(app, "70002", "收款2元", 3, "1", "");
        // Both orders are receipted with result 2 in queue order, so the second waited for the
        // first to finish.
        assertEquals(java.util.Arrays.asList("70001:2", "70002:2"), receipts(2));
        // An engine error (its model files gone) reports the order as failed and lets the next one play.
        java.lang.reflect.Field resource = SpeechManager.class.getDeclaredField("offlineResource");
        resource.setAccessible(true);
        Object offline = resource.get(SpeechManager.getInstance(app));
        for (String path : new String[]{"getFrontendPath", "getBackendPath"}) {
            // The two model paths are read through getters looked up by name, then deleted.
            new java.io.File((String) offline.getClass().getMethod(path).invoke(offline)).delete();
        }
        PushHelper.queueVoiceOrder(app, "70003", "收款3元", 3, "1", "");
        PushHelper.queueVoiceOrder(app, "70004", "收款4元", 3, "1", "");
        // Only 70003 fails, with 3, while 70004 still reports 2.
        assertEquals(java.util.Arrays.asList("70003:3", "70004:2"), receipts(2));
    }

    /** "orderId:broadcastResult" of each receipt sent to CallBackService, until there are count. */
    private List<String> receipts(int count) throws Exception {
        // On each pass, all started services are drained and only CallBackService intents are
        // kept; each one may carry several receipts. After five seconds it returns whatever it
        // has, and the caller's list comparison fails if the list is short.
        List<String> receipted = new ArrayList<>();
        long end = System.currentTimeMillis() + 5000;
        while (receipted.size() < count && System.currentTimeMillis() < end) {
            Backend.await(() -> true);
            for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent().getClassName().equals(CallBackService.class.getName())) {
                    @SuppressWarnings("unchecked")
                    List<Request_CallBack> list = (List<Request_CallBack>) next.getSerializableExtra("speechCallbackList");
                    for (Request_CallBack callBack : list) {
                        // The fields are read from Gson's JSON tree, so the keys are the
                        // serialized names orderId and broadcastResult.
                        com.google.gson.JsonObject json = new com.google.gson.Gson().toJsonTree(callBack).getAsJsonObject();
                        receipted.add(json.get("orderId").getAsString() + ":" + json.get("broadcastResult").getAsInt());
                    }
                }
            }
        }
        return receipted;
    }

    @Test
    public void cancelledOrdersAreDeduplicatedApartFromPaidOnes() {
        PushHelper.queueVoiceOrder(app, "3120", "撤销", 3, "0", "已撤销");
        PushHelper.queueVoiceOrder(app, "12", "收款", 3, "1", "");
        // With payStatus "0", the order is recorded in pre_string_cancel_orders instead of the
        // paid list.
        assertEquals("3120", PreferenceUtils.getString(app, "pre_string_cancel_orders", ""));
        // "12" is a part of "3120", but that list holds cancelled orders only.
        assertEquals("12", PreferenceUtils.getString(app, "pre_string_orders", ""));
        // Fills the paid list with the 100 ids a0 to a99.
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            ids.append(i == 0 ? "" : ",").append("a").append(i);
        }
        PreferenceUtils.putString(app, "pre_string_orders", ids.toString());
        PushHelper.queueVoiceOrder(app, "b7", "收款", 3, "1", "");
        String kept = PreferenceUtils.getString(app, "pre_string_orders", "");
        // Adding b7 to a list of 100 drops the oldest id, a0, and appends b7 at the end, so the
        // count stays at 100.
        assertEquals(100, kept.split(",").length);
        assertFalse(kept.startsWith("a0,"));
        assertTrue(kept.endsWith(",b7"));
    }

    @Test
    public void malformedTransmissionIsDropped() {
        deliver(new Intent(app, DemoIntentService.class).setAction(GTIntentService.ACTION_TRANSMIT)
                .putExtra(GTIntentService.EXTRA_PAYLOAD, "{\"msg\":\"no id\"}".getBytes(StandardCharsets.UTF_8)));
        // A payload with no id adds nothing, so the paid list keeps its empty default.
        assertEquals("", PreferenceUtils.getString(app, "pre_string_orders", ""));
    }

    @Test
    public void jpushRegistrationReachesItsReceiver() throws Exception {
        JPushInterface.init(app);
        Backend.await(() -> true);
        Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID).addCategory(app.getPackageName());
        // Exactly one receiver has to match the registration action with this package as its
        // category.
        assertEquals(1, shadowOf(app).getReceiversForIntent(registration).size());
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        // The message intent is handed straight to the receiver; the test passes as long as
        // onReceive does not throw.
        new JiGuangService().onReceive(app, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "hello"));
    }
}
