/*
 * Binds SeckillData items into R.layout.item_seckill rows, using display text that each item
 * already provides. The base adapter owns the item collection and calls getItemLayoutId and
 * bindItem for each row; this class only maps item fields to views.
 */
package cn.dordator.shequadmin.features.cloud.seckill.support;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.seckill.SeckillList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class SeckillListAdapter extends LsBaseRecyclerViewAdapter<SeckillList.SeckillData> {

    public SeckillListAdapter(RecyclerView recyclerView, Collection<SeckillList.SeckillData> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_seckill;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder viewHolder, SeckillList.SeckillData item, int position, boolean b) {
        viewHolder.setText(R.id.item_tv_enable, item.getStatusName());
        ((TextView) viewHolder.getView(R.id.item_tv_enable)).setTextColor(Color.parseColor(item.getStatus() == 1 ? "#FF6600" : "#666666"));
        viewHolder.getView(R.id.item_tv_enable).setBackgroundResource(item.getStatus() == 1 ? R.drawable.status_enable_bg : R.drawable.status_disable_bg);
        viewHolder.setText(R.id.item_tv_title, item.getName());
        viewHolder.setText(R.id.item_tv_time, String.format("抢购时间：%s", item.getTimeText()));
        viewHolder.setText(R.id.item_tv_price,String.format("原价/抢购价：%s", item.getPriceText()));
        viewHolder.setText(R.id.item_tv_count, String.format("投放/已售：%s",item.getAmountText()));
        viewHolder.setText(R.id.item_tv_status, item.getSeckillName());
    }
}
