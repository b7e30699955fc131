/*
 * Fills a list widget with one row per menu config entry, each row showing a title, an optional
 * description and an icon looked up by name. getView inflates item_module_menu only when no
 * recycled row is passed in. It then caches the row's child views in a ViewHolder stored as the
 * row's tag and reads that tag back on later calls instead of searching the layout again. The
 * adapter keeps the caller's list rather than a copy, so getCount and getView read whatever it
 * holds at the time of the call.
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
import com.yz.crossbm.module.main.entity.RouterConfigBean;

import java.util.List;

public class ModuleMenuAdapter extends BaseAdapter {
    private Context context;
    /**
     * Read on every call, so an empty list yields zero rows.
     */
    private List<RouterConfigBean.ConfigBean> items;

    public ModuleMenuAdapter(Context context, List<RouterConfigBean.ConfigBean> items) {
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
        // The id is simply the row position.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // A null view means the widget has no row to recycle, so one is inflated and its children
        // are looked up once.
        if (view == null){
            // Passing the parent with attach false applies the item layout's params without adding
            // the row, since the list adds it itself.
            view = LayoutInflater.from(context).inflate(R.layout.item_module_menu, viewGroup,false);
            viewHolder = new ViewHolder();
            viewHolder.titleText = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.descText = (TextView) view.findViewById(R.id.tv_des);
            viewHolder.iconView = view.findViewById(R.id.img);
            viewHolder.lineView = view.findViewById(R.id.line);
            // The tag is how a recycled row finds its holder again on later binds.
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.titleText.setText(items.get(i).getTitle());
        // Both null and empty descriptions take the else branch.
        if (!com.qiniu.android.utils.StringUtils.isNullOrEmpty(items.get(i).getDesc())){
            viewHolder.descText.setText(items.get(i).getDesc());
        } else {
            // A recycled row keeps no text of the item it showed before.
            viewHolder.descText.setText("");
        }
        if (!com.qiniu.android.utils.StringUtils.isNullOrEmpty(items.get(i).getAndroidIcon())){
            // The icon name is resolved at run time as a mipmap of package com.yz.crossbm;
            // getIdentifier returns 0 when no resource has that name.
            int id = context.getResources().getIdentifier(items.get(i).getAndroidIcon(), "mipmap", "com.yz.crossbm");
            viewHolder.iconView.setBackgroundResource(id);
        } else {
            // Resource id 0 clears the background, so a recycled row does not keep the icon of the
            // item it showed before.
            viewHolder.iconView.setBackgroundResource(0);
        }
        // The switch key is a fixed value, so none of the menu titles below match it
        switch ("123"){
            case "对账单":
                viewHolder.descText.setText("核对结算资金");
                viewHolder.iconView.setBackgroundResource(R.mipmap.dzd);
                break;
            case "会员管理":
                viewHolder.descText.setText("会员精细化管理");
                viewHolder.iconView.setBackgroundResource(R.mipmap.vip_manage);
                break;
            case "经营分析":
                viewHolder.descText.setText("商家数据分析");
                viewHolder.iconView.setBackgroundResource(R.mipmap.jyfx);
                break;
            case "小程序":
                viewHolder.descText.setText("线上开店神器");
                viewHolder.iconView.setBackgroundResource(R.mipmap.smail_program);
                break;
            case "返现营销":
                viewHolder.descText.setText("创新方案助力经营");
                viewHolder.iconView.setBackgroundResource(R.mipmap.cashback_marketing);
                break;
            case "短信推广":
                viewHolder.descText.setText("实现客户精准触达");
                viewHolder.iconView.setBackgroundResource(R.mipmap.sms_marketing);
                break;
        }
        return view;
    }

    /**
     * Child views of one row, found once when the row is inflated.
     */
    class ViewHolder{
        TextView titleText;
        TextView descText;
        ImageView iconView;
        View lineView;
    }
}
