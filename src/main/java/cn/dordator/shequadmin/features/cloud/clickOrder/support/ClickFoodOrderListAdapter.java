/*
 * Fills each row of the click-food order list from one order: the tip label sets the row's colour
 * scheme, showType sets what the price area shows, and buttonType sets which action buttons
 * appear. Before the two switches run, every optional view is hidden and the price box is shown.
 * This is needed because the recycled row may still hold views from an earlier order. Button
 * clicks and countdown ends go to the one ClickFoodListener given to setListener, and each
 * callback checks for null first. For showType 3, the bound CountdownView is also stored back on
 * the order.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.support;

import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.clickOrder.bean.ClickFoodOrderList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.countdownview.CountdownView;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class ClickFoodOrderListAdapter extends LsBaseRecyclerViewAdapter<ClickFoodOrderList.ClickFoodOrder> {

    public final RecyclerView recyclerView;
    public boolean enabled;
    public Handler handler = new Handler();
    public boolean autoRefresh = true;

    public ClickFoodOrderListAdapter(RecyclerView recyclerView, Collection<ClickFoodOrderList.ClickFoodOrder> beans) {
        super(recyclerView, beans);
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout, so viewType is not read.
        return R.layout.item_clickfoodorder_list;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder viewHolder, final ClickFoodOrderList.ClickFoodOrder bean, int position, boolean isScrollIng) {
        final TextView tableName = viewHolder.getView(R.id.item_clickfoororder_table);
        final TextView tableLabel = viewHolder.getView(R.id.item_clickfoororder_lable);
        final TextView ok = viewHolder.getView(R.id.item_clickfoororder_ok);
        TextView foodNum = viewHolder.getView(R.id.item_clickfoororder_num);
        TextView price = viewHolder.getView(R.id.item_clickfoororder_price);
        TextView state = viewHolder.getView(R.id.item_clickfoororder_status);
        TextView cancle = viewHolder.getView(R.id.item_clickfoororder_cancle);
        CountdownView countdownView = viewHolder.getView(R.id.item_clickfoororder_countdown);
        TextView payOfline = viewHolder.getView(R.id.item_clickfoororder_downline_pay);
        TextView done = viewHolder.getView(R.id.item_clickfoororder_done);
        View itemline = viewHolder.getView(R.id.item_line);
        View pricebox = viewHolder.getView(R.id.price_box);


        // The background, label visibility, ok visibility and text colour all depend on the same
        // StringUtils.isEmpty result for the tip label. Change them together or the row styles will
        // disagree.
        int backid = StringUtils.isEmpty(bean.getTipLabel()) ? R.drawable.border_clickfoodorder_green : R.drawable.border_clickfoodorder_orgren;
        tableName.setBackgroundResource(backid);
        tableLabel.setVisibility(StringUtils.isEmpty(bean.getTipLabel()) ? View.GONE : View.VISIBLE);
        tableLabel.setText(bean.getTipLabel());
        ok.setVisibility(StringUtils.isEmpty(bean.getTipLabel()) ? View.VISIBLE : View.GONE);
        // Example: an order with an empty tip label gets the green border, a hidden label, a
        // visible ok mark and green table text. A non-empty label gives the orange border, the
        // label shown, ok hidden and orange text.
        foodNum.setText("菜品数量: " + bean.getAmount());
        tableName.setText(bean.getTableName());
        tableName.setTextColor(Color.parseColor(StringUtils.isEmpty(bean.getTipLabel()) ? "#06BC52" : "#F95701"));
        state.setText(bean.getStatusName());
        // Hide the buttons, divider and countdown and show the price box first. The switches below
        // only turn views on, except showType 5, which turns the price box off.
        cancle.setVisibility(View.GONE);
        payOfline.setVisibility(View.GONE);
        done.setVisibility(View.GONE);
        itemline.setVisibility(View.GONE);
        countdownView.setVisibility(View.GONE);
        pricebox.setVisibility(View.VISIBLE);

        // Any showType other than 1 to 5 leaves the price text as it is and keeps the price box
        // visible.
        switch (bean.getShowType()) {
            case 1: //1显示下单时间，2显示实付金额，3展示上菜倒计时，4展示时间文本，5隐藏价格栏

                price.setText("下单时间: " + bean.getCreatedAt());

                break;
            case 2:
                // Html.fromHtml colours only the formatted amount orange; the label before it
                // keeps the default text colour.
                price.setText(Html.fromHtml("<font>实付金额: </font>" + "<font color='#F95A07'>" + StringUtils.formatMoney(bean.getPrice()) + "</font>"));
                break;
            case 3:
                price.setText("上菜倒计时");

                countdownView.setTag(bean);
                countdownView.setVisibility(View.VISIBLE);
                // getCountDown is in seconds and is scaled to milliseconds. For example, 90
                // becomes 90 × 1000 = 90000 ms.
                countdownView.start(bean.getCountDown() * DateUtils.SECOND_IN_MILLIS);
                // The end listener captures the order bound here, so onCountdownEnd reports the
                // order this row was last bound to.
                countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() { //倒计时结束
                    @Override
                    public void onEnd(CountdownView cv) {
                        if (listener != null) {
                            listener.onCountdownEnd(bean);
                        }
                    }
                });
                // Keeps a link from the order to the countdown view it is currently shown in.
                bean.setCountdownView(countdownView);
                break;
            case 4:
                price.setText(bean.getTimeText());
                break;
            case 5:
                pricebox.setVisibility(View.GONE);
                break;
        }

        //1 显示取消和线下支付 2 显示取消和完成
        switch (bean.getButtonType()) {
            case 1:
                // Both button types give cancel the same callback; only the second button differs.
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancel(bean);
                        }
                    }
                });
                payOfline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onOfflinePay(bean);
                        }
                    }
                });
                cancle.setVisibility(View.VISIBLE);
                payOfline.setVisibility(View.VISIBLE);
                // The divider is shown only when a row of buttons is shown.
                itemline.setVisibility(View.VISIBLE);
                break;
            case 2:
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCancel(bean);
                        }
                    }
                });
                done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDone(bean);
                        }
                    }
                });
                cancle.setVisibility(View.VISIBLE);
                done.setVisibility(View.VISIBLE);
                itemline.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Callbacks from a row to its host. Each one receives the order bound to the row that raised
     * it.
     */
    public interface ClickFoodListener {
        void onCountdownEnd(ClickFoodOrderList.ClickFoodOrder bean);

        void onDone(ClickFoodOrderList.ClickFoodOrder bean);

        void onCancel(ClickFoodOrderList.ClickFoodOrder bean);

        void onOfflinePay(ClickFoodOrderList.ClickFoodOrder bean);

        void onEnabledChanged(boolean enabled);
    }

    /**
     * May be null; every callback in bindItem checks it before calling.
     */
    public ClickFoodListener listener;

    public void setListener(ClickFoodListener listener) {
        this.listener = listener;
    }
}
