/*
 * Read-only holder of an account id and creation time, both kept as strings and exposed through
 * getters only.
 */
package com.yz.crossbm.module.main.entity;

public class AccountInfoBean {

    private String createTime;
    private String accountId;

    public String getAccountId() {
        return accountId;
    }

    public String getCreateTime() {
        return createTime;
    }
}
