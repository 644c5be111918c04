/*
 * Binds each Service into a list row. The base adapter calls convert for every visible row with a
 * reused AdapterHolder. convert fills in the name, turns the numeric status into a fixed Chinese
 * label, and writes the validity period, the formatted unit price and the sellable quantity.
 */
package cn.dordator.shequadmin.features.service.support;

import android.view.View;
import android.widget.AbsListView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.service.Service;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class ServiceListAdapter extends LsBaseListAdapter<Service> {

    public ServiceListAdapter(AbsListView view,
                              Collection<Service> collection, int layoutId) {
        super(view, collection, layoutId);
    }

    @Override
    public void convert(AdapterHolder holder, Service item, boolean isScrolling) {
        holder.setText(R.id.tv_service_name, item.getName());
        // Holders are reused across rows, so the status view is made visible again before the
        // switch. Without this, a row that earlier showed an unknown status would stay hidden.
        holder.getView(R.id.tv_service_status).setVisibility(View.VISIBLE);
        switch (item.getStatus()) {
            case 1:
                holder.setText(R.id.tv_service_status, "已上架");
                break;
            case 2:
                holder.setText(R.id.tv_service_status, "未上架");
                break;
            case 3:
                holder.setText(R.id.tv_service_status, "待补货");
                break;
            case 4:
                holder.setText(R.id.tv_service_status, "待延期");
                break;
            // Any status outside 1 to 4, for example 0 or 5, hides the status view instead of
            // showing an empty label.
            default:
                holder.getView(R.id.tv_service_status).setVisibility(View.GONE);
        }
        holder.setText(R.id.tv_service_valid, "有  效  期:  " + item.getValid());
        String price = "商品单价:  " + StringUtils.formatMoney(item.getPrice());
        String amount = "可售数量:  " + item.getAmount();
        // Price and quantity share one TextView, joined by a run of spaces.
        holder.setText(R.id.tv_order_info, price + "      " + amount);
    }
}
