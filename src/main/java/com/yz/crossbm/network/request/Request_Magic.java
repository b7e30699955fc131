/*
 * Holds three package-private strings, each with a plain getter and setter; nothing is validated
 * or converted.
 */
package com.yz.crossbm.network.request;

public class Request_Magic {
    String supplierMobile;

    String verifyCode;

    String mm;
    public String getSupplierMobile() {
        return supplierMobile;
    }

    public void setSupplierMobile(String supplierMobile) {
        this.supplierMobile = supplierMobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getMm() {
        return mm;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }
}
