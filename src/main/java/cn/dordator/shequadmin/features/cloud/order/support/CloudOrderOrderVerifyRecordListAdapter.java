/*
 * Shows verification records grouped by section: each section's items are bound as child rows and
 * the section summary is bound as a footer below them, with no headers. Child rows pick card
 * backgrounds by their place in the section so each section reads as one card. The date, amount,
 * count and verify-code texts use a bold font loaded from the app's assets.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.verify.OrderVerifyRecordNewList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;

import java.util.List;

public class CloudOrderOrderVerifyRecordListAdapter extends
        LsBaseSectionedRecyclerViewAdapter<OrderVerifyRecordNewList.OrderVerifyRecordSection> {

    public CloudOrderOrderVerifyRecordListAdapter(RecyclerView rcv,
                                                  List<OrderVerifyRecordNewList.OrderVerifyRecordSection> sections) {
        super(rcv, sections);
    }


    /**
     * The footer uses the layout named as a header.
     */
    @Override
    public int getFooterLayoutId(int viewType) {
        return R.layout.item_cloud_order_verify_record_header;
    }

    /**
     * No section has a header, so the header layout id and binder are left empty.
     */
    @Override
    public int getHeaderLayoutId(int viewType) {
        return 0;
    }

    @Override
    public void bindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int viewType) {
    }

    @Override
    public boolean hasHeader(int section) {
        return false;
    }

    @Override
    public void bindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, int section,
                                        int viewType) {
        // A null section skips all footer binding.
        OrderVerifyRecordNewList.OrderVerifyRecordSection orderVerifyRecordSection = data.get(section);
        if (orderVerifyRecordSection != null) {
            holder.setText(R.id.tv_date, orderVerifyRecordSection.getTime());
            holder.setText(R.id.tv_money, String.format("核销金额 %s", orderVerifyRecordSection.getTotalPrice()));
            // %d requires getOrderAmount to return an integral type, or String.format throws while
            // binding.
            holder.setText(R.id.tv_count, String.format("核销数量 %d", orderVerifyRecordSection.getOrderAmount()));
            // The font is loaded from the assets on every bind, once for each of the three views.
            TextView textView = (TextView) holder.getView(R.id.tv_date);
            textView.setTypeface(Typeface.createFromAsset(AppContext.getInstance()
                    .getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
            TextView textView1 = (TextView) holder.getView(R.id.tv_money);
            textView1.setTypeface(Typeface.createFromAsset(AppContext.getInstance()
                    .getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
            TextView textView2 = (TextView) holder.getView(R.id.tv_count);
            textView2.setTypeface(Typeface.createFromAsset(AppContext.getInstance()
                    .getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        }
    }

    @Override
    public boolean hasFooter(int section) {
        return true;
    }

    @Override
    public int getChildLayoutId(int viewType) {
        return R.layout.item_cloud_order_verify_record;
    }

    @Override
    public void bindChildViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int itemPosition,
                                       int viewType) {

        // getItems() must return a non-null list, and itemPosition indexes into that section's
        // items.
        OrderVerifyRecordNewList.OrderVerifyRecordSection.OrderVerifyBean orderVerifyBean = data.get(section)
                .getItems().get(itemPosition);
        holder.setText(R.id.tv_no, String.format("订单号：%s", orderVerifyBean.getNumber()));
        holder.setText(R.id.tv_name, orderVerifyBean.getName());
        holder.setText(R.id.tv_sku, String.format("规格属性:%s", orderVerifyBean.getSkuName()));
        // The SKU line is hidden when the SKU name is null or empty, so an item without one shows
        // no bare label.
        holder.getView(R.id.tv_sku).setVisibility(TextUtils.isEmpty(orderVerifyBean.getSkuName()) ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_code, orderVerifyBean.getVerifyCode());//核销码，特殊处理
        TextView textView = (TextView) holder.getView(R.id.tv_code);
            textView.setTypeface(Typeface.createFromAsset(AppContext.getInstance()
                    .getAssets(), String.format("fonts/%s", "DINPro-Bold.ttf")));
        holder.setText(R.id.tv_date, String.format("验证时间：%s", orderVerifyBean.getVerifyAt()));

        //针对分组显示
        holder.getView(R.id.v_divider).setVisibility(View.VISIBLE);
        // The divider was reset to visible above because holders are reused; only the single and
        // last cases hide it again. Example: a section of three items gives top, white and bottom
        // backgrounds, with the divider hidden on the third.
        int childCount = getItemCountForSection(section);
        if (childCount == 1) {//只有一个
            holder.itemView.setBackgroundResource(R.drawable.common_card_bg);
            holder.getView(R.id.v_divider).setVisibility(View.INVISIBLE);
        } else if (itemPosition == 0) {//多个，第一个
            holder.itemView.setBackgroundResource(R.drawable.common_card_top_bg);
        } else if (itemPosition == childCount - 1) {//多个，最后一个
            holder.itemView.setBackgroundResource(R.drawable.common_card_bottom_bg);
            holder.getView(R.id.v_divider).setVisibility(View.INVISIBLE);
        } else {//中间
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }
}
