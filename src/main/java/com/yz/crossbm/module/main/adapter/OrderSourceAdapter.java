/*
 * Fills a filter list with order-source options, one row per option showing its name. A row is
 * drawn in blue on a highlight background when the option's select flag is set, and in dark grey
 * on the default list background otherwise. Rows are reused through a holder kept in each view's
 * tag. The flag is read again on every bind, so after the list's flags change and the widget
 * redraws, the look follows the new selection.
 */
package com.yz.crossbm.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.module.main.entity.FilterBean;

import java.util.List;

public class OrderSourceAdapter extends BaseAdapter {
    private Context context;
    private List<FilterBean.OrderSourceBean> items;

    public OrderSourceAdapter(Context context, List<FilterBean.OrderSourceBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (view == null){
            view = LayoutInflater.from(context).inflate(R.layout.item_filter, viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.nameText = view.findViewById(R.id.name_tv);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.nameText.setText(items.get(i).getName());
        // Both branches set background and colour, so a recycled row never keeps the other state's
        // look.
        if (items.get(i).isSelect()){
            viewHolder.nameText.setBackgroundResource(R.mipmap.select_bg);
            viewHolder.nameText.setTextColor(Color.parseColor("#459DFF"));
        }else {
            viewHolder.nameText.setBackgroundResource(R.drawable.listview_bg);
            viewHolder.nameText.setTextColor(Color.parseColor("#333333"));
        }
        return view;
    }

    class ViewHolder{
        TextView nameText;
    }
}
