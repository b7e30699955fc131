/*
 * Hosts an H5 page in a BridgeWebView and answers the page's named bridge calls with native
 * features: camera and gallery, image preview, upload and save, QR scan, payment and
 * authorization, Wi-Fi listing and broadcast, navigation, title bar and app upgrade. initWebView
 * registers the handlers. Some reply at once through the CallBackFunction they receive. Others
 * store it in a field and reply later from onActivityResult, the TakePhoto callbacks, mHandler, a
 * worker thread or an EventBus subscriber, usually clearing the field afterwards. init must run
 * after setContentView because it looks up every view, and lifecycle methods notify the page
 * through AppUtil events.
 */
package com.yz.crossbm.webview;

import com.yz.crossbm.base.event.EventBus;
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
import android.widget.Toast;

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
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.trello.rxlifecycle.ActivityEvent;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.activity.PhotoViewActivity;
import com.yz.crossbm.base.entity.Image;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.base.event.Event;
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
import com.yz.crossbm.service.PlayerMusicService;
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

public class H5BridgeActivity extends BaseActivity implements TakePhoto.TakeResultListener, InvokeListener {

    /**
     * Created during construction on the main thread, so it handles messages there. Results from
     * the payment and authorization worker threads reach the page through it: what is SDK_PAY_FLAG
     * (2) from payV2 and 1 from authV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    Log.e("lkf", payResult.toString());
                    HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "tradePay", payResult
                            , payV2CallBackFunction);

                    // Clearing after the reply ties each stored callback to one payment result;
                    // the next tradePay call stores a fresh one.
                    if (payV2CallBackFunction != null) {
                        payV2CallBackFunction = null;
                    }
                    break;
                }
                case 1: {
                    // Parses the authorization Map. On success only the auth code string goes to
                    // the page; any other status replies -1 with an empty result.
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // resultStatus 为“9000”且 result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "authV2", authResult.getAuthCode(), authV2CallBackFunction);
                    } else {
                        // 授权失败
                        HostJsScope.h5PostLocalCallBack(webview, "-1", "授权失败", true, "authV2", "", authV2CallBackFunction);
                    }
                    if (authV2CallBackFunction != null) {
                        authV2CallBackFunction = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Message code posted by payV2's worker thread. authV2 posts the literal 1, so the two results
     * never share a case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 2;
    /**
     * Set by the setBackOption bridge call. When true, both the title-bar back icon and the
     * hardware back key pass the back action to the page as BACK_EVENT instead of walking the
     * WebView history.
     */
    private boolean control;
    /**
     * Start page from the h5_web_url extra. It is loaded in initWebView when the boolean_h5module
     * preference is true, otherwise when the event_event_load_url bus event arrives.
     */
    private String main_url = "";
    private String default_folder = ("file://" + H5DownFileUtils._UPZIP_FOLDERPATH);
    private BridgeWebView webview;
    public static final String TAG = "zx";
    /**
     * Pending replies for bridge calls whose result arrives later. Each is stored by its handler
     * and answered from another method; most are set back to null once answered, so a later result
     * cannot reuse a stale one.
     */
    private CallBackFunction takePictureCallBackFunction;
    private CallBackFunction selectPictureCallBackFunction;
    private CallBackFunction photoviewCallBackFunction;
    private CallBackFunction uploadPictureCallBackFunction;
    private CallBackFunction scanCallBackFunction;
    private CallBackFunction authV2CallBackFunction;
    private CallBackFunction payV2CallBackFunction;
    /**
     * Created lazily by getTakePhoto. One instance serves both takePicture and selectPicture and
     * reports through takeSuccess, takeFail and takeCancel.
     */
    private TakePhoto takePhoto;
    /**
     * Held only while a TakePhoto action waits on a runtime permission, so
     * onRequestPermissionsResult can continue it.
     */
    private InvokeParam invokeParam;
    private Button scan;
    private Button button;
    private EditText editText;
    /**
     * Read from the boolean extra named intent. The top bar is only made visible when it is true;
     * nothing here hides it again.
     */
    boolean showTopbar;
    RelativeLayout top_bar;
    ImageView back;
    ImageView blinkImg;
    LinearLayout loading_layout;
    TextView title;
    TextView rightTextView;
    private LinearLayout errorLayout;
    /**
     * Set by showErrorPage. While true, onPageFinished leaves the error view up and the back key
     * falls through to default handling. Only a tap on the error view resets it.
     */
    private boolean isErrorPage;
    private Intent intent;
    /**
     * The current Wi-Fi broadcast sender. startBroadcast stops it and replaces it each time;
     * stopBroadcast and onDestroy stop it.
     */
    FrameSender smartConfig;
    /**
     * Static, so every instance of this activity shares it. It holds the name of the last picture
     * API started, which takeSuccess and takeFail use as the api name in their replies.
     */
    private static String apiName;
    /**
     * Names that checkApi reports as supported. It is filled in initWebView and only ever read
     * with contains.
     */
    private List<String> apiQueue = new ArrayList<>();
    private CallBackFunction savePictureCallBackFunction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The photo helper gets the same bundle that onSaveInstanceState fills for it, so it can
        // take back its state when the activity is recreated.
        getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent, painted white with dark icons; fitsSystemWindows(true)
        // keeps the content below it.
        ImmersionBar.with(this).reset().transparentStatusBar().statusBarColor(R.color.color_ffffff).statusBarDarkFont(true, 0.01f)
                .flymeOSStatusBarFontColor(R.color.color_333333).fitsSystemWindows(true)
                .supportActionBar(false).addTag("tag").getTag("tag").init();
        // The layout must be set before init, which looks up every view by id.
        setContentView(R.layout.activity_h5bridgeweb);
        AndroidBug5497Workaround.assistActivity(this);

        init();

