package com.yz.crossbm.network.request;

/** Asks for the state of the order a pay QR code was made for. */
public class Request_PayStatus {
    private String clientOrderId;

    public void setClientOrderId(String clientOrderId) {
        this.clientOrderId = clientOrderId;
    }
}
