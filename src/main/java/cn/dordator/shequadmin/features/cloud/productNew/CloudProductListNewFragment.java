/*
 * Shows a paged list of the current shop's products, filtered by a product type from the launching
 * intent and by a channel and a status picked from two drop-down tab menus. initData fixes the
 * shop id, status and type, and loadPage sends them to the product_v3 endpoint. parseEntity keeps
 * each parsed response, so onRefreshStateChanged can build both menus from its channel and status
 * names. Picking a menu entry, an "EDITOKREFRESH" event of type 0, or result code 1101 from the
 * add page reloads the list, and tapping a row opens a detail page whose mode depends on the type.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.bean.ProductNewList;
import cn.dordator.shequadmin.features.cloud.productNew.support.ProductListNewAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudProductListNewFragment extends
		LsBaseListRecyclerViewFragment<ProductNewList.ClickFoodItem> {
	@BindView(id = R.id.ll_new_product_box)
	private LinearLayout lLNewProduct;
	/**
	 * Intent extra keys: initData reads TYPE_KEY and STATUS_KEY, and CloudProductTypeListFragment
	 * fills TYPE_KEY when it opens this page.
	 */
	public static final String TYPE_KEY = "type";
	public static final String STATUS_KEY = "status";
	public static final String SHOP_ID_KEY = "shopId";

	@BindView(id = R.id.etv_menu)
	private ExpandTabView mEtvMenu;

	private int productType;
	/**
	 * Sent as "qudao" until the user picks a channel; the channel menu's first selection comes
	 * from the server's default channel id, not from this value.
	 */
	private String channel = "100";
	private SingleLevelMenuView channelMenu;
	/**
	 * Stays null until the menus are built, so onRefreshStateChanged uses it as its built-once
	 * flag.
	 */
	private Map<String, String> statusMap;
	private SingleLevelMenuView statusMenu;
	private ArrayList<View> menuViews = new ArrayList<View>();
	private ArrayList<String> menuTitles = new ArrayList<String>();
	private String status;
	/**
	 * Overwritten by every parsed page, so the menu setup reads whichever response was parsed
	 * last.
	 */
	private ProductNewList productList;
	private String shopId;

	@Override
	public ListEntityImpl<ProductNewList.ClickFoodItem> parseEntity(String str)
			throws HttpResponseResultException {
		productList = Parser.fillFromString(new ProductNewList(), str);
		return productList;
	}

	@Override
	public void initData() {
		super.initData();
		shopId = UserManager.getShopId() + "";
		status = this.getActivityIntent().getStringExtra(STATUS_KEY);
		// Defaults to 1 when the extra is absent; this value picks the title, the "type" request
		// parameter and the click behaviour.
		productType = this.getActivityIntent().getIntExtra(TYPE_KEY, 1);
		if (StringUtils.isEmpty(shopId)) {
			shopId = UserManager.getShopId() + "";
		}
		// A status missing from the intent becomes "0", which is sent as the status filter and
		// preselected in the status menu.
		if (StringUtils.isEmpty(status)) {
			status = "0";
		}
	}

	@Override
	public void loadPage(int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("shop_id", shopId);
		params.put("status", status);
		params.put("qudao", channel);
		params.put("type", productType);
		// Failures go to onLoadError and raw bodies go to onRawDataReceived, which the base class
		// uses to fill the list.
		requestGet("product_v3", params, true, new HttpCallBack() {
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
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// Only type 1 makes the add-product box visible; a type outside 1 to 6 keeps the default
		// title.
		switch (productType) {
		case 1:
			getTitleBuilder().setTitle("交易类商品列表");
			lLNewProduct.setVisibility(View.VISIBLE);
			break;
		case 2:
			getTitleBuilder().setTitle("展示类商品列表");
			break;
		case 3:
			getTitleBuilder().setTitle("预约类商品列表");
			break;
		case 4:
			getTitleBuilder().setTitle("抢购类商品列表");
			break;
		case 5:
			getTitleBuilder().setTitle("拼团类商品列表");
			break;
		case 6:
			getTitleBuilder().setTitle("门票列表");
			break;

		default:
			break;
		}

		// Opens the add page with request code 1100, which onActivityResult matches before it
		// reloads.
		lLNewProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LsSimpleBackActivity.startPageForFragment(
						CloudProductListNewFragment.this, null,
						SimpleBackPage.CLOUDNEWADDPRODUCT,
						1100);
			}
		});
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Paired with unregister in onDestroyHook; without this, mainFinish receives no events.
		EventBus.getDefault().register(this);
	}

	@Subscriber(tag = "EDITOKREFRESH")
	private void mainFinish(AndroidBUSBean bean) {
		// Only type 0 events reload; any other type is ignored.
		if (bean.getType() == 0) {
			refreshList();
		}
	}

	@Override
	public void onDestroyHook() {
		super.onDestroyHook();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_course_list;
	}

	@Override
	public void onRefreshStateChanged(boolean isRefresh) {
		// the filter menus are built only once, from the first page's data
		if (isRefresh && statusMap == null) {
			// Reads productList, so it depends on parseEntity having stored a response before the
			// refresh state changes.
			Map<String, String> channelMap = productList.getChannelNames();
			channelMenu = new SingleLevelMenuView(activity);
			channelMenu.setItems(channelMap,
					productList.getDefaultChannelId());
			channelMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

				@Override
				public void onSelected(String item, String kindTitle) {
					channel = item;
					mEtvMenu.setTabText(kindTitle, 0);
					refreshList();
				}
			});
			statusMap = productList.getStatusNames();
			if (StringUtils.isEmpty(status)) {
				status = productList.getDefaultStatusId();
			}
			statusMenu = new SingleLevelMenuView(activity);
			statusMenu
					.setItems(statusMap, status);
			statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

				@Override
				public void onSelected(String item, String kindTitle) {
					status = item;
					mEtvMenu.setTabText(kindTitle, 1);
					refreshList();
				}
			});

			// Both popups get the same width of five 45dp units; at a density of 2 that is 90px *
			// 5 = 450px.
			ArrayList<Integer> widths = new ArrayList<Integer>();
			int width = DensityUtils.dip2px(AppContext.getInstance(),
					45.0F) * 5;
			widths.add(width);
			widths.add(width);
			menuViews.add(channelMenu);
			menuViews.add(statusMenu);
			// Initial tab titles are the names for the default channel id and the current status;
			// Map.get yields null if that id is not among the names.
			menuTitles.add(channelMap.get(productList
					.getDefaultChannelId()));
			menuTitles.add(statusMap
					.get(status));
			mEtvMenu.setupTabs(menuTitles, menuViews, widths);
		}
	}

	@Override
	public LsBaseRecyclerViewAdapter<ProductNewList.ClickFoodItem> createAdapter() {
		return new ProductListNewAdapter(recyclerView.getRecyclerView(), new ArrayList<ProductNewList.ClickFoodItem>(), activity,shopId);
	}

	@Override
	public void onEntityClick(View contentView,
			ProductNewList.ClickFoodItem model, int postion) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Type 1 always opens the new detail page in mode 3. Other types open the older detail
		// page with a mode set from the row's list type: 1 maps to 3, 2 to 4, 3 to 5, and any
		// other value leaves MODE unset.
		switch (productType) {
		case 1:
			data.put("SHOPID", shopId);
			data.put("ID", model.getId());
			data.put("EDITMODE", false);
			data.put("ISCANUPDATE", model.isCanUpdate());
			data.put("MODE", 3);
			LsSimpleBackActivity.startPage(activity, data,
					SimpleBackPage.CLOUDNEWFOODDETAIL);
			break;

		default:
			data.put("SHOPID", shopId);
			data.put("ID", model.getId());
			data.put("EDITMODE", false);
			data.put("ISCANUPDATE", model.isCanUpdate());
			switch (model.getListType()) {
			case 1:
				data.put("MODE", 3);
				break;
			case 2:
				data.put("MODE", 4);
				break;
			case 3:
				data.put("MODE", 5);
				break;

			default:
				break;
			}
			LsSimpleBackActivity.startPage(activity, data,
					SimpleBackPage.CLOUDFOODDETAIL);
			break;
		}

	}

	public void refreshList() {
		// Hides the error layout and scrolls to the top before refreshing, so the reloaded first
		// page is visible.
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		recyclerView.getRecyclerView()
				.scrollToPosition(0);
		recyclerView.refresh();
	}

	@Override
	public boolean handleBackKey() {
		// Closes any open menu popup before the default back handling runs.
		if (mEtvMenu != null) {
			mEtvMenu.dismissPopup();
		}
		return super.handleBackKey();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Calls loadPage(1) directly instead of refreshList, so the scroll position and error
		// layout are left as they are.
		if (requestCode == 1100
				&& resultCode == 1101) {
			loadPage(1);
		}
	}

}
