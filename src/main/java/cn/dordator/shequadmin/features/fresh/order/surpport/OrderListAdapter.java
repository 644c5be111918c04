/*
 * Binds each OrderList.Order to an item_fresh_order row: number, time, total, status text and
 * colour, a product image area and three action buttons. bindItem is the entry point; it calls
 * bindStatusColor, then bindProductsView, which picks the single-product or multi-thumbnail
 * layout. The thumbnail edge itemSize is computed once in the constructor and used by both
 * layouts. Button clicks all come to this adapter's onClick. onClick reads the order and row
 * position stored as tags on the clicked button and forwards them to OnItemOperationClickListener.
 */
package cn.dordator.shequadmin.features.fresh.order.surpport;

import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class OrderListAdapter extends LsBaseRecyclerViewAdapter<OrderList.Order> implements View.OnClickListener {
	/**
	 * Status codes compared against order.getStatus(); of these, only 1, 200, 300 and 400 affect
	 * the status colour below.
	 */
	public static final int STATUS_100 = 100;

	public static final int STATUS_200 = 200;
	public static final int STATUS_0 = 0;
	public static final int STATUS_1 = 1;
	public static final int STATUS_300 = 300;
	public static final int STATUS_400 = 400;
	public static final int STATUS_500 = 500;
	public static final int STATUS_600 = 600;
	public static final int STATUS_700 = 700;
	public static final int STATUS_800 = 800;
	/**
	 * Set through setOnItemOperationClickListener; the refund branch of onClick does nothing while
	 * it is null.
	 */
	public OnItemOperationClickListener listener;
	public int itemSize;

	public OrderListAdapter(RecyclerView view, Collection<OrderList.Order> datas) {
		super(view, datas);
		// Thumbnail edge in px: a quarter of the screen width less 65dp, minus 10. For example, a
		// 1080px screen at density 3 gives 65dp = 195px, w = 885, 885 / 4 = 221, so itemSize =
		// 211.
		int w = DensityUtils.getScreenW(view.getContext()) - DensityUtils.dip2px(view.getContext(), 65.0F);
		itemSize = (w / 4 - 10);

	}

	private void bindSingleProduct(LsBaseRecyclerAdapterHolder holder, OrderList.Order order, int position, boolean isSelected) {
		// Only called when the order has exactly one product, so index 0 exists.
		OrderList.Order.ProductsEntity product = order.getProducts().get(0);
		// itemSize is converted from px to dp for the single-product thumbnail request.
		holder.setImageUrl(R.id.iv_fresh_item,
				URLs.buildDefaultThumbnailUrl(product.getImage(), new float[] { DensityUtils.px2dip(AppContext.getInstance(), itemSize), DensityUtils.px2dip(AppContext.getInstance(), itemSize) }, 90f, 1));
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.iv_fresh_item).getLayoutParams();
		// Forces the image view to an itemSize square.
		layoutParams.width = layoutParams.height = itemSize;
		holder.getView(R.id.iv_fresh_item).setLayoutParams(layoutParams);
		holder.setText(R.id.tv_product_title, product.getName());
		holder.setText(R.id.tv_count, String.format("x %s", product.getAmount()));
		holder.setText(R.id.tv_price1, StringUtils.formatMoney(product.getMemberPrice()));
		holder.setText(R.id.tv_price2, StringUtils.formatMoney(product.getMarketPrice()));
		TextView tv_price2 = (TextView) holder.getView(R.id.tv_price2);
		// The market price is drawn struck through, next to the member price.
		tv_price2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	}

	private void bindStatusColor(LsBaseRecyclerAdapterHolder holder, OrderList.Order order, int position, boolean isSelected) {
		int statusId = order.getStatus();
		// Button visibility comes from the order's refund, express and shipped flags, not from the
		// status code.
		holder.getView(R.id.btn_tuidan).setVisibility(order.isRefunded() ? View.VISIBLE : View.GONE);
		holder.getView(R.id.btn_logistic).setVisibility(order.hasExpress() ? View.VISIBLE : View.GONE);
		holder.getView(R.id.btn_delivery).setVisibility(order.isShipped() ? View.VISIBLE : View.GONE);

		TextView tv_status = (TextView) holder.getView(R.id.tv_status);
		// Colour mapping: 200 uses high_light, 400 or 1 uses speciallablecolor, 300 uses
		// high_light_green. Any other code, such as 0 or 500, uses main_text_color.
		if (STATUS_200 == statusId) {
			tv_status.setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light));
		} else if (STATUS_400 == statusId || STATUS_1 == statusId) {
			tv_status.setTextColor(AppContext.getInstance().getResources().getColor(R.color.speciallablecolor));
		} else if (STATUS_300 == statusId) {
			tv_status.setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
		} else {
			tv_status.setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_text_color));
		}
	}

	private void bindMultiProducts(LsBaseRecyclerAdapterHolder holder, OrderList.Order order, int position, boolean isSelected) {
		int[] imageViewIds = new int[] { R.id.iv_multi_product1, R.id.iv_multi_product2, R.id.iv_multi_product3, R.id.iv_multi_product4 };
		final int size = order.getProducts().size();
		// Binds at most four thumbnails. For example, six products fill all four slots, and
		// iv_more is shown below.
		for (int i = 0; i < Math.min(size, 4); i++) {
			OrderList.Order.ProductsEntity product = order.getProducts().get(i);
			holder.getView(imageViewIds[i]).setVisibility(View.VISIBLE);
			holder.setImageUrl(imageViewIds[i], URLs.buildDefaultThumbnailUrl(product.getImage(), new float[] { itemSize, itemSize }, 90f, 1));
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(imageViewIds[i]).getLayoutParams();
			layoutParams.width = layoutParams.height = itemSize;
			holder.getView(imageViewIds[i]).setLayoutParams(layoutParams);
		}

		// Slots left unused by the loop are hidden. With four or more products the loop has
		// already made all four visible.
		if (order.getProducts().size() == 2) {

			holder.getView(imageViewIds[2]).setVisibility(View.GONE);
			holder.getView(imageViewIds[3]).setVisibility(View.GONE);
		}

		if (order.getProducts().size() == 3) {
			holder.getView(imageViewIds[3]).setVisibility(View.GONE);

		}
		// The "more" marker appears only when some products have no slot.
		if (order.getProducts().size() > 4) {
			holder.getView(R.id.iv_more).setVisibility(View.VISIBLE);
		} else {
			holder.getView(R.id.iv_more).setVisibility(View.GONE);
		}
	}

	private void bindProductsView(LsBaseRecyclerAdapterHolder holder, OrderList.Order order, int position, boolean isSelected) {
		// Both layouts are hidden first because rows are reused. An order with no products leaves
		// both hidden.
		holder.getView(R.id.v_single_product).setVisibility(View.GONE);
		holder.getView(R.id.ll_multi_product).setVisibility(View.GONE);
		// Two or more products use the thumbnail strip; exactly one uses the detailed
		// single-product view.
		if (order.getProducts().size() > 1) {
			holder.getView(R.id.ll_multi_product).setVisibility(View.VISIBLE);
			bindMultiProducts(holder, order, position, isSelected);
		} else if (order.getProducts().size() == 1) {
			holder.getView(R.id.v_single_product).setVisibility(View.VISIBLE);
			bindSingleProduct(holder, order, position, isSelected);

		}

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if (vId == R.id.btn_tuidan) {
			// The default tag holds the Order, and the R.id.position tag holds the row index. The
			// index falls back to 0 when that tag is missing.
			if (listener != null && v.getTag() != null && v.getTag() instanceof OrderList.Order) {
				OrderList.Order order1 = (OrderList.Order) v.getTag();
				listener.onRefundClick(order1, v.getTag(R.id.position) != null ? (int) v.getTag(R.id.position) : 0);
			}

		} else if (vId == R.id.btn_logistic) {
			if (v.getTag() != null && v.getTag() instanceof OrderList.Order) {
				OrderList.Order order1 = (OrderList.Order) v.getTag();
				listener.onLogisticClick(order1, v.getTag(R.id.position) != null ? (int) v.getTag(R.id.position) : 0);
			}

		} else if (vId == R.id.btn_delivery) {
			if (v.getTag() != null && v.getTag() instanceof OrderList.Order) {
				OrderList.Order order1 = (OrderList.Order) v.getTag();
				listener.onDeliveryClick(order1, v.getTag(R.id.position) != null ? (int) v.getTag(R.id.position) : 0);
			}

		}

	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder holder, OrderList.Order order, int position, boolean isSelected) {
		holder.setText(R.id.tv_no, String.format("订单编号: %s", order.getOrderId()));
		// The created value is passed to the formatter as a string of seconds.
		holder.setText(R.id.tv_time, String.format("下单时间: %s", Utils.formatSecondsDateTime("" + order.getCreated())));
		holder.setText(R.id.tv_total_price, StringUtils.formatMoney(order.getPrice()));
		holder.setText(R.id.tv_status, order.getStatusName());
		bindStatusColor(holder, order, position, isSelected);
		bindProductsView(holder, order, position, isSelected);
		// One adapter instance handles all three buttons; onClick tells them apart by view id.
		holder.getView(R.id.btn_tuidan).setOnClickListener(this);
		holder.getView(R.id.btn_logistic).setOnClickListener(this);
		holder.getView(R.id.btn_delivery).setOnClickListener(this);
		// Tags are reset on every bind, so a reused button always carries the current row's order
		// and position.
		holder.getView(R.id.btn_tuidan).setTag(R.id.position, position);
		holder.getView(R.id.btn_logistic).setTag(R.id.position, position);
		holder.getView(R.id.btn_delivery).setTag(R.id.position, position);
		holder.getView(R.id.btn_tuidan).setTag(order);
		holder.getView(R.id.btn_logistic).setTag(order);
		holder.getView(R.id.btn_delivery).setTag(order);
	}

	public void setOnItemOperationClickListener(OnItemOperationClickListener listener) {
		this.listener = listener;

	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_fresh_order;
	}

	/**
	 * Callbacks receive the clicked row's order and adapter position.
	 */
	public interface OnItemOperationClickListener {

		void onRefundClick(OrderList.Order order, int position);

		void onLogisticClick(OrderList.Order order, int position);

		void onDeliveryClick(OrderList.Order order, int position);
	}
}
