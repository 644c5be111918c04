/*
 * Shows a set of image urls full screen in a swipeable pager, with a "current/total" label, a save
 * button that downloads the current image and a delete button for the viewer's own photos. Callers
 * start it with the static helpers or with an Intent that carries the bundle keys. initData copies
 * those extras into fields, then initWidget builds the pager from images and jumps to the start
 * page. The field index tracks the page on screen and is shared by the label, the download, the
 * delete and the ownership check.
 */
package cn.dordator.shequadmin.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.RecyclingPagerAdapter;
import cn.dordator.shequadmin.bean.Photo;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.widget.HackyViewPager;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;
import cn.dordator.shequadmin.widget.photoview.PhotoView;
import cn.dordator.shequadmin.widget.photoview.PhotoViewAttacher;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.bitmap.BitmapCallBack;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 展示图片
 */
public class ImagePreviewActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	public static final String BUNDLE_KEY_IMAGES = "bundle_key_images";
	/**
	 * Holds a serialized ArrayList of Photo, read in the same order as images, since isOwnPhoto
	 * and the delete step use one index for both.
	 */
	public static final String BUNDLE_KEY_PHOTOS = "bundle_key_photos";
	public static final String BUNDLE_KEY_DELETE = "bundle_key_delete";
	public static final String BUNDLE_KEY_EXTRAS = "bundle_key_extras";
	public static final String BUNDLE_KEY_INDEX = "bundle_key_index";
	public String[] images;
	public int startIndex = 0;
	/**
	 * Zero-based page now on screen; startIndex is only the page to open on.
	 */
	public int index = 0;
	public boolean showDelete = false;
	public boolean showExtras = false;
	public Handler handler = new Handler();
	public ImagePageAdapter adapter;
	public KJHttp http;
	public KJBitmap bitmap;
	public ArrayList<Photo> photos;
	public boolean deleted;

	/**
	 * Each url goes through URLs.resolveImageUrl before it is passed on. The context is cast to
	 * Activity for the transition, so a non-Activity context throws ClassCastException. No delete,
	 * extras or photos extras are set, so those stay off or null.
	 */
	public static void startPreview(Context context, int position,
			ArrayList<String> urls) {
		String[] images = new String[urls.size()];
		for (int i = 0; i < urls.size(); i++) {
			images[i] = URLs.resolveImageUrl(urls.get(i));
		}
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_IMAGES, images);
		intent.putExtra(BUNDLE_KEY_INDEX, position);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.in_from_small2big_, R.anim.in_from_nochange);
	}

	/**
	 * Same as startPreview, but the urls are passed through as given, with no resolving.
	 */
	public static void startPreviewWithUrls(Context context, int position,
			String[] images) {
		Intent intent = new Intent(context, ImagePreviewActivity.class);
		intent.putExtra(BUNDLE_KEY_IMAGES, images);
		intent.putExtra(BUNDLE_KEY_INDEX, position);
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.in_from_small2big_, R.anim.in_from_nochange);
	}

	@BindView(id = R.id.view_pager)
	public HackyViewPager mViewPager;

	@BindView(id = R.id.tv_img_index)
	public TextView mTvImgIndex;

	@BindView(id = R.id.iv_save, click = true)
	public ImageView mIvSave;

	@BindView(id = R.id.iv_delete, click = true)
	public ImageView mIvDelete;

	@BindView(id = R.id.ll_iamge_extras)
	public LinearLayout mLlImageExtras;

	@BindView(id = R.id.tv_name)
	public TextView mTvName;

	@BindView(id = R.id.tv_time)
	public TextView mTvTime;

	@BindView(id = R.id.iv_back, click = true)
	public ImageView mIvBack;

	@Override
	public int getLayoutId() {
		return R.layout.activity_image_preview;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Plays the reverse of the small-to-big opening animation; the back button uses close()
	 * instead.
	 */
	public void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.in_from_nochange,
				R.anim.in_from_big2small);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * The label is one-based: position 0 of 5 images shows "1/5". The null and empty checks keep
	 * it from dividing an empty list into "1/0".
	 */
	@Override
	public void onPageSelected(int position) {
		index = position;
		if (images != null && images.length > 0 && mTvImgIndex != null) {
			mTvImgIndex.setText((index + 1) + "/" + images.length);
		}
		updateDeleteVisibility();
		updateExtrasVisibility();
	}

	@Override
	public void initData() {
		// Missing extras fall back to page 0 and hidden delete and extras; images and photos stay
		// null when absent.
		startIndex = getIntent().getIntExtra(BUNDLE_KEY_INDEX, 0);
		showDelete = getIntent().getBooleanExtra(BUNDLE_KEY_DELETE, false);
		images = getIntent().getStringArrayExtra(BUNDLE_KEY_IMAGES);
		showExtras = getIntent().getBooleanExtra(BUNDLE_KEY_EXTRAS, false);
		photos = (ArrayList<Photo>) getIntent().getSerializableExtra(BUNDLE_KEY_PHOTOS);
		// Kept when already set, so a second call reuses the same loader instances.
		if (http == null) {
			http = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
		}
		if (bitmap == null) {
			bitmap = AppContext.getInstance().getBitmapLoader();
		}
		super.initData();
	}

	@Override
	public void initWidget() {
		// Adapter first, then listener, then start page. onPageSelected is called directly so the label and
		// buttons match startIndex without relying on a page change callback.
		adapter = new ImagePageAdapter(images);
		// Needs the images that initData set, so initData must run before this method.
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setCurrentItem(startIndex);
		onPageSelected(startIndex);
		updateExtrasVisibility();
		updateDeleteVisibility();
		super.initWidget();
	}

	/**
	 * 图片的下载
	 */
	private void downloadImage() {

		// The saved file name is the part of the url after its last '/', so ".../a/b.jpg" is
		// stored as FileUtils.getSDCardPath()/<package>/b.jpg; a url with no '/' is used whole,
		// since lastIndexOf gives -1.
		String url = images[index];
		http.download(
				FileUtils.getSDCardPath() + "/"
						+ AppContext.getInstance().getPackageName() + "/"
						+ url.substring(url.lastIndexOf("/") + 1), url,
				new HttpCallBack() {
					@Override
					public void onFailure(int errorNo, String strMsg) {
						// Reports only the numeric error code; strMsg goes no further than the
						// super call.
						showShortToast("图片下载失败，错误码:" + errorNo);
						super.onFailure(errorNo, strMsg);
					}

					@Override
					public void onFinish() {
						showShortToast("文件已经成功下载至"
								+ AppContext.getInstance().getPackageName() + "/"
								+ url.substring(url.lastIndexOf("/") + 1));
						super.onFinish();
					}

					@Override
					public void onLoading(long getAll, final long current) {
						super.onLoading(getAll, current);
					}

					@Override
					public void onPreStart() {
						showShortToast("图片即将下载，请耐心等候");
						super.onPreStart();
					}

				});
	}

	/**
	 * On confirm, the photo at index is dropped from photos, and images is rebuilt by putting the
	 * host prefix before each remaining pic path. A new adapter then replaces the old one, so the
	 * page count shrinks.
	 */
	private void confirmDelete() {
		NiftyDialogBuilder.showOneButton(this, "确定要删除该图片?", "取消", null,
				"删除", new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						String url = images[index];// 现在选择的图片的url
						deleted = true;
						photos.remove(index);// 删除已有图片的index
						int newPrength = photos.size();
						images = new String[newPrength];// 重新设置图片的长度为photos的长度

						for (int i = 0; i < photos.size(); i++) {// 重新为图片的url数组设置地址
							images[i] = "https://app-host.example" + photos.get(i).getPic();
						}

						adapter = new ImagePageAdapter(images);// 重新设置adpater的size
						mViewPager.setAdapter(adapter);// 重新设置adpater
						mViewPager.setCurrentItem(index);// 将当前位置设置为删除前的index
						// Deleting the last page leaves index past the end. With 3 photos and
						// index 2, newPrength is 2, so the label reads "2/2" rather than "3/2". If
						// none are left it reads "0/0".
						if(index>(newPrength-1)){
							mTvImgIndex.setText(newPrength + "/" + images.length);
						}else{
							mTvImgIndex.setText((index + 1) + "/" + images.length);
						}
						
					}
				});
	}

	@Override
	public void onDestroy() {
		if (http != null) {
			// Stops any download still pending from this http instance before the activity is torn
			// down.
			http.cancelAll();
		}
		super.onDestroy();
	}

	/**
	 * Turns each url into a zoomable page. Tapping a page closes the preview with the shrink
	 * animation.
	 */
	public class ImagePageAdapter extends RecyclingPagerAdapter {

		public String[] urls = new String[0];

		public void setUrls(String[] urls) {
			this.urls = urls;
		}

		public String[] getUrls() {
			return urls;
		}

		public String getUrl(int position) {
			return urls[position];
		}

		public ImagePageAdapter(String[] urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public View getView(final int position, View view, ViewGroup container) {
			ViewHolder holder = null;
			// Pages are recycled, so the ViewHolder is stored in the view's tag and reused rather
			// than found again.
			if (view == null) {
				view = LayoutInflater.from(container.getContext()).inflate(
						R.layout.v_image_preview_item, null);
				holder = new ViewHolder(view);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.photoView
					.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
						@Override
						public void onViewTap(View view, float x, float y) {
							closeWithAnimation();
						}
					});
			final ProgressBar progressBar = holder.progressBar;
			// Asks for a thumbnail as wide as the screen in dp and decodes it to the screen size
			// in pixels. The tap listener is set again on each bind, since a recycled view may
			// have served another position.
			bitmap.display(holder.photoView, URLs.buildThumbnailUrl(urls[position],
					new float[] {
							DensityUtils.px2dip(AppContext.getInstance(),
									DensityUtils.getScreenW(ImagePreviewActivity.this)),
							20000f }, 1.0F, 85.0F, 1),
					DensityUtils.getScreenW(ImagePreviewActivity.this),
					DensityUtils.getScreenH(ImagePreviewActivity.this),
					new BitmapCallBack() {
						@Override
						public void onFailure(Exception e) {
							super.onFailure(e);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onPreLoad() {
							// The spinner shows while loading and is hidden only on success; on
							// failure it stays in whatever state it was in.
							progressBar.setVisibility(View.VISIBLE);
							super.onPreLoad();
						}

						@Override
						public void onSuccess(Bitmap bm) {
							progressBar.setVisibility(View.GONE);
							super.onSuccess(bm);
						}
					});
			return view;
		}
	}

	/**
	 * Looks up the photo view and progress bar once per inflated page.
	 */
	public static class ViewHolder {
		public PhotoView photoView;
		public ProgressBar progressBar;

		public ViewHolder(View view) {
			photoView = (PhotoView) view.findViewById(R.id.scaleimageview);
			progressBar = (ProgressBar) view.findViewById(R.id.progress);
		}
	}

	private boolean isOwnPhoto() {
		// Needs photos to be non-null and to hold the index, which is why updateDeleteVisibility
		// calls it only when showDelete is true.
		return UserManager.getUserId() == photos.get(index).getUid();
	}

	private void updateDeleteVisibility() {
		if (showDelete && isOwnPhoto()) {
			mIvDelete.setVisibility(View.VISIBLE);
		} else {
			mIvDelete.setVisibility(View.GONE);
		}
	}

	private void updateExtrasVisibility() {
		if (showExtras) {
			mLlImageExtras.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE, so the extras row keeps its space in the layout.
			mLlImageExtras.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void widgetClick(View v) {
		// Clicks are matched by the ids of the bound views; any other id just goes on to the base
		// class.
		if (v.getId() == mIvSave.getId()) {// 保存到本地
			downloadImage();
		} else if (v.getId() == mIvDelete.getId()) {// 删除图片
			confirmDelete();
		} else if (v.getId() == mIvBack.getId()) {// 返回
			this.close();
		}
		super.widgetClick(v);
	}

}
