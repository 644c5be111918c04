/*
 * Binds a sectioned order list into a RecyclerView. Each section has a header showing its date,
 * and each child row shows one order. The first row of a section also shows that section's totals.
 * Row backgrounds are chosen by position so that a section reads as one card. The row button opens
 * one of two pages from the fragment passed to the constructor: a send-delivery page started for a
 * result with request code 1002, or a logistics page. Which one opens depends on the order's
 * delivery flags.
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
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.fancybuttons.FancyButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudSheQuOrderListAdapter extends
        LsBaseSectionedRecyclerViewAdapter<SheQuOrderList.SheQuOrderSection> {
    /**
     * The fragment must be non-null. Both button actions launch pages from it, and
     * openLogisticInfo dereferences it directly.
     */
    public CloudSheQuOrderListAdapter(RecyclerView recycleView,
                                      List<SheQuOrderList.SheQuOrderSection> objects, Fragment fragment) {
        super(recycleView, objects);
        this.fragment = fragment;
    }

    /**
     * Origin for launched pages. Because send-delivery is started for a result with code 1002, the
     * result returns to this fragment.
     */
    public Fragment fragment;

    /**
     * Nothing is bound here. hasFooter returns true for every section, so each footer shows
     * whatever its inflated layout contains.
     */
    @Override
    public void bindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                  int relativePosition) {

    }


    @Override
    public void bindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                  int relativePosition) {
        // The header text is the section's time. The bold typeface is loaded from assets again on
        // every header bind.
        holder.setText(R.id.tv_date, getData().get(section).getTime());
        TextView tvAccountDinPro = (TextView) holder.getView(R.id.tv_date);
        Typeface dinProTypeface = Typeface.createFromAsset(AppContext
                .getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf"));
        tvAccountDinPro.setTypeface(dinProTypeface);

    }

    /**
     * Every section gets a footer view, even one whose items list is empty.
     */
    @Override
    public boolean hasFooter(int section) {
        return true;
    }


    @Override
    public int getChildLayoutId(int section) {
        return R.layout.item_cloud_shequ_order;
    }

    @Override
    public int getHeaderLayoutId(int section) {
        return R.layout.item_cloud_shequ_order_footer;
    }

    @Override
    public int getFooterLayoutId(int section) {
        return R.layout.item_cloud_shequ_order_header;
    }

    @Override
    public void bindChildViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                  int relativePosition, int absolutePosition) {
        // The section is looked up by index, and the order by relativePosition within that
        // section's items. The items list must therefore hold at least relativePosition + 1
        // entries.
        final SheQuOrderList.SheQuOrderSection sheQuOrderSection = getData().get(section);
        SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder = sheQuOrderSection.getItems().get(relativePosition);
        holder.setText(R.id.tv_no, String.format("订单号:%s", sheQuOrder.getOrderNo()));
        holder.setText(R.id.tv_status, sheQuOrder.getStatusName());
        holder.setText(R.id.tv_name, sheQuOrder.getName());
        holder.setText(R.id.tv_money, sheQuOrder.getTotalPrice());
        holder.setText(R.id.tv_count, sheQuOrder.getAmountFormat());
        holder.setText(R.id.tv_sku, String.format("规格属性:%s", sheQuOrder.getSkuName()));
        // The spec row is hidden when skuName is null or empty, per TextUtils.isEmpty. Otherwise
        // it shows "规格属性:" followed by the name.
        holder.getView(R.id.tv_sku).setVisibility(TextUtils.isEmpty(sheQuOrder.getSkuName()) ? View.GONE : View.VISIBLE);
        FancyButton fancyButton = (FancyButton) holder.getView(R.id.btn_confirm);
        // The label is "确认发货" when isSendDelivery is true. Otherwise it is "查看物流", including rows
        // where the button is then hidden by the next line.
        fancyButton.setText(sheQuOrder.isSendDelivery() ? "确认发货" : "查看物流");
        // The button shows if either flag is set. With neither flag set it is GONE, so no click
        // can reach the listener below.
        holder.getView(R.id.btn_confirm).setVisibility((sheQuOrder.isSendDelivery() || sheQuOrder.isShowDelivery()) ? View.VISIBLE : View.GONE);
        // The totals group appears only on a section's first row. For any other row it is GONE, so
        // its text is left untouched.
        holder.getView(R.id.group).setVisibility(relativePosition == 0 ? View.VISIBLE : View.GONE);
        if (relativePosition == 0) {
            holder.setText(R.id.tv_total_money, sheQuOrderSection.getTotalPrice());
            holder.setText(R.id.tv_total_count, sheQuOrderSection.getOrderAmount() + "");
            TextView tvAccountDinPro = (TextView) holder.getView(R.id.tv_total_money);
            Typeface dinProTypeface = Typeface.createFromAsset(AppContext
                    .getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf"));
            tvAccountDinPro.setTypeface(dinProTypeface);

            TextView tvAccountDinPro1 = (TextView) holder.getView(R.id.tv_total_count);
            tvAccountDinPro1.setTypeface(Typeface.createFromAsset(AppContext
                    .getInstance().getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        }
        // Reset to VISIBLE first because holders are recycled. A holder last used as a section's
        // bottom row would otherwise keep a hidden divider.
        holder.getView(R.id.v_divider_bottom).setVisibility(View.VISIBLE);
        // Example: a 3-row section gives row 0 the top card background, row 1 plain white, and row
        // 2 the bottom background with no divider. A 1-row section gets the full card background
        // and no divider.
        int sectionSize = getItemCountForSection(section);
        if (sectionSize == 1) {
            holder.itemView.setBackgroundResource(R.drawable.common_card_bg);
            holder.getView(R.id.v_divider_bottom).setVisibility(View.INVISIBLE);
        } else if (relativePosition == 0) {
            holder.itemView.setBackgroundResource(R.drawable.common_card_top_bg);
        } else if (relativePosition == sectionSize - 1) {
            holder.itemView.setBackgroundResource(R.drawable.common_card_bottom_bg);
            holder.getView(R.id.v_divider_bottom).setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        // A final copy, so the anonymous listener captures this row's order.
        final SheQuOrderList.SheQuOrderSection.SheQuOrder finalSheQuOrder = sheQuOrder;
        holder.getView(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are checked again at click time. When both are true, send-delivery
                // wins over logistics.
                if (finalSheQuOrder.isSendDelivery()) {
                    startSendDelivery(CloudSheQuOrderListAdapter.this, finalSheQuOrder);
                } else if (finalSheQuOrder.isShowDelivery()) {
                    startLogisticInfo(CloudSheQuOrderListAdapter.this, finalSheQuOrder);
                }

            }
        });
    }

    /**
     * A static entry point that only delegates to the instance's private opener. The adapter
     * argument supplies the fragment used to launch the page.
     */
    public static void startSendDelivery(CloudSheQuOrderListAdapter cloudSheQuOrderListAdapter, SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder) {
        cloudSheQuOrderListAdapter.openSendDelivery(sheQuOrder);
    }

    private void openSendDelivery(SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder) {
        // The page receives the order id and TYPE 1. Request code 1002 routes the result back to
        // the fragment's onActivityResult.
        Map<String, Object> params = new HashMap<>();
        params.put("bundle_key_order_Id", sheQuOrder.getId());
        params.put("TYPE", 1);
        LsSimpleBackActivity.startPageForFragment(fragment, params, SimpleBackPage.CLOUDORDERSENDDELIVERY, 1002);
    }

    public static void startLogisticInfo(CloudSheQuOrderListAdapter cloudSheQuOrderListAdapter, SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder) {
        cloudSheQuOrderListAdapter.openLogisticInfo(sheQuOrder);
    }

    /**
     * Adds the order number to the same id and TYPE keys. The page is started on the fragment's
     * activity with no result expected.
     */
    private void openLogisticInfo(SheQuOrderList.SheQuOrderSection.SheQuOrder sheQuOrder) {
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", sheQuOrder.getOrderNo());
        params.put("bundle_key_order_Id", sheQuOrder.getId());
        params.put("TYPE", 1);
        // Nothing opens while getActivity() returns null.
        if (fragment.getActivity() != null) {
            LsSimpleBackActivity.startPage(fragment.getActivity(), params, SimpleBackPage.LOGISTICINFO);
        }
    }

    /**
     * Returns true only when the items list exists and is empty. A null items list counts as not
     * empty and returns false.
     */
    public boolean isSectionEmpty(int section) {
        return getData().get(section).getItems() != null && getData().get(section).getItems().isEmpty();
    }
}
