/*
 * Fills item_usecoupon_detail rows from use-detail records: an avatar thumbnail, the name and
 * time, then one reference line that shows either the coupon code or the order number. Avatar
 * sizing matches CouponDetailAdapter, but there is no status label here.
 */
package cn.dordator.shequadmin.features.cloud.coupon.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponUseDetailList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class CouponUseDetailAdapter extends LsBaseRecyclerViewAdapter<CouponUseDetailList.CouponDetail> {

    public CouponUseDetailAdapter(RecyclerView recyclerView, Collection<CouponUseDetailList.CouponDetail> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_usecoupon_detail;
    }

    /**
     * Binds one row; when the code is empty the reference line falls back to the order number,
     * which is printed with its label even if it is empty too.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CouponUseDetailList.CouponDetail item, int position, boolean isScrolling) {

        // This uses the same 44 px square converted to dip as the receive-detail adapter, so both
        // lists request thumbnails of equal size.
        holder.setImageUrl(R.id.iv_coupon_avatar, URLs.buildDefaultThumbnailUrl(item.getAvatar(),
                new float[]{DensityUtils.px2dip(AppContext.getInstance(), 44), DensityUtils.px2dip(AppContext.getInstance(), 44)},
                90, 1));
        holder.setText(R.id.tv_coupon_name, item.getName());
        holder.setText(R.id.tv_coupon_time, item.getTime());
        // The coupon code line takes priority. The order number is shown only when StringUtils.isEmpty
        // holds for the code.
        if (!StringUtils.isEmpty(item.getCouponCode()))
            holder.setText(R.id.tv_coupon_no, "核销码:  " + item.getCouponCode());
        else
            holder.setText(R.id.tv_coupon_no, "订单编号:  " + item.getOrderNo());

    }
}
