/*
 * Lists coupon redemption records for a shop, with three drop-down filters for channel, status and
 * type. initData picks the starting shop, status and type. loadPage builds the query from these
 * fields plus channelId, and parseEntity keeps the parsed CouponUseList. The first time the
 * refresh state reports refreshing, the menus are built from the user's cloud shops and from the
 * maps in that stored response. Picking an entry updates the matching field and tab text and
 * reloads, and tapping a row opens the detail page with the shop id, coupon id and start time.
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
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponUseList;
import cn.dordator.shequadmin.features.cloud.coupon.support.CouponUseListAdapter;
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
 * 优惠券核销Fragment
 */
public class CouponUseListFragment extends LsBaseListRecyclerViewFragment<CouponUseList.Coupon> {

    public static final String SHOP_ID_KEY = "shopId";
    public static final String STATUS_KEY = "status";
    public static final String TYPE_KEY = "type";

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    public ArrayList<View> tabViews = new ArrayList<>();
    public ArrayList<String> tabTitles = new ArrayList<>();
    public SingleLevelMenuView shopMenu;
    public SingleLevelMenuView channelMenu;
    public SingleLevelMenuView statusMenu;
    public SingleLevelMenuView typeMenu;
    public CouponUseList couponUseList;
    /**
     * Channel sent as qudaos; it starts at 100 and changes only through the channel menu.
     */
    public String channelId = "100";
    public ArrayList<View> submenuViews = new ArrayList<>();
    public ArrayList<String> submenuTitles = new ArrayList<>();
    /**
     * Filter key to label maps; shopMap and statusMap both being null marks that the menus have
     * not been built yet.
     */
    public Map<String,String> shopMap;
    public Map<String,String> statusMap;
    public Map<String,String> typeMap;
    public String shopId;
    public String statusId;
    public String typeId;


