/*
 * Shows one channel's page of coupon receive logs inside the coupon pager, fetched through a
 * Retrofit CouponService call. initData fixes the channel from the fragment arguments, or from the
 * activity intent when there are none. requestData sends that channel as qudaos with the page and
 * shop id. parseListData keeps the response's filter items, and onTitleClicked hands them to a new
 * filter popup when the pager's filter icon is tapped. onFilter then replaces the query map and
 * reloads page one. Tapping a row opens the same detail page that CouponGetListFragment opens.
 */
package cn.dordator.shequadmin.features.cloud.coupon;

import android.view.View;

import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.coupon.CouponGetList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.coupon.service.CouponService;
import cn.dordator.shequadmin.features.cloud.coupon.support.CouponGetListAdapter;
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

/**
 * 优惠券领取分页
 */
public class CouponGetListNewFragment extends LsBaseListRecyclerViewFragment<CouponGetList.CouponGet> implements FilterMenuPopupWindow.FilterMenuListener, LsBaseViewPageFragment.OnTitleBarClickedListener {

    /**
     * Key shared with the container, which stores 2 or 1 under it for each page's channel.
     */
    public static final String BUNDLE_TYPE_KEY = "bundle_type_key";
    public String shopId;
    public List<FilterMenuItem> filterItems;
    public HashMap<String, String> queryParams;
    public int couponType;
    public long startDate;
    public long endDate ;

    // Default filter range: from 6 days ago until today
    private void initDateRange() {
        // Both bounds are at day precision, from six days back to today, seven calendar days in
        // all. On 10 May, startDate is 4 May and endDate is 10 May.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance = Calendar.getInstance();
        endDate = DateUtils.parseToMillis(format.format(instance.getTime()), "yyyy-MM-dd");
        instance.add(Calendar.DAY_OF_MONTH, -6);
        startDate = DateUtils.parseToMillis(format.format(instance.getTime()), "yyyy-MM-dd");
    }

    @Override
    public void initData() {
        super.initData();
        shopId = "" + UserManager.getShopId();
        if (StringUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }
        if (getArguments() != null) {
            // 0 is the fallback when the key is absent, and it is then sent as qudaos.
            couponType = getArguments().getInt(BUNDLE_TYPE_KEY, 0);
        } else {
            couponType = this.getActivityIntent().getIntExtra(BUNDLE_TYPE_KEY, 0);
        }
        initDateRange();
    }

    @Override
    public void onTitleClicked(int id) {
        // A new popup is built on each tap from the latest filterItems, which stay null until the
        // first response is parsed. The id argument is not used.
        new FilterMenuPopupWindow(activity, filterItems).create().setListener(this).showBelowAnchor(this.getTitleBuilder().getRightView());
    }

    @Override
    public LsBaseRecyclerViewAdapter<CouponGetList.CouponGet> createAdapter() {
        return new CouponGetListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void requestData(int curPage) {
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // These three keys are written over whatever the filter map holds, so a filter can never
        // change this page's channel, page number or shop.
        queryParams.put("page", curPage+"");
        queryParams.put("shop_id", UserManager.getShopId() + "");
        queryParams.put("qudaos", couponType + "");
        subscribeIo(RetrofitUtil.getRetrofit()
                .create(CouponService.class)
                .fetchReceiveLog(queryParams),cacheObserver);
    }

    @Override
    public ListEntityImpl<CouponGetList.CouponGet> parseListData(String t) throws HttpResponseResultException {
        CouponGetList couponGetList = Parser.fillFromString(new CouponGetList(), t);
        // The filter items come with every parsed page and replace the previous ones.
        filterItems = couponGetList.getQuery();
        return couponGetList;
    }

    @Override
    public void onItemClick(View view, CouponGetList.CouponGet bean, int position) {
        HashMap args = new HashMap<>();
        // The shopId field is sent here, while requests read UserManager at each call.
        args.put(CouponDetailFragment.CUR_SHOP_ID_KEY, shopId);
        args.put(CouponDetailFragment.COUPON_ID_KEY, bean.getCouponId() + "");
        args.put(CouponDetailFragment.COUPON_START_TIME_KEY, bean.getStartAt());
        LsSimpleBackActivity.startPage(activity, args, SimpleBackPage.CLOUDCOUPONGETDETAIL);
    }


    public void showEmptyState() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.finishRefresh();
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        try {
            if (params.containsKey("start_at")) {
                startDate = Utils.parseToMillis(params.get("start_at"), "yyyy-MM-dd");
            }
            if (params.containsKey("end_at")) {
                endDate = Utils.parseToMillis(params.get("end_at"), "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's map is kept as the query map, so its keys stay on every later page. A
        // start_at that fails to parse skips the end_at parse, but the reload still runs.
        queryParams = params;
        requestData(1);
    }

}
