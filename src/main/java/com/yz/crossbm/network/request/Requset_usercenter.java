/*
 * Holds one user-centre request body with four setter-only fields; a call sets just the ones it
 * needs, and the rest stay null.
 */
package com.yz.crossbm.network.request;

/**
 * A password, phone or account-binding request of the user centre.
 */
public class Requset_usercenter {
    private String phoneNum;
    private String verifyCode;
    private String password;
    private String aliUserId;

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAliUserId(String aliUserId) {
        this.aliUserId = aliUserId;
    }
}
