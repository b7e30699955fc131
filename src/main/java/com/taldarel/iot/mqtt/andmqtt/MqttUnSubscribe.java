package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.a.a.c_2;
import org.eclipse.paho.a.a.p;

public class MqttUnSubscribe implements IMqtt {
    /**
     * This stays null unless setTopic runs before execute.
     */
    private String mTopic;

    public MqttUnSubscribe setTopic(String topic) {
        mTopic = topic;
        return this;
    }

    @Override
    public void execute(c_2 listener) throws p {
        // The client is taken from the AndMqtt singleton at execute time.
        AndMqtt.getInstance().getMqttConnect().getClient().a(mTopic,null,listener);

    }
}
