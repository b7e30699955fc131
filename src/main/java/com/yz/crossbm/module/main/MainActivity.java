/*
 * Runs the four-tab main screen (home, order, message, user) and a BridgeWebView that loads a page
 * from a file URL. All four fragments are added to one container once and are then switched with
 * hide and show. onCreate styles the status bar, starts speech setup on a background thread and
 * builds the views. It then fires background requests: an agreement check that runs only while a
 * stored flag is "0", the unread message count, and order conditions that are cached in
 * preferences. currentTabId is the shared state that onClick reads to know which fragment to hide.
 * Event bus subscriptions reload the home page, show a new-order hint, or fetch the message count
 * again.
 */
package com.yz.crossbm.module.main;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.igexin.sdk.PushManager;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.R;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.base.MyApplication;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.entity.RouterConfigBean;
import com.yz.crossbm.module.main.fragment.HomeFragment;
import com.yz.crossbm.module.main.fragment.MessageFragment;
import com.yz.crossbm.module.main.fragment.OrderFragment;
import com.yz.crossbm.module.main.fragment.UserFragment;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.receiver.DemoIntentService;
import com.yz.crossbm.receiver.DemoPushService;
import com.yz.crossbm.webview.download.H5DownFileUtils;
import com.yz.crossbm.webview.entity.MsgCountBean;
import com.yz.crossbm.widget.UpdateDialog;

import java.util.List;

