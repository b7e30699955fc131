/*
 * Models the shop-list reply as nested beans: a code and message, a result object holding city
 * groups, and each group's shops. Only the shop level has setters, so it is the only level that
 * code outside the class can change after the reply is built; its check and show flags and its
 * fields can be rewritten in place. The outer levels only expose their fields through getters.
 */
package com.yz.crossbm.module.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The shop list (app/order/shopList.do), grouped by city. A shop whose show flag is set is hidden by the search.
 */
public class ShopListItem {
    private String code;
    private String msg;
    private ResultObjectBean resultObject;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public static class ResultObjectBean {
        private List<PageDataBean> pageData;

        public List<PageDataBean> getPageData() {
            return pageData;
        }

        public static class PageDataBean {
            private String cityName;
            private List<ShopsBean> shops;

            public String getCityName() {
                return cityName;
            }

            public List<ShopsBean> getShops() {
                return shops;
            }

            /**
             * Only this innermost level implements Serializable; the reply, result and city-group
             * levels do not.
             */
            public static class ShopsBean implements Serializable {
                private String shopId;
                private String shopName;
                /**
                 * A per-shop boolean the caller may flip with setCheck; it starts false unless the
                 * reply sets it.
                 */
                private boolean check;
                private boolean show;
                private HuabeiService huabeiService;
                /**
                 * The getter hands back this same array rather than a copy, so changing its
                 * elements changes the shop.
                 */
                private int[] payTypes;

                public String getShopId() {
                    return shopId;
                }

                public void setShopId(String shopId) {
                    this.shopId = shopId;
                }

                public String getShopName() {
                    return shopName;
                }

                public void setShopName(String shopName) {
                    this.shopName = shopName;
                }

                public boolean isCheck() {
                    return check;
                }

                public void setCheck(boolean check) {
                    this.check = check;
                }

                public boolean isShow() {
                    return show;
                }

                public void setShow(boolean show) {
                    this.show = show;
                }

                public HuabeiService getHuabeiService() {
                    return huabeiService;
                }

                public void setHuabeiService(HuabeiService huabeiService) {
                    this.huabeiService = huabeiService;
                }

                public int[] getPayTypes() {
                    return payTypes;
                }

                public void setPayTypes(int[] payTypes) {
                    this.payTypes = payTypes;
                }

            /**
             * Makes the shop print as its name wherever it is turned into text; it returns null
             * when no name was set.
             */
            @Override
            public String toString() {
                return shopName;
            }
            }
        }
    }
}
