/*
 * Binds coupon-detail records to rows of item_coupon_detail through LsBaseRecyclerViewAdapter,
 * which holds the RecyclerView and the data and calls bindItem for each row. A row shows a
 * thumbnail, a status label styled by getUsed, the name and the time.
 */
package cn.dordator.shequadmin.features.street.streetcoupon.support;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponDetailList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

public class StreetCouponDetailAdapter extends
	LsBaseRecyclerViewAdapter<StreetCouponDetailList.CouponDetail> {

    public StreetCouponDetailAdapter(RecyclerView recyclerView,
	    Collection<StreetCouponDetailList.CouponDetail> data) {
	super(recyclerView, data);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StreetCouponDetailList.CouponDetail item, int position, boolean isScrolling) {
	// The thumbnail is requested at 44 px converted to dip for both width and height, using the
	// application context.
	holder.setImageUrl(R.id.iv_coupon_avatar, URLs.buildDefaultThumbnailUrl(item.getAvatar(), new float[]{DensityUtils.px2dip(AppContext.getInstance(), 44), DensityUtils.px2dip(AppContext.getInstance(), 44)}, 90f, 1));
	TextView statusView = (TextView) holder.getView(R.id.tv_coupon_status);
	// A getUsed of 0 gets the coral border and its text color, and 1 gets the gray border and its
	// text color; other values set no style here.
	switch (item.getUsed()) {
	    case 0:
		statusView.setBackgroundResource(R.drawable.border_hollow_coral);
		statusView.setTextColor(Color.parseColor("#F07B7B"));
		break;
	    case 1:
		statusView.setTextColor(Color.parseColor("#D2D2D2"));
		statusView.setBackgroundResource(R.drawable.border_hollow_gray);
		break;
	}
	statusView.setText(item.getUsedText());
	holder.setText(R.id.tv_coupon_name, item.getName());
	holder.setText(R.id.tv_coupon_time, item.getTime());

    }

    @Override
    public int getItemLayoutId(int i) {
	return R.layout.item_coupon_detail;
    }
}
