/*
 * Fills each row of an income list from StrikeDay records, using the RecyclerView and collection
 * handed to the base adapter. Each row uses the v_strike_income_item layout and shows a day, a
 * total and an amount. It also shows a settlement status, and both the status wording and its text
 * color are driven by the item's isAdminPay flag. Rows on the item_box view are shaded by
 * position, with even positions in #F5F5F5 and odd ones in #FFFFFF.
 */
package cn.dordator.shequadmin.features.fresh.strike.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.bean.fresh.StrikeDayList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class StrikeInComeListAdapter extends LsBaseRecyclerViewAdapter<StrikeDayList.StrikeDay> implements View.OnClickListener {

    public StrikeInComeListAdapter(RecyclerView recyclerView, Collection<StrikeDayList.StrikeDay> collection) {
        super(recyclerView, collection);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Unlike the day and detail adapters, the amount here is shown without a ￥ prefix.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StrikeDayList.StrikeDay item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_item_date, item.getDay());
        holder.setText(R.id.tv_item_num, item.getTotal());
        holder.setText(R.id.tv_item_price, item.getMoney());
        // isAdminPay decides both this text and the color set just after it. True gives "已结算"
        // (settled) in #333333. False gives "未结算" (not settled) in #F5AE65. The two calls must
        // stay in step if either branch changes.
        holder.setText(R.id.tv_item_status, item.isAdminPay() ? "已结算" : "未结算");
        ((TextView) (holder.getView(R.id.tv_item_status))).setTextColor(Color.parseColor(item.isAdminPay() ? "#333333" : "#F5AE65"));
        // 奇偶行交替背景色
        holder.getView(R.id.item_box).setBackgroundColor((position % 2 != 0) ? Color.parseColor("#FFFFFF") : Color.parseColor("#F5F5F5"));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_strike_income_item;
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
