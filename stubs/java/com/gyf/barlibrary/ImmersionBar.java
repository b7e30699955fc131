/*
 * Stand-in for ImmersionBar (com.gyf.barlibrary, not served by a registry): colours the status
 * bar of an activity and sets its icons dark or light, as BaseActivity asks.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class ImmersionBar {
    private final Activity activity;
    private final Map<String, int[]> tags = new HashMap<>();
    private int statusBarColor;
    private boolean transparent;
    private boolean transparentNavigation;
    private boolean darkFont;
    private boolean fitsSystemWindows;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar reset() {
        statusBarColor = 0;
        transparent = false;
        transparentNavigation = false;
        darkFont = false;
        fitsSystemWindows = false;
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        transparent = true;
        return this;
    }

    public ImmersionBar transparentNavigationBar() {
        transparentNavigation = true;
        return this;
    }

    public ImmersionBar transparentBar() {
        transparent = true;
        transparentNavigation = true;
        return this;
    }

    /** A colour resource. */
    public ImmersionBar statusBarColor(int colorRes) {
        statusBarColor = activity.getResources().getColor(colorRes);
        transparent = false;
        return this;
    }

    public ImmersionBar statusBarDarkFont(boolean dark, float alphaWhenUnsupported) {
        darkFont = dark;
        return this;
    }

    /** Flyme's own status bar font colour; other systems take the dark or light font. */
    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        fitsSystemWindows = fits;
        return this;
    }

    public ImmersionBar supportActionBar(boolean support) {
        return this;
    }

    /** Remembers the settings made so far under the tag. */
    public ImmersionBar addTag(String tag) {
        tags.put(tag, new int[]{statusBarColor, transparent ? 1 : 0, darkFont ? 1 : 0, fitsSystemWindows ? 1 : 0});
        return this;
    }

    /** Takes back the settings remembered under the tag. */
    public ImmersionBar getTag(String tag) {
        int[] saved = tags.get(tag);
        if (saved != null) {
            statusBarColor = saved[0];
            transparent = saved[1] == 1;
            darkFont = saved[2] == 1;
            fitsSystemWindows = saved[3] == 1;
        }
        return this;
    }

    /** Forgets the tags of this activity. */
    public void destroy() {
        tags.clear();
    }

    public void init() {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(transparent ? 0 : statusBarColor);
        if (transparentNavigation) {
            window.setNavigationBarColor(0);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (Build.VERSION.SDK_INT >= 23) {
            flags = darkFont ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(fitsSystemWindows);
        }
    }
}
