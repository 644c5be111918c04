/*
 * Shows the shop's report home as a paged list: each page is fetched from "datas_home_v1" for the
 * current shop, parsed into ReportHome entries and bound by ReportListAdapter. initData must set
 * shopId before the base class starts loading, because loadPage reads it. Tapping an entry routes
 * on its key to a page opened through LsSimpleBackActivity, and a toast is shown for any key
 * without a case.
 */
package cn.dordator.shequadmin.features.cloud.report;

import android.view.View;
import android.widget.Toast;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.report.support.ReportListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class ReportHomeFragment extends
		LsBaseListRecyclerViewFragment<ReportHomeList.ReportHome> {
	/**
	 * Shop id as text, filled in initData and sent as shop_id with every page request.
	 */
	public String shopId;

	@Override
	public LsBaseRecyclerViewAdapter<ReportHomeList.ReportHome> createAdapter() {
		// Starts empty; the base list fragment fills it with the entries from each parsed page.
		return new ReportListAdapter(recyclerView.getmRecyclerView(), new ArrayList<ReportHomeList.ReportHome>());
	}

	@Override
	public void initData() {
		// Set before super.initData() so that a load started by the base class already sees the
		// shop id.
		shopId = "" + UserManager.getShopId();
		super.initData();
	}

	@Override
	public void loadPage(int currentPage) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shop_id", shopId);
		params.put("page", currentPage);
		// The body reaches onRawDataReceived only through onSuccess; onFailure hands the failure
		// to onLoadError.
		requestGet("datas_home_v1",
				params, true, new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						onLoadError();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						onRawDataReceived(t);
					}
				});
	}

	@Override
	public ListEntityImpl<ReportHomeList.ReportHome> parseEntity(String content)
			throws HttpResponseResultException {
		// Fills a new ReportHomeList from the response body; its fromJsonArray collects the
		// entries that getList then returns to the base class.
		return Parser.fillFromString(new ReportHomeList(), content);
	}

	@Override
	public void onEntityClick(View v, ReportHomeList.ReportHome reportHome,
			int position) {
		// Both pay keys open the same order list page and differ only in "type": 1 for "shoppay",
		// 2 for "wxshoppay". "income" and "wxincome" share one page, and so do "street" and
		// "street_order_verify". Keys match exactly, and a null key makes a String switch throw
		// NullPointerException.
		switch (reportHome.getKey()) {
		case "shoppay":
			LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
				{
					put("type", 1);
				}
			}, SimpleBackPage.CLOUDSHOPPAYORDERLIST);
			break;
		case "wxshoppay":
			LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
				{
					put("type", 2);
				}
			}, SimpleBackPage.CLOUDSHOPPAYORDERLIST);
			break;
		case "order_verify":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDORDERVERIFYRECORD);
			break;
		case "income":
		case "wxincome":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDINCOMECONTENT);
			break;
		case "coupon_print":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDCOUPONGETLIST);
			break;
		case "coupon_used":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDCOUPONUSELIST);
			break;
		case "street":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDSTREETORDERVERIFY);
			break;
		case "street_order_verify":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDSTREETORDERVERIFY);
			break;
		case "lotterys":
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDLOTTERYLIST);
			break;
		default:
			// Any key without a case only shows this short toast and opens no page.
			Toast.makeText(activity, "当前版本暂不支持该功能!", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
