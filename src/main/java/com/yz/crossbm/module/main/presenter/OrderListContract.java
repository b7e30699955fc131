/*
 * Declares the contracts between the order list screens and OrderListPresenter, which implements
 * both presenter interfaces. One pair drives a single paged list. The other drives a screen with
 * an ordinary list and a cashier list. Both view interfaces receive the presenter through
 * setPresenter.
 */
package com.yz.crossbm.module.main.presenter;

import com.yz.crossbm.base.activity.MessageView;
import com.yz.crossbm.module.main.OrderListView;
import com.yz.crossbm.module.main.adapter.OrderListAdapter;

/**
 * 订单列表契约类
 */
public class OrderListContract {
    /**
     * Used with View2: loadOrders fetches a page, getAdapter builds the list adapter, and
     * onOrderClick opens an order by its group and child index.
     */
    public interface Presenter {
        OrderListAdapter getAdapter();
        void onOrderClick(int i, int j);
        void loadOrders(boolean isrefresh, String payType, String orderStatus, String orderSource, String shopId, String startDate, String endDate);
    }

    /**
     * Callbacks the presenter drives after a load: item count, empty state, and whether another
     * page can be loaded.
     */
    public interface View2 extends MessageView {
        void setPresenter(OrderListPresenter presenter);
        void setupList();
        void setResultCount(int count);
        void showEmpty();
        void hideEmpty();
        void finishLoad(boolean isrefresh);
        void showLoadMore();
        void showNoMore();
    }

    /** The order list screen with two lists: ordinary orders and the cashier's orders. */
    public interface OrderListContractView extends OrderListView {
        void setPresenter(OrderListPresenter presenter);
        void setAdapter();
        void setCashAdapter();
        void noMore();
        void More();
        void noData();
        void Data();
        void refreshComplete(boolean isSuccess);
        void expandGroup(int groupPosition);
        void expandGroup();
    }

    /**
     * Drives OrderListContractView; the two load methods take the same filters, but only
     * loadOrderList also takes orderType.
     */
    public interface OrderListContractPresenter {
        OrderListAdapter getOrderAdapter();
        OrderListAdapter getCashierAdapter();
        void onOrderItemClick(int groupPosition, int childPosition, boolean isCashier, String orderType);
        void loadOrderList(boolean isrefresh, String bizType, String payType, String orderStatus, String orderSource,
                           String shopId, String startTime, String endTime, String orderType, String deviceId, String operatorId);
        void loadCashierOrderList(boolean isrefresh, String bizType, String payType, String orderStatus, String orderSource,
                                  String shopId, String startTime, String endTime, String deviceId, String operatorId);
    }
}
