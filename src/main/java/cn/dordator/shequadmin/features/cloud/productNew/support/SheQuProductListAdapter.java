/*
 * Binds managed product rows into item_cloud_product_manage. Each row shows the ID, status, name,
 * price, shelf time, stock, visitor, sales and verify counts, plus an overdue badge. Four buttons
 * forward status change, history, order and edit actions to an optional
 * OnProductOperationHandleListener. Each click handler reads the listener field when the click
 * happens, so a listener set after binding still receives clicks, and a null listener makes every
 * button do nothing. Status 1 is treated as on shelf throughout the binding.
 */
package cn.dordator.shequadmin.features.cloud.productNew.support;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.product.SheQuProductList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.Collection;

public class SheQuProductListAdapter extends LsBaseRecyclerViewAdapter<SheQuProductList.SheQuProductBean> {
    /**
     * Status 1 is the value bindItem treats as on shelf. Any other value, including STATUS_OFF, is
     * shown as off.
     */
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 2;

    /**
     * May be null; every click handler checks it before calling.
     */
    public OnProductOperationHandleListener listener;

    public SheQuProductListAdapter(RecyclerView lsrv, Collection<SheQuProductList.SheQuProductBean> items) {
        // Starts without a listener; setListener can supply one later.
        this(lsrv, items, null);
    }

    public SheQuProductListAdapter(RecyclerView lsrv, Collection<SheQuProductList.SheQuProductBean> items, OnProductOperationHandleListener listener) {
        super(lsrv, items);
        this.listener = listener;
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_cloud_product_manage;
    }

    public OnProductOperationHandleListener getListener() {
        return listener;
    }

    public void setListener(OnProductOperationHandleListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final SheQuProductList.SheQuProductBean item, int position, boolean viewHolderSelect) {
        // %d needs an integer-typed ID.
        holder.setText(R.id.tv_id, String.format("商品ID:%d", item.getId()));
        holder.setText(R.id.tv_status, item.getStatusName());
        // Highlighted only when the item is on shelf and not overdue. An on-shelf item with
        // overdue 1 gets the secondary color, just like an off-shelf one.
        if (item.getStatus() == 1 && item.getOverdue() != 1) {
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(context.getResources().getColor(R.color.high_light));
        } else {
            ((TextView) holder.getView(R.id.tv_status)).setTextColor(context.getResources().getColor(R.color.vice_text_color));
        }
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_price, item.getSellPrice());
        // The same shelfAt value is shown under an on-shelf or off-shelf label, depending on the
        // status.
        if (item.getStatus() == 1) {
            holder.setText(R.id.tv_time, String.format("上架时间: %s", item.getShelfAt()));
        } else {
            holder.setText(R.id.tv_time, String.format("下架时间: %s", item.getShelfAt()));
        }
        // String concatenation turns the stock count into text before it is set.
        holder.setText(R.id.tv_remain, "" + item.getStockAll());
        holder.setText(R.id.tv_viewer, String.format("%d", item.getVisitor()));
        holder.setText(R.id.tv_sales_count, String.format("%d", item.getStockSell()));
        holder.setText(R.id.tv_verify_count, String.format("%d", item.getVerifyNum()));
        ((TextView) holder.getView(R.id.tv_viewer)).setTypeface(Typeface.createFromAsset(AppContext.getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        ((TextView) holder.getView(R.id.tv_sales_count)).setTypeface(Typeface.createFromAsset(AppContext.getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        ((TextView) holder.getView(R.id.tv_verify_count)).setTypeface(Typeface.createFromAsset(AppContext.getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        ((TextView) holder.getView(R.id.tv_remain)).setTypeface(Typeface.createFromAsset(AppContext.getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));

        // The overdue badge shows only when overdue is exactly 1 and is GONE otherwise, so it
        // takes no space.
        holder.getView(R.id.iv_out_date).setVisibility(item.getOverdue() == 1 ? View.VISIBLE : View.GONE);

        ((FancyButton) holder.getView(R.id.btn_status)).setText(item.getStatus() == 1 ? "下架" : "上架");

        // Passes the item's current status, which is read at click time. The listener decides the
        // new status, and the button label is changed only on the next bind.
        holder.getView(R.id.btn_status).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStatusChange(item, item.getStatus());
                }
            }
        });


        // The history, order and edit buttons pass only the product ID, not the item.
        holder.getView(R.id.btn_history_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHistory(item.getId());
                }
            }
        });

        holder.getView(R.id.btn_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOrder(item.getId());
                }
            }
        });

        holder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEdit(item.getId());
                }
            }
        });
    }


    /**
     * Callbacks for the four row buttons. Only onStatusChange receives the whole product.
     */
    public interface OnProductOperationHandleListener {
        void onHistory(int id);

        void onStatusChange(SheQuProductList.SheQuProductBean product, int status);

        void onOrder(int id);

        void onEdit(int id);
    }
}
