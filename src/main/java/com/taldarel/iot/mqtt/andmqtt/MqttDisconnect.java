/*
 * Disconnects the client held by AndMqtt's connection, waiting up to the quiesce timeout, which
 * stays 0 unless set.
 */
package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttDisconnect implements IMqtt {
    private long mQuiesceTimeout;

    public MqttDisconnect () {
    }

    public MqttDisconnect setQuiesceTimeout(long quiesceTimeout) {
        mQuiesceTimeout = quiesceTimeout;
        return this;
    }

    @Override
    public void execute(IMqttActionListener listener) throws MqttException {
        // The null argument is Paho's user context; the result goes to the listener.
        AndMqtt.getInstance().getMqttConnect().getClient().disconnect(mQuiesceTimeout,null,listener);
    }
}
