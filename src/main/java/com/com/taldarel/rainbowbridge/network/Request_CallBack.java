/*
 * Serializable result of one voice broadcast playback, sent alone or in a list to the voice
 * callback endpoints. Gson writes fields directly, so the field names become the JSON keys,
 * including the package-private ones that have only setters. Most fields are write-only from
 * outside; only the begin time in both forms can be read back.
 */
package com.com.taldarel.rainbowbridge.network;

import java.io.Serializable;

public class Request_CallBack implements Serializable {
    private String beginPlayTime;
    private String endPlayTime;
    int broadcastResult;//播报结果
    String achievedTime;//播报完成时间
    String guid;//播报的数据唯一标识
    String networkType;//当前网络状态
    String orderId;//业务id
    String reason;//失败原因

    /**
     * Not transient, so Gson sends this numeric copy next to the string beginPlayTime; it stays 0
     * unless set.
     */
    private long beginPlayTimeLong; //播放开始时间 Long型
    private String broadcastTime;

    public String getBeginPlayTime() {
        return beginPlayTime;
    }

    public void setBeginPlayTime(String beginPlayTime) {
        this.beginPlayTime = beginPlayTime;
    }

    public void setEndPlayTime(String endPlayTime) {
        this.endPlayTime = endPlayTime;
    }

    /**
     * Declared mid-class but serialized like the other fields; both default to 0 when never set.
     */
    int platform;
    int firstChannel;

    public long getBeginPlayTimeLong() {
        return beginPlayTimeLong;
    }

    public void setBeginPlayTimeLong(long beginPlayTimeLong) {
        this.beginPlayTimeLong = beginPlayTimeLong;
    }

    public void setAchievedTime(String achievedTime) {
        this.achievedTime = achievedTime;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setBroadcastResult(int broadcastResult) {
        this.broadcastResult = broadcastResult;
    }

    public void setFirstChannel(int firstChannel) {
        this.firstChannel = firstChannel;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setBroadcastTime(String broadcastTime) {
        this.broadcastTime = broadcastTime;
    }
}
