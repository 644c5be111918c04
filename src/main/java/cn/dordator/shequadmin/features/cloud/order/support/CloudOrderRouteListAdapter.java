/*
 * Binds order tracking steps into a list as a vertical timeline: each row shows status, time and
 * the step's text lines joined by newlines. The first row is highlighted in green with the
 * checked-on icon and no line above it, the last row uses the secondary text color with no line
 * below, and rows in between show both connecting lines.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.order.OrderRoute;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;

public class CloudOrderRouteListAdapter extends LsBaseListAdapter<OrderRoute> {

    public CloudOrderRouteListAdapter(AbsListView lsGridView,
                                      Collection<OrderRoute> listData, int layoutResId) {
        super(lsGridView, listData, layoutResId);
    }

    /**
     * Selection has no visual effect for these rows.
     */
    @Override
    public void bindSelectedItem(AdapterHolder holder, OrderRoute obj,
                                    boolean selected) {
    }

    @Override
    public void bindItem(AdapterHolder adapterHolder, OrderRoute item,
                         boolean selected, int position) {

        adapterHolder.setText(R.id.tv_route_status, item.getStatus());
        adapterHolder.setText(R.id.tv_route_time, item.getTime());
        StringBuilder textInfo = new StringBuilder();
        // Lines are joined with a newline between them but none after the last; texts "a" and "b"
        // give "a\nb". getTexts must return a non-null list.
        for (int i = 0; i < item.getTexts().size(); i++) {
            textInfo.append(item.getTexts().get(i));
            if (i < item.getTexts().size() - 1) {
                textInfo.append("\n");
            }
        }
        adapterHolder.setText(R.id.tv_route_info, textInfo.toString());

        // Position 0 is checked first, so a single row takes the first-row style and keeps its
        // bottom line visible.
        if (position == 0) {
            adapterHolder.setImageResource(R.id.iv_route_icon, R.drawable.icon_check_on);
            ((TextView) adapterHolder.getView(R.id.tv_route_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
            ((TextView) adapterHolder.getView(R.id.tv_route_info)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
            ((TextView) adapterHolder.getView(R.id.tv_route_time)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.high_light_green));
            adapterHolder.getView(R.id.icon_top_line).setVisibility(View.INVISIBLE);
            adapterHolder.getView(R.id.icon_bottom_line).setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            adapterHolder.setImageResource(R.id.iv_route_icon, R.drawable.icon_check);
            ((TextView) adapterHolder.getView(R.id.tv_route_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) adapterHolder.getView(R.id.tv_route_info)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) adapterHolder.getView(R.id.tv_route_time)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            adapterHolder.getView(R.id.icon_top_line).setVisibility(View.VISIBLE);
            adapterHolder.getView(R.id.icon_bottom_line).setVisibility(View.INVISIBLE);
        } else {
            // Every branch sets icon, colors and both lines, because a reused row view may still
            // carry another position's style.
            adapterHolder.setImageResource(R.id.iv_route_icon, R.drawable.icon_check);
            ((TextView) adapterHolder.getView(R.id.tv_route_status)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) adapterHolder.getView(R.id.tv_route_info)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            ((TextView) adapterHolder.getView(R.id.tv_route_time)).setTextColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color));
            adapterHolder.getView(R.id.icon_top_line).setVisibility(View.VISIBLE);
            adapterHolder.getView(R.id.icon_bottom_line).setVisibility(View.VISIBLE);
        }
    }
}
