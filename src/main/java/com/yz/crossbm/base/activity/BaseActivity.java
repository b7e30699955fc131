/*
 * Common base for the app's screens. onCreate applies an immersive white status bar with dark
 * text, hides the action bar and subscribes the activity to the "event_302_code" bus event, which
 * closes it when the public finish flag is true. Subclasses get the MessageView helpers: a reused
 * Toast, a toast dialog that closes itself after 3 seconds, and replaceable loading dialogs. They
 * also get a CompositeSubscription for their Rx work. onDestroy cancels the pending toast timer,
 * closes the toast dialog, unsubscribes the composite and releases ImmersionBar.
 */
package com.yz.crossbm.base.activity;

import rx.subscriptions.CompositeSubscription;
import com.trello.rxlifecycle.ActivityEvent;
import rx.functions.Action1;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.yz.crossbm.R;
import com.yz.crossbm.base.event.Event;
import com.yz.crossbm.base.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class BaseActivity extends RxAppCompatActivity implements MessageView {

    float scale;
    /**
     * Pixel height that offSetStatusBar adds as top padding; 20 is the fallback when the system
     * dimension is missing.
     */
    private int status_bar_height = 20;
    /**
     * When true, offSetStatusBar still sets the translucent flag but skips the padding and
     * background.
     */
    protected boolean isScan = false;
    /**
     * Holds the 3-second dismiss of the current toast dialog and is replaced on each
     * showToastDialog call.
     */
    Handler toastHandler;

    protected Toast myToast;

    ToastDialog toastDialog;
    LoadingDialog loadingDialog;

    /**
     * Everything added through getCompositeSubscription is unsubscribed in onDestroy.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    public boolean isRefund = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true, 0.01f)
                .flymeOSStatusBarFontColor(R.color.color_333333)
                .fitsSystemWindows(true)
                .supportActionBar(false)
                .addTag("tag")
                .getTag("tag")
                .init();
        // getSupportActionBar returns null when the theme has no action bar, and the empty catch
        // absorbs the resulting NullPointerException.
        try {
            getSupportActionBar().hide();
        } catch (Exception ex) {
        }
        //监听事件
        EventBus.forActivity(this)
                .withKey("event_302_code")
                .untilEvent(ActivityEvent.DESTROY)
                .onNext(new Action1<Event<?>>() {
                    @Override
                    public void call(Event<?> event) {
                        // An activity still alive when "event_302_code" is posted closes itself
                        // unless finish is false; the binding ends at DESTROY, so destroyed
                        // activities stop listening.
                        if (finish) {
                            finish();
                        }
                    }
                })
                .subscribe();
    }

    /**
     * 关闭 Android P 上使用隐藏 API 时弹出的警告框
     */
    private void closeAndroidPDialog() {
        // The two reflection steps are in separate try blocks so that a failure in the first does
        // not stop the second.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the field is then set on
            // the returned ActivityThread object.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read by the event_302_code listener registered in onCreate; setting it to false keeps this
     * screen open when that event arrives.
     */
    public boolean finish = true;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void drawFlag() {
        // Below Lollipop nothing changes, because setStatusBarColor and setNavigationBarColor
        // exist only from API 21.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);//清除透明状态栏和导航栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//布局延伸到状态栏和导航栏下
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//支持绘制系统栏背景
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 状态栏加高
     */
    private void offSetStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!isScan) {
                int resourceId = 0;
                int defaultHeight = 20;
                status_bar_height = defaultHeight;
                // Pads the decor view so content starts below the translucent bar: with a system
                // dimension of 63 px and existing top padding 0, the new top padding is 63 px;
                // without the dimension it is 20 px.
                resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int height = getResources().getDimensionPixelSize(resourceId);
                    status_bar_height = height;
                }
                View content = window.getDecorView();
                int paddingT = content.getPaddingTop();
                content.setBackgroundResource(R.drawable.backgroud);
                content.setPadding(0, paddingT + status_bar_height, 0, 0);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the pending 3 s dismiss, so it cannot run after destroy, and closes the dialog now.
        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }
        if (toastDialog != null) {
            toastDialog.dismiss();
        }

        if (compositeSubscription != null) {
            // After this call a CompositeSubscription unsubscribes anything added to it at once,
            // so late additions do not outlive the activity.
            compositeSubscription.unsubscribe();
        }
        ImmersionBar.with(this).destroy();
    }

    @Override
    public void showToast(String message) {
        // One Toast is reused, so quick successive messages replace the shown text instead of
        // queueing separate toasts.
        if (null == myToast) {
            myToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        } else {
            myToast.setText(message);
            myToast.setDuration(Toast.LENGTH_SHORT);
        }

        myToast.show();
    }

    @Override
    public void showToastDialog(String message) {
        // The old dialog and its timer are cleared first so that an earlier timer cannot close the
        // new dialog: show A at 0 s and B at 2 s, and B stays open until 5 s.
        if (toastDialog != null) {
            toastDialog.dismiss();
        }
        if (toastHandler != null) {
            toastHandler.removeCallbacksAndMessages(null);
        }
        toastDialog = new ToastDialog(this, message);
        toastDialog.show();

        toastHandler = new Handler();
        toastHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field when it runs, so it closes whichever toast dialog is current at
                // that moment.
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            }
        }, 3000L);
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Any previous loading dialog is closed first, so this activity never leaves two of them
        // open.
        loadingDialog = new LoadingDialog(this, message);
        loadingDialog.show();
    }

    @Override
    public void showLoadingNoCancelable(String message) {
        showLoading(message);
        // showLoading has just assigned loadingDialog, so it is non-null here.
        // LoadingDialog.setCancelable only stores the flag its back-key handler reads, while this
        // call stops taps outside from closing it.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    /**
     * Static, so one click time is shared by all activities that call the guard.
     */
    private static long lastClickTime;

    /**
     * Returns true for a call within 1000 ms of the last accepted one, without moving
     * lastClickTime. Calls at 5000, 5600 and 6200 ms give false, true, false, since 6200 is
     * measured from 5000. A difference of 0 counts as not fast.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    protected void onResume() {
        Log.e("lkf", "super 0000000");
        // Runs on each resume, before the superclass resume logic.
        closeAndroidPDialog();
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
