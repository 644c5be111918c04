/*
 * Edits a product introduction as an ordered list of text and image items held in
 * AddDetailAdapter, starting from a JSON array of {type, content} passed in the activity intent.
 * Adding an image runs a permission check, then a source sheet, then the album picker or the
 * camera, then the system crop into cropOutputUri, then caching and an upload. The upload reply
 * puts the image URL on the last list item and appends a fresh empty text item. selectedImages
 * carries the one image between these steps and is cleared whenever a source is chosen. The finish
 * button flattens the items back into JSON and returns it through setResult.
 */
package cn.dordator.shequadmin.features.cloud.productNew.productIntroduction;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.bean.ItemDetailEntity;
import cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.support.AddDetailAdapter;
import cn.dordator.shequadmin.multiimagepicker.BitmapUtils;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.CameraUtils;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ActionSheetDialog;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 云仓商品介绍界面
 */
public class CloudProductIntroductionFragment extends BaseFragment implements ActionSheetDialog.OnSheetItemClickListener {

	/**
	 * Intent extra key under which the starting introduction JSON is read in initData.
	 */
	public static String productMsgKey = "PRODUCTMSG";//商品的介绍内容
	public static String typeKey ="type";
	public String productJson ;//商品的介绍内容
	/**
	 * Read in initData from typeKey and defaults to 1 when the extra is missing.
	 */
	public int resultType ;// 为1时以1012作为结果码返回，否则为1014
	@BindView(id = R.id.ll_finish,click = true)
	public LinearLayout lLFinfish ;//完成的按钮

	@BindView(click = true, id = R.id.ll_add_img)
	public LinearLayout lLAddImg;//添加图片的按钮

	@BindView(id = R.id.a_d_rv)
	public RecyclerView recyclerview;//添加、编辑商品详情列表

	public AddDetailAdapter detailAdapter;
	public ArrayList<ItemDetailEntity> itemList;

	public File cameraImageFile;// 拍照输出的图片文件

	/**
	 * Only the wait loop in onActivityResult's camera branch sets and clears this flag.
	 */
	public boolean waitingForCamera = false; // 是否等待拍照图片写入
	public static final int SOURCE_ALBUM = 0;
	public static final int SOURCE_CAMERA = 1;

	/**
	 * Request code passed by launchCamera and matched in onActivityResult for the camera result;
	 * SOURCE_ALBUM (0) is reused as the picker's request code.
	 */
	public static final int RESULT_ALBUM_PICK = 1;


	public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();// 已选择的图片


	public String pendingText ="";

	/**
	 * Once true, onClick skips the permission check for the rest of this fragment's life.
	 */
	public boolean permissionGranted=false;

	public static final int REQUEST_CROP = 2;

	public Uri cropOutputUri;

	/**
	 * 获取剪切结果的保存位置
	 */
	public Uri getCropOutputUri(){
		// A fixed file name, so each crop overwrites the previous output.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_image.jpg"));
	}

	public static final int REQUEST_PERMISSION_CODE = 1001;

	public static final String[] requiredPermissions =new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	@Override
	public int getLayoutId() {
		return R.layout.fragment_product_introduction;
	}


	@Override
	public void initData() {
		super.initData();
		productJson = getActivityIntent().getStringExtra(productMsgKey);
		resultType = getActivityIntent().getIntExtra(typeKey,1);
	}

	/**
	 * 图片源点击事件处理
	 */
	public void onImageSourceChosen(int id) {
		// Clearing first makes openImagePicker allow 1 - 0 = 1 image, and keeps the size()==1
		// checks in the crop and upload steps true.
		selectedImages.clear();
		cropOutputUri = getCropOutputUri();
		switch (id) {
			// 从相册选取
			case SOURCE_ALBUM:
				openImagePicker();
				break;
			// 拍照选取
			case SOURCE_CAMERA:
				launchCamera();
				break;
			default:
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Activity.isDestroyed exists only from API 17, so older versions pause Glide without the
		// check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
			Glide.with(activity).pauseRequests();
		}
		if(detailAdapter != null){
			detailAdapter.getItems().clear();
			detailAdapter = null;
		}
	}

	@Override
	public void onViewCreated(View view) {
		super.onViewCreated(view);
		recyclerview.setLayoutManager(new LinearLayoutManager(activity));
		detailAdapter = new AddDetailAdapter(activity);
		recyclerview.setAdapter(detailAdapter);
		// The empty item is added first; loadDetailItems then replaces the whole list when the
		// JSON has entries. For "[]" or JSON that fails to parse, this single empty text box
		// remains.
		addEmptyItem();
		loadDetailItems();
	}

