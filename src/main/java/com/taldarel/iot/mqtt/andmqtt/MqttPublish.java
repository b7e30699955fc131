/*
 * Publishes one message on AndMqtt's current connection, so a connect must have run first.
 */
package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.nio.charset.StandardCharsets;

public class MqttPublish implements IMqtt {
    private String mTopic;
    private String mMsg;
    /**
     * QoS 0 and not retained unless set.
     */
    private int mQos;
    private boolean mRetained;

    public MqttPublish setTopic(String topic) {
        mTopic = topic;
        return this;
    }

    public MqttPublish setMsg(String msg) {
        mMsg = msg;
        return this;
    }

    public MqttPublish setQos(int qos) {
        mQos = qos;
        return this;
    }

    public MqttPublish setRetained(boolean retained) {
        mRetained = retained;
        return this;
    }

    @Override
    public void execute(IMqttActionListener listener) throws MqttException {
        // The text is sent as UTF-8 bytes. A null message or a missing connection throws here, and
        // AndMqtt.run passes that to onFailure.
        AndMqtt.getInstance().getMqttConnect().getClient()
                .publish(mTopic, mMsg.getBytes(StandardCharsets.UTF_8), mQos, mRetained, null, listener);
    }
}
