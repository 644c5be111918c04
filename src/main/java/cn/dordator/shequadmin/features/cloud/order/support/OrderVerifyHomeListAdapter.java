/*
 * Fills each row of the verified-order record list with the order number, label, verification
 * time, product name and user nickname. A phone line is added only when the record has a phone
 * number, and the label gets a background for forms 1 and 2.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.verify.OrderVerifyRecordList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class OrderVerifyHomeListAdapter extends LsBaseRecyclerViewAdapter<OrderVerifyRecordList.OrderVerifyRecordEntity> {
    public OrderVerifyHomeListAdapter(RecyclerView recycleView, Collection<OrderVerifyRecordList.OrderVerifyRecordEntity> datas) {
        super(recycleView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_order_verify_list;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, OrderVerifyRecordList.OrderVerifyRecordEntity item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_no, item.getOrderNo());
        holder.setText(R.id.tv_type, item.getLabelName());
        holder.setText(R.id.tv_time, String.format("验证时间: %s", item.getVerifyAt()));
        holder.setText(R.id.tv_name, item.getProductName());
        // The nickname is set on both branches, and the phone row's visibility is set explicitly
        // on each. A recycled row that last showed a phone therefore hides it here.
        if (StringUtils.isEmpty(item.getPhone())) {
            holder.setText(R.id.tv_bottom, String.format("用户昵称：%s", item.getName()));
            holder.getView(R.id.tv_phone).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_bottom, String.format("用户昵称：%s", item.getName()));
            holder.setText(R.id.tv_phone, String.format("手机号码：%s", item.getPhone()));
            holder.getView(R.id.tv_phone).setVisibility(View.VISIBLE);
        }

        // Only form values 1 and 2 set a background; any other value leaves whatever background
        // the layout or a recycled view already had.
        if (item.getForm() == 1) {
            holder.getView(R.id.tv_type).setBackgroundResource(R.drawable.border_solid_blue_small);
        } else if (item.getForm() == 2) {
            holder.getView(R.id.tv_type).setBackgroundResource(R.drawable.border_solid_blue_small);
        }
    }
}
