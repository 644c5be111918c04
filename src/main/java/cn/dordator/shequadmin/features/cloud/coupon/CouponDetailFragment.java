/*
 * Shows the receive log of one coupon as a paged list under a header with a title and a record
 * count. initData takes the coupon id from the activity intent, and loadPage puts it into the
 * request path, with the page and shop id in the query map. parseEntity keeps the parsed page in
 * detailList, so onAfterDataLoaded can fill the header that onManagerCreated inflated and bound.
 * The title-bar filter icon opens a popup seeded with the default date range, and its choices come
 * back through onFilter, which replaces the query map and reloads from page one.
 */
package cn.dordator.shequadmin.features.cloud.coupon;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.personmanager.PersonSelect;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponDetailList;
import cn.dordator.shequadmin.features.cloud.coupon.support.CouponDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class CouponDetailFragment extends LsBaseListRecyclerViewFragment<CouponDetailList.CouponDetail> implements FilterMenuPopupWindow.FilterMenuListener{
    public static final String CUR_SHOP_ID_KEY = "CURSHOPID";
    public static final String COUPON_ID_KEY = "COUPONID";
    public static final String COUPON_START_TIME_KEY = "COUPONSTARTTIME";
    public static PersonSelect personSelect;
    public String shopId;
    public String couponId;
    @IntentDataDescribe(paramName = COUPON_START_TIME_KEY,paramType = ParamType.STRING)
    public String couponStartTime = "";
    public String defaultText = "";
    public long startDate;
    public long endDate;
    /**
     * Null until the first loadPage or onFilter runs. After onFilter it is the same map the popup
     * handed over, so the page and shop_id writes in loadPage land in that map, and the chosen
     * filters stay on every later page.
     */
    public HashMap<String, String> queryParams;
    public TextView headShopName;
    public TextView headCouponNum;
    public CouponDetailList detailList;
    public CouponDetailAdapter couponDetailAdapter;
    public View headView;

    // Default filter range: from 30 days ago until today
    private void initDateRange() {
        // Formatting the current time with the day-only pattern and parsing it back keeps the time
        // of day out of both bounds. On 15 March of a non-leap year, endDate is 15 March, and the
        // -30 day shift rolls back across February so startDate is 13 February.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar instance = Calendar.getInstance();
        endDate = DateUtils.parseToMillis(format.format(instance.getTime()), "yyyy-MM-dd");
        instance.add(Calendar.DAY_OF_MONTH, -30);
        startDate = DateUtils.parseToMillis(format.format(instance.getTime()), "yyyy-MM-dd");
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager mRefreshManager) {
        // The header is inflated once and reused if the manager is created again. The two
        // TextViews are looked up each time, so they always point into the header that was added.
        if (headView == null){
            headView = View.inflate(this.activity, R.layout.v_coupondetail_list_head, null);
        }
        headShopName = (TextView) headView.findViewById(R.id.head_shop_name);
        headCouponNum = (TextView) headView.findViewById(R.id.head_coupon_num);
        mRefreshManager.addHeaderView(headView);
    }

    @Override
    public void onAfterDataLoaded() {
        super.onAfterDataLoaded();
        // Needs parseEntity to have stored detailList and onManagerCreated to have bound both
        // TextViews first. A total of 12 shows as "共12条记录".
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild("");
        simplifySpanBuild.appendNormalText("共");
        simplifySpanBuild.append(new SpecialTextUnit(detailList.getTotal()+"条记录"));
        headCouponNum.setText(simplifySpanBuild.build());
        headShopName.setText(detailList.getTitle());
    }

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        couponDetailAdapter = new CouponDetailAdapter(recyclerView.getmRecyclerView(),new ArrayList<>());
        return couponDetailAdapter;
    }


    @Override
    public void onEntityClick(View view, CouponDetailList.CouponDetail bean, int position) {

    }

    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(CUR_SHOP_ID_KEY);
        couponId = getActivityIntent().getStringExtra(COUPON_ID_KEY);
    }

    @Override
    public void initWidget(View view) {
        // The date range must be set before super.initWidget and before any tap, because the popup
        // reads startDate and endDate when it is built. These bounds only seed the popup, so the
        // query map of the first request holds no date until onFilter supplies one.
        initDateRange();
        super.initWidget(view);
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, so it always opens on the latest startDate
                // and endDate. This fragment is its listener and gets the chosen values in
                // onFilter.
                new FilterMenuPopupWindow(CouponDetailFragment.this.activity, null).create()
                        .setListener(CouponDetailFragment.this)
                        .addTimeFilter(CouponDetailFragment.this.startDate, CouponDetailFragment.this.endDate)
                        .showBelowAnchor(CouponDetailFragment.this.getTitleBuilder().getRightView());
            }
        });
    }

    @Override
    public void widgetClick(View view) {
        super.widgetClick(view);
    }

    @Override
    public void loadPage(int curPage) {
        if (queryParams==null){
            queryParams = new HashMap<>();
        }
        queryParams.put("page", curPage + "");
        // The shop id is read from UserManager at each call, not from the shopId field set in
        // initData.
        queryParams.put("shop_id", UserManager.getShopId()+"");
        // couponId, passed as the last argument, is the value for the %s in the path.
        requestGet("coupon/receive/log/%s", queryParams, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        }, couponId);
    }

    @Override
    public ListEntityImpl parseEntity(String t) throws HttpResponseResultException {
        // detailList is replaced by each parsed page, so the header shows the title and total of
        // the latest response.
        detailList = Parser.fillFromString(new CouponDetailList(), t);
        return detailList;
    }

    public void showEmptyState() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.finishRefresh();
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        // A start_at that fails to parse throws before end_at is read, so neither bound changes,
        // but the reload below still runs with the raw params.
        try {
            if (params.containsKey("start_at")){
                startDate = Utils.parseToMillis(params.get("start_at"), "yyyy-MM-dd");
            }
            if (params.containsKey("end_at")){
                endDate = Utils.parseToMillis(params.get("end_at"), "yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's map becomes the query map. Keys it lacks are not carried over from the old
        // map, and loadPage then adds page and shop_id.
        queryParams = params;
        loadPage(1);
    }
}
