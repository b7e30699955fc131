/*
 * Shows a searchable, grouped list of shops and returns the user's choice to the activity that
 * started it. onCreate reads the starting shopId and the "isSettingsActivity" flag, creates a
 * ShopListPresenter and asks it to load shops. The presenter then calls back through the View2
 * methods (showShopList, setResultCount, onShopChosen, showSelectedShop, onSelectionCleared).
 * Every edit in the search box is passed on to the presenter for filtering. In filter mode the
 * result is a shopId/shopName pair under result code 2001; in settings mode it is a shop object
 * under 2002.
 */
package com.yz.crossbm.module.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.util.LoggerHelper;
import com.yz.crossbm.module.main.adapter.ShopListAdapter;
import com.yz.crossbm.module.main.presenter.ShopListContract;
import com.yz.crossbm.module.main.presenter.ShopListPresenter;
import com.yz.crossbm.module.main.entity.ShopListItem;

public class ChooseShopActivity extends BaseActivity implements ShopListContract.View2 {
    @BindView(R.id.top_back)
    TextView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.search_et)
    EditText searchEt;
    @BindView(R.id.select_img)
    ImageView selectImg;
    @BindView(R.id.allshop_tv)
    TextView allshopTv;
    @BindView(R.id.allshop_layout)
    RelativeLayout allshopLayout;
    @BindView(R.id.expand_list)
    ExpandableListView expand_list;
    private ShopListContract.Presenter presenter;
    /**
     * The current selection, sent back by finishWithResult; shopName starts null because only the
     * "shopId" extra is read, and an empty shopId is what the all-shops row sets.
     */
    private String shopId, shopName;
    private ShopListAdapter listAdapter;
    /**
     * Read from the "isSettingsActivity" extra; when true the all-shops row is hidden, child
     * clicks go to checkShop instead of selectShop, and the title back button finishes without a
     * result.
     */
    boolean isSettingMode = false; // 当前是否为设置界面的门店切换


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_shop);
        ButterKnife.bind(this);
        // The caller's current shop, handed to loadShops below.
        shopId = getIntent().getStringExtra("shopId");
        isSettingMode = getIntent().getBooleanExtra("isSettingsActivity", false);
        if (isSettingMode) {
            topTitle.setText("选择门店");
            allshopLayout.setVisibility(View.GONE);
        } else {
            topTitle.setText("筛选");
        }


        // Created only after ButterKnife.bind, because the presenter calls back into this view and
        // those callbacks touch the bound widgets.
        presenter = new ShopListPresenter(this, R.layout.item_order_list, this, isSettingMode);
        presenter.loadShops(shopId);


        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LoggerHelper.info("beforeTextChanged---" + s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LoggerHelper.info("onTextChanged---" + s.toString());
                // Re-filters on every keystroke with the full current text, with no delay or
                // batching.
                presenter.filterShops(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void setPresenter(ShopListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setResultCount(int count) {
        expand_list.getCount();
        // Expands groups 0 to count-1; together with the group click listener in showShopList,
        // which swallows clicks, the groups stay open.
        for (int i = 0; i < count; i++) {
            expand_list.expandGroup(i);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 拦截返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always returns the current selection with code 2001, even in settings mode,
            // before the default back handling runs.
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.allshop_layout, R.id.top_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                // Filter mode returns the selection; settings mode just finishes, so the caller
                // receives no result data.
                if (!isSettingMode) {
                    finishWithResult();
                    return;
                }
                finish();
                break;
            case R.id.allshop_layout://全部门店
                // Marks the all-shops row as selected and clears shopId to "", but shopName keeps
                // its last value; FilterActivity shows "全部门店" whenever the returned shopId is
                // blank.
                if (selectImg.getVisibility() == View.GONE) {
                    selectImg.setVisibility(View.VISIBLE);
                    allshopTv.setTextColor(Color.parseColor("#459dff"));
                    shopId = "";
                }
                presenter.clearSelection();
                break;
        }
    }

    /**
     * 返回选中的门店（设置时调用）
     */
    @Override
    public void showSelectedShop(ShopListItem.ResultObjectBean.PageDataBean.ShopsBean shopsBean) {
        // The empty bundle adds nothing; the shop object travels as the "shopsBean" extra under
        // code 2002, which FilterActivity's result handler does not act on.
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("shopsBean", shopsBean);
        intent.putExtras(bundle);
        setResult(2002, intent);
        finish();
    }

    @Override
    public void onSelectionCleared() {
        finishWithResult();
    }

    @Override
    public void onShopChosen(String shopId, String shopName, boolean hasChecked) {
        // Stores the pick and clears the all-shops highlight; the screen only closes when
        // hasChecked is true, otherwise the user can keep choosing.
        this.shopId = shopId;
        this.shopName = shopName;
        selectImg.setVisibility(View.GONE);
        allshopTv.setTextColor(Color.parseColor("#000000"));
        if (hasChecked) {
            finishWithResult();
        }
    }

    @Override
    public void showShopList() {
        // Uses the adapter the presenter built, so the list shows whatever the presenter loads or
        // filters.
        listAdapter = presenter.getAdapter();
        expand_list.setAdapter(listAdapter);
        expand_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // 拦截分组点击，分组保持展开
                return true;
            }

        });

        expand_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Settings mode routes the click to checkShop and filter mode to selectShop;
                // returning true marks the click as handled.
                if (isSettingMode) {
                    presenter.checkShop(groupPosition, childPosition);
                } else {
                    presenter.selectShop(groupPosition, childPosition);
                }
                return true;
            }
        });


    }

    /**
     * Code 2001 is the value FilterActivity both uses as its request code and matches in
     * onActivityResult; the empty bundle adds no extras.
     */
    private void finishWithResult() {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        intent.putExtra("shopId", shopId);
        intent.putExtra("shopName", shopName);
        intent.putExtras(bundle);
        setResult(2001, intent);
        finish();
    }

}
