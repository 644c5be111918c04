/*
 * Shows verify records as day-grouped sections with pinned headers, loaded from a community or an
 * applet endpoint chosen by verifyType. The page runs in normal or search mode, with the type,
 * mode and optional filters read from intent extras in initData. The title search icon opens
 * VerifyRecordFragmentDialog, whose onSearch callback sets one filter. In search mode the filter
 * reloads this page; in normal mode it opens a new copy of this page in search mode. appendItems
 * joins a new page's first day group onto the last shown group when both share the same time.
 */
package cn.dordator.shequadmin.features.cloud.order.verify;

import android.text.TextUtils;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.verify.OrderVerifyRecordNewList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.CloudOrderOrderVerifyRecordListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseSectionRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.fragmentdialog.VerifyRecordFragmentDialog;
import cn.dordator.shequadmin.widget.LsBaseSectionedRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.PinnedHeaderDecorationImp;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudOrderVerifyListNewFragment extends LsBaseSectionRecyclerViewFragment<OrderVerifyRecordNewList.OrderVerifyRecordSection>
		implements VerifyRecordFragmentDialog.OnVerifyRecordSearchListener {

	/**
	 * Intent extra keys, read in initData and written by onSearch when it opens the search-result
	 * page.
	 */
	public static final String BUNDLE_KEY_TYPE = "BUNDLE_KEY_TYPE";
	public static final String BUNDLE_KEY_MODE = "BUNDLE_KEY_MODE";
	public static final String BUNDLE_KEY_CODE = "BUNDLE_KEY_CODE";
	public static final String BUNDLE_KEY_ORDER = "BUNDLE_KEY_ORDER";
	public static final String BUNDLE_KEY_USER = "BUNDLE_KEY_USER";

	public static final int TYPE_COMMUNITY = 1;
	public static final int TYPE_APPLET = 2;

	public static final int MODE_NORMAL = 1;
	public static final int MODE_SEARCH = 2;

	/**
	 * Defaults to TYPE_APPLET when the extra is absent; only the value 1 selects the community
	 * endpoint in loadPage.
	 */
	private int verifyType; // 核销类型：1社区核销；2小程序核销
	private int mode; // 1普通模式，2搜索模式
	/**
	 * verifyCode, orderNo and verifyUser are optional filters, each added to the request only when
	 * non-empty.
	 */
	private String verifyCode;
	private String orderNo;
	private String verifyUser;


	/**
	 * The search icon's click listener is this fragment, so taps arrive in widgetClick. Search
	 * mode also retitles the page "搜索结果".
	 */
	@Override
	public void initViews() {
		super.initViews();
		getTitleBuilder().setRightImageResource(R.drawable.icon_search_2).setRightClickListener(this);
		if (mode == MODE_SEARCH) {
			getTitleBuilder().setTitle("搜索结果");
		}

	}
	@Override
	public LsBaseSectionedRecyclerViewAdapter<OrderVerifyRecordNewList.OrderVerifyRecordSection> createAdapter() {
		return new CloudOrderOrderVerifyRecordListAdapter(recyclerView.getRecyclerView(),new ArrayList<OrderVerifyRecordNewList.OrderVerifyRecordSection>());
	}

	@Override
	public void initData() {
		super.initData();
		verifyType= getActivityIntent().getIntExtra(BUNDLE_KEY_TYPE,TYPE_APPLET);
		mode= getActivityIntent().getIntExtra(BUNDLE_KEY_MODE,MODE_NORMAL);
		verifyCode= getActivityIntent().getStringExtra(BUNDLE_KEY_CODE);
		orderNo= getActivityIntent().getStringExtra(BUNDLE_KEY_ORDER);
		verifyUser= getActivityIntent().getStringExtra(BUNDLE_KEY_USER);
	}

	@Override
	public void initRecyclerView() {
		super.initRecyclerView();
		recyclerView.getRecyclerView().addItemDecoration(new PinnedHeaderDecorationImp());
	}

	/**
	 * A tap on the title's right view opens the search dialog, which reports back through
	 * onSearch.
	 */
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		if (v.getId() == getTitleBuilder().getRightViewId()) {
			VerifyRecordFragmentDialog dialog = VerifyRecordFragmentDialog.newInstance();
			dialog.setSearchListener(this);
			dialog.show(activity.getSupportFragmentManager(), "verify");
		}
	}

	/**
	 * Page and shop id are sent as strings. Failures go to onLoadError and the raw body goes to
	 * onRawDataReceived.
	 */
	@Override
	public void loadPage(int currentPage) {
		String url = verifyType == 1 ? "order/verify/record/community" : "order/verify/record/applet_v1";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("page", "" + currentPage);
		paramsMap.put("shop_id", "" + UserManager.getShopId());  // 商户id
		if (!TextUtils.isEmpty(verifyCode)) {
			paramsMap.put("verify_code", verifyCode);
		}
		if (!TextUtils.isEmpty(orderNo)) {
			paramsMap.put("order_no", orderNo);
		}
		if (!TextUtils.isEmpty(verifyUser)) {
			paramsMap.put("verify_user", verifyUser);
		}
		requestGet(url, paramsMap, true, new CommonHttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				CloudOrderVerifyListNewFragment.this.onLoadError();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				CloudOrderVerifyListNewFragment.this.onRawDataReceived(content);
			}
		});
	}

	/**
	 * groupPosition selects the day section and positionInGroup selects the record inside it. The
	 * record's number is passed as order_no, together with the current verifyType.
	 */
	@Override
	public void onChildClick(int groupPosition, int positionInGroup) {
		super.onChildClick(groupPosition, positionInGroup);
		OrderVerifyRecordNewList.OrderVerifyRecordSection.OrderVerifyBean selectBean = adapter.getData().get(groupPosition).getItems().get(positionInGroup);
		Map<String, Object> bundle = new HashMap<>();
		bundle.put("order_no", selectBean.getNumber());
		bundle.put("shop_id", "" + UserManager.getShopId());
		bundle.put(LsBaseTwoTitleViewPageFragment.typeKey,verifyType);
		LsSimpleBackActivity.startPage(activity, bundle, SimpleBackPage.CLOUDORDERDETAIL);
	}

	@Override
	public ListEntityImpl<OrderVerifyRecordNewList.OrderVerifyRecordSection> parseEntity(String content) throws HttpResponseResultException {
		return Parser.fillFromString(new OrderVerifyRecordNewList(),content);
	}

	/**
	 * Only one filter is active per search: type 0 sets the verify code, 1 the order number, 2 the
	 * verify user, and any other type leaves all three empty.
	 */
	@Override
	public void onSearch(int type, String key) {
		orderNo = "";
		verifyCode = "";
		verifyUser="";
		switch (type) {
			case 0:
				verifyCode = key;
				break;
			case 1:
				orderNo = key;
				break;
			case 2:
				verifyUser = key;
				break;
			default:
				break;
		}
		// In search mode the new filter reloads this page from page 1.
		if (mode == MODE_SEARCH) {
			loadPage(1);
		} else {
			// The extras for the search-result page are built in an anonymous HashMap subclass.
			Map<String, Object> param = new HashMap<String, Object>() {
				{
					put(BUNDLE_KEY_TYPE, verifyType);
					put(BUNDLE_KEY_CODE, verifyCode);
					put(BUNDLE_KEY_ORDER, orderNo);
					put(BUNDLE_KEY_USER, verifyUser);
					put(BUNDLE_KEY_MODE,MODE_SEARCH);
				}
			};
			// 非搜索模式时，打开搜索结果页
			LsSimpleBackActivity.startPage(activity, param, SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD);
			// The filters are cleared after the new page opens, so this normal-mode page keeps
			// loading unfiltered.
			orderNo = "";
			verifyCode = "";
			verifyUser = "";
		}
	}

	/**
	 * If the incoming first section has the same non-null time as the last shown section, its
	 * items move into that section and it is dropped. For example, a last group with 3 items and a
	 * matching first group with 2 become one group of 5, and the remaining sections are appended
	 * after it.
	 */
	@Override
	public void appendItems(List<OrderVerifyRecordNewList.OrderVerifyRecordSection> data) {
		final List<OrderVerifyRecordNewList.OrderVerifyRecordSection> dataLast = adapter.getData();
		// 检查时间是否是同一天
		if (dataLast.size() > 0) {
			OrderVerifyRecordNewList.OrderVerifyRecordSection last = dataLast.get(dataLast.size() - 1);
			if (data != null && data.size() > 0) {
				OrderVerifyRecordNewList.OrderVerifyRecordSection first = data.get(0);
				if (first.getTime() != null && first.getTime().equals(last.getTime())) {
					last.getItems().addAll(first.getItems());
					data.remove(0);
				}
			}
		}
		dataLast.addAll(data);
		adapter.notifyDataSetChanged();
	}
}