    @Override
    public void onRefreshStateChanged(boolean isRefreshing) {
        // 首次加载成功后根据返回数据构建筛选菜单
        if (isRefreshing && shopMap == null && statusMap == null) {
            // A LinkedHashMap keeps shops in the order UserManager returns them, and the menu
            // lists them in that order.
            shopMap = new LinkedHashMap<>();
            List<CloudShop> cloudShops = UserManager.getCloudShops();
            for (int i = 0; i < cloudShops.size(); i++) {
                // The first shop's id becomes the selection only when shopId turns into an empty
                // string here.
                if (StringUtils.isEmpty(shopId + "") && i == 0) {
                    shopId = cloudShops.get(i).getId() + "";
                }
                shopMap.put(cloudShops.get(i).getId() + "", cloudShops.get(i).getName());
            }
            shopMenu = new SingleLevelMenuView(activity);
            shopMenu.setData(shopMap,shopId);
            shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String key, String value) {
                    // Changing shop reloads the list but leaves the tab text as it is.
                    shopId = key;
                    reloadData();
                }
            });

            Map<String, String> channelMap = couponUseList.getChannelMap();

            channelMenu = new SingleLevelMenuView(activity);
            channelMenu.setData(channelMap,couponUseList.getSelectedChannel());
            channelMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String key, String value) {
                    // Channel changes refresh the list through showEmptyState rather than
                    // reloadData.
                    channelId = key;
                    // Tab index 0 is the channel menu, matching its position in submenuViews
                    // below.
                    mEtvMenu.setTabText(value,0);
                    showEmptyState();
                }
            });

            statusMap = couponUseList.getStatusMap();
            // A status from the intent or an earlier pick wins, and the server's selected status
            // is used only when statusId is empty.
            if (StringUtils.isEmpty(statusId)){
                statusId = couponUseList.getSelectedStatus();
            }
            statusMenu = new SingleLevelMenuView(activity);
            statusMenu.setData(statusMap,statusId);
            statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String key, String value) {
                    statusId = key;
                    mEtvMenu.setTabText(value,1);
                    reloadData();
                }
            });

            typeMap = couponUseList.getTypeMap();

            // As with status, the server's selected type is only a fallback for an empty typeId.
            if (StringUtils.isEmpty(typeId)){
                typeId = couponUseList.getSelectedType();
            }


            typeMenu = new SingleLevelMenuView(activity);
            typeMenu.setData(typeMap,typeId);
            typeMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String key, String value) {
                    typeId = key;
                    mEtvMenu.setTabText(value,2);
                    reloadData();
                }
            });
            ArrayList<Integer> weightSum = new ArrayList<Integer>();
            // Each tab is five times 45 dp converted to pixels; at a density of 2 that is 90 × 5 =
            // 450 px, with one entry per submenu.
            int tabWidth = DensityUtils.dip2px(AppContext.getInstance(),45) * 5;
            weightSum.add(tabWidth);
            weightSum.add(tabWidth);
            weightSum.add(tabWidth);

            tabViews.add(shopMenu);
            tabTitles.add(shopMap.get(shopId));
            tabTitles.add(shopMap.get(typeId));

            // The order channel, status, type fixes the tab indexes 0, 1 and 2 that the select
            // listeners pass to setTabText.
            submenuViews.add(channelMenu);
            submenuViews.add(statusMenu);
            submenuViews.add(typeMenu);

            // Titles are looked up in each map by the selected key, in the same order as
            // submenuViews.
            submenuTitles.add(channelMap.get(couponUseList.getSelectedChannel()));
            submenuTitles.add(statusMap.get(statusId));
            submenuTitles.add(typeMap.get(typeId));
            mEtvMenu.setupTabs(submenuTitles,submenuViews,weightSum);
        }

    }

    @Override
    public LsBaseRecyclerViewAdapter<CouponUseList.Coupon> createAdapter() {
        return new CouponUseListAdapter(recyclerView.getRecyclerView(), new ArrayList<CouponUseList.Coupon>());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }


    @Override
    public void initData() {
        super.initData();
        shopId = UserManager.getShopId() + "";
        statusId = getActivityIntent().getStringExtra(STATUS_KEY);
        // Missing status or type extras fall back to "0", so after initData the menu build keeps
        // them instead of the server's selected values.
        if (StringUtils.isEmpty(statusId)) {
            statusId = "0";
        }
        typeId = getActivityIntent().getStringExtra(TYPE_KEY);
        if (StringUtils.isEmpty(typeId)) {
            typeId = "0";
        }
    }

    @Override
    public void loadPage(int pageToken) {
        // A fresh map is built on each call, so every page request carries the current shop,
        // status, channel and type fields.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("page", pageToken);
        paramMap.put("shop_id", shopId);
        paramMap.put("status", statusId);
        paramMap.put("qudaos", channelId);
        paramMap.put("types", typeId);
        requestGet("coupon/used/log", paramMap, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // Here the default success handling runs before the raw data reaches the list.
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public void onEntityClick(View view, CouponUseList.Coupon shop, int position) {
        HashMap<String, Object> params = new HashMap<>();
        // These literal keys must match the extra names CouponUseDetailFragment reads: CURSHOPID,
        // COUPONID and COUPONSTARTTIME.
        params.put("CURSHOPID", shopId);
        params.put("COUPONID", shop.getCouponId() + "");
        params.put("COUPONSTARTTIME",shop.getStartAt());
        LsSimpleBackActivity.startPage(activity,params, SimpleBackPage.CLOUDCOUPONUSEDETAIL);
    }


    @Override
    public ListEntityImpl<CouponUseList.Coupon> parseEntity(String response) throws HttpResponseResultException {
        // Stored so the menu build can read the channel, status and type maps and their selected
        // defaults.
        return couponUseList = Parser.fillFromString(new CouponUseList(), response);
    }


    /**
     * Called by the channel menu: it hides the overlay, scrolls to the top and refreshes.
     */
    public void showEmptyState() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public boolean handleBackKey() {
        // Closes an open filter popup before the base back handling decides the result.
        if (mEtvMenu != null){
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }
}
