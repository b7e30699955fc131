/*
 * Loads pages of orders grouped by day from the order list API and feeds them to expandable list
 * adapters. Two flows share the paging fields pageNo and pageSize. In the first, loadOrders,
 * getAdapter and onOrderClick drive a View2. In the second, loadOrderList, loadCashierOrderList,
 * the two adapter getters and onOrderItemClick drive an OrderListContractView. A refresh resets
 * pageNo to 1 and replaces the list, while later loads append and move pageNo to the server's next
 * page. Each constructor sets only one of the view fields, and each flow calls only its own view,
 * so callers use the flow matching the constructor.
 */
package com.yz.crossbm.module.main.presenter;

import android.content.Context;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.DateUtil;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.module.main.adapter.OrderListAdapter;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.response.Response_OrderList;
import com.yz.crossbm.webview.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListPresenter implements OrderListContract.Presenter, OrderListContract.OrderListContractPresenter {
    private OrderListContract.View2 view;
    private Context context;
    private OrderListAdapter adapter;
    private int position;
    /**
     * Next page to request, kept as a string because it goes straight into the request parameters;
     * the ordinary and cashier lists use this same counter.
     */
    public String pageNo = "1";
    public String pageSize = "20";
    /**
     * Day groups shown by the order adapter; the adapter is built over this list, so it is changed
     * in place rather than replaced once the adapter exists.
     */
    private List<Response_OrderList.ResultObjectBean.PageDataBean> orders;

    /** The order list screen with the two lists; view stays null for it. */
    private OrderListContract.OrderListContractView listView;
    private OrderListAdapter cashierAdapter;
    /**
     * Created up front so loadList can clear and fill it before the cashier adapter has been asked
     * for.
     */
    private List<Response_OrderList.ResultObjectBean.PageDataBean> cashierOrders = new ArrayList<>();

    /**
     * Registers with the two-list view; the View2 field stays null here.
     */
    public OrderListPresenter(Context context, int position, OrderListContract.OrderListContractView view) {
        this.listView = view;
        this.context = context;
        this.position = position;
        view.setPresenter(this);
    }

    public OrderListPresenter(Context context, int position, OrderListContract.View2 view) {
        this.view = view;
        view.setPresenter(this);
        this.context = context;
        this.position = position;
    }

    @Override
    public void onOrderClick(int i, int j) {
        Response_OrderList.ResultObjectBean.PageDataBean.OrderListBean orderListBean = orders.get(i).getOrderList().get(j);
        LoggerHelper.info(orderListBean.getOrderNo() + "/ " + orderListBean.getOrderType() + "/ " + orderListBean.getShopId() + "/ " + orderListBean.getOrderStatus());
        Router.startOrderDetail(context, orderListBean.getOrderNo(), orderListBean.getOrderType(), orderListBean.getShopId(), orderListBean.getOrderStatus());
    }

    @Override
    public OrderListAdapter getAdapter() {
        // The first call builds the adapter over orders, creating the list if needed, and then
        // asks the view to set up its list.
        if (adapter == null) {
            synchronized (this) {
                if (orders == null) {
                    orders = new ArrayList<Response_OrderList.ResultObjectBean.PageDataBean>();
                }
                adapter = new OrderListAdapter(context, orders);
                view.setupList();
            }
        }
        return adapter;
    }

    @Override
    public void loadOrders(final boolean isrefresh, String payType, String orderStatus, String orderSource, String shopId, String startDate, String endDate) {
        // A refresh restarts paging from the first page.
        if (isrefresh) {
            pageNo = "1";
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (!StringUtil.isEmpty(payType)) {//付款方式
            params.put("payType", payType);
        }
        if (!StringUtil.isEmpty(orderStatus)) {//订单状态
            params.put("orderStatus", orderStatus);
        }
        if (!StringUtil.isEmpty(orderSource)) {//渠道code
            params.put("orderSource", orderSource);
        }
        if (!StringUtil.isEmpty(shopId)) {
            params.put("shopId", shopId);
        }
        // Missing dates fall back to DateUtil offsets -6 and 0, the same defaults that filters
        // uses.
        if (!StringUtil.isEmpty(startDate)) {
            params.put("startDate", startDate);
        } else {
            params.put("startDate", DateUtil.getDateOffset(-6));
        }
        if (!StringUtil.isEmpty(endDate)) {
            params.put("endDate", endDate);
        } else {
            params.put("endDate", DateUtil.getDateOffset(0));
        }
        try {
            // The response arrives as Response_Base and is turned into Response_OrderList by a
            // JSON round trip.
            ApiRequest.getOrderCountList(new DefaultApiCallback (){
                @Override
                public void onSuccess(Response_Base obj) {
                    view.dismissLoading();
                    try {
                        String contentStr = new Gson().toJson(obj);//先转为json string
                        Response_OrderList resOrderList = new Gson().fromJson(contentStr, Response_OrderList.class);
                        if (isrefresh) {//如果是刷新，先清空，然后添加集合
                            if (orders != null) {
                                orders.clear();
                            } else {
                                orders = new ArrayList<>();
                            }
                            orders.addAll(resOrderList.getResultObject().getPageData());
                        } else {//如果是分页，则判断一下时间，如果时间一致，则将数据合并到一个集合
                            // Pages are grouped by date. When the new page's first group has the
                            // same date as the last shown group, its orders join that group, so a
                            // day split across pages appears once. An empty orders list or an
                            // empty page has nothing to join and is added as it is.
                            if (orders.size() > 0 && resOrderList.getResultObject().getPageData().size() > 0
                                    && orders.get(orders.size() - 1).getDate().equals(resOrderList.getResultObject().getPageData().get(0).getDate())) {
                                orders.get(orders.size() - 1).getOrderList().addAll(resOrderList.getResultObject().getPageData().get(0).getOrderList());
                                resOrderList.getResultObject().getPageData().remove(0);//相当于跳过前面一条
                                orders.addAll(resOrderList.getResultObject().getPageData());
                            } else {
                                orders.addAll(resOrderList.getResultObject().getPageData());
                            }
                        }
                        // Calling getAdapter here also builds the adapter if the view has not
                        // asked for it yet.
                        getAdapter().notifyDataSetChanged();
                        // A nextPage of 0 ends paging; any other value is the page the next
                        // non-refresh load asks for.
                        if ((int)resOrderList.getResultObject().getNextPage() == 0) {
                            view.showNoMore();
                        } else {
                            pageNo = (int)resOrderList.getResultObject().getNextPage()+"";//浮点数是“0.0” 不合适，得改成整数“0”写法
                            view.showLoadMore();
                        }
                        if (orders.size() == 0) {
                            view.showEmpty();
                        } else {
                            view.hideEmpty();
                        }
                        // setResultCount gets the number of day groups, not the number of orders.
                        view.finishLoad(isrefresh);
                        view.setResultCount(orders.size());
                    } catch (Exception ex){
                        LoggerHelper.info("devuser : >>> Exception "+ ex.toString());
                    }
                }

                @Override
                public void onNeedLogin(String ret) {
                    // Stops the loading state without changing the list or pageNo.
                    view.dismissLoading();
                    view.finishLoad(isrefresh);
                }

                @Override
                public void onCompleted () {
                    // Calls the base handler first, then clears the loading state.
                    super.onCompleted();
                    view.dismissLoading();
                    LoggerHelper.info("onCompleted");
                    view.finishLoad(isrefresh);
                }

                @Override
                public void onFail(Response_Base error) {
                    // Shows the server message; the list and pageNo are unchanged, so a retry asks
                    // for the same page.
                    view.dismissLoading();
                    view.finishLoad(isrefresh);
                    view.showToastDialog(error.getMsg());
                    LoggerHelper.info("onFail" + error.getMsg());
                }
            }, params);
        } catch (Exception e) {
            // Catches failures thrown while building or sending the request; response errors come
            // through the callback instead.
            LoggerHelper.info("exception" + e.toString());
            view.dismissLoading();
            view.showToastDialog("系统异常");
        }
    }

    @Override
    public OrderListAdapter getOrderAdapter() {
        if (adapter == null) {
            if (orders == null) {
                orders = new ArrayList<>();
            }
            adapter = new OrderListAdapter(context, orders);
            listView.setAdapter();
        }
        return adapter;
    }

    @Override
    public OrderListAdapter getCashierAdapter() {
        if (cashierAdapter == null) {
            cashierAdapter = new OrderListAdapter(context, cashierOrders);
            listView.setCashAdapter();
        }
        return cashierAdapter;
    }

    @Override
    public void onOrderItemClick(int groupPosition, int childPosition, boolean isCashier, String orderType) {
        Response_OrderList.ResultObjectBean.PageDataBean.OrderListBean order =
                (isCashier ? cashierOrders : orders).get(groupPosition).getOrderList().get(childPosition);
        Router.startOrderDetail(context, order.getOrderNo(), StringUtil.isEmpty(orderType) ? order.getOrderType() : orderType,
                order.getShopId(), order.getOrderStatus());
    }

    @Override
    public void loadOrderList(boolean isrefresh, String bizType, String payType, String orderStatus, String orderSource,
                              String shopId, String startTime, String endTime, String orderType, String deviceId, String operatorId) {
        // Only the ordinary list sends orderType; otherwise both lists send the same filters.
        Map<String, String> params = filters(bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId);
        if (!StringUtil.isEmpty(orderType)) {
            params.put("orderType", orderType);
        }
        loadList(isrefresh, false, params);
    }

    @Override
    public void loadCashierOrderList(boolean isrefresh, String bizType, String payType, String orderStatus, String orderSource,
                                     String shopId, String startTime, String endTime, String deviceId, String operatorId) {
        loadList(isrefresh, true, filters(bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId));
    }

    /** The request of loadOrders, with the filters of the newer list; empty ones are left out. */
    private Map<String, String> filters(String bizType, String payType, String orderStatus, String orderSource, String shopId,
                                        String startTime, String endTime, String deviceId, String operatorId) {
        Map<String, String> params = new HashMap<>();
        // Each pair is a parameter name and its value; pairs with an empty value are skipped,
        // while startDate and endDate are always sent with defaults as in loadOrders.
        String[][] given = {{"bizType", bizType}, {"payType", payType}, {"orderStatus", orderStatus}, {"orderSource", orderSource},
                {"shopId", shopId}, {"deviceId", deviceId}, {"operatorId", operatorId}};
        for (String[] filter : given) {
            if (!StringUtil.isEmpty(filter[1])) {
                params.put(filter[0], filter[1]);
            }
        }
        params.put("startDate", StringUtil.isEmpty(startTime) ? DateUtil.getDateOffset(-6) : startTime);
        params.put("endDate", StringUtil.isEmpty(endTime) ? DateUtil.getDateOffset(0) : endTime);
        return params;
    }

    /**
     * Shared by both lists: isCashier selects the adapter, the backing list and how groups are
     * expanded; params already holds the filters and gets the paging keys here.
     */
    private void loadList(final boolean isrefresh, final boolean isCashier, Map<String, String> params) {
        if (isrefresh) {
            pageNo = "1";
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        ApiRequest.getOrderCountList(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base obj) {
                Response_OrderList page = new Gson().fromJson(new Gson().toJson(obj), Response_OrderList.class);
                List<Response_OrderList.ResultObjectBean.PageDataBean> days = page.getResultObject().getPageData();
                // Asking for the adapter first makes sure it exists and the view was told to
                // attach it before the list changes.
                OrderListAdapter shown = isCashier ? getCashierAdapter() : getOrderAdapter();
                List<Response_OrderList.ResultObjectBean.PageDataBean> list = isCashier ? cashierOrders : orders;
                if (isrefresh) {
                    // A refresh replaces the list; pageNo was already reset before the request.
                    list.clear();
                } else if (!list.isEmpty() && !days.isEmpty()
                        && list.get(list.size() - 1).getDate().equals(days.get(0).getDate())) {
                    // A day split across pages joins the day already shown.
                    list.get(list.size() - 1).getOrderList().addAll(days.remove(0).getOrderList());
                }
                // After a merge, days no longer holds the joined first group, so it is not added
                // twice. Example: shown [Mon, Tue] plus page [Tue, Wed] gives [Mon, Tue with both
                // pages' orders, Wed].
                list.addAll(days);
                shown.notifyDataSetChanged();
                // As in loadOrders, a nextPage of 0 ends paging; otherwise its integer value
                // becomes pageNo.
                if ((int) page.getResultObject().getNextPage() == 0) {
                    listView.noMore();
                } else {
                    pageNo = (int) page.getResultObject().getNextPage() + "";
                    listView.More();
                }
                if (list.isEmpty()) {
                    listView.noData();
                } else {
                    listView.Data();
                    // The cashier list uses the no-argument expandGroup, while the ordinary list
                    // opens only its first group.
                    if (isCashier) {
                        listView.expandGroup();
                    } else {
                        listView.expandGroup(0);
                    }
                }
                // Reported as success even when the list ends up empty.
                listView.refreshComplete(true);
            }

            @Override
            public void onNeedLogin(String ret) {
                // Both failure paths leave the list and pageNo unchanged.
                listView.refreshComplete(false);
            }

            @Override
            public void onFail(Response_Base error) {
                listView.refreshComplete(false);
                LoggerHelper.info("onFail" + error.getMsg());
            }
        }, params);
    }
}
