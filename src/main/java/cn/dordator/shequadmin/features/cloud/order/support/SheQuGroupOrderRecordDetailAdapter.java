/*
 * Shows a sectioned detail view of a group-buy order record, where each section is a titled block
 * of label/value lines. Every section gets both extra rows: the footer callback writes the section
 * title, while the header callback binds nothing, so that row only shows its layout's static
 * content. Each child row puts an item's title on the left and its value on the right, coloured by
 * the item's own text colour string.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupOrderRecordDetail;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleSpaceBetweenTwoStringTextView;

import java.util.List;

public class SheQuGroupOrderRecordDetailAdapter extends LsBaseSectionedRecyclerViewAdapter<SheQuGroupOrderRecordDetail.Info> {
    public SheQuGroupOrderRecordDetailAdapter(RecyclerView recyclerView, List<SheQuGroupOrderRecordDetail.Info> data) {
        super(recyclerView, data);
    }

    @Override
    public int getChildLayoutId(int position) {
        return R.layout.item_cloud_shequ_group_order_record_details;
    }

    @Override
    public int getHeaderLayoutId(int viewType) {
        return R.layout.item_cloud_shequ_group_order_common_footer;
    }

    /**
     * Left empty: the row is still inflated for every section, because hasHeader returns true, but
     * no section data reaches it.
     */
    @Override
    public void bindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int headerPos) {
    }

    @Override
    public int getFooterLayoutId(int viewType) {
        return R.layout.item_cloud_shequ_group_order_common_header;
    }

    @Override
    public void bindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int footerPos) {
        // The section title is taken straight from the section's bean, which must be non-null.
        holder.setText(R.id.tv_title, data.get(section).getTitle());
    }


    @Override
    public void bindChildViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int relativePos, int absPos) {
        // relativePos indexes the section's item list directly, with no null checks on the section
        // or its items.
        SheQuGroupOrderRecordDetail.Info.ListBean listBean = data.get(section).getItems().get(relativePos);

        SimpleSpaceBetweenTwoStringTextView tv_info = (SimpleSpaceBetweenTwoStringTextView) holder.getView(R.id.tv_info);
        tv_info.setLeftFontText(listBean.getTitle());
        tv_info.setRightText(listBean.getValue());
        // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a set of colour names;
        // any other string throws IllegalArgumentException while the row is bound.
        int color = Color.parseColor(listBean.getTextColor());
        tv_info.setRightFontColor(color);
    }

    /**
     * Returning true for every section adds one header row and one footer row around each
     * section's items.
     */
    @Override
    public boolean hasHeader(int section) {
        return true;
    }

    @Override
    public boolean hasFooter(int section) {
        return true;
    }
}
