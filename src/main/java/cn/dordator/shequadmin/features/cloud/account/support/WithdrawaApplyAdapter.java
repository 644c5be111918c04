/*
 * Binds WithdrawaApply.Detail rows into a RecyclerView through the LsBaseRecyclerViewAdapter base,
 * which asks getItemLayoutId for the row layout and calls bindItem for each row. A row shows the
 * day, the amount as plain text, and the money passed through StringUtils.formatMoney, on a
 * striped background.
 */
package cn.dordator.shequadmin.features.cloud.account.support;

import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.withdrawa.WithdrawaApply;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class WithdrawaApplyAdapter extends LsBaseRecyclerViewAdapter<WithdrawaApply.Detail> {
    public WithdrawaApplyAdapter(RecyclerView recyclerView, Collection<WithdrawaApply.Detail> datas) {
        super(recyclerView, datas);
    }

    /**
     * viewType is ignored, so every row uses the settlement detail item layout.
     */
    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_settlement_detail_item;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, WithdrawaApply.Detail item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_date, item.getDay());
        holder.setText(R.id.tv_num, "" + item.getAmount());
        holder.setText(R.id.tv_price, StringUtils.formatMoney(item.getMoney()));
        LinearLayout linearLayout = holder.getView(R.id.ll_background);
        Resources resource = AppContext.getInstance().getResources();
        // Even positions (0, 2, 4…) get white_gray and odd ones white. Both branches set a colour,
        // so a recycled row never keeps the stripe of its previous position.
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(resource.getColor(R.color.white_gray));
        } else {
            linearLayout.setBackgroundColor(resource.getColor(R.color.white));
        }
    }
}
