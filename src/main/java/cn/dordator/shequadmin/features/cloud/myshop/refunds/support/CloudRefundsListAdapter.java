/*
 * Binds each entry of the order-type list to a row that shows the entry's name and its refund
 * count.
 */
package cn.dordator.shequadmin.features.cloud.myshop.refunds.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.refunds.CloudRefundsList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CloudRefundsListAdapter extends LsBaseRecyclerViewAdapter<CloudRefundsList.RefundsEntity> {
    public CloudRefundsListAdapter(RecyclerView recyclerView, Collection<CloudRefundsList.RefundsEntity> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, CloudRefundsList.RefundsEntity item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_shop_name, item.getName());
        // The numeric refund count is turned into a String with String.valueOf before it is set as
        // text.
        holder.setText(R.id.tv_num, String.valueOf(item.getRefundNum()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.layout_refunds;
    }

}
