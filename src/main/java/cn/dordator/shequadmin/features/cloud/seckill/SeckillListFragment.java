/*
 * Lists seckill products for one shop and one community type, page by page, through the Retrofit
 * SeckillService. initData reads the type from the arguments or the intent and sets a default
 * 30-day range. loadPage adds page, shop and type to queryParams and subscribes the request with
 * cacheObserver, and fetchData parses the response and keeps its filter menus. A title-bar click
 * opens a FilterMenuPopupWindow built from those menus and dates, and onFilter swaps in the chosen
 * query and loads page 1 again. Tapping an item opens the detail page with a mode taken from its
 * list type.
 */
package cn.dordator.shequadmin.features.cloud.seckill;

import android.view.View;

import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.seckill.SeckillList;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.seckill.service.SeckillService;
import cn.dordator.shequadmin.features.cloud.seckill.support.SeckillListAdapter;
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

public class SeckillListFragment extends LsBaseListRecyclerViewFragment<SeckillList.SeckillData> implements FilterMenuPopupWindow.FilterMenuListener,
        LsBaseViewPageFragment.OnTitleBarClickedListener {

    /**
     * Key for the community type in both the fragment arguments and the activity intent;
     * SeckillListContentFragment writes it in buildArgs.
     */
    public static final String BUNDLE_TYPE_KEY = "bundle_type_key";
    /**
     * Filter menus from the latest parsed response, null until fetchData has run, and passed as
     * they are to the popup.
     */
    public List<FilterMenuItem> filterMenuItems;
    public HashMap<String, String> queryParams;
    /**
     * Bounds of the date range in milliseconds, shown in the popup's time filter; onFilter moves
     * them.
     */
    public long startDate;
    public long endDate;
    public String shopId;
    /**
     * 0 for TYPE_WECHAT or 1 for TYPE_COMMUNITY, sent as is_community.
     */
    public int communityType;

    private void initDateRange() {
        // Each bound is parsed back from a "yyyy-MM-dd" string, so the time of day is dropped and
        // only the date counts.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar now = Calendar.getInstance();
        endDate = DateUtils.parseToMillis(format.format(now.getTime()), "yyyy-MM-dd");
        // Calendar rolls over months and years, so from March 10 the start date falls in February.
        now.add(Calendar.DAY_OF_MONTH, -30);
        startDate = DateUtils.parseToMillis(format.format(now.getTime()), "yyyy-MM-dd");

    }

    @Override
    public void initData() {
        super.initData();
        shopId = "" + UserManager.getShopId();
        if (StringUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }

        // If getArguments() is non-null the type is read from it, otherwise from the activity intent. A
        // missing key gives 0, TYPE_WECHAT.
        if (getArguments() != null) {
            communityType = getArguments().getInt(BUNDLE_TYPE_KEY, 0);
        }else{
            communityType=getActivityIntent().getIntExtra(BUNDLE_TYPE_KEY,0);
        }

        //默认筛选最近30天
        initDateRange();
    }

    @Override
    public void onTitleClicked(int position) {
        // A new popup is built on each click from the current menus and date range, and is shown
        // below the title bar.
        new FilterMenuPopupWindow(activity,
                filterMenuItems)
                .create().setListener(this)
                .addTimeFilter(startDate, endDate)
                .showBelowAnchor(getTitleBuilder().getTitleBarView());
    }


    @Override
    public LsBaseRecyclerViewAdapter<SeckillList.SeckillData> createAdapter() {
        return new SeckillListAdapter(refreshRecyclerView.getRecyclerView(), new ArrayList<SeckillList.SeckillData>());
    }

    @Override
    public void loadPage(int currentPage) {
        //网络请求
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // These three keys are written on every call, so a map taken over from onFilter also gets
        // them, replacing any keys of the same name.
        queryParams.put("page", "" + currentPage);
        queryParams.put("shop_id", "" + UserManager.getShopId());
        queryParams.put("is_community", communityType + "");

        SeckillService service = RetrofitUtil.getRetrofit().create(SeckillService.class);
        subscribeIo(service.getSeckillProducts(queryParams), cacheObserver);
    }

    @Override
    public ListEntityImpl<SeckillList.SeckillData> fetchData(String content)
            throws HttpResponseResultException {
        SeckillList list = Parser.fillFromString(new SeckillList(), content);
        // Kept so that the next title click offers the menus from the most recent response.
        filterMenuItems = list.getFilterMenus();
        return list;
    }

    @Override
    public void onItemClicked(View callbackView, SeckillList.SeckillData entity,
                              int position) {
        //跳转到详情页面
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("SHOPID", shopId);
        args.put("ID", entity.getId());
        args.put("EDITMODE", false);
        args.put("ISCANUPDATE", false);
        // List types 1, 2 and 3 give MODE 3, 4 and 5; any other value sends no MODE argument.
        switch (entity.getListType()) {
            case 1:
                args.put("MODE", 3);
                break;
            case 2:
                args.put("MODE",4);
                break;
            case 3:
                args.put("MODE", 5);
                break;
        }
        LsSimpleBackActivity.startPage(this.activity, args, SimpleBackPage.CLOUDFOODDETAIL);
    }

    public void reload() {
        // Hides the error layout and scrolls to the top before refreshing, so the reloaded list
        // starts at its first item.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        refreshRecyclerView.getRecyclerView().scrollToPosition(0);
        refreshRecyclerView.refresh();
    }

    @Override
    public void onFilter(HashMap<String, String> queryArgs) {
        //筛选过后， 重置起止时间
        try {
            // Only keys present in the filters move a bound. If start_at parses but end_at throws
            // ParseException, startDate has already changed while endDate keeps its old value.
            if (queryArgs.containsKey("start_at"))
                startDate = Utils.parseToMillis(queryArgs.get("start_at"), "yyyy-MM-dd");
            if (queryArgs.containsKey("end_at"))
                endDate = Utils.parseToMillis(queryArgs.get("end_at"), "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's own map becomes the query, so loadPage then writes page, shop_id and
        // is_community into the map it was given.
        queryParams = queryArgs;
        //重新加载第一页
        loadPage(1);
    }
}
