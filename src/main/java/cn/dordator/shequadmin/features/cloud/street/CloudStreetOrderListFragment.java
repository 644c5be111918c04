/*
 * Shows a paged list of street orders for one shop and refetches page 1 whenever a date, status or
 * menu filter changes. loadPage sends every filter field to "order/street", and each response
 * passes through parseEntity, which keeps the response's extras. When page 1 finishes,
 * onRefreshStateChanged builds the filter menus once and fills the three summary totals from those
 * extras. The date pickers and menu listeners write the shared filter fields and then reload, so
 * the next request uses the new values.
 */
package cn.dordator.shequadmin.features.cloud.street;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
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

public class CloudStreetOrderListFragment extends
        LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> {
    /**
     * Intent extra key that initData reads for the initial status filter; a missing extra gives
     * status 0.
     */
    public static String statusKey = "bundle_key_status";
    public static String shopIdKey = "bundle_key_shopid";
    /**
     * Ordered map from status code to label. It is built once in initStatusMenu, and being
     * non-null is what makes later calls return early.
     */
    private Map<String, String> statusItems;
    private String startDate = "";
    /**
     * Start and end millis are kept beside the string dates so the pickers can compare them; both
     * are first set in initDefaultDates.
     */
    private long startDateMillis;
    private String endDate = "";
    private long endDateMillis;
    /**
     * Tab views and titles passed to mEtvMenu; initFilterMenus clears and refills both lists.
     */
    private ArrayList<View> menuViews = new ArrayList<View>();
    private ArrayList<String> menuTitles = new ArrayList<String>();
    private SingleLevelMenuView statusMenu;
    /**
     * Holds whichever menu view was built last. initOrderTypeMenu also assigns it, and
     * onRefreshStateChanged uses its null check to build the filter menus only once.
     */
    private SingleLevelMenuView shopMenu;
    private Map<String, String> shopItems = new LinkedHashMap<String, String>();
    /**
     * Sent as shop_id. initData sets it from UserManager, and the menu listeners change it.
     */
    private int shopId = 0;
    private int status = 0;
    private Map<String, String> orderTypeItems;
    @BindView(id = R.id.tv_record)
    private TextView mTvRecord;
    @BindView(id = R.id.tv_order_price)
    private TextView mTvOrderPrice;
    @BindView(id = R.id.tv_pay_price)
    private TextView mTvPayPrice;
    @BindView(id = R.id.etv_menu)
    private ExpandTabView mEtvMenu;
    @BindView(id = R.id.error_layout_full)
    private EmptyLayout mEmptyLayoutFull;
    @BindView(id = R.id.tv_created_start, click = true)
    private TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    private TextView mTvCreatedEnd;

    @BindView(id = R.id.ll_record, click = true)
    private ViewGroup mLlRecord;

    @BindView(id = R.id.ll_order_price, click = true)
    private ViewGroup mLlOrderPrice;

    @BindView(id = R.id.ll_pay_price, click = true)
    private ViewGroup mLlPayPrice;

    /**
     * The order_type, shopId and status values are all sent as filters, and each menu listener
     * replaces one of them.
     */
    private int orderType = 0;
    /**
     * Last parsed response, replaced on every parseEntity call. extras keeps the most recent
     * non-null extras even when a later page has none.
     */
    private OrderCheckList orderCheckList;
    private CheckOrderExtras extras;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_yundian_order_list;
    }

    @Override
    public void initViews() {
        // The super call must run first so the bound views exist before they are used below.
        super.initViews();
        // STATE_LOADING is set before every reload, and the retry click below checks for it, so a
        // click while STATE_LOADING is already showing starts no second request.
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
        // Runs here because it writes to the bound date TextViews, so the first loadPage already
        // sends a seven-day window.
        initDefaultDates();
    }

    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        // The adapter starts with an empty list; rows arrive through the base class after
        // parseEntity.
        final OrderListAdapter adapter = new OrderListAdapter(recyclerView.getmRecyclerView(), new ArrayList<OrderCheckList.OrderCheck>(), false);
        adapter.setOrderNoMode(2);
        return adapter;

    }

    @Override
    public void onEntityClick(View view, OrderCheckList.OrderCheck data, int position) {
        // Tapping a row opens nothing and only shows a toast saying the feature is still in
        // development.
        Toast.makeText(activity,"功能正在开发中，敬请期待!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initData() {
        super.initData();
        // Taking the shop from UserManager here means every request starts scoped to the current
        // user's shop.
        shopId = UserManager.getShopId();
        status = this.getActivityIntent().getIntExtra(statusKey, 0);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_created_start:
                // Accepts a new start only if it is no later than the current end; equal millis
                // pass. On acceptance it stores the string, millis and view tag, then reloads.
                DateUtils.showDatePicker(activity, startDate,
                        new DateUtils.ChoseDateListener2() {
                            @Override
                            public void onDateChosen(long millis, String date) {
                                if (endDateMillis < millis) {
                                    ToastUtils.showToast(activity,
                                            "查询开始时间不能大于结束时间");
                                } else {
                                    startDate = date;
                                    mTvCreatedStart.setText(date);
                                    startDateMillis = millis;
                                    mTvCreatedStart.setTag(R.string.timetag,
                                            startDateMillis);
                                    reloadData();
                                    errorLayout.setErrorType(EmptyLayout.STATE_LOADING);

                                }
                            }
                        });
                break;
            case R.id.tv_created_end:
                // Mirror of the start picker: rejects an end earlier than the current start and
                // keeps the old value in that case.
                DateUtils.showDatePicker(activity, endDate,
                        new DateUtils.ChoseDateListener2() {
                            @Override
                            public void onDateChosen(long millis, String date) {
                                if (startDateMillis > millis) {
                                    ToastUtils.showToast(activity,
                                            "查询开始时间不能大于结束时间");
                                } else {
                                    endDate = date;
                                    mTvCreatedEnd.setText(date);
                                    endDateMillis = millis;
                                    mTvCreatedEnd.setTag(R.string.timetag,
                                            endDateMillis);
                                    reloadData();
                                    errorLayout.setErrorType(EmptyLayout.STATE_LOADING);

                                }
                            }
                        });
                break;
        }
        // Runs after the local cases so the base class can still handle its own bound clicks.
        super.widgetClick(v);
    }

    @Override
    public void loadPage(int pageIndex) {

        // Each call builds the whole query from the fields, so a filter changed just before
        // calling loadPage(1) takes effect at once.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("shop_id", shopId);
        params.put("start_at", startDate);
        params.put("order_type", orderType);
        params.put("end_at", endDate);
        params.put("status", status);
        params.put("page", pageIndex);
        // Failures go to onLoadError and successes to onRawDataReceived; the base class is
        // expected to route the latter back through parseEntity.
        requestGet("order/street", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String errorMessage) {
                super.onFailure(errorNo, errorMessage);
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
    public void onRefreshStateChanged(boolean finish) {
        super.onRefreshStateChanged(finish);
        // Summaries and menus refresh only after a completed first page, so loading later pages
        // leaves the totals unchanged.
        if (finish && currentPage == 1 && menuViews != null) {
            if (null == shopMenu) {
                initFilterMenus();
            }
            if (extras != null) {
                // Appending "" turns the order count into a string, so setText shows the number
                // instead of looking it up as a resource id.
                mTvRecord.setText(extras.getOrderAmount() + "");
                mTvOrderPrice.setText(StringUtils.formatMoney(extras.getTotalPrice()));
                mTvPayPrice.setText(StringUtils.formatMoney(extras.getPayMoney()));
            }

        }
        // A full-screen error shows only when loading did not finish and currentPage is 0.
        // Failures on later pages hide the overlay and leave the list visible.
        if (finish) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if (currentPage == 0 || menuViews == null) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
        } else {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        }
    }


    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String content) throws HttpResponseResultException {
        orderCheckList = new OrderCheckList();
        // The filled instance becomes the list entity returned to the base class. Its extras feed
        // both the summary totals and the order-type menu.
        orderCheckList = Parser.fillFromString(orderCheckList, content);
        if (orderCheckList.getExtras() != null) {
            extras = orderCheckList.getExtras();
        }
        return orderCheckList;
    }


    private void initShopMenu() {
        List<CloudShop> shops = UserManager.getCloudShops();

        // Every shop becomes a menu entry keyed by its id as a string, kept in the order
        // UserManager returns them.
        for (int i = 0; i < shops.size(); i++) {
            // Only the first shop can replace shopId, and only when StringUtils.isEmpty accepts its
            // current string form.
            if (StringUtils.isEmpty(shopId + "") && i == 0)
                shopId = shops.get(i).getId();
            shopItems.put(shops.get(i).getId() + "", shops.get(i).getName());
        }
        shopMenu = new SingleLevelMenuView(activity);
        // The current shopId string is passed as the initially selected key.
        shopMenu.setData(shopItems, shopId + "");
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String text, String id) {
                // The listener's text argument is parsed as the new shop id, and id is used as the
                // tab label. It reloads page 1 even when the shop did not change.
                int nextShopId = StringUtils.toInt(text);
                if (nextShopId != shopId) {
                    shopId = nextShopId;
                    mEtvMenu.setTabText(id, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }


    private void initStatusMenu() {
        // Guard that makes the status menu and its listener be created only once per fragment
        // instance.
        if (statusItems != null)
            return;
        this.statusItems = new LinkedHashMap<>();
        statusItems.put("0", "全部");
        statusItems.put("1", "待付款");
        statusItems.put("100", "待服务");
        statusItems.put("500", "已完成");
        statusItems.put("400", "待退款");
        statusItems.put("600", "已取消");
        statusItems.put("700", "已退款");
        statusMenu = new SingleLevelMenuView(activity);
        // The current status, as a string, picks the selected entry; a status that is not one of
        // the keys above matches none.
        statusMenu.setData(statusItems, status + "");
        statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String text, String id) {
                int nextStatus = StringUtils.toInt(text);
                if (status != nextStatus) {
                    status = nextStatus;
                    mEtvMenu.setTabText(id, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    private void initOrderTypeMenu() {
        // This reads orderCheckList's extras before the guard, so it relies on the latest response
        // carrying extras; initFilterMenus calls it only when this.extras is non-null.
        List<CheckOrderExtras.ProductsEntity> products = orderCheckList.getExtras().getProducts();
        if (orderTypeItems != null) {
            return;
        }
        orderTypeItems = new LinkedHashMap<>();

        for (int i = 0; i < products.size(); i++) {
            orderTypeItems.put(products.get(i).getId() + "", products.get(i).getName());
        }
        // The order-type menu is stored in shopMenu, which makes shopMenu non-null after the first
        // build.
        shopMenu = new SingleLevelMenuView(activity);
        shopMenu.setData(orderTypeItems, orderType + "");
        shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelected(String text, String id) {
                // Like the other listeners: parse text as the new order type, relabel tab 0 with
                // id, then reload page 1.
                int nextShopId = StringUtils.toInt(text);
                if (orderType != nextShopId) {
                    orderType = nextShopId;
                    mEtvMenu.setTabText(id, 0);
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    private void initFilterMenus() {
        if (this.extras != null) {
            initOrderTypeMenu();
            initStatusMenu();
            ArrayList<Integer> managerMenuViewWidthList = new ArrayList<>();
            // Popup width is 45dp converted to pixels and multiplied by 6, so it is 270dp at any
            // density.
            final int width = DensityUtils.dip2px(AppContext.getInstance(), 45) * 6;
            managerMenuViewWidthList.add(width);
            managerMenuViewWidthList.add(width);
            menuTitles.clear();
            menuViews.clear();
            // Only the status menu becomes a tab, with its title taken from the current status
            // label.
            menuViews.add(statusMenu);
            menuTitles.add(statusItems.get(status + ""));
            mEtvMenu.setupTabs(menuTitles, menuViews, managerMenuViewWidthList);
        }
    }


    private void initDefaultDates() {
        // Dates use "yyyy-MM-dd" both for display and for the start_at and end_at query values.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        this.endDate = sdf.format(calendar.getTime());
        this.mTvCreatedEnd.setText(endDate);
        // Millis are parsed back from the formatted string, so they mark the start of that day
        // rather than the current time.
        this.endDateMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        this.mTvCreatedEnd.setTag(R.string.timetag, endDateMillis);

        // Going back 6 days from today gives a seven-day inclusive range, and this start always
        // sits before the end.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        this.startDate = sdf.format(calendar.getTime());
        this.mTvCreatedStart.setText(startDate);
        this.startDateMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        this.mTvCreatedStart.setTag(R.string.timetag, startDateMillis);
    }

    @Override
    public boolean handleBackKey() {
        // Closing any open filter popup first means Back dismisses the popup before the base class
        // handles it.
        if (this.mEtvMenu != null) {
            this.mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }
}
