/*
 * Loads the shop's product types in a single request and shows them as a list. Tapping a type
 * opens the product list page for that type.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.product.ProductTypeList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.support.ProductTypeListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class CloudProductTypeListFragment extends
		LsBaseListRecyclerViewFragment<ProductTypeList.ProductTypeEntity> {
	private ProductTypeListAdapter typeAdapter;

	@Override
	public LsBaseRecyclerViewAdapter<ProductTypeList.ProductTypeEntity> createAdapter() {
		// The assignment keeps the adapter in typeAdapter as well as handing it to the base class.
		return typeAdapter = new ProductTypeListAdapter(recyclerView.getRecyclerView(), new ArrayList<ProductTypeList.ProductTypeEntity>());
	}

	@Override
	public void initData() {
		super.initData();
	}

	@Override
	public void loadPage(int page) {
		// The page argument is not sent, so every load requests the same full list for the shop.
		requestGet("product_v2/productTypes", new HashMap<String, Object>() {
			{
				put("shop_id", UserManager.getShopId());
			}
		}, true, new HttpCallBack() {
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
	public ListEntityImpl<ProductTypeList.ProductTypeEntity> parseEntity(String str) throws HttpResponseResultException {
		return Parser.fillFromString(new ProductTypeList(), str);
	}

	@Override
	public void onEntityClick(View contentView, ProductTypeList.ProductTypeEntity model, int postion) {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// CloudProductListNewFragment reads this under TYPE_KEY in initData and falls back to 1
		// when it is absent.
		data.put(CloudProductListNewFragment.TYPE_KEY, model.getProductType());
		LsSimpleBackActivity.startPage(activity, data,
				SimpleBackPage.CLOUDPRODUCTNEWLIST);
	}
}
