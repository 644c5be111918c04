/*
 * Binds cloud product rows into item_product, showing the name, time text, price and amount, and a
 * status badge. The badge is styled by whether the status is 1.
 */
package cn.dordator.shequadmin.features.cloud.productNew.support;

import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.cloud.productNew.bean.CloudProductNewList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class ProductAllListNewAdapter extends LsBaseRecyclerViewAdapter<CloudProductNewList.CloudProduct> {

    public ProductAllListNewAdapter(RecyclerView lsrv, Collection<CloudProductNewList.CloudProduct> items) {
        super(lsrv, items);
    }

    @Override
    public int getItemLayoutId(int position) {
        return R.layout.item_product;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, CloudProductNewList.CloudProduct entity, int position, boolean viewHolderSelect) {
        ((TextView) holder.getView(R.id.item_tv_enable)).setTextColor(Color.parseColor(entity.getStatus() == 1 ? "#FF6600" : "#666666"));
        // Status 1 gets orange text on the enable background. Any other value, including unknown
        // ones, gets gray text on the disable background.
        holder.getView(R.id.item_tv_enable).setBackgroundResource(entity.getStatus() == 1 ? R.drawable.status_enable_bg : R.drawable.status_disable_bg);
        holder.setText(R.id.item_tv_title, entity.getName());
        holder.setText(R.id.item_tv_expire, entity.getTimeText());
        // Price text and amount text are joined by two spaces on one line.
        holder.setText(R.id.item_tv_info, String.format("%s  %s", entity.getPriceText(), entity.getAmountText()));
        holder.setText(R.id.item_tv_enable, entity.getStatusName());
    }

}
