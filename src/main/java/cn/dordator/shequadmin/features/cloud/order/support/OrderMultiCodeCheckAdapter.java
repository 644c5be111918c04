/*
 * Shows order voucher codes grouped into sections, one per product, and lets the user tick codes
 * one at a time or a whole section at once. Each section has three kinds of row: the product's
 * name, price, quantity and SKU; the codes themselves; and a row with the selected count, a
 * select-all checkbox and an expand control. A section with three or more codes shows only its
 * first two until it is expanded. Each section's allSelected flag doubles as that expanded state.
 * Every selection change fires the listener, then rebinds the whole list so counts and checkboxes
 * stay in step.
 */
package cn.dordator.shequadmin.features.cloud.order.support;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.order.MultiCodeList;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;

import java.util.List;

public class OrderMultiCodeCheckAdapter extends LsBaseSectionedRecyclerViewAdapter<MultiCodeList.MultiCodeSection> {

    /**
     * Notified after every checkbox change, whether on a single code or on a whole section; left
     * null, changes are simply not reported.
     */
    public OnSelectStatusChangeListener selectStatusListener;

    public OrderMultiCodeCheckAdapter(RecyclerView view, List<MultiCodeList.MultiCodeSection> listData, OnSelectStatusChangeListener listener) {
        super(view, listData);
        this.selectStatusListener = listener;
    }

    @Override
    public int getChildLayoutId(int position) {
        return R.layout.item_verify_code;
    }

    @Override
    public void bindChildViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int relativePos, int absPos) {
        MultiCodeList.MultiCodeSection codeSection = data.get(section);
        if (codeSection != null) {
            List<MultiCodeList.MultiCodeSection.MultiCodeBean> items = codeSection.getItems();
            if (items != null) {
                // relativePos indexes the section's items directly; while a section is collapsed,
                // getSectionChildCount caps it at 2, so only items 0 and 1 are bound.
                MultiCodeList.MultiCodeSection.MultiCodeBean item = items.get(relativePos);

                holder.setText(R.id.tv_code, item.getFormat());
                ((CheckBox) holder.getView(R.id.cb_select)).setChecked(item.isSelected());
                holder.getView(R.id.cb_select).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag on the bean captured at bind time. The listener fires
                        // before notifyDataSetChanged, which rebinds this section's count row so
                        // its number and checkbox match.
                        item.setSelected(!item.isSelected());
                        notifyListenerChanged(OrderMultiCodeCheckAdapter.this);

                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getHeaderLayoutId(int viewType) {
        return R.layout.item_verify_code_footer;
    }

    @Override
    public void bindHeaderViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int headerPos) {
        final MultiCodeList.MultiCodeSection c = this.data.get(section);
        if (c != null) {
            final int codeCount = c.getCodeCount();
            final int selectedCount = c.getSelectedCount();

            // The expand row shows only when there are more than 2 codes, the section is not yet
            // expanded and not every code is selected. For example, 5 codes with 1 selected show
            // it, but 5 codes with all 5 selected hide it.
            holder.getView(R.id.group_expand).setVisibility(codeCount > 2 && !c.isAllSelected() && codeCount != selectedCount ? View.VISIBLE : View.GONE);

            // The label counts the codes hidden beyond the first two, so 5 codes give 查看其他3份券码;
            // when the row is hidden the text is cleared.
            holder.setText(R.id.tv_more, holder.getView(R.id.group_expand).getVisibility() == View.VISIBLE ? String.format("查看其他%d份券码", codeCount - 2) : "");

            holder.setText(R.id.tv_count, String.format("已选%d份", selectedCount));
            ((CheckBox) holder.getView(R.id.cb_select)).setChecked(codeCount > 0 && codeCount == selectedCount);

            holder.getView(R.id.cb_select).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A section with no codes ignores the click and leaves its checkbox unchecked.
                    if (codeCount <= 0) {
                        return;
                    }
                    // The counts were captured at bind time; notifyDataSetChanged rebinds and
                    // refreshes them. If all codes are selected, a click clears them all;
                    // otherwise, for example with 2 of 5 selected, it selects all 5.
                    boolean currentChecked = codeCount == selectedCount;
                    List<MultiCodeList.MultiCodeSection.MultiCodeBean> items = c.getItems();
                    for (int i = 0; i < items.size(); i++) {
                        MultiCodeList.MultiCodeSection.MultiCodeBean item = items.get(i);
                        item.setSelected(!currentChecked);
                    }

                    // Setting allSelected also expands the section through getSectionChildCount,
                    // so after this click every code row is listed.
                    c.setAllSelected(true);
                    notifyListenerChanged(OrderMultiCodeCheckAdapter.this);

                    notifyDataSetChanged();
                }
            });

            // Shared by the "more" text and the expand checkbox. It only expands the section:
            // selection is unchanged and the listener is not called.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    c.setAllSelected(true);
                    notifyDataSetChanged();
                }
            };
            holder.getView(R.id.tv_more).setOnClickListener(listener);
            holder.getView(R.id.cb_expand).setOnClickListener(listener);
        }
    }

    @Override
    public int getFooterLayoutId(int viewType) {
        return R.layout.item_verify_code_header;
    }

    @Override
    public void bindFooterViewHolder(LsBaseRecyclerAdapterHolder holder, int section, int footerPos) {
        MultiCodeList.MultiCodeSection sectionBean = data.get(section);
        if (sectionBean != null) {
            MultiCodeList.MultiCodeSection.ProductBean bean = sectionBean.getProduct();
            if (bean != null) {
                holder.setText(R.id.tv_name, bean.getName());
                holder.setText(R.id.tv_price, bean.getPrice());
                holder.setText(R.id.tv_count, String.format("数量: %d件", bean.getAmount()));
                holder.setText(R.id.tv_sku, bean.getSku());
                // The SKU line is hidden when the SKU is empty; setting both states resets
                // recycled rows.
                holder.getView(R.id.tv_sku).setVisibility(TextUtils.isEmpty(bean.getSku()) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A section that is not expanded and has 3 or more items reports 2 rows; every other section
     * uses the base count.
     */
    @Override
    public int getSectionChildCount(int position) {

        // 未展开且券码不少于3个时只显示前2个
        MultiCodeList.MultiCodeSection scction = data.get(position);
        if (!scction.isAllSelected() && scction.getItems().size() >= 3) {
            return 2;
        }

        return super.getSectionChildCount(position);
    }

    @Override
    public boolean hasHeader(int section) {
        return true;
    }

    @Override
    public boolean hasFooter(int section) {
        return true;
    }

    /**
     * A static entry point that the click handlers call to reach the instance's null-checked
     * dispatch.
     */
    public static void notifyListenerChanged(OrderMultiCodeCheckAdapter orderMultiCodeCheckAdapter) {
        orderMultiCodeCheckAdapter.dispatchSelectChanged();
    }

    private void dispatchSelectChanged() {
        if (this.selectStatusListener != null) this.selectStatusListener.onSelectStatusChanged();
    }

    /**
     * Implemented by the screen that owns this adapter; the callback carries no data, so the
     * receiver reads the selection from the beans.
     */
    public interface OnSelectStatusChangeListener {
        void onSelectStatusChanged();
    }
}
