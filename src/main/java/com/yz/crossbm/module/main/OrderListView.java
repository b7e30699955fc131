package com.yz.crossbm.module.main;

/**
 * Takes the clicks inside the rows of the cashier order list.
 */
public interface OrderListView {
    /**
     * isRefresh true asks for the next page; otherwise the order at groupPosition and
     * childPosition was tapped.
     */
    void layoutOnClick(Boolean isRefresh, int groupPosition, int childPosition);
}
