/*
 * Shows a paged operation log for one product, whose id comes from the launching intent. Each page
 * is fetched from shequ/product_operation_log with the page number, shop id and product id, and
 * the raw result is parsed into ProductOperationRecordList rows. Rows are drawn with block
 * dividers and do nothing when tapped.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.product.ProductOperationRecordList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.support.ProductOperationRecordListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.itemdecoration.CommonRecyclerViewBlockDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ProductOperationHistoryListFragment extends
		LsBaseListRecyclerViewFragment<ProductOperationRecordList.ProductOperationRecord> {

	/**
	 * Intent extra holding the product id; when it is missing, initData uses 0 and that id is
	 * still sent.
	 */
	public static final String PRODUCT_ID_KEY = "BUNDLE_KEY_PRODUCT_ID";
	private int productId;

	@Override
	public LsBaseRecyclerViewAdapter<ProductOperationRecordList.ProductOperationRecord> createAdapter() {
		return new ProductOperationRecordListAdapter(recyclerView.getRecyclerView(), new ArrayList<ProductOperationRecordList.ProductOperationRecord>());
	}

	@Override
	public ListEntityImpl<ProductOperationRecordList.ProductOperationRecord> parseEntity(String str) throws HttpResponseResultException {
		return Parser.fillFromString(new ProductOperationRecordList(), str);
	}

	/**
	 * Empty, so tapping a record has no effect.
	 */
	@Override
	public void onEntityClick(View contentView, ProductOperationRecordList.ProductOperationRecord model, int postion) {

	}

	@Override
	public void initData() {
		super.initData();
		productId = this.getActivityIntent().getIntExtra(
				PRODUCT_ID_KEY, 0);
	}

	@Override
	public void initRecyclerView() {
		super.initRecyclerView();
		// Added after the base setup, so the divider applies to the recycler the base class
		// configured.
		recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewBlockDivider(activity));
	}

	@Override
	public void loadPage(int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The page and shop id go out as strings, while the product id is passed as an int.
		params.put("page", page + "");
		params.put("shop_id", UserManager.getShopId() + "");
		params.put("id",productId );
		requestGet("shequ/product_operation_log", params, true,
				new CommonHttpCallBack() {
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

}
