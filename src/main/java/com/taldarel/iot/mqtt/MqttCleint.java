/*
 * Builds a Paho Android MQTT client from builder settings given as strings and flags. The builder
 * collects values, build supplies the Context, and the private constructor copies and parses them
 * before init creates the client and its connect options. init opens no connection; the client and
 * conOpt are kept in fields for later use.
 */
package com.taldarel.iot.mqtt;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.android.service.MqttAndroidClient;

public class MqttCleint {
    private MqttAndroidClient client;
    private MqttConnectOptions conOpt;
    private Context context;
    private boolean canDoConnect = true;
    private String serverUrl = "";
    private String userName = "admin";
    private String passWord = "password";
    private String clientId = "";
    private int timeOut = 20;
    private int keepAliveInterval = 20;
    private boolean retained = false;
    private boolean cleanSession = false;
    private boolean autoReconnect = true;
    Builder builder;

    /**
     * Every builder value overwrites the field defaults, null included, so the initial serverUrl,
     * userName, passWord and clientId values never survive construction, and autoReconnect becomes
     * the builder's false unless it was set.
     */
    private MqttCleint(Builder builder) {
        context = builder.context;
        serverUrl = builder.serverUrl;
        userName = builder.userName;
        passWord = builder.passWord;
        clientId = builder.clientId;
        // A missing or non-numeric value keeps the default of 20; for example "30" gives 30, but
        // "abc" or null leaves 20.
        try {
            timeOut = Integer.parseInt(builder.timeOut);
        } catch (Exception ignored) {

        }
        try {
            keepAliveInterval = Integer.parseInt(builder.keepAliveInterval);
        } catch (Exception ignored) {
        }

        retained = builder.retained;
        // Only the exact, case-sensitive string "true" turns clean sessions on; "TRUE", null or
        // anything else gives false.
        cleanSession = "true".equals(builder.cleanSession);
        autoReconnect = builder.autoReconnect;

        init();
    }

    private void init() {
        client = new MqttAndroidClient(context, serverUrl,
                clientId);
        // mqttCallback is a field initializer, so it is already set by the time the constructor
        // calls init.
        client.setCallback(mqttCallback);

        conOpt = new MqttConnectOptions();
        conOpt.setCleanSession(cleanSession);
        conOpt.setConnectionTimeout(timeOut);
        conOpt.setKeepAliveInterval(keepAliveInterval);
        conOpt.setUserName(userName);
        // passWord must be non-null here, since toCharArray is called on it directly.
        conOpt.setPassword(passWord.toCharArray());
        conOpt.setAutomaticReconnect(autoReconnect);
    }

    public static final class Builder {
        private Context context;
        String serverUrl;
        String userName;
        String passWord;
        String clientId;
        String timeOut;
        String keepAliveInterval;
        String cleanSession;
        boolean retained = false;
        /**
         * Defaults to false, which replaces the enclosing class's true when the builder method is
         * not called.
         */
        private boolean autoReconnect = false;

        public Builder serverUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder userName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder passWord(String passWord) {
            this.passWord = passWord;
            return this;
        }

        public Builder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder timeOut(String timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public Builder keepAliveInterval(String keepAliveInterval) {
            this.keepAliveInterval = keepAliveInterval;
            return this;
        }

        public Builder retained(boolean retained) {
            this.retained = retained;
            return this;
        }

        public Builder autoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        public Builder cleanSession(String cleanSession) {
            this.cleanSession = cleanSession;
            return this;
        }

        /**
         * The Context is taken only at build time, and each call creates a new client from the
         * builder's current values.
         */
        public MqttCleint build(Context context) {
            this.context = context;
            return new MqttCleint(this);
        }

    }

    private MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable throwable) {

        }

        @Override
        public void messageArrived(String s, MqttMessage mqttMessage) throws Exception {
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

        }
    };


}
