/*
 * A paged list screen for managing community-shop products. It loads pages from "shequ/product",
 * filtered by a status code and an optional name, and shows them through a SheQuProductListAdapter
 * whose row actions call back into this fragment. A status toggle posts to "shequ/product_status".
 * When that call succeeds with a data object, it posts two event-bus tags, and the fragment itself
 * subscribes to UPDATE_CLOUD_ORDER_INFO, so the list reloads from page 1. The fragment registers
 * with EventBus in initWidget and unregisters in onDestroyHook, so those two calls must stay
 * paired. The static forwarders let the anonymous HTTP callbacks reach the inherited dialog and
 * toast methods.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.product.SheQuProductList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.support.SheQuProductListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.itemdecoration.CommonMarginRlDivider;
import cn.dordator.shequadmin.widget.itemdecoration.CommonRecyclerViewBlockDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SheQuProductManageListFragment extends LsBaseListRecyclerViewFragment<SheQuProductList.SheQuProductBean> implements SheQuProductListAdapter.OnProductOperationHandleListener {

    /**
     * Status codes are sent unchanged as the "status" query value; STATUS_ALL is the fallback when
     * neither the Intent nor the arguments supply one.
     */
    public static final int STATUS_ALL = 0;
    public static final int STATUS_ON_SALE = 1;
    public static final int STATUS_OFF_SALE = 2;
    public static final int STATUS_PENDING = 5;
    /**
     * Both keys are looked up in the launching Intent's extras and again in the fragment
     * arguments.
     */
    public static final String BUNDLE_KEY_STATUS = "BUNDLE_KEY_STATUS";
    public static final String BUNDLE_KEY_PRODUCT_NAME = "BUNDLE_KEY_PRODUCT_NAME";
    /**
     * initData sets both fields, and every loadPage call reads them, so a change here takes effect
     * on the next page request.
     */
    public String productName;
    public int status;

    /**
     * Passes the raw response body to the inherited onRawDataReceived; parseEntity below is the
     * hook this class supplies for turning such text into a product list.
     */
    public static void onProductListLoaded(SheQuProductManageListFragment sheQuProductManageListFragment, String t) {
        sheQuProductManageListFragment.onRawDataReceived(t);
    }

    /**
     * Returns the dialog that showDialog creates; the caller here ignores it, and onFinish closes
     * it through dismissWaitDialog.
     */
    public static WaitDialog showWaitDialog(SheQuProductManageListFragment sheQuProductManageListFragment, String content) {
        return sheQuProductManageListFragment.showDialog(content);
    }

    public static void showServerMessage(SheQuProductManageListFragment sheQuProductManageListFragment, String msg) {
        sheQuProductManageListFragment.showToast(msg);
    }

    public static void showSubmitErrorToast(SheQuProductManageListFragment sheQuProductManageListFragment, String msg) {
        sheQuProductManageListFragment.showToast(msg);
    }

    public static void showSubmitFailedToast(SheQuProductManageListFragment sheQuProductManageListFragment, String msg) {
        sheQuProductManageListFragment.showToast(msg);
    }

    public static void dismissWaitDialog(SheQuProductManageListFragment sheQuProductManageListFragment) {
        sheQuProductManageListFragment.dismissDialog();
    }

    /**
     * Only the product id and shop id are sent, never a target status, so the server decides the
     * new state; the shop id is joined with "" to send it as a string.
     */
    private void updateProductStatus(final SheQuProductList.SheQuProductBean productBean, final int position) {
        requestPost("shequ/product_status", new HashMap<String, Object>() {
            {
                put("id", productBean.getId());
                put("shop_id", UserManager.getShopId() + "");
            }
        }, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int i, String strMsg) {
                super.onFailure(i, strMsg);
                // A transport failure shows a fixed message, the same one used for a parse error
                // below.
                SheQuProductManageListFragment.showSubmitFailedToast(SheQuProductManageListFragment.this, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish closes the wait dialog that onStart opened.
                SheQuProductManageListFragment.dismissWaitDialog(SheQuProductManageListFragment.this);
            }

            @Override
            public void onStart() {
                super.onStart();
                SheQuProductManageListFragment.showWaitDialog(SheQuProductManageListFragment.this, "\u63d0\u4ea4\u4e2d...");
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(content);
                    // Code 0 means success; any other code shows the response's data, converted
                    // with toString, as the toast text.
                    if (response.getCode() == 0) {
                        JSONObject jsonObject = ((JSONObject) response.getData());
                        if (jsonObject != null) {
                            // Both events are posted only when data is a non-null JSONObject; the
                            // second tag reaches acceptEventBus, which reloads page 1.
                            EventBus.getDefault().post(new AndroidBUSBean(0), "UPDATE_CLOUD_ORDER_COUNT");
                            EventBus.getDefault().post(new AndroidBUSBean(0), "UPDATE_CLOUD_ORDER_INFO");
                        }
                    } else {
                        SheQuProductManageListFragment.showServerMessage(SheQuProductManageListFragment.this, response.getData().toString());
                    }
                } catch (JSONException e) {
                    // A JSONException from parsing lands here and shows the same fixed message as
                    // a transport failure.
                    e.printStackTrace();
                    SheQuProductManageListFragment.showSubmitErrorToast(SheQuProductManageListFragment.this, "\u63d0\u4ea4\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
                }
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<SheQuProductList.SheQuProductBean> createAdapter() {
        // The adapter starts with an empty list and takes this fragment as its row-action
        // listener.
        return new SheQuProductListAdapter(recyclerView.getRecyclerView(), new ArrayList<SheQuProductList.SheQuProductBean>(), this);
    }

    @Override
    public void initData() {
        super.initData();
        // Intent extras are read first, and non-null arguments then replace both values; for
        // example, arguments that lack the name key set productName to null and status to
        // STATUS_ALL, even if the Intent carried values.
        Intent intent = getActivityIntent();
        productName = intent.getStringExtra(BUNDLE_KEY_PRODUCT_NAME);
        status = intent.getIntExtra(BUNDLE_KEY_STATUS, STATUS_ALL);
        Bundle bundle = getArguments();
        if (bundle != null) {
            productName = bundle.getString(BUNDLE_KEY_PRODUCT_NAME);
            status = bundle.getInt(BUNDLE_KEY_STATUS, STATUS_ALL);
        }
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewBlockDivider(activity));
        // The 15 dp side margin is converted to pixels for the current screen density.
        recyclerView.getRecyclerView().addItemDecoration(new CommonMarginRlDivider(DensityUtils.dip2px(activity, 15)));
    }

    @Override
    public void loadPage(int pageIndex) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The page number is sent as a string, while status goes in as an int.
        params.put("page", pageIndex + "");
        params.put("shop_id", UserManager.getShopId() + "");
        params.put("status", status);
        // The name filter is added only when productName is neither null nor empty, so a blank
        // search lists all names.
        if (!TextUtils.isEmpty(productName)) {
            params.put("name", productName);
        }
        requestGet("shequ/product", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int i, String strMsg) {
                super.onFailure(i, strMsg);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Only a successful response is handed on for parsing; onFailure adds nothing
                // beyond the base callback.
                SheQuProductManageListFragment.onProductListLoaded(SheQuProductManageListFragment.this, content);
            }
        });
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Unregisters the subscription made in initWidget; without this the bus would keep
        // delivering reload events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEdit(int id) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The edit and detail pages read the same keys; the two differ in MODE (3 here, 999 in
        // onEntityClick) and in the target page.
        params.put("SHOPID", UserManager.getShopId() + "");
        params.put("ID", id);
        params.put("EDITMODE", false);
        params.put("ISCANUPDATE", true);// 可以编辑
        params.put("MODE", 3);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUD_SHEQU_PRODUCT_EDIT);
    }

    @Override
    public ListEntityImpl<SheQuProductList.SheQuProductBean> parseEntity(String content) throws HttpResponseResultException {
        // Fills a fresh SheQuProductList from the response text; a failure surfaces as
        // HttpResponseResultException.
        SheQuProductList sheQuProductList = new SheQuProductList();
        return Parser.fillFromString(sheQuProductList, content);
    }

    /**
     * The tag matches the second event posted after a successful status change.
     */
    @Subscriber(tag = "UPDATE_CLOUD_ORDER_INFO")
    public void acceptEventBus(AndroidBUSBean busBean) {
        // Reloads from page 1 rather than the current page, so the list rebuilds from the top.
        loadPage(1);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStatusChange(SheQuProductList.SheQuProductBean item, int position) {
        updateProductStatus(item, position);
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A pull-to-refresh also posts UPDATE_CLOUD_ORDER_COUNT; this tag is not the one
        // acceptEventBus listens to, so it does not trigger a second reload here.
        EventBus.getDefault().post(new AndroidBUSBean(0), "UPDATE_CLOUD_ORDER_COUNT");
    }

    @Override
    public void onOrder(final int productId) {
        // The double-brace map is an anonymous HashMap subclass; productId must be final so the
        // initializer block can capture it.
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                put("BUNDLE_KEY_PRODUCT_ID", productId);
            }
        };
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUD_ORDER_SHEQU_LIST);
    }

    @Override
    public void onEntityClick(View v, SheQuProductList.SheQuProductBean item, int position) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("SHOPID", UserManager.getShopId() + "");
        params.put("ID", item.getId());
        params.put("EDITMODE", false);
        params.put("ISCANUPDATE", true);// 可以编辑
        params.put("MODE", 999);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDNEWFOODDETAIL);
    }

    @Override
    public void onHistory(final int productId) {
        HashMap<String, Object> params = new HashMap<String, Object>() {
            {
                // The history page receives the same single product-id key as the order page.
                put("BUNDLE_KEY_PRODUCT_ID", productId);
            }
        };
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUD_SHEQU_PRODUCT_OPERATION_HISTORY);
    }
}
