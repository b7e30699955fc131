/*
 * Holds the state of one order as plain values: mostly strings, plus two booleans and a long.
 * Callers fill and read it through simple getters and setters that neither check nor convert
 * anything. Because it is Serializable, a whole instance can be placed in an Intent extra or
 * Bundle and restored on the other side as a separate copy.
 */
package com.yz.crossbm.network.request;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure, and adding,
 * removing or renaming a field makes previously serialized instances fail to deserialize.
 */
public class Request_Pay implements Serializable {
    private String orderType;//订单类型

    private String orderId;

    private String clientOrderId;//订单号

    /**
     * Like every amount in this class the total is a String, so parsing and formatting belong to
     * callers; null or empty values pass through unchanged.
     */
    private String totalAmount;//总金额

    private String undiscountableAmount;//不能打折金额
    private String subPayType;//第三方二级收款类型

    private String authCode;//支付授权码

    private String voucherId;//优惠券Id

    private String memberCardId;//会员卡ID

    private String memberMobile;//会员手机号

    /**
     * Not marked transient, so it is written out with the rest of the object whenever an instance
     * is serialized.
     */
    private String payPassword;//支付密码

    private String templateId;//配置Id

    private String activityId;//活动Id

    private String rechargeAmount;//充值总金额

    private String donateAmount;//赠送总金额

    private String receiptAmount;//到帐总金额

    private String memberCardAmount;

    private String voucherName;

    private String operatorName;
    private String payTime;

    private String activityQrCode;

    private String posSn;

    private String tableNum;//桌号
    private String tableName;//牌桌名字
    private String areaName;//区域名称
    private String moling;//抹零

    /**
     * A primitive boolean, so a new instance reports false until setInvoiceStatus runs; it cannot
     * represent an unknown state.
     */
    private boolean invoiceStatus;

    /**
     * A primitive long that reads 0 until set; the class attaches no unit to it, and any value,
     * including a negative one, is stored as given.
     */
    private long lastUpdateTime;
    /**
     * The accessors use the same spelling, setGooodsAmount and getGooodsAmount, so a rename has to
     * change all three names together.
     */
    private String gooodsAmount;
    private String from;
    /**
     * Separate from currentPayType below, and neither setter touches the other field, so the two
     * can hold different values at once.
     */
    private String payType;
    private String dealType;

    private String refundReason;
    private String refundPwd;
    private String refundFailReason;
    private String refundStatus;
    private String orderTime;
    private String orderSource;
    private String refundId; //需要退款的订单
    private String thirdNo;//订单支付第三方交易单号
    private String deductionAmount;//抵扣金额
    private String refundMoney;//退款金额
    private String orderAmount;//订单金额
    private String payBefOrAftEat;
    private String takeFoodType;//取餐方式
    private String hbfqNum;
    private String currentPayType;
    private String remark;//支付备注
    private String payResultMessage;
    private String discountAmount;//折扣金额
    private String yingShou;//应收金额
    private String shiShou;//实收金额
    private String receiveAmountFromPayGate;//通道收到的支付金额

    private String traceNo;
    private String resultCode;
    /**
     * Independent of payPassword and refundPwd; each password-like field is set and read only
     * through its own pair of methods.
     */
    private String membercardPwd;
    /**
     * Stored as a String rather than a boolean, so the values it takes are whatever callers put
     * in.
     */
    private String memberHasPwd;
    /**
     * A primitive boolean like invoiceStatus, false on a new instance until setMemberChecked(true)
     * is called.
     */
    private boolean memberChecked;
    /**
     * Distinct from resultCode; the two fields are written through separate setters and never
     * copied into each other.
     */
    private String code;
    private String shopId;
    private String cancelResultTitle;


    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getReceiveAmountFromPayGate() {
        return receiveAmountFromPayGate;
    }

