/*
 * Pairs a shop id with a type string, both set through setters only, with no getters or validation
 * in the class.
 */
package com.yz.crossbm.network.request;

public class Request_SetShopPay {
    private String shopId;
    private String type;

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
