/*
 * Shows one coupon's usage records for a shop over a date range, under a header that gives a title
 * and the record count. initData takes the shop and coupon ids from the launching intent, and
 * onViewCreated seeds a seven-day range ending today. loadPage then sends the shop and both dates,
 * with the coupon id in the request path. parseEntity keeps the result in couponDetailList, which
 * onAfterDataRendered reads to fill the header. Picking a start or end date through the two
 * clickable fields checks the range, updates the shared date fields and reloads the list.
 */
package cn.dordator.shequadmin.features.street.streetcoupon;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.personmanager.PersonSelect;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponUseDetailList;
import cn.dordator.shequadmin.features.street.streetcoupon.support.StreetCouponUseDetailAdapter;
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

public class StreetCouponUseDetailFragment extends
		LsBaseListRecyclerViewFragment<StreetCouponUseDetailList.CouponDetail> {
	public StreetCouponUseDetailAdapter streetCouponUseDetailAdapter;
	public static final String CURSHOPID_KEY = "CURSHOPID";
	public static final String COUPONID_KEY = "COUPONID";
	public static final String COUPONSTARTTIME_KEY = "COUPONSTARTTIME";
	// 头部视图
	public View headView;
	public TextView shopNameView;
	public TextView couponNumView;
	public StreetCouponUseDetailList couponDetailList;
	public String shopId;
	public String couponId;// 优惠券的ID
	// 开始时间
	@BindView(id = R.id.tv_created_start, click = true)
	public TextView mTvCreatedStart;
	// 结束时间
	@BindView(id = R.id.tv_created_end, click = true)
	public TextView mTvCreatedEnd;
	public long startTime, endTime;
	public static PersonSelect selectedPerson;
	@IntentDataDescribe(paramName = COUPONSTARTTIME_KEY, paramType = ParamType.STRING)
	public String startDate = "";
	public String endDate = "";

	@Override
	public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
		// 添加头部视图
		if (headView == null) {
			// The header is inflated only once, even if the manager is created again. The two text
			// views are still looked up, and the header added, on every call.
			headView = View.inflate(activity,R.layout.v_coupondetail_list_head, null);
		}
		shopNameView = (TextView) headView.findViewById(R.id.head_shop_name);
		couponNumView = (TextView) headView.findViewById(R.id.head_coupon_num);
		manager.addHeaderView(headView);
	}

	@Override
	public void onAfterDataRendered() {
		super.onAfterDataRendered();
		// Builds header text such as "共12条记录" when the parsed total is 12; the count part is
		// appended as a special text unit after the normal prefix.
		SimplifySpanBuild spanBuild = new SimplifySpanBuild("");
		spanBuild.appendNormalText("共");
		spanBuild.append(new SpecialTextUnit(couponDetailList.getTotal()
				+ "条记录"));
		couponNumView.setText(spanBuild.build());
		shopNameView.setText(couponDetailList.getTitle());
	}

	/**
	 * 参数初始化
	 */
	@Override
	public void initData() {
		super.initData();
		// Both ids arrive under the keys a caller sets, as
		// StreetCouponUseListFragment.onEntityClick does; a missing extra leaves the field null.
		shopId = getActivityIntent().getStringExtra(CURSHOPID_KEY);
		couponId=getActivityIntent().getStringExtra(COUPONID_KEY);
	}

	@Override
	public LsBaseRecyclerViewAdapter createAdapter() {
		streetCouponUseDetailAdapter = new StreetCouponUseDetailAdapter(recyclerView.getmRecyclerView(),
				new ArrayList<StreetCouponUseDetailList.CouponDetail>());
		return streetCouponUseDetailAdapter;
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void onViewCreated(View view) {
		// Runs before the base setup, so startDate, endDate and their millis already hold the
		// default range when the base class continues.
		initDefaultDates();
		super.onViewCreated(view);
	}

	/**
	 * 开始和结束时间选择
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.tv_created_start:// 查询开始时间
			DateUtils.showDatePicker(activity, startDate,
					new DateUtils.ChoseDateListener2() {
						@Override
						public void onDateChosen(long millis, String dateString) {
							// Compared in milliseconds against the current end. A start equal to
							// the end is accepted; a later one is refused with a toast and nothing
							// changes.
							if (endTime < millis) {
								ToastUtils.showToast(activity,"查询开始时间不能大于结束时间");
								return;
							}
							startDate = dateString;
							mTvCreatedStart.setText(startDate);
							startTime = millis;
							// The millis are also kept on the view as a tag under
							// R.string.timetag, alongside startTime.
							mTvCreatedStart.setTag(R.string.timetag, millis);
							reloadData();
							errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
						}
					});
			break;
		case R.id.tv_created_end:// 查询结束时间
			DateUtils.showDatePicker(activity, endDate,
					new DateUtils.ChoseDateListener2() {
						@Override
						public void onDateChosen(long millis, String dateString) {
							// Mirror of the start check: an end earlier than the current start is
							// refused with the same message.
							if (startTime > millis) {
								ToastUtils.showToast(activity,"查询开始时间不能大于结束时间");
								return;
							}
							endDate = dateString;
							mTvCreatedEnd.setText(endDate);
							endTime = millis;
							mTvCreatedEnd.setTag(R.string.timetag, millis);
							reloadData();
							errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
						}
					});
			break;
		default:
			break;
		}
	}

	/**
	 * 默认时间范围 1周前-今天
	 */
	private void initDefaultDates() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		endDate = sdf.format(calendar.getTime());
		mTvCreatedEnd.setText(endDate);
		// endTime comes from parsing the formatted text back with the same pattern, not from the
		// calendar's own time.
		endTime = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
		mTvCreatedEnd.setTag(R.string.timetag, endTime);
		// Going back six days gives a seven-day range counting both ends, e.g. an end on the 10th
		// gives a start on the 4th. Calendar rolls into the previous month when needed.
		calendar.add(Calendar.DAY_OF_MONTH, -6);
		startDate = sdf.format(calendar.getTime());
		mTvCreatedStart.setText(startDate);
		startTime = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
		mTvCreatedStart.setTag(R.string.timetag, startTime);
	}

	/**
	 * 列表接口请求
	 */
	@Override
	public void loadPage(int page) {
		// No status or type filter here; the request is narrowed only by shop and the current
		// startDate and endDate.
		HashMap params = newParams();
		params.put("page", page);
		params.put("shop_id", shopId);
		params.put("start_at", startDate);
		params.put("end_at", endDate);
		// couponId is passed as the trailing argument, paired with the %s placeholder in this
		// path.
		requestGet("coupon/used/log/%s",
				params, true, new HttpCallBack() {
					@Override
					public void onFailure(int ret, String errorMsg) {
						super.onFailure(ret, errorMsg);
						onLoadError();
					}
					@Override
					public void onSuccess(String t) {
						onRawDataReceived(t);
						super.onSuccess(t);
					}

				},couponId);
	}

	/**
	 * Rows have no tap action on this page.
	 */
	@Override
	public void onEntityClick(View view, StreetCouponUseDetailList.CouponDetail entity,
			int pos) {
	}

	@Override
	public ListEntityImpl parseEntity(String respString)
			throws HttpResponseResultException {
		// Stored so onAfterDataRendered can read the total and title for the header.
		couponDetailList = Parser.fillFromString(
				new StreetCouponUseDetailList(), respString);
		return couponDetailList;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_street_coupondetail;
	}
}
