/*
 * Lists the shop's push settings per order type and sends changes back to the server. loadPage
 * requests "push_set_info" for the current shop, and the raw body goes to the base list fragment,
 * with parseEntity as the hook that turns it into a PushSetList. The adapter calls
 * onSettingChanged when a row's toggles change, and updatePushSetting then posts the new values to
 * "push_set". A change does not reload the list.
 */
package cn.dordator.shequadmin.features.cloud.myshop.pushSetting;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.pushsetlist.PushSetList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.myshop.pushSetting.support.CloudPushSettingAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class CloudPushSettingFragment
		extends
			LsBaseListRecyclerViewFragment<PushSetList.PushSetEntity>
		implements
			CloudPushSettingAdapter.OnClickListener {

	/**
	 * Kept in a field as well as being returned from createAdapter.
	 */
	public CloudPushSettingAdapter pushSettingAdapter;

	@Override
	public void loadPage(int page) {
		Map<String, Object> params = new HashMap<String, Object>() {
			{
				put("shop_id", UserManager.getShopId());
			}
		};
		requestGet("push_set_info", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int t, String strMsg) {
				super.onFailure(t, strMsg);
				// A network failure goes to the base class error handling.
				onLoadError();
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				onRawDataReceived(arg0);
			}
		});
	}

	@Override
	public LsBaseRecyclerViewAdapter<PushSetList.PushSetEntity> createAdapter() {
		// Starts with an empty list and uses this fragment as the row listener.
		pushSettingAdapter = new CloudPushSettingAdapter(
				recyclerView.getRecyclerView(), new ArrayList<PushSetList.PushSetEntity>(),
				CloudPushSettingFragment.this);
		return pushSettingAdapter;
	}

	/**
	 * Row taps are ignored; only the toggle callback below acts.
	 */
	@Override
	public void onEntityClick(View view, PushSetList.PushSetEntity entity, int i) {

	}

	@Override
	public void onSettingChanged(String orderName, Boolean ifOrderKeepTips,
			Boolean ifOrderImportantVoice) {
		updatePushSetting(orderName, ifOrderKeepTips, ifOrderImportantVoice);
	}

	private void updatePushSetting(String orderName, Boolean ifOrderKeepTips,
			Boolean ifOrderImportantVoice) {

		Map<String, Object> temparms = newParams();
		temparms.put("shop_id", UserManager.getShopId());
		temparms.put("order_type", orderName);
		// The Boolean values are unboxed, so a null passed from the adapter would throw a
		// NullPointerException. true is sent as 1 and false as 0.
		temparms.put("order_value", ifOrderKeepTips == true ? 1 : 0);
		temparms.put("voice_value", ifOrderImportantVoice == true ? 1 : 0);
		// The request is sent as a POST that carries _method=PUT.
		temparms.put("_method", "PUT");
		// Neither callback updates the list, so the rows keep showing the toggled values whatever
		// the server replies.
		requestPost("push_set", temparms, true, new HttpCallBack() {
			@Override
			public void onFailure(int t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
			}
		});

	}

	@Override
	public ListEntityImpl<PushSetList.PushSetEntity> parseEntity(String rawData)
			throws HttpResponseResultException {
		// Called with the raw body from onRawDataReceived; a bad response surfaces as
		// HttpResponseResultException to the base class.
		return Parser.fillFromString(new PushSetList(), rawData);
	}

	@Override
	public void initData() {
		super.initData();

	}
}
