/*
 * Binds income detail rows into a RecyclerView list, showing each entry's number, a ¥-prefixed
 * price and its time on alternating row backgrounds.
 */
package cn.dordator.shequadmin.features.income.support;

import android.content.res.Resources;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.income.IncomeDetail;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class IncomeDetailAdapter extends LsBaseRecyclerViewAdapter<IncomeDetail.Detail> {

    public IncomeDetailAdapter(RecyclerView lsRecyclerView,
                               Collection<IncomeDetail.Detail> datas) {
        super(lsRecyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, IncomeDetail.Detail data, int position, boolean isSelectedItem) {
        // The three values go straight to the text views; only the price is changed, gaining a ¥
        // prefix.
        holder.setText(R.id.tv_no, data.getNumber());
        holder.setText(R.id.tv_price, "¥" + data.getPrice());
        holder.setText(R.id.tv_date, data.getTime());
        // 设置item背景色
        LinearLayout linearLayout = holder.getView(R.id.ll_background);
        Resources resources = AppContext.getInstance().getResources();
        // Stripes follow the adapter position, not the data: positions 0, 2, 4 get white_gray and
        // 1, 3, 5 get white, so a rebound row picks the colour of its new slot.
        if (position % 2 == 0) {
            linearLayout.setBackgroundColor(resources.getColor(R.color.white_gray));
        } else {
            linearLayout.setBackgroundColor(resources.getColor(R.color.white));
        }
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every row inflates v_income_detail_item, whatever the view type.
        return R.layout.v_income_detail_item;
    }
}
