/*
 * Shows a paged list of verified orders for the cached shop, filtered either by a date range or by
 * an order number, above a header with the order count, order total and paid amount. loadPage
 * calls loadRecords, which sends a GET to "order/verify/records" and hands the raw body to
 * onRawDataReceived or the failure to onLoadError. parseEntity turns each body into the list and
 * keeps the latest extras, which onRefreshStateChanged writes into the header. searchOrderNo is
 * shared state: the search dialog sets it and the date pickers clear it, so later pages keep
 * whichever filter was chosen last.
 */
package cn.dordator.shequadmin.features.street.order;

import android.os.Bundle;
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
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.SearchDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class StreetOrderVerifyListFragment extends LsBaseListRecyclerViewFragment<StreetOrderCheckList.OrderCheck>
        implements LsBaseViewPageFragment.OnTitleBarClickedListener {

    public static final String TYPE_KEY = "bundle_type_key";
    public static final String ORDER_SHOP_TYPE_KEY = "bundle_order_shop_type";
    /**
     * These two keys are mutable statics, unlike the final keys above.
     */
    public static String SHOP_ID_KEY = "bundle_key_shopid";
    public static String STATUS_KEY = "bundle_key_status";

    @BindView(id = R.id.error_layout_full)
    public EmptyLayout mEmptyLayoutFull;

    @BindView(id = R.id.tv_record, click = false)
    public TextView mTvRecord;
    @BindView(id = R.id.tv_order_price, click = false)
    public TextView mTvOrderPrice;
    @BindView(id = R.id.tv_pay_price, click = false)
    public TextView mTvPayPrice;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    /**
     * Replaced by a fresh object on every parse.
     */
    public StreetOrderCheckList checkList;
    /**
     * startTime and endTime hold the chosen days in milliseconds. The date pickers compare against
     * them so the start never falls after the end.
     */
    public long startTime;
    public long endTime;
    public String endDate = "";
    public int shopId = 0;
    public int status = 0;
    public int selectedShop = 0;
    public CheckOrderExtras extras;
    public int unusedCounter = 0;
    public int orderShopType = 1;
    public SearchDialogBuilder searchDialog;
    public StreetOrderScreenDialog screenDialog;
    /**
     * An empty value means date-range mode; any other value searches by order number.
     */
    private String searchOrderNo = "";

    @Override
    public void initViews() {
        super.initViews();
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while the layout already has STATE_LOADING do nothing. Otherwise the layout
                // is set to STATE_LOADING and page 1 reloads.
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
        initDates();
    }

    @Override
    public LsBaseRecyclerViewAdapter<StreetOrderCheckList.OrderCheck> createAdapter() {
        // Starts with an empty backing list that the base class fills.
        StreetOrderListAdapter adapter = new StreetOrderListAdapter(this.recyclerView.getmRecyclerView(), new ArrayList<StreetOrderCheckList.OrderCheck>(), false);
        adapter.setListType(2);
        return adapter;
    }

    @Override
    public void initData() {
        super.initData();
        // The shop id comes from the cached user at init time and goes into every request.
        shopId = UserManager.getCachedShopId();
        // Intent extras give the first values, and fragment arguments override them when present.
        // For example, arguments built with TYPE_SHEQU give orderShopType 2, while no extras or
        // arguments leave it at 1.
        status = getActivityIntent().getIntExtra(STATUS_KEY, 0);
        orderShopType = getActivityIntent().getIntExtra(ORDER_SHOP_TYPE_KEY, 1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            status = bundle.getInt(STATUS_KEY, status);
            orderShopType = bundle.getInt(ORDER_SHOP_TYPE_KEY, orderShopType);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_street_order_list;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

    }

    @Override
    public void onTitleClicked(int clickId) {
        showSearchDialog();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMills, String dateString) {
                        // Rejects only a start later than the current end; picking the same day as
                        // the end is allowed.
                        if (endTime < timeMills) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = dateString;
                            // Picking a date leaves order-number mode, so the reload uses the new
                            // range.
                            searchOrderNo = "";
                            mTvCreatedStart.setText(startDate);
                            startTime = timeMills;
                            mTvCreatedStart.setTag(R.string.timetag, timeMills);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeMills, String dateString) {
                        // Mirrors the start check: an end earlier than the start is rejected, and
                        // an equal one is accepted.
                        if (startTime > timeMills) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = dateString;
                            searchOrderNo = "";
                            mTvCreatedEnd.setText(endDate);
                            endTime = timeMills;
                            mTvCreatedEnd.setTag(R.string.timetag, timeMills);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void loadPage(int page) {
        // Passes the current search so later pages use the same filter as page 1.
        loadRecords(page, searchOrderNo);
    }

    @Override
    public void onRefreshStateChanged(boolean start) {
        super.onRefreshStateChanged(start);
        // The summary reads extras kept from the latest parse that carried them, and only when
        // page 1 has loaded.
        if (start && currentPage == 1 && extras != null) {
            mTvRecord.setText(extras.getOrderAmount() + "");
            mTvOrderPrice.setText("￥" + extras.getTotalPrice());
            mTvPayPrice.setText("￥" + extras.getPayMoney());
        }
        // While start is true the full-screen layout is hidden. Otherwise it shows an error only
        // when currentPage is still 0, and stays hidden in every other case.
        if (start) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else if (currentPage == 0) {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
        } else {
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        }
    }

    @Override
    public ListEntityImpl<StreetOrderCheckList.OrderCheck> parseEntity(String responseString)
            throws HttpResponseResultException {
        // Parses into a new StreetOrderCheckList each time. Extras are only overwritten when
        // present, so a response without them keeps the previous summary.
        checkList = Parser.fillFromString(checkList = new StreetOrderCheckList(), responseString);
        if (checkList.getExtras() != null) {
            extras = checkList.getExtras();
        }
        return checkList;
    }

    @Override
    public void onEntityClick(View view, StreetOrderCheckList.OrderCheck orderRecord, int position) {
        // The raw map mixes value types: shop_id is a String, while the order shop type is an
        // Integer under the bundle key name.
        Map params = new HashMap<>();
        params.put("order_no", orderRecord.getOrderNo());
        params.put("shop_id", shopId + "");
        params.put(ORDER_SHOP_TYPE_KEY, orderShopType);
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.STREETORDERDETAIL);
    }

    public String startDate = "";

    private void initDates() {
        // Dates use the same yyyy-MM-dd pattern that is sent as start_at and end_at.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // 默认当前时间到前一周
        Date dateEnd = calendar.getTime();
        endDate = sdf.format(dateEnd);
        mTvCreatedEnd.setText(endDate);
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTime);

        // Going back six days from today gives a range of seven calendar days, today included.
        calendar.add(Calendar.DATE, -6);
        Date dateStart = calendar.getTime();
        startDate = sdf.format(dateStart);
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTime);
    }

    private void showSearchDialog() {
        searchDialog = new SearchDialogBuilder(activity);
        searchDialog.setCallback(new SearchDialogBuilder.InputContentCallback() {
            @Override
            public void onConfirm(String searchString) {
                errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                // Null input is stored as an empty string, so later pages fall back to the date
                // range.
                searchOrderNo = searchString == null ? "" : searchString;
                loadRecords(1, searchString);
            }

            @Override
            public void onCancel() {

            }
        });
        searchDialog.setTitleText("请输入订单号").setButtonTexts("取消", "确认");
        searchDialog.show();
    }

    private void showScreenDialog() {
        final List<StreetShop> shops = checkList.getExtras().getProducts();
        if (screenDialog != null) {
            if (!screenDialog.isShowing()) {
                screenDialog.show();
            }
        } else {
            screenDialog = new StreetOrderScreenDialog(activity).build().setCancelable(true)
                    .setCanceledOnTouchOutside(true).setShops(shops).setResultListener(new StreetOrderScreenDialog.OnChooseMenuDialogResultClickListener() {

                        @Override
                        public void onResultClick(int id) {
                            selectedShop = id;
                            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                            loadPage(1);
                        }
                    });
            screenDialog.show();
        }
    }

    private void loadRecords(int page, String orderNo) {
        Map<String, Object> params = new HashMap<>();
        // order_type carries orderShopType, set from TYPE_STREET 1 or TYPE_SHEQU 2 by the pager.
        params.put("order_type", orderShopType);
        params.put("shop_id", shopId);
        params.put("page", page);

        // Unless StringUtils.isEmpty(orderNo) holds, the order number replaces the date range, and the
        // empty text changes to an order-not-found message.
        if (!StringUtils.isEmpty(orderNo)) {
            params.put("order_no", orderNo);
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
            mEmptyLayoutFull.setNoDataContent("订单编号不存在");
            errorLayout.setNoDataContent("订单编号不存在");
            // In order-number mode the error layout loses its click listener; in date mode the
            // fragment becomes the listener again.
            errorLayout.setOnLayoutClickListener(null);
        } else {
            // The date strings are sent as formatted; startTime and endTime are only used for the
            // picker checks.
            params.put("start_at", startDate);
            params.put("end_at", endDate);
            mEmptyLayoutFull.setNoDataContent("暂无相关数据");
            errorLayout.setNoDataContent("暂无相关数据");
            errorLayout.setOnLayoutClickListener(this);
        }

        requestGet("order/verify/records", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int t, String strMsg) {
                super.onFailure(t, strMsg);
                // Failures go to the base class's error handling; successes go to
                // onRawDataReceived.
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }
}
