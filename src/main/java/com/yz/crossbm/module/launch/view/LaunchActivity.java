/*
 * Runs the app's startup screen. It continues only as the task root, asks for runtime permissions
 * and, once storage and phone-state access exist, lets the presenter wait for the network and log
 * the device in. The presenter calls back through the LaunchView methods to supply device details,
 * store version info, download a patch, show retry or update dialogs, and open the login, welcome
 * or main page. String-keyed event-bus subscriptions link patch download, patch check failure,
 * network connection and permission grant to the next step. Each subscription ends when the
 * activity is destroyed.
 */
package com.yz.crossbm.module.launch.view;

import rx.functions.Action1;
import com.trello.rxlifecycle.ActivityEvent;
import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.lib.permission.PermissionCallback;
import com.lib.permission.PermissionHelper;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import com.yz.crossbm.base.util.Md5Utils;
import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.base.util.PreferenceUtils;
import com.yz.crossbm.base.util.ToastUtils;
import com.yz.crossbm.module.help.WelcomActivity;
import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.launch.startup.LaunchPresenter;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.patch.PatchDownloader;
import com.yz.crossbm.service.APKDownLoaderService;
import com.yz.crossbm.webview.download.H5DownFileUtils;
import com.yz.crossbm.widget.UpdateDialog;


