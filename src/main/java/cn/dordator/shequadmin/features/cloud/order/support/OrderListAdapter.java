/*
 * Binds order entries with an optional time, an order number in one of two display modes, a money
 * line, a status, and delivery actions. The adapter is itself the click listener for both delivery
 * views. Each bind tags those views with the row's order. onClick reads the tag and the view id,
 * then passes a type constant and the order to OnOrderHandleListener. The constructors combine
 * showTime and the listener; the defaults are showTime true, no listener, and orderNoMode 1.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.OrderCheckList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class OrderListAdapter extends
		LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> implements View.OnClickListener{
	/**
	 * When false, tv_time is never written, so it keeps its layout or recycled text.
	 */
	public boolean showTime = true;
	/**
	 * Mode 1 shows the bare order number. Any other value adds the type name in front, for example
	 * "TypeName: 123".
	 */
	public int orderNoMode = 1;
	/**
	 * With no listener, taps on the delivery views do nothing.
	 */
	public OnOrderHandleListener listener;

	public OrderListAdapter(RecyclerView recycleView,
                            Collection<OrderCheckList.OrderCheck> objects) {
		super(recycleView, objects);
	}

	public OrderListAdapter(RecyclerView recycleView,
							Collection<OrderCheckList.OrderCheck> objects, OnOrderHandleListener listener) {
		super(recycleView, objects);
		this.listener=listener;
	}

	public OrderListAdapter(RecyclerView recycleView,
                            Collection<OrderCheckList.OrderCheck> objects, boolean showTime) {
		super(recycleView, objects);
		this.showTime = showTime;
	}

	public OrderListAdapter(RecyclerView recycleView,
                            Collection<OrderCheckList.OrderCheck> objects, boolean showTime,OnOrderHandleListener listener) {
		// Chains to the showTime constructor, then adds the listener.
		this(recycleView, objects, showTime);
		this.listener=listener;
	}

	public void setOrderNoMode(int orderNoMode) {
		this.orderNoMode = orderNoMode;
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_order_list;
	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder holder,
						 OrderCheckList.OrderCheck orderCheck, int position, boolean isSelected) {
		holder.setText(R.id.tv_title, orderCheck.getName());
		holder.setText(R.id.tv_order_no, orderNoMode == 1 ? orderCheck.getOrderNo() : (orderCheck.getOrderTypeName() + ": " + orderCheck.getOrderNo()));
		if (showTime) {
			holder.setText(R.id.tv_time, orderCheck.getTime());
		}

		holder.setText(R.id.tv_price, String.format("订单金额: %s     实付金额: %s", StringUtils.formatMoney(orderCheck.getTotalPrice()), StringUtils.formatMoney(orderCheck.getPrice())));
		holder.setText(R.id.tv_status_show, orderCheck.getStatusName());
		//发货
		holder.getView(R.id.ll_bottom).setVisibility((orderCheck.isSendDelivery()||orderCheck.isShowDelivery())? View.VISIBLE : View.GONE);
		holder.getView(R.id.tv_show_delivery).setVisibility(orderCheck.isShowDelivery() ? View.VISIBLE : View.GONE);
		holder.getView(R.id.tv_send_delivery).setVisibility(orderCheck.isSendDelivery() ? View.VISIBLE : View.GONE);
		// The same adapter instance handles both views. onClick tells them apart by view id.
		holder.getView(R.id.tv_show_delivery).setOnClickListener(this);
		holder.getView(R.id.tv_send_delivery).setOnClickListener(this);
		// The tag is set on every bind so that a recycled row's click refers to the order now
		// shown, not an earlier one.
		holder.getView(R.id.tv_show_delivery).setTag(orderCheck);
		holder.getView(R.id.tv_send_delivery).setTag(orderCheck);

		// The source line is written only when AppContext is initialized. Otherwise tv_source
		// keeps its previous text.
		if (AppContext.getInstance().initialized) {
			holder.setText(R.id.tv_source, String.format("订单来源:%s", orderCheck.getShopName()));
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is always an OrderCheck here, because bindItem tags both clickable views with
		// the row's order.
		OrderCheckList.OrderCheck orderCheck = (OrderCheckList.OrderCheck) v.getTag();
		// Defaults to view-logistics, so an id matching neither case is reported as
		// TYPE_VIEW_LOGISTICS.
		int type = TYPE_VIEW_LOGISTICS;
		switch (v.getId()) {
			case R.id.tv_show_delivery:
				type = TYPE_VIEW_LOGISTICS;
				break;
			case R.id.tv_send_delivery:
				type = TYPE_SEND_DELIVERY;
				break;
		}
		if (listener != null) {
			listener.onOrderHandle(type, orderCheck);
		}
	}

	/**
	 * These values are passed to onOrderHandle. The IntDef below restricts that parameter to them
	 * at source level only.
	 */
	public static final int TYPE_VIEW_LOGISTICS = 1;
	public static final int TYPE_SEND_DELIVERY = 2;

	@IntDef({TYPE_VIEW_LOGISTICS, TYPE_SEND_DELIVERY})
	@Retention(RetentionPolicy.SOURCE)
	public @interface OrderHandleType {

	}

	/**
	 * Callback for row actions. type is one of the constants above, and orderCheck is the tapped
	 * row's order.
	 */
	public interface OnOrderHandleListener {
		void onOrderHandle(@OrderHandleType int type, OrderCheckList.OrderCheck orderCheck);
	}
}
