/*
 * Binds each CourseList.Course to a v_service_item row for the course list's RecyclerView.
 * bindItem fills the name, the status and the validity period, plus one combined line with the
 * formatted unit price and the available stock.
 */
package cn.dordator.shequadmin.features.cloud.course.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.course.CourseList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class CourseListAdapter extends LsBaseRecyclerViewAdapter<CourseList.Course> {
    public CourseListAdapter(RecyclerView recyclerView, Collection<CourseList.Course> datas) {
        super(recyclerView, datas);
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, CourseList.Course bannerAdsBean, int pos, boolean b) {
        holder.setText(R.id.tv_service_name, bannerAdsBean.getName());
        // Visibility is set on every bind, so a reused holder always shows the status.
        holder.getView(R.id.tv_service_status).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_service_status, bannerAdsBean.getStatusName());
        // The labels use padding spaces. Price passes through StringUtils.formatMoney while the
        // amount is appended as is, and both share tv_order_info, separated by six spaces.
        holder.setText(R.id.tv_service_valid, "有  效  期:  " + bannerAdsBean.getValid());
        //商品单价
        String price = "商品单价:  " + StringUtils.formatMoney(bannerAdsBean.getPrice());
        //可售数量
        String stockText = "可售数量:  " + bannerAdsBean.getAmount();
        //整合
        holder.setText(R.id.tv_order_info, price + "      " + stockText);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_service_item;
    }
}
