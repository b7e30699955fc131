/*
 * Builds the home tab, which shows today's trade figures, a menu grid, a dated news bar and an
 * image carousel, and routes taps to web pages, an app deep link or the scan screen. onCreateView
 * wires the views and then calls loadHomePage, setupMenu and loadBannerState in that order.
 * setupMenu reads the unpacked routerConfig.json into routerConfig; because it runs before
 * loadBannerState, routerConfig is already settled when setupBanner and onClick read it. Trade
 * data is fetched again on pull-to-refresh and whenever the fragment is shown again.
 */
package com.yz.crossbm.module.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseFragment;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.util.FileUtils;
import com.yz.crossbm.base.util.JsonUtils;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.module.main.adapter.ModuleMenuAdapter;
import com.yz.crossbm.module.main.entity.HomePageBean;
import com.yz.crossbm.module.main.entity.RouterConfigBean;
import com.yz.crossbm.module.scan.view.ScanActivity;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.webview.Router;
import com.yz.crossbm.webview.download.H5DownFileUtils;
import com.yz.crossbm.widget.GlideBannerLoader;
import com.yz.crossbm.widget.MyGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Set in onAttach; every toast, router call and the scan intent use it.
     */
    private Context context;
    private ImageView ivScan;

    private TextView tvReceiptToday;
    private TextView tvReceipt;
    private TextView tvRefund;

    private TextView tvUpdateTime;
    /**
     * Public; every loadHomePage callback calls finishRefresh on it, so the pull indicator stops
     * whatever the result.
     */
    public RefreshLayout refreshLayout;

    private TextView tvMessage;

    private RelativeLayout rlNewMemberLoss;
    private RelativeLayout rlToOrder;
    private RelativeLayout rlCenterMarketing;
    private RelativeLayout rlMouthProfit;
    private ConstraintLayout clHead;
    /**
     * Parsed from routerConfig.json in setupMenu and left null when that file reads as empty;
     * setupBanner and onClick read it afterwards.
     */
    private RouterConfigBean routerConfig;

    /**
     * Banner images in display order; a banner position indexes this list, and the URL found there
     * is the key into bannerRoutes.
     */
    private List<String> imageUrls;
    /**
     * Maps each image URL either to the marker "alipay" or to router plus routeSeparator plus
     * title. Two ads with the same image URL share one key, so both positions open the route that
     * was put last.
     */
    private Map<String, String> bannerRoutes;
    /**
     * Joins router and title into one map value so the click handler can split them apart again.
     */
    private String routeSeparator = "∮∮";


    private MyGridView gridView;
    private ModuleMenuAdapter gridAdapter;
    /**
     * Menu entries in grid order: the two fixed entries from setupMenu come first, then any
     * moduleMenu entries from the config; a grid position indexes this list.
     */
    public List<RouterConfigBean.ConfigBean> routerConfigs;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private Banner banner;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        tvReceiptToday = view.findViewById(R.id.tv_receipt_today);
        //菜单
        gridView = view.findViewById(R.id.gridview);

        tvReceipt = view.findViewById(R.id.tv_receipt);
        tvRefund = view.findViewById(R.id.tv_refund);

        ivScan = view.findViewById(R.id.iv_scan);
        ivScan.setOnClickListener(HomeFragment.this);

        tvUpdateTime = view.findViewById(R.id.tv_updateTime);
        refreshLayout = view.findViewById(R.id.srl_main_update);

        //初始化刷新控件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadHomePage();
            }
        });

        //跑马灯
        tvMessage = view.findViewById(R.id.tv_message);

        //新会员流失
        rlNewMemberLoss = view.findViewById(R.id.rl_newMember_loss);
        // Stays hidden unless setupMenu finds a news item whose date range includes today.
        rlNewMemberLoss.setVisibility(View.GONE);

        //去下单
        rlToOrder = view.findViewById(R.id.rl_to_order);
        rlToOrder.setOnClickListener(HomeFragment.this);

        //中心营销
        rlCenterMarketing = (RelativeLayout) view.findViewById(R.id.rl_center_marketing);
        rlCenterMarketing.setOnClickListener(HomeFragment.this);

        //金口盈利
        rlMouthProfit = (RelativeLayout) view.findViewById(R.id.rl_mouth_profit);
        rlMouthProfit.setOnClickListener(HomeFragment.this);

        //头部
        clHead = view.findViewById(R.id.cl_head);
        // Clicks here navigate only when setupMenu has tagged clHead with 1.
        clHead.setOnClickListener(HomeFragment.this);
        //Banner
        banner = view.findViewById(R.id.banner_blue_sea);

        /**
         * 首页请求
         * 业绩统计请求
         */
        loadHomePage();


        //菜单
        setupMenu();

        /**
         * banner请求
         */
        loadBannerState();
        return view;
    }

    /**
     * Builds the menu grid and applies routerConfig.json. The news bar and the today-data head are
     * enabled only when today falls within their start and end days, and the config's moduleMine
     * and moduleMenu lists go to MainActivity and to the grid. It must run after clHead,
     * rlNewMemberLoss, tvMessage and gridView are found, because it writes to all of them.
     */
    private void setupMenu() {
        routerConfigs = new ArrayList<>();

        routerConfigs.add(new RouterConfigBean.ConfigBean("对账单", "vuepages/index.html#/accountStatement", "核对结算资金", "dzd"));
        routerConfigs.add(new RouterConfigBean.ConfigBean("经营分析", "vuepages/index.html#/businessAnalysis", "商家数据分析", "jyfx"));

        //读取资讯配置内容
        String newsJson = FileUtils.readFileToString(H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/static/routerConfig.json");
        LoggerHelper.info("======= newsJson =======");
        LoggerHelper.info(newsJson);
        // With no file content, the else branch hides the news bar and tags the head 0, and
        // routerConfig stays null.
        if (!TextUtils.isEmpty(newsJson)) {
            routerConfig = JsonUtils.fromJson2(newsJson, RouterConfigBean.class);
            // Today becomes a yyyyMMdd number, so numeric order matches calendar order. The config
            // times must therefore give year, month and day with zero-padded month and day,
            // because only slashes are stripped before parsing.
            String currentDateStr = new SimpleDateFormat("yyyyMMdd").format(System.currentTimeMillis());
            long currentDate = Long.valueOf(currentDateStr);


            //资讯
            if (routerConfig.news != null) {
                // After the slashes are removed, what is left must be digits only, or Long.valueOf
                // throws NumberFormatException.
                long startTime = Long.valueOf(routerConfig.news.startTime.replace("/", ""));
                long endTime = Long.valueOf(routerConfig.news.endTime.replace("/", ""));

                // Both bounds are inclusive, so the bar also shows on the start and end days. The
                // click listener is attached only in this branch, which is what lets onClick
                // assume routerConfig.news is set.
                if (currentDate >= startTime && currentDate <= endTime) {
                    //在显示时间内显示
                    rlNewMemberLoss.setOnClickListener(HomeFragment.this);
                    rlNewMemberLoss.setVisibility(View.VISIBLE);
                    tvMessage.setText(routerConfig.news.title);
                } else {
                    //不在显示时间内不显示
                    rlNewMemberLoss.setVisibility(View.GONE);
                }

            } else {
                rlNewMemberLoss.setVisibility(View.GONE);
            }


            //今日数据
            if (routerConfig.todayData != null) {
                long startTime = Long.valueOf(routerConfig.todayData.startTime.replace("/", ""));
                long endTime = Long.valueOf(routerConfig.todayData.endTime.replace("/", ""));

                if (currentDate >= startTime && currentDate <= endTime) {
                    // Tag 1 lets onClick open the todayData route; tag 0 makes head clicks do
                    // nothing.
                    clHead.setTag(1);
                } else {
                    clHead.setTag(0);
                }
            } else {
                clHead.setTag(0);
            }

            // The cast assumes the host activity is MainActivity; the moduleMine list is handed
            // over only when it is non-empty.
            if (routerConfig.moduleMine != null && routerConfig.moduleMine.size() > 0)
                ((MainActivity) getActivity()).setRouterConfigs(routerConfig.moduleMine);

            // Config entries are appended, so the two fixed entries keep positions 0 and 1.
            if (routerConfig.moduleMenu != null && routerConfig.moduleMenu.size() > 0)
                routerConfigs.addAll(routerConfig.moduleMenu);
        } else {
            // With no config content, routerConfig stays null; tag 0 keeps onClick from reading it
            // for the head.
            rlNewMemberLoss.setVisibility(View.GONE);
            clHead.setTag(0);
        }

        gridAdapter = new ModuleMenuAdapter(getActivity(), routerConfigs);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes routerConfigs, the same list the adapter shows, so the tapped
                // item and its route stay aligned.
                Router.startWebView(context, routerConfigs.get(position).getRouter());
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // visible mirrors the hidden state; trade data reloads only when the fragment is being
        // shown and isVisible() also agrees.
        this.visible = !hidden;
        if (visible) {
            if (isVisible()) {
                loadHomePage();
            }
        }
    }


    /**
     * Written only in onHiddenChanged and read right after.
     */
    private boolean visible;

    /**
     * 交易数据请求
     */
    public void loadHomePage() {
        // Each of the three callbacks calls finishRefresh, so a pull-to-refresh always ends; a
        // null result object leaves the previous figures on screen.
        ApiRequest.queryTodayTradeReport(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                refreshLayout.finishRefresh();
                if (response.getResultObject() != null) {
                    // The cast relies on the trade report result object being a HomePageBean.
                    HomePageBean bean = (HomePageBean) response.getResultObject();
                    showHomePage(bean);
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                refreshLayout.finishRefresh();
            }

            @Override
            public void onFail(Response_Base error) {
                refreshLayout.finishRefresh();
                // A failure with an empty message ends the refresh silently, without a toast.
                if (!TextUtils.isEmpty(error.getMsg()))
                    Toast.makeText(context, error.getMsg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 绑定州，用来标识是否显示 首页图片
     */
    public void loadBannerState() {
        // A successful answer passes its boolean result to setupBanner, and a failure behaves like
        // false, so config ads still show. onNeedLogin does nothing, so setupBanner is not called
        // in that case.
        ApiRequest.getLanhaiAdsJudge(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                // The result object is unboxed to a boolean; true puts the local asset image
                // before any config ads.
                boolean state = (boolean) response.getResultObject();

                setupBanner(state);
            }

            @Override
            public void onNeedLogin(String msg) {
            }

            @Override
            public void onFail(Response_Base error) {
                setupBanner(false);
            }
        });
    }

    /**
     * Rebuilds imageUrls and bannerRoutes from scratch on each call. With state true and two
     * config ads the banner holds three images, the asset first. With state false and no ads the
     * banner is hidden, and the method returns before styling, the click listener and start().
     */
    private void setupBanner(boolean state) {
        //初始化bannerImageUrl
        imageUrls = new ArrayList<>();
        //设置图片 、路由 map
        bannerRoutes = new HashMap<>(16);

        // Shown up front; only the no-image branch below hides it again.
        banner.setVisibility(View.VISIBLE);

        if (state) {
            imageUrls.add("file:///android_asset/banner_image_1.png");
            // The "alipay" value marks this image for the app deep link in the click handler
            // instead of the web router.
            bannerRoutes.put("file:///android_asset/banner_image_1.png", "alipay");

            // routerConfig can still be null here when no config was read, hence the checks before
            // adList.
            if (routerConfig != null && routerConfig.adList != null && routerConfig.adList.size() > 0)
                for (RouterConfigBean.ConfigBean config : routerConfig.adList) {
                    imageUrls.add(config.imgUrl);
                    bannerRoutes.put(config.imgUrl, config.router + routeSeparator + config.title);
                }
            banner.setImages(imageUrls);
        } else if (routerConfig != null && routerConfig.adList != null && routerConfig.adList.size() > 0) {
            //配置文件有配置
            for (RouterConfigBean.ConfigBean config : routerConfig.adList) {
                imageUrls.add(config.imgUrl);
                bannerRoutes.put(config.imgUrl, config.router + routeSeparator + config.title);
            }
            banner.setImages(imageUrls);
        } else {
            //没有可显示的图片
            bannerRoutes.clear();
            banner.setVisibility(View.GONE);
            return;
        }

        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideBannerLoader());
        //设置自动轮播
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
        // The listener reads imageUrls and bannerRoutes at click time, so it sees the lists built
        // in this call.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The banner's position follows the order in which images were added to imageUrls.
                String url = bannerRoutes.get(imageUrls.get(position));
                if ("alipay".equals(url)) {
                    try {
                        // If no installed app handles the alipays URI, startActivity throws and
                        // the catch shows a toast asking the user to install the latest Alipay.
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse("alipays://platformapi/startapp?appId=20000067&url=https%3A%2F%2Frender.alipay.com%2Fp%2Ff%2Ffd-jsb0un9e%2Fpages%2Fregister%2Findex.html%3FactivityCode%3DLANHAI_JL_20190122%26__webview_options__%3DtransparentTitle%253Dalways")));
                    } catch (Exception e) {
                        Toast.makeText(context, "请安装最新版本支付宝", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Index 0 is the router and index 1 the title, in the order joined above.
                    // The limit -1 keeps an empty title as the second part.
                    String[] urlsplit = bannerRoutes.get(imageUrls.get(position)).split(routeSeparator, -1);
                    Router.startNewWebView(context, urlsplit[0], urlsplit[1], true);
                }
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * 展示首页
     */
    private void showHomePage(HomePageBean bean) {
        //数据更新时间转换
        String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis());
        // Three of the bean's six figures go on screen.
        tvReceiptToday.setText(bean.getPayAmt());
        tvReceipt.setText(bean.getIncome());
        tvRefund.setText(bean.getRefundMoney());
        // The time shown is the device clock when the figures arrive, to the minute, not a time
        // from the response.
        tvUpdateTime.setText("数据更新时间: " + updateTime);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This listener is attached only when setupMenu found news within its dates, so
            // routerConfig.news is set here. Target "local" passes false to startWebView, and any
            // other target passes true.
            case R.id.rl_newMember_loss:
                //新会员流失跳转
                if ("local".equals(routerConfig.news.target))
                    Router.startWebView(context, routerConfig.news.router, false);
                else
                    Router.startWebView(context, routerConfig.news.router, true);
                break;
            // The tag test runs before routerConfig is touched, so with tag 0, including when no
            // config was read, head clicks do nothing. The target rule matches the news case.
            case R.id.cl_head:
                //今日数据
                if ((Integer) clHead.getTag() == 1) {
                    if ("local".equals(routerConfig.todayData.target))
                        Router.startWebView(context, routerConfig.todayData.router, false);
                    else
                        Router.startWebView(context, routerConfig.todayData.router, true);
                }
                break;
            case R.id.rl_to_order:
                // Opens the mall list page with the single-argument startWebView, as the menu grid
                // does.
                Router.startWebView(context, "vuepages/index.html#/mallList");
                break;
            // The marketing and profit rows have listeners, but their cases only break, so taps on
            // them do nothing.
            case R.id.rl_center_marketing:
                break;
            case R.id.rl_mouth_profit:
                break;
            case R.id.iv_scan:
                // 打开扫描界面扫描条形码或二维码
                Intent openCameraIntent = new Intent(context, ScanActivity.class);
                // The extras give ScanActivity a title and label the request as coming from
                // homeFragment.
                openCameraIntent.putExtra("title", "扫描设备二维码");
                openCameraIntent.putExtra("from", "homeFragment");
                startActivity(openCameraIntent);
                break;
            default:
                break;
        }
    }


}
