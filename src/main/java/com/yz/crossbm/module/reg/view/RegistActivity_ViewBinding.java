/*
 * Binds the registration screen's views into a RegistActivity and removes that binding later. The
 * constructor looks up each view by id inside the source view and casts it into the matching field
 * on the target. For four of those views it also installs a debouncing click listener that
 * forwards to target.onClick, and it keeps those four views so unbind can detach their listeners
 * after clearing the target's fields. unbind works once; a second call throws.
 */
package com.yz.crossbm.module.reg.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;

/**
 * Generic over T, so the binding accepts RegistActivity or any subclass and writes straight into
 * its fields.
 */
public class RegistActivity_ViewBinding<T extends RegistActivity> implements Unbinder {
  protected T target;

  /**
   * The clickable views are held here only so unbind can remove their listeners; the target's own
   * fields are cleared separately.
   */
  private View viewBtnRegister;

  private View viewUserXieyi;

  private View viewTopBack;

  private View viewTvGetCode;

  @UiThread
  public RegistActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws instead of returning null when the layout lacks the id, and it puts
    // the description string into that error.
    view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
    target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", TextView.class);
    viewTopBack = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a fast double
    // tap reaches target.onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // topTitle and the four edit fields get no listener, so no extra reference is kept for them.
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'btn_register' and method 'onClick'");
    target.btn_register = Utils.castView(view, R.id.btn_register, "field 'btn_register'", Button.class);
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_get_code, "field 'tv_get_code' and method 'onClick'");
    target.tv_get_code = Utils.castView(view, R.id.tv_get_code, "field 'tv_get_code'", TextView.class);
    viewTvGetCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edit_phone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'edit_phone'", EditText.class);
    target.edit_password = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'edit_password'", EditText.class);
    target.edit_verification_code = Utils.findRequiredViewAsType(source, R.id.edit_verification_code, "field 'edit_verification_code'", EditText.class);
    target.edit_invitation_code = Utils.findRequiredViewAsType(source, R.id.edit_invitation_code, "field 'edit_invitation_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.user_xieyi, "field 'userXieyi' and method 'onClick'");
    target.userXieyi = Utils.castView(view, R.id.user_xieyi, "field 'userXieyi'", TextView.class);
    viewUserXieyi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBack = null;
    target.topTitle = null;
    target.btn_register = null;
    target.tv_get_code = null;
    target.edit_phone = null;
    target.edit_password = null;
    target.edit_verification_code = null;
    target.edit_invitation_code = null;
    target.userXieyi = null;

    // Removing the listeners stops the views from holding the anonymous listeners, each of which
    // captures the target.
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewTvGetCode.setOnClickListener(null);
    viewTvGetCode = null;
    viewUserXieyi.setOnClickListener(null);
    viewUserXieyi = null;

    this.target = null;
  }
}
