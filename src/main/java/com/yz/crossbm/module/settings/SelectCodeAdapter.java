/*
 * Binds each PayQrCode to a row showing a coloured type tag, the name, the code id, the cashier
 * and a check box. Selection lives in the PayQrCode objects. Toggling a box sets the code's
 * selected flag and calls SelectCodeActivity.setSelectSize with the whole list, so the confirm
 * button count stays current. Tapping anywhere on a row clicks its check box.
 */
package com.yz.crossbm.module.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.module.settings.model.PayQrCode;

import java.util.List;

public class SelectCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<PayQrCode> codes;
    SelectCodeActivity activity;

    public SelectCodeAdapter(Context context, List<PayQrCode> codes) {
        this.context = context;
        this.codes = codes;
        // The context must be a SelectCodeActivity, and any other context throws
        // ClassCastException here.
        this.activity = (SelectCodeActivity) context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_code_select, parent, false);
        return new MyViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {

        final PayQrCode code=codes.get(position);

        // The label starts as the name, or empty when there is none. Types "1" and "3" get a red
        // [基础码] prefix, type "2" gets a blue [小程序码] prefix, and other types get none. For example,
        // type "2" with name A becomes the blue tag followed by A, rendered through Html.fromHtml.
        String temp="";
        if (!TextUtils.isEmpty(code.getQrcodeName())) {
            temp=code.getQrcodeName();
        }
        if ("1".equals(code.getQrcodeType())) {
            temp = "<font color=\"#FF3B30\">[基础码] </font>" + temp;
        }else if ("2".equals(code.getQrcodeType())){
            temp= "<font color=\"#459DFF\">[小程序码] </font>"+temp;
        }else if ("3".equals(code.getQrcodeType())){
            temp= "<font color=\"#FF3B30\">[基础码] </font>"+temp;
        }
        ((MyViewHolder) holder).nameView.setText(Html.fromHtml(temp));

        ((MyViewHolder) holder).idView.setText(TextUtils.isEmpty(code.getQrcodeId()) ? "码ID:--" : "码ID:" + code.getQrcodeId());
        ((MyViewHolder) holder).cashierView.setText(TextUtils.isEmpty(code.getCashierName()) ? "收银员:未绑定" : "收银员:" + code.getCashierName());
        ((MyViewHolder) holder).checkBox.setOnCheckedChangeListener(null);
        ((MyViewHolder) holder).checkBox.setChecked(code.isSelected());
        ((MyViewHolder) holder).checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                code.setSelected(isChecked);
                activity.setSelectSize(codes);
            }
        });
        ((MyViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyViewHolder) holder).checkBox.performClick();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives every row its own type, so holders are
        // never recycled across positions. onCreateViewHolder ignores the type and inflates the
        // same layout each time.
        return position;
    }

    @Override
    public int getItemCount() {
        return codes == null ? 0 : codes.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView nameView;
        TextView idView;
        TextView cashierView;

        public MyViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.select_code_check);
            nameView = itemView.findViewById(R.id.select_code_name);
            idView = itemView.findViewById(R.id.select_code_id);
            cashierView = itemView.findViewById(R.id.select_code_cashier);
        }
    }

}
