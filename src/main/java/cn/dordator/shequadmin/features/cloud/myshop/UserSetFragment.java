/*
 * Settings page that shows the app version and the image cache size, with rows for dialling a
 * fixed service number and clearing the cache. onViewCreated hides the push-setting row, fills the
 * version label and calls refreshCacheSize. widgetClick dispatches on the tapped view's id.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.PhoneUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.SystemTool;

public class UserSetFragment extends BaseFragment {

	@BindView(id = R.id.ll_push_setting, click = true)
	public LinearLayout mLlPushSetting;

	@BindView(id = R.id.ll_phone_box, click = true)
	public LinearLayout mLlPhone;

	@BindView(id = R.id.ll_bb)
	public LinearLayout mLlbb;

	@BindView(id = R.id.tv_current_version)
	public TextView mTvbb;

	@BindView(id = R.id.ll_hc, click = true)
	public LinearLayout mLlhc;

	@BindView(id = R.id.tv_hc)
	public TextView mTvhc;

	public long lastUpdateTime = 0L;
	public int pageIndex = 0;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_cloud_user_soft;
	}

	@Override
	public void onViewCreated(View view) {
		// 隐藏消息通知
		mLlPushSetting.setVisibility(View.GONE);
		// The version name is shown with a leading "V".
		mTvbb.setText("V" + SystemTool.getAppVersionName(activity));
		refreshCacheSize();
	}

	private void refreshCacheSize() {
		long cacheSize = ImageUtils.getImageCacheSize(AppContext
				.getInstance());
		// The size is treated as kilobytes, and only values above 1024 are shown in M, rounded to
		// a whole number. For example, 1536 becomes 1.5 and is shown as "2M", while exactly 1024
		// is shown as "1024K".
		if (cacheSize > 1024) {
			mTvhc.setText(Math.round(cacheSize / 1024.0f) + "M");
		} else
			mTvhc.setText(cacheSize + "K");
	}

	@Override
	public void widgetClick(View v) {
		int i = v.getId();
		// Because the row is hidden in onViewCreated, a tap cannot reach this branch.
		if (i == mLlPushSetting.getId()) {
			LsSimpleBackActivity.startPage(activity, null,
					SimpleBackPage.CLOUDPUSHSETTING);
		}
		if (i == mLlPhone.getId()) {
			PhoneUtils.callPhone("400-0000-000", activity);
		}
		if (i == mLlhc.getId()) {
			// The cache is cleared on the app's thread pool, off the UI thread.
			AppContext.getInstance().getThreadPool().execute(new Runnable() {
				public void run() {
					ImageUtils.clearImageCache(AppContext.getInstance());
				}
			});
			// The label is reset right away without waiting for the clear to finish or calling
			// refreshCacheSize again.
			mTvhc.setText("0.0K");
		}
	}

}
