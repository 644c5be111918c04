/*
 * Binds each take-out order row: it fills the delivery method, time, paid amount and status text,
 * and wires seven action buttons to an OutPayListener. On every bind all buttons are first hidden
 * and the status text reset to orange, then the order's status code and service mode decide which
 * buttons appear. Clicks pass the bound order to the listener, so the host screen decides what
 * each action does.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder.support;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.bean.OutPayOrderList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class OutPayOrderListAdapter extends LsBaseRecyclerViewAdapter<OutPayOrderList.OutPayOrder> {

    /**
     * Stays null until setListener is called; until then every button tap is ignored by the null
     * checks below.
     */
    private OutPayListener listener;
    private final RecyclerView recyclerView;

    public void setListener(OutPayListener listener) {
        this.listener = listener;
    }

    public interface OutPayListener {
        void onConfirm(OutPayOrderList.OutPayOrder outPayOrder);

        void onCancel(OutPayOrderList.OutPayOrder outPayOrder);

        void onConfirmRefund(OutPayOrderList.OutPayOrder outPayOrder);

        void onComplete(OutPayOrderList.OutPayOrder outPayOrder);

        void onSelfFetch(OutPayOrderList.OutPayOrder outPayOrder);

        void onPayAgain(OutPayOrderList.OutPayOrder outPayOrder);

        void onCancelSent(OutPayOrderList.OutPayOrder outPayOrder);
    }

    public OutPayOrderListAdapter(RecyclerView recyclerView, Collection<OutPayOrderList.OutPayOrder> collection) {
        super(recyclerView, collection);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_outpayorder_list;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, OutPayOrderList.OutPayOrder item,
            int position, boolean isScrolling) {
        TextView distribution = holder.getView(R.id.item_distribution);
        TextView status = holder.getView(R.id.item_status);
        TextView time = holder.getView(R.id.item_time);
        TextView num = holder.getView(R.id.item_num);
        View butBox = holder.getView(R.id.item_but_box);
        TextView sure = holder.getView(R.id.item_sure);
        TextView cancel = holder.getView(R.id.item_cancel);
        TextView surePayback = holder.getView(R.id.item_surepayback);
        TextView accomplish = holder.getView(R.id.item_accomplish);
        TextView myself = holder.getView(R.id.item_myself);
        TextView repeat = holder.getView(R.id.item_repeat);
        TextView cancelSent = holder.getView(R.id.item_cancelsent);

        distribution.setText("配送方式：" + item.getServiceName());
        // Service mode 1 labels the time as a pickup time; any other mode labels it as a delivery
        // time.
        time.setText((item.getServiceMode() == 1 ? "自提时间：" : "送达时间：") + item.getExpDeliveryTime());
        num.setText("实付金额：" + StringUtils.formatMoney(item.getPrice()));
        status.setText(item.getStatusName());

        // Listeners are reassigned on every bind and capture this row's item, so a recycled view
        // always reports the order it currently shows.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onConfirm(item);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onCancel(item);
                }
            }
        });

        surePayback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onConfirmRefund(item);
                }
            }
        });
        accomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onComplete(item);
                }
            }
        });

        myself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onSelfFetch(item);
                }
            }
        });
        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onPayAgain(item);
                }
            }
        });
        cancelSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (listener != null) {
                    listener.onCancelSent(item);
                }
            }
        });
        //先隐藏全部按钮，再按状态显示
        butBox.setVisibility(View.GONE);
        sure.setVisibility(View.GONE);
        cancel.setVisibility(View.GONE);
        surePayback.setVisibility(View.GONE);
        accomplish.setVisibility(View.GONE);
        myself.setVisibility(View.GONE);
        repeat.setVisibility(View.GONE);
        cancelSent.setVisibility(View.GONE);
        // The reset is needed because row views are recycled: without it, a row that was grey or
        // had buttons would keep them after showing another order.
        status.setTextColor(Color.parseColor("#FF6C19"));
        // Status 100 shows the onConfirm and onCancel buttons, 200 the onCancelSent button, 300
        // onPayAgain, onSelfFetch and onCancel, and 700 onConfirmRefund; any other status shows no
        // buttons and grey status text.
        switch (item.getStatus()) {
            case 100:
                butBox.setVisibility(View.VISIBLE);
                sure.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                break;
            case 200:
                butBox.setVisibility(View.VISIBLE);
                cancelSent.setVisibility(View.VISIBLE);

                break;
            case 300:
                butBox.setVisibility(View.VISIBLE);
                repeat.setVisibility(View.VISIBLE);
                myself.setVisibility(View.VISIBLE);
                cancel.setVisibility(View.VISIBLE);
                break;
            case 500:
                // Only service mode 2 gets the onComplete button at status 500. For example,
                // status 500 with mode 1 takes the else branch: no buttons and grey text.
                if (item.getServiceMode() == 2) {
                    butBox.setVisibility(View.VISIBLE);
                    accomplish.setVisibility(View.VISIBLE);
                } else {
                    butBox.setVisibility(View.GONE);
                    status.setTextColor(Color.parseColor("#333333"));
                }

                break;
            case 700:
                butBox.setVisibility(View.VISIBLE);
                surePayback.setVisibility(View.VISIBLE);
                break;
            default:
                status.setTextColor(Color.parseColor("#333333"));
                break;
        }
    }
}
