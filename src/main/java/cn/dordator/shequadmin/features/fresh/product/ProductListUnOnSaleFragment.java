/*
 * Shows the products of the not-yet-on-shelf tab and adds a batch mode to the parent list. An
 * EventBus event turns row selection on or off, and a bottom bar offers select-all and a submit
 * that puts every selected product on shelf in one request. After each selection change or
 * refresh, the header checkbox icon is recomputed by comparing the number of selected ids with the
 * number of loaded items. A successful batch submit scrolls to the top and reloads the list
 * instead of removing rows locally. Paging, row actions and count posting come from
 * ProductListFragment.
 */
package cn.dordator.shequadmin.features.fresh.product;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.fresh.ProductList;
import cn.dordator.shequadmin.features.fresh.product.support.ProductListAdapter;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.Subscriber;

/**
 * 未上架商品列表
 *
 */
public class ProductListUnOnSaleFragment extends ProductListFragment {

    /**
     * Bottom bar holding select-all and submit; it is visible only while select mode is on.
     */
    @BindView(id = R.id.ll_bottom)
    public LinearLayout mLlBottom;
    @BindView(id = R.id.cb_supplier)
    public ImageView mCbSupplier;
    /**
     * click = true sends taps on this view and the submit button to onClick.
     */
    @BindView(id = R.id.ll_selected_all, click = true)
    public LinearLayout mLlSelectedAll;
    @BindView(id = R.id.btn_submit, click = true)
    public Button mBtnSubmit;

    @Override
    public LsBaseRecyclerViewAdapter<ProductList.Product> createAdapter() {
        // The casts to ProductListAdapter throughout this class rely on this adapter type.
        return (ProductListAdapter) super.createAdapter();
    }

    /**
     * Swaps between the pressed and normal checkbox images and returns the same flag it was given.
     */
    private boolean setCheckBoxState(boolean isChecked, ImageView checkBox) {
        if (isChecked) {
            checkBox.setImageResource(R.drawable.icon_checkbox_press);
        } else {
            checkBox.setImageResource(R.drawable.icon_checkbox_normal);
        }
        return isChecked;
    }

    /**
     * The boolean attribute "edited" switches select mode. Turning it on clears any earlier
     * selection, unchecks the header box and shows the bottom bar; turning it off hides the bar. A
     * bean without attributes is ignored.
     */
    @Subscriber(tag = "cn.dordator.sehqu.edit.productlist")
    private void editProductList(EventBusCommonBean bean) {
        if (bean.getAttributes() != null) {
            ((ProductListAdapter) adapter).setSelectMode((Boolean) bean.getAttributes().get("edited"));
            if ((Boolean) bean.getAttributes().get("edited")) {
                ((ProductListAdapter) adapter).clearSelection();
                setCheckBoxState(false, mCbSupplier);
                mLlBottom.setVisibility(View.VISIBLE);
            } else {
                mLlBottom.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fresh_un_on_sale_product_list;
    }

    /**
     * Joins the selected ids with commas, so ids 12, 7 and 30 become "12,7,30". The first id is
     * written alone because productIds is still empty at that point, and a single id is sent
     * without any comma.
     */
    private void submitOnShelf() {
        String productIds = "";
        for (Integer pid : ((ProductListAdapter) adapter).getSelectedIds()) {
            if (StringUtils.isEmpty(productIds)) {
                productIds = pid.toString();
            } else {
                productIds = String.format("%s,%s", productIds, pid.toString());
            }
        }
        // With nothing selected, only a hint toast is shown and no request is sent.
        if (StringUtils.isEmpty(productIds)) {
            showToast("请选择要上架的商品");
            return;
        }
        final Map<String, Object> params = new HashMap<String, Object>();
        // The whole comma list goes under product_id, the same key the single-product toggle uses
        // for one id.
        params.put("product_id", productIds);
        params.put("action", "on");
        requestPost("sxg/manage/product/onoff", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                showSubmitError(ProductListUnOnSaleFragment.this, strMsg);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onFinish() {
                showSubmitLoading(ProductListUnOnSaleFragment.this);
                super.onFinish();
            }

            @Override
            public void onPreStart() {
                hideSubmitDialog(ProductListUnOnSaleFragment.this);
                super.onPreStart();
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    CommonHttpPostResponse data = Parser.parseResponse(arg0);
                    if (data.getCode() == 0) {
                        // Reloads the list from the server instead of removing rows locally, after
                        // first scrolling back to the top.
                        getSubmitRecyclerView(ProductListUnOnSaleFragment.this).getRecyclerView().smoothScrollToPosition(0);
                        getRefreshRecyclerView(ProductListUnOnSaleFragment.this).refresh();
                        showSubmitSuccess(ProductListUnOnSaleFragment.this, "数据提交成功");
                    } else {
                        showSubmitFailure(ProductListUnOnSaleFragment.this, "数据提交失败，请稍后重试");
                    }
                } catch (JSONException e) {
                    showSubmitParseError(ProductListUnOnSaleFragment.this, "数据提交失败，请稍后重试");
                    e.printStackTrace();
                }
                super.onSuccess(arg0);
            }
        });
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshing) {
        // A refresh that starts on page 1 clears the selection and redraws the rows first. In both
        // branches the header box is checked only when the selected count equals the item count: 3
        // of 5 leaves it unchecked, and 5 of 5 checks it.
        if (isRefreshing && currentPage == 1) {
            deselectAllItems();
            adapter.notifyDataSetChanged();
            setCheckBoxState(((ProductListAdapter) adapter).getSelectedIds().size() == adapter.getItems().size(), mCbSupplier);
        } else {
            setCheckBoxState(((ProductListAdapter) adapter).getSelectedIds().size() == adapter.getItems().size(), mCbSupplier);
        }
        super.onRefreshStateChanged(isRefreshing);
    }

