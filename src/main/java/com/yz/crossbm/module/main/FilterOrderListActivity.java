/*
 * Shows an order list filtered by criteria passed in from the launching screen, in one of two
 * modes chosen by the title string in the intent extras: cashier orders or regular orders.
 * onCreate copies the title, order type and a serialized FilterParams into string fields, wires
 * pull-to-refresh and load-more on both refresh layouts to the presenter, shows only the layout
 * for the current mode and starts the first load. The view callbacks (noMore, More, noData, Data,
 * refreshComplete, setAdapter, setCashAdapter, expandGroup) update paging state, empty state and
 * the two expandable lists. The filter icon opens FilterActivity, and a result code of 2003
 * replaces the filter fields and reloads from the first page.
 */
package com.yz.crossbm.module.main;

import com.yz.crossbm.base.util.LoggerHelper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.module.main.adapter.OrderListAdapter;
import com.yz.crossbm.module.main.presenter.OrderListContract;
import com.yz.crossbm.module.main.presenter.OrderListPresenter;
import com.yz.crossbm.module.main.entity.FilterParams;

public class FilterOrderListActivity extends BaseActivity implements OrderListView, OrderListContract.OrderListContractView {
    public SmartRefreshLayout srl_main_update;
    ExpandableListView orderExpandList;
    LinearLayout noDataLayout;
    ImageView filterButton;

