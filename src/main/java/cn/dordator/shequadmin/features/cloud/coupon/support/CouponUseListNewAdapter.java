/*
 * Fills item_coupon_use rows from CouponUseList.CouponUse items, a bean-package type distinct from
 * the one CouponUseListAdapter binds. Name, status and date are set as given, and the rules and
 * both counts go through labelled String.format calls.
 */
package cn.dordator.shequadmin.features.cloud.coupon.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.coupon.CouponUseList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

/**
 * 使用的优惠券列表数据适配器
 */
public class CouponUseListNewAdapter extends LsBaseRecyclerViewAdapter<CouponUseList.CouponUse> {

    public CouponUseListNewAdapter(RecyclerView recyclerView, Collection<CouponUseList.CouponUse> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_coupon_use;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final CouponUseList.CouponUse item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_status, item.getStatus());
        holder.setText(R.id.tv_type, String.format("优惠方式： %s", item.getRules()));
        // %s formats any value, so for example a receive count of 8 and a used count of 3 show as
        // two labelled lines, and a null would print as null.
        holder.setText(R.id.tv_get_num, String.format("领取人数： %s", item.getReceiveNums()));
        holder.setText(R.id.tv_use_num, String.format("使用人数： %s", item.getUsedNums()));
        // The date goes into tv_expire, the view that CouponGetListAdapter fills with an expiry.
        holder.setText(R.id.tv_expire, item.getDate());
    }
}
