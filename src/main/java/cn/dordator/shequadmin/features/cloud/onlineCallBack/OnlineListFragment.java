/*
 * Shows a paged list of online messages for the current shop, filtered by a start and end date.
 * The range starts as the last 30 days up to today, and two date views let the user change either
 * end. Each change is checked against the other end, and a valid change reloads the list. loadPage
 * sends page, shop, status and both dates, and parseEntity turns the reply into an OnlineList.
 * Tapping an item needs the "onlinemsg_edit" permission before the detail page opens, and an
 * "EDITOKREFRESH" event on the EventBus refreshes the list from the top.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.bean.OnlineList;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.support.OnlineAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OnlineListFragment extends LsBaseListRecyclerViewFragment<OnlineList.Online> {


    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;//开始时间
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;//结束时间
    /**
     * The yyyy-MM-dd strings are sent as start_date and end_date, and each is also the preset for
     * its date picker.
     */
    public String startDate = "";
    public String endDate = "";
    /**
     * The millisecond values are used only to compare the two ends when the user picks a new date.
     */
    public long startTimeMillis;
    public long endTimeMillis;
    public String shopId;
    public OnlineList onlineList;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_list;
    }

    @Override
    public LsBaseRecyclerViewAdapter<OnlineList.Online> createAdapter() {
        return new OnlineAdapter(recyclerView.getRecyclerView(), new ArrayList<OnlineList.Online>());
    }

    @Override
    public void initData() {
        super.initData();
        // Concatenating with "" turns the shop id into a String whatever type UserManager returns.
        shopId = UserManager.getShopId() + "";
    }

    @Override
    public void onViewCreated(View view) {
        // The first page (loaded by super) is asked for with the shown date range.
        initDateRange();
        super.onViewCreated(view);
    }

    private void initDateRange() {
        // The same yyyy-MM-dd pattern is used to format and to parse back, so each millisecond
        // value matches the date text shown.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        endDate = format.format(c.getTime());
        mTvCreatedEnd.setText(endDate);
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");

        // The chosen time is also stored as a view tag under R.string.timetag, next to the text,
        // for whatever reads that tag.
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);
        // Calendar adds -30 to DAY_OF_MONTH with month and year rollover, so the start is always
        // 30 days before today, even across a month boundary.
        c.add(Calendar.DAY_OF_MONTH, -30);
        startDate = format.format(c.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long date, String str2) {
                        // A new end before the current start is rejected with a toast and nothing
                        // changes. An end equal to the start is accepted, so a single-day range is
                        // allowed.
                        if (startTimeMillis > date) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = str2;
                            mTvCreatedEnd.setText(str2);
                            endTimeMillis = date;
                            mTvCreatedEnd.setTag(R.string.timetag, date);
                            // The list reloads with the new end date, then the error layout is set
                            // to loading.
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {

                    @Override
                    public void onDateChosen(long date, String str2) {
                        // This mirrors the end picker: a start later than the current end is
                        // rejected with the same toast.
                        if (endTimeMillis < date) {
                            ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = str2;
                            mTvCreatedStart.setText(str2);
                            startTimeMillis = date;
                            mTvCreatedStart.setTag(R.string.timetag, date);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;

            default:
                break;
        }
        // The base class handles the click after the date views, so other bound views still get
        // their default handling.
        super.widgetClick(v);
    }

    @Override
    public void loadPage(final int pageindex) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", pageindex);
        params.put("shop_id", shopId);
        // The status is always 0 in this list, whatever the date range.
        params.put("status", 0);
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        // Failures go to onLoadError, and raw success text goes to onRawDataReceived in the base
        // list class.
        requestGet("onlinemsg", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public void unregisterBroadcast() {
        super.unregisterBroadcast();
        // Pairs with the register call in registerBroadcast.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An empty body means this fragment does nothing extra when the refresh state changes.
     */
    @Override
    public void onRefreshStateChanged(boolean loading) {
    }

    @Override
    public ListEntityImpl<OnlineList.Online> parseEntity(String json) throws HttpResponseResultException {
        // The last parsed page is kept in onlineList and replaced on every page load.
        onlineList = Parser.fillFromString(new OnlineList(), json);
        return onlineList;
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onEntityClick(View view, final OnlineList.Online item, int position) {
        // When the permission is denied nothing happens. When it is allowed, the item's unread
        // count is cleared locally and the detail page gets the id as a string under MODULEID.
        checkPowerCheck("onlinemsg_edit", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean allow) {
                if (allow) {
                    item.setUnreadAmount(0);
                    HashMap params = new HashMap<>();
                    params.put("MODULEID", "" + item.getId());
                    LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDORDERONLINEDETAIL);
                }
            }
        });
    }

    /**
     * Only events of type 0 on this tag cause a refresh. Other types are ignored.
     */
    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean bean) {
        if (bean.getType() == 0) {
            reloadAfterEdit();
        }
    }

    /**
     * The error layout is hidden and the list scrolled to the top before the refresh, so the user
     * sees the reloaded first page.
     */
    public void reloadAfterEdit() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

}
