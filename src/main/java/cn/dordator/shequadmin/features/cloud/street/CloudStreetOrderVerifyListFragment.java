/*
 * Shows a paged list of street order verification records for the current shop, filtered by a date
 * range and a product. loadPage sends the shop, date strings, product id and page to
 * "order/verify/record/street"; parseEntity parses the reply and keeps its extras, which carry the
 * totals and the product list. When page 1 is refreshed and extras exist, onRefreshStateChanged
 * rebuilds the product dropdown and fills the count and money totals. The date pickers and the
 * product menu change the filter fields and then reload from page 1, and the range defaults to the
 * last 30 days.
 */
package cn.dordator.shequadmin.features.cloud.street;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 商品订单核销列表明细
 */
public class CloudStreetOrderVerifyListFragment extends
        LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> {
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;

    @BindView(id = R.id.ll_pay_price, click = true)
    public ViewGroup mLlPayPrice;
    @BindView(id = R.id.ll_order_price, click = true)
    public ViewGroup mLlOrderPrice;
    @BindView(id = R.id.ll_record, click = true)
    public ViewGroup mLlRecord;

    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice; // 售卖总额
    @BindView(id = R.id.tv_pay_price)
    public TextView mTvPayPrice;// 实付总额
    @BindView(id = R.id.tv_record)
    public TextView mTvRecord;

    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    public long startTimeMillis;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    public long endTimeMillis;

    public String startDate = "";
    public String endDate = "";
    public ArrayList<View> menuViews = new ArrayList<View>();
    public SingleLevelMenuView productMenuView;
    public ArrayList<String> menuTitles = new ArrayList<String>();
    public Map<String, String> optionMap = new LinkedHashMap<String, String>();
    public Map<String, String> productNameMap = new LinkedHashMap<String, String>();
    /**
     * Read from UserManager in initData and sent as shop_id by every loadPage call.
     */
    public int shopId = 0;
    /**
     * Latest non-null extras from a parsed page; the product menu and the totals are built from
     * it.
     */
    public CheckOrderExtras orderExtras;
    /**
     * 0 stands for the "全部" entry, so an unfiltered query sends product_id 0.
     */
    public int productId = 0;

    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        // The adapter starts with an empty list; pages are added through the base class.
        return new OrderListAdapter(recyclerView.getmRecyclerView(),
                new ArrayList<>());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yundian_order_list;
    }

    @Override
    public void initData() {
        super.initData();
        // This is set once here, so a shop change later in the session is not picked up until the
        // fragment reinitialises.
        shopId = UserManager.getShopId();
    }

    @Override
    public void initViews() {
        super.initViews();
        mEmptyLayoutFull
                .setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull
                .setErrorButClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View p1) {
                        // A retry is sent only when the layout is not already in STATE_LOADING, so
                        // repeated taps do not queue duplicate page-1 requests.
                        if (mEmptyLayoutFull
                                .getErrorState() != EmptyLayout.STATE_LOADING) {
                            mEmptyLayoutFull
                                    .setErrorType(EmptyLayout.STATE_LOADING);
                            loadPage(1);
                        }
                    }
                });
        // This writes into the bound date TextViews, so it runs after super.initViews has set up
        // the views.
        initDefaultDateRange();
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        if (id == mTvCreatedStart.getId()) {
            // 选择开始时间
            DateUtils.showDatePicker(activity, startDate,
                    new  DateUtils.ChoseDateListener2() {
                        @Override
                        public void onDateChosen(long time, String date) {
                            // Equal values pass, so a one-day range (start day equal to end day)
                            // is accepted; only a start after the current end is rejected, with a
                            // toast and no reload.
                            if (endTimeMillis < time) {
                                ToastUtils.showToast(activity,
                                        "查询开始时间不能大于结束时间");
                                return;
                            }
                            startDate = date;
                            mTvCreatedStart.setText(startDate);
                            startTimeMillis = time;
                            mTvCreatedStart.setTag(R.string.timetag, time);
                            // The filter changed, so the list restarts at page 1 and the base
                            // class's errorLayout shows loading until the reply arrives.
                            loadPage(1);
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    });
        } else if (id == mTvCreatedEnd.getId()) {
            // 选择结束时间
            DateUtils.showDatePicker(activity, endDate,
                    new  DateUtils.ChoseDateListener2() {
                        @Override
                        public void onDateChosen(long time, String date) {
                            // This mirrors the start-date check: an end before the current start
                            // is rejected, while the same day is allowed.
                            if (startTimeMillis > time) {
                                ToastUtils.showToast(activity,
                                        "查询开始时间不能大于结束时间");
                                return;
                            }
                            endDate = date;
                            mTvCreatedEnd.setText(endDate);
                            endTimeMillis = time;
                            mTvCreatedEnd.setTag(R.string.timetag, time);
                            loadPage(1);
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    });
        }

        // Clicks on the other bound views, such as the price and record layouts, get only the base
        // class handling.
        super.widgetClick(v);
    }

    @Override
    public void loadPage(int pageNum) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Every filter comes from a field: the date strings from the pickers or the default range,
        // and productId from the product menu.
        params.put("shop_id", shopId);
        params.put("status", 100);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        params.put("product_id", productId);
        params.put("page", pageNum);
        requestGet("order/verify/record/street", params, true,
                new HttpCallBack() {
                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        // A failed request is passed to the base class's error path, which handles
                        // the list side of the failure.
                        onLoadError();
                    }

                    @Override
                    public void onSuccess(String result) {
                        super.onSuccess(result);
                        onRawDataReceived(result);
                    }
                });
    }

    @Override
    public void onRefreshStateChanged(boolean isPullToDown) {
        super.onRefreshStateChanged(isPullToDown);
        // Totals and the menu are rebuilt only on a refresh of page 1 that has extras, so loading
        // later pages leaves them as they were.
        if (isPullToDown && currentPage == 1 && null != orderExtras) {
            updateExpandTabMenu();
            mTvRecord.setText(orderExtras.getOrderAmount()
                    + "");
            mTvOrderPrice.setText(StringUtils.formatMoney(orderExtras
                    .getTotalPrice()));

            mTvPayPrice.setText(StringUtils.formatMoney(orderExtras
                    .getPayMoney()));
        }
        // The full-screen layout starts in loading from initViews; here it is hidden after a
        // refresh, and otherwise it becomes an error view unless a page has already been loaded.
        if (isPullToDown) {
            mEmptyLayoutFull
                    .setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            if (currentPage != 0 && null != menuViews) {
                mEmptyLayoutFull
                        .setErrorType(EmptyLayout.STATE_HIDDEN);
            } else {
                mEmptyLayoutFull
                        .setErrorType(EmptyLayout.STATE_ERROR);
            }

        }
    }

    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String jsonString)
            throws HttpResponseResultException {
        OrderCheckList extraOrderList = new OrderCheckList();
        // A parse failure throws HttpResponseResultException out of this method, and orderExtras
        // stays unchanged.
        extraOrderList = Parser.fillFromString(extraOrderList, jsonString);
        CheckOrderExtras orderExtras = extraOrderList
                .getExtras();
        // A reply without extras keeps the previous extras, so the totals and menu still show the
        // last known values.
        if (null != orderExtras) {
            this.orderExtras = orderExtras;
        }

        return extraOrderList;
    }

    @Override
    public boolean handleBackKey() {
        if (null != mEtvMenu) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    private void buildProductMenu() {
        // The map is rebuilt each time. LinkedHashMap keeps insertion order, so "全部" under key "0"
        // comes first, then the products in server order. A product whose id were 0 would replace
        // the "全部" label but keep its first position.
        productNameMap.clear();
        productNameMap.put("0", "全部");
        for (CheckOrderExtras.ProductsEntity productsEntity : this.orderExtras.getProducts()) {
            productNameMap.put(productsEntity.getId() + "",
                    productsEntity.getName());
        }
        productMenuView = new SingleLevelMenuView(activity);
        // The current productId is passed as the selected key, so the rebuilt menu still marks the
        // active filter.
        productMenuView
                .setData(productNameMap,
                        productId + "");
        productMenuView
                .setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                    @Override
                    public void onSelected(String key, String s) {
                        // The key is a map key built from an id, so "0" gives 0 (all products) and
                        // "12" gives product 12.
                        int tempProductId = StringUtils
                                .toInt(key);
                        // The tabs are rebuilt only when the product really changed, so the tab
                        // title shows the new name. The list is reloaded even when the same entry
                        // is picked again.
                        if (productId != tempProductId) {
                            productId = tempProductId;
                            updateExpandTabMenu();
                        }
                        loadPage(1);
                        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                    }
                });
    }

    private void updateExpandTabMenu() {
        // Without extras there is no product list, so the tabs are left as they were.
        if (null != orderExtras) {
            buildProductMenu();
            ArrayList<Integer> tabWidths = new ArrayList<>();
            // The width is six times 45 dp in pixels; if dip2px returns 90 for 45 dp, each tab is
            // 540 px wide.
            int tabItemWidth = DensityUtils.dip2px(
                    AppContext.getInstance(), 45.0F) * 6;
            tabWidths.add(tabItemWidth);
            tabWidths.add(tabItemWidth);
            menuTitles.clear();
            // Both lists are cleared before adding, so repeated refreshes do not pile up tabs.
            menuViews.clear();
            menuViews.add(productMenuView);
            // The title is looked up in productNameMap, which buildProductMenu has just refilled
            // for the current productId.
            menuTitles
                    .add(productId == 0 ? "全部"
                            : this.productNameMap.get(productId + ""));
            mEtvMenu.setupTabs(menuTitles,
                    menuViews, tabWidths);
        }
    }

    private void initDefaultDateRange() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar currentCalendar = Calendar.getInstance();
        // The end date is today, formatted as yyyy-MM-dd, which is the form sent as end_at.
        endDate = dateFormat.format(currentCalendar.getTime());
        mTvCreatedEnd.setText(endDate);

        // The millis fields are what the picker callbacks compare, so each one is set here
        // together with its text.
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);
        // Calendar.add moves back 30 days across month and year bounds; for example, day 31 of a
        // 31-day month gives day 1 of the same month.
        currentCalendar.add(Calendar.DATE, -30);
        startDate = dateFormat.format(currentCalendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
    }

    @Override
    public void onEntityClick(View view, OrderCheckList.OrderCheck entity, int pos) {
        // Tapping any record only shows this toast; no detail screen is opened.
        Toast.makeText(activity, "功能正在开发中，敬请期待!", Toast.LENGTH_SHORT).show();
    }
}
