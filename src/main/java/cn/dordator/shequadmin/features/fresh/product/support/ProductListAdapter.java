/*
 * Binds fresh-product rows into a recycler list and routes taps on each row's controls to one
 * registered listener. bindItem tags the un-sale, on-sale, over and checkbox views with the row's
 * product and position and makes this adapter their click handler. onClick reads those tags back
 * and calls OnItemOperationClickListener. Checked products are kept in selectedIds by product id
 * rather than position, so a check survives when rows are rebound. The checkbox is shown only
 * while selectMode is on, and a status of 1 is drawn as on sale.
 */
package cn.dordator.shequadmin.features.fresh.product.support;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.fresh.ProductList;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.widget.LsBaseRecyclerAdapterHolder;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.kymjs.kjframe.utils.StringUtils;

public class ProductListAdapter extends
        LsBaseRecyclerViewAdapter<ProductList.Product> implements View.OnClickListener {
    /**
     * Ids of checked products. onClick toggles them and bindItem reads them to draw each checkbox,
     * so a recycled row shows the right state for its product. The field is public and
     * getSelectedIds returns this same set, so callers see live changes and their edits affect the
     * list.
     */
    public Set<Integer> selectedIds = new HashSet<>();

    public boolean selectMode = false;

    public ProductListAdapter(RecyclerView recyclerView, Collection<ProductList.Product> datas) {
        super(recyclerView, datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_fresh_product;
    }

    /**
     * Rebinds every row because checkbox visibility is applied only in bindItem; setting the flag
     * alone would leave rows already on screen unchanged. The selection is kept, so call
     * clearSelection separately to reset it.
     */
    public void setSelectMode(boolean on) {
        this.selectMode = on;
        this.notifyDataSetChanged();
    }

    /**
     * Each callback gets the product tagged on the tapped view and its bound position, or 0 when
     * no position tag was set.
     */
    public interface OnItemOperationClickListener {
        void onUnSale(ProductList.Product entity, int position);
        void onOnSale(ProductList.Product entity, int position);
        void onOver(ProductList.Product entity, int position);
        void onSupplierChecked(ProductList.Product entity, int position,
                               boolean isChecked);
    }

    public OnItemOperationClickListener operationListener;

    public void setOperationListener(OnItemOperationClickListener itemOperationClickListener) {
        this.operationListener = itemOperationClickListener;
    }

    @Override
    public void onClick(View v) {
        // Every case needs a listener and a Product tag, otherwise the tap does nothing; for the
        // checkbox this means the selection is not toggled when no listener is registered.
        switch (v.getId()) {
            case R.id.btn_un_sale:
                if (operationListener != null && v.getTag() != null
                        && v.getTag() instanceof ProductList.Product) {
                    operationListener.onUnSale(
                            (ProductList.Product) v.getTag(),
                            v.getTag(R.id.position) == null ? 0 : (Integer) v.getTag(R.id.position));
                }
                break;
            case R.id.btn_on_sale:
                if (operationListener != null && v.getTag() != null
                        && v.getTag() instanceof ProductList.Product) {
                    operationListener.onOnSale(
                            (ProductList.Product) v.getTag(),
                            v.getTag(R.id.position) == null ? 0 : (Integer) v.getTag(R.id.position));
                }
                break;
            case R.id.btn_over:
                if (operationListener != null && v.getTag() != null
                        && v.getTag() instanceof ProductList.Product) {
                    operationListener.onOver(
                            (ProductList.Product) v.getTag(),
                            v.getTag(R.id.position) == null ? 0 : (Integer) v.getTag(R.id.position));
                }
                break;
            case R.id.cb_supplier:
                if (operationListener != null && v.getTag() != null
                        && v.getTag() instanceof ProductList.Product) {
                    ProductList.Product product = (ProductList.Product) v.getTag();

                    // Toggle: an id already present is removed, otherwise it is added. The
                    // resulting membership drives both the checkbox image and the isChecked value
                    // passed on.
                    if (selectedIds.contains(product.getId())) {
                        selectedIds.remove(product.getId());
                    } else {
                        selectedIds.add(product.getId());
                    }

                    // Redraws only the tapped checkbox in place instead of rebinding the whole
                    // row.
                    updateCheckImage(selectedIds.contains(product.getId()), (ImageView) v);

                    operationListener.onSupplierChecked(
                            product,
                            v.getTag(R.id.position) == null ? 0 : (Integer) v.getTag(R.id.position),
                            selectedIds.contains(product.getId()));
                }
                break;
        }
    }

    /**
     * Returns the given flag unchanged, so callers can use the call inline as a value.
     */
    public boolean updateCheckImage(boolean checked, ImageView view) {
        if (checked == true) {
            view.setImageResource(R.drawable.icon_checkbox_press);
        } else {
            view.setImageResource(R.drawable.icon_checkbox_normal);
        }
        return checked;
    }

    /**
     * Only empties the set and does not redraw. Checkboxes on screen keep their checked image
     * until the rows are bound again, for example through setSelectMode.
     */
    public void clearSelection() {
        this.selectedIds.clear();
    }

    @Override
    public void bindItem(LsBaseRecyclerAdapterHolder holder,
                        ProductList.Product item, int position, boolean isScrolling) {
        holder.setText(R.id.tv_time, String.format("有效期：%s", item.getValidateInfo()));
        holder.setImageUrl(
                R.id.iv_fresh_item,
                URLs.buildDefaultThumbnailUrl(item.getImage(), new float[]{80, 80}, 90, 1));
        holder.setText(R.id.tv_product_title, item.getName());
        holder.setText(R.id.tv_price1, StringUtils.formatMoney(item.getMemberPrice()));
        holder.setText(R.id.tv_price2, StringUtils.formatMoney(item.getMarketPrice()));
        TextView tvPrice2 = (TextView) holder.getView(R.id.tv_price2);
        // Strikes through the market price so it reads as the crossed-out price beside the member
        // price.
        tvPrice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Status 1 shows only un-sale, and any other status shows only on-sale, so exactly one of
        // the two buttons is visible.
        holder.getView(R.id.btn_un_sale).setVisibility(
                item.getStatus() == 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.btn_on_sale).setVisibility(
                item.getStatus() != 1 ? View.VISIBLE : View.GONE);
        holder.getView(R.id.iv_status).setBackgroundResource(item.getStatus() == 1 ? R.drawable.good_on : R.drawable.good_off);
        holder.getView(R.id.btn_over).setVisibility(
                item.isOver() ? View.VISIBLE : View.GONE);
        // This adapter handles clicks for all four controls. onClick relies on the tags set below,
        // so each control registered here also needs a Product tag.
        holder.getView(R.id.btn_un_sale).setOnClickListener(this);
        holder.getView(R.id.btn_on_sale).setOnClickListener(this);
        holder.getView(R.id.btn_over).setOnClickListener(this);
        holder.getView(R.id.cb_supplier).setOnClickListener(this);
        // Tags are set again on every bind because recycled views would otherwise still carry the
        // previous row's product and position.
        holder.getView(R.id.btn_un_sale).setTag(item);
        holder.getView(R.id.btn_on_sale).setTag(item);
        holder.getView(R.id.btn_over).setTag(item);
        holder.getView(R.id.cb_supplier).setTag(item);
        holder.getView(R.id.btn_un_sale).setTag(R.id.position, position);
        holder.getView(R.id.btn_on_sale).setTag(R.id.position, position);
        holder.getView(R.id.btn_over).setTag(R.id.position, position);
        holder.getView(R.id.cb_supplier).setTag(R.id.position, position);
        holder.getView(R.id.iv_stockout_warning).setVisibility(item.isStockWarn() ? View.VISIBLE : View.GONE);
        // Leaving select mode hides the checkbox but keeps selectedIds, so checks reappear when
        // the mode is turned back on.
        if (selectMode) {
            holder.getView(R.id.cb_supplier).setVisibility(View.VISIBLE);
            updateCheckImage(selectedIds.contains(item.getId()),
                    (ImageView) holder.getView(R.id.cb_supplier));
        } else {
            holder.getView(R.id.cb_supplier).setVisibility(View.GONE);
        }
    }

    public Set<Integer> getSelectedIds() {
        return selectedIds;
    }

}
