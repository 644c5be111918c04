/*
 * Shows a paged list of coupon receive logs filtered by shop, channel, status and type, and opens
 * the detail page for a tapped row. initData seeds the shop from UserManager and the status and
 * type from the activity intent. loadPage then sends these selections with the channel and the
 * page number. On the first refresh, the filter menus are built from the maps in the couponList
 * that parseEntity stored. Each menu writes its pick back into a selected field, updates its tab
 * label and reloads. mEtvMenu shows the channel, status and type menus as tabs in that order.
 */
package cn.dordator.shequadmin.features.cloud.coupon;

import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponList;
import cn.dordator.shequadmin.features.cloud.coupon.support.CouponListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 *  优惠券管理界面
 */
public class CouponGetListFragment extends LsBaseListRecyclerViewFragment<CouponList.Coupon> {


    /**
     * Keys under which the activity intent may carry the status and type filters.
     */
    public final static String EXTRA_TYPE = "type";
    public final static String EXTRA_STATUS = "status";
    public final static String EXTRA_SHOP_ID = "shopId";
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    public ArrayList<View> topMenuViews;
    public ArrayList<String> selectedLabels;
    public Map<String, String> typeOptions;
    public Map<String, String> statusOptions;
    public Map<String, String> shopOptions;
    /**
     * Current filter values, all sent as strings by loadPage. Each menu overwrites its own value
     * before reloading.
     */
    public String selectedType;
    public String selectedStatus;
    public String selectedShopId;
    public String selectedChannel;
    public SingleLevelMenuView typeMenu;
    public ArrayList<View> popupViews;
    public ArrayList<String> menuLabels;
    public SingleLevelMenuView statusMenu;
    public SingleLevelMenuView shopMenu;
    public SingleLevelMenuView categoryMenu;
    public CouponList couponList;

    public CouponGetListFragment(){
        this.topMenuViews = new ArrayList<>();
        this.selectedLabels = new ArrayList<>();
        // The channel starts as "100" and is sent as qudaos until a pick in the channel menu
        // replaces it.
        this.selectedChannel = "100";
        this.popupViews = new ArrayList<>();
        this.menuLabels = new ArrayList<>();
    }


    @Override
    public void initData() {
        super.initData();
        selectedShopId = ""+UserManager.getShopId();
        selectedStatus = getActivityIntent().getStringExtra(EXTRA_STATUS);
        // Status and type fall back to "0" when the extra fails the isEmpty check.
        if (StringUtils.isEmpty(selectedStatus)){
            selectedStatus = "0";
        }
        selectedType = getActivityIntent().getStringExtra(EXTRA_TYPE);
        if (StringUtils.isEmpty(selectedType)){
            selectedType = "0";
        }
    }

