/*
 * Renders an order's tracking steps as a vertical timeline, one row per OrderRoute. Each row shows
 * its status, its time and its route texts joined one per line. The row's position then picks the
 * style. The first row is highlighted with the checked icon, the main colour and a larger top
 * margin. The connector lines above and below the icon are shown or hidden so that the line starts
 * at the first row and ends at the last.
 */
package cn.dordator.shequadmin.features.order.support;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.order.OrderRoute;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class OrderRouteListAdapter extends LsBaseListAdapter<OrderRoute> {

	public OrderRouteListAdapter(AbsListView absListView,
			Collection<OrderRoute> listDatas, int itemLayoutRes) {
		super(absListView, listDatas, itemLayoutRes);
	}

	/**
	 * Left empty because rows are bound by the overload below, which also receives the position
	 * that the styling depends on.
	 */
	@Override
	public void convert(AdapterHolder helper, OrderRoute item,
			boolean isScrolling) {
	}

	@Override
	public void convert(AdapterHolder helper, OrderRoute item,
			boolean isScrolling, int position) {
		helper.setText(R.id.tv_route_status, item.getStatus());
		helper.setText(R.id.tv_route_time, item.getTime());
		StringBuilder sb = new StringBuilder();

		// Joins the texts with a newline between entries and none after the last, so [a, b, c]
		// gives "a\nb\nc" and an empty list gives an empty string.
		for (int i = 0; i < item.getTexts().size(); i++) {
			sb.append(item.getTexts().get(i));
			if (i < (item.getTexts().size() - 1)) {
				sb.append("\n");
			}
		}
		helper.setText(R.id.tv_route_info, sb.toString());

		// Each branch sets every styled property (icon, margin, three colours and both lines),
		// because a reused row view may still carry the style of another position. With a single
		// item, position 0 is also the last, and this first branch wins, which leaves the bottom
		// line visible.
		if (position == 0) {
			helper.setImageResource(R.id.iv_route_icon, R.drawable.icon_check_on);
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) helper
					.getView(R.id.route_status_box).getLayoutParams();
			// The margin is changed on the existing LayoutParams object of route_status_box: 8 dp
			// for the first row and 2 dp for every other row.
			layoutParam.topMargin = DensityUtils.dip2px(AppContext
					.getInstance(), 8);

			((TextView) helper.getView(R.id.tv_route_status))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.main_color));
			((TextView) helper.getView(R.id.tv_route_info))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.main_color));			
			((TextView) helper.getView(R.id.tv_route_time))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.main_color));
			// There is no line above the first row, so the timeline starts at its icon.
			helper.getView(R.id.icon_top_line).setVisibility(View.INVISIBLE);
			helper.getView(R.id.icon_bottom_line).setVisibility(View.VISIBLE);
		} else if (position == (getCount() - 1)) {
			helper.setImageResource(R.id.iv_route_icon, R.drawable.icon_check);
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) helper
					.getView(R.id.route_status_box).getLayoutParams();
			layoutParam.topMargin = DensityUtils.dip2px(AppContext
					.getInstance(), 2);
			((TextView) helper.getView(R.id.tv_route_status))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.vice_text_color));
			((TextView) helper.getView(R.id.tv_route_info))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.vice_text_color));
			((TextView) helper.getView(R.id.tv_route_time))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.vice_text_color));
			// The last row shows only the upper line, which ends the timeline at its icon.
			helper.getView(R.id.icon_top_line).setVisibility(View.VISIBLE);
			helper.getView(R.id.icon_bottom_line).setVisibility(View.INVISIBLE);
		} else {
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) helper
					.getView(R.id.route_status_box).getLayoutParams();
			layoutParam.topMargin = DensityUtils.dip2px(AppContext
					.getInstance(), 2);

			// Middle rows use the plain icon with both connector lines visible, so the line runs
			// straight through them.
			helper.setImageResource(R.id.iv_route_icon, R.drawable.icon_check);
			((TextView) helper.getView(R.id.tv_route_status))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.vice_text_color));
			((TextView) helper.getView(R.id.tv_route_info))
			.setTextColor(AppContext.getInstance().getResources()
					.getColor(R.color.vice_text_color));
			((TextView) helper.getView(R.id.tv_route_time))
					.setTextColor(AppContext.getInstance().getResources()
							.getColor(R.color.vice_text_color));

			helper.getView(R.id.icon_top_line).setVisibility(View.VISIBLE);
			helper.getView(R.id.icon_bottom_line).setVisibility(View.VISIBLE);

		}

	}
}
