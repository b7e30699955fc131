/*
 * Hosts an H5 page in a bridge WebView and answers the page's named native calls, such as photo
 * picking, upload, scanning, Alipay sign-in and payment, Wi-Fi setup broadcasting, title-bar
 * control and window navigation. Each handler registered in initWebView either replies at once
 * through its CallBackFunction or stores it in a field. A stored callback is answered later from
 * onActivityResult, the TakePhoto listener methods, an EventBus subscription or mHandler. A second
 * request of one kind before the first replies overwrites the stored callback. onCreate must run
 * init, which finds views, subscribes events and builds the WebView, before the page can call in.
 */
package com.yz.crossbm.webview;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lib.permission.PermissionCallback;
import com.lib.permission.PermissionHelper;
import com.zennora.config.WifiScanner;
import com.zennora.config.broadcast.FrameSender;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.activity.PhotoViewActivity;
import com.yz.crossbm.base.entity.Image;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.AuthResult;
import com.yz.crossbm.base.util.FileUtils;
import com.yz.crossbm.base.util.JsonUtils;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.module.help.HelpActivity;
import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.scan.view.ScanActivity;
import com.yz.crossbm.network.ApiCallback;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.response.Response_upgrade;
import com.yz.crossbm.photo.app.TakePhoto;
import com.yz.crossbm.photo.app.TakePhotoImpl;
import com.yz.crossbm.photo.compress.CompressOptions;
import com.yz.crossbm.photo.entity.Compress;
import com.yz.crossbm.photo.entity.Crop;
import com.yz.crossbm.photo.entity.MaxSize;
import com.yz.crossbm.photo.entity.Photo;
import com.yz.crossbm.photo.model.CropOptions;
import com.yz.crossbm.photo.model.InvokeParam;
import com.yz.crossbm.photo.model.LubanOptions;
import com.yz.crossbm.photo.model.TContextWrap;
import com.yz.crossbm.photo.model.TImage;
import com.yz.crossbm.photo.model.TResult;
import com.yz.crossbm.photo.model.Upload;
import com.yz.crossbm.photo.permission.InvokeListener;
import com.yz.crossbm.photo.permission.PermissionManager;
import com.yz.crossbm.photo.permission.TakePhotoInvocationHandler;
import com.yz.crossbm.photo.utils.TImageFiles;
import com.yz.crossbm.photo.utils.TUtils;
import com.yz.crossbm.resource.SpeechManager;
import com.yz.crossbm.resource.SpeechOrder;
import com.yz.crossbm.service.APKDownLoaderService;
import com.yz.crossbm.webview.download.DataCleanManager;
import com.yz.crossbm.webview.download.FetchUtil;
import com.yz.crossbm.webview.download.H5DownFileUtils;
import com.yz.crossbm.webview.entity.PayResult;
import com.yz.crossbm.webview.entity.UserInfo;
import com.yz.crossbm.webview.net.H5Subscription;
import com.yz.crossbm.widget.UpdateDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class H5BridgeOtherActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {
    /**
     * Holds the sender started by the startBroadcast handler, so that stopBroadcast, a later
     * startBroadcast and onDestroy can stop it; it stays null until the page first asks for a
     * broadcast.
     */
    FrameSender smartConfig;
    public static final String TAG = "zx";

    private BridgeWebView webview;
    private Intent intent;
    ImageView blinkImg;
    LinearLayout loading_layout;
    private TakePhoto takePhoto;
    /**
     * Pending reply for takePicture; takeSuccess answers it and nulls it, takeFail answers it with
     * code -1, and takeCancel drops it without any reply to the page.
     */
    private CallBackFunction takePictureCallBackFunction;
    /**
     * Saved by invoke only when the permission check returns WAIT, so that
     * onRequestPermissionsResult can hand the interrupted TakePhoto call back to PermissionManager
     * once the user answers the system dialog.
     */
    private InvokeParam invokeParam;
    private CallBackFunction selectPictureCallBackFunction;
    private CallBackFunction uploadPictureCallBackFunction;
    private CallBackFunction scanCallBackFunction;
    private CallBackFunction photoviewCallBackFunction;
    private CallBackFunction savePictureCallBackFunction;
    private CallBackFunction authV2CallBackFunction;
    private CallBackFunction payV2CallBackFunction;
    /**
     * Static, so it is shared by every instance of this activity, including windows stacked by
     * pushWindow; takeSuccess and takeFail report whichever name was set last as the API name of
     * their reply.
     */
    private static String apiName;
    private String main_url = "";
    private String default_folder = "file://" + H5DownFileUtils._UPZIP_FOLDERPATH;
    /**
     * Names that the checkApi handler reports as supported; it is filled once in initWebView, and
     * a name missing here makes checkApi answer -1 even if a handler for it is registered.
     */
    private List<String> apiQueue = new ArrayList<String>();
    ImageView back;
    private Button button;
    private EditText editText;
    /*****************加载错误处理开始*******************/
    private LinearLayout errorLayout;
    // 判断是否为ErrorPage
    private boolean isErrorPage = false;
    // 是否拦截返回键
    private boolean control;

    /*****************加载错误处理结束*******************/

    TextView title;
    RelativeLayout top_bar;
    TextView rightTextView;
    /**
     * Message.what value for payment results posted by payV2; authorization results from authV2
     * use the literal 1, and handleMessage switches on these two values.
     */
    private static final int SDK_PAY_FLAG = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Both the status "9000" and the result code "200" must match for a success
                    // reply carrying the auth code; any other combination reports -1 with an empty
                    // data string.
                    if (TextUtils.equals(authResult.getResultStatus(), "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "authV2", authResult.getAuthCode(), authV2CallBackFunction);
                    } else {
                        HostJsScope.h5PostLocalCallBack(webview, "-1", "授权失败", true, "authV2", "", authV2CallBackFunction);
                    }
                    // The callback is nulled after the reply so that a stray later message cannot
                    // answer a request twice; the next authV2 call stores a fresh callback.
                    if (authV2CallBackFunction != null) {
                        authV2CallBackFunction = null;
                    }
                    break;
                }
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.toString();
                    Log.e("lkf", resultInfo);
                    String resultStatus = payResult.getResult();
                    String resultStatusNumber = payResult.getResultStatus();
                    HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "tradePay", payResult, payV2CallBackFunction);
                    if (payV2CallBackFunction != null) {
                        payV2CallBackFunction = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto is built and given the saved state before super.onCreate; after this call the
        // takePhoto field is non-null, which the selectPicture handler relies on where it uses the
        // field directly instead of getTakePhoto.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).reset()
                .transparentStatusBar()
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true, 0.01f)
                .flymeOSStatusBarFontColor(R.color.color_333333)
                .fitsSystemWindows(true)
                .supportActionBar(false)
                .addTag("tag").getTag("tag")
                .init();
        // The content view must be set before init, because init looks up every view by id and
        // would get null views otherwise; the 5497 workaround is applied to this activity after
        // the layout exists.
        setContentView(R.layout.activity_h5bridgeweb);
        AndroidBug5497Workaround.assistActivity(H5BridgeOtherActivity.this);
        init();

    }
    private boolean create;

    /**
     * Each subscription lives until the DESTROY event. The callbacks read webview and the stored
     * callback fields at the moment an event arrives, so subscribing before init assigns webview
     * is fine as long as no event is posted before init returns.
     */
    void registerRxBusEvents() {
        EventBus.forActivity(this).withKey("event_imagepreview_result").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                if (null != event && "event_imagepreview_result".equals(event.key)) {
                    // The preview result is forwarded with the Response_Base's own code, message
                    // and success flag, then the stored callback is dropped so the next
                    // viewPicture call starts clean.
                    Response_Base response_base = (Response_Base) event.getValue();
                    if (response_base != null) {
                        HostJsScope.h5PostLocalCallBack(webview, response_base.getCode(), response_base.getMsg(), response_base.success(), "viewPicture", response_base, photoviewCallBackFunction);
                        if (photoviewCallBackFunction != null) {
                            photoviewCallBackFunction = null;
                        }
                    }
                }
            }

        }).subscribe();
        EventBus.forActivity(this).withKey("event_uploadpicture_result").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                if (null != event && "event_uploadpicture_result".equals(event.key)) {
                    // The upload result arrives as a string: empty means unsupported format, a
                    // JSON object means success, and anything else means failure. Example:
                    // "{\"id\":1}" is sent as data with code 0, while "[1]" parses to an array,
                    // getAsJsonObject throws and the catch reports -1.
                    String returnData = (String) event.getValue();
                    LoggerHelper.debug("str :: " + returnData);
                    if (TextUtils.isEmpty(returnData)) {
                        HostJsScope.h5PostLocalCallBack(webview, "-1", "图片格式不支持", false, "uploadPicture", returnData, uploadPictureCallBackFunction);
                        if (uploadPictureCallBackFunction != null) {
                            uploadPictureCallBackFunction = null;
                        }
                    } else {
                        try {
                            JsonElement jsonElement = new JsonParser().parse(returnData);
                            JsonObject data = jsonElement.getAsJsonObject();
                            if (data != null) {
                                HostJsScope.h5PostLocalCallBack(webview, "0", "图片上传成功", true, "uploadPicture", data, uploadPictureCallBackFunction);
                                Log.e("lkf","------uploadPictureCallBackFunction");
                                if (uploadPictureCallBackFunction != null) {
                                    uploadPictureCallBackFunction = null;
                                }
                            } else {
                                Log.e("lkf","------returnData==null");
                                HostJsScope.h5PostLocalCallBack(webview, "-1", "图片上传失败", false, "uploadPicture", returnData, uploadPictureCallBackFunction);
                                Log.e("lkf","------uploadPictureCallBackFunction");
                                if (uploadPictureCallBackFunction != null) {
                                    uploadPictureCallBackFunction = null;
                                }
                            }
                        } catch (Exception e) {
                            Log.e("lkf","------returnData==null");
                            HostJsScope.h5PostLocalCallBack(webview, "-1", "图片上传失败", false, "uploadPicture", returnData, uploadPictureCallBackFunction);
                            Log.e("lkf","------Exception=="+e.toString());
                            if (uploadPictureCallBackFunction != null) {
                                uploadPictureCallBackFunction = null;
                            }
                        }
                    }
                }
            }
        }).subscribe();

        //event_load_url
        EventBus.forActivity(this).withKey("event_event_load_url").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                Log.i("lkf", "event_load_url");
                // Loads main_url on demand; this is the path used when the h5 module preference
                // was off at startup and initWebView did not load the page itself. The key is
                // spelled "event_event_load_url".
                if (null != event) {
                    dismissLoading();
                    webview.loadUrl(main_url);
                }
            }

        }).subscribe();
        EventBus.forActivity(this).withKey("event_voice_broadcat").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                Log.i("lkf", "EVENT_VOICE_BROADCAT");
                if (null != event) {
                    Log.i("lkf", "EVENT_VOICE_BROADCAT");
                    // The trigger is posted to the UI thread because WebView calls must be made
                    // there, whichever thread delivered the event.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.NEW_ORDER_EVENT);");
                        }
                    });
                }


            }

        }).subscribe();
    }

    private void init() {
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        blinkImg = (ImageView) findViewById(R.id.blinkImg);
        // Any non-empty "loading" extra hides the splash layout at once; otherwise the ImageView's
        // drawable is cast to Animatable and started, and the layout is later hidden by hideSplash
        // or onPageFinished.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("loading"))) {
            loading_layout.setVisibility(View.GONE);
        } else {
            ((Animatable) blinkImg.getDrawable()).start();
        }
        editText = (EditText) findViewById(R.id.edittext);
        button = (Button) findViewById(R.id.button);
        // Loads whatever URL is typed in the edit box with a fixed query appended, so "page.html"
        // becomes "page.html?android=4.1&statusBarHeight=40"; an empty box does nothing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    webview.loadUrl(editText.getText().toString() + "?android=4.1&statusBarHeight=40");
                }
            }
        });
        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        top_bar.setBackgroundColor(Color.parseColor("#ffffff"));
        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.mipmap.back_left_blue);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the page has taken the back key through setBackOption, the tap only raises
                // BACK_EVENT in the page; otherwise it walks WebView history and finishes the
                // activity at the first page. Unlike onKeyDown, it ignores isErrorPage.
                if (H5BridgeOtherActivity.this.control) {
                    webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.BACK_EVENT);");
                } else {
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {

                        H5BridgeOtherActivity.this.finish();
                    }
                }

            }
        });
        title = (TextView) findViewById(R.id.title);
        title.setTextColor(Color.parseColor("#3a9afe"));
        rightTextView = (TextView) findViewById(R.id.right);
        rightTextView.setTextColor(Color.parseColor("#3a9afe"));
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand title item has no native action; a tap only raises
                // OPTION_MENU_EVENT so the page decides what happens. Its text and visibility come
                // from setOptionMenu, showOptionMenu and hideOptionMenu.
                webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.OPTION_MENU_EVENT);");
            }
        });

        registerRxBusEvents();
        webview = (BridgeWebView) findViewById(R.id.webview);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // Tapping the error layout clears isErrorPage before reloading, so that onPageFinished for
        // the reload will hide the error layout and show the WebView again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isErrorPage = false;
                webview.reload();
            }
        });
        intent = getIntent();
        // The start URL comes from the "h5_web_url" extra, which pushWindow fills for stacked
        // windows; it is only loaded later, in initWebView or by the load-url event.
        main_url = intent.getStringExtra("h5_web_url");
        String showTop = intent.getStringExtra("showTop");
        Log.e("lkf",showTop+"-");
        // Any non-empty "showTop" extra hides the top bar; pushWindow sets it when its param has
        // no usable title object.
        if (!TextUtils.isEmpty(showTop)) {
            top_bar.setVisibility(View.GONE);
        } else {
            top_bar.setVisibility(View.VISIBLE);

        }
        //统一状态栏
        String titleStr = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(titleStr)) {

            title.setText(titleStr);
        }
        String background = intent.getStringExtra("background");
        // The background and color extras go through Color.parseColor, so they must be strings
        // such as "#ffffff"; an unparseable value throws IllegalArgumentException during onCreate.
        if (!TextUtils.isEmpty(background)) {

            top_bar.setBackgroundColor(Color.parseColor(background));
        }
        String color = intent.getStringExtra("color");
        if (!TextUtils.isEmpty(color)) {

            title.setTextColor(Color.parseColor(color));
        }
        initWebView();
    }

    /**
     * Lazily builds the TakePhoto instance once, wrapping a TakePhotoImpl that reports to this
     * activity through the invocation handler bound to it; every later call returns the same
     * instance, so compress settings persist between requests until changed.
     */
    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // The first onResume follows onCreate and only sets the flag; every later resume, for
        // example returning from a stacked window, the scanner or the gallery, raises RESUME_EVENT
        // in the page.
        if (create) {
            webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.RESUME_EVENT);");
        } else {
            create = true;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // While the error page is shown the key goes to super for default handling. Otherwise the
        // key is always consumed: with control set the page receives BACK_EVENT, else history is
        // walked back and the activity finishes at the first page.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isErrorPage) {
            if (control) {
                webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.BACK_EVENT);");
                flag = true;
            } else {
                if (webview.canGoBack()) {
                    webview.goBack();
                    return true;
                } else {
                    finish();
                    return true;
                }
            }
            return flag;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only reloads the current page; its extras are not read, so the title and
        // URL set in init stay as they were.
        webview.reload();
    }

    private void initWebView() {
        // Every name added here has a handler registered below; checkApi itself is registered but
        // not listed, so a query for "checkApi" answers that the interface does not exist. A new
        // handler needs its name added here to be reported as supported.
        apiQueue.add("takePicture");
        apiQueue.add("selectPicture");
        apiQueue.add("viewPicture");
        apiQueue.add("uploadPicture");
        apiQueue.add("logout");
        apiQueue.add("getUserInfo");
        apiQueue.add("exitApp");
        apiQueue.add("sendHttpRequest");
        apiQueue.add("dial");
        apiQueue.add("login");
        apiQueue.add("setTitle");
        apiQueue.add("setOptionMenu");
        apiQueue.add("showOptionMenu");
        apiQueue.add("hideOptionMenu");
        apiQueue.add("pushWindow");
        apiQueue.add("popWindow");
        apiQueue.add("setBackOption");
        apiQueue.add("openApp");
        apiQueue.add("testVoiceBroadcast");
        apiQueue.add("savePicture");
        apiQueue.add("scan");
        apiQueue.add("authV2");
        apiQueue.add("tradePay");
        apiQueue.add("getNearbyWIFI");

        apiQueue.add("startBroadcast");
        apiQueue.add("stopBroadcast");
        apiQueue.add("getAppVersion");
        apiQueue.add("upgradeApp");
        apiQueue.add("openDetectVoiceRight");
        apiQueue.add("updateNativePage");
        apiQueue.add("setServerUrl");
        apiQueue.add("removeH5Source");
        apiQueue.add("resetAll");
        apiQueue.add("downLoadH5Source");
        apiQueue.add("hideSplash");
        apiQueue.add("writeLogToApp");
        // The custom client keeps BridgeWebViewClient's handling of bridge messages and adds the
        // loading, ready-event and error-page steps.
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i(TAG, "onProgressChanged:----------->" + newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i(TAG, "onReceivedTitle:title ------>" + title);
                // A received title containing "404" anywhere, such as "404 Not Found", switches to
                // the error layout even though no load error was reported.
                if (title.contains("404")) {// 显示bridgewebview的加载错误页面
                    showErrorPage();
                }
            }

        });

         /*WebSettings*/
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setLoadWithOverviewMode(true);//缩放至屏幕的大小
        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);//设置适应Html5 重点是这个设置
        webview.getSettings().setUseWideViewPort(true);//设置webview推荐使用的窗口，使html界面自适应屏幕
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);//渲染优先级

        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);//字体
        String ua = webview.getSettings().getUserAgentString();
        // A fixed marker is appended to the stock user agent after a ";", so the page can tell it
        // is running inside this app.
        webview.getSettings().setUserAgentString(ua + ";" + "androidapp/cross-bmios");
        // The start page is loaded here only when the "boolean_h5module" preference is true;
        // otherwise nothing loads until the event_event_load_url event arrives.
        if (PreferenceUtils.getBoolean(this, "boolean_h5module")) {
            Log.i("lkf", "event_load_url");
            webview.loadUrl(main_url);
        }
        //启动图
        webview.registerHandler("hideSplash", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        loading_layout.setVisibility(View.GONE);
                    }

                }
        );
        //写入日志
        webview.registerHandler("writeLogToApp", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String str;
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("text") != null) {
                                str = "" + jo.get("text").getAsString();
                                if (!TextUtils.isEmpty(str)) {
                                    LoggerHelper.debug(str);
                                }
                            }
                        }
                    }

                }
        );
        //URL 配置
        webview.registerHandler("setServerUrl", new BridgeHandler() {
                    @Override
                    public void handler(final String data, CallBackFunction function) {
                        String str;
                        Log.e("lkf", "" + data);
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("url") != null) {
                                str = "" + jo.get("url").getAsString();
                                if (!TextUtils.isEmpty(str)) {
                                    DataCleanManager.cleanApplicationData(H5BridgeOtherActivity.this);
                                    PreferenceUtils.putString(H5BridgeOtherActivity.this, "server_url", str);
                                    PreferenceUtils.putString(H5BridgeOtherActivity.this, "STRING_GUID", "");
                                    Log.e("lkf", str);
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                        }
                    }

                }
        );
        //删除H5资源
        webview.registerHandler("removeH5Source", new BridgeHandler() {
                    // Clears the app data and kills the process; resetAll below runs the same two
                    // steps, and neither replies.
                    @Override
                    public void handler(final String data, CallBackFunction function) {
                        DataCleanManager.cleanApplicationData(H5BridgeOtherActivity.this);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                }
        );
        //重置（删除全部）
        webview.registerHandler("resetAll", new BridgeHandler() {
                    @Override
                    public void handler(final String data, CallBackFunction function) {
                        DataCleanManager.cleanApplicationData(H5BridgeOtherActivity.this);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                }
        );
        //下载H5资源
        webview.registerHandler("downLoadH5Source", new BridgeHandler() {
                    // Expects {"url":"..."}; only a url that HostJsScope.isServerAddress accepts
                    // is handed to FetchUtil for download, and no reply is sent in either case.
                    @Override
                    public void handler(final String data, CallBackFunction function) {
                        String str;
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("url") != null) {
                                str = "" + jo.get("url").getAsString();
                                if (!TextUtils.isEmpty(str) && HostJsScope.isServerAddress(H5BridgeOtherActivity.this, str)) {
                                    FetchUtil.downLoadH5zip(str);
                                }
                            }
                        }
                    }

                }
        );
        //WIFY 扫描
        webview.registerHandler("getNearbyWIFI", new BridgeHandler() {
            // Needs both location permissions before scanning. Replies: a list of SSIDs with code
            // 0, -1 when the list is empty or permission is denied. When Wi-Fi is off only a
            // dialog opening Wi-Fi settings is shown; a partial grant or a null list also leaves
            // the page without a reply.
            @Override
            public void handler(String data, final CallBackFunction function) {
                PermissionHelper.with(H5BridgeOtherActivity.this)
                        .permission(Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION)
                        .request(new PermissionCallback() {
                            @Override
                            public void hasPermission(List<String> allPermissions, boolean isAllGranted) {
                                if (isAllGranted) {
                                    boolean enabled = WifiScanner.isWifiEnabled(H5BridgeOtherActivity.this);
                                    if (!enabled) {
                                        final UpdateDialog publicDialog = new UpdateDialog(H5BridgeOtherActivity.this);
                                        publicDialog.setContent("请先开启手机Wi-Fi功能");
                                        publicDialog.setOkButton("去开启", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                                                startActivity(intent);
                                                publicDialog.dismiss();
                                            }
                                        });
                                        publicDialog.show();
                                    } else {
                                        // The scan list from WifiScanner is filtered for duplicate
                                        // SSIDs and reduced to the SSID strings in the order
                                        // WifiScanner returns them.
                                        List<ScanResult> scans = WifiScanner.prioritizeConnected(H5BridgeOtherActivity.this);
                                        List<ScanResult> distinctScans = WifiScanner.removeDuplicateSsids(scans);
                                        if (distinctScans != null) {
                                            List<String> ssids = new ArrayList<String>();
                                            for (ScanResult scan : distinctScans) {
                                                ssids.add(scan.SSID);
                                            }
                                            if (ssids.size() > 0) {
                                                HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "getNearbyWIFI", ssids, function);
                                            } else {
                                                HostJsScope.h5PostLocalCallBack(webview, "-1", "未取到wif信息", false, "getNearbyWIFI", null, function);
                                            }
                                        }
                                    }
                                }
                            }

                            @Override
                            public void noPermission(List<String> deniedPermissions, boolean quick) {
                                HostJsScope.h5PostLocalCallBack(webview, "-1", "未开启wifi权限", false, "getNearbyWIFI", null, function);
                            }
                        });
            }
        });
        //发起广播
        webview.registerHandler("startBroadcast", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String str, password;
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("content") != null) {
                                Log.e("lkf", "---1111content11111---");
                                str = jo.get("content").getAsString();
                                Log.e("lkf", "---contentString---" + str);
                                if (!TextUtils.isEmpty(str)) {
                                    JsonObject jo2 = HostJsScope.Json2JsonObject(str);
                                    str = "" + jo2.get("name").getAsString();
                                    password = "" + jo2.get("password").getAsString();
                                    if (smartConfig != null) {
                                        smartConfig.stop();
                                    }
                                    smartConfig = new FrameSender(H5BridgeOtherActivity.this);
                                    smartConfig.startBroadcast(str, password);
                                    Log.e("lkf", "---password---");
                                }
                            }
                        }
                    }

                }
        );
        //停止广播
        webview.registerHandler("stopBroadcast", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        if (smartConfig != null) {
                            smartConfig.stop();
                        }
                    }
                }
        );
        //设置是否拦截返回键
        webview.registerHandler("setBackOption", new BridgeHandler() {
            // Expects {"control":true} or false; true makes the back key and back button raise
            // BACK_EVENT in the page, false restores history and finish handling. The flag lasts
            // for this activity instance.
            @Override
            public void handler(String data, CallBackFunction function) {
                JsonObject jo = HostJsScope.Json2JsonObject(data);
                if (jo != null && jo.get("control") != null) {
                    control = jo.get("control").getAsBoolean();
                }
            }
        });

        //登录
        webview.registerHandler("login", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        EventBus.getInstance().post("event_302_code", "");
                        Intent intent = new Intent(H5BridgeOtherActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
        );
        //更新本地数据
        webview.registerHandler("updateNativePage", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        LoggerHelper.info("ljm---" + data);
                        // Checks the raw payload text, so any payload containing "newsPage" posts
                        // event_backlog_change; other payloads are only logged.
                        if (data.contains("newsPage")) {
                            EventBus.getInstance().post("event_backlog_change", "");
                        }
                    }
                }
        );
        //本地语音检测
        webview.registerHandler("openDetectVoiceRight", new BridgeHandler() {
                    // Opens HelpActivity; the payload is ignored and no reply is sent.
                    @Override
                    public void handler(final String data, CallBackFunction function) {
                        Intent intent = new Intent(H5BridgeOtherActivity.this, HelpActivity.class);
                        startActivity(intent);

                    }
                }
        );
        //打开支付宝应用
        webview.registerHandler("openApp", new DefaultHandler() {

                    // Expects {"url":"..."}; only urls starting with an alipay scheme are opened
                    // with ACTION_VIEW. If starting the activity throws, for example when no app
                    // handles the url, the reply is -1; other urls get no reply.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String url;
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("url") != null) {
                                url = "" + jo.get("url").getAsString();
                                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                                    try {
                                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                                        HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "openApp", "", function);
                                    } catch (Exception e) {
                                        HostJsScope.h5PostLocalCallBack(webview, "-1", "", false, "openApp", "", function);
                                    }
                                }
                            }
                        }
                    }
                }
        );
        //统一状态栏
        webview.registerHandler("setTitle", new BridgeHandler() {
                    // Each of "title", "background" and "color" is optional and applied on its
                    // own; the two colors must be parseable by Color.parseColor. No reply is sent.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String titleStr;
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("title") != null) {
                                titleStr = "" + jo.get("title").getAsString();
                                title.setText(titleStr);
                            }
                            if (jo != null && jo.get("background") != null) {
                                String background = "" + jo.get("background").getAsString();
                                top_bar.setBackgroundColor(Color.parseColor(background));
                            }
                            if (jo != null && jo.get("color") != null) {
                                String color = "" + jo.get("color").getAsString();
                                title.setTextColor(Color.parseColor(color));
                            }
                        }
                    }
                }
        );
        //统一状态栏
        webview.registerHandler("setOptionMenu", new BridgeHandler() {
                    // Sets the right-hand item's text and color only; showing or hiding it is done
                    // by showOptionMenu and hideOptionMenu.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String titleStr;

                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("title") != null) {
                                titleStr = "" + jo.get("title").getAsString();
                                rightTextView.setText(titleStr);
                            }
                            if (jo != null && jo.get("color") != null) {
                                String color = "" + jo.get("color").getAsString();
                                rightTextView.setTextColor(Color.parseColor(color));
                            }
                        }
                    }
                }
        );
        //统一状态栏
        webview.registerHandler("showOptionMenu", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        rightTextView.setVisibility(View.VISIBLE);
                    }
                }
        );
        //统一状态栏
        webview.registerHandler("hideOptionMenu", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        rightTextView.setVisibility(View.GONE);
                    }
                }
        );
        //语音播报
        webview.registerHandler("testVoiceBroadcast", new BridgeHandler() {
                    // Queues {"text":"..."} for speech with QUEUED mode so it plays after anything
                    // already playing. If reading the payload throws, a fixed fallback phrase is
                    // queued instead; no reply is sent either way.
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String str;
                        try {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null && jo.get("text") != null) {
                                str = "" + jo.get("text").getAsString();
                                SpeechOrder speechOrder = new SpeechOrder();
                                speechOrder.setPlayText(str);
                                try {
                                    LoggerHelper.info("SpeechUtilOffline play Content:" + speechOrder.getPlayText());
                                    SpeechManager.getInstance(getApplicationContext())
                                            .playWithMode(speechOrder, SpeechManager.PlayMode.QUEUED);
                                } catch (Exception e) {
                                    LoggerHelper.info("SpeechUtilOffline play Exception :" + e.toString());
                                }
                            }
                        } catch (Exception e) {
                            SpeechOrder speechOrder = new SpeechOrder();
                            speechOrder.setPlayText("语音播报成功");
                            try {
                                LoggerHelper.info("SpeechUtilOffline play Content:" + speechOrder.getPlayText());
                                SpeechManager.getInstance(getApplicationContext())
                                        .playWithMode(speechOrder, SpeechManager.PlayMode.QUEUED);
                            } catch (Exception eee) {
                                LoggerHelper.info("SpeechUtilOffline play Exception :" + eee.toString());
                            }

                        }
                    }
                }
        );
        //新建入口
        webview.registerHandler("pushWindow", new BridgeHandler() {
                    /*"data": {
                            "url": "page.html",
                                    "param": { //非必须
                            "title": { //非必须
                                    "title": "title",
                                    "background": "#ffffff",
                                    "color": "#000000"
                        }
                    }
                    }*/
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Opens a new instance of this activity on top of the current one,
                        // carrying the title settings and the URL built below as extras.
                        LoggerHelper.error(data);
                        String str;
                        if (!TextUtils.isEmpty(data)) {
                            JsonObject jo = HostJsScope.Json2JsonObject(data);
                            if (jo != null) {
                                Intent intent = new Intent(H5BridgeOtherActivity.this, H5BridgeOtherActivity.class);
                                if (jo.get("param") != null) {
                                    JsonObject param = (JsonObject) jo.get("param");
                                    if (param != null) {
                                        try {
                                            // A title object must hold all three keys; a missing
                                            // one throws, and the catch adds showTop while keeping
                                            // extras already put. Example: {"title":{"title":"T"}}
                                            // puts title "T", then reading background throws, so
                                            // showTop also hides the bar.
                                            JsonObject title = (JsonObject) param.get("title");
                                            if (title != null) {
                                                str = "" + title.get("title").getAsString();
                                                if (!TextUtils.isEmpty(str)) {
                                                    intent.putExtra("title", str);
                                                }
                                                str = "" + title.get("background").getAsString();
                                                if (!TextUtils.isEmpty(str)) {
                                                    intent.putExtra("background", str);
                                                }
                                                str = "" + title.get("color").getAsString();
                                                if (!TextUtils.isEmpty(str)) {
                                                    intent.putExtra("color", str);
                                                }
                                            } else {
                                                intent.putExtra("showTop", "showTop");
                                            }
                                        } catch (Exception e) {
                                            Log.e("lkf",e.toString());
                                            intent.putExtra("showTop", "showTop");
                                        }
                                    }
                                }
                                // Optional extra query text, joined to the final url with "&".
                                String suffixParams = "";
                                if (jo.get("suffixParams") != null) {
                                    suffixParams = "" + jo.get("suffixParams").getAsString();
                                }
                                if (jo.get("url") != null) {
                                    String url = "" + jo.get("url").getAsString();
                                    if (!TextUtils.isEmpty(url)) {
                                        String target = "";
                                        if (jo.get("target") != null) {
                                            target = "" + jo.get("target").getAsString();
                                        }
                                        if ("local".equals(target)) {
                                            url = "file://" + H5DownFileUtils._UPZIP_FOLDERPATH + url
                                                    + "?s=" + PreferenceUtils.getString(H5BridgeOtherActivity.this, "sessionId")
                                                    + "&statusBarHeight=0&android=4.1&SDK=" + Build.VERSION.SDK_INT
                                                    + "&url=" + PreferenceUtils.getString(H5BridgeOtherActivity.this, "server_url", "https://app.server.example/");
                                        }
                                        // With suffixParams "a=1" the extra becomes url + "&a=1";
                                        // an empty suffixParams leaves the url unchanged. A
                                        // missing or empty url opens nothing.
                                        intent.putExtra("h5_web_url", TextUtils.isEmpty(suffixParams) ? url : url + "&" + suffixParams);
                                        H5BridgeOtherActivity.this.startActivity(intent);
                                    }
                                }
                            }
                        }

                    }
                }
        );
        //退出入口
        webview.registerHandler("popWindow", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // Closes this window without a reply; the window underneath then gets
                        // RESUME_EVENT from its onResume.
                        H5BridgeOtherActivity.this.finish();
                    }
                }
        );

        //获取app 版本
        webview.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies at once with code 0 and the value from NetworkUtils.getVersionInfo as
                // data.
                HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "getAppVersion", NetworkUtils.getVersionInfo(H5BridgeOtherActivity.this), function);
            }

        });
        //升级app
        webview.registerHandler("upgradeApp", new BridgeHandler() {
                    @Override
                    public void handler(String data, CallBackFunction function) {
                        Log.e("data", data);
                        // The payload is parsed into Response_upgrade; the dialog is shown only
                        // when it has an AppVersion whose address passes isServerAddress,
                        // otherwise nothing happens and no reply is sent.
                        Response_upgrade entity = (Response_upgrade) JsonUtils.fromJson2(data, Response_upgrade.class);
                        if (entity != null && entity.getAppVersion() != null
                                && HostJsScope.isServerAddress(H5BridgeOtherActivity.this, entity.getAppVersion().getAddress())) {
                            AppVersion appVersion = entity.getAppVersion();
                            String url = appVersion.getAddress();
                            showVersionUpdate(appVersion, url);
                        }

                    }

                }
        );


        //对支持的H5 项进行查询
        webview.registerHandler("checkApi", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        String code, msg, str;
                        boolean success = false;
                        // Example: {"apiName":"scan"} answers code 0 with success true;
                        // {"apiName":"foo"} answers -1; a payload without apiName answers -1 with
                        // a data-format message. The data object carries a null result in every
                        // case.
                        JsonObject jo = HostJsScope.Json2JsonObject(data);
                        Response_Base<String> response_base = new Response_Base<String>();
                        if (jo != null && jo.get("apiName") != null) {
                            str = jo.get("apiName").getAsString();
                            Log.i(TAG, "str:" + str);
                            if (!TextUtils.isEmpty(str) && apiQueue.contains(str)) {
                                success = true;
                                code = "0";
                                msg = "支持该接口";
                            } else {
                                code = "-1";
                                msg = "接口不存在";
                            }
                        } else {
                            code = "-1";
                            msg = "数据格式有问题";
                        }
                        response_base.setResultObject(null);
                        HostJsScope.h5PostLocalCallBack(webview, code, msg, success, "checkApi", response_base, function);
                    }

                }
        );

        //拨打电话
        webview.registerHandler("dial", new DefaultHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String phone;
                if (!TextUtils.isEmpty(data)) {
                    JsonObject jo = HostJsScope.Json2JsonObject(data);
                    if (jo != null && jo.get("mobile") != null) {
                        phone = "" + jo.get("mobile").getAsString();
                        //用intent启动拨打电话
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        H5BridgeOtherActivity.this.startActivity(intent);
                        Response_Base<String> response_base = new Response_Base<String>();
                        response_base.setCode("0");
                        response_base.setSuccess(true);
                        response_base.setResultObject(null);
                        HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "dial", response_base, function);
                    }
                }
            }
        });
        //发送网络请求
        webview.registerHandler("sendHttpRequest", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The request is handed to HostJsScope.resultCallBack, which receives the raw
                // payload and the callback, so the reply comes from there.
                new HostJsScope().resultCallBack(webview, "sendHttpRequest", data, function);
            }
        });
        //退出应用
        webview.registerHandler("exitApp", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Brings the home screen forward; this activity is not finished, and no reply is
                // sent.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                H5BridgeOtherActivity.this.startActivity(home);
            }
        });
        //获取用户信息
        webview.registerHandler("getUserInfo", new DefaultHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply's UserInfo carries only the session id read from preferences.
                Response_Base<UserInfo> response_base = new Response_Base<UserInfo>();
                UserInfo userInfo = new UserInfo();
                userInfo.setSessionId(PreferenceUtils.getString(H5BridgeOtherActivity.this, "sessionId"));
                HostJsScope.h5PostLocalCallBack(webview, "0", "获取用户信息", true, "getUserInfo", userInfo, function);
            }
        });
        //退出登录
        webview.registerHandler("logout", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // Logs out on the server first. On success the local state is reset, the login
                // screen opened and code 0 returned; on failure -1 is returned only when a
                // response object exists; onNeedLogin sends no reply.
                H5Subscription.h5LogoutSubscription(new ApiCallback() {
                    @Override
                    public void onSuccess(Response_Base response_base) {
                        PreferenceUtils.putString(H5BridgeOtherActivity.this, "string_movekoubei", "0");
                        EventBus.getInstance().post("event_302_code", "");
                        Intent intent = new Intent(H5BridgeOtherActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        Response_Base<String> response_base2 = new Response_Base<String>();
                        response_base2.setCode("0");
                        response_base2.setSuccess(true);
                        response_base2.setResultObject(null);
                        HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "logout", response_base2, function);
                    }

                    @Override
                    public void onNeedLogin(String message) {

                    }

                    @Override
                    public void onFail(Response_Base response_base) {
                        if (response_base != null) {
                            response_base.getMsg();
                            HostJsScope.h5PostLocalCallBack(webview, "-1", "失败", true, "logout", "", function);
                        }
                    }

                });
            }
        });
        //相机
        webview.registerHandler("takePicture", new BridgeHandler() {

                    @Override
                    public void handler(String data, CallBackFunction function) {
                        // A payload that does not parse into Photo skips the capture, but the
                        // callback below is still stored and waits for a later result.
                        Photo p = (Photo) JsonUtils.fromJson2(data, Photo.class);
                        TakePhoto takePhoto = getTakePhoto();
                        if (p != null) {
                            Compress compress = p.getCompress();
                            MaxSize maxSize = p.getMaxSize();
                            if (compress != null || maxSize != null) {//压缩
                                if (compress != null) {
                                    Log.e("lkf", compress.getSizeLimit() + " unit:" + compress.getUnit());
                                }
                                LubanOptions.Builder builder = new LubanOptions.Builder();
                                if (maxSize != null && !TextUtils.isEmpty(maxSize.getWidth()) && !TextUtils.isEmpty(maxSize.getHeight())) {
                                    // Width and height arrive as strings and are read with
                                    // Integer.parseInt, so both must be numeric; a value such as
                                    // "abc" throws NumberFormatException.
                                    builder.setMaxWidth(Integer.parseInt(maxSize.getWidth())).setMaxHeight(Integer.parseInt(maxSize.getHeight()));
                                }
                                if (compress != null) {
                                    // The size limit is multiplied by 1024 before use, so a
                                    // sizeLimit of 200 sets a max size of 204800 in the given
                                    // unit.
                                    builder.setMaxSize(compress.getSizeLimit() * 1024)
                                            .setUnit(compress.getUnit());
                                }

                                CompressOptions compressOptions = CompressOptions.ofLuban(builder.create());
                                takePhoto.onEnableCompress(compressOptions, true);
                            } else {
                                // Compression is switched off when neither option is given,
                                // because the TakePhoto instance is reused and would otherwise
                                // keep the previous request's settings.
                                takePhoto.onEnableCompress(null, false);
                            }

                            Crop crop = p.getCrop();
                            if (crop != null) {//裁剪
                                CropOptions.Builder builder = new CropOptions.Builder();
                                builder.setAspectX(crop.getWidthRatio()).setAspectY(crop.getHeightRatio());
                                builder.setFormat(p.getFormat());
                                CropOptions cropOpt = builder.create();
                                LoggerHelper.debug(" crop one picture with width: " + crop.getWidthRatio() + " height:" + crop.getHeightRatio() + " format:" + p.getFormat());
                                // Capture goes to a fresh temp file uri; with crop options the
                                // cropped image is returned instead of the raw capture.
                                takePhoto.onPickFromCaptureWithCrop(TImageFiles.getTempFileUri(), cropOpt);
                            } else {
                                takePhoto.onPickFromCapture(TImageFiles.getTempFileUri());
                            }
                        }
                        // The callback is stored after the capture starts; the result arrives
                        // later through onActivityResult and TakePhoto, which calls takeSuccess,
                        // takeFail or takeCancel.
                        apiName = "takePicture";
                        takePictureCallBackFunction = function;
                    }
                }
        );

        //选择相册
        webview.registerHandler("selectPicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // A temp file under external storage at "/temp/<current millis>.jpg" is prepared,
                // creating the folder if needed; only the single-picture crop branch uses it as
                // its output uri.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                Uri imageUri = Uri.fromFile(file);
                Photo p = (Photo) JsonUtils.fromJson2(data, Photo.class);
                if (p != null) {
                    Compress compress = p.getCompress();
                    MaxSize maxSize = p.getMaxSize();
                    if (compress != null || maxSize != null) {//压缩
                        LubanOptions.Builder builder = new LubanOptions.Builder();
                        if (maxSize != null) {
                            if (maxSize != null && !TextUtils.isEmpty(maxSize.getWidth()) && !TextUtils.isEmpty(maxSize.getHeight())) {
                                builder.setMaxWidth(Integer.parseInt(maxSize.getWidth()));
                                builder.setMaxHeight(Integer.parseInt(maxSize.getHeight()));
                            }
                        }
                        if (compress != null) {

                            builder.setMaxSize(compress.getSizeLimit() * 1024)
                                    .setUnit(compress.getUnit());
                        }

                        CompressOptions compressOptions = CompressOptions.ofLuban(builder.create());
                        getTakePhoto().onEnableCompress(compressOptions, true);
                    } else {
                        getTakePhoto().onEnableCompress(null, false);
                    }

                    int maxNum = p.getMaxNum();
                    // A maxNum above 1 opens multi-select with that limit; 0 or 1 picks a single
                    // picture from the gallery.
                    if (maxNum > 1) {//多选
                        Crop crop = p.getCrop();
                        if (crop != null) {//裁剪
                            LoggerHelper.debug(" crop mulitule pictures with width: " + crop.getWidthRatio() + " height:" + crop.getHeightRatio() + " format:" + p.getFormat());
                            CropOptions.Builder builder = new CropOptions.Builder();
                            builder.setAspectX(crop.getWidthRatio()).setAspectY(crop.getHeightRatio());
                            builder.setFormat(p.getFormat());
                            CropOptions cropOpt = builder.create();
                            takePhoto.onPickMultipleWithCrop(maxNum, cropOpt);
                        } else {
                            getTakePhoto().onPickMultiple(maxNum);
                        }
                    } else {
                        Crop crop = p.getCrop();
                        if (crop != null) {//裁剪
                            LoggerHelper.debug(" crop one picture with width: " + crop.getWidthRatio() + " height:" + crop.getHeightRatio() + " format:" + p.getFormat());
                            CropOptions.Builder builder = new CropOptions.Builder();
                            builder.setAspectX(crop.getWidthRatio()).setAspectY(crop.getHeightRatio());
                            builder.setFormat(p.getFormat());
                            CropOptions cropOpt = builder.create();
                            takePhoto.onPickFromGalleryWithCrop(imageUri, cropOpt);
                        } else {
                            takePhoto.onPickFromGallery();
                        }
                    }

                }
                // As in takePicture, the callback is stored even when the payload did not parse;
                // takeSuccess answers it from result.getImages().
                apiName = "selectPicture";
                selectPictureCallBackFunction = function;
            }
        });
        //下载图片
        webview.registerHandler("savePicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String url;
                if (!TextUtils.isEmpty(data)) {
                    JsonObject jo = HostJsScope.Json2JsonObject(data);
                    if (jo != null && jo.get("url") != null) {
                        url = "" + jo.get("url").getAsString();
                        // The callback is stored before the url is checked, so an empty url leaves
                        // it stored with no reply.
                        savePictureCallBackFunction = function;
                        if (!TextUtils.isEmpty(url)) {
                            saveImage(url);
                        }
                    }
                }
            }
        });
        //扫码
        webview.registerHandler("scan", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {

                // An empty payload is ignored: no scanner opens, no callback is stored and no
                // reply is sent.
                if (!TextUtils.isEmpty(data)) {
                    scanCallBackFunction = function;
                    PermissionHelper.with(H5BridgeOtherActivity.this)
                            .permission(Manifest.permission.CAMERA)
                            .request(new PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> allPermissions, boolean isAllGranted) {
                                    Intent intent = new Intent(H5BridgeOtherActivity.this, ScanActivity.class);
                                    String titleStr;
                                    JsonObject jo = HostJsScope.Json2JsonObject(data);
                                    if (jo != null && jo.get("title") != null) {
                                        titleStr = "" + jo.get("title").getAsString();
                                        intent.putExtra("title", titleStr);
                                    }
                                    if (jo != null && jo.get("text") != null) {
                                        titleStr = "" + jo.get("text").getAsString();
                                        intent.putExtra("text", titleStr);
                                    }
                                    intent.putExtra("from", "H5BridgeOtherActivity");
                                    // Request code 5 is matched in onActivityResult, which answers
                                    // the stored scan callback.
                                    startActivityForResult(intent, 5);
                                }

                                @Override
                                public void noPermission(List<String> deniedPermissions, boolean quick) {
                                    // Denied camera permission replies with code "11", the same
                                    // code onActivityResult uses when the scanner returns neither
                                    // a code nor a cancel.
                                    HostJsScope.h5PostLocalCallBack(webview, "11", "未开启摄像头权限", false, "scan", null, scanCallBackFunction);
                                }
                            });
                }
            }
        });
        //H5 获取sign
        webview.registerHandler("authV2", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The reply is chained: getSign fetches a sign from the server, authV2 runs the
                // SDK on a worker thread, and mHandler sends the answer.
                authV2CallBackFunction = function;
                getSign();
            }
        });
        //H5 支付
        webview.registerHandler("tradePay", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Expects payType and orderInfo; only payType "alipay" starts a payment, and any
                // other type leaves the stored callback without a reply.
                payV2CallBackFunction = function;
                Log.e("lkf", "" + data);
                String payType, orderInfo;
                JsonObject jo = HostJsScope.Json2JsonObject(data);
                if (jo != null && jo.get("payType") != null) {
                    payType = "" + jo.get("payType").getAsString();
                    orderInfo = "" + jo.get("orderInfo").getAsString();
                    if ("alipay".equals(payType)) {
                        payV2(orderInfo);
                    }
                }
            }
        });
        //图片预览
        webview.registerHandler("viewPicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Passes the current index and the file list to PhotoViewActivity; the reply comes
                // from the event_imagepreview_result subscription. A payload that does not parse
                // opens nothing and sends no reply.
                Image image = (Image) JsonUtils.fromJson2(data, Image.class);
                if (image != null) {
                    Intent intent = new Intent(H5BridgeOtherActivity.this, PhotoViewActivity.class);
                    intent.putExtra("currentIndex", image.getCurrent());
                    intent.putStringArrayListExtra("files", image.getFiles());
                    H5BridgeOtherActivity.this.startActivity(intent);
                    apiName = "viewPicture";
                    photoviewCallBackFunction = function;
                }

            }
        });
        //上传照片
        webview.registerHandler("uploadPicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LoggerHelper.debug("upload data==== " + data);
                final Upload upload = (Upload) JsonUtils.fromJson2(data, Upload.class);
                // A payload without an upload url is ignored and its callback is not stored; the
                // storage permissions are needed before the upload starts.
                if (upload != null && !TextUtils.isEmpty(upload.getUrl())) {
                    uploadPictureCallBackFunction = function;
                    PermissionHelper.with(H5BridgeOtherActivity.this)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE)
                            .request(new PermissionCallback() {
                                @Override
                                public void hasPermission(List<String> allPermissions, boolean isAllGranted) {
                                    if (isAllGranted) {
                                        // The stored callback is answered only by the
                                        // event_uploadpicture_result subscription, or by the
                                        // denial branch below if permission is refused.
                                        TUtils.uploadPictures(webview, upload.getUrl(), upload.getFile(), upload.getData());
                                        apiName = "uploadPicture";

                                    }
                                }

                                @Override
                                public void noPermission(List<String> deniedPermissions, boolean quick) {
                                    HostJsScope.h5PostLocalCallBack(webview, "-1", "未开启存储权限", false, "uploadPicture", "", uploadPictureCallBackFunction);
                                    if (uploadPictureCallBackFunction != null) {
                                        uploadPictureCallBackFunction = null;
                                    }
                                }
                            });
                }
            }
        });
    }

    /**
     * Saving needs both storage permissions; when granted, the download runs on a WriteString
     * thread, and denial replies -1 through the stored savePicture callback.
     */
    private void saveImage(final String imgUrl) {
        PermissionHelper.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> allPermissions, boolean isAllGranted) {
                        if (isAllGranted) {
                            new WriteString(imgUrl).start();
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedPermissions, boolean quick) {
                        Response_Base<String> response_base = new Response_Base<String>();
                        response_base.setResultObject(null);
                        response_base.setCode("-1");
                        response_base.setSuccess(false);
                        HostJsScope.h5PostLocalCallBack(webview, "-1", "未开启存储权限", false, "savePicture", response_base, savePictureCallBackFunction);
                    }
                });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state is saved alongside the activity's so that onCreate can restore it if
        // the process is recreated during capture.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 5 with result code 5 counts as a scan result: a "code" extra replies 0
        // with the code, a "cancel" extra replies "10", and neither replies "11". A null intent
        // sends nothing.
        if (requestCode == 5 && resultCode == 5) {
            if (data != null) {
                String code = data.getStringExtra("code");
                if (!TextUtils.isEmpty(code)) {
                    HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "scan", code, scanCallBackFunction);
                } else {
                    String cancel = data.getStringExtra("cancel");
                    if (!TextUtils.isEmpty(cancel)) {
                        HostJsScope.h5PostLocalCallBack(webview, "10", "", false, "scan", null, scanCallBackFunction);
                    } else {
                        HostJsScope.h5PostLocalCallBack(webview, "11", "", false, "scan", null, scanCallBackFunction);
                    }
                }
            }
        } else {
            // Every other result, including request code 5 with another result code, goes to
            // TakePhoto, which turns it into takeSuccess, takeFail or takeCancel.
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers are forwarded to PermissionManager together with the invokeParam
        // saved in invoke, so the waiting TakePhoto call can continue.
        PermissionManager.handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults), invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // The parameter is kept only when the check says WAIT, meaning a system dialog is pending;
        // any other result is returned without saving anything.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }


    @Override
    public void takeSuccess(TResult result) {
        if (result != null) {
            if (takePictureCallBackFunction != null) {
                TImage image = result.getImage();
                if (image != null) {
                    String path = image.getCompressPath();
                    if (TextUtils.isEmpty(path)) {
                        path = image.getOriginalPath();
                    }
                    if (!TextUtils.isEmpty(path)) {
                        HostJsScope.h5PostLocalCallBack(webview, "0", "成功", true, apiName, "file://" + path, takePictureCallBackFunction);
                        takePictureCallBackFunction = null;
                    }
                }
            }
            if (selectPictureCallBackFunction != null) {
                List<TImage> images = result.getImages();
                List<String> return_images = new ArrayList<String>();
                if (images != null && images.size() > 0) {
                    String path;
                    for (TImage image : images) {
                        if (image != null) {
                            path = image.getCompressPath();
                            if (TextUtils.isEmpty(path)) {
                                path = image.getOriginalPath();
                            }
                            // Each picture becomes a file URL; the reply is sent only when at
                            // least one non-null image was collected.
                            return_images.add("file://" + path);
                            LoggerHelper.debug(" images ==== " + path);
                        }
                    }
                    if (return_images != null && return_images.size() > 0) {
                        HostJsScope.h5PostLocalCallBack(webview, "0", "成功", true, apiName, return_images, selectPictureCallBackFunction);
                        selectPictureCallBackFunction = null;
                    }
                }

            }
        }
    }

    @Override
    public void takeFail(TResult result, String msg) {
        if (takePictureCallBackFunction != null) {
            // Any pending picture request gets a -1 reply and is cleared; the message text from
            // TakePhoto is not passed on.
            HostJsScope.h5PostLocalCallBack(webview, "-1", "失败", true, apiName, "", takePictureCallBackFunction);
            takePictureCallBackFunction = null;
        }
        if (selectPictureCallBackFunction != null) {
            HostJsScope.h5PostLocalCallBack(webview, "-1", "失败", true, apiName, "", selectPictureCallBackFunction);
            selectPictureCallBackFunction = null;
        }
    }

    @Override
    public void takeCancel() {
        // Cancelling clears both pending callbacks without replying, so the page gets no answer
        // for that request.
        if (takePictureCallBackFunction != null) {
            takePictureCallBackFunction = null;
        }
        if (selectPictureCallBackFunction != null) {
            selectPictureCallBackFunction = null;
        }
    }

    /*****************加载错误处理开始*************************/
    // 显示错误页面
    public void showErrorPage() {
        // Setting isErrorPage makes onKeyDown fall back to default handling and keeps
        // onPageFinished from hiding the error layout; only a tap on the error layout resets it.
        errorLayout.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
        isErrorPage = true;
    }

    // 隐藏错误页面
    public void hideErrorPage() {
        // Hiding the error layout does not reset isErrorPage; that flag is cleared only by the
        // error layout's click handler.
        errorLayout.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
    }

    /*****************加载错误处理结束*************************/

    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("lkf", " shouldOverrideUrlLoading----" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Any loading dialog from this activity is dismissed as soon as a page starts.
            dismissLoading();
            Log.i("lkf----", " onPageStarted----" + url);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isErrorPage) {//如果没有发生错误显示，显示正常页面
                hideErrorPage();
            }
            // Aliases the bridge object as window.YzJSBridge with call mapped to callHandler, then
            // raises READY_EVENT and calls readyFunc, in that order, so page code can use the
            // alias when notified.
            view.loadUrl("javascript:window.YzJSBridge = window.WebViewJavascriptBridge;window.YzJSBridge.call = window.YzJSBridge.callHandler;");
            view.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.READY_EVENT);");
            view.loadUrl("javascript:readyFunc();");
            // The splash layout is hidden after every finished load, even if the page never called
            // hideSplash.
            loading_layout.setVisibility(View.GONE);
            Log.i("lkf----", " onPageFinished----" + url);
            dismissLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.i(TAG, failingUrl + "onReceivedError==" + description + "     errorCode" + errorCode);
            // Any reported load error switches to the error layout and sets isErrorPage until the
            // user taps to retry.
            showErrorPage();
        }
    }

    // 下载图片并通知媒体库
    private class WriteString extends Thread {

        private String url;

        public WriteString(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            super.run();

            // An empty path means the download failed and the reply is -1; on success the reply is
            // 0 and the saved file is announced to the media scanner.
            String path = FileUtils.downloadToCamera(url);
            Response_Base<String> response_base = new Response_Base<String>();
            response_base.setResultObject(null);
            if (!TextUtils.isEmpty(path)) {
                response_base.setCode("0");
                response_base.setSuccess(true);
                HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "savePicture", response_base, savePictureCallBackFunction);
                // The scan broadcast makes the saved picture visible to gallery apps without
                // waiting for a rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(path)));
                sendBroadcast(intent);
            } else {

                response_base.setCode("-1");
                response_base.setSuccess(false);
                HostJsScope.h5PostLocalCallBack(webview, "-1", "", false, "savePicture", response_base, savePictureCallBackFunction);
            }
        }
    }

    /**
     * 支付宝支付业务
     *
     * @param orderInfo
     */
    public void payV2(final String orderInfo) {

        // The payment runs on a new thread because payV2 waits for the user; the result map is
        // posted to mHandler with SDK_PAY_FLAG. An empty orderInfo replies -1 at once.
        if (!TextUtils.isEmpty(orderInfo)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(H5BridgeOtherActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Log.i("msp", result.toString());
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            // The reply to an empty orderInfo is code -1 with success true; the callback is then
            // dropped so no later message can reuse it.
            HostJsScope.h5PostLocalCallBack(webview, "-1", "未获取到orderInfo", true, "tradePay", "", payV2CallBackFunction);
            if (payV2CallBackFunction != null) {
                payV2CallBackFunction = null;
            }
        }
    }

    private void getSign() {
        // Shows a loading dialog while the server sign is fetched; every callback path dismisses
        // it. A non-empty sign goes on to authV2, while an empty sign replies -1.
        showLoading("正在加载...");
        ApiRequest.unionLoginSign(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base rspEntity) {
                dismissLoading();
                String signJoin = (String) rspEntity.getResultObject();
                if (!TextUtils.isEmpty(signJoin)) {
                    authV2(signJoin);
                } else {
                    HostJsScope.h5PostLocalCallBack(webview, "-1", "未获取到sign", true, "authV2", "", authV2CallBackFunction);
                    if (authV2CallBackFunction != null) {
                        authV2CallBackFunction = null;
                    }
                }

            }

            @Override
            public void onNeedLogin(String message) {
                dismissLoading();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base rspEntity) {
                dismissLoading();
                // A failure with an empty message sends no reply, leaving the stored authV2
                // callback in place.
                if (!TextUtils.isEmpty(rspEntity.getMsg())) {
                    HostJsScope.h5PostLocalCallBack(webview, "-1", rspEntity.getMsg(), true, "authV2", "", authV2CallBackFunction);
                    if (authV2CallBackFunction != null) {
                        authV2CallBackFunction = null;
                    }
                }

            }
        });
    }

    /**
     * Runs the SDK authorization with the sign on a new thread and posts the result map to
     * mHandler with what = 1.
     */
    private void authV2(final String sign) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(H5BridgeOtherActivity.this);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(sign, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }



    public void showVersionUpdate(AppVersion appVersion, String url) {
        // When forceUpdate is the string "true" the dialog gets no cancel button, so the only way
        // forward is to upgrade.
        boolean isUpToDate = "true".equals(appVersion.getForceUpdate());
        // Each "|" in the description becomes a line break, so "a|b" shows as two lines.
        String content = appVersion.getDescription().replace("|", "\n");
        final UpdateDialog publicDialog = new UpdateDialog(this);
        publicDialog.setTitle("发现新版本");
        publicDialog.setContent(content);
        publicDialog.setOkButton("立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(H5BridgeOtherActivity.this, APKDownLoaderService.class);
                // The download url is passed to APKDownLoaderService, and the dialog closes as
                // soon as the service is started.
                intent.putExtra("url", url);
                startService(intent);
                publicDialog.dismiss();
            }
        });
        if (!isUpToDate) {
            publicDialog.setCancelButton("稍后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    publicDialog.dismiss();
                }
            });
        }
        publicDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any running network-config broadcast is stopped and the WebView destroyed when the
        // activity goes away.
        if (smartConfig != null) {
            smartConfig.stop();
        }
        if (webview != null) {
            webview.destroy();
        }

    }
}
