/*
 * Shows one coupon's usage records for one shop as a paged list, filtered by a date range the user
 * picks. The shop and coupon ids come from the activity intent. The range defaults to the last
 * seven days, and each accepted pick reloads the list. loadPage sends the page, the shop and the
 * date strings to an endpoint whose path carries the coupon id. parseEntity keeps the parsed
 * result in couponDetailList, and onAfterDataRendered reads it to fill a header above the list
 * with the title and the record total.
 */
package cn.dordator.shequadmin.features.street.streetcoupon;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.personmanager.PersonSelect;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponDetailList;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponDetailList.CouponDetail;
import cn.dordator.shequadmin.features.street.streetcoupon.support.StreetCouponDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;
import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

/**
 * 单张优惠券使用记录
 */
@SuppressWarnings("ConstantConditions")
public class StreetCouponDetailFragment extends LsBaseListRecyclerViewFragment<StreetCouponDetailList.CouponDetail> {

    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    /**
     * The range bounds are kept in two forms: the yyyy-MM-dd strings sent as start_at and end_at,
     * and the millisecond values the picker callbacks compare against.
     */
    public String endDate = "";
    @IntentDataDescribe(paramName = "COUPONSTARTTIME", paramType = ParamType.STRING)
    public String startDate = "";
    public long startTimeMillis, endTimeMillis;


    public String shopId;
    public String couponId;
    public View headView;
    public TextView headShopName;
    public TextView headCouponNum;
    public StreetCouponDetailList couponDetailList;
    public StreetCouponDetailAdapter couponDetailAdapter;
    public static final String CUR_SHOP_ID_KEY = "CURSHOPID";
    public static final String COUPON_ID_KEY = "COUPONID";
    public static final String COUPON_START_TIME_KEY = "COUPONSTARTTIME";
    public static PersonSelect personSelect;

    /**
     * Sets the range to today and the six days before it, seven days counting both ends: if today
     * is day 10 of a month, the start is day 4, and Calendar.add carries across the start of a
     * month. The millisecond bounds are parsed back from the formatted strings, so they drop the
     * time of day; each is also stored on its view under R.string.timetag.
     */
    private void initDefaultDates() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        endDate = sdf.format(calendar.getTime());
        mTvCreatedEnd.setText(endDate);
        endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
        mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        startDate = sdf.format(calendar.getTime());
        mTvCreatedStart.setText(startDate);
        startTimeMillis  = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
        mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
    }


    @SuppressLint("InflateParams")
    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        // The header view is inflated once and kept, so a later call reuses it; its text views are
        // looked up again, and it is added to the new manager each time.
        if (headView == null)
            headView = View.inflate(activity, R.layout.v_coupondetail_list_head, null);
        headShopName = (TextView) headView.findViewById(R.id.head_shop_name);
        headCouponNum = (TextView) headView.findViewById(R.id.head_coupon_num);
        manager.addHeaderView(headView);

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_street_coupondetail;
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        SimplifySpanBuild simplifySpanBuild = new SimplifySpanBuild("");
        simplifySpanBuild.appendNormalText("共");
        simplifySpanBuild.append(new SpecialTextUnit(couponDetailList.getTotal() + "条记录"));
        headCouponNum.setText(simplifySpanBuild.build());
        headShopName.setText(couponDetailList.getTitle());
    }


    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {

        // Starts empty; the rows come from the loaded pages.
        couponDetailAdapter = new StreetCouponDetailAdapter(recyclerView.getmRecyclerView(), new ArrayList<CouponDetail>());
        return couponDetailAdapter;

    }

    @Override
    public void initData() {
        super.initData();
        // Both ids feed every request: shop_id as a query parameter, and couponId in the request
        // path.
        shopId = getActivityIntent().getStringExtra(CUR_SHOP_ID_KEY);
        couponId = getActivityIntent().getStringExtra(COUPON_ID_KEY);
    }

    @Override
    public void onViewCreated(View view) {
        // The default range is set before the base class runs, so any load it starts already sends
        // these dates.
        initDefaultDates();
        super.onViewCreated(view);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_created_start:
                DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long mSeletedTime, String time) {
                        // A start later than the end is refused with a toast and nothing changes;
                        // a start equal to the end is accepted, giving a one-day range.
                        if (endTimeMillis < mSeletedTime) {
                            ToastUtils
                                    .showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            startDate = time;
                            mTvCreatedStart.setText(time);
                            startTimeMillis = mSeletedTime;
                            mTvCreatedStart.setTag(R.string.timetag, mSeletedTime);
                            // After an accepted pick the list reloads with the new range, and the
                            // empty layout shows its loading state.
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            case R.id.tv_created_end:
                DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
                    @Override
                    public void onDateChosen(long mSeletedTime, String time) {
                        // The same rule from the other side: an end earlier than the start is
                        // refused.
                        if (startTimeMillis > mSeletedTime) {
                            ToastUtils
                                    .showToast(activity, "查询开始时间不能大于结束时间");
                        } else {
                            endDate = time;
                            mTvCreatedEnd.setText(time);
                            endTimeMillis = mSeletedTime;
                            mTvCreatedEnd.setTag(R.string.timetag, mSeletedTime);
                            reloadData();
                            errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void loadPage(int currentPage) {
        HashMap<String, Object> params = newParams();
        params.put("page", currentPage);
        params.put("shop_id", shopId);
        params.put("start_at", startDate);
        params.put("end_at", endDate);
        // couponId, the last argument, fills the %s in the path; the dates are sent as the same
        // strings shown in the two fields.
        requestGet("coupon/receive/log/%s", params, true, new HttpCallBack() {

            @Override
            public void onFailure(int code, String strMsg) {
                super.onFailure(code, strMsg);
                // Lets the list base show its failure state after the library's own handling.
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
    public void onEntityClick(View view, CouponDetail entity, int position) {

    }


    @Override
    public ListEntityImpl parseEntity(String content)
            throws HttpResponseResultException {
        // The parsed list is kept in a field so onAfterDataRendered can read its title and total.
        couponDetailList = Parser.fillFromString(new StreetCouponDetailList(), content);
        return couponDetailList;
    }

}
