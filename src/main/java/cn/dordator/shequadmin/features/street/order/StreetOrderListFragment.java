/*
 * Shows a paged list of street orders for the cached shop, filtered by a created-date range, an
 * order status and an order type, with summary totals above the list. initData takes the shop id
 * from UserManager and the status and type from the launching intent, and initViews sets a default
 * seven-day range. Each loadPage call sends these values with the page number to order/street.
 * parseEntity keeps the response's extras, which onRefreshStateChanged uses for the totals and the
 * filter dialog uses for its status list. Changing either date or picking a status in the dialog
 * reloads the list.
 */
package cn.dordator.shequadmin.features.street.order;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.StreetShop;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.order.CheckOrderExtras;
import cn.dordator.shequadmin.bean.street.order.StreetOrderCheckList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.street.order.support.StreetOrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * List rows are StreetOrderCheckList.OrderCheck items; the fields below hold the current query and
 * the last parsed summary.
 */
public class StreetOrderListFragment extends LsBaseListRecyclerViewFragment<StreetOrderCheckList.OrderCheck> {

    /**
     * Both date views are clickable, and their clicks reach onClick, which opens a date picker for
     * each.
     */
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;

    /**
     * These summary views are filled from orderExtras only when page 1 is refreshing.
     */
    @BindView(id = R.id.tv_pay_price)
    public TextView mTvPayPrice;
    @BindView(id = R.id.tv_order_price)
    public TextView mTvOrderPrice;
    @BindView(id = R.id.tv_record)
    public TextView mTvRecord;

    /**
     * This full-screen state layout is separate from the inherited errorLayout; its loading, error
     * and hidden states are set here, in the filter dialog callback and in onRefreshStateChanged.
     */
    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;
    /**
     * Intent extra keys; status and type are read in initData, while the shop id comes from
     * UserManager instead.
     */
    public static String statusKey = "bundle_key_status";
    public static String shopIdKey = "bundle_key_shopid";
    public static String typeKey = "bundle_key_type";
    /**
     * The yyyy-MM-dd text goes to the request as start_at and end_at; the millisecond copies are
     * compared in the picker callbacks to reject a start later than the end.
     */
    public String startDate = "";
    public String endDate = "";
    public long startTimeMillis;
    public long endTimeMillis;
    /**
     * Query filters, each 0 by default; orderType -2 changes the title and leaves out the filter
     * icon.
     */
    public int shopId = 0;
    public int status = 0;
    /**
     * Built on first use and then reused, so its status list is the one that was available when it
     * was built.
     */
    public StreetOrderScreenDialog screenDialog;

    public int orderType = 0;
    /**
     * orderCheckList is replaced on every parse, while orderExtras keeps the last non-null extras,
     * so a response without extras leaves the previous totals in place.
     */
    public StreetOrderCheckList orderCheckList;
    public CheckOrderExtras orderExtras;

