/*
 * Backs an expandable list of orders grouped by date. Each group row shows a date and the count
 * carried in the data, and each child row shows one order's shop, trade time, amount, a status
 * label and a payment-type icon. Both row kinds reuse recycled views through holders kept in the
 * view tag. Child rows hide their divider when they are last in their group. A listener set
 * through setOnLayoutClickListener receives the group and child position of a tapped child row,
 * and it is checked again each time a child row is bound.
 */
package com.yz.crossbm.module.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yz.crossbm.R;
import com.yz.crossbm.module.main.OrderListView;
import com.yz.crossbm.network.response.Response_OrderList;

import java.util.List;

public class OrderListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Response_OrderList.ResultObjectBean.PageDataBean> groups;
    /**
     * Null until setOnLayoutClickListener is called.
     */
    private OrderListView layoutClickListener;

    public OrderListAdapter(Context context, List<Response_OrderList.ResultObjectBean.PageDataBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    /** Tapping a row then tells the listener which order it shows. */
    public void setOnLayoutClickListener(OrderListView listener) {
        this.layoutClickListener = listener;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's order list must be non-null; its size is the number of child rows under
        // that group.
        return groups.get(groupPosition).getOrderList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getOrderList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at zero in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which move when the orders reload.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        OrderGroupViewHolder viewHolder = null;
        if (view == null){
            // Inflates with the parent's context rather than the stored context.
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_list_partent, viewGroup, false);
            viewHolder = new OrderGroupViewHolder();
            viewHolder.dateText = view.findViewById(R.id.date_tv);
            viewHolder.countText = view.findViewById(R.id.count_tv);
            view.setTag(viewHolder);
        }else {
            viewHolder = (OrderGroupViewHolder) view.getTag();
        }
        viewHolder.dateText.setText(groups.get(groupPosition).getDate());
        // The count is shown as the data supplies it; it is not computed from the order list.
        viewHolder.countText.setText("统计笔数:"+groups.get(groupPosition).getCount());
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        OrderChildViewHolder viewHolder = null;
        if (view == null){
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order_list, viewGroup, false);
            viewHolder  = new OrderChildViewHolder();
            viewHolder.payIcon = view.findViewById(R.id.paytype_image);
            viewHolder.shopNameText = view.findViewById(R.id.shop_name_tv);
            viewHolder.timeText = view.findViewById(R.id.time_tv);
            viewHolder.moneyText = view.findViewById(R.id.money_tv);
            viewHolder.stateText = view.findViewById(R.id.state_tv);
            viewHolder.lineView = view.findViewById(R.id.line);
            view.setTag(viewHolder);
        }else {
            viewHolder = (OrderChildViewHolder) view.getTag();
        }
        viewHolder.shopNameText.setText(groups.get(groupPosition).getOrderList().get(childPosition).getShopName());
        viewHolder.timeText.setText(groups.get(groupPosition).getOrderList().get(childPosition).getTradeDate());
        viewHolder.moneyText.setText("¥ "+groups.get(groupPosition).getOrderList().get(childPosition).getReceiveMoney());
        // Starts empty so a status code outside "1" to "7" shows a blank label, which also clears
        // text left on a recycled row.
        String state = "";
        // getOrderStatus must not return null, since a switch on a null String throws
        // NullPointerException.
        switch (groups.get(groupPosition).getOrderList().get(childPosition).getOrderStatus()){
            case "1":
                state = "已收款";
                break;
            case "2":
                state = "已退款";
                break;
            case "3":
                state = "退款中";
                break;
            case "4":
                state = "撤销中";
                break;
            case "5":
                state = "已撤销";
                break;
            case "6":
                state = "收款失败";
                break;
            case "7":
                state = "收款异常";
                break;
        }
        viewHolder.stateText.setText(state);
        // Example: with 3 orders only childPosition 2 hides its divider; the else branch restores
        // it on a recycled row that was last before.
        if (groups.get(groupPosition).getOrderList().size()-1 == childPosition){
            viewHolder.lineView.setVisibility(View.GONE);
        }else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        // getPayType must not be null either; codes "5" and "0" show the same icon, and any other
        // code sets no icon, leaving the row's current background in place.
        switch (groups.get(groupPosition).getOrderList().get(childPosition).getPayType()){
            case "1":
                viewHolder.payIcon.setBackgroundResource(R.mipmap.pay_xianjin);
                break;
            case "2":
                viewHolder.payIcon.setBackgroundResource(R.mipmap.zfb);
                break;
            case "3":
                viewHolder.payIcon.setBackgroundResource(R.mipmap.pay_vip);
                break;
            case "4":
                viewHolder.payIcon.setBackgroundResource(R.mipmap.ylsk);
                break;
            case "5":
                viewHolder.payIcon.setBackgroundResource(R.mipmap.wx);
                break;
            case "0":
                viewHolder.payIcon.setBackgroundResource(R.mipmap.wx);
                break;
        }
        if (layoutClickListener != null) {
            // A new listener is set on each bind, so the positions it captures match the order the
            // row now shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every call from this adapter passes false as the first argument.
                    layoutClickListener.layoutOnClick(false, groupPosition, childPosition);
                }
            });
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Child views of one order row, found once when the row is inflated.
     */
    static class OrderChildViewHolder{
        ImageView payIcon;
        TextView shopNameText;
        TextView timeText;
        TextView moneyText;
        TextView stateText;
        View lineView;
    }
    /**
     * Child views of one date header row.
     */
    static class OrderGroupViewHolder{
        TextView dateText;
        TextView countText;
    }
}
