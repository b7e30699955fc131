/*
 * Two public string fields naming an order by its server id and its client id, assigned directly
 * with no checks.
 */
package com.yz.crossbm.network.request;

public class Request_CloseOrder {
    public String orderId;
    public String clientOrderId;
}