    /**
     * Sets the range from six days back to today, seven calendar days counting both ends: for an
     * end day D the start is D−6. Each end is stored as text, as millis and as a view tag under
     * R.string.timetag.
     */
    private void initDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        endDate = sdf.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);

        // 默认查询最近一周
        calendar.add(Calendar.DATE, -6);
        startDate = sdf.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);

    }

    /**
     * Opens the status filter. The dialog is created only once, and later calls just show it again
     * if it is hidden. With no extras parsed yet, it gets an empty list.
     */
    private void showScreenDialogIfNeeded() {
        List<StreetShop> datas = orderExtras != null ? orderExtras.getStatusList() : new ArrayList<StreetShop>();
        if (screenDialog != null) {
            if (!screenDialog.isShowing()) {
                screenDialog.show();
            }
            return;
        }
        screenDialog = new StreetOrderScreenDialog(activity).build().setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setShops(datas)
                .setResultListener(
                        new StreetOrderScreenDialog.OnChooseMenuDialogResultClickListener() {
                            @Override
                            public void onResultClick(int status) {
                                // The chosen status replaces the filter, and the list restarts
                                // from page 1 behind the full-screen loading state.
                                StreetOrderListFragment.this.status = status;
                                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                                loadPage(1);
                            }
                        });
        screenDialog.show();
    }

    @Override
    public void initViews() {
        super.initViews();
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click is ignored while the layout is already in STATE_LOADING, so repeated
                // taps do not start more loads.
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }

        });
        // Runs in initViews, so startTimeMillis and endTimeMillis hold real values before any
        // picker callback compares against them.
        initDefaultDates();

        if (orderType == -2) {
            getTitleBuilder().setTitle("到店付订单");
        } else {
            if (UserManager.isLuyangApp()) {
                getTitleBuilder().setTitle("欢乐购订单");
            } else {
                getTitleBuilder().setTitle("街区订单");
            }
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<StreetOrderCheckList.OrderCheck> createAdapter() {
        StreetOrderListAdapter adapter = new StreetOrderListAdapter(recyclerView.getmRecyclerView(), new ArrayList<StreetOrderCheckList.OrderCheck>(), false);
        adapter.setListType(2);
        return adapter;
    }

    @Override
    public void initData() {
        super.initData();
        // shopId comes from the cached user session, not from the intent; status and orderType
        // fall back to 0 when their extra is absent.
        shopId = UserManager.getCachedShopId();
        status = getActivityIntent().getIntExtra(statusKey, 0);
        orderType = getActivityIntent().getIntExtra(typeKey, 0);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The filter icon is added only when orderType is not -2; its click listener is attached
        // in loadPage only after a successful load.
        if (orderType != -2) {
            getTitleBuilder().setRightImageResource(R.drawable.street_filtrate);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMillis, String chooseDate) {
                        // A start later than the current end is rejected with a toast and nothing
                        // changes; a start on the same instant as the end is accepted.
                        if (endTimeMillis < timeMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = chooseDate;
                            mTvCreatedStart.setText(chooseDate);
                            startTimeMillis = timeMillis;
                            mTvCreatedStart.setTag(R.string.timetag, timeMillis);
                            StreetOrderListFragment.this.reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMillis, String chooseDate) {
                        // Same check from the other side: an end before the current start is
                        // rejected.
                        if (startTimeMillis > timeMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = chooseDate;
                            mTvCreatedEnd.setText(chooseDate);
                            endTimeMillis = timeMillis;
                            mTvCreatedEnd.setTag(R.string.timetag, timeMillis);
                            StreetOrderListFragment.this.reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
        }

        // The base onClick runs after the date cases for every click, including ids not handled
        // here.
        super.onClick(v);
    }

    @Override
    public void loadPage(final int currentPage) {
        // Each request carries the whole current filter plus the page number, read at call time,
        // so changing a field and calling loadPage(1) is enough to query again.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shop_id", shopId);
        map.put("start_at", startDate);
        map.put("order_type", orderType);
        map.put("end_at", endDate);
        map.put("status", status);
        map.put("page", currentPage);
        requestGet("order/street", map, true, new HttpCallBack() {

            @Override
            public void onFailure(int t, String strMsg) {
                super.onFailure(t, strMsg);
                // A failure only notifies the base class; the totals and the filter listener are
                // left as they were.
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The filter listener is attached again after every success, so until the first
                // successful load the icon has no listener from this class.
                onRawDataReceived(t);
                getTitleBuilder().getRightView().setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showScreenDialogIfNeeded();
                            }
                        });
            }
        });
    }

    @Override
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        // Totals are written only for page 1 while refreshing is true, from the orderExtras stored
        // by the last parse. For example, an order amount of 12 shows as "12" and a total price of
        // 30.5 as "￥30.5".
        if (refreshing && currentPage == 1 && orderExtras != null) {
            mTvRecord.setText("" + orderExtras.getOrderAmount());
            mTvOrderPrice.setText("￥" + orderExtras.getTotalPrice());
            mTvPayPrice.setText("￥" + orderExtras.getPayMoney());
        }
        if (refreshing) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            // When refreshing ends with currentPage still 0, the full-screen layout goes to
            // STATE_ERROR. Otherwise it goes to STATE_HIDDEN, as it does while refreshing.
            if (currentPage == 0) {
                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
            } else {
                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
            }
        }
    }

    @Override
    public ListEntityImpl<StreetOrderCheckList.OrderCheck> parseEntity(String response) throws HttpResponseResultException {
        // Parser.fillFromString fills a fresh object from the response text; the returned list
        // feeds the page, while its extras are kept for the totals and the filter dialog.
        orderCheckList = new StreetOrderCheckList();
        orderCheckList = Parser.fillFromString(orderCheckList, response);
        if (orderCheckList.getExtras() != null) {
            this.orderExtras = orderCheckList.getExtras();
        }
        return orderCheckList;
    }

    @Override
    public void onEntityClick(View view, StreetOrderCheckList.OrderCheck entity, int position) {
        // The detail page receives order_no and shop_id, with the shop id turned into a string.
        Map params = new HashMap();
        params.put("order_no", entity.getOrderNo());
        params.put("shop_id", "" + shopId);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.STREETORDERDETAIL);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_street_order_list;
    }

}
