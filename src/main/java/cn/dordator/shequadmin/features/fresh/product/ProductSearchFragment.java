/*
 * Searches products by name with the list endpoint, reusing the parsing, row actions and adapter
 * of ProductListFragment. The status sent is 0 unless the arguments carry another. A search starts
 * from the search button, the keyboard search action or Enter. Refresh and paging reach the same
 * request through loadPage, so the current keyword stays applied. Tab count events are dropped by
 * an empty postCountChange, while the parent's onRefreshStateChanged still posts the warn count.
 */
package cn.dordator.shequadmin.features.fresh.product;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.dialog.WaitDialog;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 商品搜索
 * 
 */
public class ProductSearchFragment 
		 extends ProductListFragment implements
		TextView.OnEditorActionListener,TextWatcher {

	@BindView(id = R.id.iv_titlebar_left,click = true)
	public ImageView mIvTitleBarLeft;
	@BindView(id = R.id.tv_right,click = true)
	public TextView mTvSearch;
	@BindView(id = R.id.iv_delete,click = true)
	public ImageView mIvDelete;
	@BindView(id = R.id.edt_keyword)
	public EditText mEdtKeyword;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_fresh_product_search;
	}

	@Override
	public void initData() {
		// Set before super.initData, which overwrites it only when the arguments contain the
		// status key.
		productStatus = 0;
		super.initData();
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// The shared title bar is hidden; back and search use the views bound above.
		getTitleBuilder().getTitleBarView()
				.setVisibility(View.GONE);
		mEdtKeyword.setOnEditorActionListener(this);
		errorLayout.setNotDataImgResource(R.drawable.search_no_data);
		errorLayout.setNoDataContent("没有搜到相关商品哦~");
		mEdtKeyword.addTextChangedListener(this);
	}

	/**
	 * Sends nothing, so search results post no tab counts.
	 */
	@Override
	public void postCountChange(int num, int status) {
		//do nothing
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == mIvTitleBarLeft.getId()) {
			goBack();
		}else if(id == mTvSearch.getId()){
			searchProducts(1);
		}else if(id == mIvDelete.getId()){
			// Clearing the text also hides the delete icon through onTextChanged.
			mEdtKeyword.setText("");
		}
		super.onClick(v);
	}

	private void searchProducts(final int page){
		// An empty keyword shows the error layout with STATE_HIDDEN and sends no request.
		if (StringUtils.isEmpty(mEdtKeyword.getText().toString())) {
			errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
			return;
		}
		final Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("status", productStatus);
		// The keyword is trimmed only here, so text made only of spaces passes the empty check and
		// is sent as an empty name.
		params.put("name", mEdtKeyword.getText().toString().trim());
		requestGet("sxg/manage/product/list", params,true, new HttpCallBack() {

			@Override
			public void onFailure(int errorNo, String strMsg) {
				// onFailure and onFinish both dismiss the dialog.
				hideSearchLoading(ProductSearchFragment.this);
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onFinish() {
				showSearchLoading(ProductSearchFragment.this);
				super.onFinish();
			}

			@Override
			public void onPreStart() {
				// The upload dialog is not shown while the list is already refreshing.
				if (!getSearchRecyclerView(ProductSearchFragment.this).isRefreshing()) {
					hideSearchDialog(ProductSearchFragment.this);
				}
				super.onPreStart();
			}

			@Override
			public void onSuccess(String t) {
				// Passes the raw body to onRawDataReceived, the same path that normal list pages
				// take.
				showSearchError(ProductSearchFragment.this, t);
				super.onSuccess(t);
			}
		});
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Fires on the IME search action or on an Enter key-down. event can be null, hence the
		// check, and returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			hideSoftInput();
			searchProducts(1);
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The delete icon shows only while the field holds text.
		if (StringUtils.isEmpty(s.toString())){
			mIvDelete.setVisibility(View.GONE);
		}else{
			mIvDelete.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void loadPage(int page) {
		// Sends refresh and load-more through the search request so the keyword stays applied.
		searchProducts(page);
	}


	public static RefreshRecyclerView getSearchRecyclerView(ProductSearchFragment fragment) {
		return fragment.recyclerView;
	}

	/**
	 * Shows the upload dialog; hideSearchLoading and showSearchLoading both dismiss it.
	 */
	public static WaitDialog hideSearchDialog(ProductSearchFragment fragment) {
		return fragment.showUploadDialog();
	}

	public static void showSearchError(ProductSearchFragment fragment, String t) {
		fragment.onRawDataReceived(t);
	}

	public static void hideSearchLoading(ProductSearchFragment fragment) {
		fragment.dismissDialog();
	}

	public static void showSearchLoading(ProductSearchFragment fragment) {
		fragment.dismissDialog();
	}
}
