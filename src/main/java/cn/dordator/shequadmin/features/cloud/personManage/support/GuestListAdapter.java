/*
 * Binds each guest to a row with an avatar thumbnail, the username followed by a VIP icon when vip
 * equals 1, the last visit time and the visit count.
 */
package cn.dordator.shequadmin.features.cloud.personManage.support;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.personmanager.GuestList;
import cn.dordator.shequadmin.bean.fresh.OrderList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialImageUnit;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.util.Collection;

import org.kymjs.kjframe.utils.DensityUtils;

public class GuestListAdapter extends
        LsBaseRecyclerViewAdapter<GuestList.Guest> implements
        View.OnClickListener {

    /**
     * Used to decode the VIP icon and to convert its size with dip2px, so it must be a Context
     * that can reach app resources.
     */
    public final Context activity;
    public OnItemOperationClickListener operationListener;

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.v_guest_list_item;
    }

    public GuestListAdapter(RecyclerView recyclerView,
                            Collection<GuestList.Guest> datas, Context activity) {
        super(recyclerView, datas);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * 重新父类的方法，作一些简单的数据转换
     */
    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder adapterHolder,
                        GuestList.Guest item, int position, boolean isScrolling) {
        // Avatar thumbnail at a 44 by 44 size computed through DensityUtils.px2dip.
        adapterHolder.setImageUrl(
                R.id.item_avatar,
                URLs.buildDefaultThumbnailUrl(item.getAvatar(), new float[]{
                                DensityUtils.px2dip(AppContext.getInstance(), 44),
                                DensityUtils.px2dip(AppContext.getInstance(), 44)}, 90f,
                        1));
        // The name view gets span text so the VIP image can sit inline after the username.
        TextView textView = (TextView) adapterHolder.getView(R.id.item_name);
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild();
        // The trailing space after the username separates it from the icon that may follow.
        simplifySpanBuild
                .append(new SpecialTextUnit(item.getUsername() + " ").setTextSize(16f).
                        setGravity(textView, 1));
        // Only a vip value of exactly 1 adds the icon; any other value shows the name alone.
        if (item.getVip() == 1) {
            // The bitmap is decoded from resources on every bind and drawn 13dp square.
            simplifySpanBuild.append(new SpecialImageUnit(activity,
                    BitmapFactory.decodeResource(activity
                            .getResources(), R.drawable.icon_vip)
                    , DensityUtils.dip2px(activity, 13), DensityUtils
                    .dip2px(activity, 13)).setGravity(2));
        }
        textView.setText(simplifySpanBuild.build());
        adapterHolder.setText(R.id.item_time, "最后到访时间:  " + item
                .getLastAt());
        // The count gets the suffix "次" directly, e.g. 5 visits shows "5次".
        adapterHolder.setText(R.id.item_num, item.getVisits() + "次");


    }

    public void setOperationListener(OnItemOperationClickListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnItemOperationClickListener {
        void onEditOrder(OrderList.Order item, int position);

        void onDeleteOrder(OrderList.Order item, int position);

        void onConfirmOrder(OrderList.Order item, int position);
    }
}
