/*
 * Fills item_coupon rows from Coupon items. The status label is styled by a numeric status code,
 * and the rules, name and expiry are set as text. The received count is shown as HTML with the
 * number in orange. The layout also has a second count view, tv_coupon_getnum1, which this adapter
 * hides on every bind while CouponUseListAdapter fills it.
 */
package cn.dordator.shequadmin.features.cloud.coupon.support;

import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CouponListAdapter extends LsBaseRecyclerViewAdapter<CouponList.Coupon> {

    public CouponListAdapter(RecyclerView recyclerView, Collection<CouponList.Coupon> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_coupon;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CouponList.Coupon item, int position, boolean isScrolling) {
        TextView tvCouponStatus = ((TextView) holder.getView(R.id.tv_coupon_status));
        // Code 1 gets the coral style and codes 2 and 3 the gray one; other codes set no style, so
        // a recycled row keeps its previous colours.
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
        // The visible text comes from getStatus, apart from the code that chose the colours.
        tvCouponStatus.setText(item.getStatus());
        holder.setText(R.id.tv_coupon_content, "优惠方式:  " + item.getRules());
        holder.setText(R.id.tv_coupon_name, item.getName());
        // Html.fromHtml parses the markup so that only the number is orange; for example, a
        // quantity of 5 shows as the plain label followed by 5 in orange.
        holder.setText(R.id.tv_coupon_getnum, Html.fromHtml("<font>领取人数:</font>  <font color=\"#FF6600\">" + item.getQuantity() + "</font>"));
        // This is hidden on each bind because the shared layout's second count line has no value
        // in this list.
        holder.getView(R.id.tv_coupon_getnum1).setVisibility(View.GONE);
        holder.setText(R.id.tv_coupon_time, item.getExpireTime());


    }
}
