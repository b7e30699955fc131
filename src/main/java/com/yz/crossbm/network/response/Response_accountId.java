/*
 * Carries a single account id string, read through its getter.
 */
package com.yz.crossbm.network.response;

public class Response_accountId {
    String accountId;

    public String getAccountId() {
        return accountId;
    }
}