    public void setReceiveAmountFromPayGate(String receiveAmountFromPayGate) {
        this.receiveAmountFromPayGate = receiveAmountFromPayGate;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public void setDeductionAmount(String deductionAmount) {
        this.deductionAmount = deductionAmount;
    }

    public String getHbfqNum() {
        return hbfqNum;
    }

    public void setHbfqNum(String hbfqNum) {
        this.hbfqNum = hbfqNum;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    public void setReceiptAmount(String receiptAmount) {
        this.receiptAmount = receiptAmount;
    }

    public void setMemberCardAmount(String memberCardAmount) {
        this.memberCardAmount = memberCardAmount;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setActivityQrCode(String activityQrCode) {
        this.activityQrCode = activityQrCode;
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

    public void setPayBefOrAftEat(String payBefOrAftEat) {
        this.payBefOrAftEat = payBefOrAftEat;
    }

    public void setTakeFoodType(String takeFoodType) {
        this.takeFoodType = takeFoodType;
    }

    public void setPosSn(String posSn) {
        this.posSn = posSn;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getClientOrderId() {
        return clientOrderId;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getUndiscountableAmount() {
        return undiscountableAmount;
    }

    public String getSubPayType() {
        return subPayType;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public String getMemberCardId() {
        return memberCardId;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public String getDonateAmount() {
        return donateAmount;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public String getMemberCardAmount() {
        return memberCardAmount;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getActivityQrCode() {
        return activityQrCode;
    }

    public String getVoucherName() {
        return voucherName;
    }

    public String getPosSn() {
        return posSn;
    }

    public String getTableNum() {
        return tableNum;
    }

    public String getTableName() {
        return tableName;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getMoling() {
        return moling;
    }

    public String getPayBefOrAftEat() {
        return payBefOrAftEat;
    }

    public String getTakeFoodType() {
        return takeFoodType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPayResultMessage() {
        return payResultMessage;
    }

    public void setPayResultMessage(String payResultMessage) {
        this.payResultMessage = payResultMessage;
    }

    public String getRemark() {
        return remark;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Boolean accessors use the is prefix, which JavaBeans-style tools read as a property named
     * memberChecked.
     */
    public boolean isMemberChecked() {
        return memberChecked;
    }

    public void setMemberChecked(boolean memberChecked) {
        this.memberChecked = memberChecked;
    }

    public String getMemberHasPwd() {
        return memberHasPwd;
    }

    public void setMemberHasPwd(String memberHasPwd) {
        this.memberHasPwd = memberHasPwd;
    }

    public String getRefundMoney() {
        return refundMoney;
    }

    public void setRefundMoney(String refundMoney) {
        this.refundMoney = refundMoney;
    }

    public String getCancelResultTitle() {
        return cancelResultTitle;
    }

    public void setCancelResultTitle(String cancelResultTitle) {
        this.cancelResultTitle = cancelResultTitle;
    }

    public String getCurrentPayType() {
        return currentPayType;
    }

    public void setCurrentPayType(String currentPayType) {
        this.currentPayType = currentPayType;
    }

    public boolean isInvoiceStatus() {
        return invoiceStatus;
    }

    public void setInvoiceStatus(boolean invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getTraceNo() {
        return traceNo;
    }

    public void setTraceNo(String traceNo) {
        this.traceNo = traceNo;
    }

    public String getMembercardPwd() {
        return membercardPwd;
    }

    public void setMembercardPwd(String membercardPwd) {
        this.membercardPwd = membercardPwd;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderSource() {
        return orderSource;
    }

    public void setOrderSource(String orderSource) {
        this.orderSource = orderSource;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundPwd() {
        return refundPwd;
    }

    public void setRefundPwd(String refundPwd) {
        this.refundPwd = refundPwd;
    }

    public String getRefundFailReason() {
        return refundFailReason;
    }

    public void setRefundFailReason(String refundFailReason) {
        this.refundFailReason = refundFailReason;
    }

    public String getRefundId() {
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    public String getThirdNo() {
        return thirdNo;
    }

    public void setThirdNo(String thirdNo) {
        this.thirdNo = thirdNo;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getYingShou() {
        return yingShou;
    }

    public void setYingShou(String yingShou) {
        this.yingShou = yingShou;
    }

    public String getShiShou() {
        return shiShou;
    }

    public void setShiShou(String shiShou) {
        this.shiShou = shiShou;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setGooodsAmount(String gooodsAmount) {
        this.gooodsAmount = gooodsAmount;
    }

    public String getGooodsAmount() {
        return gooodsAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }
}
