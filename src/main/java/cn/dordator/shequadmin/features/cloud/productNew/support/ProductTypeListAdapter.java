/*
 * Binds product type entries into producr_type_list_item, showing only each type's name in
 * tv_shop_name.
 */
package cn.dordator.shequadmin.features.cloud.productNew.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.product.ProductTypeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ProductTypeListAdapter extends LsBaseRecyclerViewAdapter<ProductTypeList.ProductTypeEntity> {
    public ProductTypeListAdapter(RecyclerView lsrv, Collection<ProductTypeList.ProductTypeEntity> items) {
        super(lsrv, items);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.producr_type_list_item;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ProductTypeList.ProductTypeEntity entity, int position, boolean viewHolderSelect) {
        // The name goes into a view id named for shop names, because this layout's text view is
        // reused for type names.
        holder.setText(R.id.tv_shop_name, entity.getName());
    }
}
