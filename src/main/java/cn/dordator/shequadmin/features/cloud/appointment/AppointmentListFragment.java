/*
 * Lists the shop's appointments with a filter popup in the title bar; tapping an entry opens its
 * detail page. initData sets the shop id string given to the adapter and the detail page, and
 * gives the popup a default range of the last 30 days. loadPage sends the current query map with
 * page and shop id to getAppointmentList. fetchData keeps the server's filter menu for the popup,
 * and onFilter swaps in the chosen parameters and reloads page one.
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
import cn.dordator.shequadmin.features.cloud.appointment.bean.AppointmentList;
import cn.dordator.shequadmin.features.cloud.appointment.support.AppointmentAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 预约列表页
 */
public class AppointmentListFragment extends LsBaseListRecyclerViewFragment<AppointmentList.Appointment> implements FilterMenuPopupWindow.FilterMenuListener {
    /**
     * Date bounds shown in the popup's time filter, updated from start_at and end_at in onFilter.
     */
    private long startTimestamp;
    private long endTimestamp;
    /**
     * Filter choices from the latest fetchData; null until the first response is parsed.
     */
    private List<FilterMenuItem> filterMenuItems;
    private String shopId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }

    @Override
    public void initData() {
        super.initData();
        // String form of the shop id, handed to the adapter and passed as SHOPID to the detail
        // page.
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
                filterMenuPopupWindow.create().setListener(AppointmentListFragment.this).addTimeFilter(startTimestamp,
                        endTimestamp).showBelowAnchor(
                        getTitleBuilder().getTitleView());
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<AppointmentList.Appointment> createAdapter() {
        // The adapter starts with an empty list and also receives the activity and shopId.
        return new AppointmentAdapter(recyclerView.getRecyclerView(), new ArrayList<>(), activity, shopId);
    }

    @Override
    public void loadPage(int page) {
        // The map is created on the first load; after a filter it is the map passed to onFilter,
        // so page and shop id are written into that map.
        if (queryParams == null)
            queryParams = new HashMap<>();
        queryParams.put("page", page + "");
        queryParams.put("shop_id", UserManager.getShopId() + "");
        subscribeRequest(RetrofitUtil.getRetrofit().create(AppointmentService.class).getAppointmentList(queryParams),
                cacheObserver);
    }

    @Override
    public ListEntityImpl<AppointmentList.Appointment> fetchData(String paramName) throws HttpResponseResultException {
        AppointmentList retListEntity = BeanParser.parseEntity(new AppointmentList(), paramName);
        // Keeps this response's filter menu for the next popup before returning the list to the
        // base class.
        filterMenuItems = retListEntity.getFilterMenus();
        return retListEntity;
    }

    @Override
    public void onItemClick(View v, AppointmentList.Appointment item, int position) {
        // Opens the detail page for the tapped item with EDITMODE false, passing the shop id and
        // the item id.
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("SHOPID", shopId);
        paramsMap.put("ID", item.getId());
        paramsMap.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, paramsMap, SimpleBackPage.CLOUDCAPPOINTMENTDETAIL
        );
    }

    /**
     * Hides the error layout, scrolls back to the top and asks the list view to refresh.
     */
    public void showEmptyError() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    private HashMap<String, String> queryParams;

    @Override
    public void onFilter(HashMap<String, String> filterParams) {
        // A date that fails to parse leaves the previous timestamp in place; the stack trace is
        // printed and the filter is still applied.
        try {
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

    /**
     * With today as day 0, the end is day 0 and the start is day minus 30. These values only seed
     * the popup, because loadPage sends no dates until a filter supplies them.
     */
    private void initDefaultDates() {
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        endTimestamp = DateUtils.parseToMillis(dateFormat.format(c.getTime()), "yyyy-MM-dd");
        c.add(Calendar.DATE, -30);
        startTimestamp = DateUtils.parseToMillis(dateFormat.format(c.getTime()), "yyyy-MM-dd");
    }

}
