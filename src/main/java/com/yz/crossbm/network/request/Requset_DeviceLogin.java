/*
 * Gathers device and app details into one Serializable object filled through setters: versions,
 * IMEI, location, network type, push ids, model, guid and a module map. type and platform start as
 * "1" and keep that value unless their setters run, while every other field starts null. No
 * getters are declared.
 */
package com.yz.crossbm.network.request;

import java.io.Serializable;
import java.util.Map;

/**
 * Java serialization of this object succeeds only if every field value is serializable too,
 * including the Map passed to setH5Module.
 */
public class Requset_DeviceLogin implements Serializable {

    String appVersion;
    String hotfixVersion;
    String imei;
    String lat;
    String lon;
    String networkType;
    String pushId;
    String sysVersion;
    /**
     * firstTime is a plain string like the rest; nothing here parses or checks its format.
     */
    String firstTime;
    String deviceModel;
    String guid;
    String type = "1";
    String platform = "1";

    public void setFirstTime(String firstTime) {
        this.firstTime = firstTime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }


    private String getuiPushId;
    private String jigPushId;

    String aliPushId;

    public void setGetuiPushId(String getuiPushId) {
        this.getuiPushId = getuiPushId;
    }

    public void setJigPushId(String jigPushId) {
        this.jigPushId = jigPushId;
    }

    public void setAliPushId(String aliPushId) {
        this.aliPushId = aliPushId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setHotfixVersion(String hotfixVersion) {
        this.hotfixVersion = hotfixVersion;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    Map<String, String> h5Module;

    public void setH5Module(Map<String, String> h5Module) {
        this.h5Module = h5Module;
    }


    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

}
