/*
 * Binds income detail entries into v_income_detail_item rows, showing each entry's number, money
 * and date on row backgrounds that alternate between two colours. CloudIncomeDetailFragment
 * creates it with an empty list.
 */
package cn.dordator.shequadmin.features.cloud.income.support;

import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.income.IncomeDetail;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 收入明细列表适配器
 */
public class ClounIncomeDetailListAdapter extends LsBaseRecyclerViewAdapter<IncomeDetail.DetailEntity> {

    public ClounIncomeDetailListAdapter(RecyclerView mRecyclerView, Collection<IncomeDetail.DetailEntity> datas) {
        super(mRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, IncomeDetail.DetailEntity item, int position, boolean isScrolling) {
        // Money is formatted with StringUtils.formatMoney, the same call the detail header uses for its
        // total.
        holder.setText(R.id.tv_no, item.getNumber());
        holder.setText(R.id.tv_price, StringUtils.formatMoney(item.getMoney()));
        holder.setText(R.id.tv_date, item.getDate());
        LinearLayout view = (LinearLayout) holder.getView(R.id.ll_background);
        // Colours come from the application's resources, not the row's context.
        Resources res = AppContext.getInstance().getResources();
        // alternate row backgrounds
        if (position % 2 == 0) {
            view.setBackgroundColor(res.getColor(R.color.white_gray));
        } else {
            view.setBackgroundColor(res.getColor(R.color.white));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_income_detail_item;
    }
}
