/*
 * Holds a single type string that can only be set; the class has no getter and does no checks.
 */
package com.yz.crossbm.network.request;

public class Request_PayShopInfo {
    String type;

    public void setType(String type) {
        this.type = type;
    }
}
