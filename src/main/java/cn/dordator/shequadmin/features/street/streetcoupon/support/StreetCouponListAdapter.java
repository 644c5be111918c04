/*
 * Binds coupon summaries to rows of item_street_coupon, a layout that StreetCouponUseListAdapter
 * also fills. A row shows a status label styled by status code, the rules labelled as the offer
 * method, the name, a highlighted claim count and the expiry.
 */
package cn.dordator.shequadmin.features.street.streetcoupon.support;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class StreetCouponListAdapter extends
	LsBaseRecyclerViewAdapter<StreetCouponList.Coupon> {

    public StreetCouponListAdapter(RecyclerView recyclerView,
	    Collection<StreetCouponList.Coupon> data) {
	super(recyclerView, data);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StreetCouponList.Coupon item, int position, boolean isScrolling) {
	TextView statusView = (TextView) holder.getView(R.id.tv_coupon_status);
	// Code 1 gets the coral border; codes 2 and 3 share the gray border and text color; other
	// codes set no style here.
	switch (item.getStatusCode()) {
	    case 1:
		statusView.setBackgroundResource(R.drawable.border_hollow_coral);
		statusView.setTextColor(Color.parseColor("#F07B7B"));
		break;
	    case 2:
		statusView.setBackgroundResource(R.drawable.border_hollow_gray);
		statusView.setTextColor(Color.parseColor("#D2D2D2"));
		break;
	    case 3:
		statusView.setBackgroundResource(R.drawable.border_hollow_gray);
		statusView.setTextColor(Color.parseColor("#D2D2D2"));
		break;
	}
	statusView.setText(item.getStatus());
	holder.setText(R.id.tv_coupon_content, "优惠方式:  " + item.getRules());
	holder.setText(R.id.tv_coupon_name, item.getName());
	// Html.fromHtml shows the label plainly and the count in its own font color.
	holder.setText(R.id.tv_coupon_getnum,
		Html.fromHtml("<font>领取人数:</font>  <font color=\"#FF6600\">"
			+ item.getNums() + "</font>"));
	// The usage list fills this second count view in the shared layout; this list has only one
	// count, so the view is hidden.
	holder.getView(R.id.tv_coupon_getnum1).setVisibility(View.GONE);
	holder.setText(R.id.tv_coupon_time, item.getExpire());

    }

    @Override
    public int getItemLayoutId(int i) {
	return R.layout.item_street_coupon;
    }
}
