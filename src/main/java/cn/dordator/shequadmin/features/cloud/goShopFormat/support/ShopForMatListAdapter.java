/*
 * Fills each row of the v_shopformatlist_item layout from a ShopFormat item. It writes the name,
 * the status text, and the sort and time lines, and shows action buttons according to the status:
 * status 0 shows delete and online, and status 1 shows only downline. All three buttons share the
 * one click listener the caller passes in, and each button carries the bound item as its tag. The
 * listener finds the clicked row's item with getTag() and the chosen action from the view id.
 */
package cn.dordator.shequadmin.features.cloud.goShopFormat.support;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.goShopFormat.ShopFormatList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopForMatListAdapter extends
        LsBaseRecyclerViewAdapter<ShopFormatList.ShopFormat> {

    /**
     * Shared by every button of every row. It may be null, in which case this adapter sets no tags
     * or listeners on the buttons.
     */
    public View.OnClickListener buttonClickListener;

    public ShopForMatListAdapter(RecyclerView recyclerView, Collection<ShopFormatList.ShopFormat> datas, View.OnClickListener buttonClickListener) {
        super(recyclerView, datas);
        this.buttonClickListener = buttonClickListener;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ShopFormatList.ShopFormat item, int position, boolean isSelected) {
        holder.setText(R.id.tv_service_name, item.getName());
        // The status text is made visible on each bind and is coloured #FF7947 when the status is
        // 1, or #38C46F for any other status.
        holder.getView(R.id.tv_service_status).setVisibility(View.VISIBLE);
        ((TextView) holder.getView(R.id.tv_service_status)).setTextColor(Color.parseColor(item.getStatus() == 1 ? "#FF7947" : "#38C46F"));
        holder.setText(R.id.tv_service_status, item.getStatusName());
        holder.setText(R.id.tv_service_valid, "优惠形式:  " + item.getSort());
        holder.setText(R.id.tv_order_info, "使用时段:  " + item.getTime());


        // A status other than 0 or 1 matches no case, so the buttons keep whatever visibility the
        // recycled view last had.
        switch (item.getStatus()) {
            case 0:
                //删除按钮
                holder.getView(R.id.but_shopformat_delete).setVisibility(View.VISIBLE);
                //上线按钮
                holder.getView(R.id.but_shopformat_online).setVisibility(View.VISIBLE);
                //下线按钮
                holder.getView(R.id.but_shopformat_downline).setVisibility(View.GONE);
                break;
            case 1:

                //删除按钮
                holder.getView(R.id.but_shopformat_delete).setVisibility(View.GONE);
                //上线按钮
                holder.getView(R.id.but_shopformat_online).setVisibility(View.GONE);
                //下线按钮
                holder.getView(R.id.but_shopformat_downline).setVisibility(View.VISIBLE);
                break;
        }
        if (buttonClickListener != null) {
            holder.getView(R.id.but_shopformat_delete).setTag(item);
            holder.getView(R.id.but_shopformat_online).setTag(item);
            holder.getView(R.id.but_shopformat_downline).setTag(item);
            holder.getView(R.id.but_shopformat_delete).setOnClickListener(buttonClickListener);
            holder.getView(R.id.but_shopformat_online).setOnClickListener(buttonClickListener);
            holder.getView(R.id.but_shopformat_downline).setOnClickListener(buttonClickListener);
        }
    }


    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_shopformatlist_item;
    }
}
