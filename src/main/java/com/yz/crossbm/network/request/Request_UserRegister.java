/*
 * Holds a self-registration body: setters only, with no getters, so a value cannot be read back
 * once set. Unlike the login request it is not Serializable. Fields left unset stay null.
 */
package com.yz.crossbm.network.request;

/**
 * A self-registration request (app/selfSupplier/register.do).
 */
public class Request_UserRegister {
    private String account;
    private String password;
    private String verifyCode;
    /**
     * Null unless the caller sets it.
     */
    private String invitationCode;
    /**
     * Longitude and latitude are strings, so their format is whatever the caller passes.
     */
    private String lon;
    private String lat;
    private String guid;
    private String networkType;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
