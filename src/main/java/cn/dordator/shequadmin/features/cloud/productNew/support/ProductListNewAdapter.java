/*
 * Binds ProductNewList.ClickFoodItem rows into new_item_clickfood_list, showing the name, time,
 * status name and price. The last column shows the amount or the ratio, depending on the item's
 * list type. The constructor also keeps the RecyclerView, the activity and a label, and
 * setClickFoodListener stores a ClickFoodListener in a public field.
 */
package cn.dordator.shequadmin.features.cloud.productNew.support;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.product.bean.ProductList;
import cn.dordator.shequadmin.features.cloud.productNew.bean.ProductNewList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ProductListNewAdapter extends LsBaseRecyclerViewAdapter<ProductNewList.ClickFoodItem> {

    public final RecyclerView recyclerView;
    public final Activity activity;
    public final String label;
    public ClickFoodListener listener;

    public ProductListNewAdapter(RecyclerView lsrv, Collection<ProductNewList.ClickFoodItem> items, Activity activity, String label) {
        super(lsrv, items);
        this.recyclerView = lsrv;
        this.activity = activity;
        this.label = label;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.new_item_clickfood_list;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, ProductNewList.ClickFoodItem entity, int position, boolean viewHolderSelect) {
        holder.setText(R.id.tv_service_name, entity.getName());
        holder.setText(R.id.tv_service_valid, entity.getTimeText());
        holder.setText(R.id.tv_service_status, entity.getStatusName());
        holder.setText(R.id.tv_order_info, entity.getPriceText());
        // A list type of 1 shows the amount text in the order-count view. Any other value shows
        // the ratio text in the same view.
        holder.setText(R.id.tv_order_num, entity.getListType() == 1 ? entity.getAmountText() : entity.getRatioText());
    }

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setClickFoodListener(ClickFoodListener clickFoodListener) {
        this.listener = clickFoodListener;
    }


    /**
     * Its callbacks take ProductList.ClickFoodItem, from the older product package, rather than
     * the ProductNewList type that this adapter binds.
     */
    public interface ClickFoodListener {
        void onItemClick(int position, ProductList.ClickFoodItem item);

        void onItemToggle(boolean isChecked, ProductList.ClickFoodItem item);

        void onItemOperate(ProductList.ClickFoodItem item);
    }
}
