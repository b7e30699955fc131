/*
 * Holds a single status string written through its setter; the class offers no getter and performs
 * no checks.
 */
package com.yz.crossbm.network.request;

public class Request_Status {
    String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
