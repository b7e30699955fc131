/*
 * Shows the order list as an expandable list whose groups are kept open, with pull-to-refresh,
 * load-more paging and a filter screen. It implements the OrderListContract.View2 callbacks for
 * OrderListPresenter, which loads orders with the filter values kept here and supplies the list
 * adapter. The filters start empty, are sent to FilterActivity and are replaced from its result,
 * and the reload in onResume or onHiddenChanged then uses them. showNewDataHint reveals a
 * tap-to-refresh bar, and finishLoad hides it after a load that clears the list.
 */
package com.yz.crossbm.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseFragment;
import com.yz.crossbm.module.main.FilterActivity;
import com.yz.crossbm.module.main.adapter.OrderListAdapter;
import com.yz.crossbm.module.main.presenter.OrderListContract;
import com.yz.crossbm.module.main.presenter.OrderListPresenter;

/**
 * 订单页 fragment
 */

public class OrderFragment extends BaseFragment implements OrderListContract.View2 {

    ExpandableListView expandList;

    public RefreshLayout refreshLayout;

    ImageView filterIcon;

    LinearLayout noDataLayout;

    private TextView newDataHint;

    private Context context;
    /**
     * Created in onCreateView; setPresenter can replace it, and every load and click goes through
     * whichever instance is current.
     */
    private OrderListContract.Presenter presenter;
    private OrderListAdapter adapter;
    /**
     * Filter values that are sent to FilterActivity and replaced from its result; all start as
     * empty strings. Six of them go to loadOrders, while shopName only travels to and from the
     * filter screen.
     */
    private String payType = "";
    private String orderStatus = "";
    private String orderSource = "";
    private String shopId = "";
    private String startDate = "";
    private String endDate = "";
    private String shopName = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order, container, false);

        newDataHint = view.findViewById(R.id.new_data_hint);
        filterIcon = view.findViewById(R.id.filtrate);
        noDataLayout = view.findViewById(R.id.nodata_layout);

        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                // This bundle stays empty, so putExtras below adds nothing; the filters travel as
                // the individual extras.
                Bundle bundle = new Bundle();

                intent.putExtra("payType", payType);
                intent.putExtra("orderStatus", orderStatus);
                intent.putExtra("orderSource", orderSource);
                intent.putExtra("startDate", startDate);
                intent.putExtra("endDate", endDate);
                intent.putExtra("shopId", shopId);
                intent.putExtra("shopName", shopName);

                intent.putExtras(bundle);
                // onActivityResult tests the result code, not this request code, so FilterActivity
                // has to finish with result code 2003 for the filters to change.
                startActivityForResult(intent, 2003);
            }
        });

        newDataHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // autoRefresh fires the refresh listener, which reloads from the start with the
                // current filters.
                refreshLayout.autoRefresh();
            }
        });

        // The presenter gets the order item layout and this fragment as its view; refreshLayout
        // and expandList are looked up only after this line.
        presenter = new OrderListPresenter(getActivity(), R.layout.item_order_list, this);

        //初始化 显示内容
        refreshLayout = view.findViewById(R.id.srl_main_update);
        expandList = view.findViewById(R.id.expand_list);

        //初始化刷新控件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // true here and false in load-more below; both pass the same six filter values.
                presenter.loadOrders(true, payType, orderStatus, orderSource, shopId, startDate, endDate);
            }
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                presenter.loadOrders(false, payType, orderStatus, orderSource, shopId, startDate, endDate);
            }
        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // When returning from FilterActivity, this runs after onActivityResult, so new filters
        // apply in this reload; it reloads only while the fragment is visible.
        if (isVisible()) {
            presenter.loadOrders(true, payType, orderStatus, orderSource,shopId,startDate,endDate);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the tab is shown, which covers an onResume that ran while the tab was
        // hidden.
        if (!hidden) {
            presenter.loadOrders(true, payType, orderStatus, orderSource,shopId,startDate,endDate);
        }
    }


    @Override
    public void showNoMore() {
        // Marks the end of the data and turns load-more off; showLoadMore reverses both.
        refreshLayout.setNoMoreData(true);
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void showLoadMore() {
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setNoMoreData(false);
    }

    @Override
    public void showEmpty() {
        noDataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        noDataLayout.setVisibility(View.GONE);
    }

    @Override
    public void finishLoad(boolean needClear) {
        // Stops both indicators, whichever kind of load was running.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

        //有新数据更新，底部新消息提醒需要隐藏
        if (needClear && newDataHint.getVisibility() == View.VISIBLE) {
            newDataHint.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(OrderListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setupList() {
        // setupList must run before setResultCount, which reads this adapter's group count.
        adapter = presenter.getAdapter();
        expandList.setAdapter(adapter);

        expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes group taps, so a group cannot be collapsed by tapping
                // its header.
                return true;
            }
        });

        expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, final int childPosition, long id) {
                // Group and child positions go to the presenter that supplied the adapter.
                presenter.onOrderClick(groupPosition, childPosition);
                return true;
            }
        });
    }

    @Override
    public void setResultCount(int count) {
        // Expands every group, so all orders are visible; with three groups, indexes 0, 1 and 2
        // are expanded.
        int groupCount = adapter.getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            expandList.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each filter is replaced from the result extras; a key missing there becomes null rather
        // than an empty string.
        if (resultCode == 2003) {
            Bundle bundle = data.getExtras();
            payType = bundle.getString("payType");
            orderStatus = bundle.getString("orderStatus");
            orderSource = bundle.getString("orderSource");
            shopId = bundle.getString("shopId");
            startDate = bundle.getString("startDate");
            endDate = bundle.getString("endDate");
            shopName = bundle.getString("shopName");
        }
    }

    public void showNewDataHint() {
        newDataHint.setVisibility(View.VISIBLE);
        //由小变大
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1, 0, 1);
        scaleAnimation.setDuration(1000);
        newDataHint.startAnimation(scaleAnimation);

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
