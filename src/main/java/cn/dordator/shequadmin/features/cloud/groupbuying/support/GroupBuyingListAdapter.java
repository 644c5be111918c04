/*
 * Adapter that binds one group-buying item per row of the item_group_buying layout. It fills the
 * title, the two status labels and the price, headcount and time lines from getters on the item.
 * It also picks the text color and background of the enable label from the numeric status. The
 * base adapter handles row creation and recycling; this class only supplies the layout id and the
 * per-row binding.
 */
package cn.dordator.shequadmin.features.cloud.groupbuying.support;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.groupbuying.GroupBuyingList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

/**
 * 商品拼团列表适配器
 *
 */

public class GroupBuyingListAdapter extends LsBaseRecyclerViewAdapter<GroupBuyingList.GroupBuyingItem> {

    public GroupBuyingListAdapter(RecyclerView mRecyclerView, Collection<GroupBuyingList.GroupBuyingItem> mDatas) {
        super(mRecyclerView, mDatas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, GroupBuyingList.GroupBuyingItem item, int position, boolean isScrolling) {
        holder.setText(R.id.item_tv_title, item.getName());
        holder.setText(R.id.item_tv_enable, item.getStatusName());
        holder.setText(R.id.item_tv_status, item.getGroupStatusName());
        ((TextView) holder.getView(R.id.item_tv_enable)).setTextColor(Color.parseColor(item.getStatus() == 1 ? "#FF6600" : "#666666"));
        holder.getView(R.id.item_tv_enable).setBackgroundResource(item.getStatus() == 1 ? R.drawable.status_enable_bg : R.drawable.status_disable_bg);
        // The prefix labels are fixed Chinese strings; the item supplies its values already
        // formatted, so the "price/original" pairing depends on getPriceText.
        holder.setText(R.id.item_tv_price, "拼团价格/原价：" + item.getPriceText());
        holder.setText(R.id.item_tv_amount, "已参团人数/成团人数：" + item.getRatioText());
        // String.format fills the type into the first %s and the activity status into the second;
        // a null from either getter prints as "null".
        holder.setText(R.id.item_tv_type_status, String.format("拼团类型：%s 活动状态：%s", item.getGroupType(), item.getActivityStatus()));
        holder.setText(R.id.item_tv_time, "活动时间：" + item.getTimeText());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_group_buying;
    }
}
