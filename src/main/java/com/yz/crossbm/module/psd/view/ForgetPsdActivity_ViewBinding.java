/*
 * Binds the views of ForgetPsdActivity's layout to its fields and routes clicks on top_back,
 * top_right and verify_get to its onClick. The constructor looks up each id in the source view and
 * fails if one is missing or of the wrong type. It keeps the three clickable views so that unbind
 * can detach their listeners. unbind reverses all of this and may run only once; a second call
 * throws IllegalStateException because target is already null.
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
import com.yz.crossbm.widget.TimerButton;

public class ForgetPsdActivity_ViewBinding<T extends ForgetPsdActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    private View topBackView;

    private View topRightView;

    private View verifyGetView;

    @UiThread
    public ForgetPsdActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a layout without top_back fails
        // here with a clear message rather than with a later NullPointerException.
        view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
        target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", ImageView.class);
        this.topBackView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled, so a quick double tap does not run onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType looks up and casts in one step; top_title gets no listener and so
        // is not kept for unbind.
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
        target.telNo = Utils.findRequiredViewAsType(source, R.id.tel_no, "field 'telNo'", EditText.class);
        target.verifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCode'", EditText.class);
        view = Utils.findRequiredView(source, R.id.verify_get, "field 'verifyGet' and method 'onClick'");
        target.verifyGet = Utils.castView(view, R.id.verify_get, "field 'verifyGet'", TimerButton.class);
        this.verifyGetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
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
        target.verifyGet = null;

        // Listeners are removed before the references are dropped, so these views stop calling
        // onClick on a target whose fields are now null.
        topBackView.setOnClickListener(null);
        topBackView = null;

        topRightView.setOnClickListener(null);
        topRightView = null;

        verifyGetView.setOnClickListener(null);
        verifyGetView = null;

        this.target = null;
    }
}
