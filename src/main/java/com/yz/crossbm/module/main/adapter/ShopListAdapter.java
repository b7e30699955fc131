/*
 * Backs an expandable list of shops grouped by city. Each shop carries two flags: isCheck marks it
 * as selected, which turns its name blue and shows a select icon unless the adapter was built with
 * hideSelectIcon. isShow, when true, collapses the shop's row content. A city header is shown only
 * while at least one of its shops has isShow false, so a city whose shops are all collapsed loses
 * its header too. Child rows draw a divider, except the last one in each group.
 */
package com.yz.crossbm.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.module.main.entity.ShopListItem;

import java.util.List;

public class ShopListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<ShopListItem.ResultObjectBean.PageDataBean> groups;
    /**
     * When true, this adapter never makes the select icon visible, though it still hides it for
     * unchecked shops.
     */
    private boolean hideSelectIcon;

    public ShopListAdapter(Context context, List<ShopListItem.ResultObjectBean.PageDataBean> groups, boolean hideSelectIcon) {
        this.context = context;
        this.groups = groups;
        this.hideSelectIcon = hideSelectIcon;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getShops().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getShops().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ShopGroupViewHolder groupViewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop_list_partent, viewGroup, false);
            groupViewHolder = new ShopGroupViewHolder();
            groupViewHolder.cityText = view.findViewById(R.id.city_tv);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ShopGroupViewHolder) view.getTag();
        }
        // Set when some shop has isShow false, that is, when any shop row in the group is visible.
        // Example: flags [true, false] show the header, [true, true] hide it, and an empty group
        // hides it because the loop never runs.
        boolean isShow = false;
        for (int j = 0; j < groups.get(groupPosition).getShops().size(); j++) {
            if (!groups.get(groupPosition).getShops().get(j).isShow()) {
                isShow = true;
                break;
            }
        }
        if (isShow) {
            groupViewHolder.cityText.setText(groups.get(groupPosition).getCityName());
            groupViewHolder.cityText.setVisibility(View.VISIBLE);
        }else {
            // Only the visibility changes here; the header keeps whatever text it had.
            groupViewHolder.cityText.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ShopChildViewHolder childViewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_shop_list, viewGroup, false);
            childViewHolder = new ShopChildViewHolder();
            childViewHolder.shopLayout = view.findViewById(R.id.allshop_layout);
            childViewHolder.lineView = view.findViewById(R.id.view_line);
            childViewHolder.shopNameText = view.findViewById(R.id.shop_name_tv);
            childViewHolder.selectIcon = view.findViewById(R.id.select_img);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ShopChildViewHolder) view.getTag();
        }
        childViewHolder.shopNameText.setText(groups.get(groupPosition).getShops().get(childPosition).getShopName());
        if (groups.get(groupPosition).getShops().get(childPosition).isCheck()) {
            // With hideSelectIcon the icon's visibility is left unchanged in this branch.
            if(!hideSelectIcon){
                childViewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
            childViewHolder.shopNameText.setTextColor(Color.parseColor("#459dff"));
        } else {
            childViewHolder.selectIcon.setVisibility(View.GONE);
            childViewHolder.shopNameText.setTextColor(Color.parseColor("#000000"));
        }
        // isShow true hides the row's inner layout and its divider; the row view itself stays in
        // the list.
        if (groups.get(groupPosition).getShops().get(childPosition).isShow()) {
            childViewHolder.shopLayout.setVisibility(View.GONE);
            childViewHolder.lineView.setVisibility(View.GONE);
        } else {
            childViewHolder.shopLayout.setVisibility(View.VISIBLE);
            childViewHolder.lineView.setVisibility(View.VISIBLE);
        }
        // Runs after the isShow step so the last shop in a group never shows a divider. Example:
        // with 4 shops, childPosition 3 gives 3 + 1 == 4.
        if (childPosition + 1 == groups.get(groupPosition).getShops().size()) {
            childViewHolder.lineView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Child view of one city header row.
     */
    static class ShopGroupViewHolder {
        TextView cityText;
    }

    /**
     * Child views of one shop row, found once when the row is inflated.
     */
    static class ShopChildViewHolder {
        TextView shopNameText;
        ImageView selectIcon;
        RelativeLayout shopLayout;
        View lineView;
    }
}
