/*
 * Shows an app update prompt built from the AppVersion extra. Once the user accepts, it starts
 * NewAPKDownLoaderService with the url extra and reuses the same dialog layout as a progress view.
 * Progress comes back as Integer events on the "event_download_progress" key until the activity is
 * destroyed: 1001 shows a retry view with a browser fallback, 1002 offers to install the
 * downloaded APK, and any other value is drawn as a percentage. Every screen change goes through
 * setTitle, setMessage, setRightBtn and setLeftBtn. The right button's label doubles as state that
 * its listeners and onKeyDown compare against, while autoLogin picks the screen shown on leaving.
 */
package com.yz.crossbm.module.upgrade;

import com.yz.crossbm.base.util.NetworkUtils;
import com.yz.crossbm.tinker.holder.ApplicationLikeHolder;
import com.yz.crossbm.tinker.holder.AppContextHolder;
import com.yz.crossbm.base.util.PreferenceUtils;
import rx.functions.Action1;
import com.trello.rxlifecycle.ActivityEvent;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.module.help.WelcomActivity;
import com.yz.crossbm.module.launch.model.AppVersion;
import com.yz.crossbm.module.login.view.LoginActivity;
import com.yz.crossbm.module.main.MainActivity;
import com.yz.crossbm.webview.download.H5DownFileUtils;


import java.io.File;

public class DownLoadDialogActivity extends BaseActivity {
    /**
     * 更新APP的数据
     */
    private AppVersion appVersion;
    /**
     * 标题
     */
    private TextView titleView;
    /**
     * 内容
     */
    private TextView contentView;
    /**
     * 确认
     */
    private Button okButton;
    /**
     * 版本
     */
    private TextView versionView;
    /**
     * 取消
     */
    private Button cancelButton;

    /**
     * 进度条
     */
    private ProgressBar progressBar;
    /**
     * 下载进度百分比
     */
    private TextView sizeView;

