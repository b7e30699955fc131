/*
 * Builds the broker connection: the setters fill the settings, prepare makes the
 * MqttAndroidClient, and execute opens the connection with those settings. prepare must run first,
 * as AndMqtt.connect does, because execute calls connect on that client. MqttPublish later reaches
 * the same client through AndMqtt.
 */
package com.taldarel.iot.mqtt.andmqtt;

import android.content.Context;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * Connects to a broker with a client id and credentials; the client it makes serves the other
 * operations.
 */
public class MqttConnect implements IMqtt {
    private String server;
    private String clientId;
    private String userName;
    private String userPassword;
    /**
     * Both values are in seconds, as Paho reads the keep-alive interval and the connection
     * timeout.
     */
    private int keepAlive = 60;
    private int timeout = 30;
    /**
     * Off by default, while cleanSession is on.
     */
    private boolean autoReconnect;
    private boolean cleanSession = true;
    /**
     * Null until prepare.
     */
    private MqttAndroidClient client;

    public MqttConnect setServer(String server) {
        this.server = server;
        return this;
    }

    public MqttConnect setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public MqttConnect setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public MqttConnect setUserPassword(String userPassword) {
        this.userPassword = userPassword;
        return this;
    }

    public MqttConnect setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
        return this;
    }

    public MqttConnect setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public MqttConnect setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        return this;
    }

    public MqttConnect setCleanSession(boolean cleanSession) {
        this.cleanSession = cleanSession;
        return this;
    }

    public MqttAndroidClient getClient() {
        return client;
    }

    /** Makes the client once, with the callback that hears the broker's messages. */
    MqttConnect prepare(Context context, MqttCallback callback) {
        // Built once per instance, so a server or clientId set after that no longer reaches the
        // client.
        if (client == null) {
            client = new MqttAndroidClient(context, server, clientId);
        }
        // Runs on every prepare, so the latest message listener replaces the one before it.
        client.setCallback(callback);
        return this;
    }

    @Override
    public void execute(IMqttActionListener listener) throws MqttException {
        // New options on each call, so settings changed between connects take effect.
        MqttConnectOptions options = new MqttConnectOptions();
        options.setCleanSession(cleanSession);
        options.setConnectionTimeout(timeout);
        options.setKeepAliveInterval(keepAlive);
        options.setAutomaticReconnect(autoReconnect);
        // Null credentials are left unset rather than sent empty.
        if (userName != null) {
            options.setUserName(userName);
        }
        if (userPassword != null) {
            options.setPassword(userPassword.toCharArray());
        }
        // Passes a null user context; the result arrives on the listener.
        client.connect(options, null, listener);
    }
}
