/*
 * Shows a paged list of strike records from the "sxg/manage/stat/list" endpoint, filtered by a
 * creation-date range and a status. The range starts as the 30 days ending now. The date pickers
 * and the status menu change the filter fields, then reload from page 1. The yyyy-MM-dd strings
 * startDate and endDate go to the server, while the millisecond fields startTime and endTime drive
 * the range check and the MM.dd labels. initViews reads statusNames, so initData must have filled
 * it first.
 */
package cn.dordator.shequadmin.features.fresh.strike;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.StrikeList;
import cn.dordator.shequadmin.features.fresh.strike.adapter.StrikeListAdapter;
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
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;

public class FreshStrikeLogListFragment extends LsBaseListRecyclerViewFragment<StrikeList.Strike> implements SingleLevelMenuView.OnSelectListener{

    /**
     * Used both as the fragment-argument key for the initial status and as the request parameter
     * name.
     */
    public static final String STATUS_KEY = "status";
    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;

    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;

    @BindView(id = R.id.tv_status,click = true)
    public TextView mTvStatus;

    /**
     * Keys are the strings "0" to "3", matching statusIndex in text form. The LinkedHashMap keeps
     * them in the order they were put.
     */
    public Map<String,String> statusNames;

    @Override
    public LsBaseRecyclerViewAdapter<StrikeList.Strike> createAdapter() {
        List<StrikeList.Strike> strikeList = new ArrayList<>();
        return new StrikeListAdapter(recyclerView.getRecyclerView(),strikeList);
    }

    /**
     * Each bound is kept twice: a yyyy-MM-dd string sent as the query parameter, and epoch
     * milliseconds used for comparison and label text. Both must change together.
     */
    public String startDate = "";
    public String endDate = "";
    public long startTime;
    public long endTime;
    public int statusIndex;
    @Override
    public void initData() {
        statusNames = new LinkedHashMap<>();
        statusNames.put("0","全部状态");
        statusNames.put("1","等待审核");
        statusNames.put("2","客审通过");
        statusNames.put("3","打款成功");
        Bundle args = getArguments();
        // Without arguments, statusIndex keeps its default 0, the first key in statusNames.
        if (args != null) {
            // 订单状态Key
            statusIndex =  args.getInt(STATUS_KEY, 0);
        }
        // Called after statusNames is filled, so later setup can look up labels.
        super.initData();
    }
    private void initDateRange() {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        Calendar cal = Calendar.getInstance();
        Date nowDate = cal.getTime();
        endDate = sdf.format(nowDate);
        // End is the current moment, not midnight.
        endTime = nowDate.getTime();
        updateEndTimeText();
        // The millisecond value is also stored as a view tag under R.string.timetag.
        mTvCreatedEnd.setTag(R.string.timetag, endTime);

        // Start is exactly 30 days before end, at the same time of day.
        cal.add(Calendar.DAY_OF_MONTH, -30);
        Date monthAgoDate = cal.getTime();
        startDate = sdf.format(monthAgoDate);
        startTime = monthAgoDate.getTime();
        updateStartTimeText();
        mTvCreatedStart.setTag(R.string.timetag, startTime);

    }

    private void updateStartTimeText() {
        // startTime is in milliseconds, but formatTimestamp is given seconds. For example,
        // 1,700,000,000,000 ms is passed as 1,700,000,000.
        mTvCreatedStart.setText(DateUtils.formatTimestamp(startTime / 1000L, "MM.dd"));
    }

    private void updateEndTimeText() {
        mTvCreatedEnd.setText(DateUtils.formatTimestamp(endTime / 1000L, "MM.dd"));
    }
    @Override
    public void initViews() {
        initDateRange();
        errorLayout.setNotDataImgResource(R.drawable.order_no_data);
        // Turns the int into its map key, for example 2 becomes "2". An index with no key gives a
        // null label.
        mTvStatus.setText(statusNames.get(""+statusIndex));
        super.initViews();
    }
    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_strike_log;
    }


    @Override
    public ListEntityImpl<StrikeList.Strike> parseEntity(String content)
            throws HttpResponseResultException {
        // Fills a new StrikeList from the raw response text.
        return Parser.fillFromString(new StrikeList(),content);
    }

    @Override
    public void loadPage(int page) {
        // Every page request carries the current date strings and status, so changing a filter and
        // calling loadPage(1) restarts the list with the new filter.
        Map<String, Object> map = new HashMap<>();
        map.put("page", page);
        map.put("start",startDate);
        map.put("end", endDate);
        map.put(STATUS_KEY,statusIndex);
        requestGet("sxg/manage/stat/list", map, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // The base failure handling runs first, then the list's error state.
                onLoadError();
            }
            @Override
            public void onSuccess(String t) {
                // The raw text goes to the list handling before the base success callback runs.
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void onDestroyHook() {
        // Matches the register in initWidget, so the fragment is not left subscribed after
        // destruction.
        EventBus.getDefault().unregister(this);
        super.onDestroyHook();
    }

    @Override
    public void initWidget() {
        EventBus.getDefault().register(this);
        super.initWidget();
    }

    @Override
    public void onSelect(String value, String key) {
        // value is the selected map key, so the same string gives both the new index and its
        // label.
        statusIndex = StringUtils.toInt(value);
        mTvStatus.setText(statusNames.get(value));
        recyclerView.getRecyclerView().scrollToPosition(0);
        reloadList();
    }
    public void reloadList() {
        // Shows the loading state before page 1 is requested, and scrolls to the top so the new
        // results start from the first item.
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        recyclerView.getRecyclerView().scrollToPosition(0);
        loadPage(1);
    }
    @Override
    public void onEntityClick(View v, StrikeList.Strike item, int pos) {
        Map<String, Object> map = new HashMap<>();
        // The item's number is passed to the detail page under the "ORDERID" key.
        map.put("ORDERID",item.getNumber());
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.FRESHSTRIKELOGDETAIL);
    }

    @Override
    public void widgetClick(View paramView) {
        int id = paramView.getId();
        if (id == mTvCreatedStart.getId()) {
            DateUtils.showDatePicker(activity, startDate,
                    new DateUtils.ChoseDateListener2() {

                        @Override
                        public void onDateChosen(long choseTime,
                                                 String choseDate) {
                            // Rejects a start later than the current end. An equal time is
                            // accepted, and nothing changes on rejection.
                            if (endTime < choseTime) {
                                showToast("查询开始时间不能大于结束时间");
                            } else {
                                startDate = choseDate;
                                startTime = choseTime;
                                updateStartTimeText();
                                mTvCreatedStart.setTag(R.string.timetag, choseTime);
                                reloadList();
                            }
                        }
                    }
            );
        } else if (id == mTvCreatedEnd.getId()) {
            DateUtils.showDatePicker(activity, endDate,
                    new DateUtils.ChoseDateListener2() {

                        @Override
                        public void onDateChosen(long choseTime,
                                                 String choseDate) {
                            // Mirror check for the end bound: it may not fall before the current
                            // start.
                            if (startTime > choseTime) {
                                showToast("查询开始时间不能大于结束时间");
                            } else {
                                endDate = choseDate;
                                endTime = choseTime;
                                updateEndTimeText();
                                mTvCreatedEnd.setTag(R.string.timetag, choseTime);
                                reloadList();
                            }
                        }
                    }
            );
        }  else if (id == mTvStatus.getId()) {
            // The current status is passed as its string key, and this fragment receives the
            // choice through onSelect.
            Utils.showStatusMenu(activity,statusNames, statusIndex + "", this);
        }
        // Runs for every click, after any picker or menu has been opened.
        super.widgetClick(paramView);
    }
}
