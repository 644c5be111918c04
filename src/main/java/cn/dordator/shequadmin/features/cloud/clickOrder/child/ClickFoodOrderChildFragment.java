/*
 * Shows a paged list of table dish orders for one status part, read from the arguments in
 * initData. For parts other than 1, 2 and 3, it also shows table and date-range filters. loadPage
 * sends the part, dates, optional table and shop to listDishesOrder. fetchData keeps the parsed
 * list so showData can print its total. Row actions from the adapter go through updateOrder, which
 * stores selectedOrder and lastOperateType before the request so onResponse can remove or refresh
 * that order. EventBus is registered in initWidget and unregistered in onDestroyHook; the
 * subscribers take a chosen table id or a request to update the current order, and red-dot flags
 * are posted under the tag REDPOSITION.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder.child;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.clickOrder.bean.ClickFoodOrderList;
import cn.dordator.shequadmin.features.cloud.clickOrder.bean.ClickFoodOrderList.ClickFoodOrder;
import cn.dordator.shequadmin.features.cloud.clickOrder.support.ClickFoodOrderListAdapter;
import cn.dordator.shequadmin.features.cloud.clickOrder.support.ClickFoodOrderListAdapter.ClickFoodListener;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.DateUtils.ChoseDateListener2;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder.InputContentCallback;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Implements ClickFoodListener so that the adapter's row callbacks are handled here.
 */
public class ClickFoodOrderChildFragment extends LsBaseListRecyclerViewFragment<ClickFoodOrder> implements ClickFoodListener {
    /**
     * Used both as the key for the current table id passed to the table page and as the EventBus
     * tag on which the chosen id comes back.
     */
    public static final String SELECT_TABLE_ID_TAG = "SELECTTABLEID";
    public static final String REFRESH_SINGLE_TAG = "REFRESHSINGLE";
    /**
     * Argument key whose int becomes productStatus.
     */
    public static final String PRODUCT_STATUS_KEY = "PRODUCT_STATUS";
    public ClickFoodOrderListAdapter clickFoodOrderListAdapter;


    @BindView(id = R.id.order_num)
    public TextView orderNum;
    @BindView(id = R.id.table_select, click = true)
    public TextView tableSelect;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;

    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;

    @BindView(id = R.id.ll_time, click = true)
    public View llTime;

    @BindView(id = R.id.ll_table, click = true)
    public View llTable;

    /**
     * The millis values are compared in the date pickers, while the yyyy-MM-dd strings are what
     * loadPage sends; both stay at their defaults when initDateFields is not run.
     */
    public long startTime;
    public long endTime;
    public String startDate = "";
    public String endDate = "";
    /**
     * Serves as the "part" request parameter, as the red-dot index in sendRedPosition, and as a
     * branch in onViewCreated, onResponse and refreshSingle.
     */
    public int productStatus;
    /**
     * -1 means no table filter, so loadPage leaves out table_id.
     */
    public int selectedTableId = -1;
    /**
     * Set by fetchData and read by showData for the order total.
     */
    public ClickFoodOrderList orderList;
    public ClickFoodOrder selectedOrder;
    /**
     * Null until the first updateOrder call; onResponse reads it to decide between removing and
     * refreshing the order.
     */
    public String lastOperateType;
    public InputContentDialogBuilder inputDialog;

    private void sendRedPosition() {
        // Parts 0 and 3 never post a red-dot flag. Otherwise the flag is true if any listed
        // order's tip label fails StringUtils.isEmpty.
        if (productStatus != 0 && productStatus != 3) {
            boolean redPosition = false;
            List<ClickFoodOrder> curOrderList = adapter.getItems();
            for (ClickFoodOrder order : curOrderList) {
                if (!StringUtils.isEmpty(order.getTipLabel())) {
                    redPosition = true;
                }
            }
            // The bean carries the flag together with productStatus, so each part reports its own
            // dot.
            EventBus.getDefault().post(new AndroidBUSBean(redPosition, productStatus), "REDPOSITION");
        }

    }

