/*
 * Shows a paged list of takeaway orders for the current shop, filtered by a status value from the
 * launching intent and a start and end date, and lets staff act on single orders. loadPage sends
 * the filters to OutPayService, and fetchData parses each page into orderList. The date views feed
 * startDate and endDate into every page request. Each action callback first stores the order in
 * selectedOrder, usually confirms in a dialog, and then posts a request. onResponse then parses
 * the server reply into that same order object and redraws the list. An event-bus tag lets other
 * screens force a reload.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder.child;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.bean.OutPayOrderList;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.service.OutPayService;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.support.OutPayOrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OutBuyOrderChildFragment extends LsBaseListRecyclerViewFragment<OutPayOrderList.OutPayOrder> implements OutPayOrderListAdapter.OutPayListener {

    public static final String SELECT_TABLE_ID = "SELECTTABLEID";
    public static final String REFRESH_SINGLE_TAG = "REFRESHSINGLE";

    public static final String PRODUCT_STATUS_KEY = "PRODUCT_STATUS";
    /**
     * yyyy-MM-dd strings sent as start_at and end_at; initDateViews sets both to today.
     */
    public String startDate = "", endDate = "";
    /**
     * Millisecond values of the chosen dates. The pickers compare against these, not against the
     * strings.
     */
    public long startTime;
    public long endTime;
    public OutPayOrderList orderList;
    /**
     * Sent as "part" in every page request; it is 0 when the launching intent has no
     * PRODUCT_STATUS extra.
     */
    public int productStatus;
    /**
     * The order targeted by the latest action callback; onResponse writes the server reply into
     * this object in place.
     */
    public OutPayOrderList.OutPayOrder selectedOrder;
    public OutPayOrderListAdapter outPayOrderListAdapter;
    public InputContentDialogBuilder inputDialog;

    @BindView(click = true, id = R.id.tv_created_start)
    public TextView mTvCreatedStart;
    @BindView(click = true, id = R.id.tv_created_end)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.order_num)
    public TextView orderNum;

    @BindView(id = R.id.ll_table, click = true)
    public View llTable;

    @BindView(id = R.id.table_select, click = true)
    public TextView tableSelect;

    @BindView(id = R.id.ll_time, click = true)
    public View llTime;

    @Override
    public void showData(List<OutPayOrderList.OutPayOrder> datas) {
        super.showData(datas);
        // The total is read from orderList, which fetchData fills with the last parsed response,
        // so it shows the server's overall count rather than datas.size().
        orderNum.setText(Html.fromHtml("<font >共计 </font><font color='#FF5C02'>" + orderList.getTotal() + "</font><font > 个订单</font>"));
    }

    @Override
    public void onItemClicked(View view, OutPayOrderList.OutPayOrder curData, int position) {
        // Redraws the tapped row before opening the detail page, which gets the order id under
        // "ORDERID".
        adapter.notifyItemChanged(position);
        HashMap<String, Object> extraParams = newParams();
        extraParams.put("ORDERID", curData.getId());
        LsSimpleBackActivity.startPage(activity, extraParams, SimpleBackPage.CLOUDOUTBUYDETAIL);
    }

    @Override
    public OutPayOrderList fetchData(String content) throws HttpResponseResultException {
        // Keeps the whole parsed page, not just its rows, so showData can read the server total.
        orderList = BeanParser.parseEntity(new OutPayOrderList(), content);
        return orderList;
    }

    public void refreshData() {
        loadFirstPage();
    }

    @Override
    public void loadPage(int curIndex) {
        // Every page query carries the status filter, both date strings and the shop id. Results
        // go to the base class's cacheObserver, while single-order actions use requestObserver.
        final HashMap<String, Object> sendData = newParams();
        sendData.put("page", curIndex);
        sendData.put("part", productStatus);
        sendData.put("start_at", startDate);
        sendData.put("end_at", endDate);
        sendData.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).getOrders(sendData), cacheObserver);
    }

    @Override
    public void onCreateHook() {
        super.onCreateHook();
        // Registration is paired with the unregister in onDestroyHook; without it the
        // REFRESH_SINGLE_TAG subscriber below never fires.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        super.initData();
        productStatus = getActivityIntent().getIntExtra(PRODUCT_STATUS_KEY, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_outpayorderchild;
    }

    @Override
    public void onViewCreated(View view) {

        // The dates are filled in before delegating to the base class, so startDate and endDate
        // are already set when it continues setup.
        initDateViews();
        llTable.setVisibility(View.VISIBLE);
        llTime.setVisibility(View.VISIBLE);
        super.onViewCreated(view);
    }

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        outPayOrderListAdapter = new OutPayOrderListAdapter(recyclerView.getRecyclerView(), new ArrayList<OutPayOrderList.OutPayOrder>());
        // Routes the adapter's per-row buttons to the on* callbacks of this fragment.
        outPayOrderListAdapter.setListener(this);
        return outPayOrderListAdapter;
    }

    @Override
    public void onResponse(JSONObject response) {
        super.onResponse(response);
        try {
            // Copies the reply into the existing selectedOrder object, so the row that holds it
            // changes without reloading the page. If parsing fails, only the stack trace is
            // printed and the list is not redrawn.
            BeanParser.parseEntity(selectedOrder, response.toString());
            outPayOrderListAdapter.notifyDataSetChanged();
            // The Handler binds to the calling thread's looper; the recycler view is invalidated
            // again half a second after the data-set change.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getRecyclerView().invalidate();
                }
            }, 500);
        } catch (HttpResponseResultException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        super.showError(error);
    }

    /**
     * 初始化时间选择的日期
     */
    private void initDateViews() {
        // Both ends start on today's date, so the first query covers a single day. Each label also
        // carries its millisecond value as a tag under R.string.timetag.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        endDate = simpleDateFormat.format(date);
        mTvCreatedEnd.setText(endDate);
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTime);
        startDate = simpleDateFormat.format(date);
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTime);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        int vId = v.getId();
        switch (vId) {
            case R.id.tv_created_start:
                // The start picker rejects a day later than endTime; an equal day is accepted. On
                // acceptance it updates the string, label, millis and tag, then reloads from the
                // first page with the loading state shown.
                DateUtils.showDatePicker(this.activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeInMillis, String str) {
                        if (endTime < timeInMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = str;
                            mTvCreatedStart.setText(str);
                            startTime = timeInMillis;
                            mTvCreatedStart.setTag(R.string.timetag, timeInMillis);
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                // The end picker mirrors the start check. With the start on day 5, choosing day 3
                // gives startTime > timeInMillis, so a toast is shown and nothing changes;
                // choosing day 5 is accepted.
                DateUtils.showDatePicker(this.activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeInMillis, String str) {
                        if (startTime > timeInMillis) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = str;
                            mTvCreatedEnd.setText(str);
                            endTime = timeInMillis;
                            mTvCreatedEnd.setTag(R.string.timetag, timeInMillis);
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;

        }
    }

    @Override
    public void onPayAgain(final OutPayOrderList.OutPayOrder curData) {
        // Re-delivery skips the yes/no dialog and asks for an extra amount instead.
        selectedOrder = curData;
        showRedeliverDialog(curData);
    }


    @Override
    public void onConfirmRefund(final OutPayOrderList.OutPayOrder curData) {
        selectedOrder = curData;
        // The cancel button gets a null listener, so nothing is sent for it. After confirmation
        // the upload dialog is shown before the request starts. onConfirm, onComplete,
        // onSelfFetch, onCancelSent and onCancel below follow the same pattern with their own
        // request.
        NiftyDialogBuilder.showOneButton(activity, "确认要进行退款操作吗？\n", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                refundOrder(curData);
            }
        });

    }

    @Override
    public void onConfirm(final OutPayOrderList.OutPayOrder curData) {
        selectedOrder = curData;
        NiftyDialogBuilder.showOneButton(activity, "确认要确认该笔订单吗？\n", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                confirmOrder(curData);
            }
        });
    }

    @Override
    public void onComplete(final OutPayOrderList.OutPayOrder curData) {
        selectedOrder = curData;
        NiftyDialogBuilder.showOneButton(activity, "是否确认用户已收到外卖菜品\n", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                confirmReceived(curData);
            }
        });
    }

    @Override
    public void onSelfFetch(final OutPayOrderList.OutPayOrder curData) {
        selectedOrder = curData;
        NiftyDialogBuilder.showOneButton(activity, "是否确认自行配送？\n", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                selfDeliver(curData);
            }
        });
    }

    @Override
    public void onCancelSent(final OutPayOrderList.OutPayOrder curData) {
        selectedOrder = curData;
        NiftyDialogBuilder.showOneButton(activity, "是否确认取消配送？\n", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                cancelDelivery(curData);
            }
        });
    }

    @Override
    public void onCancel(final OutPayOrderList.OutPayOrder curData) {
        selectedOrder = curData;
        NiftyDialogBuilder.showOneButton(activity, "确认要取消该笔订单吗？\n", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                cancelOrder(curData);
            }
        });
    }

    @Subscriber(tag = REFRESH_SINGLE_TAG)
    public void refreshSingle(AndroidBUSBean busBean) {
        if (busBean.getType() == 0) {
            refreshData();
        }

    }

    private void confirmOrder(OutPayOrderList.OutPayOrder order) {
        final HashMap<String, Object> sendData = newParams();
        sendData.put("shop_id", UserManager.getShopId());
        // Order confirmation always sends the fixed tips value "1".
        sendData.put("tips", "1");
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).confirmOrder(order.getId(), sendData), requestObserver);
    }

    private void confirmReceived(OutPayOrderList.OutPayOrder order) {
        // confirmReceived, selfDeliver, cancelDelivery, refundOrder and cancelOrder each send only
        // the shop id to their endpoint keyed by order id. Replies go to requestObserver, so the
        // result arrives through onResponse.
        final HashMap<String, Object> sendData = newParams();
        sendData.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).complete(order.getId(), sendData), requestObserver);
    }

    private void selfDeliver(OutPayOrderList.OutPayOrder order) {
        final HashMap<String, Object> sendData = newParams();
        sendData.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).selfFetch(order.getId(), sendData), requestObserver);
    }

    private void cancelDelivery(OutPayOrderList.OutPayOrder order) {
        final HashMap<String, Object> sendData = newParams();
        sendData.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).cancelDelivery(order.getId(), sendData), requestObserver);
    }

    private void showRedeliverDialog(final OutPayOrderList.OutPayOrder curData) {
        // Each call builds a new dialog and keeps it in inputDialog. Cancel does nothing.
        inputDialog = new InputContentDialogBuilder(activity);
        inputDialog.setCallback(new InputContentDialogBuilder.InputContentCallback() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm(String text) {
                showUploadDialog();
                HashMap<String, Object> sendData = newParams();
                sendData.put("shop_id", UserManager.getShopId());
                // The entered text is sent unchanged as tips for the re-delivery request.
                sendData.put("tips", text);
                subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).payAgain(curData.getId(), sendData),
                        requestObserver);
            }
        });
        // The amount field is prefilled with "0", so confirming without typing sends "0".
        inputDialog.setInputText("0");
        inputDialog.setTitleText("是否确认重新配送？");
        inputDialog.setContentText("加价金额： ");
        inputDialog.setButtonTexts("取消", "确认");
        inputDialog.show();
    }

    private void refundOrder(OutPayOrderList.OutPayOrder order) {
        final HashMap<String, Object> sendData = newParams();
        sendData.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).refund(order.getId(), sendData), requestObserver);
    }

    private void cancelOrder(OutPayOrderList.OutPayOrder order) {
        final HashMap<String, Object> sendData = newParams();
        sendData.put("shop_id", UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OutPayService.class).cancelOrder(order.getId(), sendData), requestObserver);
    }

}
