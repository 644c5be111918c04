/*
 * Binds each ReportHome to item_report_layout, showing its top name as the title, its name as the
 * subtitle and its data as the count, and painting an indicator view with its color. The subtitle
 * row is hidden when the name is empty, so the row collapses to title and count.
 */
package cn.dordator.shequadmin.features.cloud.report.support;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.report.ReportHomeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class ReportListAdapter extends LsBaseRecyclerViewAdapter<ReportHomeList.ReportHome> {
	public ReportListAdapter(RecyclerView view,
			Collection<ReportHomeList.ReportHome> datas) {
		super(view, datas);
	}

	@Override
	public void bindItem(LsBaseRecyclerAdapterHolder holder,
			ReportHomeList.ReportHome reportHome, int position, boolean isScrolling) {
		holder.setText(R.id.tv_title, reportHome.getTopName());
		holder.setText(R.id.tv_sub_title, reportHome.getName());
		holder.setText(R.id.tv_count,reportHome.getData());
		// The color is applied only when StringUtils.isEmpty is false for it. Color.parseColor throws
		// IllegalArgumentException on a string it cannot read, such as one without a leading '#'.
		if(!StringUtils.isEmpty(reportHome.getColor())){
			holder.getView(R.id.v_img).setBackgroundColor(Color.parseColor(reportHome.getColor()));
		}
		// Both branches set visibility because holders are reused: without the VISIBLE branch, a
		// row recycled from an item with no name would keep its subtitle hidden.
		if(StringUtils.isEmpty(reportHome.getName())) {
			holder.getView(R.id.ll_sub_title).setVisibility(View.GONE);
		}else {
			holder.getView(R.id.ll_sub_title).setVisibility(View.VISIBLE);
		}
	}
	@Override
	public int getItemLayoutId(int viewType) {
		return R.layout.item_report_layout;
	}
}
