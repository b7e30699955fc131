/*
 * Read-only holder of one user's details, all kept as strings: account id, affiliation and
 * affiliation name, name, role id and role name, code, shop id and shop name, mobile, and an
 * on-job status. The class declares getters only and no setters or constructor arguments, so it
 * offers no way to change a field.
 */
package com.yz.crossbm.module.main.entity;

/**
 * 用户信息
 */
public class UserInfoBean {

    private String accountId;
    private String affiliation;
    private String affiliationName;
    private String name;
    private String roleId;
    private String roleName;
    private String code;
    private String shopId;
    private String shopName;
    private String mobile;

    private String onjobStatus;

    public String getAccountId() {
        return accountId;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public String getAffiliationName() {
        return affiliationName;
    }

    public String getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOnjobStatus() {
        return onjobStatus;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }
}
