/*
 * Shows a shop's service products as a paged pull-to-refresh list, filtered by two dropdown tabs:
 * one for shop and one for status. loadMoreData starts over at page 1 and builds requestParams
 * from shopId and status; refreshData then fetches the next page with those same params. Both
 * parse the reply into serviceList and hand off to onLoadComplete, which replaces or appends
 * depending on isLoading. Picking a menu entry or calling applyFilters updates the filter fields
 * and reloads from page 1, while emptyLayout switches between loading, error, empty and hidden
 * states. Tapping an item opens its detail page for the current shop.
 */
package cn.dordator.shequadmin.features.service;

import android.view.View;
import android.widget.AdapterView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.service.ServiceList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.FuwuProductManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.service.support.ServiceListAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import com.handmark.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ServiceListFragment extends LsSimpleBaseFragment {

    public static final String SHOP_ID_KEY = "shopId";
    public static final String STATUS_KEY = "status";
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;

    /**
     * Dropdowns for the two tabs of mEtvMenu; the order in which they are added to menuViews fixes
     * the tab indices used by setTabText: 0 for shop and 1 for status.
     */
    public SingleLevelMenuView shopMenuView;
    public SingleLevelMenuView statusMenuView;

    public ArrayList<View> menuViews = new ArrayList<View>();

    public ArrayList<String> menuTitles = new ArrayList<String>();
    /**
     * Each map goes from key to label. shopMap is a TreeMap, so shops appear sorted by key, while
     * statusMap keeps its insertion order.
     */
    public Map<String, String> shopMap;
    public Map<String, String> statusMap;
    /**
     * Current filter keys, sent as shop_id and status. They are filled from the intent in
     * initData, defaulted in onViewCreated, and changed by a menu selection or by applyFilters.
     */
    public String shopId = "";
    public String status = "";

    @BindView(id = R.id.content_listview)
    public PullToRefreshListView listView;// listview控件

    @BindView(id = R.id.error_layout)
    public EmptyLayout emptyLayout;// listview为空时候的界面

    public ServiceListAdapter adapter;

    /**
     * Built anew by loadMoreData with the filters current at that moment. refreshData only updates
     * its page entry, so later pages use the same filters as page 1.
     */
    public HashMap<String, Object> requestParams;

    /**
     * Last parsed page. It is replaced before each parse, and it is read by onLoadComplete and by
     * refreshData for getMaxPage.
     */
    public ServiceList serviceList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_simple_list;
    }

    /**
     * Moves to the next page and appends. Setting isLoading to true makes onLoadComplete append
     * rather than replace. It reuses requestParams from loadMoreData; until a first page has been
     * parsed, serviceList is null and the first page is loaded instead.
     */
    @Override
    public void refreshData() {
        currentPage++;
        isLoading = true;
        if (serviceList == null) {
            loadMoreData();
            return;
        }
        // This branch handles a request past the last page. For example, with maxPage 3 and
        // currentPage now 4, a no-more-data toast shows after 500 ms and the spinner stops. The
        // counter then drops back to 3, so the next pull makes the same check.
        if (currentPage > serviceList.getMaxPage()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showNoMoreData(activity);
                    listView.onRefreshComplete();
                }
            }, 500);
            currentPage--;
            return;
        }
        requestParams.put("page", currentPage);
        FuwuProductManage.listProducts(kjHttp, requestParams,
                new JsonHttpCallBack() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                        ServiceListFragment.this.emptyLayout
                                .setErrorType(EmptyLayout.STATE_ERROR);
                        // Rolls back the increment, so the same page is requested again next time.
                        currentPage--;
                    }

                    @Override
                    public void onJsonSuccess(JSONObject jsonResponse) {
                        ServiceListFragment.this.emptyLayout
                                .setErrorType(EmptyLayout.STATE_HIDDEN);
                        serviceList = new ServiceList();
                        try {
                            serviceList.parse(jsonResponse);
                            // isLoading is true on this path, so onLoadComplete appends the parsed
                            // services.
                            onLoadComplete(serviceList.getMaxPage(), currentPage);
                        } catch (NetRequestException e) {
                            e.getError().showToast(activity);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            ServiceListFragment.this.emptyLayout
                                    .setErrorType(EmptyLayout.STATE_ERROR);
                            e.printStackTrace();
                        }

                    }

                });
    }

    @Override
    public void loadMoreData() {
        // Restarts paging at 1 with isLoading false, so onLoadComplete replaces the list rather
        // than appending to it.
        currentPage = 1;
        isLoading = false;
        requestParams = new HashMap<String, Object>();
        requestParams.put("page", currentPage);
        requestParams.put("shop_id", shopId);
        requestParams.put("status", status);
        // Uses a plain HttpCallBack. The raw body is first read as a common response, where code 0
        // marks success. Any other code shows its data as a toast and does not call
        // onLoadComplete, so the adapter keeps its items.
        FuwuProductManage.listProducts(kjHttp, requestParams,
                new HttpCallBack() {

                    // A transport failure shows the error state, and onFinish still stops the
                    // spinner.
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        emptyLayout
                                .setErrorType(EmptyLayout.STATE_ERROR);
                        super.onFailure(errorNo, strMsg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(String t) {
                        emptyLayout
                                .setErrorType(EmptyLayout.STATE_HIDDEN);
                        serviceList = new ServiceList();
                        try {
                            CommonHttpPostResponse commonResponse = Parser.parseResponse(t);
                            if (commonResponse.getCode() == 0) {
                                JSONObject jsonResponse = new JSONObject(t);
                                serviceList.parse(jsonResponse);
                                onLoadComplete(serviceList.getMaxPage(), currentPage);
                            } else {
                                showToast(commonResponse.getData().toString());
                            }
                        } catch (NetRequestException e) {
                            e.getError().showToast(activity);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            emptyLayout
                                    .setErrorType(EmptyLayout.STATE_ERROR);
                            e.printStackTrace();
                        }
                        super.onSuccess(t);
                    }
                });

    }

    @Override
    public void onLoadComplete(int totalPages, int currectPage) {
        // isLoading was set by whichever load started the request: true from refreshData, which
        // appends, and false from loadMoreData, which replaces.
        if (isLoading) {
            adapter.appendItems(serviceList.getServices());
        } else {
            adapter.refresh(serviceList.getServices());
        }
        // Only the empty case is handled here, because the success callbacks have already hidden
        // the empty layout before parsing.
        if (adapter.getCount() == 0) {
            emptyLayout.setErrorType(EmptyLayout.STATE_EMPTY);
            emptyLayout.setErrorImgVisible(false);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // Filter keys come from the starting intent; when they are empty, onViewCreated falls back
        // to the first shop and to status 0.
        shopId = getActivityIntent().getStringExtra("CURSHOPID");
        status = getActivityIntent().getStringExtra("status");
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        initListView(listView, emptyLayout);
        listView.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel("正在加载请稍后…");
        emptyLayout.setNoDataContent("暂无商品信息,去电脑端商家管理后台添加吧~");
        emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // Reuses an adapter kept from an earlier view, so its items carry over when the view is
        // rebuilt.
        if (adapter == null) {
            adapter = new ServiceListAdapter(listView.getRefreshableView(),
                    new ArrayList<>(),
                    R.layout.v_service_item);
        }
        listView.setAdapter(adapter);

        shopMap = new TreeMap<String, String>();
        ArrayList<UserShop> shops = UserManager.getUserShops();
        for (int i = 0; i < shops.size(); i++) {
            shopMap.put(shops.get(i).getKey(), shops.get(i).getValue());
        }
        // With no shop from the intent, the first shop in the user's list is selected.
        if (StringUtils.isEmpty(shopId) && shops.size() > 0) {
            shopId = shops.get(0).getKey();
        }

        shopMenuView = new SingleLevelMenuView(activity);
        shopMenuView.setMenuItems(shopMap,
                shopId);
        shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String itemKey, String itemText) {
                // Choosing a shop updates tab 0 and reloads from page 1 with the new filter,
                // showing the loading state in the meantime.
                shopId = itemKey;
                mEtvMenu.setTabText(itemText, 0);
                loadMoreData();
                emptyLayout
                        .setErrorType(EmptyLayout.STATE_LOADING);

            }
        });

        statusMap = new LinkedHashMap<String, String>();
        // These are the status keys sent with the request; 0 is the default when none came from
        // the intent.
        statusMap.put("0", "全部");
        statusMap.put("1", "已上架");
        statusMap.put("2", "未上架");
        statusMap.put("3", "待补货");
        statusMap.put("4", "待延期");
        if (StringUtils.isEmpty(status)) {
            status = "0";
        }
        statusMenuView = new SingleLevelMenuView(activity);
        statusMenuView.setMenuItems(statusMap,
                status);
        statusMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String itemKey, String itemText) {
                // Same flow as the shop menu, but it updates tab 1 and the status filter.
                status = itemKey;
                mEtvMenu.setTabText(itemText, 1);
                loadMoreData();
                emptyLayout
                        .setErrorType(EmptyLayout.STATE_LOADING);

            }
        });
        menuViews.clear();
        menuTitles.clear();
        menuViews.add(shopMenuView);
        menuViews.add(statusMenuView);
        // Tab titles are the labels of the current keys, in the same order as menuViews.
        menuTitles.add(shopMap.get(shopId));
        menuTitles.add(statusMap.get(status));

        ArrayList<Integer> widthList = new ArrayList<Integer>();
        // Both tabs get the same width, five times DensityUtils.dip2px(..., 45).
        int width = DensityUtils.dip2px(AppContext.getInstance(), 45) * 5;
        // For example, if dip2px returns 90 px, each tab is 450 px wide; the list holds one width
        // per tab, in menuViews order.
        widthList.add(width);
        widthList.add(width);
        mEtvMenu.setupTabs(menuTitles, menuViews, widthList);

        // Puts the list into its refreshing state after 500 ms, once the adapter and tabs are set
        // up; no other load is started in this method.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
    }

    /**
     * Sets both filters from outside, keeping the tab texts and menu selections in step, and then
     * reloads page 1. Both keys must exist in shopMap and statusMap, and onViewCreated must
     * already have run, because the maps and menus are built there.
     */
    public void applyFilters(String shopIdString, String statusString) {
        this.shopId = shopIdString;
        mEtvMenu.setTabText(shopMap.get(shopIdString), 0);
        this.shopMenuView.setMenuItems(shopMap,
                this.shopId);
        this.status = statusString;
        mEtvMenu.setTabText(statusMap.get(statusString), 1);
        this.statusMenuView.setMenuItems(statusMap,
                this.status);
        loadMoreData();
        emptyLayout
                .setErrorType(EmptyLayout.STATE_LOADING);
    }

    @Override
    public boolean handleBackKey() {
        // Closes an open dropdown before the base class handles the back key, and returns the base
        // class's result unchanged.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shopId", shopId);
        // pos is one ahead of the adapter index, so pos 1 opens item 0.
        params.put("productId", "" + adapter.getItem(pos - 1).getId());
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.SERVICEDETAIL);

    }
}
