/*
 * Lists courses page by page for one shop, with two filter tabs above the list for channel and
 * status. initData takes the shop id from UserManager and the status from the intent. loadPage
 * requests the product endpoint with page, shop, status and channel, and parseEntity turns the raw
 * body into a CourseList and keeps it. When a refresh starts and the menu maps are still null,
 * onRefreshStateChanged builds the menus from that CourseList; later menu picks change the shared
 * filter fields and reload. Tapping a row opens a detail page, and an EDITOKREFRESH event
 * refreshes the list from the top.
 */
package cn.dordator.shequadmin.features.cloud.course;

import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.course.CourseList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.course.support.CourseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CourseListFragment extends LsBaseListRecyclerViewFragment<CourseList.Course> {
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;

    public SingleLevelMenuView shopMenu, categoryMenu, statusMenu;
    /**
     * shopId, status and channel are the filter values sent by every loadPage call; the menu
     * listeners overwrite them.
     */
    public String shopId;
    public String status;
    /**
     * Starts at "100" and keeps that value until the user picks an entry in the category menu.
     */
    public String channel = "100";
    /**
     * Both maps stay null until the menus are built, so the null check in onRefreshStateChanged
     * builds the menus only once.
     */
    public Map<String, String> shopMap, statusMap;
    /**
     * Holds the most recently parsed response, set in parseEntity; menu setup reads its shop,
     * channel and status names from it.
     */
    public CourseList courseList;
    public ArrayList<View> shopViews = new ArrayList<>();
    public ArrayList<String> shopTitles = new ArrayList<>();
    /**
     * filterViews and filterTitles are index-matched: index 0 is channel and index 1 is status,
     * the same indexes passed to setTabText.
     */
    public ArrayList<View> filterViews = new ArrayList<>();
    public ArrayList<String> filterTitles = new ArrayList<>();

    public static final String EXTRA_SHOP_ID = "shopId";
    public static final String EXTRA_STATUS = "status";

    /**
     * Only type 0 events refresh. This works only while registered, which registerBroadcast does
     * and unregisterBroadcast undoes; keep the two calls paired.
     */
    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean pos) {
        if (pos.getType() == 0) {
            refreshListAfterEdit();
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<CourseList.Course> createAdapter() {
        return new CourseListAdapter(recyclerView.getRecyclerView(), new ArrayList<CourseList.Course>());
    }

    @Override
    public void initData() {
        super.initData();
        // The shop comes from UserManager, not from the intent; only the status is read from the
        // intent.
        shopId = UserManager.getShopId() + "";
        status = getActivityIntent().getStringExtra(EXTRA_STATUS);
        if (StringUtils.isEmpty(shopId)) {

            shopId = String.valueOf(UserManager.getShopId());
        }
        // Status falls back to "0" when the StringUtils.isEmpty check holds, so the first request
        // carries a status.
        if (StringUtils.isEmpty(status)) {
            status = "0";
        }

    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("shop_id", shopId);
        params.put("status", status);
        params.put("qudao", channel);

        // On failure this calls onLoadError; on success it passes the raw body to
        // onRawDataReceived.
        requestGet("product", params, true, new HttpCallBack() {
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
        // Leaves the default EventBus after the base teardown, so no EDITOKREFRESH events arrive
        // once the fragment is unregistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshStateChanged(boolean isRefreshing) {
        if (isRefreshing && shopMap == null && statusMap == null) {
            shopMap = courseList.getShopNames();

            // Without a shop id, the first shop in the response is used, so the menu has a
            // selected entry and shopMap.get(shopId) can find a title.
            if (StringUtils.isEmpty(shopId)) {
                shopId = courseList.getFirstShopId();
            }

            shopMenu = new SingleLevelMenuView(activity);
            shopMenu.setData(shopMap, shopId);
            shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String id, String title) {
                    shopId = id;
                    reloadData();
                }
            });

            Map<String, String> menus = courseList.getQudaoNames();
            categoryMenu = new SingleLevelMenuView(activity);
            // The initial selection is the response's first channel id, not the channel field, so
            // requests keep sending "100" until the user picks a channel.
            categoryMenu.setData(menus, courseList.getFirstQudaoId());
            categoryMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String id, String title) {
                    // The shop and status menus call reloadData, but a channel pick goes through
                    // refreshListAfterEdit, which also hides the error layout and scrolls to the
                    // top.
                    channel = id;
                    mEtvMenu.setTabText(title, 0);

                    refreshListAfterEdit();

                }
            });

            statusMap = courseList.getStatusNames();
            if (StringUtils.isEmpty(status)) {
                status = courseList.getFirstStatusId();
            }

            statusMenu = new SingleLevelMenuView(activity);
            statusMenu.setData(statusMap, status);
            statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelected(String id, String title) {
                    status = id;
                    mEtvMenu.setTabText(title, 1);

                    reloadData();
                }
            });

            // There is one width per filter tab, in the same order as filterViews; both tabs get
            // 45 × 5 passed through DensityUtils.dip2px.
            ArrayList<Integer> widths = new ArrayList<>();
            int width = DensityUtils.dip2px(AppContext.getInstance(), 45) * 5;
            widths.add(width);
            widths.add(width);

            // shopMenu and its title go only into shopViews and shopTitles; setupTabs receives
            // just the channel and status lists, so the tab bar shows two tabs.
            shopViews.add(shopMenu);
            shopTitles.add(shopMap.get(shopId));

            filterViews.add(categoryMenu);
            filterViews.add(statusMenu);
            // The channel title is looked up by the response's first channel id, which matches the
            // category menu's initial selection.
            filterTitles.add(menus.get(courseList.getFirstQudaoId()));
            filterTitles.add(statusMap.get(status));

            mEtvMenu.setupTabs(filterTitles, filterViews, widths);


        }
    }

    @Override
    public ListEntityImpl<CourseList.Course> parseEntity(String data) throws HttpResponseResultException {
        // Every parsed response replaces courseList; a HttpResponseResultException from the parser
        // propagates to the caller.
        courseList = Parser.fillFromString(new CourseList(), data);
        return courseList;
    }

    @Override
    public void registerBroadcast() {
        super.registerBroadcast();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onEntityClick(View view, CourseList.Course bannerAdsBean,int pos) {
        // The extras go to the CLOUDFOODDETAIL page, and the shop id sent is the current filter
        // value rather than anything from the tapped row.
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put("MODE", 2);
        extraMap.put("SHOPID", shopId);
        extraMap.put("ID", bannerAdsBean.getId());
        extraMap.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, extraMap, SimpleBackPage.CLOUDFOODDETAIL);
    }

    // 按返回键取消TAB的聚焦
    @Override
    public boolean handleBackKey() {
        // Closes any open tab popup first, then lets the base class decide whether the key was
        // consumed.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }

    public void refreshListAfterEdit() {

        // Besides the list, this sets the error layout to STATE_HIDDEN before refreshing.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        // Scrolling to position 0 before the refresh keeps the list at its top when the first page
        // reloads.
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }


}
