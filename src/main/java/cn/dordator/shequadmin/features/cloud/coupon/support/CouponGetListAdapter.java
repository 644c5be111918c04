/*
 * Fills item_coupon_get rows from CouponGet items: name, status and expiry go in as given, while
 * rules and the receive count are wrapped in fixed labels.
 */
package cn.dordator.shequadmin.features.cloud.coupon.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.coupon.CouponGetList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

/**
 * 获取的优惠券列表数据适配器
 */
public class CouponGetListAdapter extends LsBaseRecyclerViewAdapter<CouponGetList.CouponGet> {

    public CouponGetListAdapter(RecyclerView recyclerView, Collection<CouponGetList.CouponGet> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_coupon_get;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CouponGetList.CouponGet item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_status, item.getStatus());
        // Formatting with %s turns any value into text, so a null rules value would show as null
        // after the label.
        holder.setText(R.id.tv_type, String.format("优惠方式： %s", item.getRules()));
        // The same %s formatting applies to the count, so a number or a string both render; for
        // example, 12 shows as the label followed by 12.
        holder.setText(R.id.tv_num, String.format("领取人数： %s", item.getNums()));
        holder.setText(R.id.tv_expire, item.getExpire());
    }
}
