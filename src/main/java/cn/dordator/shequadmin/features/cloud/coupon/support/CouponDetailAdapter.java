/*
 * Fills item_coupon_detail rows of a RecyclerView from CouponDetail items. Each row gets an avatar
 * thumbnail, a status label styled by the numeric used flag, the coupon name and a time.
 * getItemLayoutId names the row layout, and bindItem fills one row from one item each time it is
 * called.
 */
package cn.dordator.shequadmin.features.cloud.coupon.support;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponDetailList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

public class CouponDetailAdapter extends LsBaseRecyclerViewAdapter<CouponDetailList.CouponDetail> {

    public CouponDetailAdapter(RecyclerView recyclerView, Collection<CouponDetailList.CouponDetail> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_coupon_detail;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CouponDetailList.CouponDetail item, int position, boolean isScrolling) {

        // The thumbnail is requested as a square of 44 px converted to dip on each side, with 90
        // and 1 passed to buildDefaultThumbnailUrl as they stand.
        holder.setImageUrl(R.id.iv_coupon_avatar, URLs.buildDefaultThumbnailUrl(item.getAvatar(),
                new float[]{DensityUtils.px2dip(AppContext.getInstance(), 44), DensityUtils.px2dip(AppContext.getInstance(), 44)},
                90, 1));
        TextView tvCouponStatus = ((TextView) holder.getView(R.id.tv_coupon_status));
        // A used value of 0 gets the coral border and text and 1 gets the gray ones; any other
        // value sets no style, so a reused row keeps whatever style it last had.
        switch (item.getUsed()) {
            case 0:
                tvCouponStatus.setBackgroundResource(R.drawable.border_hollow_coral);
                tvCouponStatus.setTextColor(Color.parseColor("#F07B7B"));
                break;
            case 1:
                tvCouponStatus.setTextColor(Color.parseColor("#D2D2D2"));
                tvCouponStatus.setBackgroundResource(R.drawable.border_hollow_gray);
                break;

        }
        // The label text is set for every item whatever the used value is, unlike the styling
        // above.
        tvCouponStatus.setText(item.getUsedText());
        holder.setText(R.id.tv_coupon_name, item.getName());
        holder.setText(R.id.tv_coupon_time, item.getTime());

    }
}
