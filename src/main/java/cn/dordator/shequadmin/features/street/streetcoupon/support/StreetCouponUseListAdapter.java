/*
 * Binds coupon usage summaries to rows of item_street_coupon, the same layout that
 * StreetCouponListAdapter uses. Unlike that list, it fills both count views: the used count is
 * highlighted through Html.fromHtml and the claimed count is plain text. The rules appear without
 * a label, and the date goes in the time view.
 */
package cn.dordator.shequadmin.features.street.streetcoupon.support;

import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponUseList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class StreetCouponUseListAdapter extends
	LsBaseRecyclerViewAdapter<StreetCouponUseList.Coupon> {

    public StreetCouponUseListAdapter(RecyclerView recyclerView,
	    Collection<StreetCouponUseList.Coupon> data) {
	super(recyclerView, data);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StreetCouponUseList.Coupon item, int position, boolean isScrolling) {
	TextView statusView = (TextView) holder.getView(R.id.tv_coupon_status);
	// Status codes style the label as in StreetCouponListAdapter: 1 gets coral, 2 and 3 get gray,
	// and any other code leaves the style unchanged.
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
	holder.setText(R.id.tv_coupon_content,item.getRules());
	holder.setText(R.id.tv_coupon_name, item.getName());
	holder.setText(R.id.tv_coupon_getnum,
		Html.fromHtml("<font>使用人数:</font>  <font color=\"#FF6600\">"
			+ item.getUsedNums() + "</font>"));
	// The claimed count goes in the second count view with a plain label and no color markup.
	holder.setText(R.id.tv_coupon_getnum1,"领取人数:  "+item.getReceiveNums());
	holder.setText(R.id.tv_coupon_time, item.getDate());

    }

    @Override
    public int getItemLayoutId(int i) {
	return R.layout.item_street_coupon;
    }
}
