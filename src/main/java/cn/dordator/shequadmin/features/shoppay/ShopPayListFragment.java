/*
 * Shows a paged list of ShopPayList.ShopPay rows that the user can filter by shop and by online
 * status, and lets them toggle, edit, delete or add entries. initData takes the starting shopId
 * and status from the launching intent. initViews turns the user's shops and a fixed status table
 * into two tab menus, and picking a menu item rewrites the matching field and calls refreshList.
 * loadPage sends the page number and both fields to the list endpoint, and parseEntity turns the
 * reply into list data. Row callbacks from the adapter send their own requests and then patch the
 * row or remove it in place.
 */
package cn.dordator.shequadmin.features.shoppay;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.shoppay.ShopPayList;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.shoppay.support.ShopPayListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class ShopPayListFragment extends
		LsBaseListRecyclerViewFragment<ShopPayList.ShopPay> implements
		ShopPayListAdapter.OnItemOperationClickListener {
	/**
	 * Tab bar that hosts both menus; tab 0 is the shop menu and tab 1 is the status menu, and the
	 * setTabText indexes below depend on this order.
	 */
	@BindView(id = R.id.etv_menu)
	public ExpandTabView mEtvMenu;
	/**
	 * Both keys name entries in the parameter maps passed to the detail page; their string values
	 * match the intent extras read in initData.
	 */
	public static final String SHOP_ID_KEY = "shopId";// 用来存现在选定的店铺的键对
	public static final String STATUS_KEY = "status";// 用来存现在选定的状态的键对
	public ArrayList<View> menuViews = new ArrayList<View>();
	public ArrayList<String> menuTitles = new ArrayList<String>();
	/**
	 * A TreeMap, so the shop menu is sorted by key string, not by the order UserManager returns;
	 * keys "12" and "3" list "12" first.
	 */
	public Map<String, String> shopMap;
	public SingleLevelMenuView shopMenuView;
	public SingleLevelMenuView statusMenuView;

	/**
	 * Current filters, sent with every loadPage and overwritten when a menu item is picked.
	 */
	public String shopId = "";
	public String status = "";
	public HashMap<String, Object> pendingParams;
	public Map<String, String> statusMap;

	@Override
	public void initViews() {
		shopMap = new TreeMap<String, String>();
		final ArrayList<UserShop> list = UserManager.getUserShops();
		for (int i = 0; i < list.size(); i++) {
			shopMap.put(list.get(i).getKey(), list.get(i).getValue());
		}
		// 默认是第一个店铺
		if (StringUtils.isEmpty(shopId) && list.size() > 0) {
			shopId = list.get(0).getKey();
		}
		shopMenuView = new SingleLevelMenuView(activity);
		shopMenuView.setValue(shopMap, shopId);
		shopMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

			@Override
			public void onSelected(String key, String showText) {
				shopId = key;
				mEtvMenu.setTabText(showText, 0);
				refreshList();
			}
		});

		// A LinkedHashMap keeps insertion order, so the menu shows 0, 1, 2 as written; "0" is the
		// all-status default set just below.
		statusMap = new LinkedHashMap<String, String>();
		statusMap.put("0", "全部");
		statusMap.put("1", "已上线");
		statusMap.put("2", "已下线");
		if (StringUtils.isEmpty(status))
			status = "0";
		statusMenuView = new SingleLevelMenuView(activity);
		statusMenuView.setValue(statusMap, status);
		statusMenuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

			@Override
			public void onSelected(String key, String showText) {
				status = key;
				mEtvMenu.setTabText(showText, 1);
				refreshList();
			}
		});

		menuViews.add(shopMenuView);
		menuViews.add(statusMenuView);
		// Tab titles are looked up with the selected keys, so the initial tab text matches the
		// preselected menu entry.
		menuTitles.add(shopMap.get(shopId));
		menuTitles.add(statusMap.get(status));
		ArrayList<Integer> etvMenuWidthWeight = new ArrayList<Integer>();
		// Both tabs get the same width of six times 45dp in pixels; at density 2.0 that is 90 × 6
		// = 540.
		int weight = DensityUtils.dip2px(AppContext.getInstance(),
				45.0F) * 6;
		etvMenuWidthWeight.add(weight);
		etvMenuWidthWeight.add(weight);
		mEtvMenu.setupTabs(menuTitles, menuViews, etvMenuWidthWeight);
		super.initViews();
	}

	@Override
	public LsBaseRecyclerViewAdapter<ShopPayList.ShopPay> createAdapter() {
		// The adapter starts empty and reports row button clicks back to this fragment through
		// onOperationClick and onDeleteClick.
		ShopPayListAdapter adapter = new ShopPayListAdapter(recyclerView.getRecyclerView(),
				new ArrayList<ShopPayList.ShopPay>());
		adapter.setItemOperationClickListener(this);
		return adapter;
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_shop_pay_list;
	}

	@Override
	public void initData() {
		super.initData();
		shopId = getActivityIntent().getStringExtra("shopId");
		status = getActivityIntent().getStringExtra("status");
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		getTitleBuilder()
				.setRightImageResource(
						R.drawable.icon_add);
		getTitleBuilder().setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put(SHOP_ID_KEY, shopId);
				// The add button and openShopPayDetail open the same detail page with different
				// type values, MODE_ADD and MODE_EDIT.
				params.put("type", ShopPayEditFragment.MODE_ADD);
				// Request code 9999 is the one onActivityResult checks before refreshing the list.
				LsSimpleBackActivity.startPageForFragment(ShopPayListFragment.this,params,
						SimpleBackPage.SHOPPAYDETAIL,
						9999);
			}
		});
		setHasFooter(true);
	}

	@Override
	public void loadPage(int currentPage) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", currentPage);
		params.put(STATUS_KEY, status);
		params.put("shop_id", shopId);
		requestGet("fuwu/manage/fuwu/cash/list", params, true,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						onLoadError();
					}

					public void onSuccess(String t) {
						onRawDataReceived(t);
						super.onSuccess(t);
					}
				});
	}

	@Override
	public void onOperationClick(final ShopPayList.ShopPay item,
								 final int position) {

		// 如果是已下线的则为上线操作否则是下线操作
		String msg = item.getEnable() ? "确定进行下线操作吗?" : "确定进行上线操作吗?";
		NiftyDialogBuilder.showOneButton(activity, msg, "取消", null, "确定",
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, Object> params = new HashMap<String, Object>();
						// Only the id and shop are posted, so the server decides the new state and
						// the row is rebuilt from what it returns.
						params.put("id", item.getId());
						params.put("shop_id", shopId);
						requestPost("fuwu/manage/fuwu/cash/on_off",
								params, true, new HttpCallBack() {
									@Override
									public void onPreStart() {
										// The progress dialog shown here is closed in onFinish.
										showUploadDialog();
										super.onPreStart();
									}

									public void onFinish() {
										dismissDialog();
										super.onFinish();
									}

									public void onSuccess(String t) {
										CommonHttpPostResponse response;
										try {
											response = Parser
													.parseResponse(t);
											// A non-zero code gives no toast and no change. Data
											// that is not a JSONObject still toasts success but
											// leaves the row as it was.
											if (response.getCode() == 0) {
												showToast("操作成功");
												if (response.getData() != null
														&& response.getData() instanceof JSONObject) {
													// The item is updated in place from the returned
													// JSON and only its row is re-bound, which keeps the
													// list position.
													item.fromJson((JSONObject) response
															.getData());
													adapter
															.notifyItemChanged(
																	position);
												}
											}
										} catch (JSONException e) {
											showToast("操作失败，请稍后重试");
											e.printStackTrace();

										}

									};

									public void onFailure(int errorNo, String strMsg) {
										showToast("操作失败，请稍后重试");
										super.onFailure(errorNo, strMsg);
									};
								});

					}
				});
	}

	@Override
	public ListEntityImpl<ShopPayList.ShopPay> parseEntity(String t)
			throws HttpResponseResultException {
		return Parser.fillFromString(new ShopPayList(), t);
	}

	@Override
	public boolean handleBackKey() {
		if (mEtvMenu != null) {
			mEtvMenu.dismissPopup();
		}
		return super.handleBackKey();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refresh only when the detail page opened for request 9999 reports RESULT_SAVED; other
		// results pass straight to super.
		if (requestCode == 9999
				&& resultCode == ShopPayEditFragment.RESULT_SAVED) {
			refreshList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onEntityClick(View view, ShopPayList.ShopPay emptyPay, int pos) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("type", ShopPayEditFragment.MODE_EDIT);
		params.put(SHOP_ID_KEY, shopId);
		// The item's id travels under the STATUS_KEY entry, beside MODE_EDIT and the current shop.
		params.put(STATUS_KEY, String.valueOf(emptyPay.getId()));
		LsSimpleBackActivity.startPage(activity, params,
				SimpleBackPage.SHOPPAYDETAIL);
	}

	@Override
	public void onDeleteClick(final ShopPayList.ShopPay emptyPay, final int pos) {
		NiftyDialogBuilder.showOneButton(activity, "确定删除该规则吗?", "取消", null,
				"确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Map<String, Object> params = null;
						// The URL is a template, and shopId and the item id are passed after the
						// callback in the same order as its two %s placeholders.
						requestCache("fuwu/manage/fuwu/cash/edit?shop_id=%s&cash_id=%s",
								params, true, new HttpCallBack() {
									@Override
									public void onPreStart() {
										showUploadDialog();
										super.onPreStart();
									}

									public void onFinish() {
										// 延迟一秒再关闭等待框
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												dismissDialog();
											}
										}, 1000);
										super.onFinish();
									}

									public void onSuccess(String t) {
										CommonHttpPostResponse response;
										try {
											response = Parser.parseResponse(t);
											if (response.getCode() == 0) {
												showToast("操作成功");
												// The cast holds because createAdapter always builds
												// a ShopPayListAdapter, and removeItem exists only
												// on that type.
												ShopPayListAdapter payAdapter = (ShopPayListAdapter) adapter;
												payAdapter
														.removeItem(emptyPay);
												// A full notify is used after removal because every
												// row after the deleted one changes position.
												adapter
														.notifyDataSetChanged();

											}
										} catch (JSONException e) {
											showToast("操作失败，请稍后重试");
											e.printStackTrace();
										}

									};

									public void onFailure(int errorNo, String strMsg) {
										showToast("操作失败，请稍后重试");
										super.onFailure(errorNo, strMsg);
									};
								}, shopId, String.valueOf(emptyPay.getId()));

					}
				});
	}

	public void refreshList() {
		// Hides any error or empty state, jumps back to the top, then asks the list to reload with
		// the current shopId and status.
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		this.recyclerView.getRecyclerView().scrollToPosition(0);
		recyclerView.refresh();
	}

}
