/*
 * Copies a Request_Pay into a new PayParams field by field: shop and order ids, amounts, the auth
 * code, member, voucher and activity details, table details, the remark and the instalment count.
 * Nothing is checked or converted, so nulls and empty strings pass through as they are, and the
 * source request is only read.
 */
package com.yz.crossbm.module.cashier.scanpay.helper;

import android.app.Activity;

import com.yz.crossbm.network.request.PayParams;
import com.yz.crossbm.network.request.Request_Pay;

/**
 * Makes the pay QR code request from the cashier's order.
 */
public class QrPayRequestBuilder {
    private final Activity activity;

    public QrPayRequestBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns a new object on each call. The result code and message that ScanpayPresenter sets on
     * a request are not carried over.
     */
    public PayParams build(Request_Pay pay) {
        PayParams params = new PayParams();
        params.setShopId(pay.getShopId());
        params.setOrderType(pay.getOrderType());
        params.setOrderId(pay.getOrderId());
        params.setClientOrderId(pay.getClientOrderId());
        params.setPayType(pay.getPayType());
        params.setTotalAmount(pay.getTotalAmount());
        params.setUndiscountableAmount(pay.getUndiscountableAmount());
        params.setSubPayType(pay.getSubPayType());
        params.setAuthCode(pay.getAuthCode());
        params.setVoucherId(pay.getVoucherId());
        params.setMemberCardId(pay.getMemberCardId());
        params.setMemberMobile(pay.getMemberMobile());
        // The pay password is copied as given, with no encoding here.
        params.setPayPassword(pay.getPayPassword());
        params.setTemplateId(pay.getTemplateId());
        params.setActivityId(pay.getActivityId());
        params.setRechargeAmount(pay.getRechargeAmount());
        params.setDonateAmount(pay.getDonateAmount());
        params.setReceiptAmount(pay.getReceiptAmount());
        params.setActivityQrCode(pay.getActivityQrCode());
        params.setTableNum(pay.getTableNum());
        params.setTableName(pay.getTableName());
        params.setAreaName(pay.getAreaName());
        params.setMoling(pay.getMoling());
        params.setRemark(pay.getRemark());
        params.setHbfqNum(pay.getHbfqNum());
        return params;
    }
}
