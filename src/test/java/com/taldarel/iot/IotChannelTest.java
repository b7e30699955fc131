/*
 * Robolectric tests of the device channel: authentication by serial number against StandInServer,
 * the triple-DES helpers in SecureUtils, and HeartBeatService talking MQTT to the shared broker.
 * The auth helper registers the device on the server and points RequestClient at it. It then
 * parses the JSON carried in the reply's resultObject into an Auth, which the heartbeat test hands
 * to the service as its start extra.
 */
package com.taldarel.iot;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.Gson;
import com.taldarel.iot.auth.Auth;
import com.taldarel.iot.http.RequestClient;
import com.taldarel.iot.http.RequestProxy;
import com.taldarel.iot.http.response.ResponseBase;
import com.taldarel.iot.service.HeartBeatService;
import com.taldarel.iot.utils.encrypt.SecureUtils;
import com.yz.crossbm.Backend;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.PreferenceUtils;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;
import standin.Broker;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IotChannelTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device must be added to the server and Retrofit rebuilt on the server's URL before
     * doAuth, or the request goes elsewhere.
     */
    private Auth auth(String sn) throws Exception {
        StandInServer server = Backend.server(app);
        server.addDevice(sn, Broker.shared());
        RequestClient.getInstance().buildRetrofit(server.url());
        ResponseBase<String> reply = RequestProxy.doAuth(sn).toBlocking().first();
        return new Gson().fromJson(reply.getResultObject(), Auth.class);
    }

    @Test
    public void authBySerialNumberGivesTheBrokerAndCredentials() throws Exception {
        Auth auth = auth("SN-1001");
        assertEquals(Broker.shared(), auth.getUrl());
        assertEquals("dev-SN-1001", auth.getClientId());
        assertEquals("60", auth.getKeep_alive());
        // An unknown serial number is answered with code "1" and no result, not with an exception.
        ResponseBase<String> unknown = RequestProxy.doAuth("SN-none").toBlocking().first();
        assertEquals("1", unknown.getCode());
        assertEquals(null, unknown.getResultObject());
    }

    @Test
    public void tripleDesRoundTripsWithTheFirst24KeyBytes() {
        // A 27-character key: encoding uses only its first 24 bytes, the length of a triple-DES
        // key, so the 24-character prefix alone decodes it.
        String key = "0123456789abcdefghijklmnXYZ";
        String sealed = SecureUtils.encode3Des(key, "{\"userName\":\"u\"}");
        assertEquals("{\"userName\":\"u\"}", SecureUtils.decode3Des("0123456789abcdefghijklmn", sealed));
        // With a wrong key, decode returns null rather than throwing.
        assertEquals(null, SecureUtils.decode3Des("nmlkjihgfedcba9876543210", sealed));
    }

    @Test
    public void heartBeatServiceAnswersCommandsAndAnnouncesNewOrders() throws Exception {
        // The stored GUID names the MQTT topics the service uses, here /app/guid-77/beat and
        // /app/guid-77/cmd.
        PreferenceUtils.putString(app, "STRING_GUID", "guid-77");
        Auth auth = auth("SN-2002");
        // Android binds the Paho service for MqttAndroidClient.
        MqttService mqttService = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                mqttService.onBind(new Intent()));

        // Copy-on-write lists, because the MQTT callback thread and the bus add entries while the
        // test thread reads them.
        final List<String> beats = new CopyOnWriteArrayList<>();
        // A second client, logged in with the backend credentials, plays the server side: it reads
        // the device's replies on the beat topic and sends commands on the cmd topic.
        MqttClient peer = new MqttClient(Broker.shared(), "backend-peer", new MemoryPersistence());
        MqttConnectOptions backend = new MqttConnectOptions();
        backend.setUserName(Broker.BACKEND);
        backend.setPassword(Broker.BACKEND_PASSWORD.toCharArray());
        peer.connect(backend);
        peer.subscribe("/app/guid-77/beat", (topic, message) -> beats.add(new String(message.getPayload(), StandardCharsets.UTF_8)));

        final List<Event<?>> events = new CopyOnWriteArrayList<>();
        Subscription sub = EventBus.getInstance().asObservable().subscribe(events::add);
        Robolectric.buildService(HeartBeatService.class, new Intent().putExtra("auth", auth)).create().startCommand(0, 1);
        String command = "{\"id\":\"c1\",\"type\":\"cmd\",\"data\":{\"type\":\"new_order\"}}";
        // Commands are sent unretained, so one published before the service subscribes is lost.
        // The command is resent each round until a reply arrives, after which the loop only waits
        // for the bus event as well.
        assertTrue(Backend.await(() -> {
            if (beats.isEmpty()) {
                peer.publish("/app/guid-77/cmd", command.getBytes(StandardCharsets.UTF_8), 1, false);
                Thread.sleep(100);
            }
            return !beats.isEmpty() && !events.isEmpty();
        }));
        // The pay_order content is itself a JSON string, escaped once for JSON and once more for
        // Java.
        peer.publish("/app/guid-77/cmd", "{\"id\":\"c2\",\"type\":\"cmd\",\"data\":{\"type\":\"pay_order\",\"content\":\"{\\\"orderId\\\":\\\"9\\\"}\"}}"
                .getBytes(StandardCharsets.UTF_8), 1, false);
        assertTrue(Backend.await(() -> events.stream().anyMatch(e -> "event_qrcode_pay".equals(e.key))));
        sub.unsubscribe();
        peer.disconnect();
        // The reply echoes the command's id and type without its data. Only the first reply is
        // checked, since c1 may have been sent more than once.
        assertEquals("{\"id\":\"c1\",\"type\":\"cmd\"}", beats.get(0));
        // The new_order command leads to the voice broadcast event, and no other bus event comes
        // before it in this run.
        assertEquals("event_voice_broadcat", events.get(0).key);
        // The pay event carries the content string unescaped, as its value.
        assertEquals("{\"orderId\":\"9\"}", events.stream().filter(e -> "event_qrcode_pay".equals(e.key)).findFirst().get().getValue());
    }
}