import rx.functions.Action1;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Package-private rather than private; it is destroyed in onDestroy.
     */
    BridgeWebView webView;
    private HomeFragment homeFragment;
    private OrderFragment orderFragment;
    private UserFragment userFragment;
    private MessageFragment messageFragment;

    private TextView homeTab;
    private TextView orderTab;
    private TextView userTab;
    private TextView messageTab;
    private TextView messageCountView;

    /**
     * Holds the view id of the selected tab, one of the four tv_main_* ids; fragment tags are
     * String.valueOf of those same ids, which ties tab ids to fragment lookup after recreation.
     */
    private int currentTabId;
    private FragmentManager fragmentManager;
    private FloatingActionButton settingFab;
    /**
     * Only written and read through the two accessors below; nothing in this class fills it.
     */
    private List<RouterConfigBean.ConfigBean> routerConfigs;

    public void setRouterConfigs(List<RouterConfigBean.ConfigBean> routerConfigs) {
        this.routerConfigs = routerConfigs;
    }

    public List<RouterConfigBean.ConfigBean> getRouterConfigs() {
        return routerConfigs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar tinted color_0a8dfe with light text; fitsSystemWindows(true) pads
        // the content below the bar.
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarColor(R.color.color_0a8dfe)
                .statusBarDarkFont(false, 0.01f)
                .flymeOSStatusBarFontColor(R.color.color_333333)
                .fitsSystemWindows(true)
                .supportActionBar(false)
                .addTag("tag")
                .getTag("tag")
                .init();
        try {
            //初始化离线语音
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    SpeechManager.getInstance(getApplicationContext());
                }
            });
            thread.start();
        } catch (Exception e) {
            LoggerHelper.info("SpeechUtilOffline getInstance Exception:" + e.toString());
        }
        // Must come before initViews, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_main_tab);
        initViews(savedInstanceState);

        //判断用户是否同意服务调整协议
        if ("0".equals(PreferenceUtils.getString(this, "string_movekoubei", "0"))) {
            //检查并显示口碑迁移提示
            checkServiceAdjustment();
        }
        // These two requests run on every creation, whatever the agreement flag holds; their
        // callbacks touch messageCountView and preferences, so they run after initViews.
        refreshMessageCount();
        loadOrderCondition();

    }

    /**
     * The server answers whether the merchant has already agreed. A result of "1" is stored under
     * string_movekoubei, and onCreate skips this check while that value is not "0". Any other
     * result shows the dialog, so the dialog returns on each launch until the server reports "1".
     * Login and failure callbacks are empty: nothing is shown and the check runs again on the next
     * launch.
     */
    private void checkServiceAdjustment() {
        ApiRequest.checkKoubei(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base emptyModel) {
                // The cast expects a String result; a non-String result throws ClassCastException
                // inside the callback.
                String resultObject = (String) emptyModel.getResultObject();
                if ("1".equals(resultObject)) {
                    PreferenceUtils.putString(MainActivity.this, "string_movekoubei", resultObject);
                } else {
                    showServiceAdjustmentDialog();
                }
            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base msg) {

            }

        });
    }

    /**
     * Caches the order filter conditions as JSON under order_condition, and only when the response
     * code is "1"; any other code, login prompt or failure leaves the earlier cached value.
     */
    private void loadOrderCondition() {
        ApiRequest.getOrderCondition(new DefaultApiCallback() {


            @Override
            public void onSuccess(Response_Base emptyModel) {
                if (emptyModel.getCode().equals("1")) {
                    Gson resultObject = new Gson();
                    // The result object has already been parsed into a generic structure; toJson
                    // turns it back into a string so it can be stored as a preference.
                    String toJson = resultObject.toJson(emptyModel.getResultObject());
                    PreferenceUtils.putString(MainActivity.this, "order_condition", toJson);
                }
            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base msg) {

            }

        });
    }


    /**
     * The count request drives the message badge and tells listeners the backlog count. The badge
     * shows when totalCount > 0. The posted value is the count of the first list entry whose type
     * is 0, or 0 if there is none. Example: totalCount 5 with entries {type 1, count 3} and {type
     * 0, count 2} makes the badge visible and posts 2; totalCount 0 hides the badge and posts 0.
     */
    private void refreshMessageCount() {
        ApiRequest.getNewsCount(new DefaultApiCallback() {


            @Override
            public void onSuccess(Response_Base emptyModel) {
                try {
                    // Serializing and parsing again turns the generic result into a typed
                    // MsgCountBean.
                    Gson resultObject = new Gson();
                    String toJson = resultObject.toJson(emptyModel.getResultObject());
                    MsgCountBean msgCountBean = new Gson().fromJson(toJson, MsgCountBean.class);
                    int messageCount = 0;
                    if (msgCountBean.getTotalCount() > 0) {

                        messageCountView.setVisibility(View.VISIBLE);
                        // The list is read only when totalCount is positive; break keeps the first
                        // type-0 entry.
                        for (MsgCountBean.AppMsgVoListBean msgVoListBean : msgCountBean.getAppMsgVoList()) {
                            if (msgVoListBean.getType() == 0) {
                                messageCount = msgVoListBean.getCount();
                                break;
                            }
                        }

                    } else {
                        messageCountView.setVisibility(View.GONE);
                    }

                    // Posted even when the badge is hidden, so subscribers receive 0 as well.
                    EventBus.getInstance().post("event_backlog_responese", messageCount);
                } catch (Exception e) {
                    // Any exception here, such as a null bean or list, is only logged; the badge
                    // keeps its earlier state and no event is posted.
                    LoggerHelper.info("abc" + e.toString());
                }

            }

            @Override
            public void onNeedLogin(String msg) {

            }

            @Override
            public void onFail(Response_Base msg) {

            }

        });
    }


    /**
     * Shows the agreement notice, whose text carries anchor links to two in-app pages. Tapping
     * agree sends the confirmation and dismisses the dialog at once without waiting for the reply.
     * The local flag is not written here, so the next launch asks the server again.
     */
    private void showServiceAdjustmentDialog() {
        final UpdateDialog dialog = new UpdateDialog(this);
        dialog.setTitle("服务调整通知");
        dialog.setContentCentered("尊敬的商家：\n" +
                "\t\t感谢您一直以来对示例商户通的信任和支持。因相关合作伙伴合作到期，示例商户通产品部分服务功能进行调整，即日起示例商户通产品部分功能将停止使用，为了向您提供更优质的服务，现就涉及调整的服务推出<a href=\"vuepages/index.html#/ServiceAdjustmentAgreement\">《服务调整协议》</a>。请您务必仔细阅读并透彻理解协议内容，在确认充分理解后点击同意，点击同意后即代表您已阅读并同意<a href=\"vuepages/index.html#/ServiceAdjustmentAgreement\">《服务调整协议》</a>。\n" +
                "\t\t产品功能调整详见<a href=\"vuepages/index.html#/ServiceAdjustmentContent\">《服务调整内容》</a>，由此给您带来的不便，敬请谅解。如有疑问，请致电官方客服热线400-000-0000。\n" +
                "\t\t再次感谢您对示例商户通的关注和支持，我们将继续竭诚为您提供优质、便捷的服务！"
                , false);
        dialog.setOkButton("同意", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiRequest.confirmKoubeiMove(new DefaultApiCallback() {

                    @Override
                    public void onSuccess(Response_Base emptyModel) {
                    }

                    @Override
                    public void onNeedLogin(String msg) {

                    }

                    @Override
                    public void onFail(Response_Base msg) {

                    }

                });
                dialog.dismiss();
            }
        });
        // Cancelling sends nothing, so the notice comes back on a later launch for as long as the
        // server does not report "1".
        dialog.setCancelable(true);
        dialog.show();
    }

    private void initViews(Bundle savedInstanceState) {
        homeTab = findViewById(R.id.tv_main_home);
        homeTab.setOnClickListener(this);
        orderTab = findViewById(R.id.tv_main_order);
        orderTab.setOnClickListener(this);
        userTab = findViewById(R.id.tv_main_user);
        userTab.setOnClickListener(this);
        messageTab = findViewById(R.id.tv_main_message);
        messageTab.setOnClickListener(this);
        messageCountView = findViewById(R.id.tv_message_count);
        webView = (BridgeWebView) findViewById(R.id.webview);
        // LOAD_DEFAULT uses cached content when it is valid and otherwise loads from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        // The query carries the stored sessionId, statusBarHeight 0, android 4.1, the device SDK
        // level and the server URL, which falls back to a fixed default. For example, SDK_INT 28
        // adds "&SDK=28" to the query.
        String urlPath =  "file://"+H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/index.html#/testPage?s=" + PreferenceUtils.getString(this, "sessionId") + "&statusBarHeight=" + 0 + "&android=" + 4.1 + "&SDK="
                + Build.VERSION.SDK_INT + "&url="
                        + PreferenceUtils.getString(this, "server_url", "https://app.merchant.example/");
        webView.loadUrl(urlPath);//加载

        fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On a fresh start all four fragments are added in one transaction, tagged with their tab
        // ids, and only home is left visible. After recreation the FragmentManager has already
        // restored them, so adding them again would create duplicates; they are found by tag
        // instead.
        if (savedInstanceState == null) {
            if (homeFragment == null) {
                homeFragment = homeFragment.createFragment(HomeFragment.class, null);
            }
            if (orderFragment == null) {
                orderFragment = orderFragment.createFragment(OrderFragment.class, null);
            }
            if (messageFragment == null) {
                messageFragment = messageFragment.createFragment(MessageFragment.class, null);
            }
            if (userFragment == null) {
                userFragment = userFragment.createFragment(UserFragment.class, null);
            }
            transaction.add(R.id.fl_main_container, homeFragment, String.valueOf(R.id.tv_main_home))
                    .add(R.id.fl_main_container, orderFragment, String.valueOf(R.id.tv_main_order))
                    .add(R.id.fl_main_container, messageFragment, String.valueOf(R.id.tv_main_message))
                    .add(R.id.fl_main_container, userFragment, String.valueOf(R.id.tv_main_user))
                    .hide(orderFragment)
                    .hide(messageFragment)
                    .hide(userFragment).show(homeFragment).commit();
            currentTabId = R.id.tv_main_home;
        } else {
            homeFragment = (HomeFragment) fragmentManager.findFragmentByTag(String.valueOf(R.id.tv_main_home));
            orderFragment = (OrderFragment) fragmentManager.findFragmentByTag(String.valueOf(R.id.tv_main_order));
            messageFragment = (MessageFragment) fragmentManager.findFragmentByTag(String.valueOf(R.id.tv_main_message));
            userFragment = (UserFragment) fragmentManager.findFragmentByTag(String.valueOf(R.id.tv_main_user));

            // If no fragment is visible, currentTabId keeps its default 0. The next tab click then
            // matches no case in onClick's first switch, so it hides nothing and only shows the
            // chosen tab.
            if (homeFragment != null && homeFragment.isVisible()) {
                currentTabId = R.id.tv_main_home;
            } else if (orderFragment != null && orderFragment.isVisible()) {
                currentTabId = R.id.tv_main_order;
            } else if (messageFragment != null && messageFragment.isVisible()) {
                currentTabId = R.id.tv_main_message;
            } else if (userFragment != null && userFragment.isVisible()) {
                currentTabId = R.id.tv_main_user;
            }
        }

        settingFab = findViewById(R.id.fab_setting);
        settingFab.setVisibility(View.GONE);
        // On a voice-broadcast event the home page reloads if it is visible. If the order tab is
        // visible and this activity is on top, the new-order hint is shown through runOnUiThread.
        // This subscription has no untilEvent bound.
        EventBus.forActivity(MainActivity.this)
                .withKey("event_voice_broadcat")
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        onEvent(event);
                    }

                    public void onEvent(Event<?> event) {
                        if (event != null) {
                            if (homeFragment != null && homeFragment.isVisible()) {
                                homeFragment.loadHomePage();
                            }
                            if (orderFragment != null && orderFragment.isVisible()) {
                                if (isTopActivity(MainActivity.this)) {
                                    //新订单提醒
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            orderFragment.showNewDataHint();
                                        }
                                    });
                                }
                            }

                        }
                    }
                })
                .subscribe();

        // A backlog change fetches the unread count again; this subscription ends at the
        // activity's DESTROY event.
        EventBus.forActivity(MainActivity.this)
                .withKey("event_backlog_change")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        onEvent(event);
                    }

                    public void onEvent(Event<?> event) {
                        refreshMessageCount();
                    }
                })
                .subscribe();

    }


    /**
     * Takes the top activity of the most recent task and checks whether this activity's toString()
     * contains its class name. The match is a substring match, not an equality check.
     */
    private boolean isTopActivity(Activity activity) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
        if (activity.toString().contains(cn.getClassName())) {
            return true;
        }
        return false;
    }




    /**
     * The push service and its intent service are registered with the application context on every
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("xyz", "0000000");

        //注册透传服务
        PushManager.getInstance().initialize(MyApplication.application,
                DemoPushService.class);
        //注册透传接收器
        PushManager.getInstance().registerPushIntentService(MyApplication.application,
                DemoIntentService.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("xyz", "0000000");
    }

    /**
     * During restore this can run inside super.onCreate, before initViews. Each branch fills a
     * field only while it is still null, so the first fragment of each type is the one kept.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (homeFragment == null && fragment != null && (fragment instanceof HomeFragment)) {
            homeFragment = (HomeFragment) fragment;
        } else if (orderFragment == null && fragment != null && (fragment instanceof OrderFragment)) {
            orderFragment = (OrderFragment) fragment;
        } else if (messageFragment == null && fragment != null && (fragment instanceof MessageFragment)) {
            messageFragment = (MessageFragment) fragment;
        } else if (userFragment == null && fragment != null && (fragment instanceof UserFragment)) {
            userFragment = (UserFragment) fragment;
        }
    }

    /**
     * Clicking another tab resets the old tab's icon, hides its fragment, then selects the new
     * icon and shows its fragment in a single transaction. Re-clicking the current home or order
     * tab calls refreshLayout.autoRefresh(); re-clicking message or user does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id != currentTabId) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // First un-highlights the outgoing tab and hides its fragment; the second switch then
            // highlights and shows the incoming one, all in a single transaction.
            switch (currentTabId) {
                case R.id.tv_main_home:
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.sy_wdj, 0, 0);
                    transaction.hide(homeFragment);
                    break;
                case R.id.tv_main_order:
                    orderTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.dd_wdj, 0, 0);
                    transaction.hide(orderFragment);
                    break;
                case R.id.tv_main_message:
                    messageTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.msg_normal, 0, 0);
                    transaction.hide(messageFragment);
                    break;
                case R.id.tv_main_user:
                    userTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.wd_wdj, 0, 0);
                    transaction.hide(userFragment);
                    break;
            }
            switch (id) {
                case R.id.tv_main_home:
                    homeTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.sy_dj, 0, 0);
                    if (homeFragment == null) {
                        homeFragment = homeFragment.createFragment(HomeFragment.class, null);
                    }
                    transaction.show(homeFragment);
                    break;
                case R.id.tv_main_order:
                    orderTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.dd_dj, 0, 0);
                    if (orderFragment == null) {
                        orderFragment = orderFragment.createFragment(OrderFragment.class, null);
                    }
                    transaction.show(orderFragment);

                    break;
                case R.id.tv_main_message:
                    messageTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.msg_press, 0, 0);
                    if (messageFragment == null) {
                        messageFragment = messageFragment.createFragment(MessageFragment.class, null);
                    }
                    transaction.show(messageFragment);
                    break;
                case R.id.tv_main_user:
                    userTab.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.mipmap.wd_dj, 0, 0);
                    if (userFragment == null) {
                        userFragment = userFragment.createFragment(UserFragment.class, null);
                    }
                    transaction.show(userFragment);
                    break;
            }
            transaction.commit();
            // Updated after commit so the next click knows which fragment to hide.
            currentTabId = id;
        } else {

            switch (id) {

                case R.id.tv_main_home:
                    // refreshLayout is checked for null because the fragment's view may not exist
                    // yet.
                    if (homeFragment.refreshLayout != null)
                        homeFragment.refreshLayout.autoRefresh();
                    break;
                case R.id.tv_main_order:
                    if (orderFragment.refreshLayout != null)
                        orderFragment.refreshLayout.autoRefresh();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null-checked because the web view is only assigned inside initViews.
        if (webView != null) {
            webView.destroy();
        }
    }

}
