/*
 * Lists orders for the admin's shops, filtered by shop, order status and a creation-date range,
 * and shows a record count, an order amount and a paid amount above the list. Two
 * SingleLevelMenuView dropdowns inside an ExpandTabView and two date-picker text views set the
 * shopId, status, startDate and endDate fields. Every filter change, applyFilter and the tagged
 * cancel event call loadMoreData, which rebuilds queryParams and fetches page 1. refreshData
 * reuses those params to fetch the next page. Both paths parse into the shared orderList field and
 * end in onLoadComplete, where the isLoading flag chooses between replacing and appending adapter
 * rows.
 */
package cn.dordator.shequadmin.features.order;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.bean.order.OrderList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.OrderIncomeManage;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.order.support.OrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import com.handmark.pulltorefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OrderListFragment extends LsSimpleBaseFragment {

    public static final String SHOP_ID_PARAM = "shopId";
    public static final String STATUS_PARAM = "status";
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.tv_number_left)
    public TextView mTvNumberLeft;
    @BindView(id = R.id.tv_number_middle)
    public TextView mTvNumberMiddle;
    @BindView(id = R.id.tv_number_right)
    public TextView mTvNumberRight;
    @BindView(id = R.id.tv_title_left)
    public TextView mTvTitleLeft;
    @BindView(id = R.id.tv_title_middle)
    public TextView mTvTitleMiddle;
    @BindView(id = R.id.tv_title_right)
    public TextView mTvTitleRight;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.content_listview)
    public PullToRefreshListView listView;
    @BindView(id = R.id.error_layout)
    public EmptyLayout emptyLayout;
    public OrderListAdapter adapter;
    public ArrayList<View> tabViews = new ArrayList<View>();
    public ArrayList<String> tabTitles = new ArrayList<String>();
    public SingleLevelMenuView shopMenu;//商铺
    public SingleLevelMenuView statusMenu;//订单状态
    public Map<String, String> shopNames;
    public Map<String, String> statusNames;
    /**
     * Filters sent with every request. loadMoreData builds this map anew from the current fields,
     * and refreshData sends it unchanged, so later pages keep the filters of the last page-1 load.
     */
    public HashMap<String, Object> queryParams;
    public String shopId = "";
    public String status = "";
    public String startDate = "";
    public String endDate = "";
    public String datePattern = "yyyy-MM-dd";
    /**
     * Millisecond values of the chosen dates. They are used only to reject a start date after the
     * end date in the pickers.
     */
    public long startMillis;
    public long endMillis;
    /**
     * Last parsed response, replaced on every successful load. It stays null until the first
     * success, which refreshData checks before paging.
     */
    public OrderList orderList;

    //设置初始值
    @Override
    public void initData() {
        super.initData();
        // The shop id comes from the "CURSHOPID" extra. Either value may be null here; the isEmpty
        // checks in onViewCreated replace empty values with defaults.
        shopId = getActivityIntent().getStringExtra("CURSHOPID");
        status = getActivityIntent().getStringExtra(STATUS_PARAM);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_head_list;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        initListView(listView, emptyLayout);
        listView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载请稍后…");
        emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // The adapter is created only once, so a recreated view reattaches the existing rows
        // instead of an empty list.
        if (adapter == null) {
            adapter = new OrderListAdapter(listView.getRefreshableView(),
                    new ArrayList<>(), R.layout.v_order_item);
        }
        listView.setAdapter(adapter);
        // 商铺
        shopNames = new TreeMap<>();
        ArrayList<UserShop> userShops = UserManager.getUserShops();
        for (int i = 0; i < userShops.size(); i++)
            shopNames.put(userShops.get(i).getKey(), userShops.get(i).getValue());
        if (StringUtils.isEmpty(shopId) && userShops.size() > 0) {
            shopId = userShops.get(0).getKey();
        }
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setData(shopNames, shopId);
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String showText, String value) {
                // The listener's first argument is stored as the shop id and its second becomes
                // the text of tab 0. The list then reloads from page 1 behind the loading state.
                shopId = showText;
                mEtvMenu.setTabText(value, 0);
                loadMoreData();
                emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
        // 订单状态
        statusNames = new LinkedHashMap<>();
        // Keys are the status codes sent as the "status" query value. "0" stands for all statuses,
        // and loadMoreData sends it as an empty string.
        statusNames.put("0", "全部");
        statusNames.put("1", "待付款");
        statusNames.put("100", "待服务");
        statusNames.put("500", "已验证");
        statusNames.put("400", "待退款");
        statusNames.put("600", "已取消");
        statusNames.put("700", "已退款");
        statusNames.put("800", "已评价");
        if (StringUtils.isEmpty(status)) {
            status = "0";
        }
        statusMenu = new SingleLevelMenuView(activity);
        statusMenu.setData(statusNames, status);
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String showText, String value) {
                status = showText;
                mEtvMenu.setTabText(value, 1);
                loadMoreData();
                emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
        tabViews.clear();
        tabTitles.clear();
        tabViews.add(shopMenu);
        tabViews.add(statusMenu);
        tabTitles.add(shopNames.get(shopId));
        tabTitles.add(statusNames.get(status));
        ArrayList<Integer> menuWidths = new ArrayList<Integer>();
        // Each dropdown is 45 dp × 6 = 270 dp wide, converted to pixels for this device, and both
        // tabs use the same width.
        int menuWidth = DensityUtils.dip2px(AppContext.getInstance(), 45) * 6;
        menuWidths.add(menuWidth);
        menuWidths.add(menuWidth);

        mEtvMenu.setupTabs(tabTitles, tabViews, menuWidths);

        // The default range ends now and starts at the same clock time 30 days earlier. The
        // formatted strings go to the query, and the millis back the picker checks.
        SimpleDateFormat dateFormat = new SimpleDateFormat(this.datePattern);
        Calendar c = Calendar.getInstance();
        Date date = c.getTime();
        endDate = dateFormat.format(date);
        mTvCreatedEnd.setText(endDate);
        endMillis = date.getTime();
        // The millis are also stored as a view tag under R.string.timetag, alongside the fields.
        mTvCreatedEnd.setTag(R.string.timetag, endMillis);
        c.add(Calendar.DATE, -30);
        date = c.getTime();
        startDate = dateFormat.format(date);
        mTvCreatedStart.setText(startDate);
        startMillis = date.getTime();
        mTvCreatedStart.setTag(R.string.timetag, startMillis);
        // Zero placeholders are shown until the first response fills in real totals in
        // onLoadComplete.
        mTvNumberLeft.setText("0");
        mTvNumberMiddle.setText(StringUtils.formatMoney(0d));
        mTvNumberRight.setText(StringUtils.formatMoney(0d));

        mTvTitleLeft.setText("记录数");
        mTvTitleMiddle.setText("订单金额");
        mTvTitleRight.setText("实付金额");

        // The list is put into its refreshing state half a second after the views are set up.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.setRefreshing();
            }
        }, 500);
    }

    @Override
    public boolean handleBackKey() {
        // Any open dropdown popup is closed before the base class handles the back key.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    // 加载下一页
    @Override
    public void refreshData() {
        // This loads the next page. It reuses the queryParams built by loadMoreData; until a
        // first page has been parsed, orderList is null and the first page is loaded instead.
        if (orderList == null) {
            loadMoreData();
            return;
        }
        // The page is advanced before the request. isLoading = true makes onLoadComplete append
        // the rows instead of replacing them.
        currentPage++;
        isLoading = true;
        // Past the max page of the last response, the no-more-data toast is posted after 500 ms
        // and nothing is requested.
        if (currentPage > orderList.getMaxPage()) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showNoMoreData(activity);
                    listView.onRefreshComplete();
                }
            }, 500);
            // Undoes the increment, so a later call checks the same page against getMaxPage again.
            currentPage--;
            return;
        }
        OrderIncomeManage.getOrderList(kjHttp, currentPage, queryParams,
                new JsonHttpCallBack() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                        OrderListFragment.this.emptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
                        // Rolls the page back so the next call requests the failed page again.
                        currentPage--;
                    }

                    @Override
                    public void onJsonSuccess(JSONObject response) {
                        OrderListFragment.this.emptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                        // orderList is replaced rather than merged, so the summary totals and
                        // maxPage always come from the latest page's response.
                        orderList = new OrderList();
                        try {
                            orderList.parse(response);
                            onLoadComplete(orderList.getMaxPage(), currentPage);
                        } catch (NetRequestException e) {
                            // A NetRequestException shows its error as a toast. A JSONException is
                            // only logged. In both cases onLoadComplete is skipped and the list
                            // keeps its rows.
                            e.getError().showToast(activity);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 重新加载第一页
    @Override
    public void loadMoreData() {
        // Starts over at page 1. isLoading = false makes onLoadComplete replace all rows with this
        // response.
        currentPage = 1;
        isLoading = false;
        queryParams = new HashMap<String, Object>();
        queryParams.put("shop_id", shopId);
        // The all-statuses code "0" is sent as an empty string, so no status filter is applied.
        queryParams.put("status", status.equals("0") ? "" : status);
        queryParams.put("createdAtStart", startDate);
        queryParams.put("createdAtEnd", endDate);
        OrderIncomeManage.getOrderList(kjHttp, currentPage, queryParams,
                new JsonHttpCallBack() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                        // On error, currentPage stays at 1 and the error layout is shown.
                        OrderListFragment.this.emptyLayout.setErrorType(EmptyLayout.STATE_ERROR);

                    }

                    @Override
                    public void onJsonSuccess(JSONObject response) {
                        OrderListFragment.this.emptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                        orderList = new OrderList();
                        try {
                            orderList.parse(response);
                            onLoadComplete(orderList.getMaxPage(), currentPage);
                        } catch (NetRequestException e) {
                            e.getError().showToast(activity);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 分页加载后内容处理与显示
     */
    @Override
    public void onLoadComplete(int maxPage, int currentPage) {
        // The three totals are overwritten from each parsed page, whether it was the first page or
        // a later one.
        mTvNumberLeft.setText("" + orderList.getTotal());
        mTvNumberMiddle.setText(StringUtils.formatMoney(orderList.getTotalPrice()));
        mTvNumberRight.setText(StringUtils.formatMoney(orderList.getTotalPayPrice()));
        // Appending happens only after refreshData has set isLoading. Otherwise the adapter is
        // refreshed with just this page's orders.
        if (isLoading) {
            adapter.appendItems(orderList.getOrders());
        } else {
            adapter.refresh(orderList.getOrders());
        }
        // The empty state is checked after the rows are merged. A later page that brings no rows
        // still leaves the earlier rows visible.
        if (adapter.getCount() == 0) {
            emptyLayout.setErrorType(EmptyLayout.STATE_EMPTY);
        }
        // The base class receives the maxPage and current page of the response handled here.
        super.onLoadComplete(maxPage, currentPage);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View parent, int position, long arg3) {
        Map<String, Object> map = new HashMap<>();
        // List positions are one ahead of adapter positions, hence position - 1. The item's
        // getOrderId() value is sent as "order_no".
        map.put("order_no", adapter.getItem(position - 1).getOrderId());
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.ORDERDETAIL);
    }

    @Override
    public void onDestroyHook() {
        // Balances the EventBus registration in initWidget, so the event subscriber stops
        // receiving once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_created_start) {
            DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {

                @Override
                public void onDateChosen(long time, String formatDate) {
                    // Only a start strictly after the end is refused. A start equal to endMillis
                    // is accepted.
                    if (endMillis < time) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        return;
                    }
                    // An accepted date updates the query string, the label, the millis field and
                    // the view tag, then reloads from page 1.
                    startDate = formatDate;
                    mTvCreatedStart.setText(formatDate);
                    startMillis = time;
                    mTvCreatedStart.setTag(R.string.timetag, time);
                    loadMoreData();
                    emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                }
            });
        } else if (id == R.id.tv_created_end) {
            DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {

                @Override
                public void onDateChosen(long time, String formatDate) {
                    // A mirror of the start-date check: an end before startMillis is refused, and
                    // an equal value passes.
                    if (startMillis > time) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        return;
                    }
                    endDate = formatDate;
                    mTvCreatedEnd.setText(formatDate);
                    endMillis = time;
                    mTvCreatedEnd.setTag(R.string.timetag, time);
                    loadMoreData();
                    emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
                }
            });
        }
        super.onClick(v);
    }

    @Override
    public void initWidget() {
        // Registers for the @Subscriber method below and is paired with the unregister call in
        // onDestroyHook.
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    /**
     * Any event posted with this tag reloads page 1 with the current filters. The content of the
     * bean is not read.
     */
    @Override
    @Subscriber(tag = "fw_order_cancle_sutcess_tag")
    public void acceptEventBus(AndroidBUSBean bean) {
        loadMoreData();
    }

    /**
     * Sets both filters in one call from outside the dropdowns. It also calls setData on each menu
     * so its highlighted entry matches, then reloads from page 1. An id missing from the name maps
     * gives a null tab text.
     */
    public void applyFilter(String newShopId, String newStatus) {
        shopId = newShopId;
        mEtvMenu.setTabText(shopNames.get(shopId), 0);
        shopMenu.setData(shopNames, shopId);
        status = newStatus;
        mEtvMenu.setTabText(statusNames.get(status), 1);
        statusMenu.setData(statusNames, status);
        loadMoreData();
        emptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
    }

}
