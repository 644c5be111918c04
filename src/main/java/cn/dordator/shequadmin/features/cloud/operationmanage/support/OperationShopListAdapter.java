/*
 * Binds one shop per row of the operations list, showing its name, four of yesterday's or current
 * counters through %d formats, and the last login time. Each bind attaches two click handlers to
 * the row. The phone row dials the shop's number through PhoneUtils using the adapter's context.
 * The chat row opens the shop's chat link through LinkUtils, but only when that link is non-empty
 * and an Activity was given to the constructor.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage.support;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.operation.OperationShopList;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.PhoneUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;

public class OperationShopListAdapter extends LsBaseRecyclerViewAdapter<OperationShopList.OperationShop> {

    /**
     * Used only by the chat click handler; when it is null, tapping the chat row does nothing.
     */
    public Activity activity;

    public OperationShopListAdapter(RecyclerView recyclerView, Collection<OperationShopList.OperationShop> data, Activity activity) {
        super(recyclerView, data);
        this.activity = activity;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder, final OperationShopList.OperationShop item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_title, item.getName());
        holder.setText(R.id.tv_show, String.format("昨日曝光量：%d", item.getExposureNum()));
        holder.setText(R.id.tv_view, String.format("昨日访问量：%d", item.getTotalShequVisitor()));
        holder.setText(R.id.tv_product, String.format("有效商品量：%d", item.getTotalProduct()));
        holder.setText(R.id.tv_order, String.format("昨日订单量：%d", item.getTotalShequOrder()));
        holder.setText(R.id.tv_date, String.format("最后登录时间：%s", item.getLastLoginTime()));
        holder.getView(R.id.ll_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials with the context inherited from the base adapter, not with the activity
                // field, so this works even when activity is null.
                PhoneUtils.callPhone(item.getPhone(), context);
            }
        });
        holder.getView(R.id.ll_chat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed: an empty link or a missing Activity makes the tap a
                // no-op instead of calling LinkUtils.
                if (!TextUtils.isEmpty(item.getChatLink()) && activity != null) {
                    LinkUtils.openUrl(activity, item.getChatLink());
                }
            }
        });
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_operation_shop;
    }

}
