/*
 * Binds a Service to a list row that shows its name, status, validity, and a combined
 * price-and-quantity line. The row's text comes only from the getters of the Service object.
 */
package cn.dordator.shequadmin.features.cloud.product.support;

import android.view.View;
import android.widget.AbsListView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.service.Service;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class CloudServiceListAdapter extends LsBaseListAdapter<Service> {
    public CloudServiceListAdapter(AbsListView listView,
                                   Collection<Service> datas, int itemLayoutId) {
        super(listView, datas, itemLayoutId);
    }

    @Override
    public void convert(AdapterHolder holder, Service item,
                                   boolean isSelected) {
        holder.setText(R.id.tv_service_name, item.getName());
        // Visibility is set on every bind, so a recycled row always shows the status field.
        holder.getView(R.id.tv_service_status)
                .setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_service_status,
                item.getStatusName());
        holder.setText(R.id.tv_service_valid, "有  效  期:  "
                + item.getValid());
        // Price goes through StringUtils.formatMoney, and both labels sit on one TextView
        // separated by six spaces.
        String itemPrice = "商品单价:  " + StringUtils.formatMoney(item.getPrice());
        String itemAmount = "可售数量:  " + item.getAmount();
        holder.setText(R.id.tv_order_info, itemPrice + "      "
                + itemAmount);
    }
}
