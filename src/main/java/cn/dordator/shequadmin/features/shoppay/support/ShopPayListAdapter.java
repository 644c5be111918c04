/*
 * Shows ShopPay entries in a RecyclerView, one row each, with the name, discount form, usage
 * period and an online or offline state. Taps on a row's operation and delete views go to an
 * optional OnItemOperationClickListener, set through setItemOperationClickListener. The listener
 * is looked up when the tap happens, so it can be registered after rows are bound. removeItem
 * replaces the backing items list with a filtered copy.
 */
package cn.dordator.shequadmin.features.shoppay.support;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.shoppay.ShopPayList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ShopPayListAdapter extends LsBaseRecyclerViewAdapter<ShopPayList.ShopPay> {

    /**
     * May be null. Each click handler checks for null before calling it.
     */
    public OnItemOperationClickListener itemOperationClickListener;

    public ShopPayListAdapter(RecyclerView view, Collection<ShopPayList.ShopPay> datas) {
        super(view, datas);
    }

    public void setItemOperationClickListener(OnItemOperationClickListener itemOperationClickListener) {
        this.itemOperationClickListener = itemOperationClickListener;
    }

    /**
     * Both callbacks receive the item and the position captured when the row was bound.
     */
    public interface OnItemOperationClickListener {
        void onOperationClick(ShopPayList.ShopPay item, int position);

        void onDeleteClick(ShopPayList.ShopPay item, int position);
    }

    @Override
    public void bindItem(final LsBaseRecyclerAdapterHolder holder, final ShopPayList.ShopPay item, final int position, boolean isScrolling) {
        holder.setText(R.id.tv_name, item.getName());
        //优惠形式
        holder.setText(R.id.tv_coupon_type, "优惠形式:  " + item.getType());
        //使用时段
        holder.setText(R.id.tv_use_time, "使用时段:  " + item.getDay() + "  " + item.getHour());
        // The listener is fetched inside onClick, not at bind time, so a later
        // setItemOperationClickListener still applies to rows already bound. A null listener makes
        // the tap do nothing.
        holder.getView(R.id.tv_operation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemOperationClickListener() != null)
                    getItemOperationClickListener().onOperationClick(item, position);
            }
        });

        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemOperationClickListener() != null)
                    getItemOperationClickListener().onDeleteClick(item, position);
            }
        });
        final Resources res = AppContext.getInstance().getResources();
        // Both branches set the label, its colour, the operation text and the delete visibility.
        // This is needed because holders are reused. As a result, delete is offered only for
        // offline items, and the operation text always names the opposite of the current state.
        if (item.getEnable()) {
            holder.setText(R.id.tv_status, "已上线");
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(res.getColor(R.color.high_light));
            holder.setText(R.id.tv_operation, "下线");
            holder.getView(R.id.tv_delete).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_status, "已下线");
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(res.getColor(R.color.high_light_green));
            holder.setText(R.id.tv_operation, "上线");
            holder.getView(R.id.tv_delete).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean removeItem(ShopPayList.ShopPay couponItem) {
        // Every item whose id matches is dropped, so duplicates sharing that id go together. The
        // method returns true even when nothing matched.
        List<ShopPayList.ShopPay> couponItems = this.items;
        List<ShopPayList.ShopPay> newList = new ArrayList<>();
        for (ShopPayList.ShopPay item : couponItems) {
            if (item.getId() != couponItem.getId())
                newList.add(item);
        }
        // A new list is swapped in rather than editing the old one. This method itself sends no
        // change notification to the RecyclerView.
        this.items = newList;
        return true;
    }

    public OnItemOperationClickListener getItemOperationClickListener() {
        return itemOperationClickListener;
    }


    @Override
    public int getItemLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.v_shop_pay_item;
    }
}
