/*
 * Binds ModifyPsdActivity's title bar and two input fields to its fields and sends clicks on
 * top_back and top_right to its onClick. Only those two views get listeners, so only they are kept
 * for unbind to clear. unbind nulls every bound field and throws IllegalStateException if the
 * bindings were already cleared.
 */
package com.yz.crossbm.module.psd.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;

public class ModifyPsdActivity_ViewBinding<T extends ModifyPsdActivity> implements Unbinder {
    protected T target;

    private View topBackView;

    private View topRightView;

    @UiThread
    public ModifyPsdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
        target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", ImageView.class);
        this.topBackView = view;
        // Clicks are debounced, so a repeat tap that arrives before the previous click is handled
        // does not reach onClick again.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.top_right, "field 'topRight' and method 'onClick'");
        target.topRight = Utils.castView(view, R.id.top_right, "field 'topRight'", TextView.class);
        this.topRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The two EditTexts are read only when a click is handled, so they need no listener and
        // are not remembered.
        target.telNo = Utils.findRequiredViewAsType(source, R.id.tel_no, "field 'telNo'", EditText.class);
        target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.topBack = null;
        target.topTitle = null;
        target.topRight = null;
        target.telNo = null;
        target.verifyCode = null;

        // Detaching the listeners stops later clicks from calling onClick on an activity whose
        // bound fields are now null.
        topBackView.setOnClickListener(null);
        topBackView = null;

        topRightView.setOnClickListener(null);
        topRightView = null;

        this.target = null;
    }
}
