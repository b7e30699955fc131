/*
 * Keeps an MQTT session open as a started Android service, using connection settings passed in the
 * start intent. onCreate reads the stored device id and initialises the AndMqtt singleton, then
 * onStartCommand builds the connection options and connects. A successful connect subscribes to
 * "/app/<deviceId>/cmd", while a failed connect or a lost connection calls doMqttConnect again at
 * once. Each incoming JSON message that carries a type and an id is acknowledged by publishing a
 * reply to "/app/<deviceId>/beat", and its data part may be forwarded on the EventBus. The fields
 * auth, mqttConnect and deviceId are shared by these callbacks.
 */
package com.taldarel.iot.service;

import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.event.EventBus;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taldarel.iot.auth.Auth;
import com.taldarel.iot.mqtt.andmqtt.AndMqtt;
import com.taldarel.iot.mqtt.andmqtt.MqttConnect;
import com.taldarel.iot.mqtt.andmqtt.MqttDisconnect;
import com.taldarel.iot.mqtt.andmqtt.MqttPublish;
import com.taldarel.iot.mqtt.andmqtt.MqttSubscribe;
import com.taldarel.iot.mqtt.data.Payload;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class HeartBeatService extends Service {
    public static final String TAG = HeartBeatService.class.getSimpleName();
    /**
     * Built in onStartCommand and reused by every reconnect in doMqttConnect; it stays null until
     * a start intent with a readable "auth" extra arrives.
     */
    MqttConnect mqttConnect;
    Auth auth;
    /**
     * Read in onCreate, which Android runs before onStartCommand, so it is set before any topic is
     * built from it for subscribing or publishing.
     */
    String deviceId;
    MqttCallbackExtended mqttCallbackExtended = new MqttCallbackExtended() {
        /**
         * 连接建立完成
         * @param reconnect
         * @param serverURI
         */
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            Log.i("MqttLog", "-connectComplete:->连接完成" + serverURI);
        }

        /**
         * 连接断开
         * @param cause
         */
        @Override
        public void connectionLost(Throwable cause) {
            Log.i("MqttLog", "-connectionLost:->连接丢失");
            // Automatic reconnect is switched off in onStartCommand, so this call is how the
            // service gets back online, reusing the options from the last start command.
            doMqttConnect(auth);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            /**
             *  * 订阅主题之后，收到消息会调用这个方法：
             *  *
             *  */
            if (message != null) {

                // The payload bytes are decoded with the platform default charset.
                String msg = new String(message.getPayload());
                Log.i("MqttLog", "-messageArrived:->收到的消息" + msg);
                if (!TextUtils.isEmpty(msg)) {

                    Gson gson = new Gson();
                    Payload payload = null;
                    try {
                        // Malformed JSON is only logged, and payload stays null, so the message is
                        // dropped without a reply or an event.
                        payload = gson.fromJson(msg, Payload.class);
                    } catch (JsonSyntaxException e) {
                        Log.i("MqttLog", "-messageArrived:->消息格式错误" + e.getMessage());
                    }

                    if (payload != null) {
                        String type = payload.getType();
                        String id = payload.getId();
                        // The acknowledgement copies just the id and type, so a message with id
                        // "42" and type "beat" gets a reply carrying id "42" and type "beat".
                        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
                            Payload reply = new Payload();
                            reply.setId(id);
                            reply.setType(type);

                            publish(reply);
                        }
                        Payload.Data data = payload.getData();

                        // This dispatch is independent of the acknowledgement and still runs when
                        // type or id is empty. "new_order" posts an empty string, and "pay_order"
                        // forwards its content only when that content is non-empty.
                        if (data != null){
                            if ("new_order".equals(data.getType())){
                                EventBus.getInstance().post("event_voice_broadcat","");
                            }else if ("pay_order".equals(data.getType())&&!TextUtils.isEmpty(data.getContent())){
                                EventBus.getInstance().post("event_qrcode_pay", data.getContent());
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            /**
             *  发布消息成功，在这回调
             *
             */
            try {
                Log.i("MqttLog", "-deliveryComplete:->消息已送达");
            } catch (Exception e) {
                Log.i("MqttLog", "-deliveryComplete:->消息已送达" + e.toString());
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so any attempt to bind throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Handles the result of each connect attempt, so every successful reconnect subscribes again.
     */
    IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {

            //连接成功
            Log.i("MqttLog", "-onSuccess:->连接成功");
            //订阅
            subscribe();

        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            Log.i("MqttLog", "连接失败" + "exception" + exception);
            //连接失败，重连
            doMqttConnect(auth);

        }
    };

    /**
     * Registers the message callback on the singleton before each connect, and connects with the
     * mqttConnect field rather than with its parameter.
     */
    private void doMqttConnect(Auth auth) {
        AndMqtt.getInstance().setMessageListener(mqttCallbackExtended).connect(mqttConnect, iMqttActionListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("MqttLog", "-onStartCommand:->" + intent);
        // A null intent connects nothing and only reaches the default return.
        if (intent != null) {
            try {

                // A missing auth extra, or a keep_alive or connect_timeout that is not an integer,
                // throws here. The catch below logs it, and no connection is attempted.
                auth = (Auth) intent.getSerializableExtra("auth");
                // Keep-alive and timeout are parsed from strings, so "60" becomes 60. Clean
                // session is on only when the value is exactly "true".
                mqttConnect = new MqttConnect().setClientId(auth.getClientId())
                        .setUserName(auth.getUserName())
                        .setUserPassword(auth.getPassword())
                        .setKeepAlive(Integer.parseInt(auth.getKeep_alive()))
                        .setTimeout(Integer.parseInt(auth.getConnect_timeout()))
                        .setAutoReconnect(false)
                        .setCleanSession("true".equals(auth.getClean_session()))
                        .setServer(auth.getUrl());

                doMqttConnect(auth);

            } catch (Exception e) {

                Log.e("MqttLog", "123123" + e.toString());
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        /**
         * 设置uuid
         */
        deviceId = PreferenceUtils.getString(this, "STRING_GUID");
        /**
         * 初始化AndMqtt
         */
        AndMqtt.getInstance().init(this);

    }

    /**
     * 订阅主题
     */
    private void subscribe() {

        String topic = "/app/" + deviceId + "/cmd";
        Log.e("topic", "" + topic);
        // QoS 1 subscription to the per-device command topic. The string is built again here, so
        // it has to match the logged topic above.
        AndMqtt.getInstance().subscribe(new MqttSubscribe().setTopic("/app/" + deviceId + "/cmd").setQos(1), new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Log.i("MqttLog", "-onSuccess:->订阅成功");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                // A failed subscribe is only logged and never retried, so the session stays
                // connected but receives no commands.
                try {
                    Log.i("MqttLog", "-onFailure:->订阅失败" + exception.getCause());
                } catch (Exception e) {

                }
            }

        });

    }

    /**
     * 发布消息
     */
    private void publish(Payload payload) {

        // Serialises the reply with Gson and sends it at QoS 1 to the per-device beat topic, and
        // its outcome is only logged.
        AndMqtt.getInstance()
                .publish(new MqttPublish().setMsg(new Gson().toJson(payload)).setQos(1).setTopic("/app/" + deviceId + "/beat"), new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.i("MqttLog", "-onSuccess:->发布成功");
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.i("MqttLog", "-onFailure:->发布失败");
                    }
                });
    }


    @Override
    public void onDestroy() {

        // All teardown happens only while the client reports a connection.
        if (AndMqtt.getInstance().isConnect()) {

            // A quiesce timeout of 0 asks the client to disconnect without waiting for in-flight
            // work to finish.
            AndMqtt.getInstance().disConnect(new MqttDisconnect().setQuiesceTimeout(0L), new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.i("MqttLog", "(MainActivity.java:98)-onFailure:->断开连接成功");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.i("MqttLog", "(MainActivity.java:98)-onFailure:->断开连接失败");
                }
            });

            try {

                // Runs right after the disconnect is requested, without waiting for its callback,
                // and any exception from these calls is ignored.
                AndMqtt.getInstance().getMqttClient().unregisterResources();

                AndMqtt.getInstance().getMqttClient().close();
            } catch (Exception e) {

            }
            super.onDestroy();
        }

    }
}
