/*
 * RecyclerView adapter that draws each delivery template row and forwards the row's edit, delete
 * and default-checkbox taps to an OnItemOperationClickListener. The listener field is read inside
 * each click handler, so setOperationListener must be called before any row is tapped, or the tap
 * fails with a NullPointerException.
 */
package cn.dordator.shequadmin.features.fresh.delivery.support;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.delivery.DeliveryType;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class DeliveryTypeAdapter extends
        LsBaseRecyclerViewAdapter<DeliveryType> {
    public OnItemOperationClickListener operationListener;

    /**
     * Each callback receives the bound item and the position it had when its row was bound.
     */
    public interface OnItemOperationClickListener {
        public void onEdit(DeliveryType deliveryType, int pos);

        public void onDelete(DeliveryType deliveryType, int pos);

        public void onDefaultChanged(DeliveryType deliveryType, int pos,
                                     boolean isDefault);
    }

    public DeliveryTypeAdapter(RecyclerView rv,
                               Collection<DeliveryType> listDatas) {
        super(rv, listDatas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_delivery_type;
    }

    @Override
    public void bindItem(final LsBaseRecyclerAdapterHolder holder,
                         final DeliveryType item, final int position, boolean isScrolling) {
        holder.setText(R.id.tv_title, item.getName());
        // Free templates show only the free-shipping label. Others format the price and the limit
        // price into the text, so a price of 5 with a limit of 50 gives 运费5元，满50元免运费.
        if (item.isFree()) {
            holder.setText(R.id.tv_describe, "免运费");
        } else {
            holder.setText(R.id.tv_describe, String.format("运费%s元，满%s元免运费",
                    item.getPrice(), item.getLimitPrice()));
        }
        ((CheckBox) holder.getView(R.id.cb_default)).setChecked(item
                .isDefaultFlag());

        holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                operationListener.onEdit(item, position);
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                operationListener.onDelete(item, position);
            }
        });
        // A CheckBox toggles itself before its click listener runs, so isChecked here reports the
        // new state the user asked for. The fragment redraws to undo it if the server call fails.
        holder.getView(R.id.cb_default).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        operationListener.onDefaultChanged(item, position,
                                ((CheckBox) holder.getView(R.id.cb_default))
                                        .isChecked());
                    }
                });
    }

    public void setOperationListener(
            OnItemOperationClickListener operationListener) {
        this.operationListener = operationListener;
    }

}
