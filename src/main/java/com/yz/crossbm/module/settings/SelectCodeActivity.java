/*
 * Lists a shop's payment QR codes with check boxes and confirms a selection through
 * SelectCodePresenter. initViews takes the shop, a limitation flag and optional Limitation entries
 * from the intent, turns the entries into preselected QR code ids, and asks the presenter to load
 * the shop's codes. The presenter reports back through the SelectCodeView methods. showView marks
 * the preselected codes and fills SelectCodeAdapter, whose check boxes call setSelectSize to
 * refresh the count on the confirm button. The confirm button calls presenter.submit, and
 * finishBackResult returns the shop with result code 2004.
 */
package com.yz.crossbm.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.module.main.entity.ShopListItem;
import com.yz.crossbm.module.settings.presenter.SelectCodePresenter;
import com.yz.crossbm.module.settings.view.SelectCodeView;
import com.yz.crossbm.module.settings.model.Limitation;
import com.yz.crossbm.module.settings.model.PayQrCode;

import java.util.ArrayList;
import java.util.List;

public class SelectCodeActivity extends BaseActivity implements View.OnClickListener, SelectCodeView {
    TextView backView;
    TextView titleView;
    TextView shopNameView;
    RecyclerView codeList;
    Button confirmButton;
    SmartRefreshLayout refreshLayout;
    LinearLayout emptyLayout;
    SelectCodePresenter presenter;
    private ArrayList<String> selectedCodes;
    private int limitation;
    private String shopId;
    private String shopName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_code);
        this.presenter = new SelectCodePresenter(this);
        initViews();

    }

    private void initViews() {
        Intent intent = getIntent();
        if (intent != null) {
            shopName = intent.getStringExtra("shopNameStr");
            shopId = intent.getStringExtra("shopId");
            limitation = intent.getIntExtra("limitation", 0);
            // A null or empty list leaves selectedCodes null, so showView preselects nothing and
            // leaves the button text as the layout set it.
            ArrayList<Limitation> limitationList = (ArrayList<Limitation>) intent.getSerializableExtra("limitationList");
            if (limitationList != null && limitationList.size() > 0) {
                selectedCodes = new ArrayList<>();
                for (Limitation limitation : limitationList) {
                    selectedCodes.add(limitation.getQrCode());
                }
            }
            // Loading starts before the views below are looked up. showView uses codeList,
            // confirmButton and emptyLayout, so the presenter's answer must arrive after initViews
            // returns.
            presenter.loadCodes(shopId);
        }
        backView = findViewById(R.id.back_nav);
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView = findViewById(R.id.title_nav);
        titleView.setText("选择收款码");
        titleView.setVisibility(View.VISIBLE);
        confirmButton = findViewById(R.id.confirm_code);
        confirmButton.setOnClickListener(this);
        emptyLayout = findViewById(R.id.nodata_layout);
        codeList = findViewById(R.id.code_list);
        codeList.setLayoutManager(new LinearLayoutManager(this));
        refreshLayout = findViewById(R.id.srl_main_update);
        shopNameView = findViewById(R.id.shop_name);
        if (!TextUtils.isEmpty(shopName)) {
            shopNameView.setText(shopName);
        }

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_nav) {
            finish();
        } else if (v.getId() == R.id.confirm_code) {
            presenter.submit();
        }
    }

    @Override
    public void showLoading() {
       super.showLoading("加载中...");
    }

    @Override
    public void hidenLoading() {
        super.dismissLoading();
    }

    @Override
    public void finishBackResult(List<String> selectedCodes) {

        Intent msgIntent = new Intent();
        //        写回原来店铺
        ShopListItem.ResultObjectBean.PageDataBean.ShopsBean shopsBean = new ShopListItem.ResultObjectBean.PageDataBean.ShopsBean();
        shopsBean.setShopId(shopId);//店铺id
        shopsBean.setShopName(shopName);//店铺名字
        Bundle msgBundle = new Bundle();
        msgIntent.putExtra("shopsBean", shopsBean);
        msgIntent.putExtras(msgBundle);
        setResult(2004, msgIntent);
        finish();
    }

    @Override
    public void showErroMsg(String errorMsg) {
        showToastDialog(errorMsg);
    }

    @Override
    public void showView(List<PayQrCode> payQrCodes) {
        // A null or empty list hides both the list and the confirm button and shows the empty
        // layout instead.
        if (payQrCodes != null && payQrCodes.size() > 0) {
            if (selectedCodes != null && selectedCodes.size() > 0) {
                if (selectedCodes.size() > 0) {
                    confirmButton.setText("确定(" + selectedCodes.size() + ")");
                } else {
                    confirmButton.setText("确定");
                }
                // Codes are matched by id only when limitation is nonzero. For example, with
                // selectedCodes [A, B], list ids B and C, and limitation 1, only B is checked, and
                // setSelectSize then changes the label from 确定(2) to 确定(1). With limitation 0
                // nothing is marked here.
                if (limitation != 0 && selectedCodes != null && selectedCodes.size() > 0) {
                    for (String code : selectedCodes) {
                        for (int i = 0; i < payQrCodes.size(); i++) {
                            if (code.equals(payQrCodes.get(i).getQrcodeId())) {
                                payQrCodes.get(i).setSelected(true);
                            }
                        }
                    }
                }
                // The count follows the codes actually checked in the list.
                setSelectSize(payQrCodes);
            }
            // A new adapter is built on every showView call. It shares the payQrCodes list, so the
            // selected flags set above are what the check boxes show.
            SelectCodeAdapter adapter = new SelectCodeAdapter(this, payQrCodes);
            codeList.setAdapter(adapter);
            codeList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            codeList.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counts the entries whose isSelected is true in the list it is given, which the adapter
     * passes as its own codes list. The collected ids serve only the count, and the label reads 确定
     * when the count is zero.
     */
    public void setSelectSize(List<PayQrCode> codeList) {
        List<String> selectedSize = new ArrayList<>();
        if (codeList != null) {
            for (PayQrCode deviceList : codeList) {
                if (deviceList.isSelected()) {
                    selectedSize.add(deviceList.getQrcodeId());
                }
            }
        }
        if (selectedSize.size() > 0) {
            confirmButton.setText("确定(" + selectedSize.size() + ")");
        } else {
            confirmButton.setText("确定");
        }
    }
}
