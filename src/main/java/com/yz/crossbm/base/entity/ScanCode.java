/*
 * Write-only holder of an int error and three strings, barCode, qrCode and cardNumbe; it has
 * setters but no getters.
 */
package com.yz.crossbm.base.entity;

public class ScanCode {
    int error;
    String barCode;
    String qrCode;
    String cardNumbe;

    public void setError(int error) {
        this.error = error;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setCardNumbe(String cardNumbe) {
        this.cardNumbe = cardNumbe;
    }
}
