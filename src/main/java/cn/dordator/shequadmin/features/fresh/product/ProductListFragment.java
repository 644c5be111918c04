/*
 * Lists the products of one status tab, loaded page by page from sxg/manage/product/list, and lets
 * each row be put on shelf, taken off shelf after a confirmation, or have its end date pushed
 * back. The tab status comes from the fragment arguments in initData and is sent with every page
 * request. After an on/off change, that status also decides whether the row is removed from the
 * list or redrawn in place. Each parsed page stores four counts, which are posted over EventBus
 * whenever a refresh begins. EventBus registration happens in initWidget and is undone in
 * onDestroyHook, and a subscriber on the warn tag can force a refresh.
 */
package cn.dordator.shequadmin.features.fresh.product;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.fresh.ProductList;
import cn.dordator.shequadmin.features.fresh.product.support.ProductListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.Request;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商品列表
 * 
 */
public class ProductListFragment extends
		LsBaseListRecyclerViewFragment<ProductList.Product> implements ProductListAdapter.OnItemOperationClickListener  {
	


	/**
	 * Argument key for the status tab; initData reads it and falls back to 0 when the key is
	 * absent.
	 */
	public static final String PRODUCT_STATUS_KEY = "product_status";

	/**
	 * Sent as the status parameter of every page request. In toggleProductStatus, 1 or 2 removes
	 * the changed row from the list, 0 keeps the row and redraws it, and any other value leaves
	 * the list untouched.
	 */
	public int productStatus = 0;

	/**
	 * Counts from the last parsed page, posted by onRefreshStateChanged. onShelfCount holds
	 * getAllCount, offShelfCount holds getOnCount and pendingCount holds getOffCount, so the posts
	 * pair the all count with status 0, the on count with status 1 and the off count with status
	 * 2.
	 */
	public int onShelfCount = 0;
	public int offShelfCount = 0;
	public int  pendingCount = 0;
	/**
	 * Posted on its own warn tag rather than through postCountChange.
	 */
	public int  warnCount = 0;
	/**
	 * Written by updateProductWarn, which always leaves it false by the time it returns.
	 */
	public boolean  warnRefresh = false;

	@Override
	public int getLayoutId() {
		return super.getLayoutId();
	}

	@Override
	public void initWidget() {
		// Registered before the base setup so the @Subscriber methods get events from the start;
		// onDestroyHook unregisters so events stop reaching a destroyed fragment.
		EventBus.getDefault().register(this);
		super.initWidget();
	}

	@Override
	public void onDestroyHook() {
		EventBus.getDefault().unregister(this);
		super.onDestroyHook();
	}

	/**
	 * Puts one product on shelf straight away, with no confirmation dialog, unlike the off-shelf
	 * path in onUnSale.
	 */
	private void setOnShelf(final ProductList.Product product, final int position) {
		toggleProductStatus(product, position, "on");
	}
	
	private void setOffShelf(final ProductList.Product product, final int position) {
		
		toggleProductStatus(product, position, "off");
	}
	
	/**
	 * A true event scrolls the list to the top and refreshes it, clearing the flag first. A false
	 * event only stores false.
	 */
	@Subscriber(tag = "cn.dordator.sehquadmin.productwarn.num.update")
	private void updateProductWarn(boolean b) {
		warnRefresh = b;
		if (b){
			warnRefresh = false;
			recyclerView.getRecyclerView().scrollToPosition(0);
			recyclerView.refresh();
		}
	}

	/**
	 * Opens a date picker that starts at the product's current end date, formatted as yyyy-MM-dd,
	 * and sends the chosen date to sxg/manage/product/delay.
	 */
	private void delayProduct(final ProductList.Product product,
			final int position) {
		String selectTime = DateUtils.formatTimestamp(
				product.getEndAt(), "yyyy-MM-dd");
		DateUtils.showDatePicker(activity, selectTime,
				new DateUtils.ChoseDateListener2() {

					@Override
					public void onDateChosen(long delayDate, String millis) {
						// The picker gives milliseconds, and dividing by 1000 gives seconds for
						// the comparison with getEndAt. For example, 1,700,000,000,000 ms becomes
						// 1,700,000,000. A date equal to the current end passes; only an earlier
						// one is rejected with a toast.
						long selectTime = delayDate / 1000;
						if (selectTime < product.getEndAt()) {
							showDelayInvalid(
									ProductListFragment.this, "延期时间不能小于当前结束时间");
						} else {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("product_id", product.getId());
							params.put("delaytime", selectTime);
							requestProduct(ProductListFragment.this,
									"sxg/manage/product/delay", params, true,
									new HttpCallBack() {
										@Override
										public void onFailure(int errorNo,
												String strMsg) {
											super.onFailure(errorNo, strMsg);
										}

										@Override
										public void onFinish() {
											// Dismisses the wait dialog that onPreStart showed,
											// once the request has ended.
											showLoadingOnStart(ProductListFragment.this);
											super.onFinish();
										}

										@Override
										public void onPreStart() {
											// Shows the upload wait dialog before the request goes
											// out.
											hideWaitDialog(ProductListFragment.this);
											super.onPreStart();
										}

										@Override
										public void onSuccess(
												String responseString) {
											CommonHttpPostResponse data;
											try {
												data = Parser
														.parseResponse(responseString);
												if (data.getCode() == 0) {
													showDelaySuccess(
															ProductListFragment.this,
															"设置成功");

													// When the response carries the updated product, its
													// fields are copied into the same row object and
													// only that row is redrawn. Otherwise the screen
													// keeps showing the old end date.
													if (data.getData() != null
															&& data.getData() instanceof JSONObject) {
														product.fromJson((JSONObject) data
																.getData());
														getDelayAdapter(
																ProductListFragment.this)
																.notifyItemChanged(
																		position);
													}

												} else {
													showDelayFailure(
															ProductListFragment.this,
															"设置失败，请稍后重试");

												}
											} catch (JSONException e) {
												// A parse error here is only logged; no toast is
												// shown.
												e.printStackTrace();
											}
											super.onSuccess(responseString);
										}
									}, new String[0]);
						}
					}
				});
	}
	
	/**
	 * Sends "on" or "off" for one product to sxg/manage/product/onoff. On code 0 it updates the
	 * row according to productStatus, and every outcome ends in a toast.
	 */
	private void toggleProductStatus(final ProductList.Product product,
			final int position, final String action) {

		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("product_id", product.getId());
		params.put("action", action);
		requestPost("sxg/manage/product/onoff", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				showRequestError(ProductListFragment.this, strMsg);
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				showLoading(ProductListFragment.this);
				super.onFinish();
			}

			@Override
			public void onPreStart() {
				// Shows the upload wait dialog; onFinish dismisses it.
				hideWaitDialogOnFinish(ProductListFragment.this);
				super.onPreStart();
			}

			@Override
			public void onSuccess(String arg0) {
				try {
					CommonHttpPostResponse data = Parser.parseResponse(arg0);
					if (data.getCode() == 0) {
						// Status becomes 1 when the action equals "on" ignoring case, and 2 for
						// anything else.
						product.setStatus("on".equalsIgnoreCase(action) ? 1 : 2);
						// On tabs 1 and 2 the adapter is told about the removal and the product is
						// then taken out of its item list. On tab 0 the row stays and is redrawn
						// with its new status.
						if (productStatus == 2 || productStatus == 1) {
							getRemovalAdapter(ProductListFragment.this)
									.notifyItemRemoved(position);
							getRemovalListAdapter(ProductListFragment.this)
									.getItems().remove(product);
						}else if(productStatus == 0){
							getChangeAdapter(ProductListFragment.this)
							.notifyItemChanged(position);
						}
						showOnOffSuccess(ProductListFragment.this, "数据提交成功");
					} else {
						showOnOffFailure(ProductListFragment.this,
								"数据提交失败，请稍后重试");

					}
				} catch (JSONException e) {
					// A parse error gets the same failure text as a non-zero code.
					showOnOffParseError(ProductListFragment.this,
							"数据提交失败，请稍后重试");
					e.printStackTrace();
				}
				super.onSuccess(arg0);
			}
		});
	}

	@Override
	public void initViews() { 
		super.initViews();
		errorLayout.setNotDataImgResource(R.drawable.good_no_data);
		errorLayout.setNoDataContent("一个商品都没有呐~");
	}

	@Override
	public LsBaseRecyclerViewAdapter<ProductList.Product> createAdapter() {
		// Starts from an empty list, and the fragment itself receives the row buttons' callbacks.
		ProductListAdapter adapter = new ProductListAdapter(
				recyclerView.getRecyclerView(), new ArrayList<ProductList.Product>());
		adapter.setOperationListener(this);
		return adapter;
	}

	@Override
	public void initData() {
		// Arguments are read before super.initData so productStatus is already set when the base
		// initialization runs. Without arguments the tab stays 0.
		Bundle arg = getArguments();
		if (arg != null) {
			productStatus = arg.getInt(PRODUCT_STATUS_KEY, 0);
		}
		super.initData();
	}
	
	@Override
	public void onEntityParsed(ListEntityImpl<ProductList.Product> list) {
		// Counts change only for a ProductList. parseEntity always builds one, so a different list
		// type keeps the old counts.
		if (list instanceof ProductList){
			ProductList productList = (ProductList)list; 
			onShelfCount = productList.getAllCount();
			offShelfCount = productList.getOnCount();
			pendingCount = productList.getOffCount();
			warnCount = productList.getWarnCount();
		}
		super.onEntityParsed(list);
	}
	
	@Override
	public void loadPage(int page) {
		// Only the page number and the tab status go in the query; the search subclass adds a
		// name.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("status", productStatus);
		requestGet("sxg/manage/product/list", params,true, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				onLoadError();
			}

			@Override
			public void onSuccess(String t) {
				// Hands the raw body to the base class's onRawDataReceived; a failure calls
				// onLoadError after the default handling.
				showListResponse(ProductListFragment.this, t);
				super.onSuccess(t);
			}
		});
	}

	@Override
	public void onUnSale(final ProductList.Product product, final int position) {
		// Only the confirm button gets a listener, and it alone runs setOffShelf.
		NiftyDialogBuilder.showTwoButtons(activity, "确认下架?", "下架后，用户将不能浏览或者购买此商品，确定要下架吗?", "取消",
				null, "确认", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setOffShelfStatic(ProductListFragment.this, product,
								position);
					}
				});
	}

	@Override
	public void onOver(ProductList.Product product, int position) {
		delayProduct(product, position);
	}

	@Override
	public void onOnSale(ProductList.Product product, int position) {
		setOnShelf(product, position);

	}

	@Override
	public void onRefreshStateChanged(boolean isRefreshing) {
		// Counts are posted only when isRefreshing is true, using whatever the last onEntityParsed
		// stored.
		if (isRefreshing) {
			postCountChange(onShelfCount, 0);
			postCountChange(pendingCount, 2);
			postCountChange(offShelfCount, 1);
			EventBus.getDefault().post(Integer.valueOf(warnCount), "cn.dordator.sehquadmin.productwarn.num.change");
		}
		super.onRefreshStateChanged(isRefreshing);
	}

	@Override
	public ListEntityImpl<ProductList.Product> parseEntity(String json) throws HttpResponseResultException {
		// Always fills a new ProductList, which lets onEntityParsed read the counts.
		return Parser.fillFromString(new ProductList(), json);
	}

	@Override
	public void onEntityClick(View view, ProductList.Product entity, int position) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("productId", entity.getId());
		// Opens the product detail page with the id under productId.
		LsSimpleBackActivity.startPage(activity, params,SimpleBackPage.PRODUCTDETAIL);

	}

	@Override
	public void onSupplierChecked(ProductList.Product entity, int position,
			boolean selected) {
		
	}
	
	/**
	 * Puts num and status in the bean's attribute map and posts it on the product list count tag.
	 * ProductSearchFragment overrides this to send nothing.
	 */
	public void postCountChange(int num,int status){
		EventBusCommonBean countUpdate = new EventBusCommonBean();
		Map<String,Object> attributes = new HashMap<String,Object>();
		attributes.put("num", num);
		attributes.put("status", status);
		countUpdate.setAttributes(attributes);
		EventBus.getDefault().post(countUpdate,"cn.dordator.sehqu.changenum.productlist");
	}
	
	/**
	 * Each static helper below forwards to one instance call, so read the body rather than the
	 * name; for example, hideWaitDialog shows the upload dialog and showLoading dismisses it.
	 */
	public static void showListResponse(ProductListFragment fragment, String t) {
		fragment.onRawDataReceived(t);
	}
	
	public static void setOffShelfStatic(ProductListFragment fragment, ProductList.Product product, int position) {
		fragment.setOffShelf(product,position);
	}
	
	/**
	 * getRemovalAdapter, getRemovalListAdapter, getChangeAdapter and getDelayAdapter all return
	 * the same adapter field.
	 */
	public static LsBaseRecyclerViewAdapter getRemovalAdapter(ProductListFragment fragment) {
		return fragment.adapter;
	}

	public static LsBaseRecyclerViewAdapter getRemovalListAdapter(ProductListFragment fragment) {
		return fragment.adapter;
	}

	public static LsBaseRecyclerViewAdapter getChangeAdapter(ProductListFragment fragment) {
		return fragment.adapter;
	}
	
	public static void showOnOffSuccess(ProductListFragment fragment, String message) {
		fragment.showToast(message);
	}

	public static void showOnOffFailure(ProductListFragment fragment, String message) {
		fragment.showToast(message);
	}

	public static void showOnOffParseError(ProductListFragment fragment, String message) {
		fragment.showToast(message);
	}
	
	/**
	 * Dismisses the dialog; toggleProductStatus calls it from onFinish.
	 */
	public static void showLoading(ProductListFragment fragment) {
		fragment.dismissDialog();
	}

	public static void showRequestError(ProductListFragment fragment, String errorMessage) {
		fragment.showToast(errorMessage);
	}

	/**
	 * Shows the upload wait dialog and returns it; toggleProductStatus calls it from onPreStart.
	 */
	public static WaitDialog hideWaitDialogOnFinish(ProductListFragment fragment) {
		return fragment.showUploadDialog();
	}

	public static void showDelaySuccess(ProductListFragment fragment, String message) {
		fragment.showToast(message);
	}

	public static void showDelayFailure(ProductListFragment fragment, String message) {
		fragment.showToast(message);
	}

	public static void showDelayInvalid(ProductListFragment fragment, String message) {
		fragment.showToast(message);
	}

	/**
	 * Shows the upload wait dialog and returns it; the delay request calls it from onPreStart.
	 */
	public static WaitDialog hideWaitDialog(ProductListFragment fragment) {
		return fragment.showUploadDialog();
	}

	/**
	 * Dismisses the dialog; the delay request calls it from onFinish.
	 */
	public static void showLoadingOnStart(ProductListFragment fragment) {
		fragment.dismissDialog();
	}

	public static LsBaseRecyclerViewAdapter getDelayAdapter(ProductListFragment fragment) {
		return fragment.adapter;
	}

	/**
	 * Passes every argument unchanged to requestPost, including the boolean and the files array.
	 */
	public static Request requestProduct(ProductListFragment fragment, String url, Map<String, Object> params, boolean isGet, HttpCallBack callBack, String[] files) {
		return fragment.requestPost(url, params, isGet, callBack, files);
	}
}