	/**
	 * 加载展示的商品介绍详情
	 */
	public void loadDetailItems() {
		List<ItemDetailEntity> itemList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(productJson);
			// An empty array leaves the adapter untouched, keeping the empty item added in
			// onViewCreated.
			if(!jsonArray.toString().equalsIgnoreCase("[]")){
				int length = jsonArray.length();
				for(int index =0 ;index < length ;index ++){
					ItemDetailEntity itemDetailEntity = new ItemDetailEntity();
					JSONObject jsonObject = jsonArray.getJSONObject(index);
					String type = jsonObject.getString("type");//获取商品介绍类型
					String content = jsonObject.getString("content");//获取商品介绍内容
					// Any type other than "image" is treated as text. A trailing image gets an
					// extra empty text item so a text box always follows it:
					// [{"type":"text","content":"a"},{"type":"image","content":"u"}] gives three
					// items: text a, image u, empty text.
					if(index == jsonArray.length()-1){
						//如果为最后一条item数据且为图片，则在列表显示两个item（一个显示图片，另一个显示文本输入框）
						if("image".equalsIgnoreCase(type)){
							itemDetailEntity.setHasImage(true);
							itemDetailEntity.setImageUrl(content);
							itemList.add(itemDetailEntity);
							ItemDetailEntity item_last = new ItemDetailEntity();
							item_last.setContent("");
							item_last.setHasImage(false);
							itemList.add(item_last);
						}else{
							itemDetailEntity.setContent(content);
							itemDetailEntity.setHasImage(false);
							itemList.add(itemDetailEntity);
						}

					}else {
						//显示非最后一条item数据
						if("image".equalsIgnoreCase(type)){
							itemDetailEntity.setImageUrl(content);
							itemDetailEntity.setHasImage(true);
							itemList.add(itemDetailEntity);
						}else{
							itemDetailEntity.setContent(content);
							itemDetailEntity.setHasImage(false);
							itemList.add(itemDetailEntity);
						}
					}
				}
				detailAdapter.setItems(itemList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == lLAddImg.getId()) {
			//判断SDK版本是否为6.0以上，如果为6.0以上在判断是否拥有相应权限
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&& !permissionGranted) {
				checkPermissionsAndPick();
			} else {
				showImageSourceDialog();
			}
		}else if(v.getId() == lLFinfish.getId()){
			if(detailAdapter != null){
				List<ItemDetailEntity> items = detailAdapter.getItems();
				itemList = new ArrayList<>(items);
				JSONArray jsonArray = new JSONArray();
				for(ItemDetailEntity item : itemList){
					JSONObject json_text = new JSONObject();
					JSONObject json_img = new JSONObject();
					try {
						// One item can emit two entries, text before image, and an empty content
						// or image URL emits nothing. An item with content "a" and image "u"
						// becomes {"content":"a","type":"text"} followed by
						// {"content":"u","type":"image"}, and the trailing empty item adds
						// nothing.
						if(!StringUtils.isEmpty(item.getContent())){
							json_text.put("content", item.getContent());
							json_text.put("type","text");
							jsonArray.put(json_text);
						}
						if(!StringUtils.isEmpty(item.getImageUrl())){
							json_img.put("content", item.getImageUrl());
							json_img.put("type","image");
							jsonArray.put(json_img);
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				}
				String jsonStr = jsonArray.toString();

				// Both branches put the same JSON under "SHOPINTRODUCTION" and differ only in the
				// result code: 1012 when resultType is 1, otherwise 1014.
				if(resultType == 1){
					Intent intent = new Intent();
					intent.putExtra("SHOPINTRODUCTION",jsonStr);
					activity.setResult(1012,intent);
				}else{
					Intent intent = new Intent();
					intent.putExtra("SHOPINTRODUCTION",jsonStr);
					activity.setResult(1014,intent);
				}
				// The result is set before leaving so the calling activity receives it.
				goBack();
			}
		}
		// Called for every click, after either branch.
		super.onClick(v);
	}


	/**
	 * 在列表末尾添加一个空的文本项
	 */
	private void addEmptyItem() {
		ItemDetailEntity detailEntity = new ItemDetailEntity();
		detailEntity.setContent("");
		detailEntity.setHasImage(false);
		List<ItemDetailEntity> itemDetailEntities = new ArrayList<>();
		itemDetailEntities.add(detailEntity);
		detailAdapter.appendItems(itemDetailEntities);
	}

	/**
	 * 将选择的图片放入缓存
	 */
	private String copyImageToUploadCache(String path) {
		// Example: "/sdcard/DCIM/a.png" is cached as "<cache>/upload/a.jpg" with format "png". If
		// that file already exists and is the source itself it is returned without being written again.
		String nickName = path.substring(path.lastIndexOf("/") + 1,
				path.lastIndexOf("."))
				+ ".jpg";
		String picPath = activity.getCacheDir().getPath() + "/upload";
		String fmt = path.substring(path.lastIndexOf(".") + 1, path.length());
		// mkdir creates only the last folder level; the cache directory above it belongs to the
		// app.
		File folder = new File(picPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		String upload_img_path = picPath + "/" + nickName;
		File fileCache = new File(upload_img_path);
		if (fileCache.exists() && upload_img_path.equals(path)) {
			return upload_img_path;
		}
		try {
			// An IOException is only printed, and the path is returned whether or not the file was
			// written.
			FileUtils.bitmapToFile(BitmapUtils.decodeRgb565File(path), upload_img_path, fmt);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return upload_img_path;
	}


	/**
	 * 拍照选取
	 */
	private void launchCamera() {
		Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.TITLE, "New Picture");
		contentValues.put(MediaStore.Images.Media.DESCRIPTION,
				"From your Camera");
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			// The output file is created before launch so that onActivityResult can test its
			// existence and size.
			cameraImageFile = CameraUtils.createImageFile(getActivity());
		} catch (IOException e) {
			e.printStackTrace();
			showToast("拍照失败");
			return;
		}
		CameraUtils.putOutputFile(photoIntent, cameraImageFile);
		try {
			// Any failure to start the chooser is reported as the device having no camera.
			startActivityForResult(
					Intent.createChooser(photoIntent,
							null), RESULT_ALBUM_PICK);
		} catch (Exception e) {
			showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
		}
	}


	/**
	 * 打开图片选择Activity
	 */
	private void openImagePicker() {
		Intent intent = new Intent(activity, ImageMainActivity.class);
		// selectedImages was just cleared, so this always asks for 1 image.
		intent.putExtra("select_image_count", 1 - selectedImages.size());
		startActivityForResult(intent, SOURCE_ALBUM);
	}

	/**
	 * 检查并请求权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void checkPermissionsAndPick(){
		// Only the missing permissions are requested; if none are missing the sheet opens
		// directly, and permissionGranted is left unchanged.
		List<String> toRequest = new ArrayList<>();
		for (String p :requiredPermissions){
			int res = ContextCompat.checkSelfPermission(activity,p);
			if (res!= PackageManager.PERMISSION_GRANTED){
				toRequest.add(p);
			}
		}
		if (toRequest.size()>0){
			String[] reqArr = toRequest.toArray(new String[toRequest.size()]);
			requestPermissions(reqArr,REQUEST_PERMISSION_CODE);
		}else{
			showImageSourceDialog();
		}
	}

	/**
	 * 显示对话框供选择图片源
	 */
	private void showImageSourceDialog(){
		// The order of these two sheet items must match the 1 and 2 handled in onSheetItemClick.
		ActionSheetDialog dialog = new ActionSheetDialog(activity)
				.builder()
				.setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
				.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this);

		dialog.show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode == REQUEST_PERMISSION_CODE) {
			// Every result is examined; an empty result means the request was cancelled.
			if (!CameraUtils.allGranted(grantResults)) {
				Toast.makeText(activity,getString(R.string.need_permission),Toast.LENGTH_LONG).show();
				// A refusal keeps the flag false, so the next tap on add-image asks again.
				permissionGranted = false;
			} else {
				permissionGranted = true;
				showImageSourceDialog();
			}
		}
	}

