/*
 * Fills the shared item_coupon layout from CouponUseList.Coupon items. Status is styled by a
 * numeric code, and the rules, name and date are set as text. There are two counts: the used count
 * as HTML with the number in orange, and the received count as plain text in the second count
 * view. It mirrors CouponListAdapter but fills tv_coupon_getnum1 instead of hiding it.
 */
package cn.dordator.shequadmin.features.cloud.coupon.support;

import android.graphics.Color;
import android.text.Html;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponUseList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CouponUseListAdapter extends LsBaseRecyclerViewAdapter<CouponUseList.Coupon> {

    public CouponUseListAdapter(RecyclerView recyclerView, Collection<CouponUseList.Coupon> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_coupon;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CouponUseList.Coupon item, int position, boolean isScrolling) {
        TextView tvCouponStatus = ((TextView) holder.getView(R.id.tv_coupon_status));
        // Code 1 gets coral and codes 2 and 3 gray; any other code leaves the recycled row's
        // previous style in place.
        switch (item.getStatusCode()) {
            case 1:
                tvCouponStatus.setBackgroundResource(R.drawable.border_hollow_coral);
                tvCouponStatus.setTextColor(Color.parseColor("#F07B7B"));
                break;
            case 2:
                tvCouponStatus.setBackgroundResource(R.drawable.border_hollow_gray);
                tvCouponStatus.setTextColor(Color.parseColor("#D2D2D2"));
                break;
            case 3:
                tvCouponStatus.setBackgroundResource(R.drawable.border_hollow_gray);
                tvCouponStatus.setTextColor(Color.parseColor("#D2D2D2"));
                break;
        }
        tvCouponStatus.setText(item.getStatus());
        // The rules go in without the label that CouponListAdapter adds in front.
        holder.setText(R.id.tv_coupon_content, item.getRules());
        holder.setText(R.id.tv_coupon_name, item.getName());
        // Only the number is coloured; for example, a used count of 3 shows as the label followed
        // by 3 in orange.
        holder.setText(R.id.tv_coupon_getnum, Html.fromHtml("<font>使用人数:</font>  <font color=\"#FF6600\">" + item.getUsedNums() + "</font>"));
        // The received count goes into the second count line, which CouponListAdapter hides.
        holder.setText(R.id.tv_coupon_getnum1, "领取人数:  " + item.getReceiveNums());
        // The date fills the time view here, where CouponListAdapter puts the expiry time.
        holder.setText(R.id.tv_coupon_time, item.getDate());
    }
}
