/*
 * Shows a paged list of entries from the "coupon/used/log" endpoint for the signed-in user's shop,
 * filtered by status, type and a fixed channel value. initData settles shopId, status and type,
 * and loadPage sends them on each request. The parseEntity override keeps the parsed result in
 * couponList, which the filter dialog uses for its shop choices. That dialog can only be opened
 * after a successful load, and choosing a status reloads from page 1. Tapping a row opens
 * StreetCouponUseDetailFragment's page for that coupon.
 */
package cn.dordator.shequadmin.features.street.streetcoupon;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.StreetShop;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.street.coupon.StreetCouponUseList;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.street.order.StreetOrderScreenDialog;
import cn.dordator.shequadmin.features.street.streetcoupon.support.StreetCouponUseListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

public class StreetCouponUseListFragment extends
		LsBaseListRecyclerViewFragment<StreetCouponUseList.Coupon> {
	public static final String STATUS_KEY = "status";
	public static final String TYPE_KEY = "type";
	public static final String SHOP_ID_KEY = "shopId";
	public StreetCouponUseList couponList;
	public String channelIds = "100";//渠道
	public StreetOrderScreenDialog screenDialog;
	public String shopId;
	public String status;// 优惠券状态
	public String type;// 类型
	
	@Override
	public LsBaseRecyclerViewAdapter<StreetCouponUseList.Coupon> createAdapter() {
		return new StreetCouponUseListAdapter(recyclerView.getRecyclerView(),new ArrayList<StreetCouponUseList.Coupon>());
	}

	@Override
	public void initData() {
		super.initData();
		// Read once here, and both the requests and the detail launch reuse this string.
		shopId=UserManager.getShopId()+"";
		// Status and type come from the launching intent; "0" takes their place when isEmpty(...) holds
		// for them.
		status=getActivityIntent().getStringExtra(STATUS_KEY);
		if(StringUtils.isEmpty(status)){
			status="0";
		}
		type=getActivityIntent().getStringExtra(TYPE_KEY);
		if(StringUtils.isEmpty(type)){
			type="0";
		}
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// Sets only the filter icon; its click listener is attached in loadPage after a response
		// arrives.
		getTitleBuilder().setRightImageResource(R.drawable.street_filtrate);
	}

	@Override
	public void loadPage(int page) {
		Map<String, Object> params = new HashMap<>();
		params.put("page", page);
		params.put("shop_id", shopId);
		params.put("status", status);
		params.put("qudaos", channelIds);
		params.put("types", type);
		requestGet("coupon/used/log", params, true, new HttpCallBack(){
			@Override
			public void onFailure(int ret, String errorMsg) {
				super.onFailure(ret, errorMsg);
				onLoadError();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				onRawDataReceived(t);
				// Attached after onRawDataReceived on every successful page, so the filter button
				// does nothing until a load has succeeded.
				getTitleBuilder().getRightView().setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								showScreenDialog();
							}
						});
			}
		});
	};
	@Override
	public ListEntityImpl<StreetCouponUseList.Coupon> parseEntity(String respString)
			throws HttpResponseResultException {
		// Stored because showScreenDialog reads the shop choices from its extras.
		couponList = Parser.fillFromString(new StreetCouponUseList(), respString);
		return couponList;
	}
	@Override
	public int getLayoutId() {
		return R.layout.fragment_street_course_list;
	}

	@Override
	public void onEntityClick(View view, StreetCouponUseList.Coupon entity, int pos) {
		HashMap params = new HashMap<>();
		// Uses the detail fragment's own key constants, so these extras match what its initData
		// reads. The start time goes under the key its startDate field is described with.
		params.put(StreetCouponUseDetailFragment.CURSHOPID_KEY, shopId);
		params.put(StreetCouponUseDetailFragment.COUPONID_KEY, entity.getCouponId()+"");
		params.put(StreetCouponUseDetailFragment.COUPONSTARTTIME_KEY, entity.getStartAt());
		LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.STREETCOUPONUSEDETAIL);
	}
	/**
	 * Hides the overlay first, so the list itself shows while it refreshes from the top row.
	 */
	public void resetList(){
		//刷新隐藏全部
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		recyclerView.getRecyclerView().scrollToPosition(0);
		recyclerView.refresh();
	}
	@Override
	public boolean handleBackKey() {
		// Null until the filter has been opened once; before that a back press only reaches the
		// base handling.
		if (screenDialog != null) {
			screenDialog.dismiss();
		}
		return super.handleBackKey();
	}
	private void showScreenDialog() {
		// Created a single time: shopList is applied only at creation, so later responses do not
		// change the offered shops, and later taps re-show the existing dialog.
		final List<StreetShop> shopList = couponList.getExtras().getStatusList();
		if (screenDialog != null) {
			if (!screenDialog.isShowing()) {
				screenDialog.show();
			}
			return;
		}
		screenDialog = new StreetOrderScreenDialog(activity)
				.build()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.setShops(shopList)
				.setResultListener(new StreetOrderScreenDialog.OnChooseMenuDialogResultClickListener() {
					@Override
					public void onResultClick(int status1) {
						// The picked value becomes the new status, e.g. 3 becomes "3". Type keeps
						// its value, and page 1 reloads behind a loading overlay.
						status=status1+"";
						errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
						//刷新当前页
						loadPage(1);
					}
				});
		screenDialog.show();
	}
}
