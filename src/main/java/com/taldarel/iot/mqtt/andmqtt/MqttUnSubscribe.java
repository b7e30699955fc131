/*
 * Unsubscribes AndMqtt's current client from the one topic given to setTopic, reporting through
 * the given listener.
 */
package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttUnSubscribe implements IMqtt {
    private String mTopic;

    public MqttUnSubscribe setTopic(String topic) {
        mTopic = topic;
        return this;
    }

    @Override
    public void execute(IMqttActionListener listener) throws MqttException {
        // The topic stays null if setTopic was never called; null is the user context.
        AndMqtt.getInstance().getMqttConnect().getClient().unsubscribe(mTopic,null,listener);

    }
}
