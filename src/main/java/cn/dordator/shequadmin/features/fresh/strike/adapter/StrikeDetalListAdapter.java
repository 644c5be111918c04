/*
 * Fills each row of a detail list from StrikeDetail records, using the RecyclerView and collection
 * handed to the base adapter. It overrides the base adapter's getItemLayoutId and bindItem: each
 * row uses the v_strike_detail_item layout and shows a day, a total and an amount. Rows are shaded
 * by position. A click callback can be stored with setOperationListener.
 */
package cn.dordator.shequadmin.features.fresh.strike.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.bean.fresh.StrikeDetailList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class StrikeDetalListAdapter extends LsBaseRecyclerViewAdapter<StrikeDetailList.StrikeDetail> implements View.OnClickListener {
    public StrikeDetalListAdapter(RecyclerView recyclerView, Collection<StrikeDetailList.StrikeDetail> collection) {
        super(recyclerView, collection);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * getDay goes to item_data, getTotal to item_num and getMoney to item_price. The row at
     * position 0 gets #F5F5F5 and the row at position 1 gets #FFFFFF; even and odd positions keep
     * alternating the same way.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StrikeDetailList.StrikeDetail item, int position, boolean isScrolling) {
        holder.setText(R.id.item_data, item.getDay());
        holder.setText(R.id.item_num, item.getTotal());
        // Only the amount gets a ￥ prefix; the day and total are shown as returned.
        holder.setText(R.id.item_price, "￥" + item.getMoney());

        // 奇偶行交替背景色
        holder.getView(R.id.main_box).setBackgroundColor((position % 2 != 0) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F5F5F5"));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_strike_detail_item;
    }

    public OnItemOperationClickListener operationListener;

    /**
     * Replaces any previously stored callback.
     */
    public void setOperationListener(OnItemOperationClickListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnItemOperationClickListener {
        void onFirstAction(OrderList.Order order, int pos);

        void onSecondAction(OrderList.Order order, int pos);

        void onThirdAction(OrderList.Order order, int pos);
    }
}
