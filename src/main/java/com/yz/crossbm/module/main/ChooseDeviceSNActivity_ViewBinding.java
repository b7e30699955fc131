/*
 * Connects ChooseDeviceSNActivity to its layout in the ButterKnife style. The constructor assigns
 * each bound view from source to the matching field on target. It gives the back view and the "全部"
 * row debounced click listeners that forward to target.onClick. unbind nulls the fields, removes
 * those two listeners and may succeed only once.
 */
package com.yz.crossbm.module.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;

public class ChooseDeviceSNActivity_ViewBinding<T extends ChooseDeviceSNActivity> implements Unbinder {
  /**
   * Set to null by unbind, which also marks the bindings as cleared.
   */
  protected T target;

  private View viewTopBack;

  /**
   * Kept so unbind can remove this view's listener after the target's fields are nulled.
   */
  private View viewAllshopLayout;

  @UiThread
  public ChooseDeviceSNActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from source, naming the field and method in the
    // error.
    view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
    target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", TextView.class);
    viewTopBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", TextView.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
    target.allshopTv = Utils.findRequiredViewAsType(source, R.id.allshop_tv, "field 'allshopTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.allshop_layout, "field 'allshopLayout' and method 'onClick'");
    target.allshopLayout = Utils.castView(view, R.id.allshop_layout, "field 'allshopLayout'", RelativeLayout.class);
    viewAllshopLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The list only gets a view reference here; its adapter and item click listener are set in the
    // activity's onCreate.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBack = null;
    target.topTitle = null;
    target.topRight = null;
    target.selectImg = null;
    target.allshopTv = null;
    target.allshopLayout = null;
    target.listView = null;

    // Removing the listeners drops the views' references to the anonymous listeners, which hold
    // target.
    viewTopBack.setOnClickListener(null);
    viewTopBack = null;
    viewAllshopLayout.setOnClickListener(null);
    viewAllshopLayout = null;

    this.target = null;
  }
}
