/*
 * Wraps a list of Shop objects. setShopList stores the caller's list by reference, so later
 * changes to that list show through, and null is kept as null.
 */
package com.yz.crossbm.network.request;

import com.yz.crossbm.module.settings.model.Shop;

import java.util.List;

public class Request_shopList {

    List<Shop> shopList;

    public void setShopList(List<Shop> shopList) {
        this.shopList = shopList;
    }
}
