/*
 * Binds each store row: its name, a pending count that is hidden when zero, and a shop type label
 * whose background sets group stores apart from all others.
 */
package cn.dordator.shequadmin.features.cloud.myshop.shoplist.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shop.shoplist.ShopList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ShopListAdapter extends LsBaseRecyclerViewAdapter<ShopList.ShopEntity> {
    public ShopListAdapter(RecyclerView recyclerView, Collection<ShopList.ShopEntity> datas) {
        super(recyclerView, datas);
    }

    /**
     * Shop type codes compared with getShopType; only groupType is checked when binding.
     */
    public final int groupType = 0;
    public final int subType = 1;

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ShopList.ShopEntity item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_shop_name, item.getName());
        // A waiting count of 0 hides the pending label. For example, a count of 3 keeps tv_pending
        // visible, and tv_num below shows 3.
        if (item.getWaiting() == 0) {//等待未0时隐藏
            holder.getView(R.id.tv_pending).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_pending).setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_shop_type, item.getShopTypeName());
        if (item.getShopType() == groupType) {
            holder.getView(R.id.tv_shop_type).setBackgroundResource(R.drawable.shop_type_group);
        } else {
            holder.getView(R.id.tv_shop_type).setBackgroundResource(R.drawable.shop_type_sub);
        }
        holder.setText(R.id.tv_num, String.valueOf(item.getWaiting()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.shop_list_item;
    }
}
