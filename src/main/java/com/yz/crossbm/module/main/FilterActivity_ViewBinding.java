/*
 * Binds the views of the FilterActivity layout into the activity's fields and sends clicks on five
 * of them to the activity's single onClick handler. The constructor looks up each view by resource
 * id inside the given source view and checks it against the field's type. It keeps its own
 * reference to every clickable view so that unbind can later detach their listeners. unbind clears
 * the activity's fields, removes the listeners and then drops the target, so each binding can be
 * unbound only once.
 */
package com.yz.crossbm.module.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;

/**
 * Generic over T so the same binding serves a FilterActivity subclass; target becomes null after
 * unbind, which is how a second unbind is detected.
 */
public class FilterActivity_ViewBinding<T extends FilterActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener; the same view is also stored in
   * target.topBack.
   */
  private View topBackView;

  private View dateTvView;

  private View shopRangeTvView;

  private View resetTvView;

  private View sureTvView;

  /**
   * Must run on the UI thread. findRequiredView throws if an id is missing from source, quoting
   * the field description in the message, so a layout mismatch fails here rather than later as a
   * null field.
   */
  @UiThread
  public FilterActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'");
    target.topBack = Utils.castView(view, R.id.top_back, "field 'topBack'", TextView.class);
    topBackView = view;
    // The debouncing listener ignores further clicks until the main thread has handled the
    // previous one, so a rapid double tap reaches target.onClick once; every listener passes the
    // tapped view so the activity can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Views without a click handler are found and type-checked in one call and are not kept
    // locally, because unbind has no listener to remove from them.
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date_tv, "field 'dateTv' and method 'onClick'");
    target.dateTv = Utils.castView(view, R.id.date_tv, "field 'dateTv'", TextView.class);
    dateTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The resource id shop_range_tv feeds the field shopTv; the id and the field name differ, so a
    // search must go by id.
    view = Utils.findRequiredView(source, R.id.shop_range_tv, "field 'shopTv' and method 'onClick'");
    target.shopTv = Utils.castView(view, R.id.shop_range_tv, "field 'shopTv'", TextView.class);
    shopRangeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reset_tv, "field 'resetTv' and method 'onClick'");
    target.resetTv = Utils.castView(view, R.id.reset_tv, "field 'resetTv'", TextView.class);
    resetTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_tv, "field 'sureTv' and method 'onClick'");
    target.sureTv = Utils.castView(view, R.id.sure_tv, "field 'sureTv'", TextView.class);
    sureTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.typeGridView = Utils.findRequiredViewAsType(source, R.id.paytype_gridview, "field 'typeGridView'", GridView.class);
    target.stateGridView = Utils.findRequiredViewAsType(source, R.id.orderstate_gridview, "field 'stateGridView'", GridView.class);
    target.sourceGridView = Utils.findRequiredViewAsType(source, R.id.ordersource_gridview, "field 'sourceGridView'", GridView.class);
    target.shop_rangeLayout = Utils.findRequiredViewAsType(source, R.id.shop_range_layout, "field 'shop_rangeLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBack = null;
    target.topTitle = null;
    target.topRight = null;
    target.dateTv = null;
    target.shopTv = null;
    target.resetTv = null;
    target.sureTv = null;
    target.typeGridView = null;
    target.stateGridView = null;
    target.sourceGridView = null;
    target.shop_rangeLayout = null;

    // Each anonymous listener captures target, so the listeners are removed to keep the views from
    // holding on to the activity.
    topBackView.setOnClickListener(null);
    topBackView = null;
    dateTvView.setOnClickListener(null);
    dateTvView = null;
    shopRangeTvView.setOnClickListener(null);
    shopRangeTvView = null;
    resetTvView.setOnClickListener(null);
    resetTvView = null;
    sureTvView.setOnClickListener(null);
    sureTvView = null;

    // Cleared last; this null is the already-unbound marker checked at the top.
    this.target = null;
  }
}
