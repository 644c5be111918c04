/*
 * Binds cloud store payment orders into item_cloud_store_pay rows, one order per row. Each row
 * shows the order number, status, order time, and a line with the order amount and the amount
 * paid. No click handling is attached.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.CloudStoreOrderList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class CloudStorePayOrderListAdapter extends
		LsBaseRecyclerViewAdapter<CloudStoreOrderList.CloudStoreOrder> {
	public CloudStorePayOrderListAdapter(RecyclerView recycleView,
			Collection<CloudStoreOrderList.CloudStoreOrder> objects) {
		super(recycleView, objects);
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_cloud_store_pay;
	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final CloudStoreOrderList.CloudStoreOrder storeOrder, int position, boolean isSelected) {
		holder.setText(R.id.tv_no, storeOrder.getOrderNo());
		holder.setText(R.id.tv_status, storeOrder.getStatusName());
		// The time is shown after the label "订单时间：". A null time is rendered as "null" by string
		// concatenation.
		holder.setText(R.id.tv_time, "订单时间：" + storeOrder.getTime());
		// Both amounts pass through StringUtils.formatMoney before being placed in the text.
		holder.setText(R.id.tv_detail, String.format("订单金额：%s  实付金额：%s", StringUtils.formatMoney(storeOrder.getTotalPrice()), StringUtils.formatMoney(storeOrder.getPrice())));
	}
}
