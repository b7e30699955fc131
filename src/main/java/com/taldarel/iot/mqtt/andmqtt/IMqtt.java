/*
 * Common contract for MQTT actions that report their outcome to a Paho action listener.
 */
package com.taldarel.iot.mqtt.andmqtt;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttException;

public interface IMqtt {

    void execute(IMqttActionListener listener) throws MqttException;
}
