/*
 * Static report home screen with no data loading: six layout groups from fragment_report_home are
 * bound as clickable views, and widgetClick maps a tap on one of them to a fixed page opened
 * through LsSimpleBackActivity.
 */
package cn.dordator.shequadmin.features.cloud.report;

import android.view.View;
import android.view.ViewGroup;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.kymjs.kjframe.ui.BindView;

public class ReportHomeFragmentBK extends BaseFragment {

	/**
	 * With click = true, taps on each bound group are delivered to widgetClick.
	 */
	@BindView(click = true, id = R.id.ll_shop_pay)
	public ViewGroup mLlShopPay;
	@BindView(click = true, id = R.id.ll_order_check)
	public ViewGroup mLlOrderCheck;
	@BindView(click = true, id = R.id.ll_message_send)
	public ViewGroup mLlMessageSend;
	@BindView(click = true, id = R.id.ll_sr_info)
	public ViewGroup mLlSrInfo;
	@BindView(click = true, id = R.id.ll_coupon_get)
	public ViewGroup mLlCouponGet;
	@BindView(click = true, id = R.id.ll_coupon_use)
	public ViewGroup mLlCouponUse;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_report_home;
	}

	@Override
	public void widgetClick(View v) {
		// The tapped view is compared by id with each group in turn. Unlike ReportHomeFragment,
		// the shop pay page opens here with null arguments, so no "type" is passed.
		if (v.getId() == mLlShopPay.getId()) {
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDSHOPPAYORDERLIST);
		} else if (v.getId() == mLlOrderCheck.getId()) {
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDORDERVERIFYRECORD);
		} else if (v.getId() == mLlMessageSend.getId()) {

		} else if (v.getId() == mLlSrInfo.getId()) {
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDINCOMELIST);
		} else if (v.getId() == mLlCouponGet.getId()) {
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDCOUPONGETLIST);
		} else if (v.getId() == mLlCouponUse.getId()) {
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDCOUPONUSELIST);
		}
		// Runs after the page has been started, so the base class still receives every click.
		super.widgetClick(v);
	}

}
