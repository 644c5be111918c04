/*
 * Binds each lottery detail entry to a row with its nickname, phone, time and prize name. Row
 * backgrounds alternate between two drawables by position.
 */
package cn.dordator.shequadmin.features.cloud.lottery.support;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.lottery.LotteryDetailList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class LotteryDetailListAdapter extends LsBaseRecyclerViewAdapter<LotteryDetailList.LotteryDetailItem> {
    /**
     * The collection passed in becomes the adapter's data; the detail fragment passes an empty
     * list.
     */
    public LotteryDetailListAdapter(RecyclerView recyclerView, Collection<LotteryDetailList.LotteryDetailItem> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, LotteryDetailList.LotteryDetailItem item, int position, boolean isSelected) {
        holder.setText(R.id.tv_lottery_user_name, item.getNickName());
        holder.setText(R.id.tv_lottery_phone, item.getTel());
        holder.setText(R.id.tv_lottery_time, item.getAddTime());
        holder.setText(R.id.tv_lottery_prize, item.getPrizeName());
        // The outer row container whose background is striped.
        LinearLayout backGroundLL = (LinearLayout) holder.getView(R.id.ll_background);
        // Even positions get the gray drawable and odd ones the white, so positions 0, 1, 2 come
        // out gray, white, gray. Both branches set a background, so a recycled row always loses
        // its old stripe.
        if(position % 2 == 0){
            backGroundLL.setBackgroundResource(R.drawable.bg_gray_with_bottom_border);
        }else{
            backGroundLL.setBackgroundResource(R.drawable.bg_white_with_bottom_border);
        }

    }

    @Override
    public int getItemLayoutId(int viewType) {
        // One item layout is used for every view type.
        return R.layout.item_lottery_detail_list;
    }
}
