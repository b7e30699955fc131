/*
 * A mutable holder for order and payment values, all stored as strings and filled through setters.
 * Only shopId and remark have getters, so callers inside this class's API can read back just those
 * two.
 */
package com.yz.crossbm.network.request;

/**
 * The class declares no constructor, so the implicit no-argument one leaves every field null until
 * its setter runs.
 */
public class PayParams {
    private String orderType;
    private String orderId;
    private String clientOrderId;
    private String totalAmount;
    private String undiscountableAmount;
    private String subPayType;
    private String authCode;
    private String voucherId;
    private String memberCardId;
    private String memberMobile;
    /**
     * Held as a plain string like every other value here; the setter stores whatever it is given
     * without checks.
     */
    private String payPassword;
    private String templateId;
    private String activityId;
    private String rechargeAmount;
    private String donateAmount;
    private String payType;
    private String receiptAmount;
    private String activityQrCode;
    private String tableNum;
    private String tableName;
    private String areaName;
    /**
     * Kept as a String like the amount fields, so this class does no rounding or arithmetic, and a
     * value such as 0.50 stays exactly as the caller set it.
     */
    private String moling;
    private String shopId;
    private String remark;
    private String hbfqNum;

    /**
     * getShopId and getRemark are the only getters, which makes these two fields the only ones
     * readable through methods.
     */
    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }

    /**
     * Each setter writes only its own field, so setting payType changes nothing else, for example
     * subPayType.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setUndiscountableAmount(String undiscountableAmount) {
        this.undiscountableAmount = undiscountableAmount;
    }

    public void setSubPayType(String subPayType) {
        this.subPayType = subPayType;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public void setMemberCardId(String memberCardId) {
        this.memberCardId = memberCardId;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setRechargeAmount(String rechargeAmount) {
        this.rechargeAmount = rechargeAmount;
    }

    public void setDonateAmount(String donateAmount) {
        this.donateAmount = donateAmount;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setActivityQrCode(String activityQrCode) {
        this.activityQrCode = activityQrCode;
    }

    public void setTableNum(String tableNum) {
        this.tableNum = tableNum;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setMoling(String moling) {
        this.moling = moling;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setHbfqNum(String hbfqNum) {
        this.hbfqNum = hbfqNum;
    }
}