    /**
     * Download address from the intent. It is sent to NewAPKDownLoaderService on every start or
     * retry and opened in a browser as the fallback after a failure.
     */
    private String url;
    /**
     * Decides where leaving goes: "H5Bridge" only finishes, "true" opens MainActivity, and any
     * other value, including null, goes through startLoginActivity.
     */
    private String autoLogin;
    /**
     * Set once in showVersionUpdate, and only the exact string "true" makes it true. When set, the
     * postpone button, the background-download button and the back key offer no way out.
     */
    private boolean forceUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);

        // Without an AppVersion extra the screen closes at once. finish does not return from
        // onCreate, so the subscription below is still made and is then dropped on DESTROY.
        appVersion = (AppVersion) getIntent().getSerializableExtra("appVersion");
        versionView = (TextView) findViewById(R.id.versionCode);
        url = getIntent().getStringExtra("url");
        autoLogin = getIntent().getStringExtra("autoLogin");
        //初始化界面数据
        if (appVersion != null) {
            showVersionUpdate();
        } else {
            finish();
        }

        //获取下载完成的提示
        EventBus.forActivity(this)
                .withKey("event_download_progress")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        handleDownloadEvent(event);
                    }

                    public void handleDownloadEvent(final Event<?> event) {
                        // The event value must be an Integer; any other type throws
                        // ClassCastException, and null fails on unboxing.
                        final int progress = (Integer) event.getValue();
                        // 1001 switches to the failure view: the retry label, plus the browser
                        // button that showDialog adds only for this title.
                        if (progress == 1001) {
                            showDialog("下载失败请重试", "", "重新下载");
                            if (progressBar != null && sizeView != null) {
                                progressBar.setVisibility(View.GONE);
                                sizeView.setVisibility(View.GONE);
                            }

                        } else if (progress == 1002) {
                            // After 1002 the right button becomes the install button; onKeyDown
                            // checks for exactly this label before it allows leaving.
                            setMessage("下载完成,请立即安装!");
                            okButton.setText("立即安装");
                            okButton.setVisibility(View.VISIBLE);
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The APK is looked up as temp.apk in the external storage
                                    // root when that storage is mounted, otherwise in the app's
                                    // internal files directory.
                                    String fileOutPath = "";
                                    //默认使用SD卡
                                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                        //使用SD卡
                                        fileOutPath = Environment.getExternalStorageDirectory().getPath();
                                    } else {
                                        //使用内部存储
                                        fileOutPath = getFilesDir().getAbsolutePath();
                                    }
                                    File fileMung = new File(fileOutPath);
                                    //如果文件夹存在 则删除
                                    if (fileMung.exists()) {
                                        fileMung.delete();
                                    }
                                    fileMung.mkdir();
                                    File apkfile = new File(fileOutPath + File.separator + "temp.apk");
                                    Intent intent = new Intent();
                                    // 执行动作
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    // 执行的数据类型
                                    intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                                    // 适配Android 7.0，当手机系统为android 7.0或以上的时候，对目标文件路径做处理。
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Uri apkUri = FileProvider.getUriForFile(DownLoadDialogActivity.this, "com.yz.crossbm.provider", apkfile);
                                        // setFlags replaces every earlier flag, so it must come
                                        // before the grant flags are added, or read access to the
                                        // URI would be lost.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        //授予对该uri的读写权限
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                    } else {
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
                                    }
                                    startActivity(intent);
                                }

                            });
                        } else {

                            // showDialog sets progressBar and sizeView together, so checking one
                            // covers both; percentages that arrive before the first showDialog
                            // call are ignored.
                            if (progressBar != null) {
                                progressBar.setProgress(progress);
                                sizeView.setText(progress + "%");
                            }
                        }

                    }
                }).subscribe();

    }

    public void showVersionUpdate() {

        forceUpdate = "true".equals(appVersion.getForceUpdate());

        String description = appVersion.getDescription();
        String version = appVersion.getVersion();
        versionView.setText("" + version);
        // Each | in the description becomes a line break, so "a|b" shows as two lines; a null
        // description throws here.
        description = description.replace("|", "\n");
        setTitle("星河商家APP更新啦");
        setMessage(description);
        setRightBtn("立即升级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the button still reads the upgrade label. It starts the
                // download, resets Tinker's counters, then switches to the progress view, which
                // hides the right button for a forced update.
                if ("立即升级".equals(okButton.getText())) {
                    Intent intent = new Intent(DownLoadDialogActivity.this, NewAPKDownLoaderService.class);
                    intent.putExtra("url", url);
                    startService(intent);
                    //清除更新次数
                    clearVersionStatus();
                    if (forceUpdate) {
                        showDialog("", "正在下载最新版本安装包，请稍候……", "");
                    } else {
                        showDialog("", "正在下载最新版本安装包，请稍候……", "后台下载");
                    }
                }

            }


        });

        // Only optional updates offer a way to postpone.
        if (!forceUpdate) {
            setLeftBtn("稍后再说", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the dismissal time under LONG_TIMESTAP before leaving.
                    PreferenceUtils.putLong(DownLoadDialogActivity.this, "LONG_TIMESTAP", System.currentTimeMillis());
                    //h5调用
                    if (!"H5Bridge".equals(autoLogin)) {
                        if ("true".equals(autoLogin)) {
                            startMainActivity();
                        } else {
                            startLoginActivity();
                        }
                    }
                    finish();
                }
            });
        }

    }


    /**
     * 切换为下载进度界面
     */
    private void showDialog(String title, String message, String rightBtnName) {

        // Looking up and showing the progress views here is what lets handleDownloadEvent start
        // drawing percentages.
        getProgressBar();
        getTextSize();

        setTitle(title);
        setMessage(message);
        // Must follow setMessage, which assigns contentView.
        setMessageGravityLeft();
        findViewById(R.id.btn_divider).setVisibility(View.GONE);
        // Hiding the left button here also removes the browser button when a retry re-enters this
        // method with the download message.
        findViewById(R.id.btn_cancel).setVisibility(View.GONE);

        setRightBtn(rightBtnName, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Branches on the current label. The background label leaves the same way the
                // postpone button does, and the retry label restarts the service and shows the
                // progress view again. An empty label keeps the button hidden.
                if ("后台下载".equals(okButton.getText())) {
                    //h5调用
                    if (!"H5Bridge".equals(autoLogin)) {
                        if ("true".equals(autoLogin)) {
                            startMainActivity();
                        } else {
                            startLoginActivity();
                        }
                    }
                    finish();
                } else if ("重新下载".equals(okButton.getText())) {
                    Intent intent = new Intent(DownLoadDialogActivity.this, NewAPKDownLoaderService.class);
                    intent.putExtra("url", url);
                    startService(intent);
                    if (forceUpdate) {
                        showDialog("", "正在下载最新版本安装包，请稍候……", "");
                    } else {
                        showDialog("", "正在下载最新版本安装包，请稍候……", "后台下载");
                    }
                }
            }
        });
        if ("下载失败请重试".equals(title)) {
            setLeftBtn("其他方式", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openBrowser(DownLoadDialogActivity.this, url);
                }
            });
        }
    }

    /**
     * Opens url in a browser the user picks from a chooser. resolveActivity is checked first, so a
     * URL that no app can handle shows a toast instead of throwing ActivityNotFoundException.
     */
    public static void openBrowser(Context mContext, String url) {
        Intent browseIntent = new Intent();
        browseIntent.setAction(Intent.ACTION_VIEW);
        browseIntent.setData(Uri.parse(url));
        if (browseIntent.resolveActivity(mContext.getPackageManager()) != null) {
            browseIntent.resolveActivity(mContext.getPackageManager());
            mContext.startActivity(Intent.createChooser(browseIntent, "请选择浏览器"));
        } else {
            Toast.makeText(mContext.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }

    public ProgressBar getProgressBar() {
        progressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
        progressBar.setVisibility(View.VISIBLE);
        return progressBar;
    }

    public TextView getTextSize() {
        sizeView = (TextView) findViewById(R.id.size);
        sizeView.setVisibility(View.VISIBLE);
        return sizeView;
    }

    /**
     * A null or empty title hides the title view instead of leaving blank space; setMessage
     * follows the same rule for the content.
     */
    public void setTitle(String title) {
        titleView = (TextView) findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

    }

    public void setMessage(String message) {
        contentView = (TextView) findViewById(R.id.content);
        if (TextUtils.isEmpty(message)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(message);
        }
    }

    public void setMessageGravityLeft() {
        if (contentView != null) {
            contentView.setGravity(Gravity.LEFT);
        }
    }

    /**
     * okButton is only looked up in the non-empty branch, so the first call must pass text.
     * showVersionUpdate always does this before showDialog can pass an empty label.
     */
    public void setRightBtn(String text, View.OnClickListener onClickListener) {

        if (!TextUtils.isEmpty(text)) {
            okButton = (Button) findViewById(R.id.btn_ok);
            okButton.setText(text);
            okButton.setVisibility(View.VISIBLE);
            okButton.setOnClickListener(onClickListener);
        } else {
            okButton.setVisibility(View.GONE);
        }

    }


    /**
     * An empty label leaves the left button as it was; showDialog hides it explicitly.
     */
    public void setLeftBtn(String text, View.OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text)) {
            findViewById(R.id.btn_divider).setVisibility(View.VISIBLE);
            cancelButton = (Button) findViewById(R.id.btn_cancel);
            cancelButton.setText(text);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(onClickListener);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 监听back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed and leaves only once the install button is showing. At that
        // point H5Bridge callers just finish, optional updates navigate and finish, and forced
        // updates stay put.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //本地操作
            if(okButton.getText().equals("立即安装")){
                if ("H5Bridge".equals(autoLogin)) {
                    finish();
                } else
                {
                    if(!forceUpdate) {
                        if ("true".equals(autoLogin)) {
                            startMainActivity();
                        } else
                        {
                            startLoginActivity();
                        }
                        finish();
                    }
                }
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Resets the patch counters that Tinker keeps in tinker_share_config: the entry keyed by the
     * current patch version and composeFailCount both become 0. A failure to read the version is
     * swallowed so the reset still runs, and commit writes synchronously.
     */
    public void clearVersionStatus() {
        String oldVersion = "";
        try {
            oldVersion = TinkerApplicationHelper.getCurrentVersion(ApplicationLikeHolder.getApplicationLike());
        } catch (Exception e) {

        }
        SharedPreferences.Editor editor = AppContextHolder.application.getSharedPreferences("tinker_share_config",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS).edit();
        editor.putInt(oldVersion, 0);
        editor.putInt("composeFailCount", 0);
        editor.commit();
    }

    public void startMainActivity() {
        Intent it = new Intent(DownLoadDialogActivity.this, MainActivity.class);
        // Opens the local web pages unpacked under H5DownFileUtils' folder. It passes the stored
        // sessionId, the SDK level and the stored server address, or a built-in default when no
        // address is stored.
        it.putExtra("h5_web_url", "file://" + H5DownFileUtils._UPZIP_FOLDERPATH + "vuepages/index.html#/?s=" + PreferenceUtils.getString(DownLoadDialogActivity.this, "sessionId") + "&statusBarHeight=0&android=4.1&SDK=" + Build.VERSION.SDK_INT + "&url=" + PreferenceUtils.getString(DownLoadDialogActivity.this, "server_url", "https://app.merchant.example/"));
        startActivity(it);
    }

    public void startLoginActivity() {

        // Equal version codes mean the stored version matches this build, so the login screen
        // opens directly; otherwise the welcome screen runs. The default of -1 never equals a real
        // code, so code 42 with nothing stored goes to WelcomActivity.
        if (NetworkUtils.getVersionCode(DownLoadDialogActivity.this) == PreferenceUtils.getInt(DownLoadDialogActivity.this, "INT_APP_VERSION", -1)) {
            startActivity(new Intent(DownLoadDialogActivity.this, LoginActivity.class));
        } else {
            startActivity(new Intent(DownLoadDialogActivity.this, WelcomActivity.class));
        }

    }
}
