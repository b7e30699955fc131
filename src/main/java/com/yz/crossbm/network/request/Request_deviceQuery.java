/*
 * A device type and an array of shop ids as public fields; an assigned array is kept by reference,
 * so later edits by the caller show through.
 */
package com.yz.crossbm.network.request;

public class Request_deviceQuery {
    public String deviceType;
    public String[] shopIdList;
}
