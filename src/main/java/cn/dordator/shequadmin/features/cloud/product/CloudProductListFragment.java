/*
 * Shows a paged product list for a shop, filtered by status and channel, under a tab menu whose
 * choices re-run the query. loadPage sends the current shopId, status and channel to the
 * "product_v2" request, and parseEntity stores each response in productData. The first
 * onRefreshStateChanged(true) after a parse builds the filter menus from productData's maps. Each
 * menu pick rewrites one filter field and calls refreshList, so the next loadPage uses the new
 * value. EventBus registration in initWidget is paired with unregistering in onDestroyHook, and an
 * "EDITOKREFRESH" event of type 0 also reloads the list.
 */
package cn.dordator.shequadmin.features.cloud.product;

import android.view.View;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.product.bean.ProductList;
import cn.dordator.shequadmin.features.cloud.product.support.ProductListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudProductListFragment extends
		LsBaseListRecyclerViewFragment<ProductList.ClickFood> {
	/**
	 * Last parsed response, overwritten on every page by parseEntity; onRefreshStateChanged reads
	 * its shop, channel and status maps.
	 */
	public ProductList productData;
	public static final String shopIdKey = "shopId";
	public static final String statusKey = "status";

	/**
	 * Sent as shop_id; set in initData and replaced when a shop is picked in shopMenu.
	 */
	public String shopId;
	/**
	 * Sent as status; taken from the intent extra "status", "0" when that is absent, later from
	 * statusMenu.
	 */
	public String status;

	@BindView(id = R.id.etv_menu)
	public ExpandTabView mEtvMenu;

	// 增加标题头内容
	public ArrayList<View> menuViews = new ArrayList<>();
	public ArrayList<String> menuTitles = new ArrayList<>();

	/**
	 * Built together with the other menus but kept only in shopMenuViews and shopMenuTitles, not
	 * passed to mEtvMenu.setupTabs.
	 */
	public SingleLevelMenuView shopMenu;
	public ArrayList<View> shopMenuViews = new ArrayList<>();
	public ArrayList<String> shopMenuTitles = new ArrayList<String>();
	public SingleLevelMenuView categoryMenu;
	public SingleLevelMenuView statusMenu;
	/**
	 * Both maps stay null until the first refresh builds the menus; once they are set, the menus
	 * are not built again.
	 */
	public Map<String, String> shopMap;
	public Map<String, String> statusMap;
	/**
	 * Sent as qudao; stays "100" until a choice in categoryMenu replaces it.
	 */
	public String channel = "100";

	@Override
	public LsBaseRecyclerViewAdapter<ProductList.ClickFood> createAdapter() {
		return new ProductListAdapter(recyclerView.getRecyclerView(), new ArrayList<ProductList.ClickFood>(), activity, shopId);
	}

	@Override
	public void initData() {
		super.initData();
		// Concatenation turns the numeric shop id into text, e.g. 12 becomes "12".
		shopId = UserManager.getShopId() + "";
		status = getActivityIntent().getStringExtra("status");
		if (StringUtils.isEmpty(shopId)) {
			shopId = String.valueOf(UserManager.getShopId());
		}
		// A missing or empty extra falls back to status "0".
		if (StringUtils.isEmpty(status)) {
			status = "0";
		}
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Paired with the unregister in onDestroyHook, so the subscriber below only fires while
		// the fragment is alive.
		EventBus.getDefault().register(this);
	}

	@Subscriber(tag = "EDITOKREFRESH")
	private void mainFinish(AndroidBUSBean androidBUSBean) {
		// Only type 0 events reload the list; other types are ignored.
		if (androidBUSBean.getType() == 0) {
			refreshList();
		}
	}

	@Override
	public void loadPage(int pageIndex) {
		// Each call reads the current filter fields, so a refresh after a menu pick queries the
		// new choice.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", pageIndex);
		params.put("shop_id", shopId);
		params.put("status", status);
		params.put("qudao", channel);
		//商品
		requestGet("product_v2", params, true, new HttpCallBack() {
			@Override
			public void onFailure(final int errorNo, final String strMsg) {
				super.onFailure(errorNo, strMsg);
				onLoadError();
			}

			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				onRawDataReceived(t);
			}
		});
	}

	/**
	 * 获取Fragment的布局
	 */
	@Override
	public int getLayoutId() {
		return R.layout.fragment_course_list;
	}

	@Override
	public void onDestroyHook() {
		super.onDestroyHook();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onEntityClick(View v, ProductList.ClickFood entity,
			int clickType) {}

	@Override
	public void onRefreshStateChanged(boolean refresh) {
		if (refresh) {
			// Runs once: after the first refresh both maps are set and later refreshes keep the
			// existing menus. productData must already be filled by parseEntity.
			if (shopMap == null && statusMap == null) {
				// 初始化 Map
				shopMap = productData.getShopMap();
				// The first shop id from the response is used only when shopId is empty.
				if (StringUtils.isEmpty(shopId)) {
					shopId = productData.getFirstShopId();
				}
				shopMenu = new SingleLevelMenuView(activity);
				shopMenu.setData(shopMap,
						shopId);
				shopMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

					@Override
					public void onSelected(String value, String showText) {
						shopId = value;
						refreshList();
					}
				});

				Map<String, String> categoryMap = productData.getQudaoMap();
				categoryMenu = new SingleLevelMenuView(activity);
				// The first channel id from the response is only the initial highlight; channel
				// itself keeps its value until the user picks.
				categoryMenu.setData(categoryMap,
						productData.getFirstQudaoId());
				categoryMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

					@Override
					public void onSelected(String value, String showText) {
						channel = value;
						// Tab 0 is the channel tab, matching the order in which menuViews is
						// filled below.
						mEtvMenu.setTabText(showText, 0);
						refreshList();
					}
				});
				statusMap = productData.getStatusMap();
				if (StringUtils.isEmpty(status)) {
					status = productData.getFirstStatusId();
				}
				statusMenu = new SingleLevelMenuView(activity);
				statusMenu.setData(statusMap, status);
				statusMenu.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {

					@Override
					public void onSelected(String value, String showText) {
						status = value;
						// Tab 1 is the status tab.
						mEtvMenu.setTabText(showText, 1);
						refreshList();
					}
				});
				ArrayList<Integer> ratio = new ArrayList<>();
				// Each dropdown is five rows of 45dp tall; at a density of 2, 45dp is 90px, so
				// each entry in ratio is 450px.
				int menuHeight = DensityUtils.dip2px(
						AppContext.getInstance(), 45) * 5;
				ratio.add(menuHeight);
				ratio.add(menuHeight);

				// init menuTitles
				shopMenuViews.add(shopMenu);
				shopMenuTitles.add(shopMap.get(shopId));

				menuViews.add(categoryMenu);
				menuViews.add(statusMenu);
				// Titles must follow the menuViews order, channel first and status second, as the
				// setTabText indexes assume.
				menuTitles.add(categoryMap.get(productData
						.getFirstQudaoId()));
				menuTitles.add(statusMap.get(status));
				mEtvMenu.setupTabs(menuTitles, menuViews, ratio);
			}
		}
	}

	@Override
	public ListEntityImpl<ProductList.ClickFood> parseEntity(String json)
			throws HttpResponseResultException {
		productData = Parser.fillFromString(new ProductList(), json);
		List<ProductList.ClickFood> clicks = productData.getList();
		// On a non-empty page the first item is marked expanded and a new ClickFood marked
		// selected is appended, so 3 items become 4; an empty list is returned unchanged.
		if (clicks.size() > 0) {
			clicks.get(0).setExpanded(true);
			ProductList.ClickFood cl = new ProductList.ClickFood();
			cl.setSelected(true);
			clicks.add(cl);
		}
		return productData;
	}

	public void refreshList() {// 回到顶部，并刷新数据
		// Hides any error state and jumps to the top before starting the reload.
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		recyclerView.getRecyclerView().scrollToPosition(0);
		// 执行请求
		recyclerView.refresh();
	}

	@Override
	public boolean handleBackKey() {
		// Closes an open filter popup first; the return value still comes from the base class.
		if (mEtvMenu != null) {
			mEtvMenu.dismissPopup();
		}
		return super.handleBackKey();
	}

}
