/*
 * Shows a paged list of orders filtered by shop, sub-shop, date range, order type and status, with
 * totals above the list. Each page comes from a GET to /order/appletV2 built in loadPage from the
 * filter fields, and parseEntity keeps the response's extras as orderSummary. On the first page-1
 * refresh, the menus for order type and status are built from those extras and installed in the
 * expandable tab bar. A menu choice or date choice changes a filter field and reloads from page 1.
 * Row actions open detail, logistics or delivery pages, and results from the delivery and filter
 * pages reload the list.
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
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 订单列表页面
 */
public class CloudGroupOrderListFragment extends LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck>
        implements LsBaseTwoTitleViewPageListener, OrderListAdapter.OnOrderHandleListener {

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;

    @BindView(id = R.id.tv_record)
    public TextView mTvRecord;

    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice;

    @BindView(id = R.id.tv_pay_price)
    public TextView mTvPayPrice;

    @BindView(click = true, id = R.id.tv_created_start)
    public TextView mTvCreatedStart;

    @BindView(click = true, id = R.id.tv_created_end)
    public TextView mTvCreatedEnd;

    /**
     * Sent as start_at and end_at in yyyy-MM-dd form. They are kept in step with startTime and
     * endTime, which hold the same dates in milliseconds for comparisons.
     */
    public String startDate = "";

    public String endDate = "";

    /**
     * Only used to reject a picked start later than the end, or an end earlier than the start. The
     * date strings are what the request sends.
     */
    public long startTime;

    public long endTime;

    public Boolean initialFlag = false;

    @BindView(click = true, id = R.id.ll_record)
    public ViewGroup mLlRecord;

    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;

    @BindView(click = true, id = R.id.ll_order_price)
    public ViewGroup mLlOrderPrice;

    @BindView(click = true, id = R.id.ll_pay_price)
    public ViewGroup mLlPayPrice;

    public ArrayList<View> menuViews = new ArrayList<View>();

    public ArrayList<String> menuTitles = new ArrayList<String>();

    /**
     * A LinkedHashMap, so the menu lists shops in the order UserManager returns them.
     */
    public Map<String, String> shopMap = new LinkedHashMap<String, String>();

    /**
     * Stays null until setupStatusMenu first builds it. A non-null value makes later calls return
     * at once, so the menu is built once per fragment.
     */
    public Map<String, String> statusMap;

    public Map<String, String> orderTypeMap;

    public SingleLevelMenuView shopMenu;

    public SingleLevelMenuView statusMenu;

    /**
     * Holds the extras from the most recent response that had them. A response without extras
     * leaves the previous summary in place.
     */
    public CheckOrderExtras orderSummary;

    /**
     * Each filter starts at 0 and is overwritten from the intent in initData. onActivityResult can
     * also set sub-shop, type and status to -1 when an extra is absent.
     */
    public int shopId = 0;

    public int status = 0;//状态

    public int orderType = 0;//订单类型

    public int subShopId = 0;

    /**
     * Intent extra names read in initData.
     */
    public static String KEY_SHOP_ID = "bundle_key_shopid";
    public static String KEY_STATUS = "bundle_key_status";
    public static String KEY_SUB_SHOP_ID = "bundle_key_subshopid";
    public static String KEY_ORDER_TYPE = "bundle_key_order_type";

    /**
     * Replaced on every parse. The menu builders read its extras, so they depend on a response
     * having been parsed first.
     */
    public OrderCheckList orderCheckList;
    public boolean isInner;

    /**
     * The full-page error layout starts in STATE_LOADING. A tap reloads page 1 only when the state
     * has left STATE_LOADING, so repeated taps during a load are ignored.
     */
    @Override
    public void initViews() {
        super.initViews();
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
        // Sets both date fields before the user can pick, so the first request already carries a
        // default range.
        initDefaultDates();
    }

    /**
     * Puts shopId in string form as the selected key. The selection handler reloads page 1 even
     * when the same shop is picked again.
     */
    private void setupShopMenu() {
        List<CloudShop> shops = UserManager.getCloudShops();
        for (int i = 0; i < shops.size(); i++) {
            // Only the first shop can replace shopId, and only when StringUtils.isEmpty accepts its
            // current string form.
            if (StringUtils.isEmpty(shopId + "") && i == 0) {
                shopId = shops.get(i).getId();
            }
            shopMap.put(shops.get(i).getId() + "", shops.get(i).getName());
        }
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setData(shopMap, shopId + "");
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String showText) {
                int id = StringUtils.toInt(key);
                if (id != shopId) {
                    shopId = id;
                    mEtvMenu.setTabText(showText, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    private void setupStatusMenu() {
        // The list is read before the built-once check, so extras must carry order statuses even
        // on calls that return early.
        List<CloudShop> statusList = orderCheckList.getExtras().getOrderStatuses();
        if(statusMap!=null){
            return;
        }
        statusMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < statusList.size(); i++) {
            statusMap.put(statusList.get(i).getId() + "", statusList.get(i).getName());
        }
        statusMenu = new SingleLevelMenuView(activity);
        // Preselects the entry whose key equals status, for example 500 when the page was opened
        // with ISINNER.
        statusMenu.setData(statusMap, status + "");
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String showText) {
                int id = StringUtils.toInt(key);
                if (status != id) {
                    status = id;
                    mEtvMenu.setTabText(showText, 1);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    /**
     * Builds the order-type menu once from the response extras. The view built here is held in
     * shopMenu, which setupMenus puts in tab 0, and a selection updates orderType and retitles tab
     * 0.
     */
    private void setupOrderTypeMenu() {
        List<CloudShop> statusList = orderCheckList.getExtras().getOrderTypes();
        if(orderTypeMap!=null){
            return;
        }
        orderTypeMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < statusList.size(); i++) {
            orderTypeMap.put(statusList.get(i).getId() + "", statusList.get(i).getName());
        }
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setData(orderTypeMap, orderType + "");
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String showText) {
                int id = StringUtils.toInt(key);
                if (orderType != id) {
                    orderType = id;
                    mEtvMenu.setTabText(showText, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    /**
     * Does nothing until a response has supplied orderSummary. After a successful run, shopMenu is
     * no longer null, so onRefreshStateChanged does not call this again.
     */
    private void setupMenus() {
        if(orderSummary!=null){
            setupOrderTypeMenu();
            setupStatusMenu();
            ArrayList<Integer> popupWidths = new ArrayList<Integer>();
            // Both popups get the same width: six times what DensityUtils.dip2px returns for 45.
            popupWidths.add(DensityUtils.dip2px(AppContext.getInstance(), 45) * 6);
            popupWidths.add(DensityUtils.dip2px(AppContext.getInstance(), 45) * 6);
            // Both lists are cleared before refilling, so the tab bar gets exactly two tabs with
            // matching titles and views.
            menuTitles.clear();
            menuViews.clear();
            menuViews.add(shopMenu);
            menuViews.add(statusMenu);
            // Titles are looked up by the current filter values. A value with no entry in the map
            // gives a null title.
            menuTitles.add(orderTypeMap.get("" + orderType));
            menuTitles.add(statusMap.get("" + status));
            mEtvMenu.setupTabs(menuTitles, menuViews, popupWidths);
        }
    }


    /**
     * Sets the end to today and the start to six days earlier, which gives seven calendar days
     * counting both ends. Each date is stored as text, as a millisecond value and as the view's
     * timetag.
     */
    private void initDefaultDates() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        endDate = formatter.format(date);
        mTvCreatedEnd.setText(endDate);
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTime);
        c.add(Calendar.DAY_OF_MONTH, -6);
        date = c.getTime();
        startDate = formatter.format(date);
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTime);
    }

    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        return new OrderListAdapter(recyclerView.getmRecyclerView(), new ArrayList<OrderCheckList.OrderCheck>(), false, this);
    }

    @Override
    public void onEntityClick(View view, OrderCheckList.OrderCheck item, int position) {
        // The detail page gets the list's shopId, not a shop taken from the order.
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", item.getOrderNo());
        params.put("shop_id", shopId + "");
        // The flag is true only when the order name equals this literal exactly. Every other name,
        // including null, gives false.
        if ("到店付订单".equals(item.getName())) {
            params.put(LsBaseTwoTitleViewPageFragment.flagKey, true);
        } else {
            params.put(LsBaseTwoTitleViewPageFragment.flagKey, false);
        }
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDORDERDETAIL);
    }

    @Override
    public void initData() {
        super.initData();
        // Without the extra, the shop comes from UserManager's current shop.
        shopId = getActivityIntent().getIntExtra(KEY_SHOP_ID, UserManager.getShopId());
        isInner=getActivityIntent().getBooleanExtra("ISINNER",false);
        status = getActivityIntent().getIntExtra(KEY_STATUS, 0);
        orderType = getActivityIntent().getIntExtra(KEY_ORDER_TYPE, 0);
        subShopId = getActivityIntent().getIntExtra(KEY_SUB_SHOP_ID, 0);
        // ISINNER overrides any status passed in the intent: status becomes 500 regardless of
        // KEY_STATUS.
        if(isInner){
            status=500;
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
                // The picker opens on the current start date. A pick later than endTime is refused
                // with a toast and changes nothing. An equal day is accepted.
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long time, String string) {
                        if (endTime < time) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = string;
                            mTvCreatedStart.setText(startDate);
                            startTime = time;
                            mTvCreatedStart.setTag(R.string.timetag, time);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                // The same rule seen from the end side: an end before startTime is refused, while
                // the same day as the start is allowed.
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long time, String string) {
                        if (startTime > time) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = string;
                            mTvCreatedEnd.setText(endDate);
                            endTime = time;
                            mTvCreatedEnd.setTag(R.string.timetag, time);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
        }
        // Runs for every click, including the date fields, after the switch has been handled.
        super.widgetClick(v);
    }

    @Override
    public void loadPage(int currentPage) {
        // Every filter is sent on each page, so a changed field takes effect on the next loadPage
        // call with no other reset.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("start_at", startDate);
        params.put("order_type",orderType);
        params.put("end_at", endDate);
        params.put("status", status);
        params.put("page", currentPage);
        params.put("sub_shop_id", subShopId);
        requestGet("/order/appletV2", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    /**
     * Runs after each load. On success the summary is refreshed, but only when currentPage is 1,
     * so later pages leave the totals as they were.
     */
    @Override
    public void onRefreshStateChanged(boolean refreshState) {
        super.onRefreshStateChanged(refreshState);
        // Menus are built the first time page 1 refreshes. The summary texts are set only once
        // orderSummary has been supplied by a response.
        if (refreshState && currentPage == 1) {
            // menuViews is created at declaration and never set to null in this class, so this
            // check always passes here.
            if (menuViews != null) {
                if (shopMenu == null) {
                    setupMenus();
                }
                if (orderSummary != null) {
                    // Order count as plain text, while both money totals go through
                    // StringUtils.formatMoney.
                    mTvRecord.setText(orderSummary.getOrderAmount() + "");
                    mTvOrderPrice.setText(StringUtils.formatMoney(orderSummary.getTotalPrice()));
                    mTvPayPrice.setText(StringUtils.formatMoney(orderSummary.getPayMoney()));
                }
            }
        }
        // The full-page layout is set to STATE_HIDDEN after any refresh, or when currentPage is
        // non-zero. Otherwise it is set to STATE_ERROR.
        if (refreshState) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if (currentPage != 0 && menuViews != null) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
        }
    }

    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String responseString) throws HttpResponseResultException {
        orderCheckList = new OrderCheckList();
        orderCheckList = Parser.fillFromString(orderCheckList, responseString);
        if(orderCheckList.getExtras()!=null){
            orderSummary = orderCheckList.getExtras();
        }
        return orderCheckList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yundian_order_list;
    }

    @Override
    public void dismissSelectW() {
        mEtvMenu.dismissPopup();
    }

    /**
     * operate 1 opens logistics info with the order number and id. operate 2 opens the
     * send-delivery page for a result under request code 1002. Any other value does nothing.
     */
    @Override
    public void onOrderHandle(int operate, OrderCheckList.OrderCheck orderCheck) {
        switch (operate) {
            case 1:
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("order_no", orderCheck.getOrderNo());
                params.put("bundle_key_order_Id", orderCheck.getId());
                params.put("TYPE", 2);
                LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.LOGISTICINFO);

                break;
            case 2:
                Map<String, Object> params1 = new HashMap<String, Object>();
                params1.put("bundle_key_order_Id", orderCheck.getId());
                params1.put("TYPE", 2);
                LsSimpleBackActivity.startPageForFragment(this, params1, SimpleBackPage.CLOUDORDERSENDDELIVERY, 1002);
                break;
        }
    }


    @Override
    public boolean handleBackKey() {
        // Closes any open menu popup first, then lets the base class decide whether the back key
        // is consumed.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002/1003 is the send-delivery page reporting success, so page 1 is fetched again.
        // 1004/1005 carries new sub-shop, type and status filters, and a missing extra sets that
        // filter to -1.
        if (requestCode == 1002 && resultCode == 1003) {
            loadPage(1);
        } else if (requestCode == 1004 && resultCode == 1005) {
            subShopId = data.getIntExtra(OrderListFragment.BUNDLE_KEY_SUB_SHOP_ID, -1);
            orderType = data.getIntExtra(OrderListFragment.BUNDLE_KEY_ORDER_TYPE, -1);
            status = data.getIntExtra(OrderListFragment.BUNDLE_KEY_STATUS, -1);
            loadPage(1);
        }
    }

}
