/*
 * Holds the three lists of conditions an order list can be filtered by. Each entry is an id, a
 * display name and a selected flag that the screen can flip. The three subclasses add nothing to
 * ConditionBean beyond giving each list its own element type. The getters hand out the stored
 * lists themselves, so callers share them.
 */
package com.yz.crossbm.module.main.entity;

import java.util.List;

/**
 * The order conditions (app/order/getOrderCondition.do): pay types, order states and order sources to filter by.
 */
public class FilterBean {
    /**
     * Nothing here initialises these or sets them, so they stay null unless a deserialiser fills
     * them.
     */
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


    /** One condition to choose: its id, its name and whether it is chosen. */
    public static class ConditionBean {
        private String id;
        private String name;
        private boolean select;

        /**
         * The initial selection is given at construction, and setSelect can change it later.
         */
        public ConditionBean(String id, String name, boolean select) {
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

        /**
         * Only the selection can be changed through this class; id and name are fixed by the
         * constructor.
         */
        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    public static class PayTypeBean extends ConditionBean {
        public PayTypeBean(String id, String name, boolean select) {
            super(id, name, select);
        }
    }

    public static class OrderStateBean extends ConditionBean {
        public OrderStateBean(String id, String name, boolean select) {
            super(id, name, select);
        }
    }

    public static class OrderSourceBean extends ConditionBean {
        public OrderSourceBean(String id, String name, boolean select) {
            super(id, name, select);
        }
    }
}
