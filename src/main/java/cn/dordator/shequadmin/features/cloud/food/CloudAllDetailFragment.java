/*
 * Shows one record of a shop's catalogue (a table, dish, course, product, flash sale, group buy or
 * ticket) as a list of form rows. The user can switch into edit mode, save the edits back, and add
 * or remove images on the record's image grid. The launching intent gives the record type, which
 * onViewCreated turns into load and save URL templates, a title and a permission key; loadDetail
 * then parses the server JSON into rows that a multi-type adapter renders. Adding an image runs a
 * permission check, a chooser sheet, the album or camera, a system crop, a cache copy and an
 * upload, with selectedImages, photoFile and cropOutputUri carrying state between activity-result
 * callbacks. Uploaded values are appended to, and deleted ones removed from, two parallel comma
 * lists on each grid item.
 */
package cn.dordator.shequadmin.features.cloud.food;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.error.Error;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.FormatImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.FormatImageItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItemViewProvider.OnGridImageViewClickedListener;
import cn.dordator.shequadmin.features.cloud.styleitem.GroupDividerItem;
import cn.dordator.shequadmin.features.cloud.styleitem.GroupItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ProductIntroductionItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ProductIntroductionViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.RadioButtonItem;
import cn.dordator.shequadmin.features.cloud.styleitem.RadioButtonItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SpaceItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SpaceItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TablePersonItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TablePersonItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextErjiSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItemNewViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItemViewNewErJiProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.StyleConfig;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;
import cn.dordator.shequadmin.multiimagepicker.BitmapUtils;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.CameraUtils;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.ActionSheetDialog;
import cn.dordator.shequadmin.widget.ActionSheetDialog.OnSheetItemClickListener;
import cn.dordator.shequadmin.widget.ActionSheetDialog.SheetItemColor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.Item;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Acts as the image grid's add/delete listener and the chooser sheet's click listener, so grid
 * rows and the action sheet both call back into this fragment.
 */
