/*
 * Connects BindAccountActivity's annotated fields to views in a given layout and routes clicks on
 * three of them to its onClick. The constructor looks up each view by id, casts it to the field's
 * type and stores it on the target. The three clickable views are also kept here so unbind can
 * detach their listeners. unbind clears all of this and may run only once.
 */
package com.yz.crossbm.module.bind.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;
import com.yz.crossbm.widget.TimerButton;

public class BindAccountActivity_ViewBinding<T extends BindAccountActivity> implements Unbinder {
  protected T target;

  private View topBackView;

  private View verifyCodeView;

  private View bindView;

  @UiThread
  public BindAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if source lacks the id, and castView throws if the view is not the
    // field's type; the description string names the field in that error.
    view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
    target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", ImageView.class);
    topBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on verify_code or bind
    // reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", EditText.class);
    target.inputCode = Utils.findRequiredViewAsType(source, R.id.input_code, "field 'inputCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.verify_code, "field 'verify_code' and method 'onClick'");
    target.verify_code = Utils.castView(view, R.id.verify_code, "field 'verify_code'", TimerButton.class);
    verifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bind, "field 'bind' and method 'onClick'");
    target.bind = Utils.castView(view, R.id.bind, "field 'bind'", Button.class);
    bindView = view;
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
      // A second call throws, because target was nulled at the end of the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.topBack = null;
      target.topTitle = null;
      target.inputPhone = null;
      target.inputCode = null;
      target.verify_code = null;
      target.bind = null;

      // Listeners are removed so the views stop holding references back to the activity.
      topBackView.setOnClickListener(null);
      topBackView = null;

      verifyCodeView.setOnClickListener(null);
      verifyCodeView = null;

      bindView.setOnClickListener(null);
      bindView = null;

      this.target = null;
  }
}
