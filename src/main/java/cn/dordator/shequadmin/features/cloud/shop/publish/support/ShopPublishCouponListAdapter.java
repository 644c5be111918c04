/*
 * Binds each coupon from a publish-selection list to one recycler row. Each row shows the reduced
 * amount, name, use condition, product range and end date, and its checkbox follows the coupon's
 * checked flag. The base adapter supplies the holder and calls the binding for each position. A
 * selection callback from the hosting screen can be stored in the adapter.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish.support;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishCouponList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopPublishCouponListAdapter extends LsBaseRecyclerViewAdapter<ShopPublishCouponList.ShopPublishCoupon> {

    public ShopPublishCouponListener couponListener;

    public ShopPublishCouponListAdapter(RecyclerView recyclerView, Collection<ShopPublishCouponList.ShopPublishCoupon> lists) {
        super(recyclerView, lists);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_shop_publish_select_coupon;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ShopPublishCouponList.ShopPublishCoupon bean, final int position, boolean select) {
        holder.setText(R.id.tv_money, bean.getReduced());
        holder.setText(R.id.tv_limit, bean.getName());
        holder.setText(R.id.tv_name, bean.getUseCondition());
        holder.setText(R.id.tv_cate, bean.getShopProductUseRangeName());
        // The end date is inserted as-is after the fixed prefix, so a null date shows as the
        // literal text "null".
        holder.setText(R.id.tv_time, String.format("有效期至：%s", bean.getEndAt()));
        CheckBox cbCoupon = (CheckBox) holder.getView(R.id.cb_coupon);
        // The checkbox is reset from the bean on every bind, because a recycled row would
        // otherwise show the previous coupon's state.
        cbCoupon.setChecked(bean.isChecked());
    }


    public interface ShopPublishCouponListener {
        void onCouponSelected(ShopPublishCouponList.ShopPublishCoupon coupon, int pos, boolean checked);
    }

    /**
     * Stores the callback supplied by the hosting screen; passing null clears it.
     */
    public void setCouponListener(ShopPublishCouponListener couponListener) {
        this.couponListener = couponListener;
    }
}