import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public class LaunchActivity extends BaseActivity implements LaunchView {

    private LaunchPresenter presenter;
    /**
     * Version info stored by saveAppVersion. The patch-finish handler reads it without a null
     * check, so it relies on the version having been saved before a patch download completes.
     */
    private AppVersion appVersion;
    /**
     * Second value given to saveAppVersion. It is passed as routeFlag to showUpdateDialog when
     * patch checking fails, and there the string "true" sends the user to the main page instead of
     * the login flow.
     */
    private String pendingUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this comes first
        // in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // When this instance is not the root of its task, it closes at once, so the existing task
        // carries on instead of running startup again.
        if (!isTaskRoot()) {
            finish();
        } else {
            drawFlag();
            setContentView(R.layout.activity_launch);
            // The presenter is created before the subscriptions and the permission request,
            // because every handler below calls into it.
            presenter = new LaunchPresenter(this);
            Log.e("devlog","intent: "+getIntent());
            Log.e("devlog","getComponent: "+getIntent().getComponent().getShortClassName());
            ImmersionBar.with(this)
                    .reset()
                    .transparentStatusBar()  //透明状态栏
                    .transparentNavigationBar()  //透明导航栏
                    .transparentBar()             //透明状态栏和导航栏
                     .init();

            //补丁下载完成
            EventBus.forActivity(this).withKey("event_download_patch_finish").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
                @Override
                public void call(Event<?> event) {
                    showLoading("更新中请稍后");
                    // The event value is the path of the downloaded patch file. If that file does
                    // not exist, this handler does nothing more.
                    String path = event.getValue().toString();
                    File patchFile = new File(path);
                    //检查文件是否存在
                    if (patchFile.exists()) {
                        //校验文件正确性
                        String patchMd5 = Md5Utils.md5OfFile(patchFile);
                        // The patch is installed only when its MD5 is non-empty and equals the
                        // hotfix hash from the saved version. Any other result posts the
                        // check-failure event handled by the next subscription.
                        if (!TextUtils.isEmpty(patchMd5) && patchMd5.equals(appVersion.getHotfixHashcode())){
                            TinkerInstaller.onReceiveUpgradePatch(getApplicationContext(), path);
                        }
                        else {
                            EventBus.getInstance().post("event_check_patch_faile", "");
                        }
                    }
                }
            }).subscribe();

            //补丁校验失败
            EventBus.forActivity(this).withKey("event_check_patch_faile").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
                @Override
                public void call(Event<?> event) {
                    dismissLoading();
                    // Acts only when a fallback address exists. It forces the update, so the
                    // dialog gets no cancel button and closing it finishes the activity.
                    if (appVersion != null && !TextUtils.isEmpty(appVersion.getHotfixErrorAddress())){
                        Log.i("Tinker", "fail patch");
                        String updateUrl = appVersion.getHotfixErrorAddress();
                        appVersion.setForceUpdate("true");
                        showUpdateDialog(appVersion, updateUrl, pendingUrl);
                    }
                }
            }).subscribe();

            //网络连接成功
            EventBus.forActivity(this).withKey("event_connection_success").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
                @Override
                public void call(Event<?> event) {
                    dismissLoading();
                    // A confirmed network connection moves startup on to device login.
                    presenter.deviceLogin();
                }
            }).subscribe();

            //授权权限通过
            EventBus.forActivity(this).withKey("event_permission_success").untilEvent(ActivityEvent.DESTROY).onNext(new Action1<Event<?>>() {
                @Override
                public void call(Event<?> event) {
                    // A permission-granted event restarts startup at the network-wait step.
                    presenter.waitForNetwork();
                }
            }).subscribe();

            requestPermissions();
            disableHiddenApiWarning();
        }
    }

    /**
     * 通过反射标记隐藏API警告已显示，避免弹出警告
     */
    private void disableHiddenApiWarning() {
        try {
            // This block only looks up PackageParser$Package's String constructor and makes it
            // accessible. It keeps no reference to it.
            Class delClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor delCon = delClass.getDeclaredConstructor(String.class);
            delCon.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static accessor and sets its
            // mHiddenApiWarningShown flag to true, so the platform treats the hidden-API warning
            // as already shown. Each block catches its own exceptions, so a failure in one neither
            // skips the other nor stops startup.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void requestPermissions() {
        // Six permissions are requested, but only WRITE_EXTERNAL_STORAGE and READ_PHONE_STATE
        // decide whether startup goes on.
        PermissionHelper.with(this)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.CAMERA
                        )
                .request(new PermissionCallback() {
                    @Override
                    public void hasPermission(List<String> permissionList, boolean isAllPermissionGranted) {
                        // The granted list must contain both required permissions. Here login is
                        // called directly, without the network-wait step the other paths use.
                        if(permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                           &&permissionList.contains(Manifest.permission.READ_PHONE_STATE)){
                            presenter.deviceLogin();
                        }else {
                            showPermissionDialog();
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean alwaysDenied) {
                        if (alwaysDenied){
                            showToast("被永久拒绝授权，请手动授予权限");

                        }
                        for (String s : deniedList) {
                            Log.e("denied", s+"");
                        }
                        // The settings dialog appears only when a required permission is denied.
                        // If only location or camera is denied, this callback does nothing beyond
                        // the toast and the log.
                        if(deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)||
                                deniedList.contains(Manifest.permission.READ_PHONE_STATE)){
                            showPermissionDialog();
                        }
                    }
                });
    }

    @Override
    public void saveAppVersion(AppVersion appVersion, String updateUrl) {
        this.appVersion = appVersion;
        pendingUrl = updateUrl;
    }

    @Override
    public void copyAssets() {
        try {
            // A failed asset copy is only logged, and startup continues.
            H5DownFileUtils.copyAssetsFile(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadPatch(String patchUrl) {
        PatchDownloader patchDownloader = new PatchDownloader(this, patchUrl);
        patchDownloader.startDownload();
    }

    @Override
    public void startLoginPage() {
        // The stored version code defaults to -1 when none has been saved, so a first run always
        // gets the welcome page. For example, with stored 12 and installed 13 the codes differ and
        // the welcome page opens; with 13 and 13 the login page opens.
        int taget = PreferenceUtils.getInt(this, "INT_APP_VERSION", -1);
        int current = NetworkUtils.getVersionCode(this);
        if (current == taget) {
            //开启登录页面
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            //开启首次欢迎页
            startActivity(new Intent(this, WelcomActivity.class));
        }
    }

    @Override
    public String getVersionName() {
        return NetworkUtils.getVersionName(this);
    }

    @Override
    public String getImei() {
        return NetworkUtils.getDeviceId(this);
    }

    @Override
    public String getMacAddress() {
        return NetworkUtils.getMacAddress(this);
    }

    @Override
    public String getLongitude() {
        // Returns "0" when no longitude has been stored. The latitude getter below behaves the
        // same way.
        return PreferenceUtils.getString(this, "STRING_LON", "0");
    }

    @Override
    public String getLatitude() {
        return PreferenceUtils.getString(this, "STRING_LAT", "0");
    }

    @Override
    public String getSdkVersion() {
        return NetworkUtils.getSdkInt()+"";
    }

    @Override
    public String getPhoneModel() {
        return NetworkUtils.getPhoneModel();
    }

    @Override
    public String getApplicationId() {
        return getPackageName();
    }

    @Override
    public String getBaseUrl() {
        // Returns an empty string when no server URL has been saved.
        return PreferenceUtils.getString(this, "server_url", "");
    }

    @Override
    public String getNetworkType() {
        return NetworkUtils.getNetworkType(this);
    }

    @Override
    public String getGuid() {
        return PreferenceUtils.getString(this, "STRING_GUID", "");
    }

    @Override
    public void startMainPage() {

        Intent intent = new Intent(this, MainActivity.class);
        // Builds a path to the locally unzipped web page, with the session id, the SDK level and
        // the server URL in its hash query. statusBarHeight and android are fixed values. On SDK
        // 28, for example, the query contains "&SDK=28".
        String url = H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/index.html" + "#/?s=" + PreferenceUtils.getString(this, "sessionId")
                + "&statusBarHeight=" + 0 + "&android=" + "4.1" + "&SDK=" + Build.VERSION.SDK_INT + "&url=" + PreferenceUtils.getString(this, "server_url", "https://server.example/");
        // Adds the file scheme so the main page loads the local copy.
        intent.putExtra("h5_web_url", "file://" + url);
        startActivity(intent);
    }

    @Override
    public void closePage() {
        finish();
    }

    @Override
    public void showRetryDialog(String client) {
        // The button labels are swapped relative to their slots: the OK slot reads "cancel" and
        // finishes the activity, while the cancel slot reads "retry" and waits for the network
        // again.
        final UpdateDialog dialog = new UpdateDialog(this);
        dialog.setContent(client);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key also finishes the activity. Returning false lets the dialog handle
                // the key as usual afterwards.
                if(keyCode==KeyEvent.KEYCODE_BACK){
                    finish();
                }
                return false;
            }
        });
        dialog.setOkButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.setCancelButton("重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.waitForNetwork();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void showUpdateDialog(final AppVersion appVersion, final String downUrl, final String routeFlag) {
        // The update is forced only when the flag is exactly the string "true".
        final boolean forceUpdate = "true".equals(appVersion.getForceUpdate());
        // The server's description uses "|" as a separator, which becomes a line break in the
        // dialog.
        String description = appVersion.getDescription().replace("|", "\n");
        final UpdateDialog dialog = new UpdateDialog(this);
        dialog.setTitle("发现新版本");
        dialog.setContent(description);
        dialog.setOkButton("立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdate) {
                    ToastUtils.showToast(LaunchActivity.this, 166, "同意强制升级");
                } else {
                    ToastUtils.showToast(LaunchActivity.this, 167, "同意升级");
                }
                // Hands the download URL to the APK download service, then resets the presenter's
                // Tinker failure count.
                Intent intent = new Intent(LaunchActivity.this, APKDownLoaderService.class);
                intent.putExtra("url", downUrl);
                startService(intent);
                dialog.dismiss();
                presenter.resetTinkerFailCount();
            }
        });
        // Runs on every dismissal, including after the upgrade button. A forced update finishes
        // the activity. Otherwise the prompt time is stored and the user is routed by routeFlag.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (forceUpdate) {
                    finish();
                } else {
                    PreferenceUtils.putLong(LaunchActivity.this, "LONG_TIMESTAP", System.currentTimeMillis());
                    if ("true".equals(routeFlag)) {
                        startMainPage();
                        closePage();
                    } else {
                        startLoginPage();
                        closePage();
                    }
                }
            }
        });
        if (!forceUpdate) {
            dialog.setCancelButton("稍后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showToast(LaunchActivity.this, 168, "取消升级");
                    dialog.dismiss();
                }
            });
            //距上次提示超过一天才再次显示
            Long timestamp = System.currentTimeMillis() - PreferenceUtils.getLong(this, "LONG_TIMESTAP", 0L);
            // The limit is 86,400,000 ms, one day. If the last prompt was 3 hours ago, the dialog
            // is skipped and the user is routed at once, just as on dismissal.
            if (timestamp >= 1000 * 60 * 60 * 24) {
                dialog.show();
            } else {
                if ("true".equals(routeFlag)) {
                    startMainPage();
                    closePage();
                } else {
                    startLoginPage();
                    closePage();
                }
            }
        } else {
            // A forced update always shows the dialog, with no cancel button and no time check.
            dialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 返回后重新检查权限
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After coming back from the settings screen, the permissions are checked again so startup
        // can resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.checkStoragePermissions();
        }
    }

    /**
     * 权限申请结果处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i("zx", "onRequestPermissiion==" + Arrays.asList(grantResults).toString());
        // Every result must be granted. The first denial shows the dialog and returns, and the
        // network wait starts only when the last index is reached with a grant. For example, [0,
        // -1] shows the dialog at i=1. An empty array, as with a cancelled request, also shows the
        // dialog.
        if (grantResults != null && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PermissionChecker.PERMISSION_GRANTED) {
                    showPermissionDialog();
                    return;
                } else if (i == grantResults.length - 1 && grantResults[i] == PermissionChecker.PERMISSION_GRANTED) {
                    presenter.waitForNetwork();
                }
            }
        } else {
            showPermissionDialog();
        }
    }

    /**
     * 检查存储和电话权限
     */
    public void checkStoragePermissions() {
        // Camera and location are not part of this check. Only storage and phone state decide
        // whether startup continues.
        if (PermissionHelper.isHasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
            presenter.waitForNetwork();
        } else {
            showPermissionDialog();
        }

    }

    public void showPermissionDialog() {
        final UpdateDialog dialog = new UpdateDialog(this);
        dialog.setTitle("请开启相关权限");
        dialog.setContent("为保证使用质量，请务必开启存储、电话、相机、位置等相关权限!!!");
        dialog.setOkButton("去设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system settings page for this app. onActivityResult rechecks the
                // permissions when the user returns.
                PermissionHelper.gotoPermissionSettings((Context) LaunchActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining ends the whole app process, not only this activity.
                Process.killProcess(Process.myPid());
            }
        });
        // Back or an outside tap closes the dialog without running either button's action.
        dialog.setCancelable(true);
        dialog.show();
    }
}
