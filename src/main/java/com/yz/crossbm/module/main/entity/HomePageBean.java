/*
 * Read-only holder of the home page trade figures: pay amount, order count, order amount, income,
 * refund money and new member count, all kept as strings. HomeFragment casts a trade report result
 * to this type and shows payAmt, income and refundMoney.
 */
package com.yz.crossbm.module.main.entity;

public class HomePageBean {

    private String payAmt;
    private String orderCnt;
    private String orderAmt;
    private String income;
    private String refundMoney;
    private String newAddMemberAmount;

    public String getIncome() {
        return income;
    }

    public String getNewAddMemberAmount() {
        return newAddMemberAmount;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public String getOrderCnt() {
        return orderCnt;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public String getRefundMoney() {
        return refundMoney;
    }
}
