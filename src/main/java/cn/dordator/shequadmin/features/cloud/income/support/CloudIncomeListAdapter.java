/*
 * Binds each income list entry into a v_income_item row, showing order count and day in one text
 * and the merchant's share as money.
 */
package cn.dordator.shequadmin.features.cloud.income.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.income.IncomeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CloudIncomeListAdapter extends LsBaseRecyclerViewAdapter<IncomeList.IncomeEntity> {
    public CloudIncomeListAdapter(RecyclerView mRecyclerView, Collection<IncomeList.IncomeEntity> datas) {
        super(mRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, IncomeList.IncomeEntity item, int position, boolean isScrolling) {

        // %d needs an integer amount and %.2f a floating money value; any other type throws
        // IllegalFormatConversionException, and 12.5 shows as ¥12.50.
        holder.setText(R.id.tv_detail, String.format("订单数量：%d%s%s%s", item.getAmount(), "   ", "收入日期：", item.getDay()));
        holder.setText(R.id.tv_price, String.format("商家应得：¥%.2f", item.getMoney()));
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_income_item;
    }
}
