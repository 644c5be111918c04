/*
 * Shows one paged list of group-buying items, either the mini-program or the community kind as
 * chosen by syncType, fetched through GroupBuyingService. initData sets the type, the shop id and
 * a default 30-day date range. loadPage merges page, shop and type into the current query map and
 * sends the request, and fetchData parses each response and keeps its filter menus. The title-bar
 * filter opens a popup built from those menus and dates; its result returns to onFilter, which
 * replaces the query map and reloads page 1. Tapping an item opens the detail page with its
 * editing and update flags off.
 */
package cn.dordator.shequadmin.features.cloud.groupbuying;

import android.view.View;

import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.groupbuying.GroupBuyingList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.groupbuying.service.GroupBuyingService;
import cn.dordator.shequadmin.features.cloud.groupbuying.support.GroupBuyingListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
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

public class GroupBuyingListFragment extends
        LsBaseListRecyclerViewFragment<GroupBuyingList.GroupBuyingItem> implements FilterMenuPopupWindow.FilterMenuListener, LsBaseViewPageFragment.OnTitleBarClickedListener{

    public static final String KEY_GROUP_BUYING_TYPE = "group_buying_type";

    /**
     * Created on the first load or replaced by the filter map. page, shop_id and sync_sq are
     * written into it on every load, overriding any filter entries with the same names.
     */
    public HashMap<String, String> queryParams;
    public List<FilterMenuItem> filterMenuItems;
    public String shopId;

    /**
     * 0 for the mini-program list and 1 for the community list; sent to the server as sync_sq.
     */
    public int syncType;

    public long startTime;
    public long endTime;

    /**
     * Sets endTime from today's date and startTime from the date 30 days earlier. Each date is
     * formatted as yyyy-MM-dd first, so only the day, not the time of day, reaches
     * DateUtils.parseToMillis.
     */
    private void initDateRange(){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        endTime = DateUtils.parseToMillis(df.format(calendar.getTime()), "yyyy-MM-dd");
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        startTime = DateUtils.parseToMillis(df.format(calendar.getTime()), "yyyy-MM-dd");
    }

    @Override
    public void initData() {
        super.initData();
        // Pages hosted by the pager get the type as an argument; otherwise the launching intent
        // supplies it, defaulting to 0.
        if (getArguments() != null) {
            syncType = getArguments().getInt(KEY_GROUP_BUYING_TYPE, 0);
        } else {
            syncType = getActivityIntent().getIntExtra(KEY_GROUP_BUYING_TYPE, 0);
        }
        shopId = "" + UserManager.getShopId();
        if (StringUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }
        initDateRange();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    @Override
    public LsBaseRecyclerViewAdapter<GroupBuyingList.GroupBuyingItem> createAdapter() {
        return new GroupBuyingListAdapter(
                recyclerView.getRecyclerView(), new ArrayList<GroupBuyingList.GroupBuyingItem>());
    }

    @Override
    public void loadPage(int pageNumber) {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        queryParams.put("page", "" + pageNumber);
        queryParams.put("shop_id", "" + UserManager.getShopId());
        queryParams.put("sync_sq", "" + syncType);
        GroupBuyingService groupBuyingService = RetrofitUtil.getRetrofit().create(GroupBuyingService.class);
        // The raw response goes to the base class's cacheObserver.
        subscribeIo(groupBuyingService.loadProductGroups(queryParams),cacheObserver);
    }

    @Override
    public ListEntityImpl<GroupBuyingList.GroupBuyingItem> fetchData(String responseString) throws HttpResponseResultException {
        // The menus are replaced on every parsed page, so the popup opens with the latest ones;
        // the field stays null until the first parse.
        GroupBuyingList list = BeanParser.parseEntity(new GroupBuyingList(), responseString);
        filterMenuItems = list.getFilterMenus();
        return list;
    }

    @Override
    public void onItemClick(View view, GroupBuyingList.GroupBuyingItem item, int pos) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("SHOPID", shopId);
        map.put("ID", item.getId());
        map.put("EDITMODE", Boolean.FALSE);
        map.put("ISCANUPDATE", Boolean.FALSE);
        // List types 1, 2 and 3 map to modes 3, 4 and 5. Any other type sends no MODE entry.
        switch (item.getListType()) {
            case 1:
                map.put("MODE", 3);
                break;
            case 2:
                map.put("MODE", 4);
                break;
            case 3:
                map.put("MODE", 5);
                break;
        }
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDFOODDETAIL);
    }

    /**
     * 网络错误回到
     */
    public void showNetworkError() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.finishRefresh();
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        try {
            // A date that fails to parse keeps its previous value, and the reload below still
            // runs.
            if (params.containsKey("start_at")) {
                startTime = Utils.parseToMillis(params.get("start_at"), "yyyy-MM-dd");
            }
            if (params.containsKey("end_at")) {
                endTime = Utils.parseToMillis(params.get("end_at"), "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's map becomes the query itself, so filters from an earlier call survive only
        // if the popup sends them again.
        queryParams = params;
        loadPage(1);
    }

    @Override
    public void onTitleClicked(int flag) {
        FilterMenuPopupWindow fmp = new FilterMenuPopupWindow(activity, filterMenuItems);
        // The popup is seeded with the current range, so it shows the last applied dates. This
        // fragment is the listener, so a selection ends in onFilter.
        fmp.create().setListener(GroupBuyingListFragment.this).addTimeFilter(startTime,endTime).showBelowAnchor(getTitleBuilder().getTitleBarView());
    }
}
