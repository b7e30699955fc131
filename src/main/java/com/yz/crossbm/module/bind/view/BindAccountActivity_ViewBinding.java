package com.yz.crossbm.module.bind.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.yz.crossbm.R;
import com.yz.crossbm.widget.TimerButton;

/**
 * Assigns the activity's view fields and routes clicks on the three clickable views to
 * target.onClick.
 */
public class BindAccountActivity_ViewBinding<T extends BindAccountActivity> implements Unbinder {
  protected T target;

  /**
   * References to the three views that received click listeners.
   */
  private View topBackView;

  private View verifyCodeView;

  private View bindView;

  @UiThread
  public BindAccountActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Back, verify and bind views are both fields and click targets; onClick tells them apart by
    // id.
    view = b_2.a(source, R.id.top_back, "field 'topBack' and method 'onClick'");
    target.topBack = b_2.b(view, R.id.top_back, "field 'topBack'", ImageView.class);
    topBackView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    // Title and both input fields are assigned only and get no click listener.
    target.topTitle = b_2.a(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.inputPhone = b_2.a(source, R.id.input_phone, "field 'inputPhone'", EditText.class);
    target.inputCode = b_2.a(source, R.id.input_code, "field 'inputCode'", EditText.class);
    view = b_2.a(source, R.id.verify_code, "field 'verify_code' and method 'onClick'");
    target.verify_code = b_2.b(view, R.id.verify_code, "field 'verify_code'", TimerButton.class);
    verifyCodeView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
    view = b_2.a(source, R.id.bind, "field 'bind' and method 'onClick'");
    target.bind = b_2.b(view, R.id.bind, "field 'bind'", Button.class);
    bindView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View p0) {
        target.onClick(p0);
      }
    });
  }
}
