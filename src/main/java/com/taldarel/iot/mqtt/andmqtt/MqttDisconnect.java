package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.a.a.c_2;
import org.eclipse.paho.a.a.p;

public class MqttDisconnect implements IMqtt {
    /**
     * This stays 0 unless setQuiesceTimeout is called before execute.
     */
    private long mQuiesceTimeout;

    public MqttDisconnect () {
    }

    public MqttDisconnect setQuiesceTimeout(long quiesceTimeout) {
        mQuiesceTimeout = quiesceTimeout;
        return this;
    }

    @Override
    public void execute(c_2 listener) throws p {
        // The AndMqtt singleton must already hold a connection whose client is set.
        AndMqtt.getInstance().getMqttConnect().getClient().a(mQuiesceTimeout,null,listener);
    }
}
