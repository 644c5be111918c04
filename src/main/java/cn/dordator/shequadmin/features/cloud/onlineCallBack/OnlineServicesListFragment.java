/*
 * Shows a paged list of online service messages loaded through Retrofit, with filters chosen in a
 * popup from the title bar's right icon. The filter's result map becomes the query map, and
 * loadPage adds the page and shop id to it before each request. fetchData parses each reply into
 * an OnlineServiceList and also keeps a title, content, empty-state message and a flag from it.
 * setLoading puts these into three header views. Item taps and the "EDITOKREFRESH" event behave as
 * in the other online list: a permission check before opening the detail page, and a refresh from
 * the top.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.bean.OnlineServiceList;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.service.OnlineService;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.support.OnLineNewAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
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

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class OnlineServicesListFragment extends LsBaseListRecyclerViewFragment<OnlineServiceList.OnlineService> implements FilterMenuPopupWindow.FilterMenuListener {

    @BindView(id = R.id.tv_title)
    public TextView mTvTitle;
    @BindView(id = R.id.tv_empty)
    public TextView mTvEmpty;
    @BindView(id = R.id.tv_content)
    public TextView mTvContent;
    /**
     * These values come from the latest reply in fetchData and are shown by setLoading. Until the
     * first reply they are false or null.
     */
    public boolean showEmptyHint;
    public String title;
    public String emptyText;
    public String content;
    /**
     * The range is preset in the filter popup and changed only when a filter result carries
     * start_at or end_at.
     */
    public long startTimeMillis;
    public long endTimeMillis;
    /**
     * The map is null until the first load or filter. A filter result replaces it entirely, so any
     * earlier filter keys are dropped.
     */
    public HashMap<String, String> queryParams;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_list_new;
    }

    /**
     * Only the millisecond values are kept; the date strings stay local. Before a filter is
     * applied, the request therefore carries no date keys at all.
     */
    private void initDefaultDateRange() {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String endDate = format.format(c.getTime());
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        c.add(Calendar.DAY_OF_MONTH, -30);
        String startDate = format.format(c.getTime());
        startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
    }

    @Override
    public LsBaseRecyclerViewAdapter<OnlineServiceList.OnlineService> createAdapter() {
        return new OnLineNewAdapter(recyclerView.getRecyclerView(), new ArrayList<OnlineServiceList.OnlineService>());
    }

    @Override
    public void initData() {
        super.initData();
        initDefaultDateRange();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Each tap builds a new popup below the title bar, preset with the current range and
        // reporting back to onFilter.
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FilterMenuPopupWindow(activity, null).create().setListener(OnlineServicesListFragment.this).addTimeFilter(startTimeMillis, endTimeMillis).showBelowAnchor(getTitleBuilder().getTitleBarView());
            }
        });
    }

    @Override
    public void loadPage(final int pageindex) {
        if (queryParams == null)
            queryParams = new HashMap<String, String>();
        // The page and shop id are written into the same map on every load, so each request
        // overwrites the previous page number.
        queryParams.put("page", "" + pageindex);
        queryParams.put("shop_id", "" + UserManager.getShopId());
        subscribeIo(RetrofitUtil.getRetrofit().create(OnlineService.class).fetchOnlineMessages(queryParams), cacheObserver);
    }

    @Override
    public void unregisterBroadcast() {
        super.unregisterBroadcast();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean isEmptyData() {
        // Emptiness is judged only by the server's page count: a total of 0 pages means empty,
        // whatever the adapter holds.
        return totalPage < 1;
    }

    @Override
    public void setLoading(boolean loading) {
        super.setLoading(loading);
        if (loading) {
            // The empty hint is written only when the adapter has no items and the latest reply
            // set the flag. For example, zero items with the flag false leave tv_empty unchanged.
            if ((adapter.getItems() == null || adapter.getItems().size() < 1) && showEmptyHint) {
                mTvEmpty.setText(emptyText);
            }
            mTvTitle.setText(title);
            mTvContent.setText(content);
        }
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        EventBus.getDefault().register(this);
    }

    @Override
    public ListEntityImpl<OnlineServiceList.OnlineService> fetchData(String json) throws HttpResponseResultException {
        OnlineServiceList onlineServiceHome = Parser.fillFromString(new OnlineServiceList(), json);
        // The header values are stored as side effects of parsing, so each page reply replaces
        // those of the previous one.
        showEmptyHint = onlineServiceHome.isWxKf();
        title = onlineServiceHome.getTitle();
        emptyText = onlineServiceHome.getMessage();
        content = onlineServiceHome.getContent();
        return onlineServiceHome;
    }

    @Override
    public void onItemClick(View view, final OnlineServiceList.OnlineService item, int position) {
        // Same flow as the other list: the "onlinemsg_edit" permission is required, the unread
        // count is cleared locally, and the id is passed as MODULEID.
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

    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean bean) {
        if (bean.getType() == 0) {
            reloadAfterEdit();
        }
    }

    public void reloadAfterEdit() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public void onFilter(HashMap<String, String> result) {
        try {
            // Each bound is updated only if its key is present. A ParseException is just logged
            // and leaves both earlier values as they were.
            if (result.containsKey("start_at")) {
                startTimeMillis = Utils.parseToMillis(result.get("start_at"), "yyyy-MM-dd");
            }
            if (result.containsKey("end_at")) {
                endTimeMillis = Utils.parseToMillis(result.get("end_at"), "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The caller's map object itself becomes the query map, so the next loadPage writes page
        // and shop_id into that same map.
        queryParams = result;
        // A new filter always restarts from page 1.
        loadPage(1);
    }
}
