/*
 * Draws a vertical progress timeline for an order route in a ListView, with one row per route
 * step. Each row shows the step's status, its time, and its text lines joined into one block. The
 * row's position then decides the icon, the text colour, the top margin of the status box, and
 * which connector lines above and below the icon are shown. The first row stands out in the main
 * colour, and the line stops at both ends of the list.
 */
package cn.dordator.shequadmin.features.street.order.support;

import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.street.order.StreetOrderRoute;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class StreetOrderRouteListAdapter extends LsBaseListAdapter<StreetOrderRoute> {

    public StreetOrderRouteListAdapter(AbsListView listView, Collection<StreetOrderRoute> mDatas, final int itemLayoutId) {
        super(listView, mDatas, itemLayoutId);

    }

    @Override
    public void convert(AdapterHolder holder, StreetOrderRoute item, final boolean isScrolling) {

    }

    /**
     * This position-aware overload does the real binding; the three-argument convert leaves the
     * row untouched.
     */
    @Override
    public void convert(AdapterHolder holder,
                                 StreetOrderRoute item, boolean isSelected, int position) {
        holder.setText(R.id.tv_route_status, item.getStatus());
        holder.setText(R.id.tv_route_time, item.getTime());
        StringBuilder texts = new StringBuilder();
        // Joins the text lines with a newline between them and none after the last: ["a", "b"]
        // gives "a\nb", and an empty list gives an empty string.
        for (int i = 0; i < item.getTexts().size(); i++) {
            texts.append(item.getTexts().get(i));
            if (i < item.getTexts().size() - 1)
                texts.append("\n");
        }
        holder.setText(R.id.tv_route_info, texts.toString());
        // Position 0 is tested first, so in a one-row list the only row takes this branch: bright
        // icon, main colour, no line above the icon and a line below it.
        if (position == 0) {
            // 第一个状态
            holder.setImageResource(R.id.iv_route_icon, R.drawable.icon_check_on);
            // The params are changed in place, and the cast needs the status box's parent to be a
            // LinearLayout; every branch sets the margin again because a recycled row keeps its
            // last value.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.route_status_box).getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(AppContext.getInstance(), 8);
            ((TextView) holder.getView(R.id.tv_route_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
            ((TextView) holder.getView(R.id.tv_route_info)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
            ((TextView) holder.getView(R.id.tv_route_time)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_color));
            // INVISIBLE rather than GONE hides the line but keeps its space in the layout.
            holder.getView(R.id.icon_top_line).setVisibility(View.INVISIBLE);
            holder.getView(R.id.icon_bottom_line).setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            holder.setImageResource(R.id.iv_route_icon, R.drawable.icon_check);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.route_status_box).getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(AppContext.getInstance(), 2);
            ((TextView) holder.getView(R.id.tv_route_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) holder.getView(R.id.tv_route_info)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) holder.getView(R.id.tv_route_time)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            holder.getView(R.id.icon_top_line).setVisibility(View.VISIBLE);
            holder.getView(R.id.icon_bottom_line).setVisibility(View.INVISIBLE);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.getView(R.id.route_status_box).getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(AppContext.getInstance(), 2);
            holder.setImageResource(R.id.iv_route_icon, R.drawable.icon_check);
            ((TextView) holder.getView(R.id.tv_route_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) holder.getView(R.id.tv_route_info)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) holder.getView(R.id.tv_route_time)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            // Middle rows turn both lines back on, since a recycled first or last row may have
            // hidden one.
            holder.getView(R.id.icon_top_line).setVisibility(View.VISIBLE);
            holder.getView(R.id.icon_bottom_line).setVisibility(View.VISIBLE);
        }
    }
}
