/*
 * Carries the result of a payment (order and trade ids, statuses, amounts, voucher and member-card
 * data, QR codes) and can be passed between Android components as a Parcelable. writeToParcel
 * flattens 22 strings in a fixed order, and the Parcel constructor reads them back in that same
 * order, so both lists must change together. Five further amount and description fields sit
 * outside that pair and live only on the object itself.
 */
package com.yz.crossbm.network.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Response_Pay implements Parcelable {

    private String memberCardAmount;
    private String memberCardId;
    private String operatorId;
    private String operatorName;
    private String orderId;
    private String orderStatus;
    private String orderType;
    private String payStatus;
    private String payTime;
    private String payType;
    private String qrCode;
    private String receiptAmount;
    private String subPayType;
    private String thirdOrderId;
    private String thirdTradeNo;
    private String totalAmount;
    private String tradeNo;
    private String voucherAmount;
    private String voucherId;
    private String voucherName;
    private String inputPayPwdNum;
    /**
     * activityQrCode has a getter but no setter, so only the Parcel constructor fills it.
     */
    private String activityQrCode;

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A Parcel holds no field
     * names, so swapping two reads, say operatorId and operatorName, would put each value in the
     * other field. This is the only declared constructor, so code outside this package and its
     * subclasses gets instances through CREATOR.
     */
    protected Response_Pay(Parcel in) {
        memberCardAmount = in.readString();
        memberCardId = in.readString();
        operatorId = in.readString();
        operatorName = in.readString();
        orderId = in.readString();
        orderStatus = in.readString();
        orderType = in.readString();
        payStatus = in.readString();
        payTime = in.readString();
        payType = in.readString();
        qrCode = in.readString();
        receiptAmount = in.readString();
        subPayType = in.readString();
        thirdOrderId = in.readString();
        thirdTradeNo = in.readString();
        totalAmount = in.readString();
        tradeNo = in.readString();
        voucherAmount = in.readString();
        voucherId = in.readString();
        voucherName = in.readString();
        inputPayPwdNum = in.readString();
        activityQrCode = in.readString();
    }

    /**
     * Android uses this static field to rebuild objects, and createFromParcel hands the Parcel to
     * the constructor above.
     */
    public static final Creator<Response_Pay> CREATOR = new Creator<Response_Pay>() {
        @Override
        public Response_Pay createFromParcel(Parcel in) {
            return new Response_Pay(in);
        }

        @Override
        public Response_Pay[] newArray(int size) {
            // Returns an array of the given length with every slot null; for example, size 3 gives
            // three null entries.
            return new Response_Pay[size];
        }
    };

    public String getMemberCardAmount() {
        return memberCardAmount;
    }

    public String getMemberCardId() {
        return memberCardId;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getReceiptAmount() {
        return receiptAmount;
    }

    public String getSubPayType() {
        return subPayType;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public String getThirdTradeNo() {
        return thirdTradeNo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getVoucherAmount() {
        return voucherAmount;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public String getVoucherName() {
        return voucherName;
    }

    /**
     * payType, totalAmount and inputPayPwdNum are the only fields with setters, so they are the
     * only ones callers can change after creation.
     */
    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getInputPayPwdNum() {
        return inputPayPwdNum;
    }

    public void setInputPayPwdNum(String inputPayPwdNum) {
        this.inputPayPwdNum = inputPayPwdNum;
    }

    public String getActivityQrCode() {
        return activityQrCode;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors, since only strings are written.
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags) {
        dest.writeString(memberCardAmount);
        dest.writeString(memberCardId);
        dest.writeString(operatorId);
        dest.writeString(operatorName);
        dest.writeString(orderId);
        dest.writeString(orderStatus);
        dest.writeString(orderType);
        dest.writeString(payStatus);
        dest.writeString(payTime);
        dest.writeString(payType);
        dest.writeString(qrCode);
        dest.writeString(receiptAmount);
        dest.writeString(subPayType);
        dest.writeString(thirdOrderId);
        dest.writeString(thirdTradeNo);
        dest.writeString(totalAmount);
        dest.writeString(tradeNo);
        dest.writeString(voucherAmount);
        dest.writeString(voucherId);
        dest.writeString(voucherName);
        dest.writeString(inputPayPwdNum);
        dest.writeString(activityQrCode);
    }

    /**
     * These five fields are neither written by writeToParcel nor read by the Parcel constructor,
     * so an object rebuilt through CREATOR has them null. No setter assigns them here.
     */
    private String discountAmount;
    private String gooodsAmount;
    private String deductionAmount;
    private String receiveAmountFromPayGate;
    private String payStatusDesc;

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getGooodsAmount() {
        return gooodsAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public String getReceiveAmountFromPayGate() {
        return receiveAmountFromPayGate;
    }

    /** Why the payment failed, in words. */
    public String getPayStatusDesc() {
        return payStatusDesc;
    }
}
