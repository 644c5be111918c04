/*
 * Binds each order to a list row, showing its order id and product name as plain text and its
 * order price and paid price as labelled money strings.
 */
package cn.dordator.shequadmin.features.order.support;

import android.widget.AbsListView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.order.OrderInfo;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class OrderListAdapter extends LsBaseListAdapter<OrderInfo> {

	public OrderListAdapter(AbsListView absListView,
			Collection<OrderInfo> listDatas, int itemLayoutRes) {
		super(absListView, listDatas, itemLayoutRes);
	}

	@Override
	public void convert(AdapterHolder helper, OrderInfo item, boolean isScrolling) {
		// All four text views are set on every call, so a reused row never keeps values from an
		// earlier order.
		helper.setText(R.id.tv_order_id, item.getOrderId());
		helper.setText(R.id.tv_product_name, item.getProductName());
		// Each amount gets its own label, and the value passes through StringUtils.formatMoney before it is
		// joined to the label.
		helper.setText(R.id.tv_order_price,
				"订单金额:" + StringUtils.formatMoney(item.getPrice()));
		helper.setText(R.id.tv_order_realprice,
				"实付金额:" + StringUtils.formatMoney(item.getPayPrice()));
	}

}
