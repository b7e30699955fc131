/*
 * Connects LoginActivity's fields to views found in a source view and routes clicks on five of
 * them to target.onClick. The constructor looks up each id and casts the view to the declared
 * field type. For clickable views it keeps the view in a private field and attaches a
 * DebouncingOnClickListener. unbind reverses this: it nulls every field on the target, removes the
 * five listeners and clears target, so a second call throws IllegalStateException.
 */
package com.yz.crossbm.module.login.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
    /**
     * Becomes null after unbind; that null is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener attached to it; the next four fields serve the
     * same purpose for their views.
     */
    private View viewTopBack;

    private View viewForgetpass;

    private View viewTvRegister;

    private View viewLogin;

    private View viewAlipayLogin;

    @UiThread
    public LoginActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description names the field and method so that a missing id produces a readable
        // error.
        view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
        target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", ImageView.class);
        viewTopBack = view;
        // DebouncingOnClickListener drops further clicks until the current one has been processed,
        // so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that need only a field and no click handler are looked up and cast in one step.
        target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
        target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", TextView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
        target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
        view = Utils.findRequiredView(source, R.id.forgetpass, "field 'forgetpass' and method 'onClick'");
        target.forgetpass = Utils.castView(view, R.id.forgetpass, "field 'forgetpass'", TextView.class);
        viewForgetpass = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'onClick'");
        target.tv_register = Utils.castView(view, R.id.tv_register, "field 'tv_register'", TextView.class);
        viewTvRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
        target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
        viewLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.baseView = Utils.findRequiredViewAsType(source, R.id.base_view, "field 'baseView'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.alipay_login, "field 'alipay_login' and method 'onClick'");
        target.alipay_login = Utils.castView(view, R.id.alipay_login, "field 'alipay_login'", ImageView.class);
        viewAlipayLogin = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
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
        target.username = null;
        target.password = null;
        target.forgetpass = null;
        target.tv_register = null;
        target.login = null;
        target.baseView = null;
        target.alipay_login = null;

        // Listeners are removed through the saved views, not the target fields, because those
        // fields were nulled just above.
        viewTopBack.setOnClickListener(null);
        viewTopBack = null;
        viewForgetpass.setOnClickListener(null);
        viewForgetpass = null;
        viewTvRegister.setOnClickListener(null);
        viewTvRegister = null;
        viewLogin.setOnClickListener(null);
        viewLogin = null;
        viewAlipayLogin.setOnClickListener(null);
        viewAlipayLogin = null;

        this.target = null;
    }
}
