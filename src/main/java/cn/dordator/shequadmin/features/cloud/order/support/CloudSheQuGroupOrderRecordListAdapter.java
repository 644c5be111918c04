/*
 * Lists group-buy order records, each showing its pickup point, status name and quantities, with
 * row backgrounds that make the list read as one card. Status codes decide which quantity text,
 * condition label, delivery group and order button appear, and taps on the order and delivery
 * buttons call the presenter with the record id. The threshold from setThreshold is read while
 * binding, so a new value only affects rows bound afterwards.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.graphics.Color;
import android.text.Html;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderRecordList;
import cn.dordator.shequadmin.features.cloud.order.presenter.CloudSheQuGroupOrderPresenter;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class CloudSheQuGroupOrderRecordListAdapter extends LsBaseRecyclerViewAdapter<SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean> {

    /**
     * Sold count at which status-99 records show the condition label; it is 0 until setThreshold
     * is called.
     */
    public int threshold;
    public CloudSheQuGroupOrderPresenter presenter;
    public CloudSheQuGroupOrderRecordListAdapter(RecyclerView rcv,
                                                 Collection<SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean> listData, CloudSheQuGroupOrderPresenter presenter) {
        super(rcv, listData);
        this.presenter = presenter;
    }

    @Override
    public int getItemLayoutId(int currentType) {
        return R.layout.item_shequ_cloud_group_order_list;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                            final SheQuGroupOrderRecordList.SheQuGroupOrderRecordBean sheQuGroupOrderRecordBean, int position,
                            boolean currentSelected) { //订单记录
        holder.setText(R.id.tv_id, String.format("提货点: %s", sheQuGroupOrderRecordBean.getStage()));
        holder.setText(R.id.tv_status, sheQuGroupOrderRecordBean.getStatusName());
        // Statuses 210 and 220 show both sold and picked-up counts; other statuses show the sold
        // count only. %d needs integral values from these getters.
        if (sheQuGroupOrderRecordBean.getStatus() == 210 || sheQuGroupOrderRecordBean.getStatus() == 220) {
            holder.setText(R.id.tv_amount, Html.fromHtml(String.format("购买数量<strong>%d</strong>份      已提货数量<strong>%d</strong>份", sheQuGroupOrderRecordBean.getStockSell(), sheQuGroupOrderRecordBean.getStockReceive())));
        } else {
            holder.setText(R.id.tv_amount, Html.fromHtml(String.format("购买数量<strong>%d</strong>份", sheQuGroupOrderRecordBean.getStockSell())));
        }
        holder.getView(R.id.v_divider).setVisibility(View.VISIBLE);
        // Example: three records give top, white and bottom backgrounds; a single record gets the
        // full card background and no divider.
        if (position == 0) {//第一条
            if (items.size() == 1) {//只有一个
                holder.itemView.setBackgroundResource(R.drawable.common_card_bg);
                holder.getView(R.id.v_divider).setVisibility(View.INVISIBLE);
            } else {//多个，第一个
                holder.itemView.setBackgroundResource(R.drawable.common_card_top_bg);
            }
        } else if (position == items.size() - 1) {//多个，最后一个
            holder.itemView.setBackgroundResource(R.drawable.common_card_bottom_bg);
            holder.getView(R.id.v_divider).setVisibility(View.INVISIBLE);
        } else {//中间
            holder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // Example: with threshold 10, a status-99 record with 12 sold shows the label and one with
        // 8 sold hides it.
        holder.getView(R.id.tv_condition).setVisibility((sheQuGroupOrderRecordBean.getStatus() == 99 && sheQuGroupOrderRecordBean.getStockSell() >= threshold) ? View.VISIBLE : View.GONE);

        holder.getView(R.id.group_delivery).setVisibility(sheQuGroupOrderRecordBean.getStatus() == 100 ? View.VISIBLE : View.GONE);

        // The order button is hidden for statuses 20 and 99 and shown for all others.
        holder.getView(R.id.btn_order).setVisibility(sheQuGroupOrderRecordBean.getStatus() == 20 || sheQuGroupOrderRecordBean.getStatus() == 99 ? View.GONE : View.VISIBLE);
        // Listeners are replaced on each bind so they capture the record now shown in this row
        // rather than one from an earlier bind.
        holder.getView(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens if the adapter was built with a null presenter.
                if (getPresenter(CloudSheQuGroupOrderRecordListAdapter.this) != null) {
                    getPresenter(CloudSheQuGroupOrderRecordListAdapter.this).openOrderRecordDetail(sheQuGroupOrderRecordBean.getId());
                }
            }
        });
        holder.getView(R.id.btn_delivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getPresenter(CloudSheQuGroupOrderRecordListAdapter.this) != null) {
                    getPresenter(CloudSheQuGroupOrderRecordListAdapter.this).sendDelivery(sheQuGroupOrderRecordBean.getId());

                }
            }
        });

    }

    /**
     * Static accessor the anonymous listeners use to reach the presenter field.
     */
    public static CloudSheQuGroupOrderPresenter getPresenter(CloudSheQuGroupOrderRecordListAdapter adapter) {
        return adapter.presenter;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }
}
