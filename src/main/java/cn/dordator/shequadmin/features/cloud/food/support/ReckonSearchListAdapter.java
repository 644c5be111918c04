/*
 * Binds dish search results, one row per ReckonSearch, showing only its name. ReckonSearch is also
 * the type CloudReckonDetail receives as the chosen dish.
 */
package cn.dordator.shequadmin.features.cloud.food.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.food.bean.ReckonSearchList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ReckonSearchListAdapter extends LsBaseRecyclerViewAdapter<ReckonSearchList.ReckonSearch> {
    /**
     * Defaults to true; only the three-argument constructor changes it.
     */
    public boolean clickable = true;

    public ReckonSearchListAdapter(RecyclerView recyclerView, Collection<ReckonSearchList.ReckonSearch> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final ReckonSearchList.ReckonSearch reckon, final int position, boolean isScrolling) {
        // Only the name is shown. The id that CloudReckonDetail later sends as dish_id is not
        // displayed.
        holder.setText(R.id.item_name, reckon.getName());
    }

    /**
     * Same as the two-argument constructor, plus an explicit clickable value.
     */
    public ReckonSearchListAdapter(RecyclerView recyclerView,
                                   Collection<ReckonSearchList.ReckonSearch> data, boolean clickable) {
        super(recyclerView, data);
        this.clickable = clickable;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_reckon_search_list;
    }
}
