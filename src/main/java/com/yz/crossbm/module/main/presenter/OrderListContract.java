package com.yz.crossbm.module.main.presenter;

import com.yz.crossbm.base.activity.MessageView;
import com.yz.crossbm.module.main.adapter.OrderListAdapter;

/**
 * 订单列表契约类
 */
public class OrderListContract {
    public interface Presenter {
        OrderListAdapter getAdapter();
        /**
         * i indexes a date group in the loaded pages, j an order within that group.
         */
        void onOrderClick(int i, int j);
        /**
         * A refresh restarts at page 1. Empty filter values are left out of the request.
         */
        void loadOrders(boolean isrefresh, String payType, String orderStatus, String orderSource, String shopId, String startDate, String endDate);
    }

    public interface View2 extends MessageView {
        void setPresenter(OrderListPresenter presenter);
        void setupList();
        void setResultCount(int count);
        /**
         * Shown when the loaded list holds no date groups.
         */
        void showEmpty();
        void hideEmpty();
        void finishLoad(boolean isrefresh);
        void showLoadMore();
        void showNoMore();
    }
}
