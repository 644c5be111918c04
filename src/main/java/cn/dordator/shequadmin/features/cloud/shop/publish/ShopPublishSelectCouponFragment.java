/*
 * Lets the user pick up to ten coupons from the shop's list and hands the picks back to the
 * calling activity. initData turns the comma-separated IDs passed in the intent into idMap,
 * loadPage fetches the shop's coupons, and onDataLoaded checks each coupon whose ID is in idMap
 * before the base class shows it. Each tap in onEntityClick flips a coupon's checked flag and its
 * idMap entry, then refreshes the header count. The title-bar confirm button calls
 * returnSelectedCoupons, which sends the checked coupons' IDs and names back as the result and
 * closes the screen.
 */
package cn.dordator.shequadmin.features.cloud.shop.publish;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishCouponList;
import cn.dordator.shequadmin.bean.cloud.shop.publish.ShopPublishEdit;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.shop.publish.support.ShopPublishCouponListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.ColorPhrase;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.kymjs.kjframe.utils.StringUtils;

public class ShopPublishSelectCouponFragment extends
		LsBaseListRecyclerViewFragment<ShopPublishCouponList.ShopPublishCoupon>
		implements ShopPublishCouponListAdapter.ShopPublishCouponListener {

	public TextView headerTextView;
	public View headerView;
	public View footerView;
    public static final String EXTRA_KEY_IDS = "BUNDLE_KEY_IDS";
	/**
	 * 以英文逗号隔开的ID
	 */
	public String selectedIds;
	/**
	 * Holds the selected IDs as keys; only whether a key is present matters. Preselected IDs are
	 * stored with 1 and tapped IDs with 0, and onDataLoaded reads neither value.
	 */
	public HashMap<Integer, Integer> idMap;
	public static final int MAX_SELECT_COUNT = 10;
	@Override
	public int getLayoutId() {
		return R.layout.fragment_shop_publish_select;
	}

	@Override
	public void onManagerConfigured(RefreshRecyclerAdapterManager manager) {
		// The footer is inflated only once, so a second call re-adds the same view instead of
		// building a new one.
		if (null == footerView) {
			footerView = View.inflate(activity,
					R.layout.item_shop_publish_select_common_footer, null);
		}
		PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		footerView.setLayoutParams(lp);
		manager.addFooterView(footerView);
	}

	@Override
	public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
		if (headerView == null) {
			headerView = View.inflate(activity,
					R.layout.item_shop_publish_select_common_header, null);
		}
		PtrFrameLayout.LayoutParams lp = new PtrFrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		headerView.setLayoutParams(lp);
		// Kept in a field because updateSelectedCountText writes to it and cannot run before this
		// assignment.
		headerTextView = headerView.findViewById(R.id.tv_header);
		manager.addHeaderView(headerView);
	}

	@Override
	public void onDataLoaded(List<ShopPublishCouponList.ShopPublishCoupon> listData) {
		// A null list becomes an empty one, so the loop and the base class always get a list.
		if (listData == null){
			listData = new ArrayList<>();
		}
		for (ShopPublishCouponList.ShopPublishCoupon e : listData) {
			// Restores the checked state from idMap. A coupon whose ID was passed in the intent
			// shows as already selected.
			e.setChecked(idMap.get(e.getId())!= null);
		}
		super.onDataLoaded(listData);
		updateSelectedCountText();
	}

	@Override
	public LsBaseRecyclerViewAdapter<ShopPublishCouponList.ShopPublishCoupon> createAdapter() {
		ShopPublishCouponListAdapter adapter = new ShopPublishCouponListAdapter(recyclerView.getRecyclerView(),new ArrayList<ShopPublishCouponList.ShopPublishCoupon>());
		adapter.setCouponListener(this);
		return adapter;
	}

	@Override
	public void initData() {
		// Runs before the list is loaded, so idMap is filled before onDataLoaded reads it.
		super.initData();
		Intent intent = getActivityIntent();
		selectedIds = intent.getStringExtra(EXTRA_KEY_IDS);
		idMap = new HashMap<>();
		if (!TextUtils.isEmpty(selectedIds)) {
			// For example, "12,35" gives the keys 12 and 35.
			String[] split = selectedIds.split(",");
			for (String s : split) {
				idMap.put(StringUtils.toInt(s), 1);
			}
		}
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		ShopPublishSelectCouponFragment _this = this;
		getTitleBuilder().setRightText("确定").setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				_this.returnSelectedCoupons();
			}
		});
		// Sets the header to its starting count, which is 0 before any data arrives.
		updateSelectedCountText();
	}

	@Override
	public void initRecyclerView() {
		super.initRecyclerView();
		((SimpleItemAnimator) recyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
	}

	@Override
	public void loadPage(int pageIndex) {
		// pageIndex is not used: every call requests the whole list for the current shop.
		requestGet("shequ/fuwuboard/askfuwuboard/choosecoupon",
				new HashMap<String, Object>(){{
					put("shop_id", UserManager.getShopId());
				}}, true, new CommonHttpCallBack(){
					@Override
					public void onFailure(int errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						ShopPublishSelectCouponFragment.this.onLoadError();
					}
					@Override
					public void onFinish() {
						super.onFinish();

					}

					@Override
					public void onPreStart() {
						super.onPreStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						// Passes the raw response to the base class, which hands it to
						// parseEntity.
						ShopPublishSelectCouponFragment.this.onRawDataReceived(t);
					}
				});
	}

	@Override
	public ListEntityImpl<ShopPublishCouponList.ShopPublishCoupon> parseEntity(String t)
			throws HttpResponseResultException {
		ShopPublishCouponList entity = new ShopPublishCouponList();
		return Parser.fillFromString(entity, t);
	}

	@Override
	public void onEntityClick(View view, ShopPublishCouponList.ShopPublishCoupon entity, int position) {
		boolean isSelected = !entity.isChecked();
		// The limit applies only when checking a coupon. Unchecking always goes through. With 10
		// coupons checked, tapping an unchecked one shows the toast and changes nothing, while
		// tapping a checked one unchecks it.
		if (isSelected && countSelectedCoupons() >= MAX_SELECT_COUNT){
			showToast(String.format("最多只能选择 %d 件商品", MAX_SELECT_COUNT));
			return;
		}
		entity.setChecked(isSelected);
		if(!isSelected){
			idMap.remove(entity.getId());
		}else{
			idMap.put(entity.getId(),0);
		}

		// Refreshes only the tapped row, then the header count.
		adapter.notifyItemChanged(position);
		updateSelectedCountText();
	}

	// 设置已选择数量
	private void updateSelectedCountText() {
		// The count comes from the adapter's checked items, not from idMap. Preselected IDs that
		// are not in the loaded list are not counted.
		int count = countSelectedCoupons();
		// The text between the angle brackets, which is the count, gets the main color and the
		// rest gets the secondary color. With 3 selected, the text is "已选择 <3> 个，最多可选择 10 个"
		// before the brackets are styled.
		CharSequence headerText = ColorPhrase.from(String.format("已选择 <%d> 个，最多可选择 %d 个", count, MAX_SELECT_COUNT))
				.withSeparator("<>")
				.innerColor(AppContext.getInstance().getResources().getColor(R.color.main_text_color))
				.outerColor(AppContext.getInstance().getResources().getColor(R.color.vice_text_color))
				.format();
		headerTextView.setText(headerText);
	}

	private void returnSelectedCoupons() {
		// Builds the result from the loaded items, so only coupons in the current list can be
		// returned.
		List<ShopPublishCouponList.ShopPublishCoupon> products = adapter.getItems();
		if (products == null)
			return;
		ArrayList<ShopPublishEdit.RecommandCouponItemBean> arrayList = new ArrayList<>();
		for (ShopPublishCouponList.ShopPublishCoupon data : products) {
			if (!data.isChecked())
				continue;
			ShopPublishEdit.RecommandCouponItemBean recommandProductItemBean = new ShopPublishEdit.RecommandCouponItemBean();
			recommandProductItemBean.setId(data.getId());
			recommandProductItemBean.setName(data.getName());
			arrayList.add(recommandProductItemBean);
		}
		// The list is returned under the key "data" with RESULT_OK, even when it is empty.
		Intent intent = new Intent();
		intent.putExtra("data", arrayList);
		activity.setResult(Activity.RESULT_OK, intent);
		goBack();
	}

	/**
	 * Walks the whole adapter list on every call. It returns 0 when there are no items.
	 */
	private int countSelectedCoupons() {
		List<ShopPublishCouponList.ShopPublishCoupon> products = adapter.getItems();
		if (products == null)
			return 0;
		int count = 0;
		for (ShopPublishCouponList.ShopPublishCoupon data : products) {
			if (data.isChecked()){
				count++;
			}
		}
		return count;
	}

	@Override
	public void onCouponSelected(ShopPublishCouponList.ShopPublishCoupon item, int position, boolean selected) {

	}
}
