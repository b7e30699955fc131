package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.a.a.c_2;
import org.eclipse.paho.a.a.p;

public interface IMqtt {

    /**
     * Each implementation runs one call on the client held by AndMqtt and passes listener through.
     */
    void execute(c_2 listener) throws p;
}
