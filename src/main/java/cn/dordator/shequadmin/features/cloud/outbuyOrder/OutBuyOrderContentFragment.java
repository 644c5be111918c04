/*
 * Shows one shop's takeout orders as a paged list, filtered by a status menu and a created-date
 * range, with totals and per-order actions. The status menu and the two date pickers write the
 * shared fields status, startDate and endDate, then reload from the first page. loadPage sends
 * those fields, fetchData keeps the parsed page in orderList, and showData reads its totals. Each
 * row action records selectedOrder, asks for confirmation, then posts a request; onResponse parses
 * the reply back into selectedOrder and redraws the list. An EventBus subscription registered in
 * initWidget and removed in onDestroyHook lets other screens ask for a reload.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.bean.OutPayOrderList;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.bean.OutPayOrderList.OutPayOrder;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.service.OutPayService;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.support.OutPayOrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Adapter rows report their action buttons through OutPayListener, so each onX callback below maps
 * one button to one confirmation dialog and one service call.
 */
public class OutBuyOrderContentFragment extends LsBaseListRecyclerViewFragment<OutPayOrder> implements OutPayOrderListAdapter.OutPayListener {

    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    @BindView(click = true, id = R.id.ll_time)
    public View llTime;
    @BindView(click = true, id = R.id.tv_created_start)
    public TextView mTvCreatedStart;
    @BindView(click = true, id = R.id.tv_created_end)
    public TextView mTvCreatedEnd;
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
    /**
     * Single-choice list of statusLabels, shown as the popup of the first tab of mEtvMenu; built
     * in initStatusMenu.
     */
    public SingleLevelMenuView statusMenuView;
    /**
     * menuTitles and menuViews are parallel lists handed to setupTabs, so index 0 in both is the
     * status tab, the index onSelect relabels.
     */
    public ArrayList<String> menuTitles = new ArrayList<>();
    public ArrayList<View> menuViews = new ArrayList<>();
    public OutPayOrderListAdapter orderAdapter;
    /**
     * status holds a key of statusLabels and is sent as the "status" request field; the dates are
     * "yyyy-MM-dd" strings sent as start_at and end_at.
     */
    public String startDate = "", endDate = "", status = "0";
    /**
     * Millisecond forms of the two dates, used only by the date pickers to reject a start after
     * the end.
     */
    public long startMillis, endMillis;
    public int pageIndex;
    /**
     * Last page parsed by fetchData; showData reads its totals, so it must be set before showData
     * runs.
     */
    public OutPayOrderList orderList;
    /**
     * Order of the last row action; onResponse parses the server reply into this object in place,
     * so the row changes without reloading the list.
     */
    public OutPayOrder selectedOrder;
    @BindView(id = R.id.order_num)
    public TextView orderNum;
    @BindView(click = true, id = R.id.ll_table)
    public View llTable;
    @BindView(click = true, id = R.id.table_select)
    public TextView tableSelect;


    /**
     * EventBus tag that routes events to refreshSingle.
     */
    public static final String REFRESH_SINGLE_KEY = "REFRESHSINGLE";


    /**
     * Intent extra that picks the status filter the screen opens with.
     */
    public static final String PRODUCT_STATUS_KEY = "PRODUCT_STATUS";

    /**
     * Dialog from the most recent showRedeliverDialog call; each call replaces it.
     */
    public InputContentDialogBuilder inputDialog;
    public static final String SELECT_TABLE_ID_KEY = "SELECTTABLEID";

    @Override
    public void showData(List<OutPayOrder> result) {
        // The base class handles the rows first; the totals then come from orderList, which
        // fetchData filled from the same response.
        super.showData(result);
        mTvRecord.setText(orderList.getTotal() + "");
        mTvOrderPrice.setText(StringUtils.formatMoney(orderList.getTotalPrice()));
        mTvPayPrice.setText(StringUtils.formatMoney(orderList.getTruePrice()));

    }

    /**
     * Insertion order is kept, so the menu lists statuses in this order; keys are the server
     * status codes and "0" is the all-status entry.
     */
    public final LinkedHashMap<String, String> statusLabels = new LinkedHashMap<String, String>() {
        {
            put("0", "全部");
            put("1", "待付款");
            put("100", "待确认");
            put("200", "待接单");
            put("201", "待提货");
            put("300", "未接单");
            put("400", "待取货");
            put("500", "配送中");
            put("600", "已完成");
            put("700", "待退款");
            put("800", "已取消");
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_outpayorderchild;
    }

    @Override
    public void initData() {
        super.initData();
        Intent data = getActivityIntent();
        // A missing or empty extra falls back to "0", so the list opens unfiltered.
        status = data.getStringExtra(PRODUCT_STATUS_KEY);
        if (StringUtils.isEmpty(status))
            status = "0";
    }

    @Override
    public void onViewCreated(View view) {
        // The dates, table and time rows and the status menu are set up before
        // super.onViewCreated, so the filters are in place for anything the base class does there.
        initDefaultDates();

        llTable.setVisibility(View.VISIBLE);
        llTime.setVisibility(View.VISIBLE);

        initStatusMenu();

        super.onViewCreated(view);

    }

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        // The adapter starts empty and sends row actions back to this fragment, which implements
        // its listener.
        orderAdapter = new OutPayOrderListAdapter(recyclerView.getRecyclerView(), new ArrayList<OutPayOrder>());
        orderAdapter.setListener(this);
        return orderAdapter;
    }