    /**
     * Created in onCreate with this activity as its view; setPresenter can replace it later.
     */
    private OrderListContract.OrderListContractPresenter presenter;
    private OrderListAdapter orderAdapter;
    private TextView newDataHint;
    private ExpandableListView cashierExpandList;
    private TextView titleOrderType;
    private String pageTitle;
    private FilterParams filterParams;
    private SmartRefreshLayout cashierRefreshLayout;
    private TextView mBack;
    /**
     * All filter fields start as empty strings and keep that value unless FilterParams or a filter
     * result overwrites them.
     */
    private String bizType = "";//业务类型
    private String orderType = "";//订单类型
    private String payType = "";//支付类型
    private String orderStatus = "";//支付状态
    private String orderSource = "";//订单来源
    private String shopId = "";//门店id
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间
    private String shopName = "";//门店名称
    private String deviceId = "";//设备号
    private String operatorId = "";//操作员ID
    private String deviceIdBackup = "";
    private String operatorName = "";//操作员名称


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_order_list);

        // Gives the status bar a transparent base tinted with the blue color, light status bar
        // text, and content fitted below the system windows.
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarColor(R.color.color_0a8dfe)
                .statusBarDarkFont(false, 0.01f)
                .flymeOSStatusBarFontColor(R.color.color_333333)
                .fitsSystemWindows(true)
                .supportActionBar(false)
                .addTag("tag").getTag("tag")
                .init();

        filterButton = findViewById(R.id.filtrate);
        titleOrderType = findViewById(R.id.title_order_type);
        mBack = findViewById(R.id.top_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Assumes the launching intent carries extras; a null bundle would throw on the next line.
        Bundle bundle = getIntent().getExtras();
        pageTitle = bundle.getString("isCashList");
        orderType = bundle.getString("orderType");

        //筛选字段
        filterParams = (FilterParams) bundle.getSerializable("filterParams");

        // Without FilterParams every filter stays an empty string, so the first load is unfiltered
        // apart from orderType.
        if (null != filterParams) {
            bizType = filterParams.getBizType();
            payType = filterParams.getPayType();
            orderStatus = filterParams.getOrderStatus();
            orderSource = filterParams.getOrderSource();
            shopId = filterParams.getShopId();
            startTime = filterParams.getStartTime();
            endTime = filterParams.getEndTime();
            shopName = filterParams.getShopName();
            operatorName = filterParams.getOperatorName();
            deviceId = filterParams.getDeviceId();
            operatorId = filterParams.getOperatorId();
            deviceIdBackup = filterParams.getDeviceId();
        }
        // The mode checks in the callbacks read this view's text, while onCreate and
        // onActivityResult compare pageTitle, so the two must hold the same value for both checks
        // to agree.
        titleOrderType.setText(pageTitle);
        newDataHint = findViewById(R.id.new_data_hint);
        noDataLayout = findViewById(R.id.nodata_layout);
        // Passes the layout used for each order row to the presenter.
        presenter = new OrderListPresenter(this, R.layout.item_order_list, this);
        srl_main_update = findViewById(R.id.srl_main_update);
        orderExpandList = findViewById(R.id.expand_list);
        //收银员订单相关id
        cashierRefreshLayout = findViewById(R.id.srl_cashier_order);
        cashierExpandList = findViewById(R.id.cashier_order_expand_list);
        // Sends the current title, order type and filters to FilterActivity, which answers with
        // the chosen filters (result 2003).
        filterButton.setOnClickListener(new View.OnClickListener() {//点击筛选图标
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FilterOrderListActivity.this, FilterActivity.class);
                Bundle data = new Bundle();

                //如果是收银员订单
                if ("收银订单".equals(pageTitle)) {
                    intent.putExtra("isCashList", pageTitle);
                } else {
                    intent.putExtra("isCashList", pageTitle);
                }
                //收银页面和订单明细页面标识不同
                intent.putExtra("orderType", orderType);
                if (filterParams != null) {
                    data.putSerializable("filterParams", filterParams);
                }
                intent.putExtras(data);
                // Start and end time go out under the keys startDate and endDate, the same keys
                // onActivityResult reads back.
                intent.putExtra("payType", payType).putExtra("orderStatus", orderStatus).putExtra("orderSource", orderSource)
                        .putExtra("startDate", startTime).putExtra("endDate", endTime).putExtra("shopId", shopId).putExtra("shopName", shopName);
                startActivityForResult(intent, 2003);
            }

        });

        //下拉加载
        srl_main_update.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // true asks the presenter to reload from the first page; the load-more listener
                // passes false for the next page.
                presenter.loadOrderList(true, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, orderType, deviceId, operatorId);
            }
        });
        //上拉加载
        srl_main_update.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadOrderList(false, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, orderType, deviceId, operatorId);
            }
        });
        //收银员订单下拉加载
        cashierRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {

                // The cashier loader takes the same filters as the regular one except orderType.
                presenter.loadCashierOrderList(true, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId);
            }
        });
        //收银员订单上啦加载
        cashierRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadCashierOrderList(false, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId);
            }
        });
        //加载收银员订单
        if ("收银订单".equals(pageTitle)) {
            cashierRefreshLayout.setVisibility(View.VISIBLE);
            srl_main_update.setVisibility(View.GONE);
            presenter.loadCashierOrderList(true, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId);
        } else {
            cashierRefreshLayout.setVisibility(View.GONE);
            srl_main_update.setVisibility(View.VISIBLE);
            presenter.loadOrderList(true, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, orderType, deviceId, operatorId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** The filters chosen in FilterActivity (result 2003) reload the list. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, not requestCode, and data is assumed non-null whenever the
        // code is 2003.
        if (resultCode == 2003) {
            // getStringExtra returns null for a key that is missing, so a filter can become null
            // rather than empty here.
            payType = data.getStringExtra("payType");
            orderStatus = data.getStringExtra("orderStatus");
            orderSource = data.getStringExtra("orderSource");
            shopId = data.getStringExtra("shopId");
            startTime = data.getStringExtra("startDate");
            endTime = data.getStringExtra("endDate");
            shopName = data.getStringExtra("shopName");
            // bizType, deviceId, operatorId and orderType keep their launch values; only the
            // filters returned by FilterActivity change before the reload.
            if ("收银订单".equals(pageTitle)) {
                presenter.loadCashierOrderList(true, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId);
            } else {
                presenter.loadOrderList(true, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, orderType, deviceId, operatorId);
            }
        }
    }


    //没有更多数据
    @Override
    public void noMore() {
        if ("收银订单".equals(titleOrderType.getText())) {
            // Marks the list as fully loaded and turns off load-more; More undoes both on the same
            // layout.
            cashierRefreshLayout.setNoMoreData(true);
            cashierRefreshLayout.setEnableLoadMore(false);
        } else {
            srl_main_update.setNoMoreData(true);
            srl_main_update.setEnableLoadMore(false);
        }
    }

    @Override
    public void More() {
        if ("收银订单".equals(titleOrderType.getText())) {
            cashierRefreshLayout.setEnableLoadMore(true);
            cashierRefreshLayout.setNoMoreData(false);
        } else {
            srl_main_update.setEnableLoadMore(true);
            srl_main_update.setNoMoreData(false);
        }
    }

    @Override
    public void noData() {
        // Only the regular-order mode shows the empty-state layout; cashier mode leaves it
        // untouched.
        if (!"收银订单".equals(titleOrderType.getText())) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void Data() {
        if (!"收银订单".equals(titleOrderType.getText())) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    //设置刷新
    @Override
    public void refreshComplete(boolean isSuccess) {
        // Ends both the refresh and the load-more animation, since this callback does not say
        // which of the two was running.
        if (!"收银订单".equals(titleOrderType.getText())) {
            srl_main_update.finishRefresh();
            srl_main_update.finishLoadMore();
        } else {
            cashierRefreshLayout.finishRefresh();
            cashierRefreshLayout.finishLoadMore();
        }
        // The new-data hint is hidden only after a successful load; a failed load leaves it
        // visible.
        if (isSuccess && newDataHint.getVisibility() == View.VISIBLE) {
            newDataHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(OrderListPresenter presenter) {
        this.presenter = presenter;
    }

    //设置适配器并监听
    @Override
    public void setAdapter() {
        orderAdapter = presenter.getOrderAdapter();
        orderExpandList.setAdapter(orderAdapter);
        orderExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning true consumes the group tap, so regular-order groups cannot be
                // collapsed or expanded by the user.
                return true;
            }
        });
        orderExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                //获取item数据
                presenter.onOrderItemClick(groupPosition, childPosition, false, orderType);
                return true;
            }
        });

    }

    //设置适配器并监听收银员订单
    @Override
    public void setCashAdapter() {
        // Registers this activity so taps inside cashier rows arrive at layoutOnClick.
        presenter.getCashierAdapter().setOnLayoutClickListener(this);
        cashierExpandList.setAdapter(presenter.getCashierAdapter());
        cashierExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                // Returning false lets the list handle the tap, so cashier groups expand and
                // collapse normally.
                return false;
            }
        });
    }

    @Override
    public void layoutOnClick(Boolean isRefresh, int groupPosition, int childPosition) {
        // When isRefresh is true the next cashier page is requested (false means load more, not
        // reload); otherwise the tapped item opens with the cashier flag true and type "0".
        if (isRefresh) {
            presenter.loadCashierOrderList(false, bizType, payType, orderStatus, orderSource, shopId, startTime, endTime, deviceId, operatorId);
        } else {
            presenter.onOrderItemClick(groupPosition, childPosition, true, "0");
        }
    }

    @Override
    public void expandGroup(int groupPosition) {
        // The groupPosition argument is ignored; every group of the regular-order adapter is
        // expanded. orderAdapter is only assigned in setAdapter, so that must run first or this
        // throws.
        int groupCount = orderAdapter.getGroupCount();
        for (int groupIndex = 0; groupIndex < groupCount; groupIndex++) {
            orderExpandList.expandGroup(groupIndex);
        }
    }

    @Override
    public void expandGroup() {
        // Group 0 is expanded before the listener is installed, so this first expansion does not
        // run the collapse loop.
        cashierExpandList.expandGroup(0);
        cashierExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                LoggerHelper.debug("---------------------onGroupExpand------------------------------------");
                //只保留当前展开的分组，收起其他分组
                int count = cashierExpandList.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        cashierExpandList.collapseGroup(i);
                    }
                }
            }

        });
    }


}
