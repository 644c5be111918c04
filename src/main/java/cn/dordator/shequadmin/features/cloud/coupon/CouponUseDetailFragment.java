/*
 * Shows the usage records of one coupon as a paged list, with a header line naming the shop and
 * giving the total record count. initData reads the shop and coupon ids from the launching intent.
 * loadPage fetches that coupon's log using the shared params map, and parseEntity keeps the parsed
 * CouponUseDetailList so onAfterDataRendered can fill the header from it. A filter popup in the
 * title bar reports a chosen date range back through onFilter, which swaps in the popup's
 * parameters and reloads from page 1.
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
import cn.dordator.shequadmin.features.cloud.coupon.bean.CouponUseDetailList;
import cn.dordator.shequadmin.features.cloud.coupon.support.CouponUseDetailAdapter;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 优惠券消费详情列表Fragment
 */
public class CouponUseDetailFragment extends LsBaseListRecyclerViewFragment<CouponUseDetailList.CouponDetail> implements FilterMenuPopupWindow.FilterMenuListener {

    public static final String SHOP_ID_EXTRA = "CURSHOPID";
    public static final String COUPON_ID_EXTRA = "COUPONID";
    public static final String COUPON_START_TIME_EXTRA = "COUPONSTARTTIME";
    public static PersonSelect personSelect;
    /**
     * Query map reused by every loadPage call; onFilter replaces it with the popup's map, so
     * filter keys stay in later page requests while page and shop_id are overwritten on each call.
     */
    public HashMap<String, String> params;
    public View headerView;
    @IntentDataDescribe(paramName = COUPON_START_TIME_EXTRA, paramType = ParamType.STRING)
    public String couponStartTime = "";
    /**
     * Bounds of the date filter in epoch milliseconds, each at the start of a day; initData's
     * range setup seeds them, onFilter updates them, and the popup receives them as its current
     * range.
     */
    public long startTime;
    public long endTime;
    public TextView shopNameView;
    public TextView couponCountView;
    public String shopId;
    public String couponId;
    public String defaultText = "";
    /**
     * Last parsed response, set by parseEntity and read by onAfterDataRendered for the total and
     * the title.
     */
    public CouponUseDetailList detailList;
    public CouponUseDetailAdapter couponUseDetailAdapter;


    /**
     * Formatting the current time as yyyy-MM-dd and parsing it back drops the time of day, so a
     * call at 14:30 gives midnight of today as endTime and midnight 30 days earlier as startTime.
     */
    private void initDateRange() {
        //获得格式化的当前日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        endTime = DateUtils.parseToMillis(sdf.format(cal.getTime()), "yyyy-MM-dd");
        cal.add(Calendar.DAY_OF_MONTH, -30);
        startTime = DateUtils.parseToMillis(sdf.format(cal.getTime()),"yyyy-MM-dd");
    }

    @Override
    public void onViewCreated(View view) {
        // The range is set before the base setup and before the filter button is wired, so the
        // first popup always has a range to show.
        initDateRange();
        super.onViewCreated(view);
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null item list is passed and only the time filter is added, seeded with the
                // current bounds; this fragment receives the result in onFilter.
                new FilterMenuPopupWindow(activity,null)
                        .create()
                        .setListener(CouponUseDetailFragment.this)
                        .addTimeFilter(startTime,endTime)
                        .showBelowAnchor(getTitleBuilder().getRightView());
            }
        });

    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager RefreshAdapterManager) {
        // The header is inflated once and reused if the manager is created again, while the two
        // text views are looked up each time before the header is attached.
        if (headerView == null) {
            headerView = View.inflate(activity, R.layout.v_coupondetail_list_head, null);
        }
        shopNameView = (TextView) headerView.findViewById(R.id.head_shop_name);
        couponCountView = (TextView) headerView.findViewById(R.id.head_coupon_num);
        RefreshAdapterManager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        SimplifySpanBuild builder = new SimplifySpanBuild("");
        builder.appendNormalText("共");
        // The count comes from the server's total, not the rows loaded so far; a total of 12 gives
        // 共12条记录.
        SpecialTextUnit firSpecialTextUnit = new SpecialTextUnit(detailList.getTotal()+"条记录");
        builder.append(firSpecialTextUnit);
        couponCountView.setText(builder.build());
        shopNameView.setText(detailList.getTitle());
    }


    @Override
    public void onEntityClick(View view, CouponUseDetailList.CouponDetail shop, int position) {
    }

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        couponUseDetailAdapter = new CouponUseDetailAdapter(recyclerView.getmRecyclerView(), new ArrayList<CouponUseDetailList.CouponDetail>());
        return couponUseDetailAdapter;
    }

    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(SHOP_ID_EXTRA);
        couponId = getActivityIntent().getStringExtra(COUPON_ID_EXTRA);
    }

    @Override
    public void loadPage(int pageIndex) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("page", pageIndex + "");
        params.put("shop_id", UserManager.getShopId() + "");
        // The trailing couponId argument goes with the %s in the path, so each coupon has its own
        // log endpoint.
        requestGet("coupon/used/log/%s", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // Raw data reaches the base list before the default success handling runs.
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        }, couponId);
    }


    @Override
    public ListEntityImpl parseEntity(String response) throws HttpResponseResultException {
        // Keeps the parsed list in detailList as well as returning it, so the header can read it
        // after rendering.
        return detailList = Parser.fillFromString(new CouponUseDetailList(), response);
    }


    /**
     * Hides any error or empty overlay, scrolls back to the top and starts a fresh refresh of the
     * list.
     */
    public void showEmptyState() {
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        try{
            // Only keys that are present are parsed; on a parse failure the stack trace is printed
            // and the previous bounds stay.
            if (params.containsKey("start_at")){
                startTime = Utils.parseToMillis(params.get("start_at"),"yyyy-MM-dd");
            }
            if (params.containsKey("end_at")){
                endTime = Utils.parseToMillis(params.get("end_at"),"yyyy-MM-dd");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The popup's map becomes the request map, so its keys, such as start_at and end_at, go
        // with the page-1 fetch made here.
        this.params = params;
        loadPage(1);
    }
}