public class CloudAllDetailFragment extends BaseFragment implements
		OnGridImageViewClickedListener, OnSheetItemClickListener {
	/**
	 * Record-type codes read from EXTRA_MODE; MODE_NONE is the default when the extra is missing
	 * and makes onViewCreated show only the error state.
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_DISH = 1;
	public static final int TYPE_COURSE = 2;
	public static final int TYPE_PRODUCT = 3;
	public static final int TYPE_MIAOSHA = 4;
	public static final int TYPE_GROUP = 5;
	public static final int TYPE_TICKET = 6;
	public static final int MODE_NONE = 100;

	/**
	 * Tag of the event posted after a successful save, so other subscribers can reload.
	 */
	public static final String EVENT_EDIT_OK_REFRESH = "EDITOKREFRESH";
	public static final String EXTRA_MODE = "MODE";
	public static final String EXTRA_SHOP_ID = "SHOPID";
	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_EDIT_MODE = "EDITMODE";
	public static final String EXTRA_CAN_UPDATE = "ISCANUPDATE";
	/**
	 * Request codes for onActivityResult; album and camera results both lead into the crop
	 * request, whose result leads to the upload.
	 */
	public static final int REQUEST_ALBUM = 0;
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_CROP = 2;
	public static final int SELECT_MODE_SINGLE = 1;
	public static final int REQUEST_PERMISSIONS = 1001;
	/**
	 * Checked before the picker sheet on API 23+; only the ones not yet granted are requested,
	 * under REQUEST_PERMISSIONS.
	 */
	public static final String[] REQUIRED_PERMISSIONS = new String[]{
			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};
	/**
	 * True while rows are editable; the title's right button text and each row's selected flag
	 * follow it.
	 */
	public boolean editMode = false;
	/**
	 * When false, toggleEditMode only shows a toast and neither enters nor leaves edit mode.
	 */
	public boolean canUpdate = true;
	public int mode;
	public String shopId;
	public int itemId;
	/**
	 * Templates with a %s slot, set per record type in onViewCreated and passed to
	 * requestGet/requestPost together with itemId as text.
	 */
	public String loadUrlTemplate;
	public String saveUrlTemplate;
	/**
	 * Sent as the sort parameter on load and save; it stays 0 for tables, which do not set it.
	 */
	public int sort;
	public GridImageItemViewProvider gridImageProvider;
	/**
	 * Created in openCamera and read back in the REQUEST_CAMERA branch of onActivityResult.
	 */
	public File photoFile;
	public MediaScannerConnection mediaScanner;
	/**
	 * Target file of the crop activity, reset by every pickImage call; its bitmap is decoded after
	 * REQUEST_CROP.
	 */
	public Uri cropOutputUri;
	/**
	 * The image being processed; pickImage clears it, and cropSelectedImage and
	 * uploadSelectedImage act only when it holds exactly one entry.
	 */
	public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();
	/**
	 * Set before a scan starts and cleared by the scanner callback or by the 1500 ms timeout in
	 * onActivityResult.
	 */
	public boolean scanning = false;
	/**
	 * Power key checked before entering edit mode; set per record type in onViewCreated.
	 */
	public String permissionKey = "";
	/**
	 * Remembers a full grant so later add-image taps open the sheet without checking again.
	 */
	public boolean permissionGranted = false;

	@BindView(id = R.id.error_layout)
	public EmptyLayout errorLayout;
	@BindView(id = R.id.list)
	public RecyclerView recyclerView;
	@BindView(id = R.id.tv_tip)
	public TextView tvTip;
	/**
	 * Every row parsed from the server, kept even when refreshData filters what adapterItems
	 * shows; image updates and deletions search this list.
	 */
	public ArrayList<SuperItem> superItems;
	public MultiTypeAdapter adapter;
	public Items adapterItems;

	/**
	 * Called by the title's right button. Leaving edit mode collects the shown rows into params
	 * and hands them to submitDetail, which flips editMode only once the server accepts. Entering
	 * edit mode marks each row selected, sets the button to 完成 and flips editMode at once.
	 */
	private void toggleEditMode() {
		HashMap<String, Object> params = new HashMap<>();
		if (!canUpdate) {
			ToastUtils.showToast(activity, "已结束的活动不可编辑");
			return;
		}
		if (editMode) {
			params = new HashMap<>();
		}
		// In edit mode the first row that fails collection aborts the whole save and shows its
		// error, so nothing is posted.
		for (Item item : adapterItems) {
			if (editMode)
				try {
					StyleConfig.collectParams(params, (SuperItem) item);
				} catch (NetRequestException e) {
					e.getError().showToast(activity);
					return;
				}
			else
				((SuperItem) item).setSelected(!editMode);
		}
		if (editMode)
			submitDetail(params);
		else {
			// editMode is still false here, so the button reads 完成 before the flag flips below.
			getTitleBuilder().setRightText(editMode ? "编辑" : "完成");
			adapter.notifyDataSetChanged();
			editMode = !editMode;
		}
	}

	/**
	 * Returns a path in the cache upload folder named after the source with a .jpg suffix. It
	 * writes an RGB565 decode of the source there unless that file exists. For a cropped
	 * <cache>/upload/a.jpg the target equals the source and is returned at once; /x/b.png becomes
	 * <cache>/upload/b.jpg written with extension png. A write failure is only logged and the path
	 * is still returned.
	 */
	private String copyImageToUploadCache(String fullPath) {
		String fileName_no_ext = fullPath.substring(
				fullPath.lastIndexOf("/") + 1, fullPath.lastIndexOf("."));
		String toFilePath = fileName_no_ext + ".jpg";
		String cropUploadDir = activity.getCacheDir().getPath() + "/upload";
		String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1,
				fullPath.length());
		File dir = new File(cropUploadDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		toFilePath = cropUploadDir + "/" + toFilePath;
		if (new File(toFilePath).exists()) {
			return toFilePath;
		}
		try {
			FileUtils.bitmapToFile(BitmapUtils.decodeRgb565File(fullPath),
					toFilePath, extension);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return toFilePath;

	}

	/**
	 * Creates the file the camera app writes into and records it in photoFile, then starts capture
	 * through a chooser. If the file cannot be created nothing is launched; if no activity can
	 * start, a centered tip is shown instead.
	 */
	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		try {
			photoFile = CameraUtils.createImageFile(getActivity());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		CameraUtils.putOutputFile(intent, photoFile);
		try {
			Intent chooser = Intent.createChooser(intent, null);
			startActivityForResult(chooser, REQUEST_CAMERA);
		} catch (Exception e) {
			showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
		}
	}

	private void openAlbum() {
		Intent intent = new Intent(activity, ImageMainActivity.class);
        // pickImage clears the list first, so this asks the picker for exactly one image.
        intent.putExtra("select_image_count", 1 - selectedImages.size());
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	/**
	 * Shows the loading state and fetches the record with shop_id and sort, passing itemId as text
	 * with the URL template. On success the parsed rows are stored in superItems and appended to
	 * adapterItems; on failure the error layout appears, and tapping it calls this method again.
	 */
	private void loadDetail() {
		errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
		HashMap<String, Object> params = new HashMap<>();
		params.put("shop_id", shopId);
		params.put("sort", sort);
		requestGet(loadUrlTemplate, params, true, new JsonHttpCallBack() {
			@Override
			public void onJsonError(Error error) {
				errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
			}

			@Override
			public void onJsonSuccess(JSONObject json)
					throws NetRequestException, JSONException {
				errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
				superItems = StyleConfig.parseItems(json, activity, false);
				for (SuperItem item : superItems) {
					adapterItems.add((Item) item);
				}
				adapter.notifyDataSetChanged();
			}
		}, itemId + "");
	}

	/**
	 * Posts the collected row values with shop_id and sort. Flash-sale and group-buy saves go as a
	 * plain POST; every other type adds _method=put. The upload dialog is dismissed on both
	 * outcomes.
	 */
	private void submitDetail(Map<String, Object> params) {
		showUploadDialog();
		if (mode != TYPE_MIAOSHA && mode != TYPE_GROUP)
			params.put("_method", "put");
		params.put("shop_id", shopId);
		params.put("sort", sort);
		requestPost(saveUrlTemplate, params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(Error error) {
                dismissDialog();
            }

            @Override
			public void onJsonSuccess(JSONObject json) throws JSONException {
				dismissDialog();
				// Only a response that parses as success leaves edit mode: the button text is
				// chosen from the still-true flag (编辑), a refresh event is posted, editMode
				// becomes false and every row is deselected. A parse failure shows the server
				// error and keeps edit mode.
				SuccessBean result = new SuccessBean();
				try {
					result.parse(json);
					getTitleBuilder().setRightText(editMode ? "编辑" : "完成");
					ToastUtils.showToast(activity, "编辑成功");
					EventBus.getDefault().post(new AndroidBUSBean(0),
							EVENT_EDIT_OK_REFRESH);
					adapter.notifyDataSetChanged();
					editMode = !editMode;
					// 禁用
					for (Item item : adapterItems) {
						((SuperItem) item).setSelected(editMode);
					}
				} catch (NetRequestException e) {
					e.getError().showToast(activity);
					e.printStackTrace();
				}
			}
		}, itemId + "");
	}

    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsIfNeeded() {
        List<String> neededPermissions = new ArrayList<String>();
        for (String permission : REQUIRED_PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                neededPermissions.add(permission);
            }
        }
        if (neededPermissions.size() > 0) {
			requestPermissions(neededPermissions.toArray(new String[neededPermissions.size()]), REQUEST_PERMISSIONS);
        } else {
            showPickDialog();
        }
    }

    /**
     * Clicks come back through onSheetItemClick, which passes the index to dispatchSheetChoice.
     */
    private void showPickDialog() {
        new ActionSheetDialog(activity).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true).addSheetItem("选择相册图片", SheetItemColor.Blue, this)
                .addSheetItem("拍照", SheetItemColor.Blue, this).show();
    }

    /**
     * Runs only when exactly one image is held. Its displayName, which after cropping points at
     * the cached crop, is copied to the upload folder and sent as upload_file0. On code 0 the
     * response's display and parameter values are appended to the grid items; any other code, a
     * JSON error or a network failure shows 上传失败.
     */
    private void uploadSelectedImage() {
        if (selectedImages.size() != 1) {
            return;
        }
        // 1. 拷贝本地化
        String cropUploadDir = copyImageToUploadCache(selectedImages.get(0).getDisplayName());
        File file = new File(cropUploadDir);
        // 2. 上传图片
        Map<String, Object> params = new HashMap<>();
        params.put("upload_file0", file);
        params.put("return_type", "app_image_upload");
        requestPost("ajax_api_file_upload", params, true,
                new HttpCallBack() {

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        ToastUtils.showToast(activity, "上传失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dismissDialog();
                    }

                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        try {
                            CommonHttpPostResponse json = Parser
                                    .parseResponse(t);
                            if (json.getCode() == 0) {
                                JSONObject res = (JSONObject) json.getData();
                                if (res != null) {
                                    String show_value = res
                                            .getString("images_show_value");
                                    String value = res
                                            .getString("images_value");
                                    updateGridImages(show_value, value);
                                }
                            } else {
                                ToastUtils.showToast(activity, "上传失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(activity, "上传失败");
                        }
                    }

                });
        // Opened after the request is queued; onFinish is the only place that closes it.
        showUploadDialog();
    }

	/**
	 * 更新gridImage的路径
	 */
	private void updateGridImages(String show_value, String value) {
		// Appends to every GridImageItem. Parameter and display values are two comma lists in the
		// same order, so with paramValue v1 and value s1, an upload of v2/s2 gives v1,v2 and
		// s1,s2; onImageDeleted relies on that matching order.
		for (SuperItem item : superItems) {
			if (item instanceof GridImageItem) {
				String paramValue = item.getParamValue();
				String valueValue = item.getValue();
				// When paramValue is empty both lists are replaced instead of appended, so no
				// leading comma appears.
				if (!StringUtils.isEmpty(paramValue)) {
					// 增加
					item.setParamValue(String.format("%s,%s", paramValue, value));
					item.setValue(String.format("%s,%s", valueValue, show_value));
				} else {
					item.setParamValue(value);
					item.setValue(show_value);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void initData() {
		super.initData();
		// Read from the hosting activity's intent; a missing mode becomes MODE_NONE, a missing id
		// 0, and canUpdate defaults to true.
		mode = getActivityIntent().getIntExtra(EXTRA_MODE, MODE_NONE);
		shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
		itemId = getActivityIntent().getIntExtra(EXTRA_ID, 0);
		editMode = getActivityIntent().getBooleanExtra(EXTRA_EDIT_MODE, false);
		canUpdate = getActivityIntent().getBooleanExtra(EXTRA_CAN_UPDATE, true);

	}

	@Override
	public void onDestroy() {
		// Releases the scanner connected in onViewCreated and the EventBus registration made in
		// registerBroadcast.
		if (mediaScanner != null) {
			mediaScanner.disconnect();
			mediaScanner = null;
		}
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void registerBroadcast() {
		super.registerBroadcast();

		EventBus.getDefault().register(this);

	}

	@Subscriber(tag = "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment", mode = ThreadMode.MAIN)
	public void acceptMapData(AndroidBUSBean bean) {
		bean.getType();
	}

	@Override
	public void onViewCreated(View view) {
		// Set before the mode check so a tap on the error view retries loadDetail even in the
		// no-mode case.
		errorLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadDetail();
			}
		});
		super.onViewCreated(view);
		// With no known mode the screen stops at the error state; no templates, title button or
		// adapter are set up.
		if (mode == MODE_NONE) {
			errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
			return;
		}
		String detailTitle = "";
		switch (mode) {
		case TYPE_TABLE:
			loadUrlTemplate = "table/%s/edit";
			saveUrlTemplate = "table/%s";
			detailTitle = "桌台详情";
			permissionKey = "table_edit";
			break;
		case TYPE_DISH:
			loadUrlTemplate = "dishes/%s/edit";
			saveUrlTemplate = "dishes/%s";
			sort = 2;
			detailTitle = "菜品详情";
			permissionKey = "dishes_edit";
			break;
		case TYPE_COURSE:
			loadUrlTemplate = "product/%s/edit";
			saveUrlTemplate = "product/%s";
			sort = 1;
			detailTitle = "课程详情";
			permissionKey = "product_edit";
			break;
		case TYPE_PRODUCT:
			loadUrlTemplate = "product/%s/edit";
			saveUrlTemplate = "product/%s";
			sort = 0;
			detailTitle = "商品详情";
			permissionKey = "product_edit";
			break;
		case TYPE_MIAOSHA:
			loadUrlTemplate = "product_miaosha/%s";
			saveUrlTemplate = "product_miaosha/%s";
			sort = 0;
			detailTitle = "限时抢购详情";
			permissionKey = "miaosha_edit";
			break;
		case TYPE_GROUP:
			loadUrlTemplate = "product_group/%s";
			saveUrlTemplate = "product_group/%s";
			sort = 0;
			detailTitle = "拼团详情";
			permissionKey = "group_product_edit";
			break;
		case TYPE_TICKET:
			loadUrlTemplate = "product/%s/edit";
			saveUrlTemplate = "product/%s";
			sort = 0;
			detailTitle = "门票详情";
			permissionKey = "product_edit";
			tvTip.setText("门票暂不支持app端编辑，请至电脑端商户后台进行编辑");
			break;

		default:
			break;
		}
		getTitleBuilder().setTitle(detailTitle);
		tvTip.setVisibility(mode == TYPE_TICKET ? View.VISIBLE : View.GONE);

		// 商品，限时抢购，拼团不显示编辑按钮
		if (mode != TYPE_PRODUCT && mode != TYPE_MIAOSHA
				&& mode != TYPE_GROUP) {
			getTitleBuilder().setRightText(editMode ? "完成" : "编辑");
		}
		getTitleBuilder().setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode first passes the power check for permissionKey; leaving it
				// goes straight to toggleEditMode so pending edits can be saved.
				if (!editMode) {
					checkPowerCheck(permissionKey, new IPowerCheck() {
						@Override
						public void onResult(boolean hasPower) {
							if (hasPower) {
								toggleEditMode();
							}
						}
					});
				} else {
					toggleEditMode();
				}
			}
		});
		// Each row class is bound to the provider that draws it; loadDetail's parsed rows can only
		// be shown for classes registered here.
		adapterItems = new Items();
		adapter = new MultiTypeAdapter(adapterItems);

        adapter.applyGlobalMultiTypePool();
		adapter.register(TextItem.class, new TextItemViewProvider());
		adapter.register(TextSelectItem.class,
				new TextSelectItemViewProvider());
		adapter.register(TextSelectDateItem.class,
				new TextSelectDateItemNewViewProvider(activity));
		adapter.register(TextSelectTimeItem.class,
				new TextSelectTimeItemViewProvider(activity));
		adapter.register(ButtonSelectItem.class,
				new ButtonSelectItemViewProvider());
		adapter.register(WeekSelectItem.class,
				new WeekSelectItemViewProvider());
		adapter.register(SelectMapItem.class, new SelectMapItemViewProvider());
		adapter.register(SelectFlagItem.class,
				new SelectFlagItemViewProvider());
		adapter.register(ButtonSelectAndTextItem.class,
				new ButtonSelectAndTextItemViewProvider());
		adapter.register(ContentTextItem.class,
				new ContentTextItemViewProvider());
		adapter.register(SpaceItem.class, new SpaceItemViewProvider());
		adapter.register(TablePersonItem.class,
				new TablePersonItemViewProvider());
		adapter.register(RadioButtonItem.class,
				new RadioButtonItemViewProvider());
		// The grid gets this fragment as listener, which routes add-image taps and deletions to
		// onAddImageClicked and onImageDeleted.
		adapter.register(GridImageItem.class, new GridImageItemViewProvider(this));
        adapter.register(GroupDividerItem.class, new GroupItemViewProvider(null));
        adapter.register(FormatImageItem.class, new FormatImageItemViewProvider(null));

		adapter.register(TextErjiSelectItem.class,
				new TextSelectItemViewNewErJiProvider(activity));

		adapter.register(ProductIntroductionItem.class, new ProductIntroductionViewProvider(null,activity));

		recyclerView.setAdapter(adapter);
		// Started only after the adapter is attached, because the success callback appends to
		// adapterItems and notifies the adapter.
		loadDetail();
		// The completion callback clears scanning, the flag the camera branch of onActivityResult
		// polls.
		mediaScanner = new MediaScannerConnection(activity,
				new MediaScannerConnectionClient() {

					@Override
					public void onMediaScannerConnected() {

					}

					@Override
					public void onScanCompleted(String path, Uri uri) {
						scanning = false;

					}
				});
		mediaScanner.connect();
	}

	/**
	 * Always the same crop_image.jpg path at the external storage root, reused by every crop.
	 */
	public Uri createCropOutputUri() {
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "crop_image.jpg"));
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_food_detail;
	}

	@Override
	public void onAddImageClicked(GridImageItem item) {
		// On API 23+ permissions are checked until a grant sets permissionGranted; older versions
		// open the sheet directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!permissionGranted) {
                requestPermissionsIfNeeded();
            } else {
                showPickDialog();
            }
        } else {
            showPickDialog();
        }
	}

	/**
	 * Clears the previous selection and resets the crop target before launching, so the
	 * single-image checks later see only this pick; 0 opens the album, 1 the camera, other values
	 * do nothing.
	 */
	public void pickImage(int choice) {
        selectedImages.clear();
        cropOutputUri = createCropOutputUri();
        switch (choice) {
            case 0:
                openAlbum();
                break;
            case 1:
                openCamera();
                break;
            default:
                break;
        }
	}

	/**
	 * Sends the one held image to the system crop activity, asking for a 700×700 JPEG written to
	 * cropOutputUri instead of returned bitmap data; the result arrives as REQUEST_CROP.
	 */
	public void cropSelectedImage() {
        if (selectedImages.size() != 1) {
            return;
        }
        ImageEntity entity = selectedImages.get(0);
        Uri uri;
        // From API 24 the file is shared through the app's FileProvider authority, with read/write
        // grants added below; older versions pass a plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContext.getInstance(),
                    "cn.dordator.shequadmin.fileProvider", new File(entity.getDisplayName()));
        } else {
            uri = Uri.fromFile(new File(entity.getDisplayName()));
        }
        Intent intent = new Intent("com.android.camera.action.CROP");

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

		// Devices matching these model or brand strings get aspect values 9998 and 9999; all
		// others get 1 and 1.
		if (android.os.Build.MODEL.contains("HUAWEI")
				|| android.os.Build.MODEL.contains("ATH-AL00")
				|| android.os.Build.BRAND.contains("HORNOR")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(intent, REQUEST_CROP);
	}

	@Override
	public void onSheetItemClick(int which) {
		dispatchSheetChoice(which);
	}

	/**
	 * Maps the sheet's click index to pickImage: 1 to the album, 2 to the camera; other indexes
	 * are ignored.
	 */
	public void dispatchSheetChoice(int which) {
		switch (which) {
		case 1:
			pickImage(0);
			break;
		case 2:
			pickImage(1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		// Android 6.0以上动态授权的回调
		if (requestCode == REQUEST_PERMISSIONS) {
			// Any denied result refuses, and so does an empty result array (an interrupted request).
			if (!CameraUtils.allGranted(grantResults)) {
				Toast.makeText(activity, getString(R.string.need_permission),
						Toast.LENGTH_LONG).show();
				permissionGranted = false;
				return;
			} else {
				permissionGranted = true;
				showPickDialog();
			}
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ALBUM) {
			if (data == null) {
				return;
			}
			ArrayList<ImageEntity> images = data
					.getParcelableArrayListExtra("result");
			for (ImageEntity image : images) {
				selectedImages.add(image);
			}
			cropSelectedImage();
        } else if (requestCode == REQUEST_CAMERA) {
            if (!photoFile.exists()) {
                return;
            }
            if (photoFile.toString().length() <= 0) {
                photoFile.delete();
                return;
            }

            // Waits for the scan of the new photo before its MediaStore id is looked up below; the
            // loop ends when onScanCompleted clears scanning or after more than 1500 ms.
            scanning = true;
            mediaScanner.scanFile(photoFile.getAbsolutePath(), null);
            long allStartTime = DateUtils.getCurrentTimeMillis();
            while (scanning) {
                try {

                    Thread.sleep(0L);
                } catch (InterruptedException e) {
					e.printStackTrace();
				}
                if (DateUtils.getAbsoluteTimeGap(allStartTime) > 1500) {

					// 扫描超时
					scanning = false;
					break;
				}

            }

            // displayName and data both start as the photo path; after cropping, displayName is
            // replaced by the cached crop path while data keeps the original for naming.
            ImageEntity image = new ImageEntity();
            image.setDisplayName(photoFile.getAbsolutePath());
            image.setData(photoFile.getAbsolutePath());
            image.setId(ImageUtils.getImageIdByPath(activity, photoFile.getAbsolutePath()));
            selectedImages.add(image);
            cropSelectedImage();
        } else if (requestCode == REQUEST_CROP) {
            if (data == null) {
				return;
			}
            if (selectedImages.size() != 1)
                return;
            ImageEntity selectImage = selectedImages.get(0);
			try {
                // The cropped bitmap is read from cropOutputUri and stored in the cache under the
                // original file's name, and that path becomes displayName for uploadSelectedImage.
                // A missing crop file shows 裁剪失败 and uploads nothing.
                Bitmap bit = BitmapUtils.decodeUri(activity, cropOutputUri);
				selectImage.setDisplayName(saveBitmapToCache(bit, selectImage.getData()));
				uploadSelectedImage();
			} catch (FileNotFoundException e) {
				showToast("裁剪失败");
				e.printStackTrace();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 将裁剪后的图片保存到临时图片文件夹
	 */
	public String saveBitmapToCache(Bitmap bitmap, String fullPath) {
		// Writes the bitmap to the cache upload folder under the source file's name and extension
		// and returns that path; /DCIM/IMG_1.jpg gives <cache>/upload/IMG_1.jpg written as jpg.
		// The folder is created on first use.
		String extension = fullPath.substring(fullPath.lastIndexOf(".") + 1,
				fullPath.length());
		String cropUploadDir = activity.getCacheDir().getPath() + "/upload";
		File dir = new File(cropUploadDir);
		if (!dir.exists()) {
			dir.mkdir();
		}
		String toFilePath = cropUploadDir + "/" + fullPath.substring(fullPath.lastIndexOf("/") + 1);
		FileUtils.bitmapToFile(bitmap, toFilePath, extension);
		return toFilePath;
	}

	@Subscriber(tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA", mode = ThreadMode.MAIN)
	public void refreshData(AndroidBUSBean bean) {
		// Rebuilds the shown rows from superItems: every parsed row is marked selected, but only
		// submittable ones are shown.
		adapterItems.clear();
		for (SuperItem superItem : superItems) {
			superItem.setSelected(true);
			if (superItem.submittable)
				adapterItems.add((Item) superItem);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onImageDeleted(String show_value) {
		// 找到对应的Item
		for (SuperItem item : superItems) {
			if (item instanceof GridImageItem) {
				String[] images = item.getValue().split(",");
				String[] images_value = item.getParamValue().split(",");
				if (images.length > 0) {
					List<String> targetList = Arrays.asList(images);
					ArrayList<String> list = new ArrayList<String>(targetList);
					int index = list.indexOf(show_value);
					list.remove(show_value);
					item.setValue(Utils.join(",",
							list.toArray(new String[list.size()])));
					List<String> targetList_value = Arrays.asList(images_value);
					ArrayList<String> list_value = new ArrayList<String>(
							targetList_value);
					list_value.remove(index);
					item.setParamValue(Utils.join(",", list_value.toArray(new String[list
							.size()])));

				}

			}
		}
		adapter.notifyDataSetChanged();

	}

}
