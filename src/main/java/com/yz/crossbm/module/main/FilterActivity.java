/*
 * Lets the user pick order filters (pay type, order status, order source, a date range and a shop)
 * and returns them to the caller with result code 2003. onCreate reads the current filters from
 * the launching intent's extras. It builds the three option lists from cached JSON or built-in
 * defaults, marks the items whose ids match, and binds each list to a grid whose click handler
 * keeps one item selected. The date range comes from two chained pickers, start then end, bounded
 * below by the account creation time, which is fetched once and cached under "roleTime". The shop
 * comes from ChooseShopActivity, started for result.
 */
package com.yz.crossbm.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.DateUtil;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.adapter.OrderSourceAdapter;
import com.yz.crossbm.module.main.adapter.OrderStateAdapter;
import com.yz.crossbm.module.main.adapter.PayTypeAdapter;
import com.yz.crossbm.module.main.entity.AccountInfoBean;
import com.yz.crossbm.module.main.entity.FilterBean;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FilterActivity extends BaseActivity {
    @BindView(R.id.top_back)
    TextView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.date_tv)
    TextView dateTv;
    @BindView(R.id.sure_tv)
    TextView sureTv;
    @BindView(R.id.reset_tv)
    TextView resetTv;

    @BindView(R.id.typeGridView)
    GridView typeGridView;
    @BindView(R.id.stateGridView)
    GridView stateGridView;
    @BindView(R.id.sourceGridView)
    GridView sourceGridView;
    /**
     * Built in two steps by the pickers: the start date alone, then "start 至 end" once the end
     * date is chosen.
     */
    private String rangeText;
    /**
     * The pickers write these as yyyy-MM-dd, and showDatePicker parses startDate with the same
     * pattern to bound the end picker.
     */
    private String startDate, endDate;

    private PayTypeAdapter payTypeAdapter;
    private OrderStateAdapter orderStateAdapter;
    private OrderSourceAdapter orderSourceAdapter;
    private TimePickerView datePicker;

    /**
     * Each of these three holds the id of the chosen item, null if the caller sent none, or ""
     * after reset; it is returned unchanged on confirm.
     */
    private String selectedPayType;//支付方式
    private String selectedOrderStatus;//订单状态
    private String selectedOrderSource;//订单来源

    private List<FilterBean.PayTypeBean> payTypeList;
    private List<FilterBean.OrderStateBean> orderStateList;
    private List<FilterBean.OrderSourceBean> orderSourceList;
    /**
     * Epoch milliseconds as a string, parsed with Long.parseLong in showDatePicker; it stays null
     * until the preference or the fetch supplies it.
     */
    private String accountCreateTime;


    @BindView(R.id.shop_range_tv)
    TextView shopTv;
    @BindView(R.id.shop_range_layout)
    LinearLayout shop_rangeLayout;
    private String shopId;
    private String shopName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        ButterKnife.bind(this);

        topTitle.setText("筛选");
        // The launching intent has to carry extras; keys it lacks simply leave the matching fields
        // null.
        Bundle bundle = getIntent().getExtras();
        selectedPayType = bundle.getString("payType");
        selectedOrderStatus = bundle.getString("orderStatus");
        selectedOrderSource = bundle.getString("orderSource");
        startDate = bundle.getString("startDate");
        endDate = bundle.getString("endDate");
        shopId = bundle.getString("shopId");
        shopName = bundle.getString("shopName");

        //加载
        loadFilterOptions();

        //回显选中内容
        restoreSelections();

        /**
         * @desc 本地没有开户时间时从接口获取，否则读取本地存储
         */
        if (PreferenceUtils.getString(this, "roleTime", "").isEmpty()) {
            // The fetch is asynchronous, so a picker opened before it answers finds
            // accountCreateTime null and falls back to today as its lower bound.
            fetchAccountCreateTime();
        } else {
            accountCreateTime = PreferenceUtils.getString(this, "roleTime", "");
        }

        //回显门店
        if (!StringUtil.isBlank(shopId)) {
            // When shopId is blank the label keeps the text from the layout.
            shopTv.setText(shopName);
        }

        // Each end of the range is defaulted on its own: a caller that sends a start but no end
        // keeps that start, and the end becomes getDateOffset(0).
        if (StringUtil.isBlank(startDate)) {
            startDate = DateUtil.getDateOffset(-6);
        }
        if (StringUtil.isBlank(endDate)) {
            endDate = DateUtil.getDateOffset(0);
        }
        dateTv.setText(startDate + " 至 " + endDate);

        //roleId为4时隐藏门店筛选
        if (PreferenceUtils.getString(this, "roleId", "").equals("4")) {
            // Only the shop row is hidden; the incoming shopId is still returned unchanged on
            // confirm.
            shop_rangeLayout.setVisibility(View.GONE);
        }

        // These adapters get the same list objects that the click handlers and reset change before
        // calling notifyDataSetChanged.
        payTypeAdapter = new PayTypeAdapter(FilterActivity.this, payTypeList);
        orderStateAdapter = new OrderStateAdapter(FilterActivity.this, orderStateList);
        orderSourceAdapter = new OrderSourceAdapter(this, orderSourceList);

        // A transparent selector removes the grid's default press highlight.
        typeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        stateGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        sourceGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        typeGridView.setAdapter(payTypeAdapter);
        stateGridView.setAdapter(orderStateAdapter);
        sourceGridView.setAdapter(orderSourceAdapter);


        typeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice: every flag is cleared and only the tapped item is set, so tapping
                // the selected item keeps it selected; only reset clears a list.
                for (int index = 0; index < payTypeList.size(); index++) {
                    payTypeList.get(index).setSelect(false);
                }
                payTypeList.get(i).setSelect(true);
                payTypeAdapter.notifyDataSetChanged();
                selectedPayType = payTypeList.get(i).getId();
            }
        });
        stateGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int index = 0; index < orderStateList.size(); index++) {
                    orderStateList.get(index).setSelect(false);

                }
                orderStateList.get(i).setSelect(true);
                orderStateAdapter.notifyDataSetChanged();
                selectedOrderStatus = orderStateList.get(i).getId();
            }
        });
        sourceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int index = 0; index < orderSourceList.size(); index++) {
                    orderSourceList.get(index).setSelect(false);
                }
                orderSourceList.get(i).setSelect(true);
                orderSourceAdapter.notifyDataSetChanged();
                selectedOrderSource = orderSourceList.get(i).getId();
            }
        });
    }


    @OnClick({R.id.date_tv, R.id.sure_tv, R.id.reset_tv, R.id.top_back, R.id.shop_range_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.shop_range_tv:
                // Passes the current shopId and uses request code 2001; the settings flag is not
                // set, so ChooseShopActivity answers through finishWithResult with code 2001.
                Intent intent = new Intent(new Intent(FilterActivity.this, ChooseShopActivity.class));
                intent.putExtra("shopId", shopId);
                startActivityForResult(intent, 2001);
                break;
            case R.id.date_tv:
                // The date text always opens the start picker first; the end picker is opened only
                // from the start picker's confirm button.
                showDatePicker("开始时间");
                break;
            case R.id.sure_tv://确认
                // Fields never set go back as null (for example shopName when no shop was ever
                // passed or chosen); the empty bundle adds nothing.
                Intent intent2 = new Intent();
                Bundle b = new Bundle();
                intent2.putExtra("payType", selectedPayType);
                intent2.putExtra("orderStatus", selectedOrderStatus);
                intent2.putExtra("orderSource", selectedOrderSource);
                intent2.putExtra("startDate", startDate);
                intent2.putExtra("endDate", endDate);
                intent2.putExtra("shopId", shopId);
                intent2.putExtra("shopName", shopName);
                intent2.putExtras(b);
                setResult(2003, intent2);
                finish();
                break;

            case R.id.reset_tv://重置
                // Reset clears the flags and the selected ids to "", sets shopId to "" and
                // restores the default dates, but it leaves shopName unchanged and stays on the
                // screen.
                for (int index = 0; index < payTypeList.size(); index++) {
                    payTypeList.get(index).setSelect(false);
                }
                for (int index = 0; index < orderStateList.size(); index++) {
                    orderStateList.get(index).setSelect(false);
                }
                for (int index = 0; index < orderSourceList.size(); index++) {
                    orderSourceList.get(index).setSelect(false);
                }
                orderStateAdapter.notifyDataSetChanged();
                payTypeAdapter.notifyDataSetChanged();
                orderSourceAdapter.notifyDataSetChanged();
                selectedOrderSource = "";
                selectedPayType = "";
                selectedOrderStatus = "";
                shopId = "";
                startDate = DateUtil.getDateOffset(-6);
                endDate = DateUtil.getDateOffset(0);
                dateTv.setText(DateUtil.getDateOffset(-6) + " 至 " + DateUtil.getDateOffset(0));
                shopTv.setText("全部门店");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode rather than requestCode; a cancelled or settings-mode (2002)
        // return falls to default and changes nothing.
        switch (resultCode) {
            case 2001:// 选择门店
                Bundle bundle = data.getExtras();
                shopId = bundle.getString("shopId");
                shopName = bundle.getString("shopName");
                // A blank id or name shows "全部门店"; choosing the all-shops row returns shopId "",
                // so the label resets even if an older shopName comes back with it.
                if (StringUtil.isBlank(shopId) || StringUtil.isBlank(shopName)) {
                    shopTv.setText("全部门店");
                } else {
                    shopTv.setText(bundle.getString("shopName"));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called with "开始时间" for the start picker; its confirm button stores the start date and then
     * calls this method again with "结束时间". The start picker's lower bound is the account creation
     * time, and the end picker's lower bound is the start date just chosen. Both pickers stop at
     * today, and only year, month and day are shown.
     */
    public void showDatePicker(final String title) {
        //时间选择器
        boolean[] data = {true, true, true, false, false, false};
        // Starts as now, so if nothing below overrides it the earliest selectable date is today.
        Calendar selectedDate = Calendar.getInstance();
        LoggerHelper.info("---" + System.currentTimeMillis());
        try {
            SimpleDateFormat currentFormat = new SimpleDateFormat("yyyy-MM-dd");
            // If accountCreateTime is null or not numeric, parseLong throws; the catch keeps the
            // bound at now and also skips the start-date adjustment below, since both are in the
            // same try.
            Date date = new Date(Long.parseLong(accountCreateTime));
            selectedDate.setTime(date);
            // The end may be no earlier than the start just chosen.
            if (!"开始时间".equals(title) && !TextUtils.isEmpty(startDate)) {
                selectedDate.setTime(currentFormat.parse(startDate));
            }
        } catch (Exception e) {
            LoggerHelper.info(e.toString() + "///devuser");
        }
        //结束时间
        Calendar endCalendar = Calendar.getInstance();
        //最大限制为当前时间
        endCalendar.add(Calendar.DATE, 0);
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DATE));
        // Runs when returnData is called from the confirm button.
        datePicker = new TimePickerBuilder(FilterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                //这里可回调选择的时间
                LoggerHelper.info(date.toString() + "///-------------" + title);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String dateStr = dateFormat.format(date);
                if ("开始时间".equals(title)) {
                    rangeText = dateStr;
                    dateTv.setText(rangeText);
                    startDate = dateStr;
                    // Clearing endDate means that cancelling the end picker leaves a start-only
                    // range: dateTv shows just the start and confirm returns endDate "".
                    endDate = "";
                } else {//选择终止时间
                    // Depends on rangeText already holding the start, which is true because the
                    // end picker is only opened from the start picker's confirm; for a start S and
                    // an end E the result reads "S 至 E".
                    rangeText = rangeText + " 至 " + dateStr;
                    dateTv.setText(rangeText);
                    endDate = dateStr;
                }

            }
        })
                .setType(data)
                .setRangDate(selectedDate, endCalendar)
                .setDate(endCalendar) // 默认选中当前日期
                //自定义布局
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the picker's own buttons, so these listeners
                        // decide when a value is committed.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView title_tv = (TextView) v.findViewById(R.id.tv_title);
                        title_tv.setText(title);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData comes before opening the end picker so that startDate
                                // is already updated when the next showDatePicker call reads it as
                                // the lower bound.
                                datePicker.returnData();
                                datePicker.dismiss();
                                LoggerHelper.info("vtvSubmit///devuser");
                                if ("开始时间".equals(title)) {
                                    showDatePicker("结束时间");
                                }

                            }
                        });
                        // Cancel dismisses without calling returnData, so no field changes.
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View view) {
                                datePicker.dismiss();
                                LoggerHelper.info("tvCancel///devuser");
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2.3f)//文字间隔
                .setTextXOffset(0, 0, 0, 40, 0, -40)// 各列文字的水平偏移(依次为年、月、日、时、分、秒)
                .isCenterLabel(false)
                .setDividerColor(Color.parseColor("#EEEEEE"))
                .build();
        datePicker.show();
    }

    /**
     * 获取商户开户时间
     */
    private void fetchAccountCreateTime() {
        try {
            // On success the creation time goes into the field and the "roleTime" preference, so
            // later launches read it locally instead of fetching; a null result object returns
            // quietly, and the login callback does nothing.
            ApiRequest.getBossAccount(new DefaultApiCallback() {
                @Override
                public void onSuccess(Response_Base response_base) {
                    if (response_base.getResultObject() == null) {
                        return;
                    }
                    LoggerHelper.info(response_base.getResultObject().toString());
                    // Assumes the result object of this request is an AccountInfoBean.
                    AccountInfoBean mAccountInfoBean = (AccountInfoBean) response_base.getResultObject();
                    accountCreateTime = mAccountInfoBean.getCreateTime();
                    PreferenceUtils.putString(FilterActivity.this, "roleTime", accountCreateTime);
                }

                @Override
                public void onNeedLogin(String msg) {

                }

                @Override
                public void onFail(Response_Base response_base) {
                    showToastDialog(response_base.getMsg());
                }
            });
        } catch (Exception e) {
            // Only catches exceptions thrown while issuing the request, not failures reported
            // later through onFail.
            showToastDialog("系统异常");
        }
    }

    /**
     * 回显已选中(支付类型、订单状态、订单来源)
     */
    public void restoreSelections() {
        // For each non-blank incoming id, every item with an equal id is marked; an id with no
        // match marks nothing but is still returned on confirm. Each item's id has to be non-null,
        // since equals is called on it.
        if (!StringUtil.isBlank(selectedPayType)) {
            for (int index = 0; index < payTypeList.size(); index++) {
                if (payTypeList.get(index).getId().equals(selectedPayType)) {
                    payTypeList.get(index).setSelect(true);
                }
            }
        }
        if (!StringUtil.isBlank(selectedOrderStatus)) {
            for (int index = 0; index < orderStateList.size(); index++) {
                if (orderStateList.get(index).getId().equals(selectedOrderStatus)) {
                    orderStateList.get(index).setSelect(true);
                }
            }
        }
        if (!StringUtil.isBlank(selectedOrderSource)) {
            for (int index = 0; index < orderSourceList.size(); index++) {
                if (orderSourceList.get(index).getId().equals(selectedOrderSource)) {
                    orderSourceList.get(index).setSelect(true);
                }
            }
        }
    }

    /**
     * 加载筛选选项，无本地缓存时使用默认选项
     */
    public void loadFilterOptions() {
        // Cached options are JSON under "order_condition" parsed into FilterBean with Gson; their
        // select flags come from the JSON as stored, and restoreSelections then marks the incoming
        // ids on top.
        String filter_options = PreferenceUtils.getString(this, "order_condition", "");
        if (!StringUtil.isEmpty(filter_options)) {
            Gson gson = new Gson();
            FilterBean bean = gson.fromJson(filter_options, FilterBean.class);
            payTypeList = bean.getPayType();
            orderStateList = bean.getOrderState();
            orderSourceList = bean.getOrderSource();
        } else {
            //支付类型
            payTypeList = new ArrayList<>();
            // Built-in defaults, each an id, a label and an unselected flag; the id is the value
            // that is matched and returned.
            payTypeList.add(new FilterBean.PayTypeBean("5", "微信", false));
            payTypeList.add(new FilterBean.PayTypeBean("2", "支付宝", false));
            payTypeList.add(new FilterBean.PayTypeBean("4", "银联", false));
            payTypeList.add(new FilterBean.PayTypeBean("3", "会员卡", false));
            payTypeList.add(new FilterBean.PayTypeBean("1", "现金", false));
            payTypeList.add(new FilterBean.PayTypeBean("0", "其他", false));

            //订单状态
            orderStateList = new ArrayList<>();
            orderStateList.add(new FilterBean.OrderStateBean("1", "已收款", false));
            orderStateList.add(new FilterBean.OrderStateBean("2", "已退款", false));
            orderStateList.add(new FilterBean.OrderStateBean("3", "退款中", false));
            orderStateList.add(new FilterBean.OrderStateBean("4", "撤销中", false));
            orderStateList.add(new FilterBean.OrderStateBean("5", "已撤销", false));
            orderStateList.add(new FilterBean.OrderStateBean("6", "收款失败", false));
            orderStateList.add(new FilterBean.OrderStateBean("7", "收款异常", false));

            //订单来源
            orderSourceList = new ArrayList<>();
            orderSourceList.add(new FilterBean.OrderSourceBean("2", "手持POS", false));
            orderSourceList.add(new FilterBean.OrderSourceBean("4", "收银软件", false));
            orderSourceList.add(new FilterBean.OrderSourceBean("8", "智慧盒子", false));
            orderSourceList.add(new FilterBean.OrderSourceBean("5", "快享付码", false));
            orderSourceList.add(new FilterBean.OrderSourceBean("13", "小程序码", false));
            orderSourceList.add(new FilterBean.OrderSourceBean("14", "快小盒", false));
            orderSourceList.add(new FilterBean.OrderSourceBean("15", "码卡龙", false));
        }
    }
}
