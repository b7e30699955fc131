/*
 * A message body with an id, a type and nested data. The outer fields have setters, but Data's
 * type and content are only read, so deserialization fills them.
 */
package com.taldarel.iot.mqtt.data;

/**
 * A message on the device's command and beat topics: {id, type, data: {type, content}}.
 */
public class Payload {
    private String id;
    private String type;
    private Data data;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }
}
