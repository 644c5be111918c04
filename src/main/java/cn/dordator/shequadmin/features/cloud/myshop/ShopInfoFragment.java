/*
 * Shows the current shop's profile and reloads it on demand. onViewCreated puts the empty layout
 * into its loading state, sets the web view font size and calls loadShopInfo, which requests
 * "shop_info" for the shop id from UserManager. A response with code 0 is parsed into the shopInfo
 * field and drawn by renderShopInfo; any other outcome goes to showLoadError. Pull-to-refresh and
 * taps on the error layout call loadShopInfo again, and the fromPull flag decides whether a
 * failure only toasts or replaces the page with the error layout.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.ShopInfo;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsWebView;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.PhoneUtils;

import com.handmark.pulltorefresh.PullToRefreshBase;
import com.handmark.pulltorefresh.PullToRefreshScrollView;
import com.tencent.smtt.sdk.WebSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class ShopInfoFragment extends BaseFragment {

	@BindView(id = R.id.sv_container, click = false)
	public PullToRefreshScrollView mSvContainer;

	@BindView(id = R.id.riv_logo, click = false)
	public ImageView mIvLogo;

	@BindView(id = R.id.riv_shop, click = false)
	public ImageView mIvShop;

	@BindView(id = R.id.tv_shop_name, click = false)
	public TextView mTvShopName;

	@BindView(id = R.id.tv_shop_name_2, click = false)
	public TextView mTvShopName2;

	@BindView(id = R.id.tv_address, click = false)
	public TextView mTvAddress;

	@BindView(id = R.id.tv_phone, click = false)
	public TextView mTvPhone;

	@BindView(id = R.id.tv_date, click = false)
	public TextView mTvDate;

	@BindView(id = R.id.wv_content, click = false)
	public LsWebView mWvContent;

	@BindView(id = R.id.error_layout)
	public EmptyLayout mEmptyLayout;

	@BindView(id = R.id.tv_shop_label, click = false)
	public TextView mTvShopLable;

	@BindView(id = R.id.tv_change_shop_info, click = true)
	public TextView mTvChangeShopInfo;

	/**
	 * Replaced on every successful response; null until then, so renderShopInfo and dialShopPhone
	 * both check it first.
	 */
	public ShopInfo shopInfo;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_shop_info;
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		// A pull passes true, so a failure toasts and leaves the content already on screen in
		// place.
		mSvContainer.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadShopInfo(true);
			}
		});
		// Stays in the loading state until renderShopInfo hides it or showLoadError switches it to
		// STATE_ERROR.
		mEmptyLayout.setErrorType(EmptyLayout.STATE_LOADING);
		// Taps on the empty layout arrive in widgetClick with R.id.error_layout as the view id.
		mEmptyLayout.setOnLayoutClickListener(this);
		@SuppressWarnings("deprecation")
		WebSettings settings = mWvContent.getSettings();
		if (settings != null) {
			// 根据屏幕尺寸设置内容字体大小
			int fontsize = DensityUtils.sp2px(activity, 14);
			settings.setDefaultFontSize(fontsize);
		}
		// The first load passes false, so a failure shows the tappable error layout instead of a
		// toast.
		loadShopInfo(false);
	}

	private void loadShopInfo(final boolean fromPull) {
		// The parameters are an anonymous HashMap subclass that holds the single key shop_id.
		Map<String, Object> param = new HashMap<String, Object>() {
			{
				put("shop_id", UserManager.getShopId());
			}
		};
		requestGet("shop_info", param, true, new CommonHttpCallBack() {

			@Override
			public void onFailure(int t, String strMsg) {
				super.onFailure(t, strMsg);
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh animation before the base callback's own finish
				// handling.
				mSvContainer.onRefreshComplete();
				super.onFinish();
			}

			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				try {
					// Only code 0 is treated as success; any other code, and any JSON or response
					// exception below, goes to showLoadError.
					if (Parser.parseResponse(arg0).getCode() == 0) {
						shopInfo = Parser.fillFromString(new ShopInfo(),
								arg0);
						// A null result still overwrites any earlier shopInfo, so dialShopPhone
						// does nothing afterwards, and the empty layout keeps its current state.
						if (shopInfo == null) {
							showToast("数据加载失败");
							return;
						}
						renderShopInfo();
					} else {
						showLoadError(fromPull);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showLoadError(fromPull);
				} catch (HttpResponseResultException e) {
					e.printStackTrace();
					showLoadError(fromPull);
				}
			}

		});
	}

	// 下拉刷新时提示toast，否则显示可点击重试的空布局
	private void showLoadError(boolean fromPull) {
		if (fromPull == true) {
			showToast("数据加载失败");
		} else {
			mEmptyLayout.setErrorType(EmptyLayout.STATE_ERROR);
		}
	}

	private void renderShopInfo() {
		if (shopInfo == null)
			return;
		// The target size is read from the image views as they are laid out when this runs.
		ImageUtils.loadImageSimple(AppContext.getInstance(), mIvLogo,
				mIvLogo.getWidth(), mIvLogo.getHeight(),
				shopInfo.getWeixinLogo(), 90.0f, 2);
		ImageUtils.loadImageSimple(AppContext.getInstance(), mIvShop,
				mIvShop.getWidth(), mIvShop.getHeight(),
				shopInfo.getBanner(), 90.0f, 2);
		mTvShopName.setText(shopInfo.getName());
		// Both name views show the same shop name.
		mTvShopName2.setText(shopInfo.getName());
		mTvShopLable.setText(shopInfo.getTags());
		mTvAddress.setText(shopInfo.getAddress());
		// The number shown is phone1, while dialShopPhone dials the kefu value.
		mTvPhone.setText(shopInfo.getPhone1());
		mTvDate.setText(shopInfo.getOpenTime());
		// STATE_HIDDEN is set before the content loads. A later tap on the error layout then does
		// nothing, since only STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY reload.
		mEmptyLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
		// The content field is loaded into the web view as a URL.
		mWvContent.loadUrl(shopInfo.getContent());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		int i = v.getId();
		// A tap on the change-info view dials the shop's number instead of opening an editor.
		if (i == mTvChangeShopInfo.getId()) {
			dialShopPhone();
		}
		// Retry only from STATE_ERROR, STATE_EMPTY and STATE_EMPTY_RETRY; a tap in any other state
		// is ignored.
		if (i == R.id.error_layout) {
			if (mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR
					|| mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY
					|| mEmptyLayout.getErrorState() == EmptyLayout.STATE_EMPTY_RETRY) {
				loadShopInfo(false);
			}
		}

	}

	private void dialShopPhone() {
		// Without a loaded shop or a kefu number the tap is silently ignored.
		if (shopInfo == null || shopInfo.getKefu() == null)
			return;
		PhoneUtils.callPhone(shopInfo.getKefu(), activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The web view is released when the fragment is destroyed, and the null check skips this
		// if the view was never bound.
		if (mWvContent != null) {
			mWvContent.release();
		}
	}
}
