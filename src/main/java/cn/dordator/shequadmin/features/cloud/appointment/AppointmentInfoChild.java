/*
 * Shows one page of appointment details filtered by a date range and a sort order, and lets the
 * user confirm a single appointment. initData reads the order type and appointment id from the
 * fragment arguments and sets both dates to today. loadPage sends those dates, the order and the
 * shop id to getUserAppointments. Picking a new start or end date in widgetClick updates the
 * shared date strings and timestamps and restarts loading from the first page. Confirming an item
 * posts submitAppointment, and onResponse then reloads the list from page one.
 */
package cn.dordator.shequadmin.features.cloud.appointment;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.appointment.Service.AppointmentService;
import cn.dordator.shequadmin.features.cloud.appointment.bean.AppointmentDetailList;
import cn.dordator.shequadmin.features.cloud.appointment.support.AppointmentDetailAdapter;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class AppointmentInfoChild extends LsBaseListRecyclerViewFragment<AppointmentDetailList.AppointmentDetail> implements AppointmentDetailAdapter.AppointmentDetailLinsener {
    @BindView(id = R.id.tv_created_start, click = true)
    private TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    private TextView mTvCreatedEnd;
    /**
     * Millisecond values of the chosen dates, used only to reject a range whose start falls after
     * its end; the date strings below are what the server receives.
     */
    private long startTimestamp;
    private long endTimestamp;
    /**
     * Sort order sent as "order"; initData overwrites it from ARG_ORDER_TYPE, where
     * AppointmentInfoContent passes 1 for creation-time or 2 for appointment-time order.
     */
    private int order = 1;
    /**
     * Dates in yyyy-MM-dd form sent as start_at and end_at, also passed to the picker as its
     * starting value.
     */
    private String startDate = "";
    private String endDate = "";
    public static final String ARG_ID = "ID";
    //排序方式
    public static String ARG_ORDER_TYPE = "ORDER_TYPE";
    /**
     * Read from ARG_ID in initData and used as the path argument of getUserAppointments.
     */
    private int appointmentId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_appointment_info_child;
    }

    @Override
    public void onItemClick(View view, AppointmentDetailList.AppointmentDetail item, int pos) {

    }

    @Override
    public void onSureClick(AppointmentDetailList.AppointmentDetail item, int pos) {
        // Only the confirm button sends the request; the cancel button gets a null listener, so
        // cancelling changes nothing.
        NiftyDialogBuilder.showOneButton(activity, "确定要确认该预约信息吗？", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                HashMap paramsMap = newParams();
                paramsMap.put("shop_id", UserManager.getShopId());
                // The tapped item's id selects the appointment to confirm, and the shop id goes
                // along as a parameter; the result is handled by requestObserver.
                subscribeRequest(RetrofitUtil.getRetrofit().create(AppointmentService.class).submitAppointment(item.getId(), paramsMap),
                        requestObserver);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Both arguments come from the Bundle built in AppointmentInfoContent.buildArguments; a
        // missing key yields 0.
        order = getArguments().getInt(ARG_ORDER_TYPE);
        appointmentId = getArguments().getInt(ARG_ID);
        initDefaultDates();
    }

    @Override
    public LsBaseRecyclerViewAdapter<AppointmentDetailList.AppointmentDetail> createAdapter() {
        AppointmentDetailAdapter adapter = new AppointmentDetailAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeInMills, String date) {
                        // An equal date is accepted, so the default one-day range of today to
                        // today stays valid; a start after the current end shows a toast and
                        // leaves every field unchanged.
                        if (endTimestamp < timeInMills) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = date;
                            mTvCreatedStart.setText(date);
                            startTimestamp = timeInMills;
                            mTvCreatedStart.setTag(R.string.timetag, startTimestamp);
                            // Each accepted date restarts paging at page one, so pages from the
                            // old range are not mixed with the new one.
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long timeInMills, String date) {
                        // Mirror check for the end date: an end earlier than the current start is
                        // refused with the same toast.
                        if (startTimestamp > timeInMills) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = date;
                            mTvCreatedEnd.setText(date);
                            endTimestamp = timeInMills;
                            mTvCreatedEnd.setTag(R.string.timetag, endTimestamp);
                            loadFirstPage();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });

                break;
        }
    }

    private void initDefaultDates() {
        // Both dates start as today; each timestamp is parsed back from the same formatted string,
        // so start and end hold equal values and the first check in either picker passes.
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        Date time = c.getTime();
        endDate = dateFormat.format(time);
        mTvCreatedEnd.setText(endDate);
        endTimestamp = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTimestamp);

        startDate = dateFormat.format(time);
        mTvCreatedStart.setText(startDate);
        startTimestamp = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimestamp);
    }

    @Override
    public void loadPage(int page) {
        HashMap params = newParams();
        // Every request carries the current date strings and order, so a change to them takes
        // effect on the next loadPage call.
        params.put("page", page);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        params.put("order", order);
        params.put("shop_id", UserManager.getShopId());
        subscribeRequest(RetrofitUtil.getRetrofit().create(AppointmentService.class).getUserAppointments(appointmentId, params),
                cacheObserver);
    }

    @Override
    public void onResponse(JSONObject result) {
        super.onResponse(result);
        // After the base handling, the list is reloaded from the first page so it matches the
        // server after a confirmation.
        loadFirstPage();
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        super.showError(error);
    }

    @Override
    public ListEntityImpl<AppointmentDetailList.AppointmentDetail> fetchData(String paramName) throws HttpResponseResultException {
        // Parses the response named by paramName into an AppointmentDetailList, which is returned
        // as the list entity the base class shows.
        ListEntityImpl<AppointmentDetailList.AppointmentDetail> retListEntity = BeanParser.parseEntity(new AppointmentDetailList(), paramName);
        return retListEntity;
    }
}
