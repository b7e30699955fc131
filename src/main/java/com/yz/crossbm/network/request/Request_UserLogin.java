/*
 * Holds one request body for login, binding or code requests: the caller sets only the fields its
 * call needs, and the rest stay null. Only the account has a getter, so once set every other field
 * is write-only from code that uses this class.
 */
package com.yz.crossbm.network.request;

import java.io.Serializable;

/**
 * A login, bind or register-code request; Gson sends each set field under its own name.
 */
public class Request_UserLogin implements Serializable {
    /**
     * The one field a caller can read back after setting it.
     */
    private String account;
    private String password;
    private String mobile;
    private String phoneNum;
    private String verifyCode;
    private String mm;
    private String aliUserId;
    /**
     * Coordinates are kept as text; whatever string the caller sets is sent unchanged.
     */
    private String lat;
    private String lon;
    /**
     * Set by the caller as text, like the other fields.
     */
    private String networkType;
    private String type;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setType(String type) {
        this.type = type;
    }
}
