/*
 * Lists the details of one appointment, always ordered by appointment time, with a filter popup in
 * the title bar and a confirm action on each item. initData takes the appointment id from the
 * activity intent, and each fetchData keeps the filter menu returned by the server so the popup
 * can offer it. Choosing a filter replaces the query map, records the chosen dates for the next
 * popup and reloads page one. Confirming an item posts submitAppointment, and onResponse reloads
 * the list.
 */
package cn.dordator.shequadmin.features.cloud.appointment;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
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
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

public class AppointmentInfoListFragment extends LsBaseListRecyclerViewFragment<AppointmentDetailList.AppointmentDetail> implements FilterMenuPopupWindow.FilterMenuListener, AppointmentDetailAdapter.AppointmentDetailLinsener {
    /**
     * Dates shown in the popup's time filter; they reach the server only when the filter map
     * itself contains start_at or end_at.
     */
    private long startTimestamp;
    private long endTimestamp;
    /**
     * Filter choices from the latest fetchData; they stay null until a response has been parsed,
     * and the popup is then built with null.
     */
    private List<FilterMenuItem> filterMenuItems;
    private String shopId;
    public static final String ARG_ID = "ID";
    private int appointmentId;

    @Override
    public void onItemClick(View view, AppointmentDetailList.AppointmentDetail item, int pos) {

    }

    @Override
    public void onSureClick(AppointmentDetailList.AppointmentDetail item, int pos) {
        // Only the confirm button sends submitAppointment for this item's id with the shop id; the
        // cancel button has no listener.
        NiftyDialogBuilder.showOneButton(activity, "确定要确认该预约信息吗？", "取消", null, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUploadDialog();
                HashMap paramsMap = newParams();
                paramsMap.put("shop_id", UserManager.getShopId());
                subscribeRequest(RetrofitUtil.getRetrofit().create(AppointmentService.class).submitAppointment(item.getId(), paramsMap),
                        requestObserver);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        //获取id
        appointmentId = getActivityIntent().getIntExtra(ARG_ID, 0);
        shopId = "" + UserManager.getShopId();
        if (StringUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }
        initDefaultDates();
    }

    @Override
    public void onViewCreated(View root) {
        super.onViewCreated(root);
        // Each tap builds a new popup from the current filterMenuItems and date bounds, so it
        // reflects the latest response and the last filter chosen.
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FilterMenuPopupWindow filterMenuPopupWindow = new FilterMenuPopupWindow(activity,
                        filterMenuItems);
                filterMenuPopupWindow.create().setListener(AppointmentInfoListFragment.this).addTimeFilter(startTimestamp,
                        endTimestamp).showBelowAnchor(
                        getTitleBuilder().getTitleView());
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<AppointmentDetailList.AppointmentDetail> createAdapter() {
        AppointmentDetailAdapter adapter = new AppointmentDetailAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void loadPage(int page) {
        // The map is created on the first load; after a filter it is the very map passed to
        // onFilter, so page, shop id and order are written into that map.
        if (queryParams == null)
            queryParams = new HashMap<>();
        queryParams.put("page", page + "");
        queryParams.put("shop_id", UserManager.getShopId() + "");
        // The order is fixed at 2, the same value AppointmentInfoContent uses for appointment-time
        // sorting, and it replaces any order key in the filter map.
        queryParams.put("order", 2 + "");// 预约时间
        subscribeRequest(RetrofitUtil.getRetrofit().create(AppointmentService.class).getUserAppointments(appointmentId, queryParams),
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
        // Keeps this response's filter menu for the next popup before returning the list to the
        // base class.
        AppointmentDetailList retListEntity = BeanParser.parseEntity(new AppointmentDetailList(), paramName);
        filterMenuItems = retListEntity.getFilterMenus();
        return retListEntity;
    }

    /**
     * Hides the error layout, scrolls back to the top and asks the list view to refresh.
     */
    public void showEmptyError() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    /**
     * Request parameters shared by loadPage and onFilter; values are strings, so page and shop id
     * are joined with "".
     */
    private HashMap<String, String> queryParams;

    @Override
    public void onFilter(HashMap<String, String> filterParams) {
        try {
            // A date that fails to parse leaves the previous timestamp in place; the stack trace
            // is printed and the filter is still applied.
            if (filterParams.containsKey("start_at")) {
                startTimestamp = Utils.parseToMillis(filterParams.get("start_at"), "yyyy-MM-dd");
            }
            if (filterParams.containsKey("end_at")) {
                endTimestamp = Utils.parseToMillis(filterParams.get("end_at"), "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        this.queryParams = filterParams;
        // Loads page one directly with the new map as the query.
        loadPage(1);
    }

    private void initDefaultDates() {
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();

        // Worked example: with today as day 0, the end becomes day 180, then adding minus 210 days
        // puts the start on day minus 30. Formatting and parsing each date drops the time of day.
        c.add(Calendar.DATE, 180);

        endTimestamp = DateUtils.parseToMillis(dateFormat.format(c.getTime()), "yyyy-MM-dd");
        c.add(Calendar.DATE, -180 - 30);
        startTimestamp = DateUtils.parseToMillis(dateFormat.format(c.getTime()), "yyyy-MM-dd");
    }
}
