/*
 * Binds Service records into an AbsListView using a row layout supplied by the caller. Each row
 * shows the name, status and validity, plus one combined line for price and quantity.
 */
package cn.dordator.shequadmin.features.cloud.food.support;

import android.view.View;
import android.widget.AbsListView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.service.Service;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class CloudFoodListAdapter extends LsBaseListAdapter<Service> {


    public CloudFoodListAdapter(AbsListView view, Collection<Service> data, int layoutId) {
        super(view, data, layoutId);
    }

    @Override
    public void convert(AdapterHolder holder, Service item, boolean isScrolling) {

        holder.setText(R.id.tv_service_name, item.getName());

        // The status view is set visible on every bind.
        holder.getView(R.id.tv_service_status).setVisibility(View.VISIBLE);
        holder.setText(R.id.tv_service_status, item.getStatusName());

        holder.setText(R.id.tv_service_valid, "有  效  期:  " + item.getValid());

        // The price goes through formatMoney first. Price and available quantity are then joined
        // by six spaces into a single text for one view.
        String price = "商品单价:  " + StringUtils.formatMoney(item.getPrice());
        String amount = "可售数量:  " + item.getAmount();
        String orderInfo = price + "      " + amount;

        holder.setText(R.id.tv_order_info, orderInfo);


    }
}
