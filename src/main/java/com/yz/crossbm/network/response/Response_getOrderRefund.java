/*
 * Declares no members, so an instance carries no data at all.
 */
package com.yz.crossbm.network.response;

public class Response_getOrderRefund {
}
