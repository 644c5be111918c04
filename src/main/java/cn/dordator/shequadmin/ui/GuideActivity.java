/*
 * Guide screen. Four bundled drawables are paged in a square view pager with a circle indicator,
 * and a login button opens the login page. A receiver for the "close" action, created in
 * registerBroadcast and removed in unregisterBroadcast, closes this activity when that broadcast
 * arrives. GuidePageAdapter sizes each page image to the screen width and fills it from a drawable
 * resource id.
 */
package cn.dordator.shequadmin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.viewpageindicator.CirclePageIndicator;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SlideImagePageAdapter;

import java.util.Arrays;
import java.util.Collection;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.widget.AdapterHolder;

public class GuideActivity extends BaseActivity {

	@BindView(id = R.id.hvp_guide_image)
	public HackyViewPager mHvGuideImage;// 引导页图片
	@BindView(id = R.id.tv_walk_around, click = true)
	public TextView mTvSbgg;// 随便逛逛

	@BindView(id = R.id.cpi_indicator)
	public CirclePageIndicator mCpiIndicator;

	@BindView(id = R.id.btn_create_account, click = true)
	public Button mBtnCreateAccount;// 创建账号

	@BindView(id = R.id.btn_login, click = true)
	public Button mBtnLogin;// 登录

	public KJBitmap bitmapLoader = AppContext.getInstance().getBitmapLoader();

	public GuidePageAdapter pageAdapter;

	/**
	 * Created in registerBroadcast. unregisterReceiver needs this same instance.
	 */
	public MyReserver receiver;
	@Override
	public void unregisterBroadcast() {
		unregisterReceiver(receiver);
		super.unregisterBroadcast();
	}

	@Override
	public void registerBroadcast() {
		receiver = new MyReserver();
		// Any broadcast with action "close" sent while registered finishes this activity.
		registerReceiver(receiver, new IntentFilter("close"));
		super.registerBroadcast();
	}

	@Override
	public void initWidget() {
		// 加载图片
		Integer[] TestData = new Integer[] { R.drawable.home_one_500,
				R.drawable.home_two_500, R.drawable.home_three_500,
				R.drawable.home_four_500 };
		pageAdapter = new GuidePageAdapter(mHvGuideImage,
				Arrays.asList(TestData), R.layout.v_slide_image_item);
		// 设置宽度
		int width = DensityUtils.getScreenW(this);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHvGuideImage
				.getLayoutParams();
		param.height = width;
		mHvGuideImage.setLayoutParams(param);
		mHvGuideImage.setAdapter(pageAdapter);
		// The indicator is bound after the adapter is set, and it follows the pager's pages.
		mCpiIndicator.setViewPager(mHvGuideImage);
		mCpiIndicator.setFillColor(getResources().getColor(R.color.main_green));
		super.initWidget();
	}

	@Override
	public void widgetClick(View v) {
		// Only the login button is handled here. The create-account and walk-around views are
		// click-bound but only reach super.widgetClick.
		if (v.getId() == mBtnLogin.getId()) {
			// No bundle is passed to the login page.
			LsSimpleBackActivity.startPage(this, null,
					SimpleBackPage.LOGIN);
		}
		super.widgetClick(v);
	}

	public class MyReserver extends BroadcastReceiver {

		private MyReserver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_guide;
	}

	/**
	 * 引导页Page Adapter
	 */
	public class GuidePageAdapter extends SlideImagePageAdapter<Integer> {

		public GuidePageAdapter(ViewPager viewPager, Collection<Integer> mData,
				int layout) {
			super(viewPager, mData, layout);
		}

		@Override
		public void fillItem(AdapterHolder holder, Integer item) {
			// Each page image is made square at screen width. FIT_XY stretches the drawable to
			// fill it whatever its aspect ratio.
			ImageView image = holder.getView(R.id.img_page_item);
			int width = DensityUtils.getScreenW(GuideActivity.this);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) image
					.getLayoutParams();
			param.width = width;
			param.height = width;
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setLayoutParams(param);
			// The item is a drawable resource id from the array in initWidget.
			holder.setImageResource(R.id.img_page_item, item);
		}
	}

}
