/*
 * Holds one order's announcement data for SpeechManager: the text to speak, a suffix, the amount
 * as a string, the ID, and a channel and time that are copied into the callback record.
 * SpeechManager treats an empty ID as unreportable and compares the amount with the exact string
 * "0" when deciding on merging and suffix use.
 */
package com.yz.crossbm.resource;

/***
 * 需要语音播放的订单
 *
 */
public class SpeechOrder {

    private String orderId;
    private String playText;
    /**
     * Copied as text into the callback record's achieved time.
     */
    private long achievedTime;
    private int firstChannel ;
    private String suffix;
    /**
     * Kept as a String, so "0" and "0.00" differ in SpeechManager's checks.
     */
    private String amount;

    /**
     * 金额
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * 后缀
     */
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public int getFirstChannel() {
        return firstChannel;
    }

    public void setFirstChannel(int channel) {
        this.firstChannel = channel;
    }

    public long getAchievedTime() {
        return achievedTime;
    }

    public void setAchievedTime(long achievedTime) {
        this.achievedTime = achievedTime;
    }

    public String getPlayText() {
        return playText;
    }

    public void setPlayText(String playText) {
        this.playText = playText;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
