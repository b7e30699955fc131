package com.yz.crossbm.module.main.entity;

import java.util.List;

/**
 * The order conditions (app/order/getOrderCondition.do): pay types, order states and order sources to filter by.
 */
public class FilterBean {
    private List<PayTypeBean> payType;
    private List<OrderStateBean> orderState;
    private List<OrderSourceBean> orderSource;

    public List<PayTypeBean> getPayType() {
        return payType;
    }

    public List<OrderStateBean> getOrderState() {
        return orderState;
    }

    public List<OrderSourceBean> getOrderSource() {
        return orderSource;
    }


    public static class PayTypeBean {
        private String id;
        private String name;
        private boolean select;

        public PayTypeBean(String id, String name, boolean select) {
            this.id = id;
            this.name = name;
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }


    public static class OrderStateBean {
        private String id;
        private String name;
        private boolean select;

        public OrderStateBean(String id, String name, boolean select) {
            this.id = id;
            this.name = name;
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }


    public static class OrderSourceBean {
        private String id;
        private String name;
        private boolean select;

        public OrderSourceBean(String id, String name, boolean select) {
            this.id = id;
            this.name = name;
            this.select = select;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
