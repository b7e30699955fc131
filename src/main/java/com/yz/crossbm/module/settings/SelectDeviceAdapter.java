/*
 * Binds a list of DeviceList entries into rows, each either a shop-name header or a selectable
 * device row. A device row shows a type label from getDeviceTypeName and the serial number. Its
 * checkbox writes the entry's selected flag and then hands the adapter's whole list to the hosting
 * SelectDeviceActivity through setSelectSize. Selection state therefore lives in the entries
 * themselves, not in the row views.
 */
package com.yz.crossbm.module.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.module.settings.model.DeviceEntity;

import java.util.List;

public class SelectDeviceAdapter extends RecyclerView.Adapter<SelectDeviceAdapter.MyViewHolder> {

    private Context context;
    private List<DeviceEntity.DeviceList> devices;
    SelectDeviceActivity activity;

    public SelectDeviceAdapter(Context context, List<DeviceEntity.DeviceList> devices) {
        this.context = context;
        this.devices = devices;
        // The context is cast once here, so building the adapter with any Context other than a
        // SelectDeviceActivity throws ClassCastException.
        activity = (SelectDeviceActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_device_select, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final DeviceEntity.DeviceList device = devices.get(position);
        // TextUtils.isEmpty treats null and "" alike. An entry without ShopNameLin becomes a
        // device row, and any entry with it becomes a header that shows only the shop name.
        if (TextUtils.isEmpty(device.ShopNameLin)) {
            holder.deviceLayout.setVisibility(View.VISIBLE);
            holder.shopNameText.setVisibility(View.GONE);
            holder.nameText.setText(getDeviceTypeName(device.machineToolType));
            holder.snText.setText("设备SN:" + device.machineToolSn);
            // The saved state is applied before this row's listener is attached, so restoring it
            // is not reported as a user change.
            holder.checkBox.setChecked(device.selected);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The entry is updated first so the activity already sees the new value in the
                    // list it receives.
                    device.selected = isChecked;
                    activity.setSelectSize(devices);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row toggles the checkbox through performClick, which
                    // fires the listener above just as a direct tap would.
                    holder.checkBox.performClick();
                }
            });
        } else {
            holder.deviceLayout.setVisibility(View.GONE);
            holder.shopNameText.setVisibility(View.VISIBLE);
            holder.shopNameText.setText(device.ShopNameLin);
        }
    }

    /**
     * Maps the numeric type code to its display label by exact match. Known codes are 1 to 21 and
     * 32; any other value, for example 0 or 22, falls through to the unknown-type label.
     */
    private String getDeviceTypeName(int machineToolType) {
        String typeName = "";
        if (machineToolType == 1) {
            typeName = "金员宝智能POS";
        } else if (machineToolType == 2) {
            typeName = "金员宝智能POS银联版";
        } else if (machineToolType == 3) {
            typeName = "扫码设备";
        } else if (machineToolType == 4) {
            typeName = "银员宝-云小盒";
        } else if (machineToolType == 5) {
            typeName = "小票打印机";
        } else if (machineToolType == 6) {
            typeName = "金员宝智慧盒子Wi-Fi版";
        } else if (machineToolType == 7) {
            typeName = "金员宝智慧盒子（Wi-Fi+4G）版";
        } else if (machineToolType == 8) {
            typeName = "【口碑版】POS基础版（不含卡）";
        } else if (machineToolType == 9) {
            typeName = "【口碑版】POS基础版（含卡）";
        } else if (machineToolType == 10) {
            typeName = "【口碑版】云小盒PLUS-Wi-Fi版";
        } else if (machineToolType == 11) {
            typeName = "【口碑版】云小盒";
        } else if (machineToolType == 12) {
            typeName = "【口碑版】小票打印机";
        } else if (machineToolType == 13) {
            typeName = "【口碑版】扫码枪";
        } else if (machineToolType == 14) {
            typeName = "一年流量卡";
        } else if (machineToolType == 15) {
            typeName = "【口碑版】一年流量卡";
        } else if (machineToolType == 16) {
            typeName = "【口碑版】云小盒PLUS（Wi-Fi+4G版）";
        } else if (machineToolType == 17) {
            typeName = "码先声\u0399";
        } else if (machineToolType == 18) {
            typeName = "码卡龙";
        } else if (machineToolType == 19) {
            typeName = "小程序";
        } else if (machineToolType == 20) {
            typeName = "快小盒";
        } else if (machineToolType == 32) {
            typeName = "快小盒4G";
        } else if (machineToolType == 21) {
            typeName = "码先声Ⅱ";
        } else {
            typeName = "未知机具类型";
        }
        return typeName;
    }

    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of failing.
        return devices == null ? 0 : devices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, and RecyclerView only reuses a holder for the same
        // type, so a holder is only ever rebound to the position it was created for.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        TextView snText;
        TextView shopNameText;
        CheckBox checkBox;
        RelativeLayout deviceLayout;

        /**
         * Looks up the row's views once per holder; item_device_select must contain all five ids,
         * or binding fails on a null view.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            deviceLayout = (RelativeLayout) itemView.findViewById(R.id.rl_device);
            checkBox = (CheckBox) itemView.findViewById(R.id.select_device_check);
            nameText = (TextView) itemView.findViewById(R.id.select_device_name);
            snText = (TextView) itemView.findViewById(R.id.select_device_SN);
            shopNameText = (TextView) itemView.findViewById(R.id.tv_shop_name);

        }
    }

    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
    }

}
