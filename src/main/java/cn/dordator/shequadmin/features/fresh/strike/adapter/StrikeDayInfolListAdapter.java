/*
 * Fills each row of a day-by-day list from StrikeDayInfo records, using the RecyclerView and
 * collection handed to the base adapter. It overrides the base adapter's getItemLayoutId and
 * bindItem: each row uses the v_strike_day_info layout, gets its date, number and price texts, and
 * is shaded by its position. A click callback can be stored with setOperationListener.
 */
package cn.dordator.shequadmin.features.fresh.strike.adapter;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.bean.fresh.StrikeDayInfolList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class StrikeDayInfolListAdapter extends LsBaseRecyclerViewAdapter<StrikeDayInfolList.StrikeDayInfo> implements View.OnClickListener {
    public StrikeDayInfolListAdapter(RecyclerView recyclerView, Collection<StrikeDayInfolList.StrikeDayInfo> collection) {
        super(recyclerView, collection);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Row shading comes from the position alone: even positions (0, 2, 4) get #F5F5F5 and odd ones
     * (1, 3) get #FFFFFF. So row 0 is shaded, row 1 is plain, and the pattern repeats.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StrikeDayInfolList.StrikeDayInfo item, int position, boolean isScrolling) {
        holder.setText(R.id.item_date, item.getTime());
        holder.setText(R.id.item_order, item.getNumber());
        // The ￥ sign is added here in front of whatever getPrice returns.
        holder.setText(R.id.item_price, "￥" + item.getPrice());
        // 奇偶行交替背景色
        holder.getView(R.id.main_box).setBackgroundColor((position % 2 != 0) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F5F5F5"));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_strike_day_info;
    }

    public OnItemOperationClickListener operationListener;

    /**
     * Stores the callback in the public operationListener field and replaces any earlier one.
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
