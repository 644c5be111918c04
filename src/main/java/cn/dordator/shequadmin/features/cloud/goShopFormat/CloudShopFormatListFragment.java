/*
 * Shows a shop's cash rules as a paged list with a status filter menu, and lets the user switch a
 * rule online or offline or delete it after a permission check and a confirmation dialog. loadPage
 * requests the "cash_rule" endpoint with the current shop id, status and page, and parseEntity
 * keeps the parsed ShopFormatList in a field. widgetClick stores the tapped row and the chosen
 * action in fields, and onResponse later applies that action to the row locally. The filter menu
 * is built once, on the first pull-down refresh. An EventBus subscription, registered in
 * initWidget and removed in onDestroyHook, reloads the list when a matching event arrives.
 */
package cn.dordator.shequadmin.features.cloud.goShopFormat;

import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.goShopFormat.ShopFormatList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.goShopFormat.support.ShopForMatListAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudShopFormatListFragment extends LsBaseListRecyclerViewFragment<ShopFormatList.ShopFormat> {

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;

    public static final String shopIdKey = "shopId";
    public static final String statusKey = "status";
    /**
     * Both values are sent as query parameters by loadPage; status "2" means all statuses, going
     * by the labels in statusNames.
     */
    private String shopId;
    private String status;

    /**
     * Both maps are built lazily in onRefreshStateChanged, and both being null marks that the
     * filter menu has not been built yet.
     */
    private Map<String, String> shopNames;
    private Map<String, String> statusNames;
    /**
     * Parallel lists for setupTabs: the title at index i labels the view at index i.
     */
    private ArrayList<View> menuViews = new ArrayList<>();
    private ArrayList<String> menuTitles = new ArrayList<>();
    private SingleLevelMenuView menuView;

    @Override
    public LsBaseRecyclerViewAdapter<ShopFormatList.ShopFormat> createAdapter() {
        return new ShopForMatListAdapter(this.recyclerView.getRecyclerView(), new ArrayList<ShopFormatList.ShopFormat>(), this);
    }

    @Override
    public void initData() {
        super.initData();
        // Appending "" turns the id into a String before it is stored.
        this.shopId = UserManager.getShopId() + "";

        this.status = getActivityIntent().getStringExtra(statusKey);
        if (StringUtils.isEmpty(this.shopId)) {
            this.shopId = UserManager.getShopId() + "";
        }
        // A missing or empty status extra falls back to "2", so the list opens unfiltered.
        if (StringUtils.isEmpty(this.status)) {
            this.status = "2";
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The add button opens the detail page in edit mode with ID 1, while onEntityClick opens
        // the same page read-only with the row's own id.
        getTitleBuilder().setRightImageResource(R.drawable.icon_add).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("SHOPID", shopId);
                params.put("ID", 1);
                params.put("EDITMODE", true);
                LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.GOSHOPFORMATDETAIL);
            }
        });
    }

    /**
     * Set by parseEntity and changed in place by onResponse, which removes deleted rows from it.
     */
    private ShopFormatList shopFormatList;
    private ShopFormatList.ShopFormat selectedFormat;
    /**
     * Read by onResponse to choose between deleting the row (0), marking it online (1) and marking
     * it offline (2).
     */
    private int pendingOperation = 0;// 0-删除 1-上线 2-下线

    @Override
    public void widgetClick(View v) {
        // The tapped button's tag must hold its row's ShopFormat, since every branch below acts on
        // selectedFormat.
        selectedFormat = (ShopFormatList.ShopFormat) v.getTag();

        switch (v.getId()) {
            case R.id.but_shopformat_online:
            case R.id.but_shopformat_downline:
                // The dialog appears only when the "cash_updown" permission is granted; otherwise
                // the tap does nothing.
                checkPowerCheck("cash_updown", new BaseFragment.IPowerCheck() {
                    @Override
                    public void onResult(boolean has) {
                        if (has) {
                            // Set before the dialog, so a cancelled dialog leaves this value in
                            // place until the next tap overwrites it.
                            pendingOperation = v.getId() == R.id.but_shopformat_online ? 1 : 2;
                            NiftyDialogBuilder.showOneButton(activity, v.getId() == R.id.but_shopformat_online ? "确定进行上线操作吗?\n" : "确定进行下线操作吗?\n", "取消", null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> params = newParams();
                                    params.put("_method", "put");// http的请求方式，有 get,post,delete,put
                                    params.put("type", "update_status");
                                    showUploadDialog();
                                    // The rule id and shop id fill the two %s in order; for
                                    // example, id 7 and shop 3 give "cash_rule/7?shop_id=3".
                                    // Online and offline send identical requests, and the new
                                    // status is set locally from pendingOperation.
                                    requestPost("cash_rule/%s?shop_id=%s", params, true, jsonCallBack, selectedFormat.getId()+"",shopId);
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.but_shopformat_delete:
                checkPowerCheck("cash_destroy", new BaseFragment.IPowerCheck() {
                    @Override
                    public void onResult(boolean has) {
                        if (has) {
                            // 0 makes onResponse remove the row instead of changing its status.
                            pendingOperation = 0;
                            NiftyDialogBuilder.showOneButton(activity, "确定删除该规则吗?\n", "取消", null, "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    HashMap<String, String> params = newParams();
                                    // Same URL as the status change, but the "_method" override is
                                    // "delete".
                                    params.put("_method", "delete");// http的请求方式，有 get,post,delete,put
                                    params.put("type", "update_status");
                                    showUploadDialog();
                                    requestPost("cash_rule/%s?shop_id=%s", params, true, jsonCallBack, selectedFormat.getId()+"",shopId);
                                }
                            });
                        }
                    }
                });
                break;
        }
    }


    @Override
    public void loadPage(final int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("shop_id", shopId);
        params.put("status", status);
        // A failure goes to onLoadError, and a successful body is passed unchanged to
        // onRawDataReceived.
        requestGet("cash_rule", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
                onLoadError();
            }

            @Override
            public void onSuccess(String s) {
                super.onSuccess(s);
                onRawDataReceived(s);
            }
        });
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget, so that events stop reaching this fragment
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only events of type 0 trigger a reload; any other type is ignored.
     */
    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean busBean) {
        if (busBean.getType() == 0) {
            showErrorState();
        }
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // Status 1 is labelled online and status 0 not online, matching the "1" and "0" keys of
        // statusNames.
        if (pendingOperation != 0) {
            switch (pendingOperation) {
                case 1:
                    selectedFormat.setStatus(1);
                    selectedFormat.setStatusName("已上线");
                    break;
                case 2:
                    selectedFormat.setStatus(0);
                    selectedFormat.setStatusName("未上线");
                    break;
            }
        } else {
            // Requires parseEntity to have run already; the row is removed from the parsed list by
            // object match.
            shopFormatList.getList().remove(selectedFormat);
        }
        // Redraws the whole list, because the changed row's position is not tracked.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefreshStateChanged(boolean isPullDownToRefresh) {
        // Runs only on the first pull-down refresh while both maps are null, so the tabs are set
        // up once.
        if (isPullDownToRefresh && shopNames == null && statusNames == null) {
            shopNames = new LinkedHashMap<>();
            List<CloudShop> shops = UserManager.getCloudShops();
            for (int i = 0; i < shops.size(); i++) {
                // With an empty shopId, the first shop in the list becomes the current shop.
                if (StringUtils.isEmpty(shopId + "") && i == 0) {
                    shopId = shops.get(i).getId() + "";
                }
                shopNames.put(shops.get(i).getId() + "", shops.get(i).getName());
            }
            statusNames = new LinkedHashMap<>();
            // LinkedHashMap keeps this insertion order, so the menu lists all, not online, online.
            statusNames.put("2", "全部");
            statusNames.put("0", "未上线");
            statusNames.put("1", "已上线");

            // Needs shopFormatList to be parsed already; the status then comes from its first
            // status id.
            if (StringUtils.isEmpty(this.status)) {
                status = this.shopFormatList.getFirstStatusId();
            }
            menuView = new SingleLevelMenuView(activity);
            // The current status is shown as preselected in the menu.
            menuView.setItems(statusNames, status);
            menuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

                @Override
                public void onSelected(String status, String text) {
                    // Stores the chosen status code, puts its label on tab 0, and reloads with the
                    // new filter.
                    CloudShopFormatListFragment.this.status = status;
                    mEtvMenu.setTabText(text, 0);
                    reloadData();
                }
            });
            menuViews.add(menuView);
            // The tab title is the label of the current status; for example, "2" gives the label
            // for all.
            menuTitles.add(statusNames.get(status));

            ArrayList<Integer> mTabWidths = new ArrayList<>();
            // Both tab widths get the same value, five times what DensityUtils.dip2px returns for 45.
            int width = DensityUtils.dip2px(AppContext.getInstance(), 45) * 5;
            mTabWidths.add(width);
            mTabWidths.add(width);
            mEtvMenu.setupTabs(menuTitles, menuViews, mTabWidths);
        }
    }

    @Override
    public ListEntityImpl<ShopFormatList.ShopFormat> parseEntity(String body) throws HttpResponseResultException {
        // The parsed list is kept in a field so that onResponse and getFirstStatusId can use it
        // later; parse errors surface as HttpResponseResultException.
        shopFormatList = Parser.fillFromString(new ShopFormatList(), body);
        return shopFormatList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean handleBackKey() {
        // Closes any open filter popup before the default back handling runs; the null check
        // covers a menu view that was never bound.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onEntityClick(View itemView, ShopFormatList.ShopFormat item, int i) {
        // Opens the detail page for the tapped row without edit mode, using that row's id.
        HashMap<String, Object> params = new HashMap<>();
        params.put("SHOPID", shopId);
        params.put("ID", item.getId());
        params.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.GOSHOPFORMATDETAIL);
    }

    // Scrolls back to the top and reloads the list
    public void showErrorState() {
        // Hides the error overlay first, so the refreshed list is visible.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }
}
