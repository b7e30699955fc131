/*
 * Lists one shop's devices of one type and submits the chosen device serial numbers as a
 * collection-voice switch setting. initViews reads the shop id, device type, limitation flag and
 * optional Limitation entries from the intent, keeping their QR codes as preselected serial
 * numbers. loadDevices then queries OrderApi for that shop and type. showDevices builds a flat
 * list of a header entry with the shop name followed by the shop's devices, marks preselected ones
 * and hands it to SelectDeviceAdapter. submitSwitch sends selectedSns, and on code "1"
 * returnResult answers with result code 2004.
 */
package com.yz.crossbm.module.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yz.crossbm.R;
import com.yz.crossbm.base.activity.BaseActivity;
import com.yz.crossbm.base.utils.LoginHelper;
import com.yz.crossbm.base.entity.Response_Base;
import com.yz.crossbm.module.main.entity.ShopListItem;
import com.yz.crossbm.module.settings.model.DeviceEntity;
import com.yz.crossbm.module.settings.model.DeviceEntity.DeviceList;
import com.yz.crossbm.module.settings.model.Limitation;
import com.yz.crossbm.network.OrderApi;
import com.yz.crossbm.network.ResponseCallback;
import com.yz.crossbm.network.request.Request_deviceQuery;
import com.yz.crossbm.network.request.Request_switchLimitationSetting;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceActivity extends BaseActivity {

    private RecyclerView deviceList;
    private TextView titleView, backView;
    private List<DeviceList> devices;
    private SelectDeviceAdapter adapter;
    private ImageView emptyView;
    private Button confirmButton;

    private String deviceType;
    private String shopId;
    private String shopName;
    private int limitation;
    private ArrayList<String> limitationCodes;
    private ArrayList<String> selectedSns;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device);

        initViews();
        loadDevices();
    }

    private void initViews() {
        confirmButton=findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitSwitch();

            }
        });
        deviceList = findViewById(R.id.recy_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(this));
        titleView = findViewById(R.id.title_nav);
        titleView.setText("选择设备");
        emptyView = findViewById(R.id.iv_no_data);
        backView = findViewById(R.id.back_nav);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        shopId = intent.getStringExtra("shopId");
        deviceType = intent.getStringExtra("deviceType");
        limitation=intent.getIntExtra("limitation",0);
        // The QR codes of these entries are later compared with each device's machineToolSn, so
        // they act as serial numbers.
        ArrayList<Limitation> limitationList=(ArrayList<Limitation>) intent.getSerializableExtra("limitationList");
        if(limitationList!=null&&limitationList.size()>0) {
            limitationCodes = new ArrayList<>();
            for(Limitation limitation:limitationList){
                limitationCodes.add(limitation.getQrCode());
            }
        }
    }

    private void loadDevices() {

        // An empty shop id shows a "缺少参数" toast and sends no request, so the list stays as the
        // layout left it.
        if (!TextUtils.isEmpty(shopId)) {
            showLoading("加载中，请稍后...");
            Request_deviceQuery deviceQuery = new Request_deviceQuery();
            deviceQuery.deviceType = deviceType;
            deviceQuery.shopIdList = new String[]{shopId};
            OrderApi.queryDevices(deviceQuery, new ResponseCallback() {
                @Override
                public void onSuccess(Response_Base response) {

                    dismissLoading();
                    // devices is reset on every successful response. When the code is not "1",
                    // nothing is shown and no message appears.
                    devices = new ArrayList<>();
                    if (response.getCode().equals("1")) {

                        // This is an unchecked cast of the response body to a list of
                        // DeviceEntity.
                        List<DeviceEntity> deviceArray = (ArrayList<DeviceEntity>) response.getResultObject();
                        showDevices(deviceArray);
                    }
                }

                @Override
                public void onNeedLogin(String message) {
                    dismissLoading();
                    LoginHelper.startLogin(SelectDeviceActivity.this);
                }

                @Override
                public void onFail(Response_Base base) {

                    dismissLoading();
                    if (!TextUtils.isEmpty(base.getMsg())) {
                        Toast.makeText(SelectDeviceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            Toast.makeText(this, "缺少参数", Toast.LENGTH_SHORT).show();
        }
    }

    private void showDevices(List<DeviceEntity> deviceArray) {

        if (deviceArray != null && deviceArray.size() > 0) {

            // Only a response with exactly one shop and at least one device is shown. Two shops,
            // or one shop with no devices, both fall through to the empty view, so the loop below
            // runs once.
            if (deviceArray.size() == 1 && deviceArray.get(0).deviceList.size() > 0) {
                for (int j = 0; j < deviceArray.size(); j++) {
                    // The header entry carries only the shop name in ShopNameLin and goes first in
                    // the list, followed by the real devices.
                    DeviceList mObjParent = new DeviceList();
                    mObjParent.ShopNameLin = deviceArray.get(j).shopName;
                    // shopName is taken from the response rather than the intent, and returnResult
                    // sends this value back.
                    shopName=mObjParent.ShopNameLin;
                    for (DeviceList child : deviceArray.get(j).deviceList) {
                        // Marking happens only when limitation is nonzero and codes were passed
                        // in. Each device whose machineToolSn equals one of the codes gets
                        // selected set to true.
                        if (limitation != 0 && limitationCodes != null && limitationCodes.size() > 0) {
                            for (String code : limitationCodes) {
                                if (code.equals(child.machineToolSn)) {
                                    child.selected = true;
                                }
                            }
                        }

                    }
                    devices.add(mObjParent);
                    devices.addAll(deviceArray.get(j).deviceList);
                }
                adapter = new SelectDeviceAdapter(this, devices);
                deviceList.setAdapter(adapter);
                if (limitation != 0 && limitationCodes != null && limitationCodes.size() > 0) {
                    // For example, with codes [S1, S9] and devices S1 and S2, selectedSns first
                    // copies both codes and the label reads 确定(2). setSelectSize then rebuilds it
                    // from the list, giving [S1] and 确定(1).
                    selectedSns=new ArrayList<>();
                    selectedSns.addAll(limitationCodes);
                    confirmButton.setText("确定(" + selectedSns.size() + ")");
                    // Only the codes that matched a device of this shop stay selected and counted.
                    setSelectSize(devices);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                deviceList.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            deviceList.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
        }
    }

    private void submitSwitch() {

        // Without preselection, selectedSns stays null until setSelectSize runs, and that null is
        // what goes into the request.
        showLoading("加载中，请稍后...");
        Request_switchLimitationSetting switchLimitationSetting = new Request_switchLimitationSetting();
        // The device type is mapped to a switch type. Any type other than the four shown leaves
        // the switch type unset.
        if ("POS".equals(deviceType)) {
            switchLimitationSetting.setSwitchType("POS_COLLECTION_VOICE");
        } else if ("SMART_BOX".equals(deviceType)) {
            switchLimitationSetting.setSwitchType("SMART_BOX_COLLECTION_VOICE");
        } else if ("FAST_BOX".equals(deviceType)) {
            switchLimitationSetting.setSwitchType("BOX_COLLECTION_VOICE");
        }else if ("MKL".equals(deviceType)) {
            switchLimitationSetting.setSwitchType("MKL_COLLECTION_VOICE");
        }
        switchLimitationSetting.setCodeList(selectedSns);

        OrderApi.switchLimitationSetting(switchLimitationSetting, new ResponseCallback() {
            @Override
            public void onSuccess(Response_Base response) {

                dismissLoading();
                // A success response with any code other than "1" only dismisses the loading,
                // leaving the screen open with no message.
                if (response.getCode().equals("1")) {
                    returnResult();
                }
            }

            @Override
            public void onNeedLogin(String message) {
                dismissLoading();
                LoginHelper.startLogin(SelectDeviceActivity.this);
            }

            @Override
            public void onFail(Response_Base base) {

                dismissLoading();
                if (!TextUtils.isEmpty(base.getMsg())) {
                    Toast.makeText(SelectDeviceActivity.this, base.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void setSelectSize(List<DeviceList> deviceLists) {
         // Each call replaces selectedSns with a new list, so submitSwitch always sends the latest
         // count.
         selectedSns=new ArrayList<>();
        if (deviceLists != null) {
            for (DeviceList deviceList : deviceLists) {
                if (deviceList.selected) {
                    selectedSns.add(deviceList.machineToolSn);
                }
            }
        }
        if (selectedSns.size() > 0) {
            confirmButton.setText("确定(" + selectedSns.size() + ")");
        } else {
            confirmButton.setText("确定");
        }
    }

    private void returnResult() {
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
}