    private void initDefaultDates() {
        // The end date is today and the start is 30 days earlier; Calendar.add rolls across month
        // and year edges. The millis are parsed back from the formatted string, so both fall at
        // the start of their day.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        endDate = dateFormat.format(cal.getTime());
        mTvCreatedEnd.setText(endDate);
        endMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        // The millis are also stored as a tag on the TextView under R.string.timetag.
        mTvCreatedEnd.setTag(R.string.timetag, endMillis);

        // The same Calendar is moved back after the end date has been formatted, so the order of
        // these steps matters.
        cal.add(Calendar.DATE, -30);
        startDate = dateFormat.format(cal.getTime());
        mTvCreatedStart.setText(startDate);
        startMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startMillis);

    }

    //设置筛选菜单状态菜单
    private void initStatusMenu() {

        // setData gets the current status so that entry is preselected.
        statusMenuView = new SingleLevelMenuView(activity);
        statusMenuView.setData(statusLabels, status);

        statusMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

            @Override
            public void onSelect(String key, String title) {
                // A pick replaces the filter, relabels tab 0 with the chosen title and reloads
                // from the first page.
                status = key;
                mEtvMenu.setTabText(title, 0);
                reloadList();
            }
        });

        // The first tab title is the label for the opening status; a status key not in the map
        // would give a null title.
        menuTitles.add(statusLabels.get(status));
        menuViews.add(statusMenuView);
        ArrayList<Integer> offset = new ArrayList<>();
        // Popup height is six 45 dp rows; at a density of 2.0 that is 90 px × 6 = 540 px.
        offset.add(DensityUtils.dip2px(AppContext.getInstance(), 45.0F) * 6);
        mEtvMenu.setupTabs(menuTitles, menuViews, offset);
    }


    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long millis, String chosenDate) {
                        // Equal start and end are allowed; a start later than the end only shows a
                        // toast and leaves every field unchanged.
                        if (endMillis < millis)
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        else {
                            startDate = chosenDate;
                            mTvCreatedStart.setText(chosenDate);
                            startMillis = millis;
                            mTvCreatedStart.setTag(R.string.timetag, millis);
                            // On a valid pick the field, label, millis and tag are all updated
                            // before the reload, so loadPage sends the new date.
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long millis, String chosenDate) {
                        // Same rule as for the start date: an end earlier than the start is
                        // rejected and nothing changes.
                        if (startMillis > millis)
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        else {
                            endDate = chosenDate;
                            mTvCreatedEnd.setText(chosenDate);
                            endMillis = millis;
                            mTvCreatedEnd.setTag(R.string.timetag, millis);
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
        }

    }

    @Override
    public void onItemClick(View view, OutPayOrder bean, int position) {
        // The row is redrawn, then the detail page opens with the order id passed as ORDERID.
        adapter.notifyItemChanged(position);
        HashMap<String, Object> params = newParams();
        params.put("ORDERID", bean.getId());

        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDOUTBUYDETAIL);

    }

    @Override
    public void loadPage(int page) {
        // Every page request carries all current filters plus the shop id; the reply goes to
        // cacheObserver.
        HashMap<String, Object> params = newParams();
        params.put("page", page);
        params.put("status", status);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).getOrders(params), cacheObserver);

    }

    @Override
    public OutPayOrderList fetchData(String data) throws HttpResponseResultException {
        // The parsed list is kept in orderList as well as returned, because showData reads totals
        // from it.
        orderList = BeanParser.parseEntity(new OutPayOrderList(), data);
        return orderList;
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Matches the register call in initWidget, so the subscriber does not outlive the view.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(final JSONObject response) {
        super.onResponse(response);
        try {
            // The reply is parsed into the selected order in place, and notifyDataSetChanged
            // redraws that row. A parse exception skips the success path and shows the failure
            // toast instead.
            BeanParser.parseEntity(selectedOrder, response.toString());
            orderAdapter.notifyDataSetChanged();
            // The success toast and the invalidate run 500 ms later on a Handler bound to the
            // Looper of the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showDialogToast(activity, "操作成功", 3000);
                    recyclerView.getRecyclerView().invalidate();
                }
            }, 500L);

        } catch (HttpResponseResultException e) {
            ToastUtils.showDialogToast(activity, "操作失败", 3000);
            e.printStackTrace();
        }
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        super.showError(error);
    }

    @Subscriber(tag = REFRESH_SINGLE_KEY)
    public void refreshSingle(AndroidBUSBean busbean) {
        // Only type 0 reloads the list; events of any other type are ignored.
        if (busbean.getType() == 0)
            reloadList();
    }


    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    /**
     * Reload entry point shared by the status menu and the EventBus subscriber.
     */
    public void reloadList() {
        loadFirstPage();
    }

    @Override
    public void onCancel(final OutPayOrder order) {
        // Each action handler stores selectedOrder before its dialog opens so onResponse knows
        // which row to update; the cancel button has no listener and only closes the dialog.
        selectedOrder = order;
        NiftyDialogBuilder.showOneButton(activity, "确认要取消该笔订单吗？\n", "取消", null, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button shows the upload dialog first, then sends the request.
                showUploadDialog();
                cancelOrder(order);
            }
        });
    }

    @Override
    public void onConfirm(final OutPayOrder order) {
        selectedOrder = order;
        NiftyDialogBuilder.showOneButton(activity, "确认要确认该笔订单吗？\n", "取消", null, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
                confirmOrder(order);
            }
        });
    }

    @Override
    public void onSelfFetch(final OutPayOrder order) {
        selectedOrder = order;
        NiftyDialogBuilder.showOneButton(activity, "是否确认自行配送？\n", "取消", null, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
                selfDeliver(order);
            }
        });
    }

    @Override
    public void onCancelSent(final OutPayOrder order) {
        selectedOrder = order;
        NiftyDialogBuilder.showOneButton(activity, "是否确认取消配送？\n", "取消", null, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
                cancelDelivery(order);
            }
        });
    }

    @Override
    public void onComplete(final OutPayOrder order) {
        selectedOrder = order;
        NiftyDialogBuilder.showOneButton(activity, "是否确认用户已收到外卖菜品\n", "取消", null, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
                confirmReceived(order);
            }
        });
    }

    @Override
    public void onConfirmRefund(final OutPayOrder order) {
        selectedOrder = order;
        NiftyDialogBuilder.showOneButton(activity, "确认要进行退款操作吗？\n", "取消", null, "确认", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showUploadDialog();
                refund(order);
            }
        });
    }

    @Override
    public void onPayAgain(OutPayOrder order) {
        // Unlike the other actions, this one asks for an amount in an input dialog before any
        // request is sent.
        selectedOrder = order;

        showRedeliverDialog(order);
    }

    private void showRedeliverDialog(final OutPayOrder order) {
        inputDialog = new InputContentDialogBuilder(activity);

        InputContentDialogBuilder.InputContentCallback callback = new InputContentDialogBuilder.InputContentCallback() {
            @Override
            public void onConfirm(String text) {
                // The entered text is sent as "tips" just as typed, together with the shop id; the
                // input starts prefilled with "0".
                showUploadDialog();
                HashMap<String, Object> params = newParams();
                params.put("shop_id", UserManager.getShopId());
                params.put("tips", text);
                subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).payAgain(order.getId(), params), requestObserver);

            }

            @Override
            public void onCancel() {

            }
        };
        inputDialog.setCallback(callback);
        inputDialog.setInputText("0");
        inputDialog.setTitleText("是否确认重新配送？");
        inputDialog.setContentText("加价金额： ");
        inputDialog.setButtonTexts("取消", "确认");
        inputDialog.show();

    }


    /**
     * 取消订单
     *
     * @param order
     */
    private void cancelOrder(OutPayOrder order) {

        // Each action call passes the order id as a separate argument with shop_id in the params,
        // and sends its reply to requestObserver.
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());

        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).cancelOrder(order.getId(), params), requestObserver);

    }

    /**
     * 退款
     *
     * @param order
     */
    private void refund(OutPayOrder order) {
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).refund(order.getId(), params), requestObserver);

    }

    /**
     * 确认订单
     *
     * @param order
     */
    private void confirmOrder(OutPayOrder order) {
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());
        // Order confirmation is the only action that also sends a fixed "tips" value of "1".
        params.put("tips", "1");
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).confirmOrder(order.getId(), params), requestObserver);

    }

    /**
     * 自行配送
     *
     * @param order
     */
    private void selfDeliver(OutPayOrder order) {
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).selfFetch(order.getId(), params), requestObserver);

    }

    /**
     * 取消配送
     * @param order
     */
    private void cancelDelivery(OutPayOrder order) {
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).cancelDelivery(order.getId(), params), requestObserver);

    }


    /**
     * 确认用户已经收到外卖菜品
     *
     * @param order
     */
    private void confirmReceived(OutPayOrder order) {
        HashMap<String, Object> params = newParams();
        params.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).complete(order.getId(), params), requestObserver);


    }

    @Override
    public boolean handleBackKey() {
        // Back first closes any open menu popup, then the base class decides whether the key is
        // consumed.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }
}
