/*
 * Shows a paged list of verify records for the current shop, filtered by a date range and a
 * product, with summary totals above the list. loadPage sends the filters to
 * "order/verify/record", and parseEntity keeps the response's extras in checkOrderExtras. When
 * page 1 refreshes, onRefreshStateChanged uses those extras to rebuild the product menu and the
 * totals. Changing a date or a product writes the shared filter fields and reloads page 1.
 * initDefaultDates must run before the first date pick, because the pickers compare against the
 * millis it sets.
 */
package cn.dordator.shequadmin.features.cloud.order.verify;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.order.CheckOrderExtras;
import cn.dordator.shequadmin.bean.cloud.order.OrderCheckList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.support.OrderListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.LsBaseTwoTitleViewPageListener;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

public class CloudOrderVerifyListFragment extends
		LsBaseListRecyclerViewFragment<OrderCheckList.OrderCheck> implements LsBaseTwoTitleViewPageListener {
	@BindView(id = R.id.etv_menu)
	private ExpandTabView mEtvMenu;
	@BindView(id = R.id.error_layout_full, click = false)
	private EmptyLayout mEmptyLayoutFull;
	@BindView(id = R.id.tv_created_start, click = true)
	private TextView mTvCreatedStart;
	@BindView(id = R.id.tv_created_end, click = true)
	private TextView mTvCreatedEnd;
	@BindView(id = R.id.tv_record)
	private TextView mTvRecord;
	@BindView(id = R.id.ll_order_price, click = true)
	private ViewGroup mLlOrderPrice;
	@BindView(id = R.id.tv_order_price)
	private TextView mTvOrderPrice;
	@BindView(id = R.id.ll_pay_price, click = true)
	private ViewGroup mLlPayPrice;
	@BindView(id = R.id.tv_pay_price)
	private TextView mTvPayPrice;
	@BindView(id = R.id.ll_record, click = true)
	private ViewGroup mLlRecord;

	/**
	 * Date strings in yyyy-MM-dd form are sent as start_at and end_at, while the paired millis
	 * fields are used only to check that start is not after end.
	 */
	private String startDate = "";
	private String endDate = "";
	private long startTimeMillis;
	private long endTimeMillis;

	private ArrayList<View> menuViews = new ArrayList<View>();
	private ArrayList<String> menuTitles = new ArrayList<String>();
	private SingleLevelMenuView productMenu;
	private Map<String, String> menuItems = new LinkedHashMap<>();// 菜单

	/**
	 * Stays 0 until initData reads the shop from UserManager, and is sent as shop_id on every page
	 * request.
	 */
	private int shopId = 0;
	/**
	 * The value 0 stands for the "全部" (all) entry and is still sent as product_id.
	 */
	private int productId = 0; // 所选产品ID
	/**
	 * Holds the extras from the last response that had any, so a response without extras keeps the
	 * previous menu and totals.
	 */
	private CheckOrderExtras checkOrderExtras;
	/**
	 * Maps each product id, as a string, to its name, with "0" mapped to "全部"; insertion order
	 * puts that entry first in the menu.
	 */
	private Map<String, String> productNames = new LinkedHashMap<>();

	@Override
	public int getLayoutId() {
		return R.layout.fragment_yundian_order_list;
	}

	@Override
	public LsBaseRecyclerViewAdapter<OrderCheckList.OrderCheck> createAdapter() {
		return new OrderListAdapter(recyclerView.getmRecyclerView(), new ArrayList<OrderCheckList.OrderCheck>());
	}

	@Override
	public void initViews() {
		super.initViews();
		// The retry button reloads page 1 only when the full-screen layout is not already in
		// STATE_LOADING, so repeated taps do not stack requests.
		mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
		mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
					mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
					loadPage(1);
				}
			}
		});
		// 初始化日期
		initDefaultDates();
	}

	@Override
	public void initData() {
		super.initData();
		shopId = UserManager.getShopId();
	}

	/**
	 * The menu and totals are rebuilt only on a successful refresh of page 1 after some extras
	 * have arrived. On failure, the full-screen error shows only while currentPage is 0; otherwise
	 * it is hidden so the list's own state stays visible.
	 */
	@Override
	public void onRefreshStateChanged(boolean isReflash) {
		super.onRefreshStateChanged(isReflash);
		// 刷新菜单数据
		if (isReflash && currentPage == 1 && menuViews != null && checkOrderExtras != null) {
			updateMenu();
			mTvRecord.setText(checkOrderExtras.getOrderAmount() + "");
			mTvOrderPrice.setText(StringUtils.formatMoney(checkOrderExtras.getTotalPrice()));
			mTvPayPrice.setText(StringUtils.formatMoney(checkOrderExtras.getPayMoney()));
		}
		if (isReflash) {
			mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
		} else {
			// A failure when currentPage is 0 shows the full-screen error; any other failure only
			// hides the full-screen layout.
			if (currentPage == 0 || menuViews == null) {
				mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
			} else {
				mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
			}
		}

	}

	/**
	 * The status parameter is always 100. Failures go to onLoadError and the raw body goes to
	 * onRawDataReceived.
	 */
	@Override
	public void loadPage(int currentPage) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("shop_id", shopId);
		params.put("status", 100);
		params.put("start_at", startDate);
		params.put("end_at", endDate);
		params.put("product_id", productId);
		params.put("page", currentPage);
		requestGet("order/verify/record", params, true, new HttpCallBack() {
			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				CloudOrderVerifyListFragment.this.onLoadError();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				CloudOrderVerifyListFragment.this.onRawDataReceived(content);
			}
		});

	}

	@Override
	public ListEntityImpl<OrderCheckList.OrderCheck> parseEntity(String content)
			throws HttpResponseResultException {
		OrderCheckList orderCheckList = Parser.fillFromString(new OrderCheckList(), content);
		// Extras are replaced only when present, so later pages that omit them do not clear the
		// summary.
		if (orderCheckList.getExtras() != null) {
			this.checkOrderExtras = orderCheckList.getExtras();
		}
		return orderCheckList;
	}

	/**
	 * Opens the order detail page with the shop id as a string and the type key set to 1.
	 */
	@Override
	public void onEntityClick(View view, OrderCheckList.OrderCheck entity, int position) {
		Map<String, Object> bundle = new HashMap<>();
		bundle.put("order_no", entity.getOrderNo());
		bundle.put("shop_id", shopId + "");
		bundle.put(LsBaseTwoTitleViewPageFragment.typeKey, 1);
		LsSimpleBackActivity.startPage(activity, bundle, SimpleBackPage.CLOUDORDERDETAIL);
	}

	/**
	 * Each picker opens on the current date string. A start later than the current end is rejected
	 * with a toast, and so is an end earlier than the current start. Equal dates pass because the
	 * checks are strict, so picking the same day for both is allowed. An accepted pick updates the
	 * string, the label, the millis and the view tag, then reloads page 1 and shows the list's
	 * loading state. All clicks are also passed to super.
	 */
	@Override
	public void widgetClick(View v) {
		int i = v.getId();
		if (i == mTvCreatedStart.getId()) {
			DateUtils.showDatePicker(activity, startDate, new DateUtils.ChoseDateListener2() {
				@Override
				public void onDateChosen(long timeMillis, String dateStr) {
					if (endTimeMillis < timeMillis) {
						ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
					} else {
						startDate = dateStr;
						mTvCreatedStart.setText(startDate);
						startTimeMillis = timeMillis;
						mTvCreatedStart.setTag(R.string.timetag, timeMillis);
						loadPage(1);
						errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
					}
				}
			});
		} else if (i == mTvCreatedEnd.getId()) {
			DateUtils.showDatePicker(activity, endDate, new DateUtils.ChoseDateListener2() {
				@Override
				public void onDateChosen(long timeMillis, String dateStr) {
					if (startTimeMillis > timeMillis) {
						ToastUtils.showToast(activity, "查询开始时间不能大于结束时间");
					} else {
						endDate = dateStr;
						mTvCreatedEnd.setText(endDate);
						endTimeMillis = timeMillis;
						mTvCreatedEnd.setTag(R.string.timetag, timeMillis);
						loadPage(1);
						errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
					}
				}
			});
		}
		super.widgetClick(v);
	}

	/**
	 * Returns early until extras exist, because the menu is built from their product list. Titles
	 * and views are cleared first, so repeated calls replace the single product tab instead of
	 * adding more.
	 */
	private void updateMenu() {
		if (checkOrderExtras == null) {
			return;
		}
		createProductMenu();
		ArrayList<Integer> widthItems = new ArrayList<Integer>();
		// The product tab and the popup width are both set to six times the value DensityUtils.dip2px
		// gives for 45.
		int productWidth = DensityUtils.dip2px(AppContext.getInstance(), 45) * 6;
		widthItems.add(productWidth);
		menuTitles.clear();
		menuViews.clear();
		// 所属产品
		menuViews.add(productMenu);
		widthItems.add(productWidth);
		// The tab title is "全部" for id 0, otherwise the name looked up in productNames by the id's
		// string form.
		menuTitles.add(productId == 0 ? "全部" : productNames.get(productId + ""));
		mEtvMenu.setupTabs(menuTitles, menuViews, widthItems);
	}

	/**
	 * Rebuilds productNames from the latest extras and creates a fresh menu view with the current
	 * productId preselected.
	 */
	private void createProductMenu() {
		productNames.clear();
		productNames.put("0", "全部");
		for (CheckOrderExtras.ProductsEntity product : checkOrderExtras.getProducts()) {
			productNames.put(product.getId() + "", product.getName());
		}
		productMenu = new SingleLevelMenuView(activity);
		productMenu.setItems(productNames, productId + "");
		productMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
			@Override
			public void onSelect(String key, String value) {
				// The menu is rebuilt only when the id changes, so the tab title follows the
				// choice. Page 1 is reloaded even when the same product is picked again.
				int newProductId = StringUtils.toInt(key);
				if (productId != newProductId) {
					productId = newProductId;
					updateMenu();
				}
				loadPage(1);
				mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
			}
		});
	}

	@Override
	public void dismissSelectW() {
		mEtvMenu.dismissPopup();
	}

	/**
	 * Closes any open filter popup before the base class decides how the back key is handled.
	 */
	@Override
	public boolean handleBackKey() {
		if (mEtvMenu != null) {
			mEtvMenu.dismissPopup();
		}
		return super.handleBackKey();
	}

	/**
	 * The range defaults to the 30 days ending today: if today is the 31st of a 31-day month, the
	 * start is the 1st of that month. Both millis are parsed back from the formatted strings, so
	 * later comparisons use the same day precision as the picker strings.
	 */
	private void initDefaultDates() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		endDate = format.format(calendar.getTime());
		mTvCreatedEnd.setText(endDate);
		endTimeMillis = DateUtils.parseToMillis(endDate, "yyyy-MM-dd");
		mTvCreatedEnd.setTag(R.string.timetag, endTimeMillis);
		calendar.add(Calendar.DATE, -30);
		startDate = format.format(calendar.getTime());
		mTvCreatedStart.setText(startDate);
		startTimeMillis = DateUtils.parseToMillis(startDate, "yyyy-MM-dd");
		mTvCreatedStart.setTag(R.string.timetag, startTimeMillis);
	}

}
