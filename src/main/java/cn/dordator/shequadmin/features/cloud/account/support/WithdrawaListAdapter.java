/*
 * Binds WithdrawaList.Withdrawa records to settlement list rows. Each row shows the order number
 * and application date after fixed labels, the status name, and the money. The base adapter
 * supplies the holder, and one layout serves every viewType.
 */
package cn.dordator.shequadmin.features.cloud.account.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.withdrawa.WithdrawaList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class WithdrawaListAdapter extends LsBaseRecyclerViewAdapter<WithdrawaList.Withdrawa> {
    public WithdrawaListAdapter(RecyclerView recyclerView, Collection<WithdrawaList.Withdrawa> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_settlement_list_item;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, WithdrawaList.Withdrawa item, int position, boolean isScrolling) {
        // The labels are part of the text that is set, so these views never hold the bare order
        // number or date.
        holder.setText(R.id.tv_no, "结算编号:  " + item.getOrderNo());
        holder.setText(R.id.tv_status, item.getStatusName());
        holder.setText(R.id.tv_time, "申请时间:  " + item.getDate());
        // The money is appended after "¥" as-is, unlike the detail rows, which pass it through
        // StringUtils.formatMoney.
        holder.setText(R.id.tv_money, "¥" + item.getMoney());
    }
}
