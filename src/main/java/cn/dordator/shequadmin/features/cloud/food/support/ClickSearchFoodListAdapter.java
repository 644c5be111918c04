/*
 * Shows each food item as its own recycler row. It uses the same inner row layout that
 * ClickFoodListAdapter inflates for its sub-rows, showing name, status, formatted price and two
 * action buttons. Button taps go to an optional ClickFoodListener. Unlike the grouped adapter's
 * listener, this one has no plain item click callback.
 */
package cn.dordator.shequadmin.features.cloud.food.support;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.food.bean.ClickFoodItemList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class ClickSearchFoodListAdapter extends
        LsBaseRecyclerViewAdapter<ClickFoodItemList.ClickFoodItem> {
    public final RecyclerView recyclerView;
    /**
     * Optional; taps are ignored while it is null.
     */
    public ClickFoodListener listener;

    public ClickSearchFoodListAdapter(RecyclerView recyclerView,
                                      Collection<ClickFoodItemList.ClickFoodItem> data) {
        super(recyclerView, data);
        this.recyclerView = recyclerView;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final ClickFoodItemList.ClickFoodItem item, final int position, boolean isScrolling) {
        {
            TextView label = (TextView) holder.getView(R.id.item_title);
            TextView value = (TextView) holder.getView(R.id.item_status);
            TextView price = (TextView) holder.getView(R.id.item_price);
            TextView delete = (TextView) holder.getView(R.id.item_delete);
            TextView update = (TextView) holder.getView(R.id.item_update);
            label.setText(item.getName());
            value.setText(item.getStatus());
            price.setText(StringUtils.formatMoney(item.getPrice()));
            // Status "已上架" (listed) hides delete and offers "下架" (delist). Any other status shows
            // delete and offers "上架" (list).
            if ("已上架".equals(item.getStatus())) {
                delete.setVisibility(View.GONE);
                update.setText("下架");
            } else {
                // The delete listener is attached only for unlisted items. Listed rows hide the
                // button, so a listener left over from a recycled bind cannot be reached.
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemDelete(position, item);
                        }
                    }
                });
                delete.setVisibility(View.VISIBLE);
                update.setText("上架");
            }
            update.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // isUpdate is true when the item is not listed, meaning the tap requests
                        // listing; false requests delisting.
                        listener.onItemUpdate(
                                "已上架".equals(item.getStatus()) ? false : true,
                                item);
                    }
                }
            });
        }

    }

    public void setListener(ClickFoodListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_click_food_inner;
    }

    /**
     * Same contract as ClickFoodListAdapter.ClickFoodListener without onItemClick, but typed to
     * ClickFoodItemList items.
     */
    public interface ClickFoodListener {
        void onItemUpdate(boolean isUpdate, ClickFoodItemList.ClickFoodItem item);

        void onItemDelete(int position, ClickFoodItemList.ClickFoodItem item);
    }
}
