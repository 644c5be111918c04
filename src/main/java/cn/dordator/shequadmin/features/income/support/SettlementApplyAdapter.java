/*
 * Binds per-day preview rows for a settlement application into a RecyclerView list, with the same
 * fields, layout and striping as SettlementDetailAdapter but fed by SettlementPreview.Detail
 * entries.
 */
package cn.dordator.shequadmin.features.income.support;

import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.settlement.SettlementPreview;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class SettlementApplyAdapter extends LsBaseRecyclerViewAdapter<SettlementPreview.Detail> {

    public SettlementApplyAdapter(RecyclerView lsRecyclerView,
                                  Collection<SettlementPreview.Detail> datas) {
        super(lsRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                            SettlementPreview.Detail data, int position, boolean isSelectedItem) {
        // Day, total and money fill the date, count and price views in turn; only the money gains
        // a ¥ prefix.
        holder.setText(R.id.tv_date, data.getDay());
        holder.setText(R.id.tv_num, data.getTotal());
        holder.setText(R.id.tv_price, "¥" + data.getMoney());

        // 设置item背景色
        LinearLayout linearLayout = holder.getView(R.id.ll_background);
        Resources resources = AppContext.getInstance().getResources();
        // Stripes follow the adapter position: positions 0, 2, 4 use white_gray and 1, 3, 5 use
        // white.
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(resources.getColor(R.color.white_gray));
        } else {
            linearLayout.setBackgroundColor(resources.getColor(R.color.white));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // This is the v_settlement_detail_item layout that SettlementDetailAdapter also inflates,
        // so the view ids bound above must exist there.
        return R.layout.v_settlement_detail_item;
    }

}
