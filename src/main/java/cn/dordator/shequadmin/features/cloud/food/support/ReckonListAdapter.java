/*
 * Binds daily dish entries for CloudeckonRListFragment's list, one item_reckon_list row per entry
 * showing its name and amount.
 */
package cn.dordator.shequadmin.features.cloud.food.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.food.bean.ReckonEveryDay;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ReckonListAdapter extends LsBaseRecyclerViewAdapter<ReckonEveryDay.Reckon> {
    /**
     * Defaults to true; only the three-argument constructor changes it.
     */
    public boolean clickable = true;

    public ReckonListAdapter(RecyclerView recyclerView, Collection<ReckonEveryDay.Reckon> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final ReckonEveryDay.Reckon reckon, final int position, boolean isScrolling) {
        // Rows are filled only from the entry; the position and scrolling state are not used.
        holder.setText(R.id.item_name, reckon.getName());
        holder.setText(R.id.item_num, reckon.getAmount());

    }

    /**
     * Same as the two-argument constructor, plus an explicit clickable value.
     */
    public ReckonListAdapter(RecyclerView recyclerView,
                             Collection<ReckonEveryDay.Reckon> data, boolean clickable) {
        super(recyclerView, data);
        this.clickable = clickable;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_reckon_list;
    }
}
