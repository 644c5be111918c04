/*
 * Lists mini-program order verification records for the current shop in a paged recycler view,
 * filtered by a date range and a product. initViews fills both date views with a default range
 * ending today. Any change of start date, end date or product reloads page 1 through loadPage,
 * which reads every current filter when it builds the request. parseEntity keeps the summary
 * extras from responses, and on a refresh of page 1 onRefreshStateChanged uses them to rebuild the
 * product drop-down and fill the record count and money totals.
 */
package cn.dordator.shequadmin.features.cloud.order.verify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
 * 小程序订单核销记录列表
 */
public class CloudOrderWXVerifyListFragment extends LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> implements LsBaseTwoTitleViewPageListener {

    /**
     * Full-screen state layout, separate from the base class's errorLayout: it starts in
     * STATE_LOADING and is then driven by onRefreshStateChanged, while date and product changes
     * set errorLayout instead.
     */
    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;
    @BindView(click = true, id = R.id.tv_created_start)
    public TextView mTvCreatedStart;
    @BindView(click = true, id = R.id.tv_created_end)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(click = true, id = R.id.ll_record)
    public ViewGroup mLlRecord;
    @BindView(id = R.id.tv_record)
    public TextView mTvRecord;
    @BindView(click = true, id = R.id.ll_order_price)
    public ViewGroup mLlOrderPrice;
    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice;
    @BindView(click = true, id = R.id.ll_pay_price)
    public ViewGroup mLlPayPrice;
    @BindView(id = R.id.tv_pay_price)
    public TextView mTvPayPrice;
    //开始日期、结束日期
    public String startDate = "", endDate = "";
    /**
     * Millisecond values of the chosen dates, which the pickers compare so the start never passes
     * the end; initDefaultDates sets both before either picker can be used.
     */
    public long startTime, endTime;
    public SingleLevelMenuView productMenu;
    /**
     * Summary data from the last response that carried extras; a response without extras leaves
     * the previous value in place.
     */
    public CheckOrderExtras orderExtras;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yundian_order_list;
    }

    @Override
    public void initViews() {
        super.initViews();
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while the layout is already in STATE_LOADING does nothing, so repeated taps
                // cannot start overlapping loads of page 1.
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
        initDefaultDates();
    }

    @Override
    public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
        return new OrderListAdapter(recyclerView.getmRecyclerView(), new ArrayList<OrderCheckList.OrderCheck>());
    }


    @Override
    public void initData() {
        super.initData();
        shopId = UserManager.getShopId();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == mTvCreatedStart.getId()) {
            DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long time, String date) {
                    // Rejects a start later than the end; an equal day passes, so a one-day range
                    // is allowed. On rejection nothing changes and nothing reloads.
                    if (endTime < time) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        return;
                    }
                    // The fields are updated before loadPage(1) because loadPage reads startDate
                    // when it builds its parameters.
                    startDate = date;
                    mTvCreatedStart.setText(date);
                    startTime = time;
                    mTvCreatedStart.setTag(R.string.timetag, time);
                    loadPage(1);
                    errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                }
            });
        } else if (v.getId() == mTvCreatedEnd.getId()) {
            DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {

                @Override
                public void onDateChosen(long time, String date) {
                    if (startTime > time) {
                        ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        return;
                    }
                    endDate = date;
                    mTvCreatedEnd.setText(date);
                    endTime = time;
                    mTvCreatedEnd.setTag(R.string.timetag, time);
                    loadPage(1);
                    errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                }
            });
        }
        super.widgetClick(v);
    }

    @Override
    public void loadPage(int page) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Filters are read at call time, so paging keeps the current dates and product; productId
        // 0 is sent while the "全部" entry is selected.
        params.put("shop_id", shopId);
        params.put("status", 100);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        params.put("product_id", productId);
        params.put("page", page);
        requestGet("order/verify/record/applet", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                CloudOrderWXVerifyListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                CloudOrderWXVerifyListFragment.this.onRawDataReceived(t);
            }
        });
    }

    @Override
    public void onRefreshStateChanged(boolean mIsRefresh) {
        super.onRefreshStateChanged(mIsRefresh);
        // Summary and menu are rebuilt only on a refresh of page 1 with extras present; later
        // pages leave what page 1 showed.
        if (mIsRefresh && currentPage == 1 && orderExtras != null) {
            updateMenu();
            // Appending "" turns the amount into a String, so the CharSequence overload of setText
            // is used rather than setText(int), which treats an int as a resource id.
            mTvRecord.setText(orderExtras.getOrderAmount() + "");
            mTvOrderPrice.setText(StringUtils.formatMoney(orderExtras.getTotalPrice()));
            mTvPayPrice.setText(StringUtils.formatMoney(orderExtras.getPayMoney()));
        }
        // A refresh or a non-zero page moves the full-screen layout to STATE_HIDDEN. Anything
        // else moves it to STATE_ERROR.
        if ((mIsRefresh)) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if ((currentPage != 0 && menuViews != null)) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
        }
    }

    @Override
    public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String rawData) throws HttpResponseResultException {
        OrderCheckList orderCheckList = Parser.fillFromString(new OrderCheckList(), rawData);
        if (orderCheckList.getExtras() != null)
            orderExtras = orderCheckList.getExtras();
        return orderCheckList;
    }


    /**
     * Tab views and titles handed to mEtvMenu; updateMenu clears and refills both on every
     * rebuild.
     */
    public ArrayList<View> menuViews = new ArrayList<>();
    public ArrayList<String> menuTitles = new ArrayList<>();
    public Map<String, String> filterItems = new LinkedHashMap<>();
    /**
     * Maps a product id, as a string, to its label in insertion order, so "全部" under key "0" stays
     * first in the menu.
     */
    public Map<String, String> productItems = new LinkedHashMap<>();

    public int shopId = 0;
    public int productId = 0;

    @Override
    public void dismissSelectW() {
        this.mEtvMenu.dismissPopup();
    }

    private void updateMenu() {
        if (orderExtras != null) {
            buildProductMenu();
            ArrayList<Integer> viewWidths = new ArrayList<Integer>();
            // Width of each drop-down: 45 dp times 6, e.g. 90 px times 6 = 540 px on a screen with
            // density 2.0.
            int mWidth = DensityUtils.dip2px(AppContext.getInstance(), 45f) * 6;
            viewWidths.add(mWidth);
            viewWidths.add(mWidth);
            menuTitles.clear();
            menuViews.clear();
            menuViews.add(productMenu);
            // The tab title follows the selection: productId 0 shows "全部", otherwise the name
            // stored under that id, e.g. productId 12 shows the name put under "12".
            menuTitles.add(productId == 0 ? "全部" : productItems.get("" + productId));

            mEtvMenu.setupTabs(menuTitles, menuViews, viewWidths);
        }
    }

    @Override
    public boolean handleBackKey() {
        if (this.mEtvMenu != null) {
            this.mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    private void buildProductMenu() {
        productItems.clear();
        // Put first so it leads the LinkedHashMap order; a product whose id is 0 would replace
        // this label but keep the first position, and a repeated id keeps the later name.
        productItems.put("0", "全部");
        for (CheckOrderExtras.ProductsEntity product : orderExtras.getProducts()
                ) {
            productItems.put(product.getId() + "", product.getName());
        }
        productMenu = new SingleLevelMenuView(activity);
        productMenu.setItems(productItems, productId + "");
        productMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
            @Override
            public void onSelect(String key, String label) {
                int w = StringUtils.toInt(key);
                // The tab title is rebuilt only when the product really changes; picking the same
                // product still reloads page 1.
                if (productId != w) {
                    productId = w;
                    updateMenu();
                }
                loadPage(1);
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
            }
        });
    }

    @Override
    public void onEntityClick(View v, OrderCheckList.OrderCheck entity, int position) {
        final Map<String, Object> data = new HashMap<String, Object>();
        data.put("order_no", entity.getOrderNo());
        data.put("shop_id", shopId + "");
        // Type 2 is the same value OrderVerifyContentFragment passes to this tab.
        data.put(LsBaseTwoTitleViewPageFragment.typeKey, 2);
        LsSimpleBackActivity.startPage(activity, data, SimpleBackPage.CLOUDORDERDETAIL);
    }

    private void initDefaultDates() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = format.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        // Millis are derived from the formatted day text, not from calendar.getTime(), so both
        // bounds are built the same way from a day string.
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTime);
        // A negative add rolls back across month and year ends as needed, giving a span of 31 days
        // counting both ends.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        startDate = format.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTime);
    }
}
