/*
 * Carries one status string; the field is public, so it can also be assigned directly.
 */
package com.yz.crossbm.network.request;

public class Request_MoveKoubei {
    public String status;

    public void setStatus(String status) {
        this.status = status;
    }
}
