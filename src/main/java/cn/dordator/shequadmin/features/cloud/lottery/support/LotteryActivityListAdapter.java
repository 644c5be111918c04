/*
 * Binds each lottery activity to a row showing its name and time with a prefix, plus a status
 * label. Status 0, 1 and 2 map to three labels, all in main_text_color. The bottom section
 * rl_bottom is hidden for status 0, the same status LotteryActivityListFragment ignores on tap.
 */
package cn.dordator.shequadmin.features.cloud.lottery.support;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.lottery.LotteryActivityList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class LotteryActivityListAdapter extends LsBaseRecyclerViewAdapter<LotteryActivityList.LotteryActivity> {
    public LotteryActivityListAdapter(RecyclerView recyclerView, Collection<LotteryActivityList.LotteryActivity> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, LotteryActivityList.LotteryActivity item, int position, boolean isSelected) {
        // String.format puts the value after a fixed label prefix.
        holder.setText(R.id.tv_lottery_name,String.format("活动名称:%s",item.getName()));
        holder.setText(R.id.tv_lottery_time,String.format("活动时间:%s",item.getTime()));
        // Fetched separately because its text colour is set as well as its text.
        TextView statusTv = (TextView)holder.getView(R.id.tv_lottery_status);
        // Empty by default, so a status outside 0 to 2 shows a blank label and keeps whatever text
        // colour the recycled view last had.
        String status = "";
        if(item.getStatus() == 0){
            statusTv.setTextColor(AppContext.getAppResources().getColor(R.color.main_text_color));
            status = "未开始";
        }else if(item.getStatus() == 1){
            statusTv.setTextColor(AppContext.getAppResources().getColor(R.color.main_text_color));
            status = "进行中";
        }else if(item.getStatus() == 2){
            statusTv.setTextColor(AppContext.getAppResources().getColor(R.color.main_text_color));
            status = " 已结束";
        }
        // Set on every bind, so a recycled row never keeps the previous item's visibility.
        holder.getView(R.id.rl_bottom).setVisibility(item.getStatus() == 0 ? View.GONE  :View.VISIBLE);
        // The label is written only after the branches have chosen it.
        holder.setText(R.id.tv_lottery_status,status);

    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_lottery_activity_list;
    }
}
