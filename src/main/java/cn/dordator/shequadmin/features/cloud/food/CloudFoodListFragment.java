/*
 * Shows a paged list of products for a shop, filtered by channel and by on/off-shelf status, on
 * top of a base list fragment that calls loadPage, parseEntity and onRefreshStateChanged. Each
 * page request sends the current shopId, status and channel fields. parseEntity keeps the last
 * parsed CourseList so that its channel and status names can fill two drop-down menus in the
 * ExpandTabView. Those menus are built once, and picking an entry updates a field and reloads the
 * list. An event-bus message tagged EDITOKREFRESH with type 0 also refreshes the list, and tapping
 * a row opens the product detail page.
 */
package cn.dordator.shequadmin.features.cloud.food;

import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CloudShop;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudFoodListFragment extends LsBaseListRecyclerViewFragment<CourseList.Course> {
    public static final String KEY_SHOP_ID = "shopId";
    public static final String KEY_STATUS = "status";
    // 选中的店铺ID
    private String shopId;
    // 选择的上下架状态ID
    private String status;
    // 选择的频道
    private String channel = "100";
    @BindView(id = R.id.etv_menu)
    private ExpandTabView mEtvMenu;
    private CourseList courseList;
    // 所有店铺
    private Map<String, String> shopNames;
    // 所有上下架状态
    private Map<String, String> statusNames;
    // 店铺选择单级
    private SingleLevelMenuView shopMenu;
    // 店铺选择单级菜单view
    private ArrayList<View> shopMenuViews = new ArrayList<>();
    private ArrayList<String> shopTitles = new ArrayList<>();
    // 上下架状态选择单级
    private SingleLevelMenuView statusMenu;
    // 频道及上下架单级菜单view
    private ArrayList<View> menuViews = new ArrayList<>();
    private ArrayList<String> menuTitles = new ArrayList<>();
    // 频道选择单级菜单
    private SingleLevelMenuView categoryMenu;

    /**
     * Receives events only between the register call in initWidget and the unregister call in
     * onDestroyHook; any message type other than 0 is ignored.
     */
    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean androidBUSBean) {
        if (androidBUSBean.getType() == 0) {
            refreshCourseList();
        }
    }

    @Override
    public LsBaseRecyclerViewAdapter<CourseList.Course> createAdapter() {
        return new CourseListAdapter(this.recyclerView.getRecyclerView(), new ArrayList<CourseList.Course>());
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_course_list;
    }


    @Override
    public void initData() {
        super.initData();
        shopId = "" + UserManager.getShopId();
        // The status comes from the hosting activity's "status" extra; when that extra is absent
        // or empty it falls back to "0", so the first request always carries a status.
        status = this.getActivityIntent().getStringExtra("status");
        if (StringUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }
        if (StringUtils.isEmpty(status)) {
            status = "0";
        }
    }


    @Override
    public void loadPage(int pageNo) {
        // Every value is joined to an empty string, so a null field is sent as the text null
        // rather than left out.
        Map<String, String> params = new HashMap<>();
        params.put("page", "" + pageNo);
        params.put("shop_id", "" + shopId);
        params.put("status", "" + status);
        params.put("qudao", "" + channel);
        subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).getProduct(params), dataObserver);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRefreshStateChanged(boolean loading) {
        if (loading) {
            // Both maps are null only until this block has run once, so the menus and tabs are
            // built a single time and later refreshes leave them alone. The block reads
            // courseList, which only parseEntity sets, so a response must already have been parsed
            // when this runs.
            if (shopNames == null && statusNames == null) {
                shopNames = new LinkedHashMap<>();
                List<CloudShop> cloudShops = UserManager.getCloudShops();
                for (int i = 0; i < cloudShops.size(); i++) {
                    // When the shop id is empty, the first cloud shop becomes the selection;
                    // otherwise the loop only collects id-to-name pairs, in list order, into the
                    // LinkedHashMap.
                    if (StringUtils.isEmpty("" + shopId) && i == 0) {
                        shopId = "" + cloudShops.get(i).getId();
                    }
                    shopNames.put("" + cloudShops.get(i).getId(), cloudShops.get(i).getName());
                }
                shopMenu = new SingleLevelMenuView(activity);
                shopMenu.setData(shopNames, shopId);
                shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                    @Override
                    public void onSelected(String id, String title) {
                        //切换店铺
                        shopId = id;
                        // A shop change goes through reloadData, while a channel change below uses
                        // refreshCourseList, which first hides the error layout and scrolls to the
                        // top.
                        reloadData();
                    }
                });
                Map<String, String> courseNames = courseList.getQudaoNames();
                categoryMenu = new SingleLevelMenuView(activity);
                categoryMenu.setData(courseNames, courseList.getFirstQudaoId());
                categoryMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                    @Override
                    public void onSelected(String id, String title) {
                        //切换频道
                        channel = id;
                        // Tab index 0 is the channel menu and index 1 the status menu, matching
                        // the order in which menuViews is filled below.
                        mEtvMenu.setTabText(title, 0);
                        refreshCourseList();
                    }
                });
                statusNames = courseList.getStatusNames();
                if (StringUtils.isEmpty(status)) {
                    status = courseList.getFirstStatusId();
                }
                statusMenu = new SingleLevelMenuView(activity);
                statusMenu.setData(statusNames, status);
                statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                    @Override
                    public void onSelected(String id, String title) {
                        //切换状态
                        status = id;
                        mEtvMenu.setTabText(title, 1);
                        reloadData();
                    }
                });
                ArrayList<Integer> popViewWidthList = new ArrayList<Integer>();
                // Both popups get the same width, five times 45 dp converted to pixels; at a
                // density of 2.0 that is 90 × 5 = 450 px.
                int shopMenuWidth = DensityUtils.dip2px(AppContext.getInstance(), 45.0F) * 5;
                popViewWidthList.add(shopMenuWidth);
                popViewWidthList.add(shopMenuWidth);
                // setupTabs receives only menuViews and menuTitles, so the tabs show the channel
                // and status menus, while the shop menu and title are kept in their own lists.
                shopMenuViews.add(shopMenu);
                shopTitles.add(shopNames.get(shopId));
                menuViews.add(categoryMenu);
                menuViews.add(statusMenu);
                menuTitles.add(courseNames.get(courseList.getFirstQudaoId()));
                menuTitles.add(statusNames.get(status));
                mEtvMenu.setupTabs(menuTitles, menuViews, popViewWidthList);
            }
        }
    }

    public void refreshCourseList() {
        // Clears any error state and returns to the top of the list before autoRefresh starts the
        // refresh.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.autoRefresh();
    }

    @Override
    public ListEntityImpl<CourseList.Course> parseEntity(String responseString) throws HttpResponseResultException {
        // The parsed CourseList is kept in a field so that onRefreshStateChanged can read channel
        // and status names from the latest response.
        courseList = Parser.fillFromString(new CourseList(), responseString);
        return courseList;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onEntityClick(View view, CourseList.Course data, int position) {
        HashMap<String, Object> param = new HashMap<>();
        // The detail page receives the current shopId field rather than a shop taken from the row,
        // so it follows the shop chosen in the menu.
        param.put("MODE", 3);
        param.put("SHOPID", shopId);
        param.put("ID", data.getId());
        param.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, param, SimpleBackPage.CLOUDFOODDETAIL);
    }


    /**
     * 处理返回键事件，先收起下拉菜单
     *
     * @return 父类的处理结果
     */
    @Override
    public boolean handleBackKey() {
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }


}
