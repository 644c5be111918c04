/*
 * Binds order-check entries into item_order_check rows. Each row shows the name, the time, a money
 * line with the order amount and the amount paid, and a user line. The user line holds the phone
 * number, grouped by formatPhone, and the nickname.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.OrderCheckList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

import org.kymjs.kjframe.utils.StringUtils;

public class OrderCheckAdapter extends
        LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> {
    public OrderCheckAdapter(RecyclerView recycleView,
                             Collection<OrderCheckList.OrderCheck> objects) {
        super(recycleView, objects);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_order_check;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         OrderCheckList.OrderCheck orderCheck, int position, boolean isSelected) {
        holder.setText(R.id.tv_title, orderCheck.getName());
        holder.setText(R.id.tv_time, orderCheck.getTime());
        // Both amounts go through StringUtils.formatMoney before being placed in the fixed label
        // text.
        holder.setText(R.id.tv_price, String.format("订单金额: %s     实付金额: %s", StringUtils.formatMoney(orderCheck.getTotalPrice()), StringUtils.formatMoney(orderCheck.getPrice())));
        // The phone is grouped only when it has exactly 11 characters. A null nickname is printed
        // as "null" by the %s conversion.
        holder.setText(R.id.tv_user_info, String.format("手机号码: %s     昵称:  %s", formatPhone(orderCheck.getPhone()), orderCheck.getNickname()));
    }

    /**
     * Returns the input unchanged when StringUtils.isEmpty(phone) is true or the length isn't 11.
     * Otherwise it groups the digits 3-4-4, so "12345678901" becomes "123 4567 8901".
     */
    private String formatPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            return phone;
        } else if (phone.length() != 11) {
            return phone;
        } else {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
        }
    }
}
