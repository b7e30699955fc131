/*
 * Models one page of the order list as nested read-only beans: code and message, then a result
 * with day groups, each holding a date, a count and that day's orders, plus the next page number.
 * No level has setters, so code outside the class can only read it.
 */
package com.yz.crossbm.network.response;

import java.util.List;

/**
 * A page of the order list (app/order/getOrderCountList.do): orders grouped by day, and the next page number (0 at the end).
 */
public class Response_OrderList {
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
        /**
         * Held as a double, so a page number of 3 reads as 3.0; joining it into a string gives
         * "3.0", not "3".
         */
        private double nextPage;

        public List<PageDataBean> getPageData() {
            return pageData;
        }

        public double getNextPage() {
            return nextPage;
        }

        public static class PageDataBean {
            private String date;
            /**
             * Taken from the reply as given; nothing here derives it from the size of orderList.
             */
            private int count;
            private List<OrderListBean> orderList;

            public String getDate() {
                return date;
            }

            public int getCount() {
                return count;
            }

            public List<OrderListBean> getOrderList() {
                return orderList;
            }

            public static class OrderListBean {
                private String orderNo;
                private String orderType;
                private String shopId;
                private String orderStatus;
                private String shopName;
                private String tradeDate;
                /**
                 * The amount stays text, so summing or comparing amounts needs a parse first.
                 */
                private String receiveMoney;
                /**
                 * Kept as a string code from the reply; nothing here maps it to a pay method.
                 */
                private String payType;

                public String getOrderNo() {
                    return orderNo;
                }

                public String getOrderType() {
                    return orderType;
                }

                public String getShopId() {
                    return shopId;
                }

                public String getOrderStatus() {
                    return orderStatus;
                }

                public String getShopName() {
                    return shopName;
                }

                public String getTradeDate() {
                    return tradeDate;
                }

                public String getReceiveMoney() {
                    return receiveMoney;
                }

                public String getPayType() {
                    return payType;
                }
            }
        }
    }
}
