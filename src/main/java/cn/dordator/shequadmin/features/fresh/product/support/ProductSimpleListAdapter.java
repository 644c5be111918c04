/*
 * Binds simple product rows showing a thumbnail, the product name and the sold amount. It uses the
 * same base adapter and thumbnail URL builder as the full product list, but adds no click handling
 * or selection of its own.
 */
package cn.dordator.shequadmin.features.fresh.product.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.ProductSimpleList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ProductSimpleListAdapter extends
        LsBaseRecyclerViewAdapter<ProductSimpleList.ProductSimple> {

    public ProductSimpleListAdapter(RecyclerView recyclerView, Collection<ProductSimpleList.ProductSimple> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_fresh_product_simple;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                        ProductSimpleList.ProductSimple item, int position, boolean isScrolling) {
        holder.setImageUrl(
                R.id.iv_product,
                URLs.buildDefaultThumbnailUrl(item.getImage(), new float[]{80, 80}, 90, 1));
        holder.setText(R.id.tv_product_name, item.getName());
        // Appending an empty string turns the sold amount into text for the label.
        holder.setText(R.id.tv_product_sale_count, item.getSoldAmount() + "");
    }

}
