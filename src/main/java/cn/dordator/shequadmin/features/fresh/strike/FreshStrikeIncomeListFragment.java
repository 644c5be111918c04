/*
 * Shows a paged list of daily settlement records filtered by a date range and a settlement status.
 * Tapping a row opens a per-day detail page. initData builds the status choices and reads the
 * starting status from the arguments, and initViews then fills in the date range and the labels.
 * Each change of date or status calls reloadList, which restarts paging at page 1. loadPage sends
 * the current startDate, endDate and status as query parameters, and parseEntity turns the
 * response into the list entity.
 */
package cn.dordator.shequadmin.features.fresh.strike;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.StrikeDayList;
import cn.dordator.shequadmin.features.fresh.strike.adapter.StrikeInComeListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class FreshStrikeIncomeListFragment extends LsBaseListRecyclerViewFragment<StrikeDayList.StrikeDay> implements SingleLevelMenuView.OnSelectListener {

    @BindView(id = R.id.ll_info_type)
    public LinearLayout mLlInfoType;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_status, click = true)
    public TextView mTvStatus;
    /**
     * Argument key read in initData; the int stored under it sets the initial status filter.
     */
    public static final String STATUS_KEY = "status";
    public String startDate = "";
    public long startMillis;
    public String endDate = "";
    public long endMillis;
    /**
     * 100000 is the "all statuses" key in statusMap, and loadPage sends it as an empty string; the
     * other keys are 0 and 1.
     */
    public int status = 100000;
    /**
     * The key is the status as a decimal string and the value is its menu label; a LinkedHashMap
     * keeps the menu in insertion order.
     */
    public Map<String, String> statusMap;

    /**
     * Sets the default range to the last 30 days: the end is now and the start is the same time 30
     * days earlier. Each is kept as a yyyy-MM-dd string for the request and as epoch milliseconds
     * for comparisons and labels, and both views also carry the millis as a tag.
     */
    private void initDates() {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        Date date;
        date = calendar.getTime();
        endDate = df.format(date);
        endMillis = date.getTime();
        updateEndText();
        mTvCreatedEnd.setTag(R.string.timetag, endMillis);
        // Calendar.add rolls the month and year as needed; for example, 15 March in a non-leap
        // year gives 13 February.
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        Date date1 = calendar.getTime();
        startDate = df.format(date1);
        startMillis = date1.getTime();
        updateStartText();
        mTvCreatedStart.setTag(R.string.timetag, startMillis);
    }

    /**
     * The labels show only month and day; endMillis is divided by 1000 so formatTimestamp receives
     * seconds.
     */
    private void updateEndText() {
        mTvCreatedEnd.setText(DateUtils.formatTimestamp(endMillis / 1000, "MM.dd"));
    }

    private void updateStartText() {
        mTvCreatedStart.setText(DateUtils.formatTimestamp(startMillis / 1000, "MM.dd"));
    }


    @Override
    public void initViews() {
        initDates();
        errorLayout.setNotDataImgResource(R.drawable.order_no_data);
        // Relies on statusMap from initData; status is turned into its string key, so 0 gives "0"
        // and the label 未结算.
        mTvStatus.setText(statusMap.get(status + ""));
        super.initViews();
    }

    @Override
    public LsBaseRecyclerViewAdapter<StrikeDayList.StrikeDay> createAdapter() {
        return new StrikeInComeListAdapter(recyclerView.getRecyclerView(),
                new ArrayList<StrikeDayList.StrikeDay>());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_strike_income;
    }

    @Override
    public void initData() {
        statusMap = new LinkedHashMap<>();
        statusMap.put("100000", "全部状态");
        statusMap.put("0", "未结算");
        statusMap.put("1", "已结算");
        Bundle args = getArguments();
        if (args != null) {
            // If arguments exist but lack STATUS_KEY, the filter becomes 0 rather than the 100000
            // default; with no arguments at all it stays 100000.
            status = args.getInt(STATUS_KEY, 0);
        }
        super.initData();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }


    @Override
    public void onClick(View v) {

        if (v.getId() == mTvCreatedStart.getId()) {
            DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long longTime, String selectedDate) {
                    // Only a start strictly later than the current end is rejected, so a one-day
                    // range with start equal to end is accepted; on rejection the old date stays
                    // and no reload happens.
                    if (endMillis < longTime) {
                        showToast("查询开始时间不能大于结束时间");
                    } else {
                        startDate = selectedDate;
                        startMillis = longTime;
                        updateStartText();
                        mTvCreatedStart.setTag(R.string.timetag, longTime);
                        reloadList();
                    }
                }
            });
        } else if (v.getId() == mTvCreatedEnd.getId()) {
            DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                @Override
                public void onDateChosen(long longTime, String selectedDate) {
                    // Mirrors the start check: an end earlier than the start is rejected with the
                    // same message and nothing changes.
                    if (startMillis > longTime) {
                        showToast("查询开始时间不能大于结束时间");
                    } else {
                        endDate = selectedDate;
                        endMillis = longTime;
                        updateEndText();
                        mTvCreatedEnd.setTag(R.string.timetag, longTime);
                        reloadList();
                    }
                }
            });
        } else if (v.getId() == mTvStatus.getId()) {
            // The current status key is passed so the menu can mark it; the choice comes back
            // through onSelect.
            Utils.showStatusMenu(activity, statusMap, status + "", this);
        }
        super.onClick(v);
    }


    @Override
    public void loadPage(int curPage) {
        // The info header is shown again on every load; onRefreshStateChanged hides it while the
        // error layout is visible.
        mLlInfoType.setVisibility(View.VISIBLE);
        Map<String, Object> params = new HashMap<>();
        params.put("page", curPage);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        // Example: status 100000 sends status="", while status 1 sends status=1.
        params.put("status", status == 100000 ? "" : status);
        requestGet("sxg/manage/stat/day/list", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hands the failure to the base list so it can show its error state.
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void onDestroyHook() {
        // Pairs with the register call in initWidget, so the fragment stops receiving events when
        // it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Override
    public void onRefreshStateChanged(boolean state) {
        if (errorLayout.getVisibility() == View.VISIBLE) {
            mLlInfoType.setVisibility(View.GONE);
        } else {
            mLlInfoType.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public ListEntityImpl<StrikeDayList.StrikeDay> parseEntity(String t) throws HttpResponseResultException {
        return Parser.fillFromString(new StrikeDayList(), t);
    }

    @Override
    public void initWidget() {
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    @Override
    public void onSelect(String s, String v) {
        // s is a statusMap key, so "100000" converts back to the all-statuses value.
        status = StringUtils.toInt(s);
        mTvStatus.setText(statusMap.get(s));
        reloadList();
    }


    @Override
    public void onEntityClick(View view, StrikeDayList.StrikeDay entity, int pos) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("day", entity.getDay());
        // The tapped row's day is passed to the day detail page under the key "day".
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.FRESHSTRIKEDAYINFO);
    }

    /**
     * Shows the loading state and scrolls to the top before asking for page 1, so the list
     * restarts under the new filter.
     */
    public void reloadList() {
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        recyclerView.getRecyclerView().scrollToPosition(0);
        loadPage(1);
    }
}
