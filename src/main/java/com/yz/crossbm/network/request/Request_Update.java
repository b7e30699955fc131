/*
 * Holds longitude and latitude strings, four push ids and a serial number, each filled through its
 * own setter. No getters are declared; posSn is private, and the other fields are reachable only
 * from the same package.
 */
package com.yz.crossbm.network.request;

public class Request_Update {
    /**
     * Coordinates are kept as strings, so no numeric range or format is checked here.
     */
    String lon;
    String lat;
    String pushId;
    String getuiPushId;
    String jigPushId;

    String aliPushId;

    private String posSn;

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setGetuiPushId(String getuiPushId) {
        this.getuiPushId = getuiPushId;
    }

    public void setJigPushId(String jigPushId) {
        this.jigPushId = jigPushId;
    }

    public void setAliPushId(String aliPushId) {
        this.aliPushId = aliPushId;
    }

    public void setPosSn(String posSn) {
        this.posSn = posSn;
    }
}
