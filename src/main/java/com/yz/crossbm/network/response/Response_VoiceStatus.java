/*
 * Holds a status, a cancel-order status, a shop id and name, and a role name as strings, each
 * exposed read-only through a getter.
 */
package com.yz.crossbm.network.response;

public class Response_VoiceStatus {

    String status;
    String cancelOrderStatus;
    String shopId;
    String shopName;
    String roleName;

    public String getStatus() {
        return status;
    }

    public String getCancelOrderStatus() {
        return cancelOrderStatus;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public String getRoleName() {
        return roleName;
    }
}
