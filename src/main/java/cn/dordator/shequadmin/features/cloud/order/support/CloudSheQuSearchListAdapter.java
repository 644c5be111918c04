/*
 * Shows order search results as one flat list, reusing the sectioned list's row layout so the
 * whole result reads as a single card. Totals come from an Extras object supplied through
 * setExtras, not from the rows. The only action is send-delivery, started for a result from the
 * stored fragment with request code 1002.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.SheQuOrderList;
import cn.dordator.shequadmin.bean.cloud.order.SheQuOrderSearchList;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CloudSheQuSearchListAdapter extends LsBaseRecyclerViewAdapter<SheQuOrderList.SheQuOrderSection.SheQuOrder> {
    public Fragment fragment;
    /**
     * Null until setExtras is called. bindItem reads it on every bind, so a later setExtras
     * affects only rows bound after that call.
     */
    public SheQuOrderSearchList.Extras extras;

    public CloudSheQuSearchListAdapter(RecyclerView recycleView,
                                       Collection<SheQuOrderList.SheQuOrderSection.SheQuOrder> objects, Fragment fragment) {
        super(recycleView, objects);
        this.fragment = fragment;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_cloud_shequ_order;
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                         final SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder, int position, boolean isSelected) {

        holder.setText(R.id.tv_no, String.format("订单号：%s", sheQuOrder.getOrderNo()));
        holder.setText(R.id.tv_status, sheQuOrder.getStatusName());
        holder.setText(R.id.tv_name, sheQuOrder.getName());
        holder.setText(R.id.tv_money, sheQuOrder.getTotalPrice());
        // The %d conversion requires getAmount to return an integer type; any other type makes
        // String.format throw IllegalFormatConversionException.
        holder.setText(R.id.tv_count, String.format("数量:%d件", sheQuOrder.getAmount()));
        holder.setText(R.id.tv_sku, String.format("规格属性：%s", sheQuOrder.getSkuName()));
        holder.getView(R.id.tv_sku).setVisibility(TextUtils.isEmpty(sheQuOrder.getSkuName()) ? View.GONE : View.VISIBLE);
        // Only the send-delivery case shows the button. The button's label is not set here, so it
        // keeps the layout's text.
        holder.getView(R.id.btn_confirm).setVisibility(sheQuOrder.isSendDelivery() ? View.VISIBLE : View.GONE);
        // Totals are written on every row when extras is present. The group holding them is
        // visible only at position 0, as set below.
        if (extras != null) {
            holder.setText(R.id.tv_total_money, extras.getTotalPrice());
            holder.setText(R.id.tv_total_count, extras.getOrderAmount() + "");
            TextView tvAccountDinPro = (TextView) holder.getView(R.id.tv_total_money);
            Typeface dinProTypeface = Typeface.createFromAsset(AppContext
                    .getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf"));
            tvAccountDinPro.setTypeface(dinProTypeface);

            TextView tvAccountDinPro1 = (TextView) holder.getView(R.id.tv_total_count);
            tvAccountDinPro1.setTypeface(Typeface.createFromAsset(AppContext
                    .getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        }
        holder.getView(R.id.group).setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        // The whole list is treated as one section. With 4 results, position 0 gets the top
        // background, positions 1 and 2 get white, and position 3 gets the bottom background with
        // its divider hidden.
        int sectionSize = getItems().size();
        if (sectionSize == 1) {
            holder.itemView.setBackgroundResource(R.drawable.common_card_bg);
            holder.getView(R.id.v_divider_bottom).setVisibility(View.INVISIBLE);
        } else if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.common_card_top_bg);
        } else if (position == sectionSize - 1) {
            holder.itemView.setBackgroundResource(R.drawable.common_card_bottom_bg);
            holder.getView(R.id.v_divider_bottom).setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        holder.getView(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is not checked again at click time. The button is clickable only when
                // isSendDelivery was true at bind, because it is GONE otherwise.
                startSendDelivery(CloudSheQuSearchListAdapter.this, sheQuOrder);
            }
        });
    }

    public static void startSendDelivery(CloudSheQuSearchListAdapter cloudSheQuOrderListAdapter, SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder) {
        cloudSheQuOrderListAdapter.openSendDelivery(sheQuOrder);
    }

    private void openSendDelivery(SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder) {
        Map<String, Object> params = new HashMap<>();
        params.put("bundle_key_order_Id", sheQuOrder.getId());
        params.put("TYPE", 1);
        LsSimpleBackActivity.startPageForFragment(fragment, params, SimpleBackPage.CLOUDORDERSENDDELIVERY, 1002);
    }

    /**
     * Stores the totals used by later binds. It does not itself refresh rows already on screen.
     */
    public void setExtras(SheQuOrderSearchList.Extras extras) {
        this.extras = extras;
    }
}
