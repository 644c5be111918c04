/*
 * Binds coupon-use records to rows of item_usecoupon_detail, each showing a thumbnail, the name,
 * the time, and either a verification code or an order number.
 */
package cn.dordator.shequadmin.features.street.streetcoupon.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponUseDetailList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class StreetCouponUseDetailAdapter extends
	LsBaseRecyclerViewAdapter<StreetCouponUseDetailList.CouponDetail> {

    public StreetCouponUseDetailAdapter(RecyclerView recyclerView,
	    Collection<StreetCouponUseDetailList.CouponDetail> data) {
	super(recyclerView, data);
    }

    /**
     * The base adapter calls this for each row, and it sets all four views every time, so a reused
     * row keeps nothing from its earlier record.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StreetCouponUseDetailList.CouponDetail item, int position, boolean isScrolling) {
	// The thumbnail is requested at 44 px converted to dip on each side, the same sizing that
	// StreetCouponDetailAdapter uses.
	holder.setImageUrl(R.id.iv_coupon_avatar, URLs.buildDefaultThumbnailUrl(item.getAvatar(), new float[]{DensityUtils.px2dip(AppContext.getInstance(), 44), DensityUtils.px2dip(AppContext.getInstance(), 44)}, 90f, 1));
	holder.setText(R.id.tv_coupon_name, item.getName());
	holder.setText(R.id.tv_coupon_time, item.getTime());
	// One field shows either the verification code or, when StringUtils.isEmpty holds for the code, the
	// order number; the label changes to match.
	if (!StringUtils.isEmpty(item.getCode())) {
	    holder.setText(R.id.tv_coupon_no, "核销码:  " + item.getCode());
	} else {
	    holder.setText(R.id.tv_coupon_no, "订单编号:  " + item.getOrderNo());

	}

    }

    @Override
    public int getItemLayoutId(int i) {
	return R.layout.item_usecoupon_detail;
    }
}
