/*
 * Lists coupon usage records for one channel, fetched through a Retrofit CouponService call, with
 * a filter popup fed by the query items of the last response. initData reads the shop id and the
 * channel type from the fragment arguments or the intent and sets a seven-day date range. loadPage
 * sends the shared params map with page, shop and channel, and fetchData parses the reply and
 * keeps its filter items. A title click opens the popup, onFilter takes its parameters and reloads
 * from page 1, and tapping a row opens the usage detail page.
 */
package cn.dordator.shequadmin.features.cloud.coupon;

import android.view.View;

import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.coupon.CouponUseList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.coupon.service.CouponService;
import cn.dordator.shequadmin.features.cloud.coupon.support.CouponUseListNewAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class CouponUseListNewFragment extends LsBaseListRecyclerViewFragment<CouponUseList.CouponUse> implements FilterMenuPopupWindow.FilterMenuListener, LsBaseViewPageFragment.OnTitleBarClickedListener{


    public static final String BUNDLE_TYPE_KEY = "bundle_type_key";
    /**
     * Channel value sent as qudaos on every request; it is 0 when neither the arguments nor the
     * intent carry it.
     */
    public int type;
    public String shopId;
    /**
     * Replaced by each parsed response and null until the first one arrives, so the popup is built
     * with a null list before then.
     */
    public List<FilterMenuItem> filterItems;
    public long startTime;
    public long endTime;
    public HashMap<String, String> params;

    private void initDateRange() {
        //获得格式化的当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        endTime = DateUtils.parseToMillis(sdf.format(cal.getTime()), "yyyy-MM-dd");
        // Going back 6 days gives a seven-day window that includes today, with both ends at the
        // start of the day.
        cal.add(Calendar.DAY_OF_MONTH, -6);
        startTime = DateUtils.parseToMillis(sdf.format(cal.getTime()), "yyyy-MM-dd");
    }


    @Override
    public void initData() {
        super.initData();
        shopId = UserManager.getShopId()+"";
        if (StringUtils.isEmpty(shopId)){
            shopId = String.valueOf(UserManager.getShopId());
        }

        // Arguments take priority, so the page can be embedded with a bundle or opened by an
        // intent.
        if (getArguments() != null){
            type = getArguments().getInt(BUNDLE_TYPE_KEY,0);
        } else {
            type = getActivityIntent().getIntExtra(BUNDLE_TYPE_KEY, 0);
        }
        initDateRange();
    }

    @Override
    public void onTitleClicked(int index) {
        // The clicked index is not used; every title click opens the same popup below the right
        // title view.
        new FilterMenuPopupWindow(activity,filterItems)
                .create()
                .setListener(CouponUseListNewFragment.this)
                .showBelowAnchor(getTitleBuilder().getRightView());
    }

    @Override
    public LsBaseRecyclerViewAdapter<CouponUseList.CouponUse> createAdapter() {
        return new CouponUseListNewAdapter(recyclerView.getRecyclerView(), new ArrayList<CouponUseList.CouponUse>());
    }

    @Override
    public void loadPage(int pageToken) {
        // The map persists across calls, so filter keys from onFilter stay while page, shop_id and
        // qudaos are rewritten for each page.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("page", pageToken + "");
        params.put("shop_id", UserManager.getShopId() + "");
        params.put("qudaos", type+"");
        // The request comes from a CouponService proxy created on the shared Retrofit instance,
        // and its result goes to the base cacheObserver.
        subscribeIo(RetrofitUtil.getRetrofit().create(CouponService.class).fetchUsedLog(params), cacheObserver);
    }

    @Override
    public ListEntityImpl<CouponUseList.CouponUse> fetchData(String json) throws HttpResponseResultException {
        CouponUseList couponUseList = Parser.fillFromString(new CouponUseList(), json);
        // Filter items are refreshed from every parsed reply, so the popup shows the latest query
        // options.
        filterItems = couponUseList.getQuery();
        return couponUseList;
    }

    @Override
    public void onItemClicked(View view, CouponUseList.CouponUse shop, int position) {
        HashMap<String, Object> params = new HashMap<>();
        // These are the same keys the detail fragment reads from its intent.
        params.put("CURSHOPID", shopId);
        params.put("COUPONID", shop.getCouponId() + "");
        params.put("COUPONSTARTTIME", shop.getStartAt());
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDCOUPONUSEDETAIL);
    }


    public void showEmptyState() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        try{
            // Missing keys leave the bounds unchanged, and a parse failure is printed and also
            // leaves them as they were.
            if (params.containsKey("start_at")){
                startTime = Utils.parseToMillis(params.get("start_at"),"yyyy-MM-dd");
            }
            if (params.containsKey("end_at")){
                endTime = Utils.parseToMillis(params.get("end_at"),"yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's map becomes the request map, so loadPage adds page, shop_id and qudaos to it
        // and its date keys go with the request.
        this.params = params;
        loadPage(1);
    }
}