    /**
     * Sends a status change for one order as a request with "_method" set to put; only the first
     * extra parameter is used, and it is sent as price.
     */
    private void updateOrder(String type, ClickFoodOrder order, String... extraParams) {
        HashMap<String, Object> params = newParams();
        lastOperateType = type;
        params.put("type", type);
        params.put("id", order.getId());
        params.put("shop_id", UserManager.getShopId());
        params.put("_method", "put");
        if (extraParams.length > 0)
            params.put("price", extraParams[0]);
        // Stored before subscribing so that the response handler and refreshSingle act on this
        // order.
        selectedOrder = order;
        subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).updateDishesOrder(order.getId(), params), requestObserver);
    }

    /**
     * Sets the default filter: the end is today and the start is 30 calendar days earlier. Each
     * date is formatted, shown, and parsed back to millis.
     */
    private void initDateFields() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = sdf.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        // Parsing the formatted string gives midnight of that day rather than the current instant,
        // so picker comparisons work on whole dates.
        endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTime);
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        startDate = sdf.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTime);
    }

    public void reloadData() {
        loadFirstPage();
    }

    @Override
    public void onCancel(ClickFoodOrder order) {
        // The update runs only from the confirm button's listener; the other button has no
        // listener.
        NiftyDialogBuilder.showOneButton(activity, "确认取消该桌台订单吗?\n", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                updateOrder("cancel", order);
            }
        });
    }

    @Override
    public void showData(List<ClickFoodOrder> list) {
        // The base call fills the adapter first, so the red-dot scan sees the new rows; the total
        // comes from orderList, which fetchData set.
        super.showData(list);
        sendRedPosition();
        orderNum.setText(Html.fromHtml("<font>共计 </font><font color='#FF5C02'>" + orderList.getTotal() + "</font><font> 个订单</font>"));
    }

    @Override
    public void initData() {
        super.initData();
        // onViewCreated, loadPage and onResponse all branch on this value, so it has to be read
        // before they run.
        productStatus = getArguments().getInt(PRODUCT_STATUS_KEY);
    }

    @Override
    public void onCountdownEnd(ClickFoodOrder order) {
        // No confirmation here, unlike cancel and served.
        showUploadDialog();
        updateOrder("count_down", order);
    }

    @Override
    public void onViewCreated(View view) {
        // Only parts other than 1, 2 and 3 get the filters and a default range; the others send
        // empty start_at and end_at.
        if (productStatus != 1 && productStatus != 3 && productStatus != 2) {
            initDateFields();
            llTable.setVisibility(View.VISIBLE);
            llTime.setVisibility(View.VISIBLE);
        }

        // The dates are filled before the base call, so any load it starts already uses them.
        super.onViewCreated(view);
    }

    @Override
    public LsBaseRecyclerViewAdapter<ClickFoodOrder> createAdapter() {
        // The adapter gets this fragment as listener so row actions come back to onCancel,
        // onDone, onOfflinePay and onCountdownEnd.
        clickFoodOrderListAdapter = new ClickFoodOrderListAdapter(recyclerView.getRecyclerView(), new ArrayList<ClickFoodOrder>());
        clickFoodOrderListAdapter.setListener(this);
        return clickFoodOrderListAdapter;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.table_select:
                HashMap<String, Object> params = newParams();
                params.put(SELECT_TABLE_ID_TAG, selectedTableId);
                // The current selection is passed along; the new choice arrives through the
                // refresh subscriber.
                LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDCLICKFOODTABLE);
                break;
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long time, String dateSelected) {
                        // A start after the current end is rejected with a toast. Otherwise the
                        // string, millis and view tag are all updated and the list reloads from
                        // page one.
                        if (endTime < time) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = dateSelected;
                            mTvCreatedStart.setText(dateSelected);
                            startTime = time;
                            mTvCreatedStart.setTag(R.string.timetag, time);
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long time, String dateSelected) {
                        // Mirrors the start-date check: an end before the current start is
                        // rejected.
                        if (startTime > time) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = dateSelected;
                            mTvCreatedEnd.setText(dateSelected);
                            endTime = time;
                            mTvCreatedEnd.setTag(R.string.timetag, time);
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);

                        }
                    }
                });
                break;
        }
    }

    @Override
    public void loadPage(int page) {
        HashMap<String, Object> params = newParams();

        params.put("page", page);
        params.put("part", productStatus);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        if (selectedTableId != -1)
            params.put("table_id", selectedTableId);
        params.put("shop_id", UserManager.getShopId());
        // The result is parsed by fetchData through cacheObserver.
        subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).listDishesOrder(params), cacheObserver);
    }

    @Override
    public void onOfflinePay(ClickFoodOrder order) {
        // The dialog is prefilled with the order price. The confirmed text becomes the price sent
        // with offline_pay, and cancel does nothing.
        inputDialog = new InputContentDialogBuilder(activity);
        inputDialog.setCallback(new InputContentCallback() {
            @Override
            public void onConfirm(String inputContent) {
                showUploadDialog();
                updateOrder("offline_pay", order, inputContent);
            }

            @Override
            public void onCancel() {
            }
        });
        inputDialog.setInputText("" + order.getPrice());
        inputDialog.setButtonTexts("取消", "确认");
        inputDialog.show();
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // In part 1, any operation other than count_down and served removes the order locally.
        // Every other case copies the response's "data" object into selectedOrder.
        if (productStatus == 1 && !lastOperateType.equals("count_down") && !lastOperateType.equals("served")) {
            ToastUtils.showToast(activity, "操作成功");
            adapter.getItems().remove(selectedOrder);

        } else {
            try {
                selectedOrder.fromJson(response.optJSONObject("data"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // An empty list after a removal switches the error layout to STATE_EMPTY.
        if (adapter.getItems().size() <= 0) {
            errorLayout.setErrorType(EmptyLayout.STATE_EMPTY);
        }

        // A full refresh is used because a removal shifts the positions of the rows after it.
        adapter.notifyDataSetChanged();
        super.onResponse(response);
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        super.showError(error);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Paired with the unregister in onDestroyHook.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onEnabledChanged(boolean isChecked) {
        // The index is productStatus minus one, so part 2 posts index 1.
        EventBus.getDefault().post(new AndroidBUSBean(isChecked, productStatus - 1), "REDPOSITION");
    }

    @Override
    public void onDone(ClickFoodOrder order) {
        NiftyDialogBuilder.showOneButton(activity, "确认该桌台已上菜吗？\n", "取消", null, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                updateOrder("served", order);
            }
        });
    }

    @Subscriber(tag = SELECT_TABLE_ID_TAG)
    public void refresh(AndroidBUSBean androidBUSBean) {
        // Only type 0 is handled; the object must be an Integer, and the list reloads with the new
        // table filter.
        if (androidBUSBean.getType() == 0) {
            selectedTableId = (Integer) androidBUSBean.getObject();
            loadFirstPage();
        }
    }

    @Subscriber(tag = REFRESH_SINGLE_TAG)
    public void refreshSingle(AndroidBUSBean addressBus) {
        if (addressBus.getType() == 0) {
            ArrayList params = addressBus.getList();
            if (params == null)
                return;
            // In part 1, any type other than served only drops selectedOrder from the list without
            // a request; otherwise the update is sent for selectedOrder.
            if (productStatus != 1 || "served".equals((String) params.get(0))) {
                if (params == null || params.size() < 2)
                    updateOrder((String) params.get(0), selectedOrder);
                else
                    updateOrder((String) params.get(0), selectedOrder, (String[]) params.get(1));
            } else {
                adapter.getItems().remove(selectedOrder);
                adapter.notifyDataSetChanged();
                if (adapter.getItems().size() <= 0) {
                    errorLayout.setErrorType(EmptyLayout.STATE_EMPTY);
                }

            }
        }
    }

    @Override
    public void onItemClicked(View view, ClickFoodOrder data, int pos) {
        // Clearing the tip label before sendRedPosition lets the dot go away once no other order
        // has a label; the row is redrawn before the detail page opens with ORDERID.
        data.setTipLabel("");
        sendRedPosition();
        selectedOrder = data;
        adapter.notifyItemChanged(pos);
        HashMap<String, Object> params = newParams();
        params.put("ORDERID", data.getId());
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDCLICKFOODDETAIL);

    }

    @Override
    public ClickFoodOrderList fetchData(String responseString) throws HttpResponseResultException {
        // Keeps the parsed list in orderList so that showData can read its total.
        return orderList = BeanParser.parseEntity(new ClickFoodOrderList(), responseString);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_clickfoodorderchild;
    }

}
