/*
 * List adapter that fills one row per ShopPay record: bindView copies its number, name and
 * dateline into three text views and writes both amounts into the fourth as one labelled line.
 */
package cn.dordator.shequadmin.features.user.support;

import android.widget.AbsListView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.userinfo.ShopPay;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;

public class ShopPayAdapter extends LsBaseListAdapter<ShopPay> {
    public ShopPayAdapter(AbsListView view, Collection<ShopPay> datas, int layoutId) {
        super(view, datas, layoutId);
    }

    @Override
    public void bindView(AdapterHolder holder, ShopPay shopPay, boolean b) {
        holder.setText(R.id.tv_number, shopPay.getNumber());
        holder.setText(R.id.tv_name, shopPay.getName());
        holder.setText(R.id.tv_time, shopPay.getDateline());
        // The order amount is prefixed with ¥ and the paid amount is appended with no symbol, each
        // as the getter returns it.
        holder.setText(R.id.tv_describe, "订单金额：¥" + shopPay.getMoney() + " 实付金额：" + shopPay.getPayMoney());
    }
}
