/*
 * Binds each group-buy campaign row: ID, status name, title, time range, price, stock count and an
 * order-button group shown only when the item allows it.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupManageList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class SheQuGroupManageListAdapter extends LsBaseRecyclerViewAdapter<SheQuGroupManageList.SheQuGroupManageBean> {
    public SheQuGroupManageListAdapter(RecyclerView recycleView, Collection<SheQuGroupManageList.SheQuGroupManageBean> datas) {
        super(recycleView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_cloud_shequ_group_manage;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, SheQuGroupManageList.SheQuGroupManageBean item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_id, String.format("团购ID:%s", item.getId()));
        holder.setText(R.id.tv_status, item.getAppStatusName());

        holder.setText(R.id.tv_name, item.getName());
        // The begin and end values are joined with a hyphen as given, with no date formatting
        // applied here.
        holder.setText(R.id.tv_time, String.format("活动时间: %s-%s", item.getBeginAt(), item.getEndAt()));
        holder.setText(R.id.tv_price, String.format("%s(团购价)", item.getPrice()));
        // Html.fromHtml renders the <strong> tag, so the stock number appears bold; %d requires
        // getStock to yield an integer type.
        holder.setText(R.id.tv_remain, Html.fromHtml(String.format("投放数量：<strong>%d</strong>份", item.getStock())));

        // Visibility is set on both outcomes, so a recycled row whose button group was hidden is
        // shown again when the new item allows ordering.
        holder.getView(R.id.group_btn).setVisibility(!item.getShowOrderButton() ? View.GONE : View.VISIBLE);
    }
}
