/*
 * Keeps one shared MqttConnect and routes connect, subscribe, publish and disconnect through run,
 * which turns a thrown error into the listener's onFailure. init must come first, because connect
 * hands its stored context to MqttConnect.prepare. setMessageListener must come before connect for
 * the listener to reach the client.
 */
package com.taldarel.iot.mqtt.andmqtt;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * The app's one MQTT connection: connect once, then subscribe, publish and disconnect on it. A
 * failing operation reports to its listener's onFailure.
 */
public class AndMqtt {
    /**
     * Eager single instance; getInstance always returns it.
     */
    private static final AndMqtt INSTANCE = new AndMqtt();
    private Context context;
    private MqttCallbackExtended messageListener;
    private MqttConnect mqttConnect;

    public static AndMqtt getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeps only the application context, never the one passed in.
        this.context = context.getApplicationContext();
    }

    public AndMqtt setMessageListener(MqttCallbackExtended listener) {
        messageListener = listener;
        return this;
    }

    public MqttConnect getMqttConnect() {
        return mqttConnect;
    }

    public MqttAndroidClient getMqttClient() {
        // Null until the first connect.
        return mqttConnect == null ? null : mqttConnect.getClient();
    }

    public boolean isConnect() {
        MqttAndroidClient client = getMqttClient();
        try {
            return client != null && client.isConnected();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void connect(MqttConnect connect, IMqttActionListener listener) {
        // The same MqttConnect keeps its client across calls; a new MqttConnect builds a new
        // client.
        mqttConnect = connect.prepare(context, messageListener);
        run(connect, listener);
    }

    public void subscribe(MqttSubscribe subscribe, IMqttActionListener listener) {
        run(subscribe, listener);
    }

    public void publish(MqttPublish publish, IMqttActionListener listener) {
        run(publish, listener);
    }

    public void disConnect(MqttDisconnect disconnect, IMqttActionListener listener) {
        run(disconnect, listener);
    }

    private void run(IMqtt operation, IMqttActionListener listener) {
        try {
            operation.execute(listener);
        } catch (MqttException | RuntimeException e) {
            // Errors thrown at once reach the listener with a null token, so the listener must not
            // be null.
            listener.onFailure(null, e);
        }
    }
}