        // Push registration uses the application context, so it is not tied to this activity's
        // lifetime. Debug logging for the push SDK is switched on.
        XGPushConfig.enableDebug(this.getApplicationContext(), true);
        XGPushManager.registerPush(this.getApplicationContext());
    }

    /**
     * Subscribes to four bus keys, each ending at ActivityEvent.DESTROY. This runs from init
     * before the webview field is assigned, which works because each subscriber reads webview only
     * when an event arrives.
     */
    void registerRxBusEvents() {
        EventBus.forActivity(this).withKey("event_imagepreview_result")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        if (event != null) {

                            if ("event_imagepreview_result".equals(event.key)) {

                                // The preview screen posts a Response_Base. Its code, message and
                                // success flag pass through unchanged as the viewPicture reply.
                                Response_Base base = (Response_Base) event.getValue();
                                if (base != null) {
                                    HostJsScope.h5PostLocalCallBack(webview, base.getCode(), base.getMsg(), base
                                            .success(), "viewPicture", base, photoviewCallBackFunction);

                                    if (photoviewCallBackFunction != null) {
                                        photoviewCallBackFunction = null;
                                    }
                                }

                            }
                        }
                    }
                })
                .subscribe();

        EventBus.forActivity(this).withKey(
                "event_uploadpicture_result").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                if (event != null) {
                    if ("event_uploadpicture_result".equals(event.key)) {
                        // The value is the raw upload response text. It counts as success only
                        // when it parses as a JSON object.
                        String str = (String) event.getValue();
                        LoggerHelper.debug("str :: " + str);
                        if (!TextUtils.isEmpty(str)) {
                            try {
                                // JsonParser.parse throws on malformed text, and getAsJsonObject
                                // throws when the top level is an array or primitive; both land in
                                // the catch. For example {"id":1} succeeds and [1] fails.
                                JsonObject returnData = new JsonParser().parse(str).getAsJsonObject();
                                if (returnData != null) {
                                    HostJsScope.h5PostLocalCallBack(webview, "0", "图片上传成功", true, "uploadPicture", returnData, uploadPictureCallBackFunction);
                                    Log.e("lkf", "------uploadPictureCallBackFunction");
                                    if (uploadPictureCallBackFunction != null) {
                                        uploadPictureCallBackFunction = null;
                                    }
                                } else {
                                    Log.e("lkf", "------returnData==null");
                                    HostJsScope.h5PostLocalCallBack(webview, "-1", "图片上传失败", false, "uploadPicture", str, uploadPictureCallBackFunction);
                                    Log.e("lkf", "------uploadPictureCallBackFunction");
                                    if (uploadPictureCallBackFunction != null) {
                                        uploadPictureCallBackFunction = null;
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("lkf", "------returnData==null");
                                HostJsScope.h5PostLocalCallBack(webview, "-1", "图片上传失败", false, "uploadPicture", str, uploadPictureCallBackFunction);
                                Log.e("lkf", "------Exception==" + e.toString());
                                if (uploadPictureCallBackFunction != null) {
                                    uploadPictureCallBackFunction = null;
                                }
                            }
                        } else {
                            // An empty or null value is reported as an unsupported image format
                            // with code -1.
                            HostJsScope.h5PostLocalCallBack(webview, "-1", "图片格式不支持", false, "uploadPicture", str, uploadPictureCallBackFunction);
                            if (uploadPictureCallBackFunction != null) {
                                uploadPictureCallBackFunction = null;
                            }
                        }

                    }
                }
            }
        }).subscribe();

        EventBus.forActivity(this).withKey(
                "event_event_load_url").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                Log.i("lkf", "event_load_url");
                if (event != null) {
                    // Any non-null event on this key dismisses the loading dialog and loads
                    // main_url. This is the load path when initWebView skipped loading because of
                    // the preference.
                    dismissLoading();
                    webview.loadUrl(main_url);

                }
            }
        }).subscribe();

        EventBus.forActivity(this).withKey("event_voice_broadcat").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
            @Override
            public void call(Event<?> event) {
                Log.i("lkf", "H5BridgeActivity+EVENT_VOICE_BROADCAT");
                if (event != null) {
                    Log.i("lkf", "H5BridgeActivity+EVENT_VOICE_BROADCAT");
                    // WebView calls must run on the UI thread, and the bus may deliver on another
                    // thread, so the NEW_ORDER_EVENT trigger is posted with runOnUiThread.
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

    /**
     * Looks up views and attaches click listeners, subscribes to bus events, then reads the intent
     * extras. initWebView comes last because it needs main_url already set.
     */
    private void init() {
        loading_layout = (LinearLayout) findViewById(R.id.loading_layout);
        blinkImg = (ImageView) findViewById(R.id.blinkImg);
        // Any non-empty loading extra hides the splash layout at once. Otherwise the splash
        // image's drawable must be Animatable, or the cast throws ClassCastException.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("loading"))) {
            loading_layout.setVisibility(View.GONE);
        } else {
            Animatable ad = (Animatable) blinkImg.getDrawable();
            ad.start();
        }
        editText = (EditText) findViewById(R.id.edittext);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    webview.loadUrl(editText.getText().toString() + "?android=4.1" + "&statusBarHeight=" + 40);
                }

            }
        });
        scan = (Button) findViewById(R.id.scan);
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(H5BridgeActivity.this, ScanActivity.class));
            }
        });

        top_bar = (RelativeLayout) findViewById(R.id.top_bar);
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With control on, the page decides what back means. Otherwise the WebView goes
                // back in its history, and the activity closes only when there is no history left.
                if (control) {
                    webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.BACK_EVENT);");
                } else {
                    if (webview.canGoBack()) {
                        webview.goBack();// 返回前一个页面
                    } else {
                        finish();
                    }
                }
            }
        });
        title = (TextView) findViewById(R.id.title);
        rightTextView = (TextView) findViewById(R.id.right);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right-hand menu text has no native action; it only raises OPTION_MENU_EVENT
                // in the page.
                webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.OPTION_MENU_EVENT);");
            }
        });
        registerRxBusEvents();
        webview = (BridgeWebView) findViewById(R.id.webview);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        // Clears isErrorPage before reloading, so onPageFinished of the reload can hide the error
        // view again.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isErrorPage = false;
                webview.reload();
            }
        });
        intent = getIntent();
        main_url = intent.getStringExtra("h5_web_url");
        showTopbar = intent.getBooleanExtra("intent", false);
        if (showTopbar) {
            top_bar.setVisibility(View.VISIBLE);
        }
        initWebView();
    }

    /**
     * Wraps TakePhotoImpl in TakePhotoInvocationHandler bound to this activity. As InvokeListener,
     * the activity gets invoke() calls to check permissions for each photo method before it runs.
     * The proxy is cached in the field.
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
        // Each return to the foreground tells the page through RESUME_EVENT and stops
        // PlayerMusicService, which onPause started.
        webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.RESUME_EVENT);");
        stopService(new Intent(this, PlayerMusicService.class));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // On the error page the back key gets default handling. Otherwise it mirrors the title-bar
        // back icon and returns true, so the system does nothing more.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isErrorPage) {
                ret = super.onKeyDown(keyCode, event);
            } else {
                if (control) {
                    webview.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.BACK_EVENT);");
                } else {
                    if (webview.canGoBack()) {
                        webview.goBack();// 返回前一个页面
                    } else {
                        finish();
                    }
                }
                ret = true;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Runs when an existing instance receives a new intent. Only a non-empty h5_web_url
        // replaces the page, and main_url keeps its old value.
        if (intent != null) {
            String url = intent.getStringExtra("h5_web_url");
            if (!TextUtils.isEmpty(url)) {
                webview.loadUrl(url);
                Log.e("lirui", "onNewIntent:url== " + url);
            }

        }
    }

    /**
     * Fills apiQueue, installs the WebView and Chrome clients and settings, loads the start page
     * if allowed, then registers the bridge handlers. checkApi answers only from apiQueue, so a
     * new handler name must also be added to the list for the page to learn of it.
     */
    private void initWebView() {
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


        // MyWebViewClient extends BridgeWebViewClient and passes each callback to the bridge's own
        // handling first.
        webview.setWebViewClient(new MyWebViewClient(webview));
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(com.tencent.smtt.sdk.WebView webView, int i) {
                Log.i(TAG, "onProgressChanged:----------->" + i);
            }

            @Override
            public void onReceivedTitle(com.tencent.smtt.sdk.WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                Log.i(TAG, "onReceivedTitle:title ------>" + title);
                // A page title containing 404, e.g. 404 Not Found, is treated as a failed load and
                // switches to the error view.
                if (title.contains("404")) {
                    showErrorPage();
                }
            }
        });

        webview.getSettings().setAllowFileAccess(true);
        webview.getSettings().setAllowFileAccessFromFileURLs(false);
        webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.LOW);
        webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webview.getSettings().setTextZoom(100);
        String userAgentString = webview.getSettings().getUserAgentString();
        // Appends a marker to the default user agent so the page can tell it runs inside this app,
        // giving "<default UA>;androidapp/cross-bmios".
        webview.getSettings().setUserAgentString(userAgentString + ";" + "androidapp/cross-bmios");
        // When the preference is false, nothing loads here; the event_event_load_url subscriber
        // loads main_url later.
        if (PreferenceUtils.getBoolean(this, "boolean_h5module")) {
            Log.i("lkf", "event_load_url");
            webview.loadUrl(main_url);
        }

        // For each registered name, the jsbridge calls handler with the page's data string,
        // usually JSON, and a CallBackFunction the page waits on. Handlers that never use it leave
        // the page's callback unanswered.
        webview.registerHandler("hideSplash", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                loading_layout.setVisibility(View.GONE);
            }
        });

        webview.registerHandler("writeLogToApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    // Expects {"text":"..."}. Only a non-empty text goes to LoggerHelper, and
                    // nothing is returned to the page.
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("text") != null) {
                        String info = "" + req_data.get("text").getAsString();
                        if (!TextUtils.isEmpty(info)) {
                            LoggerHelper.debug(info);
                        }
                    }
                }

            }
        });

        webview.registerHandler("updateNativePage", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction function) {
                LoggerHelper.info("ljm" + "---" + s);
                // A payload containing newsPage anywhere in the raw string makes the native side
                // refresh through the event_backlog_change bus event.
                if (s.contains("newsPage")) {
                    EventBus.getInstance().post("event_backlog_change", "");
                }
            }
        });
        // Switches server: wipes application data, stores the new server_url, blanks STRING_GUID
        // and kills the process. No reply reaches the page, and the app starts fresh on its next
        // launch.
        webview.registerHandler("setServerUrl", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("lkf", data + "");
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("url") != null) {
                        String url = "" + req_data.get("url").getAsString();
                        if (!TextUtils.isEmpty(url)) {
                            DataCleanManager.cleanApplicationData(H5BridgeActivity.this);
                            // The two preference writes come after the clean, so these values are
                            // set whatever the clean removed.
                            PreferenceUtils.putString(H5BridgeActivity.this, "server_url", url);
                            PreferenceUtils.putString(H5BridgeActivity.this, "STRING_GUID", "");
                            Log.e("lkf", url);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }


            }
        });

        webview.registerHandler("removeH5Source", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Ignores data, cleans all application data and kills the process, exactly as
                // resetAll does below.
                DataCleanManager.cleanApplicationData(H5BridgeActivity.this);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        webview.registerHandler("resetAll", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                DataCleanManager.cleanApplicationData(H5BridgeActivity.this);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });

        webview.registerHandler("downLoadH5Source", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("url") != null) {
                        String url = "" + req_data.get("url").getAsString();
                        // The download starts only for a URL that HostJsScope.isServerAddress
                        // accepts for this context. Anything else is ignored without a reply.
                        if (!TextUtils.isEmpty(url) && HostJsScope.isServerAddress(H5BridgeActivity.this, url)) {
                            FetchUtil.downLoadH5zip(url);
                        }
                    }

                }
            }
        });

        webview.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // event_302_code is posted before LoginActivity starts. CLEAR_TOP closes any
                // activities above an existing LoginActivity in the task.
                EventBus.getInstance().post("event_302_code", "");
                Intent intent = new Intent(H5BridgeActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                H5BridgeActivity.this.startActivity(intent);
            }
        });

        webview.registerHandler("openDetectVoiceRight", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(H5BridgeActivity.this, HelpActivity.class);
                H5BridgeActivity.this.startActivity(intent);
            }
        });

        webview.registerHandler("getNearbyWIFI", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Location permission is requested because Android returns Wi-Fi scan results only
                // to apps holding it.
                PermissionHelper.with(H5BridgeActivity.this).permission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}).request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> list, boolean b) {
                        // When the flag passed in is false, the handler stops without replying;
                        // only noPermission sends a failure.
                        if (b) {
                            Log.e("lkf", "------");

                        } else {
                            return;
                        }

                        if (WifiScanner.isWifiEnabled(H5BridgeActivity.this)) {
                            // The list comes from WifiScanner. A null list sends no reply at all,
                            // an empty SSID list replies -1, and otherwise the page gets the SSID
                            // strings in the order returned.
                            List<ScanResult> results = WifiScanner.prioritizeConnected(H5BridgeActivity.this);
                            results = WifiScanner.removeDuplicateSsids(results);
                            if (null != results) {
                                List<String> hints = new ArrayList<>();
                                for (ScanResult item : results) {
                                    hints.add(item.SSID);
                                }

                                if (hints.size() > 0) {
                                    HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "getNearbyWIFI", hints, function);
                                } else {
                                    HostJsScope.h5PostLocalCallBack(webview, "-1", "未取到wif信息", false, "getNearbyWIFI", null, function);
                                }
                            }

                        } else {
                            // With Wi-Fi off, a dialog leads to the system Wi-Fi settings. The
                            // page gets no reply in this case and must call again.
                            final UpdateDialog publicDialog = new UpdateDialog(H5BridgeActivity.this);
                            publicDialog.setContent("请先开启手机Wi-Fi功能");
                            publicDialog.setOkButton("去开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                    publicDialog.dismiss();
                                }
                            });

                            publicDialog.show();
                        }
                    }

                    @Override
                    public void noPermission(List<String> list, boolean b) {
                        HostJsScope.h5PostLocalCallBack(webview, "-1", "未开启wifi权限", false, "getNearbyWIFI", null, function);
                    }
                });
            }
        });

        webview.registerHandler("startBroadcast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The content field is a JSON string nested inside the request, holding name and
                // password, so it is parsed a second time.
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("content") != null) {
                        Log.e("lkf", "---1111content11111---");
                        String contentString = req_data.get("content").getAsString();
                        // the content carries the Wi-Fi password, so it is not logged
                        Log.e("lkf", "---contentString---");
                        if (!TextUtils.isEmpty(contentString)) {
                            JsonObject params = HostJsScope.Json2JsonObject(contentString);
                            String name = "" + params.get("name").getAsString();
                            String password = "" + params.get("password").getAsString();
                            // Any sender still running is stopped first, so only one broadcast is
                            // active at a time.
                            if (smartConfig != null) {
                                smartConfig.stop();
                            }
                            smartConfig = new FrameSender(H5BridgeActivity.this);
                            smartConfig.startBroadcast(name, password);
                            Log.e("lkf", "---password---");
                        }
                    }

                }
            }
        });

        webview.registerHandler("stopBroadcast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (smartConfig != null) {
                    smartConfig.stop();
                }
            }
        });

        webview.registerHandler("openApp", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("url") != null) {
                        String url = "" + req_data.get("url").getAsString();
                        Response_Base base = new Response_Base();
                        base.setResultObject(null);
                        // Only URLs beginning with alipay, which includes the alipays: scheme, are
                        // opened. Any other URL gets no reply.
                        if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                            // startActivity throws ActivityNotFoundException when no installed app
                            // handles the URI, and that becomes code -1 in the reply.
                            try {
                                H5BridgeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url)));
                                base.setCode("0");
                                base.setSuccess(true);
                                HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "openApp", base, function);
                            } catch (Exception e) {
                                base.setCode("-1");
                                base.setSuccess(false);
                                HostJsScope.h5PostLocalCallBack(webview, "-1", "", true, "openApp", base, function);
                            }

                        }

                    }
                }
            }
        });
        webview.registerHandler("setBackOption", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                JsonObject req_data = HostJsScope.Json2JsonObject(data);
                if (req_data != null && req_data.get("control") != null) {
                    control = req_data.get("control").getAsBoolean();
                }
            }
        });
        webview.registerHandler("setTitle", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Each of title, background and color is applied only when present. background
                // colors the top bar and color colors the title text.
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("title") != null) {
                        String str = "" + req_data.get("title").getAsString();
                        title.setText(str);
                    }
                    if (req_data != null && req_data.get("background") != null) {
                        String str = "" + req_data.get("background").getAsString();
                        // Color.parseColor accepts #RRGGBB, #AARRGGBB and some color names such as
                        // red, and throws IllegalArgumentException for anything else.
                        top_bar.setBackgroundColor(Color.parseColor(str));
                    }
                    if (req_data != null && req_data.get("color") != null) {
                        String str = "" + req_data.get("color").getAsString();
                        title.setTextColor(Color.parseColor(str));
                    }

                }
            }
        });
        webview.registerHandler("setOptionMenu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Sets the right-hand menu's text and color. Its visibility is left to
                // showOptionMenu and hideOptionMenu.
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("title") != null) {
                        String str = "" + req_data.get("title").getAsString();
                        rightTextView.setText(str);
                    }
                    if (req_data != null && req_data.get("color") != null) {
                        String str = "" + req_data.get("color").getAsString();
                        rightTextView.setTextColor(Color.parseColor(str));
                    }

                }
            }
        });
        webview.registerHandler("showOptionMenu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                rightTextView.setVisibility(View.VISIBLE);
            }
        });
        webview.registerHandler("hideOptionMenu", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                rightTextView.setVisibility(View.GONE);
            }
        });
        webview.registerHandler("testVoiceBroadcast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A malformed request lands in the outer catch, which speaks a fixed phrase
                // instead. Speech errors are only logged, and the page gets no reply either way.
                try {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("text") != null) {
                        String str = "" + req_data.get("text").getAsString();
                        SpeechOrder order = new SpeechOrder();
                        order.setPlayText(str);
                        try {
                            LoggerHelper.info("SpeechUtilOffline play Content:" + order.getPlayText());
                            SpeechManager.getInstance(getApplicationContext()).playWithMode(order, SpeechManager.PlayMode.QUEUED);

                        } catch (Exception e) {
                            LoggerHelper.info("SpeechUtilOffline play Exception :" + e.toString());
                        }
                    }
                } catch (Exception e) {
                    SpeechOrder order = new SpeechOrder();
                    order.setPlayText("语音播报成功");
                    try {
                        LoggerHelper.info("SpeechUtilOffline play Content:" + order.getPlayText());
                        SpeechManager.getInstance(getApplicationContext()).playWithMode(order, SpeechManager.PlayMode.QUEUED);

                    } catch (Exception e1) {
                        LoggerHelper.info("SpeechUtilOffline play Exception :" + e1.toString());
                    }
                }


            }
        });
        // Opens H5BridgeOtherActivity for a new page and sends nothing back. In the request,
        // param.title holds title, background and color for that screen's bar, url and target
        // choose the page, and suffixParams adds query text.
        webview.registerHandler("pushWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LoggerHelper.error(data);
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data != null) {
                        Intent intent = new Intent(H5BridgeActivity.this, H5BridgeOtherActivity.class);
                        if (req_data.get("param") != null) {
                            JsonObject param = (JsonObject) req_data.get("param");
                            if (param != null) {
                                try {
                                    JsonObject title = (JsonObject) param.get("title");
                                    // If param has no title object, or reading any of its three
                                    // fields throws, showTop is put instead. Extras already put
                                    // before the throw stay in the intent.
                                    if (title != null) {
                                        String str = "" + title.get("title").getAsString();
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
                                    Log.e("lkf", e.toString());
                                    intent.putExtra("showTop", "showTop");
                                }

                            }
                        }

                        String suffixParams = "";
                        if (req_data.get("suffixParams") != null) {
                            suffixParams = "" + req_data.get("suffixParams").getAsString();
                        }

                        if (req_data.get("url") != null) {
                            String url = "" + req_data.get("url").getAsString();
                            if (!TextUtils.isEmpty(url)) {
                                String target = "";
                                if (req_data.get("target") != null) {
                                    target = "" + req_data.get("target").getAsString();
                                }
                                if ("local".equals(target)) {
                                    url = "file://" + H5DownFileUtils._UPZIP_FOLDERPATH + url + "?s=" + PreferenceUtils.getString(H5BridgeActivity.this, "sessionId")
                                            + "&statusBarHeight=" + 0 + "&android=4.1" + "&SDK=" + Build
                                            .VERSION.SDK_INT + "&url=" + PreferenceUtils.getString
                                            (H5BridgeActivity.this, "server_url", "https://app.example/");
                                }
                                // suffixParams is joined with &, e.g. a=1 turns ...&url=x into
                                // ...&url=x&a=1.
                                if (!TextUtils.isEmpty(suffixParams)) {
                                    url = url + "&" + suffixParams;
                                }
                                intent.putExtra("h5_web_url", url);
                                startActivity(intent);
                            }

                        }
                    }
                }

            }
        });
        apiQueue.add("popWindow");
        // Closes this screen without replying; the page below, if any, shows again.
        webview.registerHandler("popWindow", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                finish();
            }
        });
        webview.registerHandler("getAppVersion", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                // Replies at once with NetworkUtils.getVersionInfo for this context.
                HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "getAppVersion", NetworkUtils.getVersionInfo(H5BridgeActivity.this), function);

            }
        });
        webview.registerHandler("upgradeApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The upgrade dialog appears only when the JSON parses into Response_upgrade with
                // an appVersion whose address passes isServerAddress. Otherwise nothing happens
                // and no reply is sent.
                Response_upgrade response = (Response_upgrade) JsonUtils.fromJson2(data, Response_upgrade.class);
                Log.e("data", data);
                if (response != null && response.getAppVersion() != null
                        && HostJsScope.isServerAddress(H5BridgeActivity.this, response.getAppVersion().getAddress())) {
                    AppVersion appVersion = response.getAppVersion();
                    String url = appVersion.getAddress();
                    showVersionUpdate(appVersion, url);
                }
            }
        });

        webview.registerHandler("checkApi", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Answers whether a bridge name is supported. {"apiName":"scan"} gives code 0 and
                // success, an unknown or empty name gives -1, and a request without apiName gives
                // -1 with a data-format message. The reply carries a Response_Base with a null
                // result object.
                boolean success = false;
                String code = "-1";
                String message = "";
                JsonObject req_data = HostJsScope.Json2JsonObject(data);
                Response_Base base = new Response_Base();
                if (req_data != null && req_data.get("apiName") != null) {
                    String str = req_data.get("apiName").getAsString();
                    Log.i(TAG, "str:" + str);
                    if (!TextUtils.isEmpty(str) && apiQueue.contains(str)) {
                        code = "0";
                        success = true;
                        message = "支持该接口";
                    } else {
                        code = "-1";
                        success = false;
                        message = "接口不存在";
                    }
                } else {
                    code = "-1";
                    success = false;
                    message = "数据格式有问题";
                }
                base.setResultObject(null);
                HostJsScope.h5PostLocalCallBack(webview, code, message, success, "checkApi", base, function);
            }
        });

        webview.registerHandler("dial", new DefaultHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("mobile") != null) {
                        try {
                            String mobile = "" + req_data.get("mobile").getAsString();
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed. A mobile of 123 becomes tel:123.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                    + mobile));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            H5BridgeActivity.this.startActivity(intent);
                            Response_Base base = new Response_Base();
                            base.setCode("0");
                            base.setSuccess(true);
                            base.setResultObject(null);
                            HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "dial", base, function);
                        } catch (Exception e) {
                            Toast.makeText(H5BridgeActivity.this, "暂不支持", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        });

        webview.registerHandler("sendHttpRequest", new DefaultHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // HTTP requests from the page go to HostJsScope.resultCallBack, which receives the
                // callback to answer.
                new HostJsScope().resultCallBack(webview, "sendHttpRequest", data, function);
            }
        });

        webview.registerHandler("exitApp", new DefaultHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Sends the user to the home screen. This activity stays alive in the background,
                // and no reply is sent.
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                H5BridgeActivity.this.startActivity(home);
            }
        });

        webview.registerHandler("getUserInfo", new DefaultHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Response_Base base = new Response_Base();
                UserInfo user = new UserInfo();
                // Only the stored sessionId is returned, inside a UserInfo.
                user.setSessionId(PreferenceUtils.getString(H5BridgeActivity.this, "sessionId"));
                HostJsScope.h5PostLocalCallBack(webview, "0", "获取用户信息", true, "getUserInfo", user, function);

            }
        });
        webview.registerHandler("logout", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                // The logout request runs through H5Subscription, so the page hears back only
                // after the server answers.
                H5Subscription.h5LogoutSubscription(new ApiCallback() {
                    @Override
                    public void onSuccess(Response_Base response) {
                        // On success, string_movekoubei resets to 0 and the login screen opens
                        // before the page gets its reply.
                        PreferenceUtils.putString(H5BridgeActivity.this, "string_movekoubei", "0");
                        // 跳到登录界面
                        EventBus.getInstance().post("event_302_code", "");
                        Intent intent = new Intent(H5BridgeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        H5BridgeActivity.this.startActivity(intent);
                        Response_Base base = new Response_Base();
                        base.setCode("0");
                        base.setSuccess(true);
                        base.setResultObject(null);
                        HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "logout", base, function);
                    }

                    // Does nothing, so the page's callback stays unanswered in this case.
                    @Override
                    public void onNeedLogin(String loginUrl) {

                    }

                    @Override
                    public void onFail(Response_Base response) {
                        // A null failure response sends nothing; otherwise the page gets code -1
                        // with a fixed failure message.
                        if (response != null) {
                            String msg = response.getMsg();
                            HostJsScope.h5PostLocalCallBack(webview, "-1", "失败", true, "logout", "", function);
                        }
                    }
                });
            }
        });
        webview.registerHandler("takePicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Reads Photo options from the request, sets compression on the shared TakePhoto,
                // then opens the camera, with or without crop, writing to a temp URI from
                // TImageFiles. The result arrives in takeSuccess, takeFail or takeCancel.
                Photo photo = (Photo) JsonUtils.fromJson2(data, Photo.class);

                TakePhoto takePhoto = getTakePhoto();
                if (photo != null) {
                    Compress compress = photo.getCompress();
                    MaxSize maxSize = photo.getMaxSize();
                    // One TakePhoto serves every request, so compression is either set or switched
                    // off on each call, and options from an earlier call do not carry over.
                    if (compress != null || maxSize != null) {
                        if (compress != null) {
                            Log.e("lkf", compress.getSizeLimit() + " unit:" + compress.getUnit());
                        }
                        LubanOptions.Builder builder = new LubanOptions.Builder();
                        if (maxSize != null) {
                            // Width and height are used only when both are non-empty.
                            // Integer.parseInt throws NumberFormatException for text such as
                            // 100px.
                            if (!TextUtils.isEmpty(maxSize.getWidth()) && !TextUtils.isEmpty(maxSize.getHeight())) {
                                builder.setMaxWidth(Integer.parseInt(maxSize.getWidth()));
                                builder.setMaxHeight(Integer.parseInt(maxSize.getHeight()));
                            }
                        }

                        if (compress != null) {
                            // sizeLimit is multiplied by 1024 before being passed with its unit,
                            // so a limit of 200 becomes 204800.
                            builder.setMaxSize(compress.getSizeLimit() * 1024).setUnit(compress.getUnit());
                        }

                        CompressOptions options = CompressOptions.ofLuban(builder.create());
                        // Pixel compression is enabled for camera captures; selectPicture builds
                        // its options without this call.
                        options.enablePixelCompress(true);

                        takePhoto.onEnableCompress(options, true);
                    } else {
                        takePhoto.onEnableCompress(null, false);
                    }
                    Crop crop = photo.getCrop();

                    if (crop != null) {
                        CropOptions options = new CropOptions.Builder().setAspectX(crop.getWidthRatio())
                                .setAspectY(crop.getHeightRatio()).setFormat(photo.getFormat()).create();
                        LoggerHelper.debug(" crop one picture with width: " + crop.getWidthRatio() + " height:" + crop.getHeightRatio() + " format:" + photo.getFormat());
                        takePhoto.onPickFromCaptureWithCrop(TImageFiles.getTempFileUri(), options);
                    } else {
                        takePhoto.onPickFromCapture(TImageFiles.getTempFileUri());
                    }
                }
                // Both are stored after the launch call, because the result comes back later
                // through the TakePhoto callbacks, which read them.
                apiName = "takePicture";
                takePictureCallBackFunction = function;
            }
        });

        webview.registerHandler("selectPicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A file named <current millis>.jpg under the external storage temp folder is the
                // crop output for a single gallery pick. Its folder is created if missing.
                File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                Uri imageUri = Uri.fromFile(file);
                Photo photo = (Photo) JsonUtils.fromJson2(data, Photo.class);
                if (photo != null) {
                    Compress compress = photo.getCompress();
                    MaxSize maxSize = photo.getMaxSize();
                    if (compress != null || maxSize != null) {
                        LubanOptions.Builder builder = new LubanOptions.Builder();
                        if (maxSize != null) {
                            if (maxSize != null && !TextUtils.isEmpty(maxSize.getWidth()) && !TextUtils.isEmpty(maxSize.getHeight())) {
                                builder.setMaxWidth(Integer.parseInt(maxSize.getWidth()));
                                builder.setMaxHeight(Integer.parseInt(maxSize.getHeight()));
                            }
                        }

                        if (compress != null) {
                            builder.setMaxSize(compress.getSizeLimit() * 1024).setUnit(compress.getUnit());
                        }

                        CompressOptions options = CompressOptions.ofLuban(builder.create());

                        getTakePhoto().onEnableCompress(options, true);
                    } else {
                        getTakePhoto().onEnableCompress(null, false);
                    }

                    int maxNum = photo.getMaxNum();
                    // maxNum above 1 uses the multi-pick path, and 0 or 1 uses the single gallery
                    // pick. Crop applies in both cases when it is given.
                    if (maxNum > 1) {
                        Crop crop = photo.getCrop();
                        if (crop != null) {
                            LoggerHelper.debug(" crop mulitule pictures with width: " + crop.getWidthRatio() + " height:" + crop.getHeightRatio() + " format:" + photo.getFormat());
                            CropOptions options = new CropOptions.Builder().setAspectX(crop.getWidthRatio())
                                    .setAspectY(crop.getHeightRatio()).setFormat(photo.getFormat()).create();
                            takePhoto.onPickMultipleWithCrop(maxNum, options);
                        } else {
                            getTakePhoto().onPickMultiple(maxNum);
                        }
                    } else {
                        Crop crop = photo.getCrop();
                        if (crop != null) {
                            LoggerHelper.debug(" crop one picture with width: " + crop.getWidthRatio() + " height:" + crop.getHeightRatio() + " format:" + photo.getFormat());
                            CropOptions options = new CropOptions.Builder().setAspectX(crop.getWidthRatio())
                                    .setAspectY(crop.getHeightRatio()).setFormat(photo.getFormat()).create();
                            takePhoto.onPickFromGalleryWithCrop(imageUri, options);
                        } else {
                            takePhoto.onPickFromGallery();
                        }

                    }
                }
                apiName = "selectPicture";
                selectPictureCallBackFunction = function;

            }
        });

        webview.registerHandler("savePicture", new BridgeHandler() {

            @Override
            public void handler(String data, final CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    JsonObject req_data = HostJsScope.Json2JsonObject(data);
                    if (req_data != null && req_data.get("url") != null) {
                        String url = "" + req_data.get("url").getAsString();
                        // The callback is answered by saveImage's permission refusal or by
                        // WriteString. An empty url sends no reply.
                        savePictureCallBackFunction = function;
                        if (!TextUtils.isEmpty(url)) {

                            saveImage(url);

                        }


                        apiName = "savePicture";
                    }

                }
            }
        });
        webview.registerHandler("scan", new BridgeHandler() {

            @Override
            public void handler(final String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    // The scan callback is stored before the permission request. With an empty
                    // data string nothing happens at all.
                    scanCallBackFunction = function;
                    PermissionHelper.with(H5BridgeActivity.this).permission(Manifest.permission.CAMERA).request(new PermissionCallback() {
                        @Override
                        public void hasPermission(List<String> list, boolean b) {
                            Intent intent = new Intent(H5BridgeActivity.this, ScanActivity.class);
                            JsonObject req_data = HostJsScope.Json2JsonObject(data);
                            if (req_data != null && req_data.get("title") != null) {
                                String str = "" + req_data.get("title").getAsString();
                                intent.putExtra("title", str);
                            }
                            if (req_data != null && req_data.get("text") != null) {
                                String str = "" + req_data.get("text").getAsString();
                                intent.putExtra("text", str);
                            }
                            intent.putExtra("from", "H5BridgeActivity");
                            // Request code 5 routes the result to the scan branch of
                            // onActivityResult, which also expects result code 5 from
                            // ScanActivity.
                            startActivityForResult(intent, 5);
                        }

                        @Override
                        public void noPermission(List<String> list, boolean b) {
                            // Code 11 is also sent from onActivityResult when the scan returns
                            // neither a code nor a cancel.
                            HostJsScope.h5PostLocalCallBack(webview, "11", "未开启摄像头权限", false, "scan", null, scanCallBackFunction);
                        }
                    });
                }
            }
        });
        webview.registerHandler("authV2", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Authorization takes three steps: getSign fetches the sign from the server,
                // authV2 runs AuthTask on a worker thread, and case 1 of mHandler replies with
                // this stored callback.
                authV2CallBackFunction = function;
                //获取sign
                getSign();
            }
        });
        webview.registerHandler("tradePay", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                payV2CallBackFunction = function;
                Log.e("lkf", "" + data);
                JsonObject req_data = HostJsScope.Json2JsonObject(data);
                // Only payType alipay starts a payment. Any other type stores the callback without
                // replying.
                if (req_data != null && req_data.get("payType") != null) {
                    String payType = "" + req_data.get("payType").getAsString();
                    String orderInfo = "" + req_data.get("orderInfo").getAsString();
                    Log.e("lkf", "" + orderInfo);
                    if ("alipay".equals(payType)) {
                        payV2(orderInfo);
                    }

                }
            }
        });

        webview.registerHandler("viewPicture", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Image supplies the start index and file list for PhotoViewActivity. The stored
                // callback is answered by the event_imagepreview_result subscriber.
                Image images = (Image) JsonUtils.fromJson2(data, Image.class);
                if (images != null) {
                    Intent intent = new Intent(H5BridgeActivity.this, PhotoViewActivity.class);
                    intent.putExtra("currentIndex", images.getCurrent());
                    intent.putStringArrayListExtra("files", images.getFiles());
                    H5BridgeActivity.this.startActivity(intent);

                    apiName = "viewPicture";
                    photoviewCallBackFunction = function;

                }
            }
        });

        webview.registerHandler("uploadPicture", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                LoggerHelper.debug("upload data==== " + data);
                final Upload req_data = (Upload) JsonUtils.fromJson2(data, Upload.class);
                // A request needs a non-empty url. The callback is answered by the
                // event_uploadpicture_result subscriber or by noPermission below.
                if (req_data != null && !TextUtils.isEmpty(req_data.getUrl())) {
                    uploadPictureCallBackFunction = function;
                    PermissionHelper.with(H5BridgeActivity.this).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new PermissionCallback() {
                        @Override
                        public void hasPermission(List<String> list, boolean b) {
                            if (b) {
                                // With storage permission granted, TUtils.uploadPictures gets the
                                // WebView, the target url, the file and the extra data.
                                TUtils.uploadPictures(webview, req_data.getUrl(), req_data.getFile(), req_data.getData());
                                apiName = "uploadPicture";
                            }
                        }

                        @Override
                        public void noPermission(List<String> list, boolean b) {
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
     * Asks for storage permission, then downloads on a WriteString thread. A refusal replies -1
     * through savePictureCallBackFunction.
     */
    private void saveImage(final String imgUrl) {
        PermissionHelper.with(this).permission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}).request(new PermissionCallback() {
            @Override
            public void hasPermission(List<String> list, boolean b) {
                if (b) {
                    new WriteString(imgUrl).start();
                }
            }

            @Override
            public void noPermission(List<String> list, boolean b) {
                Response_Base base = new Response_Base();
                base.setResultObject(null);
                base.setCode("-1");
                base.setSuccess(false);
                HostJsScope.h5PostLocalCallBack(webview, "-1", "未开启存储权限", false, "savePicture", base, savePictureCallBackFunction);
            }
        });

    }

    /**
     * Worker thread for savePicture, so the network download and file write stay off the main
     * thread.
     */
    private class WriteString extends Thread {

        private String url;

        public WriteString(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            super.run();
            // An empty or null path from FileUtils.downloadToCamera counts as failure and replies
            // code -1.
            String path = FileUtils.downloadToCamera(url);
            Response_Base base = new Response_Base();
            base.setResultObject(null);
            if (!TextUtils.isEmpty(path)) {
                base.setCode("0");
                base.setSuccess(true);
                HostJsScope.h5PostLocalCallBack(webview, "0", "", true, "savePicture", base, savePictureCallBackFunction);
                // The media scanner broadcast makes the saved file appear in gallery apps.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri localUri = Uri.fromFile(new File(path));
                intent.setData(localUri);
                sendBroadcast(intent);
            } else {
                base.setCode("-1");
                base.setSuccess(false);
                HostJsScope.h5PostLocalCallBack(webview, "-1", "", false, "savePicture", base, savePictureCallBackFunction);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 5 with resultCode 5 is a scan result; every other result goes to
        // TakePhoto. Scan replies are code 0 with the scanned text, 10 for cancel and 11
        // otherwise, and nothing is sent when data is null.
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
            getTakePhoto().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionManager turns the grant results into a type. handlePermissionsResult then uses
        // the invokeParam saved by invoke to continue or report the waiting photo action.
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(
                requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // invokeParam is kept only when the check returns WAIT, so onRequestPermissionsResult has
        // the action to continue. Any type is returned to the invocation handler.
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
                    // If neither path exists, nothing is sent and the callback stays stored.
                    if (!TextUtils.isEmpty(path)) {
                        HostJsScope.h5PostLocalCallBack(webview, "0", "成功", true, apiName, "file://" + path, takePictureCallBackFunction);
                        takePictureCallBackFunction = null;
                    }
                }
            }

            if (selectPictureCallBackFunction != null) {
                List<TImage> images = result.getImages();
                List<String> paths = new ArrayList<>();
                if (images != null && images.size() > 0) {
                    for (TImage image : images) {
                        if (image != null) {
                            String path = image.getCompressPath();
                            if (TextUtils.isEmpty(path)) {
                                path = image.getOriginalPath();
                            }
                            paths.add("file://" + path);
                            LoggerHelper.debug(" images ==== " + path);
                        }
                    }

                    if (paths != null && paths.size() > 0) {
                        HostJsScope.h5PostLocalCallBack(webview, "0", "成功", true, apiName, paths, selectPictureCallBackFunction);
                        selectPictureCallBackFunction = null;
                    }

                }
            }
        }


    }

    @Override
    public void takeFail(TResult result, String msg) {
        // Any pending picture callback gets -1 with the current apiName, then is cleared.
        if (takePictureCallBackFunction != null) {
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
        // Cancelling drops both callbacks without a reply, so the page hears nothing.
        if (takePictureCallBackFunction != null) {
            takePictureCallBackFunction = null;
        }
        if (selectPictureCallBackFunction != null) {
            selectPictureCallBackFunction = null;
        }
    }

    /**
     * Hides the WebView behind the error layout and sets isErrorPage, which stays true until the
     * layout is tapped.
     */
    public void showErrorPage() {
        errorLayout.setVisibility(View.VISIBLE);
        webview.setVisibility(View.GONE);
        isErrorPage = true;
    }

    /**
     * Leaves isErrorPage alone; onPageFinished calls this only while that flag is false.
     */
    public void hideErrorPage() {
        errorLayout.setVisibility(View.GONE);
        webview.setVisibility(View.VISIBLE);
    }

    /**
     * WebView client that keeps the bridge's base handling and adds error display and page-ready
     * scripts.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView view) {
            super(view);
        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            Log.i("lkf", " onPageStarted----");
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, String url) {
            super.onPageFinished(webView, url);
            // A page that finishes after an error leaves the error view up until the user taps it
            // to reload.
            if (!isErrorPage)
                hideErrorPage();

            // Exposes the bridge as window.YzJSBridge, with call as an alias for callHandler, then
            // signals the page through READY_EVENT and readyFunc. This repeats on every finished
            // page load.
            webView.loadUrl("javascript:window.YzJSBridge = window.WebViewJavascriptBridge;window.YzJSBridge.call = window.YzJSBridge.callHandler;");
            webView.loadUrl("javascript:AppUtil.trigger(AppUtil.EVENTS.READY_EVENT);");
            webView.loadUrl("javascript:readyFunc();");
            loading_layout.setVisibility(View.GONE);
            Log.i("lkf", " onPageFinished----" + url + "---------------------");
            dismissLoading();
        }

        @Override
        public void onReceivedError(com.tencent.smtt.sdk.WebView webview, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webview, errorCode, description, failingUrl);
            Log.i(TAG, failingUrl + "onReceivedError==" + description + "     errorCode" + errorCode);
            // Any load error reported here switches to the error view.
            showErrorPage();
        }


        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, String url) {
            Log.i("lkf", " shouldOverrideUrlLoading----");
            return super.shouldOverrideUrlLoading(webView, url);
        }
    }

    /**
     * PayTask.payV2 waits for the user to finish paying, so it runs on a new thread and posts its
     * result Map to mHandler with SDK_PAY_FLAG. An empty orderInfo replies -1 at once.
     */
    public void payV2(final String orderInfo) {
        if (!TextUtils.isEmpty(orderInfo)) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(H5BridgeActivity.this);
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
            HostJsScope.h5PostLocalCallBack(webview, "-1", "未获取到orderInfo", true, "tradePay", "", payV2CallBackFunction);
            if (payV2CallBackFunction != null) {
                payV2CallBackFunction = null;
            }
        }
    }

    private void getSign() {
        // A loading dialog covers the sign request, and each of the four callbacks below dismisses
        // it.
        showLoading("正在加载...");
        ApiRequest.unionLoginSign(new DefaultApiCallback() {
            @Override
            public void onSuccess(Response_Base response) {
                dismissLoading();
                String sign = (String) response.getResultObject();
                // A non-empty sign string in the result object starts authorization; an empty one
                // replies -1.
                if (!TextUtils.isEmpty(sign)) {
                    authV2(sign);
                } else {
                    HostJsScope.h5PostLocalCallBack(webview, "-1", "未获取到sign", true, "authV2", "", authV2CallBackFunction);
                    if (authV2CallBackFunction != null) {
                        authV2CallBackFunction = null;
                    }
                }
            }

            @Override
            public void onNeedLogin(String msg) {
                dismissLoading();
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
                dismissLoading();
            }

            @Override
            public void onFail(Response_Base response) {
                dismissLoading();
                // A failure with an empty message sends no reply and keeps authV2CallBackFunction
                // stored.
                if (!TextUtils.isEmpty(response.getMsg())) {
                    HostJsScope.h5PostLocalCallBack(webview, "-1", response.getMsg(), true, "authV2", "", authV2CallBackFunction);
                    if (authV2CallBackFunction != null) {
                        authV2CallBackFunction = null;
                    }
                }
            }
        });
    }

    /**
     * AuthTask.authV2 waits for the user, so it runs on a new thread and posts its Map to mHandler
     * with what 1.
     */
    private void authV2(final String sign) {


        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(H5BridgeActivity.this);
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


    public void showVersionUpdate(AppVersion version, final String url) {
        // A forceUpdate of exactly the string true removes the later button, so the dialog offers
        // only the upgrade.
        boolean means = "true".equals(version.getForceUpdate());
        // The description uses | as a line break, so A|B shows as two lines, A and B.
        String content = version.getDescription().replace("|", "\n");

        final UpdateDialog publicDialog = new UpdateDialog(this);
        publicDialog.setTitle("发现新版本");
        publicDialog.setContent(content);
        publicDialog.setOkButton("立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts APKDownLoaderService with the address sent by the server.
                Intent downloadApk = new Intent(H5BridgeActivity.this, APKDownLoaderService.class);
                downloadApk.putExtra("url", url);
                startService(downloadApk);
                publicDialog.dismiss();
            }
        });
        if (!means) {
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
    protected void onPause() {
        super.onPause();
        // PlayerMusicService runs while the activity is paused and is stopped again in onResume.
        startService(new Intent(this, PlayerMusicService.class));
    }

    @Override
    protected void onDestroy() {
        // The sender is stopped and the WebView destroyed after super.onDestroy. The bus
        // subscriptions end separately through their DESTROY binding.
        super.onDestroy();
        if (smartConfig != null) {
            smartConfig.stop();
        }
        if (webview != null) {
            webview.destroy();
        }
    }

}