    @Override
    public void loadPage(int curPage) {
        // A fresh map is built on each call, so only the page and the four current selections are
        // sent. Nothing is kept between requests.
        Map<String, Object> params = new HashMap<>();
        params.put("page", curPage);
        params.put("shop_id", selectedShopId);
        params.put("qudaos", selectedChannel);
        params.put("status", selectedStatus);
        params.put("types", selectedType);
        requestGet("coupon/receive/log", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                CouponGetListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                CouponGetListFragment.this.onRawDataReceived(t);
            }
        });
    }

    @Override
    public ListEntityImpl<CouponList.Coupon> parseEntity(String t) throws HttpResponseResultException {
        // Kept in couponList because onRefreshStateChanged reads its channel, status and type maps
        // and defaults when it builds the menus.
        couponList = Parser.fillFromString(new CouponList(),t);
        return couponList;
    }

    // Builds the filter menus once, after the first page has been loaded
    @Override
    public void onRefreshStateChanged(boolean isRefresh) {
        if (isRefresh) {
            // Both maps are null only before the first build, so the menus are made once, and
            // later refreshes leave them and the tabs as they are. couponList must already hold a
            // parsed page here, or the calls on it fail with a NullPointerException.
            if (shopOptions == null && statusOptions == null) {
                // A LinkedHashMap keeps the shops in the order UserManager returns them.
                shopOptions = new LinkedHashMap<>();
                List<CloudShop> shops = UserManager.getCloudShops();
                for (int i = 0; i < shops.size(); i++) {
                    // The first shop becomes the selection only when the current shop id string is
                    // empty.
                    if (StringUtils.isEmpty(selectedShopId+"") && i == 0) {
                        selectedShopId = "" + shops.get(i).getId();
                    }
                    shopOptions.put(shops.get(i).getId() + "", shops.get(i).getName());
                }
                shopMenu = new SingleLevelMenuView(activity);
                shopMenu.setItems(shopOptions, selectedShopId);
                shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener(){
                    @Override
                    public void onSelected(String shopId, String selectedShop) {
                        selectedShopId = shopId;
                        reloadData();
                    }
                });

                // The channel menu's first highlight comes from the response's selected channel.
                // The request keeps sending selectedChannel until the user picks.
                Map<String, String> categoryOptions = couponList.getChannelMap();
                categoryMenu = new SingleLevelMenuView(activity);
                categoryMenu.setItems(categoryOptions, couponList.getSelectedChannel());
                categoryMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener(){
                    @Override
                    public void onSelected(String showText, String categoryLabel) {
                        // The key of the pick goes into the request and the label onto tab 0.
                        // Indexes 0, 1 and 2 match the order in which popupViews is filled below.
                        selectedChannel = showText;
                        mEtvMenu.setTabText(categoryLabel, 0);
                        reloadData();
                    }
                });
                statusOptions = couponList.getStatusMap();
                // Only an empty status takes the response's default, and initData has already
                // turned an empty extra into "0".
                if (StringUtils.isEmpty(selectedStatus))
                    selectedStatus = couponList.getSelectedStatus();
                statusMenu = new SingleLevelMenuView(activity);
                statusMenu.setItems(statusOptions, selectedStatus);
                statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener(){
                    @Override
                    public void onSelected(String showText, String statusLabel) {
                        selectedStatus = showText;
                        mEtvMenu.setTabText(statusLabel, 1);
                        reloadData();
                    }
                });
                typeOptions = couponList.getTypeMap();
                if (StringUtils.isEmpty(selectedType)){
                    selectedType = couponList.getSelectedType();
                }
                typeMenu = new SingleLevelMenuView(activity);
                typeMenu.setItems(typeOptions, selectedType);
                typeMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener(){
                    @Override
                    public void onSelected(String showText, String statusLabel) {
                        selectedType = showText;
                        mEtvMenu.setTabText(statusLabel, 2);
                        reloadData();
                    }
                });
                ArrayList<Integer> heights = new ArrayList<>();
                // Every popup gets the same height: five 45dp rows converted to pixels. At a
                // density of 3, 45dp is 135 px and the height is 675 px.
                int itemHeight = DensityUtils.dip2px(AppContext.getInstance(), 45);
                int height = itemHeight * 5;
                heights.add(height);
                heights.add(height);
                heights.add(height);
                topMenuViews.add(shopMenu);
                selectedLabels.add(shopOptions.get(selectedShopId));
                selectedLabels.add(shopOptions.get(selectedType));
                // popupViews, menuLabels and heights are parallel lists. Entry i of each is the
                // menu, starting label and height of tab i.
                popupViews.add(categoryMenu);
                popupViews.add(statusMenu);
                popupViews.add(typeMenu);

                // Labels are looked up by the selected key, so a key missing from its map gives a
                // null label for that tab.
                menuLabels.add(categoryOptions.get(couponList.getSelectedChannel()));
                menuLabels.add(statusOptions.get(selectedStatus));
                menuLabels.add(typeOptions.get(selectedType));
                mEtvMenu.setupTabs(menuLabels, popupViews, heights);
            }
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<CouponList.Coupon> createAdapter() {
        return new CouponListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void onEntityClick(View v, CouponList.Coupon bean, int position) {
        HashMap args = new HashMap<>();
        // The keys are the constants CouponDetailFragment defines for its shop id, coupon id and
        // start time. The shop id sent is the one picked in the shop menu, or the UserManager
        // default.
        args.put(CouponDetailFragment.CUR_SHOP_ID_KEY, selectedShopId);
        args.put(CouponDetailFragment.COUPON_ID_KEY, bean.getCouponId()+"");
        args.put(CouponDetailFragment.COUPON_START_TIME_KEY, bean.getStartAt());
        LsSimpleBackActivity.startPage(activity, args, SimpleBackPage.CLOUDCOUPONGETDETAIL);
    }

    public void showEmptyState() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.finishRefresh();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    public boolean handleBackKey() {
        // An open popup is closed before the default back handling runs. The null check covers a
        // press that comes before the view is bound.
        if (mEtvMenu != null)
            mEtvMenu.dismissPopup();

        return super.handleBackKey();
    }
}