    @Override
    public void onSupplierChecked(ProductList.Product entity, int position, boolean selected) {
        // Runs on each row selection change; only the header box needs updating here.
        setCheckBoxState(((ProductListAdapter) adapter).getSelectedIds().size() == adapter.getItems().size(), mCbSupplier);
    }

    //全选
    private void selectAllItems() {
        ((ProductListAdapter) adapter).getSelectedIds().clear();
        // Because the ids were cleared just above, the loop leaves exactly the ids of the loaded
        // items selected.
        for (ProductList.Product product : adapter.getItems()) {
            ((ProductListAdapter) adapter).getSelectedIds().add(product.getId());
        }
    }

    //全不选
    private void deselectAllItems() {
        ((ProductListAdapter) adapter).clearSelection();
    }

    /**
     * Shows the upload dialog before the batch request; showSubmitLoading dismisses it in
     * onFinish.
     */
    public static WaitDialog hideSubmitDialog(ProductListUnOnSaleFragment fragment) {
        return fragment.showUploadDialog();
    }

    /**
     * This and getRefreshRecyclerView both return the same recyclerView field.
     */
    public static RefreshRecyclerView getSubmitRecyclerView(ProductListUnOnSaleFragment fragment) {
        return fragment.recyclerView;
    }

    public static RefreshRecyclerView getRefreshRecyclerView(ProductListUnOnSaleFragment fragment) {
        return fragment.recyclerView;
    }

    public static void showSubmitSuccess(ProductListUnOnSaleFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void showSubmitFailure(ProductListUnOnSaleFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void showSubmitParseError(ProductListUnOnSaleFragment fragment, String message) {
        fragment.showToast(message);
    }

    public static void showSubmitLoading(ProductListUnOnSaleFragment fragment) {
        fragment.dismissDialog();
    }

    public static void showSubmitError(ProductListUnOnSaleFragment fragment, String message) {
        fragment.showToast(message);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mLlSelectedAll.getId()) {
            // Select-all toggles: any gap in the selection selects everything, and a full
            // selection clears it. The rows and the header box are then redrawn.
            if (((ProductListAdapter) adapter).getSelectedIds().size() != adapter.getItems().size()) {
                selectAllItems();
            } else {
                deselectAllItems();
            }
            adapter.notifyDataSetChanged();
            setCheckBoxState(((ProductListAdapter) adapter).getSelectedIds().size() == adapter.getItems().size(),
                    mCbSupplier);
        } else if (id == mBtnSubmit.getId()) {
            submitOnShelf();
        }
        // super.onClick still runs for every tap, including the two handled above.
        super.onClick(v);
    }
}
