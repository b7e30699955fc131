/*
 * Body of the heartbeat POST; the setters fill fields that Gson sends under their own names. appId
 * is an Integer, so it stays null, and Gson leaves out null fields unless configured otherwise,
 * while handle is an int that defaults to 0 and is always sent.
 */
package com.com.taldarel.rainbowbridge.network;

public class Request_Heartbeat {
    private String deviceId;
    private Integer appId;
    private String appVersion;
    private String mobile;
    private String packageName;
    private String shopId;//门店编号
    private String manufacturer;//手机厂商
    private String hasAgent;
    /**
     * The only field with a getter, so it is the only one callers can read back.
     */
    private int handle;

    public void setHandle(int handle){
        this.handle = handle;
    }

    public int getHandle(){
        return this.handle;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setAppId(Integer appId) {
        this.appId = appId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setHasAgent(String hasAgent) {
        this.hasAgent = hasAgent;
    }
}
