/*
 * Carries the order-list filters as strings between screens through Java serialisation. Every
 * field starts as "" and this class declares only getters, so a filter that was never filled reads
 * as empty rather than null.
 */
package com.yz.crossbm.module.main.entity;

import java.io.Serializable;

/**
 * The filters an order list was opened with, handed between the list and the filter screen.
 */
public class FilterParams implements Serializable {
    /**
     * An empty string stands for no filter on that field.
     */
    private String bizType = "";
    private String payType = "";
    private String orderStatus = "";
    private String orderSource = "";
    private String shopId = "";
    /**
     * The time range is kept as plain text; nothing here parses it or checks that start comes
     * before end.
     */
    private String startTime = "";
    private String endTime = "";
    private String shopName = "";
    private String operatorName = "";
    private String deviceId = "";
    private String operatorId = "";

    public String getBizType() {
        return bizType;
    }

    public String getPayType() {
        return payType;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public String getShopId() {
        return shopId;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getShopName() {
        return shopName;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOperatorId() {
        return operatorId;
    }
}