	@Override
	public void onSheetItemClick(int which) {
		// 1 is the album entry and 2 the camera entry, in the order they were added in
		// showImageSourceDialog.
		switch (which) {
			case 1:
				onImageSourceChosen(SOURCE_ALBUM);
				break;
			case 2:
				onImageSourceChosen(SOURCE_CAMERA);
				break;
			default:
				break;
		}
	}

	public void cropSelectedImage(){
		if (selectedImages.size()!=1) return; // only crop single image
		ImageEntity image = selectedImages.get(0);
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			uri = FileProvider.getUriForFile(
					AppContext.getInstance(),
					"cn.dordator.shequadmin.fileProvider",
					new File(image.getDisplayName()));
		} else {
			uri = Uri.fromFile(new File(image.getDisplayName()));
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		if (Build.MODEL.contains("HUAWEI")||Build.MODEL.contains("ATH-AL00")||Build.BRAND.contains("HORNOR")) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		} else {
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 700);
		intent.putExtra("outputY", 700);
		intent.putExtra("scale", true);
		//是否返回bitmap对象
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// Lets the crop app read the content URI and write its output.
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 将裁剪后的图片保存到上传缓存目录，返回保存路径
	 */
	public String saveBitmapToCache(Bitmap bitmap,String path){
		// Despite its name, this holds the extension and is used as the format: "a.png" is written
		// as <cache>/upload/a.png in png. path is appended as a bare file name, so it must contain
		// no folders.
		String nickName = path.substring(path.lastIndexOf(".")+1, path.length());
		String picPath = activity.getCacheDir().getPath() + "/upload";
		File folder = new File(picPath);
		if (!folder.exists()) {
			folder.mkdir();
		}
		String upload_img_path = picPath + "/" + path;
		FileUtils.bitmapToFile(bitmap,upload_img_path,nickName);
		return upload_img_path;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For the album and the crop, resultCode is not examined, and a cancelled pick is caught
		// only by data being null.
		if (requestCode == SOURCE_ALBUM) {
			if (data == null) {
				return;
			}
			ArrayList<ImageEntity> images = data
					.getParcelableArrayListExtra("result");

			for (ImageEntity image : images) {
				// Adds whatever the picker returned; cropSelectedImage crops only when exactly one
				// image is present.
				selectedImages.add(image);
			}
			cropSelectedImage();

		} else if (requestCode == RESULT_ALBUM_PICK) {
			if (!cameraImageFile.exists()) {
				return;
			}
			// A cancelled camera leaves the empty file made in launchCamera.
			if (resultCode != android.app.Activity.RESULT_OK || cameraImageFile.length() <= 0) {
				cameraImageFile.delete();
				return;
			}
			waitingForCamera = true;
			long beginTime = DateUtils.getCurrentTimeMillis();
			// In the shown code only this loop clears the flag, so it spins with zero-length
			// sleeps until DateUtils reports more than 1500 ms elapsed.
			while (waitingForCamera) {
				try {
					Thread.sleep(0L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (DateUtils.getAbsoluteTimeGap(beginTime) > 1500L) {
					waitingForCamera = false;
					break;
				}
			}
			ImageEntity image = new ImageEntity();
			image.setDisplayName(cameraImageFile.getAbsolutePath());
			image.setData(cameraImageFile.getAbsolutePath());
			// The camera image's media-store ID is looked up by its absolute path.
			long imageId = ImageUtils
					.getImageIdByPath(activity, cameraImageFile
							.getAbsolutePath());
			image.setId(imageId);
			selectedImages.add(image);
			cropSelectedImage();
		} else if (requestCode == this.REQUEST_CROP) { // 选择后裁切
			if (data == null) {
				return;
			}
			if (selectedImages.size()!=1) return;
			ImageEntity image = selectedImages.get(0);

			try {
				Bitmap bitmap = BitmapUtils.decodeUri(activity, cropOutputUri);
				// The crop is saved under the image's file name, and displayName is pointed at the
				// cached copy so uploadSelectedImage uploads the cropped image.
				String compressImagePath = saveBitmapToCache(bitmap, image.getFileName());
				image.setDisplayName(compressImagePath);
				uploadSelectedImage();
			} catch (FileNotFoundException e) {
				showToast("裁剪失败");
				e.printStackTrace();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * 上传裁剪后的图片
	 */
	private void uploadSelectedImage() {
		if (selectedImages.size() != 1) {
			return;
		}
			ImageEntity image = selectedImages.get(0);
			// The cropped file is already in <cache>/upload. A cropped "a.jpg" maps to the same
			// path and is reused as is, while "a.png" is written again as a.jpg in png format.
			File file = new File(copyImageToUploadCache(image.getDisplayName()));
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("upload_file0", file);
		    params.put("return_type","app_content_image_path");
			requestPost("ajax_file_upload", params,
					true, new HttpCallBack() {

						@Override
						public void onFailure(int errorNo,
											  String strMsg) {
							super.onFailure(errorNo, strMsg);
							ToastUtils.showToast(activity, "上传失败");
						}

						@Override
						public void onFinish() {
							super.onFinish();
							// Closes the dialog opened by showUploadDialog, whether the request
							// succeeded or failed.
							dismissDialog();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							try {
								CommonHttpPostResponse httpResponse = Parser.parseResponse(t);
								if (httpResponse.getCode() == 0) {
									JSONObject jsonObject = (JSONObject) httpResponse
											.getData();
									if (jsonObject != null) {
										String url = jsonObject.getString("images_show_value");
										String content = jsonObject.getString("images_value");
										// The last item is the empty text item from addEmptyItem,
										// so the image attaches to it and a new empty item
										// follows. Text typed into that item is written before the
										// image when finishing.
										ItemDetailEntity itemDetailEntity = detailAdapter.getItem(detailAdapter.getItemCount() - 1);
										itemDetailEntity.setHasImage(true);
										itemDetailEntity.setImageUrl(url);
										detailAdapter.notifyItemRangeChanged(detailAdapter.getItemCount() - 1, 1);
										addEmptyItem();
									}
								} else {
									ToastUtils.showToast(activity,
											"上传失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToast(activity,
										"上传失败");
							}
						}
					});

		// The dialog is shown after the request is issued and is closed in onFinish.
		showUploadDialog();
	}
}
