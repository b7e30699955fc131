/*
 * Shows a picker of QR codes and device serial numbers from JSON stored in preferences under
 * "order_condition_sn". The entry whose id matches the "deviceId" extra is marked as selected. A
 * choice is returned to the caller with result code 2005 and the extras "id" and "name"; the "全部"
 * row returns an empty id.
 */
package com.yz.crossbm.module.main;

import com.yz.crossbm.base.util.PreferenceUtils;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.ams.common.util.StringUtil;
import com.google.gson.Gson;
import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.module.main.adapter.DeviceSnAdapter;
import com.yz.crossbm.network.response.Response_OrderTranscationParm;

import java.util.ArrayList;
import java.util.List;

public class ChooseDeviceSNActivity extends BaseActivity {
    @BindView(R.id.top_back)
    TextView topBack;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.top_right)
    TextView topRight;
    @BindView(R.id.select_img)
    ImageView selectImg;
    @BindView(R.id.allshop_tv)
    TextView allshopTv;
    @BindView(R.id.allshop_layout)
    RelativeLayout allshopLayout;
    @BindView(R.id.listView)
    ListView listView;
    Response_OrderTranscationParm orderParm;
    DeviceSnAdapter adapter;
    List<Response_OrderTranscationParm.QrcodeBindModelsBean> allQrcodes;
    List<Response_OrderTranscationParm.QrcodeBindModelsBean> filteredQrcodes;
    /**
     * Both defaults are overwritten in onCreate by the Intent extras, which are null when the
     * caller omits them.
     */
    private String deviceName = "全部";
    private String deviceId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_device_sn);
        deviceName = getIntent().getStringExtra("deviceName");
        deviceId = getIntent().getStringExtra("deviceId");
        ButterKnife.bind(this);
        topTitle.setText("选择设备SN/码ID");

        // If nothing is stored, no adapter is set and the list stays empty.
        String deviceSNJson = PreferenceUtils.getString(ChooseDeviceSNActivity.this, "order_condition_sn", "");
        if (!StringUtil.isEmpty(deviceSNJson)) {
            orderParm = new Gson().fromJson(deviceSNJson, Response_OrderTranscationParm.class);
            allQrcodes = new ArrayList<>();
            filteredQrcodes = new ArrayList<>();
            // Serial numbers are added only inside this branch, so when there are no QR code
            // models the list stays empty even if posSn has entries.
            if (orderParm.getQrcodeBindModels() != null && orderParm.getQrcodeBindModels().size() > 0) {
                allQrcodes.addAll(orderParm.getQrcodeBindModels());
                // Each serial number becomes an entry whose name is "设备SN" and whose select flag
                // is false; getPosSn must not be null here.
                for (int i = 0; i < orderParm.getPosSn().size(); i++) {
                    allQrcodes.add(new Response_OrderTranscationParm.QrcodeBindModelsBean(orderParm.getPosSn().get(i), "设备SN", false));
                }
                // The check mark on the "全部" row is shown only when the caller passed "全部" as the
                // current name.
                if ("全部".equals(deviceName)) {
                    selectImg.setVisibility(View.VISIBLE);
                } else {
                    selectImg.setVisibility(View.GONE);
                }
                for (int i = 0; i < allQrcodes.size(); i++) {
                    // Entries with an empty id or name are skipped, so filteredQrcodes can be
                    // shorter than allQrcodes.
                    if (StringUtil.isEmpty(allQrcodes.get(i).getQrcodeId()) || StringUtil.isEmpty(allQrcodes.get(i).getQrcodeName())) {
                        continue;
                    }
                    // Example: with deviceId "A1", only the entry whose id is "A1" is marked; an
                    // empty deviceId leaves every entry unmarked.
                    if (!StringUtil.isEmpty(deviceId) && deviceId.equals(allQrcodes.get(i).getQrcodeId())) {
                        allQrcodes.get(i).setSelect(true);
                    } else {
                        allQrcodes.get(i).setSelect(false);
                    }
                    filteredQrcodes.add(allQrcodes.get(i));
                }
                adapter = new DeviceSnAdapter(ChooseDeviceSNActivity.this, filteredQrcodes);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Bundle b = new Bundle();
                        Intent intent = new Intent();
                        // position is in the adapter's list, which is filteredQrcodes.
                        intent.putExtra("id", filteredQrcodes.get(position).getQrcodeId());
                        intent.putExtra("name", filteredQrcodes.get(position).getQrcodeName());
                        intent.putExtras(b);
                        // Both result paths use 2005, so the caller tells the choices apart by the
                        // "id" extra.
                        setResult(2005, intent);
                        finish();
                    }
                });
            }
        }
    }

    @OnClick({R.id.allshop_layout, R.id.top_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.allshop_layout:
                Bundle b = new Bundle();
                Intent intent = new Intent();
                // An empty id stands for all devices, paired with the name "全部".
                intent.putExtra("id", "");
                intent.putExtra("name", "全部");
                intent.putExtras(b);
                setResult(2005, intent);
                finish();
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }
}
