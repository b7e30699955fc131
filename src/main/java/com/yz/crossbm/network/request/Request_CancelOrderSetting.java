/*
 * Carries one status string, written by its only setter; no getter exists.
 */
package com.yz.crossbm.network.request;

public class Request_CancelOrderSetting {
    String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
