/*
 * Holds device connection settings, each one as a string, and exposes them only through getters;
 * with no setters, the fields are filled by code in this package or by deserialization.
 */
package com.taldarel.iot.auth;

import java.io.Serializable;

/**
 * 密钥实体类
 */
public class Auth implements Serializable {
    /**
     * The fields are package-private and unset by default, so each getter returns null until
     * something assigns its field.
     */
    String cts;
    String connect_timeout;
    String ip;
    String url;
    String userName;
    String password;
    String clientId;
    String clean_session;
    String sn;
    String keep_alive;

    public String getClientId() {
        return clientId;
    }

    public String getCts() {
        return cts;
    }

    public String getConnect_timeout() {
        return connect_timeout;
    }

    public String getIp() {
        return ip;
    }

    public String getUserName() {
        return userName;
    }

    public String getUrl() {
        return url;
    }

    public String getPassword() {
        return password;
    }

    public String getClean_session() {
        return clean_session;
    }

    public String getSn() {
        return sn;
    }

    public String getKeep_alive() {
        return keep_alive;
    }
}
