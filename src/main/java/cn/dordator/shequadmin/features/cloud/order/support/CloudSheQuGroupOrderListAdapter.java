/*
 * Lists group-buy orders as rows of one card: each row shows the order number, total product
 * amount and status text, and only the last row gets the card's bottom background with its divider
 * hidden.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CloudSheQuGroupOrderListAdapter extends LsBaseRecyclerViewAdapter<SheQuGroupOrderList.SheQuGroupOrderBean> {

    public CloudSheQuGroupOrderListAdapter(RecyclerView rcv,
                                           Collection<SheQuGroupOrderList.SheQuGroupOrderBean> listData) {
        super(rcv, listData);
    }

    @Override
    public int getItemLayoutId(int currentType) {
        return R.layout.item_shequ_group_order_record_list;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                            final SheQuGroupOrderList.SheQuGroupOrderBean sheQuGroupOrderBean, int position,
                            boolean currentSelected) { //订单
            // Both branches set background and divider so a reused row does not keep the last-row
            // style. The first row gets no top card background here, and a single item takes the
            // bottom style.
            if (position == items.size() - 1) {//最后一个
                holder.itemView.setBackgroundResource(R.drawable.common_card_bottom_bg);
                holder.getView(R.id.v_divider).setVisibility(View.INVISIBLE);
            } else {//其他
                holder.getView(R.id.v_divider).setVisibility(View.VISIBLE);
                holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            holder.setText(R.id.tv_order_no, sheQuGroupOrderBean.getSn());
            holder.setText(R.id.tv_order_num, sheQuGroupOrderBean.getTotalProductAmount());
            holder.setText(R.id.tv_order_status, sheQuGroupOrderBean.getStatusCn());
    }
}
