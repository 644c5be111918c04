/*
 * Draws logistics tracking entries as a vertical timeline, one entry per row with its station and
 * time. The entry at position 0 gets the checked icon, the second top-line variant and
 * delivery_color text. Every other entry gets the unchecked icon, the third top-line variant and
 * vice_text_color text. Both branches set every toggled view, so a recycled row never keeps the
 * other branch's state.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.order.GoodsDeliveryList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

public class LogsticInfoListAdapter extends
		LsBaseRecyclerViewAdapter<GoodsDeliveryList.GoodsDelivery> {
	public LogsticInfoListAdapter(RecyclerView recycleView,
			Collection<GoodsDeliveryList.GoodsDelivery> objects) {
		super(recycleView, objects);
	}

	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.logstic_info_item;
	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder holder,
						 final GoodsDeliveryList.GoodsDelivery goodsDelivery, final int position, boolean isSelected) {
		// The station text is used as the row's status line.
		holder.setText(R.id.tv_goods_status, goodsDelivery.getStation());
		holder.setText(R.id.tv_goods_time, goodsDelivery.getTime());
		 // Position 0 is the only highlighted step. Moving an entry to or from index 0 changes how
		 // it is drawn.
		 if (position == 0) {
			holder.getView(R.id.iv_route_icon).setVisibility(View.VISIBLE);
			holder.getView(R.id.iv_route_icon_unchecked).setVisibility(View.GONE);
			holder.setImageResource(R.id.iv_route_icon, R.drawable.icon_delivery_chcked);
			// The cast assumes right_box sits inside a LinearLayout; any other parent would throw
			// ClassCastException.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getView(R.id.right_box).getLayoutParams();
			// 8 dp is converted to pixels for the current density. The else branch sets the same
			// margin, so recycled rows stay consistent.
			params.topMargin = DensityUtils.dip2px(AppContext.getInstance(), 8);
			((TextView) holder.getView(R.id.tv_goods_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.delivery_color));
			 holder.getView(R.id.icon_top_line2).setVisibility(View.VISIBLE);
			 holder.getView(R.id.icon_top_line3).setVisibility(View.GONE);
		 } else {
			// Non-first rows swap the icon views' visibility, the reverse of the position 0
			// branch.
			holder.setImageResource(R.id.iv_route_icon_unchecked, R.drawable.icon_delivery_un_checked);
			holder.getView(R.id.iv_route_icon).setVisibility(View.GONE);
			holder.getView(R.id.iv_route_icon_unchecked).setVisibility(View.VISIBLE);
			 holder.getView(R.id.icon_top_line2).setVisibility(View.GONE);
			 holder.getView(R.id.icon_top_line3).setVisibility(View.VISIBLE);
			 LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.getView(R.id.right_box).getLayoutParams();
			 // Same 8 dp top margin as the first row.
			 params.topMargin = DensityUtils.dip2px(AppContext.getInstance(), 8);
			 ((TextView) holder.getView(R.id.tv_goods_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
		 }
	}
}
