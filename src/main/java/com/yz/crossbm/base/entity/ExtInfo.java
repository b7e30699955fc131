/*
 * Holds extra data: a service-extension object wrapping a HUABEI_AMORTIZE list, plus an order-list
 * menu list.
 */
package com.yz.crossbm.base.entity;

import com.yz.crossbm.module.main.entity.HUABEIAMORTIZEBean;

import java.util.List;

public class ExtInfo {

    private ServiceExtBean serviceExt;

    public List<OrderListSelectMenu> getOrderListSelectMenu() {
        return orderListSelectMenu;
    }

    /**
     * This class gives no setter for this field, so it stays null unless code in the package or a
     * reflection-based mapper assigns it.
     */
    List<OrderListSelectMenu> orderListSelectMenu ;

    public ServiceExtBean getServiceExt() {
        return serviceExt;
    }

    public void setServiceExt(ServiceExtBean serviceExt) {
        this.serviceExt = serviceExt;
    }

    public static class ServiceExtBean {
        private List<HUABEIAMORTIZEBean> HUABEI_AMORTIZE;

        public List<HUABEIAMORTIZEBean> getHUABEI_AMORTIZE() {
            return HUABEI_AMORTIZE;
        }

        public void setHUABEI_AMORTIZE(List<HUABEIAMORTIZEBean> HUABEI_AMORTIZE) {
            this.HUABEI_AMORTIZE = HUABEI_AMORTIZE;
        }


    }
}
