/*
 * Connects ChooseShopActivity's annotated fields to the views in its layout and routes clicks on
 * the back text and the all-shops row to the activity's onClick. The constructor looks up every
 * view by id as a required view of the expected type. The two clickable views are kept so that
 * unbind can detach their listeners. unbind nulls the target's fields and then the target itself,
 * so a second call throws.
 */
package com.yz.crossbm.module.main;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yz.crossbm.R;

public class ChooseShopActivity_ViewBinding<T extends ChooseShopActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View topBackView;

  private View allshopLayoutView;

  @UiThread
  public ChooseShopActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookup result is assigned to view so the same instance can be stored and given a
    // listener on the next lines.
    target.topBack = Utils.castView(view = Utils.findRequiredView(source, R.id.top_back, "field 'topBack' and method 'onClick'"), R.id.top_back, "field 'topBack'", TextView.class);
    topBackView = view;
    // DebouncingOnClickListener drops rapid repeat taps; the activity's onClick tells the two
    // views apart by their ids.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.topTitle = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'topTitle'", TextView.class);
    target.topRight = Utils.findRequiredViewAsType(source, R.id.top_right, "field 'topRight'", TextView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
    target.selectImg = Utils.findRequiredViewAsType(source, R.id.select_img, "field 'selectImg'", ImageView.class);
    target.allshopTv = Utils.findRequiredViewAsType(source, R.id.allshop_tv, "field 'allshopTv'", TextView.class);
    target.allshopLayout = Utils.castView(view = Utils.findRequiredView(source, R.id.allshop_layout, "field 'allshopLayout' and method 'onClick'"), R.id.allshop_layout, "field 'allshopLayout'", RelativeLayout.class);
    allshopLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.expand_list = Utils.findRequiredViewAsType(source, R.id.expand_list, "field 'expand_list'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind reaches this check because target is set to null at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.topBack = null;
    target.topTitle = null;
    target.topRight = null;
    target.searchEt = null;
    target.selectImg = null;
    target.allshopTv = null;
    target.allshopLayout = null;
    target.expand_list = null;

    topBackView.setOnClickListener(null);
    topBackView = null;
    allshopLayoutView.setOnClickListener(null);
    allshopLayoutView = null;

    this.target = null;
  }
}
