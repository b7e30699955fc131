/*
 * Fills a list view from a caller-owned list of QR code bindings, one row per binding, showing its
 * name and id and a tick when it is selected. The adapter does not copy the list, so the caller's
 * changes appear once the adapter is told the data changed.
 */
package com.yz.crossbm.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.network.response.Response_OrderTranscationParm;

import java.util.List;

/**
 * The pay codes and devices to filter orders by, the selected one marked.
 */
public class DeviceSnAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Shared with the caller; getView reads each bean's selection flag afresh on every call.
     */
    private final List<Response_OrderTranscationParm.QrcodeBindModelsBean> items;

    public DeviceSnAdapter(Context context, List<Response_OrderTranscationParm.QrcodeBindModelsBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered, and a recycled row is fully
        // rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_list, parent, false);
        }
        Response_OrderTranscationParm.QrcodeBindModelsBean item = items.get(position);
        ((TextView) convertView.findViewById(R.id.shop_name_tv)).setText(item.getQrcodeName() + "  " + item.getQrcodeId());
        // INVISIBLE rather than GONE keeps the tick's space in the row when it is hidden.
        convertView.findViewById(R.id.select_img).setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
