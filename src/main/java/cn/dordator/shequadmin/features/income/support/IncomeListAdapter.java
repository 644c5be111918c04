/*
 * Binds income summary rows into a RecyclerView list: date, count, a ¥-prefixed price and a
 * settlement status label, on alternating row backgrounds.
 */
package cn.dordator.shequadmin.features.income.support;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.income.IncomeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class IncomeListAdapter extends LsBaseRecyclerViewAdapter<IncomeList.Income> {

	public IncomeListAdapter(RecyclerView lsRecyclerView,
			Collection<IncomeList.Income> datas) {
		super(lsRecyclerView, datas);
	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder holder,
			IncomeList.Income data, int position, boolean isSelectedItem) {
		holder.setText(R.id.tv_date, data.getDate());
		holder.setText(R.id.tv_num, data.getNum());
		holder.setText(R.id.tv_price, "¥" + data.getPrice());
		// 设置结算状态
		Resources resources = AppContext.getInstance()
				.getResources();
		TextView tvStatus = (TextView) holder.getView(R.id.tv_status);
		// Only isSettled decides the label: true shows 已结算 in main_black, false shows 未结算 in
		// orange. Both text and colour are set each time, so a reused view never keeps the
		// previous row's state.
		if (data.isSettled()) {
			tvStatus.setText("已结算");
			tvStatus.setTextColor(resources.getColor(R.color.main_black));
		} else {
			tvStatus.setText("未结算");
			tvStatus.setTextColor(resources.getColor(R.color.orange));
		}

		// 设置item背景色
		LinearLayout linearLayout =  holder.getView(R.id.ll_background);
		// Position parity picks the stripe: even positions, starting at 0, use white_gray and odd
		// positions use white.
		if (position % 2 == 0) {
			linearLayout.setBackgroundColor(resources.getColor(R.color.white_gray));
		} else {
			linearLayout.setBackgroundColor(resources.getColor(R.color.white));
		}
	}

	@Override
	public int getItemLayoutId(int viewType) {
		// Every row inflates v_income_item, whatever the view type.
		return R.layout.v_income_item;
	}

}
