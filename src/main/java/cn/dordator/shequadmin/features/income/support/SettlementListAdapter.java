/*
 * Binds settlement list rows (number, status, application time and amount) for the list shown in
 * SettlementListFragment.
 */
package cn.dordator.shequadmin.features.income.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.income.SettlementList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class SettlementListAdapter extends LsBaseRecyclerViewAdapter<SettlementList.Settlement> {
    public SettlementListAdapter(RecyclerView lsRecyclerView,
                                 Collection<SettlementList.Settlement> datas) {
        super(lsRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, SettlementList.Settlement data, int position, boolean isSelectedItem) {
        // Number and time get fixed label prefixes and the amount a ¥ prefix. The status text is
        // shown exactly as getStatus returns it, with no colour or striping applied.
        holder.setText(R.id.tv_no, "结算编号:  " + data.getNo());
        holder.setText(R.id.tv_status, data.getStatus());
        holder.setText(R.id.tv_time, "申请时间:  " + data.getTime());
        holder.setText(R.id.tv_money, "¥" + data.getMoney());
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every row inflates v_settlement_list_item, whatever the view type.
        return R.layout.v_settlement_list_item;
    }
}
