/*
 * Shows a paged list of cloud orders filtered by shop or order type, status and a created-date
 * range, with one of three list types picking both the endpoint and the detail screens. initData
 * reads the filters from the launching intent, initViews preselects the last 30 days, and loadPage
 * sends every filter field plus the page index and hands the raw reply to onRawDataReceived.
 * parseEntity keeps the reply's extras in orderExtras, which the first-page refresh then uses to
 * build the tab menus once and fill the count and money totals. Menu picks, date picks and results
 * from the delivery and filter screens change the shared filter fields and reload page 1.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.CheckOrderExtras;
import cn.dordator.shequadmin.bean.cloud.order.OrderCheckList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.screenOrder.ScreenOrderFragment;
import cn.dordator.shequadmin.features.cloud.order.support.OrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.LsBaseTwoTitleViewPageListener;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class OrderListFragment extends LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> implements
        LsBaseTwoTitleViewPageListener, OrderListAdapter.OnOrderHandleListener {

    /**
     * Intent keys read in initData and again from the filter screen's result in onActivityResult,
     * so both sides must use the same strings.
     */
    public static String BUNDLE_KEY_SHOP_ID = "bundle_key_shopid";
    public static String BUNDLE_KEY_STATUS = "bundle_key_status";
    public static String BUNDLE_KEY_ORDER_TYPE = "bundle_key_order_type";
    public static String BUNDLE_KEY_SUB_SHOP_ID = "bundle_key_subshopid";
    /**
     * Views bound by id; the start and end date labels are marked click = true and are handled in
     * widgetClick.
     */
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.tv_record)
    public TextView mTvRecord;
    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice;
    @BindView(id = R.id.tv_pay_price)
    public TextView mTvPayPrice;
    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;
    @BindView(id = R.id.ll_record, click = true)
    public ViewGroup mLlRecord;
    @BindView(id = R.id.ll_order_price, click = true)
    public ViewGroup mLlOrderPrice;
    @BindView(id = R.id.ll_pay_price, click = true)
    public ViewGroup mLlPayPrice;
    /**
     * Dates as "yyyy-MM-dd" strings, sent unchanged as start_at and end_at.
     */
    public String startDate = "";
    public String endDate = "";
    // 开始结束时间的时间戳
    public long startTimeMillis;
    /**
     * Day starts in millis, used only to check that start is not after end when a new date is
     * picked.
     */
    public long endTimeMillis;
    public Boolean hasFilter = false;
    public OrderCheckList orderCheckList;
    /**
     * Parallel lists handed to setupTabs: the title at index i labels the menu view at index i.
     */
    public ArrayList<View> menuViews = new ArrayList<>();
    public ArrayList<String> menuTitles = new ArrayList<>();
    public SingleLevelMenuView shopMenuView;
    public SingleLevelMenuView statusMenuView;
    public CheckOrderExtras orderExtras;
    public Map<String, String> statusMap;
    public Map<String, String> subShopMap;
    /**
     * Shop id (as a string) to shop name, used by the shop menu.
     */
    public Map<String, String> shopMap = new LinkedHashMap<>();
    /**
     * Defaults when the intent has no extra: status 0 is the "all" key in the type-1 status map,
     * and listType 1 is the community list (2 is mini-program, 3 is group-buy, judging by the
     * titles set in initTabMenu).
     */
    public int shopId = 0;
    public int status = 0;
    public int orderType = 0;
    public int listType = 1;
    public int subShopId = 0;
    public boolean isInner;

    @Override
    public void initViews() {
        super.initViews();
        // Covers the whole screen until the first page arrives.
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only when not already loading, so repeated taps do not start overlapping
                // requests for page 1.
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
        // Needs the bound date views, hence after super.initViews().
        initDateRange();
    }

    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        OrderListAdapter adapter = new OrderListAdapter(recyclerView.getmRecyclerView(),
                new ArrayList<OrderCheckList.OrderCheck>(), false, this);
        adapter.setOrderNoMode(listType);
        return adapter;
    }

    @Override
    public void initData() {
        super.initData();
        // Without a shop extra, falls back to the logged-in user's shop.
        this.shopId = getActivityIntent().getIntExtra(BUNDLE_KEY_SHOP_ID, UserManager.getShopId());
        isInner = getActivityIntent().getBooleanExtra("ISINNER", false);
        listType = getActivityIntent().getIntExtra("type", 1);
        status = getActivityIntent().getIntExtra(BUNDLE_KEY_STATUS, 0);
        orderType = getActivityIntent().getIntExtra(BUNDLE_KEY_ORDER_TYPE, 0);
        subShopId = getActivityIntent().getIntExtra(BUNDLE_KEY_SUB_SHOP_ID, 0);

        // The ISINNER entry forces status 500, overriding any status extra.
        if (isInner) {
            status = 500;
        }
    }

    @Override
    public void onEntityClick(View view, OrderCheckList.OrderCheck bean, int position) {
        // Group-buy orders whose status is anything but 100 open the group-buy detail page;
        // everything else opens the common detail page, which also gets the list type and a flag
        // marking pay-at-store orders (matched by the order's name label).
        if (listType == 3 && bean.getStatus() != 100) {
            Map<String, Object> extraMap = new HashMap<>();
            extraMap.put("order_no", bean.getOrderNo());
            extraMap.put("shop_id", shopId + "");
            LsSimpleBackActivity.startPage(activity, extraMap, SimpleBackPage.CLOUDPTORDERDETAILFRAGMENT);
        } else {
            Map<String, Object> extras = new HashMap<>();
            extras.put("order_no", bean.getOrderNo());
            extras.put("shop_id", shopId + "");
            extras.put(LsBaseTwoTitleViewPageFragment.typeKey, listType);
            if ("到店付订单".equals(bean.getName())) {
                // 是否是到店付
                extras.put(LsBaseTwoTitleViewPageFragment.flagKey, true);
            } else {
                extras.put(LsBaseTwoTitleViewPageFragment.flagKey, false);
            }
            LsSimpleBackActivity.startPage(activity, extras, SimpleBackPage.CLOUDORDERDETAIL);
        }
    }


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_created_start:
                // 选择开始时间
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long dateMillis, String dateStr) {
                        if (endTimeMillis < dateMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = dateStr;
                            mTvCreatedStart.setText(startDate);
                            // 记录日期
                            startTimeMillis = dateMillis;
                            mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                // 选择结束时间
                DateUtils.showDatePicker(activity, endDate,
                        new DateUtils.ChoseDateListener2() {

                            @Override
                            public void onDateChosen(long dateMillis, String dateStr) {
                                // Mirror of the start check: an end earlier than the current start
                                // is rejected with the same toast.
                                if (startTimeMillis > dateMillis) {
                                    ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                                } else {
                                    endDate = dateStr;
                                    mTvCreatedEnd.setText(endDate);
                                    // 记录日期
                                    endTimeMillis = dateMillis;
                                    mTvCreatedEnd.setTag(R.string.timetag,
                                            endTimeMillis);
                                    reloadData();
                                    errorLayout
                                            .setErrorType(EmptyLayout.STATE_LOADING);
                                }
                            }

                        });
                break;
        }

        super.widgetClick(v);
    }

    /**
     * Every filter field goes in each request, so a change to any of them only needs a call here
     * with page 1.
     */
    @Override
    public void loadPage(int PageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("start_at", startDate);
        params.put("order_type", orderType);
        params.put("end_at", endDate);
        params.put("status", status);
        params.put("page", PageIndex);
        params.put("sub_shop_id", subShopId);
        String url = null;

        // listType selects the endpoint; a value outside 1–3 leaves url null.
        switch (listType) {
            case 1:
                url = "order";
                break;
            case 2:
                url = "/order/appletV2";
                break;
            case 3:
                url = "/order/appletPt";
                break;
            default:
                break;
        }
        requestGet(url, params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Failure and success are both routed to the base list's handlers.
                onLoadError();

            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }

        });
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        if (refreshing) {
            // Only a refresh of page 1 rebuilds menus and totals. initTabMenu runs while
            // shopMenuView is still null, i.e. until a menu has been built from non-null extras,
            // so later refreshes reuse the menus.
            if (currentPage == 1) { // 刷新数据
                if (menuViews != null) {// 更新字段
                    if (shopMenuView == null) {
                        initTabMenu();
                    }
                    // 数据统计
                    mTvRecord.setText(orderExtras.getOrderAmount() + "");
                    mTvOrderPrice.setText(StringUtils.formatMoney(orderExtras
                            .getTotalPrice()));
                    mTvPayPrice.setText(StringUtils.formatMoney(orderExtras
                            .getPayMoney()));
                    // For mini-program and group-buy lists, a group shop gets a filter icon in the
                    // title bar instead of the tab menus; the filter screen receives the current
                    // sub-shop, status, order type and list type and answers with request code
                    // 1004.
                    if (listType == 2 || listType == 3) {// 小程序订单和拼团订单
                        hasFilter = orderExtras.isGroupShop();
                        if (hasFilter) {
                            getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, Object> extras = new HashMap<>();
                                    extras.put(ScreenOrderFragment.BUNDLE_KEY_SUBSHOP_ID, subShopId);
                                    extras.put(ScreenOrderFragment.BUNDLE_KEY_STATUS, status);
                                    extras.put(ScreenOrderFragment.BUNDLE_KEY_ORDER_TYPE, orderType);
                                    if(listType==2){
                                        extras.put("type", 2);
                                    }else{
                                        extras.put("type", 3);
                                    }

                                    LsSimpleBackActivity.startPageForFragment(OrderListFragment.this, extras, SimpleBackPage.CLOUDSCREENORDER, 1004);
                                }
                            });
                            mEtvMenu.setVisibility(View.GONE);
                        }
                    } else {
                        getTitleBuilder().setTitle("社区订单");
                    }
                }
            }
        }
        // While refreshing, or once a page index other than 0 is reached, the full-screen layout
        // is hidden; a finished refresh still at page 0 shows the error state with its retry
        // button.
        if (refreshing) {
            mEmptyLayoutFull
                    .setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if (!(currentPage == 0 || menuViews == null)) {
            mEmptyLayoutFull
                    .setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
        }
    }

    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String response) throws HttpResponseResultException {

        // A fresh OrderCheckList per response; the menu builders read its extras.
        orderCheckList = new OrderCheckList();
        orderCheckList = Parser.fillFromString(orderCheckList, response);
        // A response without extras keeps the previous orderExtras, so the totals never go null
        // after one reply has carried them.
        if (orderCheckList.getExtras() != null) {
            orderExtras = orderCheckList.getExtras();
        }
        return orderCheckList;
    }

    /**
     * End is today and start is today minus 30 days, both formatted as "yyyy-MM-dd"; the millis
     * are parsed back from those strings so they hold midnight of each day, which keeps the picker
     * comparisons day-based.
     */
    private void initDateRange() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = df.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);
        calendar.add(calendar.DATE, -30);
        startDate = df.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
    }

    /**
     * Builds the tab bar from the parsed extras; does nothing while orderExtras is null, so the
     * caller retries on the next first-page refresh.
     */
    private void initTabMenu() {
        if (orderExtras != null) {
            if (listType == 2) {  //小程序
                getTitleBuilder().setTitle("小程序订单");
                initSubShopMenu();
            } else if (listType == 3) {   //拼团
                getTitleBuilder().setTitle("拼团订单");
                initSubShopMenu();
            } else {  //社区
                getTitleBuilder().setTitle("社区订单");
                initShopMenu();
            }
            // Both menus must exist before the lists below are filled, since their views are added
            // directly.
            initStatusMenu();
            ArrayList<Integer> menuWidth = new ArrayList<>();
            // Each tab popup is 6 × 45 dp wide, converted to pixels.
            int cWidth = DensityUtils.dip2px(
                    AppContext.getInstance(), 45);
            menuWidth.add(cWidth * 6);
            menuWidth.add(cWidth * 6);
            menuTitles.clear();
            menuViews.clear();
            // Type 1 shows only the status tab; types 2 and 3 put the order-type tab first, so the
            // status tab moves to index 1.
            if (listType == 2 || listType == 3) {
                menuViews.add(shopMenuView);
            }
            menuViews.add(statusMenuView);
            if (listType == 2 || listType == 3) {
                // For types 2 and 3 the first title is the order-type name keyed by orderType;
                // with orderType 0 it is subShopMap.get("0"), null when the server sent no id 0.
                menuTitles.add(listType == 1 ? (shopId == 0 ? "选择店铺" : shopMap.get(shopId + "")) : subShopMap.get(orderType + ""));
            }
            // Title of the selected status, e.g. status 0 on a type-1 list gives the "all" label.
            menuTitles.add(statusMap.get(status + ""));
            mEtvMenu.setupTabs(menuTitles, menuViews, menuWidth);
        }
    }

    /**
     * Adds each of the user's cloud shops to shopMap in list order and preselects the current
     * shopId.
     */
    private void initShopMenu() {
        List<CloudShop> cloudShops = UserManager.getCloudShops();
        for (int i = 0; i < cloudShops.size(); i++) {
            if (StringUtils.isEmpty(shopId + "") && i == 0) {
                shopId = cloudShops.get(0).getId();
            }

            shopMap.put(cloudShops.get(i).getId() + "", cloudShops.get(i).getName());
        }

        shopMenuView = new SingleLevelMenuView(activity);
        shopMenuView.setItems(shopMap, shopId + "");
        shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String key, String showText) {

                // The selected key is parsed back to an int; the tab text at index 0 changes only
                // when the shop actually changes, but page 1 reloads on every pick.
                int ishopId = StringUtils.toInt(key);
                if (ishopId != shopId) {
                    shopId = ishopId;
                    mEtvMenu.setTabText(showText, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    /**
     * Built once: a non-null subShopMap makes later calls return, keeping the first menu and its
     * listener.
     */
    private void initSubShopMenu() {
        List<CloudShop> orderSubShopList = orderCheckList.getExtras().getOrderTypes();
        if (subShopMap != null) {
            return;
        }
        subShopMap = new LinkedHashMap<>();
        for (int i = 0; i < orderSubShopList.size(); i++) {
            subShopMap.put(orderSubShopList.get(i).getId() + "", orderSubShopList.get(i).getName());
        }

        shopMenuView = new SingleLevelMenuView(activity);
        // The keys are order-type ids; the pick is stored in orderType and sent as order_type.
        shopMenuView.setItems(subShopMap, orderType + "");
        shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String key, String showText) {

                // Picking key "3" sets orderType to 3, relabels tab 0 and reloads page 1.
                int iorderType = StringUtils.toInt(key);
                if (iorderType != orderType) {
                    orderType = iorderType;
                    mEtvMenu.setTabText(showText, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    /**
     * Also built once per fragment, guarded by statusMap.
     */
    private void initStatusMenu() {
        List<CloudShop> orderStatuses = orderCheckList.getExtras().getOrderStatuses();
        if (statusMap != null) {
            return;
        }
        // Type 1 uses a fixed set of status codes; the other types take ids and names from the
        // server's orderStatuses.
        if (listType == 1) {
            statusMap = new LinkedHashMap<>();
            statusMap.put("0", "全部");
            statusMap.put("1", "待付款");
            statusMap.put("100", "待服务");
            statusMap.put("500", listType == 1 ? "已验证" : "已完成");
            statusMap.put("400", "待退款");
            statusMap.put("600", "已取消");
            statusMap.put("700", "已退款");
            statusMap.put("900", "待发货");
        } else {
            statusMap = new LinkedHashMap<>();
            for (int i = 0; i < orderStatuses.size(); i++) {
                statusMap.put(orderStatuses.get(i).getId() + "", orderStatuses.get(i).getName());
            }
        }

        statusMenuView = new SingleLevelMenuView(activity);
        statusMenuView.setItems(statusMap, status + "");
        statusMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String key, String showText) {

                // The tab to relabel is 0 for type 1 and 1 otherwise, matching the tab order set
                // in initTabMenu.
                int iStatus = StringUtils.toInt(key);
                if (status != iStatus) {
                    status = iStatus;
                    mEtvMenu.setTabText(showText, listType == 1 ? 0 : 1);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    @Override
    public void dismissSelectW() {
        mEtvMenu.dismissPopup();
    }

    @Override
    public void onOrderHandle(int Action, OrderCheckList.OrderCheck model) {
        // Action 1 opens logistics for the order; action 2 opens the shipping screen with request
        // code 1002, whose result 1003 reloads the list in onActivityResult.
        switch (Action) {
            case 1: // 物流信息
                Map<String, Object> extras = new HashMap<>();
                extras.put("order_no", model.getOrderNo());
                extras.put("bundle_key_order_Id", model.getId());
                extras.put("TYPE", listType);
                LsSimpleBackActivity.startPage(activity, extras, SimpleBackPage.LOGISTICINFO);
                break;
            case 2: // 请发货
                Map<String, Object> extrass = new HashMap<>();
                extrass.put("bundle_key_order_Id", model.getId());
                extrass.put("TYPE", listType);
                LsSimpleBackActivity.startPageForFragment(this, extrass, SimpleBackPage.CLOUDORDERSENDDELIVERY, 1002);
                break;
        }
    }

    @Override
    public boolean handleBackKey() {
        // Closes any open tab popup before the base class handles back.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002/1003 is the shipping screen confirming a shipment; 1004/1005 is the filter screen
        // returning sub-shop, order type, status and list type, each defaulting to -1 when the
        // result lacks it, before page 1 reloads.
        if (requestCode == 1002 && resultCode == 1003) {
            loadPage(1);
        } else if (requestCode == 1004 && resultCode == 1005) {
            //筛选之后的回掉
            subShopId = data.getIntExtra(BUNDLE_KEY_SUB_SHOP_ID, -1);
            orderType = data.getIntExtra(BUNDLE_KEY_ORDER_TYPE, -1);
            status = data.getIntExtra(BUNDLE_KEY_STATUS, -1);
            listType = data.getIntExtra("type", -1);
            loadPage(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yundian_order_list;
    }


}
