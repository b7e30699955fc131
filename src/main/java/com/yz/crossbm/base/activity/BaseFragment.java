/*
 * Fragment counterpart of BaseActivity that implements the same MessageView helpers against
 * getContext(): a reused Toast, a toast dialog closed by a 3-second Handler timer, and replaceable
 * loading dialogs. createFragment builds instances by reflection and attaches their arguments.
 * onCreate caches the screen density, and onDestroy cancels the timer and closes the toast dialog.
 */
package com.yz.crossbm.base.activity;

import rx.subscriptions.CompositeSubscription;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxFragment;

public class BaseFragment extends RxFragment implements MessageView {

    /**
     * Display density cached in onCreate; multiplying a dp value by it gives pixels, for example
     * 10 dp at 3.0 is 30 px.
     */
    float density;
    protected Toast toast;
    Handler handler;

    ToastDialog toastDialog;
    LoadingDialog loadingDialog;

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * Create a fragment instance and set its arguments.
     */
    public static <T extends BaseFragment> T createFragment(Class<T> fragmentClass, Bundle fragmentParam) {
        // Needs a public no-argument constructor; if newInstance fails, the error is printed and
        // null is returned, so callers must check for null.
        T fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        if (fragment != null) {
            fragment.setArguments(fragmentParam);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
    }

    @Override
    public void showToast(String message) {
        if (null == toast) {
            toast = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void showToastDialog(String message) {
        // Clearing the old dialog and timer first keeps an earlier 3-second timer from closing the
        // new dialog.
        if (toastDialog != null) {
            toastDialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Needs the fragment to be attached, since getContext() returns null otherwise.
        toastDialog = new ToastDialog(getContext(), message);
        toastDialog.show();

        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toastDialog != null) {
                    toastDialog.dismiss();
                }
            }
        }, 3000L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending 3 s dismiss goes with the fragment, and the dialog is closed now.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (toastDialog != null) {
            toastDialog.dismiss();
        }
    }

    @Override
    public void showLoading(String message) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(getContext(), message);
        loadingDialog.show();
    }

    @Override
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showLoadingNoCancelable(String message) {
        showLoading(message);
        // Only setCancelable is applied here; in LoadingDialog that makes the back key be consumed
        // while the dialog stays open.
        loadingDialog.setCancelable(false);
    }
}
