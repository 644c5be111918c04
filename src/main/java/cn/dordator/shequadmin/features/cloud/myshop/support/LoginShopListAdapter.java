/*
 * Binds each login shop entry into an item_login_shop row, showing its shop type tip and shop
 * name. The base adapter supplies the holder and calls bindItem for each position.
 */
package cn.dordator.shequadmin.features.cloud.myshop.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.login.LoginShopList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class LoginShopListAdapter extends LsBaseRecyclerViewAdapter<LoginShopList.LoginShop> {
    @Override
    public int getItemLayoutId(int position) {
        // The position is ignored, so every row shares this one layout.
        return R.layout.item_login_shop;
    }

    public LoginShopListAdapter(RecyclerView mRecyclerView, Collection<LoginShopList.LoginShop> datas) {
        super(mRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, LoginShopList.LoginShop item, int position, boolean isSelected) {
        holder.setText(R.id.tv_category_title, item.getShopTypeTip());
        holder.setText(R.id.tv_shop_name, item.getShopName());
    }
}
