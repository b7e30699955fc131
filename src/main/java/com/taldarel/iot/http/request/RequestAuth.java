/*
 * Request fields for sn authentication; both values are set only through setters.
 */
package com.taldarel.iot.http.request;

/**
 * sn码鉴权发布的参数之一
 */
public class RequestAuth {
    String sn;
    String uuid;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
