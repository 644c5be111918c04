/*
 * Binds each distribution entity to a row of the distribution_item layout in a RecyclerView list.
 * Each row gets a name-and-phone line, an order-count and total-commission line, and a
 * commission-balance line, all read from the entity's getters.
 */
package cn.dordator.shequadmin.features.cloud.distribution.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.distribution.DistributionList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CloudDistributionListAdapter extends LsBaseRecyclerViewAdapter<DistributionList.DistributionEntity> {
    public CloudDistributionListAdapter(RecyclerView recyclerView, Collection<DistributionList.DistributionEntity> collection) {
        super(recyclerView, collection);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, DistributionList.DistributionEntity item, int position, boolean isScrolling) {
        // Name and phone are joined with two spaces; String.format with %s turns a null getter
        // result into the text null instead of failing.
        holder.setText(R.id.tv_name_phone, String.format("%s  %s", item.getName(), item.getPhone()));
        holder.setText(R.id.tv_info, String.format("订单数量：%s   已获总佣金：%s", item.getOrderAmount(), item.getTotalPrice()));
        holder.setText(R.id.tv_remain, String.format("佣金余额：%s", item.getExtractPrice()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.distribution_item;
    }
}
