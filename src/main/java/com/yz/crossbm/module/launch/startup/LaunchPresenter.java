/*
 * Drives the launch screen: it refreshes the bundled H5 assets, fills a device-login request,
 * sends it, and routes the user by the reply to an update dialog, a patch download, the main page
 * or the login page. All UI work and device facts go through the LaunchView, while shared state
 * lives in the one reused request object and in SharedPreferences keys such as "compare_version",
 * "h5Module", "sessionId" and the Tinker failure counters. deviceLogin calls prepareLoginRequest,
 * which runs syncH5Resources first, so the H5 map the sync stores is what the request carries.
 * waitForNetwork stands apart: it only posts an event and never starts the login itself.
 */
package com.yz.crossbm.module.launch.startup;

import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.yz.crossbm.base.event.EventBus;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.yz.crossbm.R;
import com.yz.crossbm.base.util.H5ModuleLoader;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.launch.model.H5Module;
import com.yz.crossbm.module.launch.view.LaunchView;
import com.yz.crossbm.network.ApiRequest;
import com.yz.crossbm.network.DefaultApiCallback;
import com.yz.crossbm.network.request.Requset_DeviceLogin;
import com.yz.crossbm.network.response.Response_DeviceLogin;
import com.yz.crossbm.network.response.Response_UserLogin;
import com.yz.crossbm.tinker.app.TinkerVersionInfo;
import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.tinker.holder.ApplicationLikeHolder;
import com.yz.crossbm.webview.download.H5DownFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LaunchPresenter {
    private LaunchView view;

    /**
     * One instance for the presenter's lifetime; each prepareLoginRequest call overwrites its
     * fields, but networkType is only set when non-empty, so on a retry an earlier network type
     * stays if the view now returns none.
     */
    Requset_DeviceLogin deviceLoginRequest;

    public LaunchPresenter(LaunchView view) {
        this.view = view;
        deviceLoginRequest = new Requset_DeviceLogin();
    }


    /**
     * 同步H5文件夹
     */
    public void syncH5Resources() {
        // Null or empty versions are turned into "" so the equals check below cannot throw.
        // Example: stored "1.2.0" and current "1.3.0" take the else branch; two equal versions
        // copy assets only when the unzip folder is missing.
        String current_version = view.getVersionName();
        String last_compare_version = PreferenceUtils.getString(AppContextHolder.application, "compare_version");
        if (TextUtils.isEmpty(current_version)) {
            current_version = "";
        }
        if (TextUtils.isEmpty(last_compare_version)) {
            last_compare_version = "";
        }
        //更新版本号
        PreferenceUtils.putString(AppContextHolder.application, "compare_version",
                current_version);
        if (current_version.equals(last_compare_version)) {
            File folder = new File(H5DownFileUtils._UPZIP_FOLDERPATH);
            if (!folder.exists()) {
                // The same seven-key map is built in both branches; its JSON under "h5Module"
                // replaces whatever was stored before and is what prepareLoginRequest later reads
                // back.
                Map<String, String> h5_module_map = new HashMap<String, String>();
                h5_module_map.put("base", AppContextHolder.application.getString(R.string.H5_base));
                h5_module_map.put("html", AppContextHolder.application.getString(R.string.H5_html));
                h5_module_map.put("css", AppContextHolder.application.getString(R.string.H5_css));
                h5_module_map.put("images",
                        AppContextHolder.application.getString(R.string.H5_images));
                h5_module_map.put("js", AppContextHolder.application.getString(R.string.H5_js));
                h5_module_map.put("lib", AppContextHolder.application.getString(R.string.H5_lib));
                h5_module_map.put("vuepages",
                        AppContextHolder.application.getString(R.string.H5_vuepages));
                String h5_module_string = new Gson().toJson(h5_module_map);
                PreferenceUtils.putString(AppContextHolder.application, "h5Module",
                        h5_module_string);
                // copyAssets runs on a new thread here and in the branch below, so the view
                // must accept calls off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        view.copyAssets();
                    }
                }).start();
            }
        } else {
            // This branch deletes DEFAULT_FOLDERPATH, not the unzip folder checked above. The
            // delete runs on the same thread before copyAssets, so the load starts only after
            // the old files are gone.
            final File folder = new File(H5DownFileUtils.DEFAULT_FOLDERPATH);
            Map<String, String> h5_module_map = new HashMap<String, String>();
            h5_module_map.put("base", AppContextHolder.application.getString(R.string.H5_base));
            h5_module_map.put("html", AppContextHolder.application.getString(R.string.H5_html));
            h5_module_map.put("css", AppContextHolder.application.getString(R.string.H5_css));
            h5_module_map.put("images", AppContextHolder.application.getString(R.string.H5_images));
            h5_module_map.put("js", AppContextHolder.application.getString(R.string.H5_js));
            h5_module_map.put("lib", AppContextHolder.application.getString(R.string.H5_lib));
            h5_module_map.put("vuepages",
                    AppContextHolder.application.getString(R.string.H5_vuepages));
            String h5_module_string = new Gson().toJson(h5_module_map);
            PreferenceUtils.putString(AppContextHolder.application, "h5Module", h5_module_string);
            //版本变化时先删除旧的H5文件夹
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (folder.exists()) {
                        H5DownFileUtils.deleteFile(folder);
                    }
                    view.copyAssets();
                }
            }).start();

        }
    }

    /**
     * 准备登录请求
     */
    public void prepareLoginRequest() {
        // The sync writes "h5Module" on this thread before starting its copy thread, so the read
        // below already sees the new map even while the copy is still running.
        syncH5Resources();
        //guid
        String guid_temp = view.getGuid();
        String firstTime;
        // A missing or empty guid marks this as the device's first login.
        if (TextUtils.isEmpty(guid_temp)) {
            firstTime = "true";
        } else {
            firstTime = "false";
        }
        deviceLoginRequest.setGuid(guid_temp);
        deviceLoginRequest.setFirstTime(firstTime);
        deviceLoginRequest.setType("3");
        deviceLoginRequest.setPlatform("1");
        String currentVersion = view.getVersionName();
        deviceLoginRequest.setAppVersion(currentVersion);

        // The hotfix version comes from the static TinkerVersionInfo value, not from a Tinker
        // lookup as in checkHotfix.
        String hotfixVersion = TinkerVersionInfo.appVersion;
        deviceLoginRequest.setHotfixVersion(hotfixVersion);

        String applicationId = view.getApplicationId();
        String baseUrl = view.getBaseUrl();

        String networkType = view.getNetworkType();
        if (!TextUtils.isEmpty(networkType)) {
            deviceLoginRequest.setNetworkType(networkType);
        }
        Map<String, String> h5_module_map = new HashMap<String, String>();
        String h5_module_string =
                PreferenceUtils.getString(AppContextHolder.application, "h5Module", "");
        LoggerHelper.debug("%s: %s", "lkf", "sp==" + h5_module_string);
        // With no stored JSON the empty HashMap above is sent instead of null.
        if (!TextUtils.isEmpty(h5_module_string)) {
            Gson gson = new Gson();
            h5_module_map = gson.fromJson(h5_module_string, new TypeToken<Map<String, String>>() {
            }.getType());
        }
        LoggerHelper.debug("%s: %s", "lkf", "get=" + new Gson().toJson(h5_module_map));
        deviceLoginRequest.setH5Module(h5_module_map);
        String imei = view.getImei();
        LoggerHelper.debug("Imei =======" + imei);
        deviceLoginRequest.setImei(imei);
        String pushId = PreferenceUtils.getString(AppContextHolder.application, "pushId");
        deviceLoginRequest.setPushId(pushId);
        String sysVersion = view.getSdkVersion();
        deviceLoginRequest.setSysVersion(sysVersion);
        String deviceModel = view.getPhoneModel();
        deviceLoginRequest.setDeviceModel(deviceModel);
        deviceLoginRequest.setAliPushId(
                PreferenceUtils.getString(AppContextHolder.application, "alipushId"));
        deviceLoginRequest.setGetuiPushId(
                PreferenceUtils.getString(AppContextHolder.application, "getuiPushId"));
        deviceLoginRequest.setJigPushId(
                PreferenceUtils.getString(AppContextHolder.application, "jigPushId"));
    }


    /**
     * 等待网络
     */
    public void waitForNetwork() {
        // The dialog cannot be dismissed by the user; the code here never closes it, and
        // deviceLogin's callbacks dismiss the loading view.
        view.showLoadingNoCancelable("网络连接中");
        // Taken on the calling thread before the worker starts, so thread start-up time counts
        // toward the 10 second limit.
        final long startTime = System.currentTimeMillis();
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Called directly with run(), so on timeout the event is posted from the worker
                // thread, exactly as on success; listeners get the same name and empty payload
                // either way.
                final Runnable runnable_error = new Runnable() {

                    @Override
                    public void run() {
                        EventBus.getInstance().post("event_connection_success", "");
                    }
                };
                ConnectivityManager manager =
                        (ConnectivityManager) AppContextHolder.application.getSystemService(
                                Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                //最多等待10秒，超时后同样发出事件
                while (info == null || !info.isAvailable()) {
                    info = manager.getActiveNetworkInfo();
                    if (10000 <= System.currentTimeMillis() - startTime) {
                        runnable_error.run();
                        return;
                    }
                }
                LoggerHelper.debug("%s: %s", "lkf", "true==" + info);
                EventBus.getInstance().post("event_connection_success", "");
            }
        }).start();


    }

    /**
     * Sends the prepared request and handles the reply: onFail shows the server message in a retry
     * dialog, onSuccess stores session data and routes, and onNeedLogin and onCompleted only hide
     * the loading view. The catch covers only exceptions thrown while starting the request, which
     * show a retry dialog with a fixed message.
     */
    public void deviceLogin() {
        prepareLoginRequest();
        try {
            ApiRequest.deviceLogin(new DefaultApiCallback() {
                @Override
                public void onFail(Response_Base response) {


                    view.showRetryDialog(response.getMsg());
                }

                @Override
                public void onSuccess(Response_Base response) {
                    //处理成功逻辑
                    view.dismissLoading();
                    // Delays storing and routing by one second after the loading view is hidden.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    Response_DeviceLogin loginResponse =
                            (Response_DeviceLogin) response.getResultObject();
                    // A reply with no result object stores nothing and routes nowhere; the user
                    // stays on the launch screen.
                    if (loginResponse != null) {
                        Response_UserLogin userLogin = loginResponse.getUser();
                        if (userLogin != null) {
                            // Shop and user names are stored even when empty, while the route
                            // code, session id and guid below are written only when non-empty, so
                            // earlier saved values survive an empty reply.
                            PreferenceUtils.putString(AppContextHolder.application, "PREF_SHOPNAME",
                                    userLogin.getShopName());
                            PreferenceUtils.putString(AppContextHolder.application, "PREF_USERNAME",
                                    userLogin.getUserName());
                            String rc = userLogin.getRc();
                            if (!TextUtils.isEmpty(rc)) {
                                PreferenceUtils.putString(AppContextHolder.application, "string_route_code",
                                        rc);
                            }
                        }
                        String sessionId = loginResponse.getSessionId();
                        if (!TextUtils.isEmpty(sessionId)) {
                            PreferenceUtils.putString(AppContextHolder.application, "sessionId",
                                    sessionId);
                        }
                        String guid = loginResponse.getGuid();
                        if (!TextUtils.isEmpty(guid)) {
                            PreferenceUtils.putString(AppContextHolder.application, "STRING_GUID", guid);
                        }
                        //需要下载的HTML包
                        List<H5Module> h5s = loginResponse.getH5Module();
                        // The flag is false while modules still need downloading and true when the
                        // list is null or empty.
                        if (h5s != null && h5s.size() > 0) {
                            PreferenceUtils.putBoolean(AppContextHolder.application,
                                    "boolean_h5module", false);
                            H5ModuleLoader.downloadAll(h5s);
                        } else {
                            PreferenceUtils.putBoolean(AppContextHolder.application,
                                    "boolean_h5module", true);
                        }
                        AppVersion newAppVersion = loginResponse.getAppVersion();
                        String isAutoLogin = loginResponse.getAutoLogin();
                        // The view receives the version data, possibly null, before any routing
                        // choice is made.
                        view.saveAppVersion(newAppVersion, isAutoLogin);
                        // Routing example: an address of a full package shows the update dialog;
                        // an empty address with a hotfix address goes to checkHotfix; no version
                        // object at all enters the app directly.
                        if (newAppVersion != null) {
                            String newAppAddress = newAppVersion.getAddress();
                            if (!TextUtils.isEmpty(newAppAddress)) {
                                view.showUpdateDialog(newAppVersion, newAppAddress, isAutoLogin);
                            } else {
                                checkHotfix(newAppVersion, isAutoLogin);
                            }
                        } else {
                            enterApp(isAutoLogin);
                        }


                    }


                }

                @Override
                public void onNeedLogin(String message) {
                    view.dismissLoading();

                }

                @Override
                public void onCompleted() {
                    view.dismissLoading();
                }
            }, deviceLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
            view.dismissLoading();
            view.showRetryDialog("系统异常");
        }


    }



    /**
     * Zeroes both counters that checkHotfix reads, using the same preference file and mode, and
     * commits synchronously so the values are on disk when this returns. If the version lookup
     * throws, the per-version count is written under the key "".
     */
    public void resetTinkerFailCount() {
        String version_name;
        try {
            version_name = TinkerApplicationHelper.getCurrentVersion(ApplicationLikeHolder.getApplicationLike());
        } catch (Exception e) {
            version_name = "";
        }
        SharedPreferences sp = AppContextHolder.application.getSharedPreferences("tinker_share_config",
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(version_name, 0);
        editor.putInt("composeFailCount", 0);
        editor.commit();
    }

    /**
     * 检查热修复补丁，失败次数过多时转为强制更新
     *
     * @param newAppVersion
     * @param isAutoLogin
     */
    public void checkHotfix(AppVersion newAppVersion, String isAutoLogin) {
        String hotfixAddress = newAppVersion.getHotfixAddress();
        String hotfix_error_address = newAppVersion.getHotfixErrorAddress();
        if (!TextUtils.isEmpty(hotfixAddress)) {
            // Both counters start at 0 and stay 0 if any lookup below throws, so a failed read
            // still allows the patch download.
            int count = 0;
            int compose_count = 0;
            try {
                ApplicationLike mAppLike = ApplicationLikeHolder.getApplicationLike();
                String version_name = TinkerApplicationHelper.getCurrentVersion(mAppLike);
                SharedPreferences sp = mAppLike.getApplication().getSharedPreferences(
                        "tinker_share_config", Context.MODE_MULTI_PROCESS);
                count = sp.getInt(version_name, 0);
                compose_count = sp.getInt("composeFailCount", 0);
            } catch (Exception e) {
            }
            // Example: a per-version count of 2 and a compose count of 0 download the patch;
            // either count reaching 3 switches to a forced update with the error address.
            if (count < 3 && compose_count < 3) {
                view.downloadPatch(hotfixAddress);
            } else {
                //修复包或者新包有问题
                newAppVersion.setForceUpdate("true");
                routeToUpdate(newAppVersion, hotfix_error_address, isAutoLogin);
            }
        } else {
            enterApp(isAutoLogin);
        }
    }


    /**
     * Only the exact string "true" opens the main page; null or any other value opens the login
     * page, and the launch page closes in both cases.
     */
    public void enterApp(String isAutoLogin) {
        if ("true".equals(isAutoLogin)) {
            view.startMainPage();
            view.closePage();
        } else {
            view.startLoginPage();
            view.closePage();
        }
    }

    /**
     * An empty address skips the dialog and enters the app, so the passed version data is used
     * only when there is a place to update from.
     */
    public void routeToUpdate(AppVersion newAppVersion, String newAppAddress, String isAutoLogin) {
        if (TextUtils.isEmpty(newAppAddress)) {
            enterApp(isAutoLogin);
        } else {
            view.showUpdateDialog(newAppVersion, newAppAddress, isAutoLogin);
        }
    }

}
