/*
 * Runs an order-number search screen on top of the inherited order list and paging, with the title
 * bar hidden and a keyword box instead. A search starts from the search button, the keyboard's
 * search action or Enter key, or the base class asking for another page through loadPage. Each
 * path ends in searchOrders, which sends a GET with the page and the trimmed keyword as order_id.
 * The response goes to the inherited onRawDataReceived. A text watcher shows the clear icon only
 * while the box holds text.
 */
package cn.dordator.shequadmin.features.fresh.order;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.features.fresh.home.FreshOrderHomeFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 订单搜索界面
 */
public class OrderSearchFragment extends FreshOrderHomeFragment implements TextView.OnEditorActionListener, TextWatcher {

	@BindView(id = R.id.edt_keyword)
	public EditText mEdtKeyword;
	@BindView(id = R.id.iv_titlebar_left, click = true)
	public ImageView mIvTitleBarLeft;
	@BindView(id = R.id.iv_delete, click = true)
	public ImageView mIvDelete;
	@BindView(id = R.id.tv_right, click = true)
	public TextView mTvSearch;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_fresh_product_search;
	}

	private void searchOrders(int page) {
		// The emptiness check uses the raw text, while the request below sends the trimmed text.
		String key = mEdtKeyword.getText().toString();
		// When the keyword fails this check nothing is requested, and the error layout goes back
		// to STATE_HIDDEN, the same state initViews starts in.
		if (StringUtils.isEmpty(key)) {// 无内容
			errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
			return;
		}
		Map<String, Object> params = new HashMap<>();
		params.put("page", page);
		// Trimmed before sending, so " 123 " is sent as "123".
		params.put("order_id", mEdtKeyword.getText().toString().trim());
		requestGet("sxg/manage/order/list", params, true, new HttpCallBack() {

			@Override
			public void onFinish() {
				// The wait dialog is hidden in both onFinish() and onFailure(), so it closes
				// whichever of the two runs.
				dismissDialog();
				super.onFinish();
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				dismissDialog();
				super.onFailure(errorNo, strMsg);
			}

			@Override
			public void onPreStart() {
				// 非下拉刷新时显示等待框
				if (!recyclerView.isRefreshing()) {
					showUploadDialog();
				}
				super.onPreStart();
			}

			@Override
			public void onSuccess(String strResult) {
				// Parsing and showing the rows are left to the inherited handler, the same one the
				// base list uses.
				onRawDataReceived(strResult);
				super.onSuccess(strResult);
			}
		});
	}

	@Override
	public void initViews() {
		// The title bar is hidden because this layout supplies its own back, clear and search
		// views, handled in widgetClick.
		getTitleBuilder().getTitleBarView().setVisibility(View.GONE);
		mEdtKeyword.setOnEditorActionListener(this);
		mEdtKeyword.setHint("请输入订单编号");
		errorLayout.setNoDataContent("没有搜到相关订单哦~");
		errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		errorLayout.setNotDataImgResource(R.drawable.search_no_data);
		// The listener is added last, after the hint and empty-state setup.
		mEdtKeyword.addTextChangedListener(this);
	}

	@Override
	public void widgetClick(View v) {
		int vId = v.getId();
		if (vId == mIvTitleBarLeft.getId()) {
			goBack();
		} else if (vId == mTvSearch.getId()) {
			// A new search always starts at page 1; later pages arrive through loadPage.
			searchOrders(1);
		} else if (vId == mIvDelete.getId()) {
			// Clearing the text fires onTextChanged, which hides this clear icon again.
			mEdtKeyword.setText("");
		}
	}

	@Override
	public void loadPage(int page) {
		searchOrders(page);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Matches the keyboard's search action or a hardware Enter key-down; the event can be null
		// for keyboard actions, hence the check. Returning true consumes the action.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			hideSoftInput();
			searchOrders(1);
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (StringUtils.isEmpty(s.toString())) {
			mIvDelete.setVisibility(View.GONE);
		} else {
			mIvDelete.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

}
