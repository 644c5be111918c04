/*
 * Binds order entries into rows of a RecyclerView list and turns taps on each row's two delivery
 * buttons into callbacks. bindItem fills the texts, shows a button only when the entry allows that
 * action, and stores the entry as the button's tag. onClick reads the tag back, picks the action
 * type from which button was tapped, and passes both to the OnOrderHandleListener if one is set.
 * The showTime flag, set at construction, decides whether the time text is written.
 */
package cn.dordator.shequadmin.features.street.order.support;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.street.order.StreetOrderCheckList.OrderCheck;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class StreetOrderListAdapter extends LsBaseRecyclerViewAdapter<OrderCheck> implements View.OnClickListener {
    public boolean showTime = true;
    public int listType = TYPE_SHOW_DELIVERY;
    public OnOrderHandleListener handleListener;

    /**
     * Leaves showTime at its default of true with no listener, so taps on the delivery buttons do
     * nothing until handleListener is assigned.
     */
    public StreetOrderListAdapter(RecyclerView recyclerView, Collection<OrderCheck> mDatas) {
        super(recyclerView, mDatas);

    }

    /**
     * Chains through the showTime constructor first, then stores the listener.
     */
    public StreetOrderListAdapter(RecyclerView recyclerView, Collection<OrderCheck> mDatas, boolean showTime, OnOrderHandleListener handleListener) {
        this(recyclerView, mDatas, showTime);
        this.handleListener = handleListener;
    }

    public StreetOrderListAdapter(RecyclerView recyclerView, Collection<OrderCheck> mDatas, OnOrderHandleListener handleListener) {
        this(recyclerView, mDatas);
        this.handleListener = handleListener;
    }

    public StreetOrderListAdapter(RecyclerView recyclerView, Collection<OrderCheck> mDatas, boolean showTime) {
        super(recyclerView, mDatas);
        this.showTime = showTime;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_street_order_list;
    }

    @Override
    public void onClick(View view) {
        OrderCheck orderCheck = (OrderCheck) view.getTag();
        // Only the two delivery buttons get this listener in bindItem, so the id test is enough:
        // the send button gives TYPE_SEND_DELIVERY and the show button falls through to
        // TYPE_SHOW_DELIVERY.
        int type = view.getId() == R.id.tv_send_delivery ? TYPE_SEND_DELIVERY : TYPE_SHOW_DELIVERY;
        if (handleListener != null) {
            handleListener.onOrderHandle(type, orderCheck);
        }
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder viewHolder, OrderCheck item, int position, boolean isScrolling) {
        viewHolder.setText(R.id.tv_title, item.getName());
        viewHolder.setText(R.id.tv_order_no, item.getTitle());
        // When showTime is false the time view is not written at all, so it keeps whatever text it
        // already holds.
        if (showTime) {
            viewHolder.setText(R.id.tv_time, item.getTime());
        }
        viewHolder.setText(R.id.tv_price, String.format("订单金额: %s     实付金额: %s", StringUtils.formatMoney(item.getTotalPrice()), StringUtils.formatMoney(item.getPrice())));
        // The bottom bar is hidden only when the entry allows neither action; with one action
        // allowed, the bar shows with just that button.
        viewHolder.getView(R.id.ll_bottom).setVisibility((item.getSendDelivery() || item.getShowDelivery()) ? View.VISIBLE : View.GONE);
        viewHolder.getView(R.id.tv_show_delivery).setVisibility(item.getShowDelivery() ? View.VISIBLE : View.GONE);
        viewHolder.getView(R.id.tv_send_delivery).setVisibility(item.getSendDelivery() ? View.VISIBLE : View.GONE);
        // Listener and tag are set on every bind because holders are recycled; the tag must point
        // at the entry now shown, or onClick would report an earlier one.
        viewHolder.getView(R.id.tv_show_delivery).setOnClickListener(this);
        viewHolder.getView(R.id.tv_send_delivery).setOnClickListener(this);
        viewHolder.getView(R.id.tv_show_delivery).setTag(item);
        viewHolder.getView(R.id.tv_send_delivery).setTag(item);

    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public interface OnOrderHandleListener {
        void onOrderHandle(@OrderHandleType int listType, OrderCheck orderCheck);
    }

    public static final int TYPE_SHOW_DELIVERY = 1;
    public static final int TYPE_SEND_DELIVERY = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface OrderHandleType {
    }
}
