/*
 * Shows a paged list of pay-at-store orders for the current shop, filtered by a date range and a
 * discount rule type. initData reads the shop id and the intent's "type". initViews sets a default
 * date window and, when cloud shops exist, builds a one-tab rule-type menu. The date pickers and
 * the menu change the shared fields startDate, endDate and ruleType and then trigger a reload.
 * loadPage sends those fields to one of two endpoints chosen by orderType, parseEntity keeps the
 * latest totals, and onRefreshStateChanged writes them into the summary views once page 1 has
 * loaded.
 */
package cn.dordator.shequadmin.features.cloud.order;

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

public class CloudShopPayOrderListFragment extends
        LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> {
    /**
     * Day strings in "yyyy-MM-dd" form, sent as start_at and end_at; they stay empty until
     * setDefaultDates runs from initViews.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * 1 selects the "order/store/pay" endpoint and the community title; any other value selects
     * "order/wxstore/pay", and 2 gives the mini-program title. It is also forwarded to the detail
     * page.
     */
    private int orderType = 1;

    private ArrayList<View> menuViews = new ArrayList<>();
    private ArrayList<String> menuTitles = new ArrayList<>();
    private SingleLevelMenuView payTypeMenu;
    /**
     * Keys are the rule_type values as strings, kept in insertion order so the menu lists them as
     * put; built once by initPayTypeMenu.
     */
    private Map<String, String> payTypeOptions;

    private List<CloudShop> shops;
    @BindView(id = R.id.etv_menu)
    private ExpandTabView mEtvMenu;
    @BindView(id = R.id.error_layout_full)
    private EmptyLayout mEmptyLayoutFull;

    /**
     * Keyed by shop id as a string, in the order UserManager returned the shops.
     */
    private Map<String, String> shopNames = new LinkedHashMap<>();

    private int shopId = 0;
    @BindView(id = R.id.tv_created_start, click = true)
    private TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    private TextView mTvCreatedEnd;
    @BindView(id = R.id.ll_order_price, click = true)
    private ViewGroup mLlOrderPrice;
    @BindView(id = R.id.tv_order_price)
    private TextView mTvOrderPrice;
    @BindView(id = R.id.ll_pay_price, click = true)
    private ViewGroup mLlPayPrice;
    @BindView(id = R.id.tv_pay_price)
    private TextView mTvPayPrice;
    @BindView(id = R.id.ll_record, click = true)
    private ViewGroup mLlRecord;
    @BindView(id = R.id.tv_record)
    private TextView mTvRecord;
    /**
     * Millisecond values of the chosen days, compared in the picker callbacks so the start day
     * never falls after the end day.
     */
    private long startTime;
    private long endTime;
    /**
     * Sent as rule_type; 0 matches the "0" option, which is selected on first show.
     */
    private int ruleType = 0;

    /**
     * The most recent non-null extras from any parsed page, kept across pages and reloads.
     */
    private CheckOrderExtras checkExtras;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yundian_order_list;
    }

    @Override
    public void initData() {
        super.initData();
        // Read once here, so every request and detail page uses the shop id current at creation.
        shopId = UserManager.getShopId();
        // Falls back to 1 (the community endpoint) when the intent has no "type" extra.
        orderType = getActivityIntent().getIntExtra("type", 1);
    }

    @Override
    public boolean handleBackKey() {
        if (mEtvMenu != null) {
            // Closes an open filter popup before the base class handles the back key.
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    @Override
    public void onEntityClick(View view, OrderCheckList.OrderCheck simpleBeanImpl, int position) {
        Map<String, Object> params = new HashMap<>();
        // The detail page receives the order number, the shop id as a string, and orderType under
        // typeKey.
        params.put("order_no", simpleBeanImpl.getOrderNo());
        params.put("shop_id", "" + shopId);
        params.put(LsBaseTwoTitleViewPageFragment.typeKey, orderType);
        LsSimpleBackActivity
                .startPage(this.activity, params, SimpleBackPage.CLOUDORDERDETAIL);
    }

    @Override
    public void initViews() {
        super.initViews();
        // The full-screen empty layout is hidden; loading and error states are shown through the
        // list's own errorLayout.
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        // 初始化日期
        setDefaultDates();
        // 初始化菜单
        initMenuTabs();
    }

    // 设置默认日期：结束为今天，开始为30天前
    private void setDefaultDates() {
        // End is today and start is today minus 30 days, so the default window covers 31 calendar
        // days inclusive.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = format.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        // Parsed back from the formatted day string, so endTime reflects only the day, the same
        // form that picker callbacks are compared against.
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTime);
        // Calendar.add carries across month and year boundaries, e.g. 30 days before the 10th of a
        // month lands in the previous month.
        calendar.add(Calendar.DATE, -30);
        startDate = format.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTime);
    }

    private void fillShopNames() {
        if (shops != null) {
            for (CloudShop shop : shops) {
                shopNames.put(shop.getId() + "", shop.getName());
            }
        }
    }

    private void initPayTypeMenu() {
        // Guard so repeated calls reuse the existing options map and menu view.
        if (payTypeOptions != null)
            return;
        payTypeOptions = new LinkedHashMap<>();
        payTypeOptions.put("0", "全部");
        payTypeOptions.put("1", "满减优惠");
        payTypeOptions.put("2", "全单折扣");
        payTypeOptions.put("3", "原价买单");

        payTypeMenu = new SingleLevelMenuView(activity);
        // The current ruleType is passed as the initially selected key.
        payTypeMenu.setItems(payTypeOptions, ruleType + "");
        payTypeMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

            @Override
            public void onSelected(String key, String value) {
                int t = StringUtils.toInt(key);
                // The tab text changes only when the selection differs, but the reload below runs
                // on every selection, including re-picking the current one.
                if (ruleType != t) {
                    ruleType = t;
                    mEtvMenu.setTabText(value, 0);
                }
                // Loads page 1 directly, whereas the date pickers call reloadData.
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    /**
     * 初始化筛选
     */
    private void initMenuTabs() {
        // The menu is set up only when UserManager returns a shop list; with null the
        // ExpandTabView gets no tabs.
        shops = UserManager.getCloudShops();
        if (shops != null) {
            fillShopNames();
            initPayTypeMenu();
            ArrayList<Integer> sizes = new ArrayList<>();
            // 45dp in pixels; the two sizes are 270dp and 180dp worth of pixels, while only one
            // view and one title are passed.
            int windowWidth = DensityUtils.dip2px(AppContext.getInstance(), 45);
            sizes.add(windowWidth *6);
            sizes.add(windowWidth *4);
            menuTitles.clear();
            menuViews.clear();
            menuViews.add(payTypeMenu);
            // Tab title is the label of the current ruleType, the "0" entry by default.
            menuTitles.add(payTypeOptions.get(ruleType + ""));
            mEtvMenu.setupTabs(menuTitles, menuViews, sizes);
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        // Starts empty; rows are added as pages are parsed.
        return new OrderListAdapter(recyclerView.getmRecyclerView(), new ArrayList<OrderCheckList.OrderCheck>());
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_created_end:
                // The picker opens on the current end date. A date before startTime is rejected
                // with a toast; an equal date is accepted, allowing a one-day range.
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long timeInMillis, String dateStr) {
                        if (startTime > timeInMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = dateStr;
                            mTvCreatedEnd.setText(endDate);
                            endTime = timeInMillis;
                            mTvCreatedEnd.setTag(R.string.timetag, endTime);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_start:
                // Mirror of the end-date case: a start date after endTime is rejected, an equal
                // one accepted.
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long timeInMillis, String dateStr) {
                        if (endTime < timeInMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = dateStr;
                            mTvCreatedStart.setText(startDate);
                            startTime = timeInMillis;
                            mTvCreatedStart.setTag(R.string.timetag, startTime);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
        }
        // Runs for every click, after any date picker has been opened.
        super.widgetClick(view);
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        params.put("rule_type", ruleType);
        params.put("page", page);

        // Both endpoints receive the same parameter set; only the path depends on orderType.
        requestGet((orderType == 1 ? "order/store/pay" : "order/wxstore/pay"), params, true, new HttpCallBack() {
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

    @Override
    public void onRefreshStateChanged(boolean loading) {
        super.onRefreshStateChanged(loading);
        // Totals are written only once page 1 has loaded (true; false means the load failed), from
        // whatever checkExtras holds at that moment.
        if (loading && currentPage == 1) {
            if (menuViews != null) {
                if (checkExtras != null) {
                    // The order count is shown as a plain number, while the two money values go
                    // through formatMoney.
                    mTvRecord.setText(checkExtras.getOrderAmount() + "");
                    mTvOrderPrice.setText(StringUtils.formatMoney(checkExtras.getTotalPrice()));
                    mTvPayPrice.setText(StringUtils.formatMoney(checkExtras.getPayMoney()));
                }
                if (orderType == 2) {
                    getTitleBuilder().setTitle("小程序到店付订单");
                } else {
                    getTitleBuilder().setTitle("社区到店付订单");
                }
            }
        }
    }

    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String text) throws HttpResponseResultException {
        OrderCheckList list = Parser.fillFromString(new OrderCheckList(), text);
        // Only a response with extras replaces checkExtras, so a page lacking them leaves the
        // earlier totals on screen.
        if (list.getExtras() != null) {
            checkExtras = list.getExtras();
        }
        return list;
    }
}
