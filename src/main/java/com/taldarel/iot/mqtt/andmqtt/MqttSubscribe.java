/*
 * Subscribes AndMqtt's current client to one topic at the chosen QoS; if they are never set, the
 * topic is null and the QoS is 0.
 */
package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;

public class MqttSubscribe implements IMqtt {

    private String mTopic;
    private int mQos;

    public MqttSubscribe setTopic(String topic) {
        mTopic = topic;
        return this;
    }

    public MqttSubscribe setQos(int qos) {
        mQos = qos;
        return this;
    }

    @Override
    public void execute(IMqttActionListener listener) throws MqttException {
        // Paho runs the subscribe asynchronously and reports to the listener; null means no user
        // context.
        AndMqtt.getInstance().getMqttConnect().getClient().subscribe(mTopic, mQos,null,listener);
    }
}
