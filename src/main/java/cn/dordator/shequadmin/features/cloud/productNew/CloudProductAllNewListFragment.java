/*
 * Paged product list with a filter popup. initData builds query parameters from the positive
 * intent extras and resolves shopId. loadPage adds page, shop_id and type to the shared
 * queryParams map and subscribes the Retrofit call. fetchData parses the response and saves the
 * filter menu for the next time the popup opens. onFilter replaces the map and reloads page 1, and
 * a row click opens a detail page whose mode depends on the product type.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.bean.CloudProductNewList;
import cn.dordator.shequadmin.features.cloud.productNew.service.ProductService;
import cn.dordator.shequadmin.features.cloud.productNew.support.ProductAllListNewAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class CloudProductAllNewListFragment extends
        LsBaseListRecyclerViewFragment<CloudProductNewList.CloudProduct>
        implements FilterMenuPopupWindow.FilterMenuListener {
    /**
     * Only TYPE_NEW_PRODUCT is compared in the shown code; the type value itself is sent as the
     * "type" query parameter whenever it is positive.
     */
    public static final int TYPE_ALL = 0, TYPE_PENDING = 1, TYPE_ONLINE = 2, TYPE_OFFLINE = 3, TYPE_PAUSED = 4, TYPE_CLOSED = 5, TYPE_NEW_PRODUCT = 6;
    public static final int PAGE_SIZE = 100;
    /**
     * The detail-page keys match those read by the older product adapter, so both list screens
     * launch the detail pages with the same argument names.
     */
    public static final String EDIT_OK_REFRESH = "EDITOKREFRESH", KEY_MODE = "MODE", KEY_SHOP_ID = "SHOPID", KEY_ID = "ID", KEY_EDIT_MODE = "EDITMODE", KEY_IS_CAN_UPDATE = "ISCANUPDATE", BUNDLE_KEY_TYPE = "bundle_key_type", BUNDLE_KEY_STATUS = "bundle_key_status", BUNDLE_KEY_QUDAO = "bundle_key_qudao";
    public String shopId;
    public int type;
    /**
     * One map shared by initData, loadPage and onFilter. It stays null until one of them needs it,
     * which is why each of them checks for null first.
     */
    public HashMap<String, String> queryParams;
    public List<FilterMenuItem> filterMenuItems;


    public static FragmentActivity getHostActivity(CloudProductAllNewListFragment ctx) {
        return ctx.activity;
    }

    /**
     * Each extra defaults to -1 and is added only when positive, so 0 also means no filter. For
     * example, type 2 with no status extra yields only "type" = "2".
     */
    @Override
    public void initData() {
        super.initData();
        type = getActivityIntent().getIntExtra(BUNDLE_KEY_TYPE, -1);
        if (type > 0) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put("type", type + "");
        }
        int status1 = getActivityIntent().getIntExtra(BUNDLE_KEY_STATUS, -1);
        if (status1 > 0) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put("status", status1 + "");
        }
        int qudao = getActivityIntent().getIntExtra(BUNDLE_KEY_QUDAO, -1);
        if (qudao > 0) {
            if (queryParams == null) {
                queryParams = new HashMap<>();
            }
            queryParams.put("qudao", qudao + "");
        }
        // Falls back to the logged-in user's shop id when StringUtils.isEmpty(shopId) holds.
        if (StringUtils.isEmpty(shopId)) {
            shopId = UserManager.getShopId() + "";
        }


    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).getRightView()
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup receives whatever filterMenuItems the last parsed response
                        // set; before the first successful load, that value is null.
                        new FilterMenuPopupWindow(CloudProductAllNewListFragment.getHostActivity(CloudProductAllNewListFragment.this), filterMenuItems)
                                .create().setListener(CloudProductAllNewListFragment.this).showBelowAnchor(getTitleBuilder().getTitleBarView());
                    }
                });
        if (type == TYPE_NEW_PRODUCT) {
            getTitleBuilder().setTitle("门票列表");
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<CloudProductNewList.CloudProduct> createAdapter() {
        return new ProductAllListNewAdapter(recyclerView.getRecyclerView(), new ArrayList<CloudProductNewList.CloudProduct>());
    }

    /**
     * shop_id always comes from UserManager, not from the shopId field. page overwrites its
     * previous value, so each call requests exactly one page.
     */
    @Override
    public void loadPage(int pageIndex) {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("page", pageIndex + "");
        queryParams.put("shop_id", UserManager.getShopId() + "");
        // type is re-added here because onFilter may have swapped in a map that lacks it.
        if (type > 0) {
            queryParams.put("type", type + "");
        }
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(ProductService.class)
                .fetchProducts(queryParams), cacheObserver);
    }

    @Override
    public ListEntityImpl<CloudProductNewList.CloudProduct> fetchData(String response) throws HttpResponseResultException {
        // Parsing goes through Parser.fillFromString; the declared HttpResponseResultException
        // propagates to the caller.
        CloudProductNewList res = Parser.fillFromString(new CloudProductNewList(), response);
        filterMenuItems = res.getFilters();

        return res;
    }

    @Override
    public void onItemClicked(View view, CloudProductNewList.CloudProduct item, int position) {
        //跳转详情页面
        HashMap<String, Object> args = new HashMap<>();
        // Worked example: productType 6 gives MODE 6 with ISCANUPDATE forced false, productType 1
        // gives MODE 3 with the item's own flag, and both open CLOUDNEWFOODDETAIL.
        if (item.getProductType() == 1 || item.getProductType() == 6) {
            args.put(KEY_MODE, item.getProductType() == 6 ? 6 : 3);
            args.put(KEY_SHOP_ID,
                    shopId);
            args.put(KEY_ID, item.getId());
            args.put(KEY_EDIT_MODE, false);
            args.put(KEY_IS_CAN_UPDATE, item.getProductType() == 6 ? false : item.isCanUpdate());
            LsSimpleBackActivity.startPage(getHostActivity(this),
                    args, SimpleBackPage.CLOUDNEWFOODDETAIL);
        } else {
            args.put(KEY_SHOP_ID,
                    shopId);
            args.put(KEY_ID, item.getId());
            args.put(KEY_EDIT_MODE, false);
            args.put(KEY_IS_CAN_UPDATE, item.isCanUpdate());
            // Types 2 and 3 both map to MODE 3 on CLOUDFOODDETAIL. A type not listed here adds no
            // MODE, and the page is opened anyway.
            switch (item.getProductType()) {
                case 2:
                case 3:
                    args.put(KEY_MODE, 3);
                    break;
                case 4:
                    args.put(KEY_MODE, 4);
                    break;
                case 5:
                    args.put(KEY_MODE, 5);
                    break;
                case 6:
                    args.put(KEY_MODE, 6);
                    break;
            }
            LsSimpleBackActivity.startPage(getHostActivity(this),
                    args, SimpleBackPage.CLOUDFOODDETAIL);
        }
    }

    /**
     * Hides the error layout and scrolls to the top before refresh, so the reload starts from the
     * first row.
     */
    public void showErrorAndReload() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }


    /**
     * The caller's map becomes queryParams itself, so intent-derived status and qudao are dropped
     * unless params carries them. loadPage then writes page, shop_id and type into that same map
     * object.
     */
    @Override
    public void onFilter(HashMap<String, String> params) {
        queryParams = params;
        loadPage(1);
    }
}
