/*
 * Serializable holder for two strings, hbfqNum and feeRate, with plain getters and setters;
 * HuabeiService keeps a list of these.
 */
package com.yz.crossbm.module.main.entity;

import java.io.Serializable;

public class HUABEIAMORTIZEBean implements Serializable {
    private String hbfqNum;
    private String feeRate;

    public String getHbfqNum() {
        return hbfqNum;
    }

    public void setHbfqNum(String hbfqNum) {
        this.hbfqNum = hbfqNum;
    }

    public String getFeeRate() {
        return feeRate;
    }

    public void setFeeRate(String feeRate) {
        this.feeRate = feeRate;
    }
}
