/*
 * List adapter for Verifycation records that fills the same four row ids as the shop payment list.
 * Code, name and time go into three text views, and the total and paid prices share the fourth.
 */
package cn.dordator.shequadmin.features.user.support;

import android.widget.AbsListView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.userinfo.Verifycation;
import cn.dordator.shequadmin.ui.base.LsBaseListAdapter;

import java.util.Collection;

import org.kymjs.kjframe.widget.AdapterHolder;

public class VerificationAdapter extends LsBaseListAdapter<Verifycation> {
    public VerificationAdapter(AbsListView view, Collection<Verifycation> datas, int layoutId) {
        super(view, datas, layoutId);
    }

    @Override
    public void bindView(AdapterHolder holder, Verifycation verifycation, boolean b) {
        holder.setText(R.id.tv_number, verifycation.getCode());
        holder.setText(R.id.tv_name, verifycation.getName());
        holder.setText(R.id.tv_time, verifycation.getTime());
        // Each price gets a ¥ prefix, and the two labelled parts are separated by three spaces.
        holder.setText(R.id.tv_describe, "订单金额：¥" + verifycation.getTotalPrice() + "   实付金额：¥" + verifycation.getPrice());
    }
}
