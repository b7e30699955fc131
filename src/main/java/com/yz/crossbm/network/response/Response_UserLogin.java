/*
 * Holds what a user login returns: identity, role, session, shop and region data, access and
 * function lists, and a menu description, read through getters.
 */
package com.yz.crossbm.network.response;

import com.yz.crossbm.module.main.entity.MenuInfoBean;

import java.util.List;

/**
 * 登陆返回值
 */
public class Response_UserLogin {
    String mobile;
    String rc;
    String roleName;
    String sessionId;
    /**
     * shopList, functionList and accessList are raw Lists, so their elements come out as Object
     * and callers must cast them.
     */
    List shopList;
    String shopName;
    String userId;
    String userName;
    String supplierCode;
    String routerCode;

    /**
     * mobile is the only field with a setter; every other field is assigned outside this class's
     * own methods.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRc() {
        return rc;
    }

    public String getSupplierCode() {
        return supplierCode;
    }

    public String getRouterCode() {
        return routerCode;
    }

    public List getFunctionList() {
        return functionList;
    }

    List functionList;

    public List getAccessList() {
        return accessList;
    }

    List accessList;

    public String getMobile() {
        return mobile;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List getShopList() {
        return shopList;
    }

    public String getShopName() {
        return shopName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * This is a primitive boolean, so it reads false, not null, when it is never assigned.
     */
    boolean verificationFlag;
    String shopId;
    String regionName;
    MenuInfoBean menuInfo;

    /** True when the account must confirm an SMS code before it may sign in. */
    public boolean isVerificationFlag() {
        return verificationFlag;
    }

    public String getShopId() {
        return shopId;
    }

    public String getRegionName() {
        return regionName;
    }

    public MenuInfoBean getMenuInfo() {
        return menuInfo;
    }
}
