/*
 * Fills each row of a settlement list from Strike records, using the RecyclerView and collection
 * handed to the base adapter. Each row uses the v_settlement_list_item layout and shows a
 * settlement number, a status, an application time and an amount. Unlike the other list adapters
 * here, it applies no alternating row shading. A click callback can be stored with
 * setOperationListener.
 */
package cn.dordator.shequadmin.features.fresh.strike.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.bean.fresh.StrikeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class StrikeListAdapter extends LsBaseRecyclerViewAdapter<StrikeList.Strike> implements View.OnClickListener {

    public StrikeListAdapter(RecyclerView recyclerView, Collection<StrikeList.Strike> collection) {
        super(recyclerView, collection);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * The number and date get fixed Chinese labels, "结算编号" for the settlement number and "申请时间"
     * for the application time, each followed by a colon and two spaces. Status and price are
     * shown exactly as returned.
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, StrikeList.Strike item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_no, "结算编号:  " + item.getNumber());
        holder.setText(R.id.tv_status, item.getState());
        holder.setText(R.id.tv_time, "申请时间:  " + item.getDate());
        holder.setText(R.id.tv_money, item.getPrice());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_settlement_list_item;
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
