/*
 * Shows one product's detail as a list of form rows loaded from the server, lets the user switch
 * into edit mode, and submits the edited fields. initData reads mode, shop, item and edit flags
 * from the launching intent. onViewCreated then picks load and save URL templates by mode,
 * registers a view provider per row class and calls loadDetail, which parses the response into
 * superItems and mirrors them into adapterItems. Row callbacks for groups, images and the
 * description change superItems and rebuild the visible list. An image pick runs pickImage, album
 * or camera, cropSelectedImage, then an upload from onActivityResult; imageTarget and
 * pendingFormatItem decide which row receives the returned URLs.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.productNew.productIntroduction.CloudProductIntroductionFragment;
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
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.AddProductStyleConfig;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;
import cn.dordator.shequadmin.multiimagepicker.BitmapUtils;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.CameraUtils;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.ImageUtils;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.ActionSheetDialog;
import cn.dordator.shequadmin.widget.ActionSheetDialog.SheetItemColor;
import cn.dordator.shequadmin.widget.SimpleBackPage;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.FileUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class CloudAllDetailNewFragment extends BaseFragment
	implements
		GridImageItemViewProvider.OnGridImageViewClickedListener,
		ActionSheetDialog.OnSheetItemClickListener,
		FormatImageItemViewProvider.OnFormatImageViewClickedListener,
		GroupItemViewProvider.IGroupClicekedListener,
		ProductIntroductionViewProvider.ProIntroClicekedListener
{

	/**
	 * Page kind read from EXTRA_MODE. When the extra is absent it is DEFAULT_MODE, and
	 * onViewCreated then shows only the error layout and loads nothing.
	 */
	public int mode;

	/**
	 * Shop id from the launching intent, sent as shop_id with both the load request and the save
	 * request.
	 */
	public String shopId;

	/**
	 * Item id from EXTRA_ID, 0 when absent. It is passed as the last argument of the load and save
	 * request calls, next to the URL template with its single %s.
	 */
	public int itemId;

	/**
	 * True while the rows are editable. The right title button flips it from false to true; when
	 * it is already true, the button submits instead of flipping it back.
	 */
	public boolean editMode = false;

	/**
	 * When false, toggleEditMode stops with a toast and onViewCreated hides the right title
	 * button.
	 */
	public boolean canUpdate = true;

	@BindView(id = R.id.error_layout)
	public EmptyLayout errorLayout;

	@BindView(id = R.id.list)
	public RecyclerView recyclerView;

	@BindView(id = R.id.tv_tip)
	public TextView tvTip;

	public MultiTypeAdapter adapter;

	/**
	 * Rows the adapter currently shows. This is a subset of superItems, rebuilt by loadDetail and
	 * by refreshData.
	 */
	public Items adapterItems;

	/**
	 * Permission name checked before entering edit mode. It stays empty for every mode except
	 * TYPE_PRODUCT and MODE_LEGACY_EDIT.
	 */
	public String permissionKey = "";

	/**
	 * Both templates are set only for TYPE_PRODUCT, TYPE_TICKET and MODE_LEGACY_EDIT. For any
	 * other non-default mode they stay null.
	 */
	public String loadUrlTemplate;

	public String saveUrlTemplate;

	/**
	 * Besides naming page kinds, TYPE_TABLE and TYPE_DISH are reused as imageTarget values.
	 * TYPE_TABLE sends the cropped image to the grid upload and anything else to the spec image
	 * upload.
	 */
	public static final int TYPE_TABLE = 0;
	public static final int TYPE_DISH = 1;
	public static final int TYPE_COURSE = 2;
	public static final int TYPE_PRODUCT = 3;
	public static final int TYPE_MIAOSHA = 4;
	public static final int TYPE_GROUP = 5;
	public static final int TYPE_TICKET = 6;

	/**
	 * Fallback value for EXTRA_MODE; in this mode onViewCreated sets up no adapter, title listener
	 * or scanner.
	 */
	public static final int DEFAULT_MODE = 100;
	/**
	 * In this mode the right title button does not edit in place. toggleEditMode opens a separate
	 * edit page for the same item in TYPE_PRODUCT mode instead.
	 */
	public static final int MODE_LEGACY_EDIT = 999;

	/**
	 * Event tag posted with an AndroidBUSBean after a successful save, just before the page
	 * closes.
	 */
	public static final String EVENT_EDIT_OK_REFRESH = "EDITOKREFRESH";

	// 跳转页面的键值对
	public static final String EXTRA_SHOP_INTRODUCTION = "SHOPINTRODUCTION";
	/**
	 * initData reads these keys, and toggleEditMode writes them when it opens the edit page for
	 * MODE_LEGACY_EDIT.
	 */
	public static final String EXTRA_MODE = "MODE";
	public static final String EXTRA_SHOP_ID = "SHOPID";
	public static final String EXTRA_ID = "ID";
	public static final String EXTRA_EDIT_MODE = "EDITMODE";
	public static final String EXTRA_CAN_UPDATE = "ISCANUPDATE";

	/**
	 * Description returned by the introduction page (request code 1013, result code 1014).
	 * submitDetail refuses the value "[]", and leaves content_json out of the request when this is
	 * empty.
	 */
	public String contentJson = "";

	public GridImageItemViewProvider gridImageProvider;

	public ProductIntroductionItem productIntroItem;

	/**
	 * Request codes passed to startActivityForResult. ACTION_CAMERA_RESULT shares the value 1 with
	 * ACTION_CAMERA. All of them must stay different from each other and from 1013, the request
	 * code of the introduction page.
	 */
	public static final int ACTION_ALBUM = 0;
	public static final int ACTION_CAMERA = 1;
	public static final int ACTION_CROP = 2;

	/**
	 * File the camera app writes into. openCamera creates it and the camera branch of
	 * onActivityResult reads it.
	 */
	public File photoFile;
	public static final int ACTION_CAMERA_RESULT = 1;
	/**
	 * onViewCreated connects it. Its onScanCompleted clears scanning, which ends the wait in
	 * onActivityResult; onDestroy disconnects it.
	 */
	public MediaScannerConnection mediaScanner;
	/**
	 * The same crop_image.jpg at the external storage root, set again by each pickImage call. The
	 * crop app writes there and the ACTION_CROP branch decodes it.
	 */
	public Uri cropOutputUri;
	/**
	 * Chooses which upload receives the cropped image. The two onAddImageClicked overloads set it,
	 * and initData sets its default.
	 */
	public int imageTarget;
	/**
	 * Spec image row that started the current pick. applyFormatImageUrls writes only to this row
	 * and then clears it.
	 */
	public FormatImageItem pendingFormatItem;
	/**
	 * Images chosen in the current pick. pickImage clears it, and crop and upload go ahead only
	 * when it holds exactly one entry.
	 */
	public List<ImageEntity> selectedImages = new ArrayList<ImageEntity>();

	/**
	 * Every parsed row, including rows that are not shown. Group and image callbacks change this
	 * list, and adapterItems is then rebuilt from it.
	 */
	public ArrayList<SuperItem> superItems;

	/**
	 * Set before a media scan starts; onScanCompleted or the 1500 ms limit in onActivityResult
	 * clears it.
	 */
	public boolean scanning = false;

	/**
	 * Rows flagged in the load response, keyed by their position in the full parsed list. They are
	 * hidden while any sku row exists, and removeGroupItems can put them back.
	 */
	public HashMap<Integer, SuperItem> selectedSuperItems = new HashMap<Integer, SuperItem>();

	@Override
	public void onGroupClicked(String key, String type, GroupDividerItem item)
	{
		// The divider's type string picks the action, with case ignored. Any value other than add
		// or minus does nothing.
		if ("add".equalsIgnoreCase(type))
		{
			addGroupItems(key, type, item);
		}
		else if ("minus".equalsIgnoreCase(type))
		{
			removeGroupItems(key, type, item);
		}
	}

	/**
	 * Expands a group: the divider's extras JSON is parsed as if it were a load response, and the
	 * resulting rows are inserted in front of the divider.
	 */
	private void addGroupItems(String key, String type, GroupDividerItem item)
	{

		// When the divider is not found, the loop leaves index at superItems.size(), and the check
		// after it turns that into 0.
		int index = -1;
		try
		{
			for (index = 0; index < this.superItems.size(); index++)
			{
				if (this.superItems.get(index) == item)
				{
					break;
				}
			}
			// not found: insert at the start
			if (index >= this.superItems.size())
			{
				index = 0;
			}
			// The extras are wrapped in the shape parseItems reads from a load response: status
			// 200, code 0, an is_add flag and a data array with one element. If the divider has no
			// extras, nothing is added.
			JSONObject response = new JSONObject();
			JSONObject superItem = item.getExtras();
			if (superItem == null)
			{
				return;
			}
			response.put("httpStatusCode", 200);
			response.put("code", 0);
			response.put("is_add", true);
			JSONArray data = new JSONArray();
			data.put(0, superItem);
			response.put("data", data);
			ArrayList<SuperItem> groupItems = AddProductStyleConfig
				.parseItems(response, this.activity, false, false);
			// Inserting at the divider's own index puts the new rows before it. For example, a
			// divider at position 3 with two parsed rows ends up at position 5.
			this.superItems.addAll(index >= 0 ? index : 0, groupItems);
			// When the group is added at any position other than 0, flagged rows are taken out of
			// both lists. loadDetail applies the same removal when sku rows exist.
			if (index > 0)
			{
				for (Map.Entry<Integer, SuperItem> entry : this.selectedSuperItems
					.entrySet())
				{
					this.adapterItems.remove(entry.getValue());
					this.superItems.remove(entry.getValue());
				}
			}
			// refreshData rebuilds the visible rows from superItems and marks every row selected.
			this.refreshData(null);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (NetRequestException e)
		{
			e.printStackTrace();
		}
	}

	private void toggleEditMode()
	{
		// Legacy mode hands editing to a new page with the current shop id, this item id and
		// TYPE_PRODUCT mode, and leaves this page unchanged.
		if (this.mode == CloudAllDetailNewFragment.MODE_LEGACY_EDIT)
		{
			HashMap<String, Object> extraParams = new HashMap<String, Object>();
			extraParams.put(CloudAllDetailNewFragment.EXTRA_SHOP_ID, ""
				+ UserManager.getShopId());
			extraParams.put(CloudAllDetailNewFragment.EXTRA_ID, this.itemId);
			extraParams.put(CloudAllDetailNewFragment.EXTRA_EDIT_MODE, false);
			extraParams.put(CloudAllDetailNewFragment.EXTRA_CAN_UPDATE, true);
			extraParams.put(CloudAllDetailNewFragment.EXTRA_MODE,
				CloudAllDetailNewFragment.TYPE_PRODUCT);

			LsSimpleBackActivity.startPage(this.activity, extraParams,
				SimpleBackPage.CLOUD_SHEQU_PRODUCT_EDIT);
			return;
		}
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		if (!canUpdate)
		{
			ToastUtils.showToast(activity, "已结束的活动不可编辑");
			return;
		}

		if (editMode)
		{

			extraParams = new HashMap<String, Object>();
		}
		// collectParams shares this map across all rows while it gathers the request fields.
		HashMap<String, Integer> resultMap = new HashMap<String, Integer>();
		// In edit mode each row adds its fields to extraParams, and the first row whose
		// collectParams throws shows its error and cancels the whole save. Outside edit mode each
		// row is marked selected, because editMode is false on that path.
		for (Object row : this.adapterItems)
		{
			if (this.editMode)
			{
				try
				{

					AddProductStyleConfig.collectParams(extraParams,
						(SuperItem) row, resultMap);
				}
				catch (NetRequestException e)
				{
					e.getError().showToast(this.activity);
					return;
				}
			}
			else
			{
				((SuperItem) row).setSelected(!editMode);
			}
		}
		if (this.editMode)
		{
			this.submitDetail(extraParams);
		}
		else
		{

			// The labels are chosen from editMode before it is flipped below, so entering edit
			// mode shows the edit title and the done label.
			this.getTitleBuilder()
				.setRightText(this.editMode ? "编辑" : "完成");
			this.getTitleBuilder()
				.setTitle(this.editMode ? "商品详情" : "商品编辑");
			this.adapter.notifyDataSetChanged();
			this.editMode = !this.editMode;
		}

	}

	/**
	 * Re-encodes an image into cacheDir/upload under its base name with a .jpg suffix. For
	 * example, "/x/y/a.png" becomes ".../upload/a.jpg", but the encoder is given "png". If the
	 * source already is that file, it is returned as is and not re-encoded.
	 */
	private String copyImageToUploadCache(String imagePath)
	{
		// The path must contain a '.' after its last '/'. Otherwise substring gets an end index
		// before its start index and throws.
		String displayName = imagePath.substring(
			imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("."))
			+ ".jpg";
		String cachePath = this.activity.getCacheDir().getPath() + "/" + "upload";
		String fileExtension = imagePath.substring(
			imagePath.lastIndexOf(".") + 1, imagePath.length());
		File uploadCacheDir = new File(cachePath);
		if (!uploadCacheDir.exists())
		{
			uploadCacheDir.mkdir();
		}

		String newFilePath = cachePath + "/" + displayName;
		// This case occurs after cropping a .jpg image: saveBitmapToCache has already written
		// cacheDir/upload/a.jpg, and that exact path is passed in here.
		if (new File(newFilePath).exists() && newFilePath.equals(imagePath))
		{
			return newFilePath;
		}
		try
		{
			// On IOException the stack trace is printed and the path is still returned, whether or
			// not the file was written.
			FileUtils.bitmapToFile(
				BitmapUtils.decodeRgb565File(imagePath),
				newFilePath, fileExtension);

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return newFilePath;
	}

	private void openCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.TITLE, "New Picture");
		values.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

		try
		{
			// If the image file cannot be created, the user sees the tip for a device without
			// camera support, and no intent is started.
			photoFile = CameraUtils.createImageFile(this.getActivity());
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
			this.showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
			return;
		}
		// The photo is read back from photoFile, not from the result Intent; onActivityResult
		// checks that the file exists.
		CameraUtils.putOutputFile(intent, photoFile);

		try
		{
			Intent chooserIntent = Intent.createChooser(intent, null);
			// The capture intent is wrapped in a chooser. If the launch fails, the same tip is
			// shown.
			this.startActivityForResult(chooserIntent, ACTION_CAMERA_RESULT);
		}
		catch (Exception e)
		{
			this.showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
		}

	}

	private void openAlbum()
	{
		// 第一个参数为我们的上下文对象，第二个参数为跳转的Activity
		Intent intent = new Intent(activity, ImageMainActivity.class);

		// pickImage has just cleared selectedImages, so this asks the album screen for exactly one
		// image.
		intent.putExtra("select_image_count", 1 - selectedImages.size());

		this.startActivityForResult(intent, ACTION_ALBUM);
	}

	/**
	 * Starts one image pick. It clears the selection and sets a fresh crop output Uri before the
	 * album or camera opens, because the crop step reads both later. Any type other than
	 * ACTION_ALBUM or ACTION_CAMERA only resets them.
	 */
	public void pickImage(int type)
	{
		selectedImages.clear();
		cropOutputUri = createCropOutputUri();
		switch (type)
		{
			case ACTION_ALBUM:
				openAlbum();
				break;
			case ACTION_CAMERA:
				openCamera();
				break;
		}
	}

	@Override
	public void initData()
	{
		super.initData();
		// Missing extras fall back to DEFAULT_MODE, item id 0, view mode and updatable.
		this.mode = getActivityIntent().getIntExtra(CloudAllDetailNewFragment.EXTRA_MODE,
			CloudAllDetailNewFragment.DEFAULT_MODE);
		this.shopId = getActivityIntent().getStringExtra(CloudAllDetailNewFragment.EXTRA_SHOP_ID);
		this.itemId = getActivityIntent().getIntExtra(CloudAllDetailNewFragment.EXTRA_ID, 0);
		this.editMode = getActivityIntent()
			.getBooleanExtra(CloudAllDetailNewFragment.EXTRA_EDIT_MODE, false);
		this.canUpdate = getActivityIntent()
			.getBooleanExtra(CloudAllDetailNewFragment.EXTRA_CAN_UPDATE, true);
		// Images go to grid uploads by default, until a spec image row asks for an image.
		imageTarget = TYPE_TABLE;
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.fragment_food_detail;
	}

	@Override
	public void onDestroy()
	{
		if (mediaScanner != null)
		{
			mediaScanner.disconnect();
		}
		mediaScanner = null;
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view)
	{
		// Tapping the error layout runs loadDetail again, so a failed load can be retried.
		errorLayout.setOnLayoutClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				loadDetail();
			}
		});

		super.onViewCreated(view);
		if (mode == DEFAULT_MODE)
		{
			this.errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
		}
		else
		{

			String title = "商品详情";
			// Example: TYPE_TICKET loads from product_v3_2/ticket/%s, shows a fixed tip in tvTip,
			// sets its own title and leaves permissionKey empty.
			switch (this.mode)
			{
				case TYPE_PRODUCT:
					this.loadUrlTemplate = "product_v3_2/%s";
					this.saveUrlTemplate = "product_v3_2/%s";
					permissionKey = "product_edit";
					break;
				case TYPE_TICKET:
					this.loadUrlTemplate = "product_v3_2/ticket/%s";
					this.saveUrlTemplate = "product_v3_2/ticket/%s";
					tvTip.setVisibility(View.VISIBLE);
					tvTip.setText("门票暂不支持app端编辑，请至电脑端商户后台进行编辑");
					title = "门票详情";
					break;
				case MODE_LEGACY_EDIT:
					this.loadUrlTemplate = "shequ/product/%s";
					this.saveUrlTemplate = "shequ/product/%s";
					permissionKey = "product_edit";
					break;
				// Other modes get an empty title and null URL templates, but loadDetail still runs
				// below.
				default:
					title = "";
					break;
			}

			this.getTitleBuilder().setTitle(title);
			this.getTitleBuilder().setRightText(this.editMode ? "完成" : "编辑");
			this.getTitleBuilder().setRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0)
				{
					// Entering edit mode goes through the permission check first, and
					// toggleEditMode runs from the check's callback. Leaving edit mode, which
					// submits, calls it directly.
					if (!editMode)
					{
						CloudAllDetailNewFragment.this.checkPowerCheck(permissionKey,
							new IPowerCheck() {

								@Override
								public void onResult(boolean hasPower)
								{
									toggleEditMode();
								}
							});
					}
					else
					{
						toggleEditMode();
					}
				}

			});
			// When canUpdate is false the right button is removed from view entirely.
			this.getTitleBuilder().getRightView()
				.setVisibility(this.canUpdate ? View.VISIBLE : View.GONE);
			// 注册view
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
			adapter.register(SelectMapItem.class,
				new SelectMapItemViewProvider());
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
			// The providers for grid images, group dividers, spec images and the product
			// introduction get this fragment as their listener. This routes their clicks to the
			// callbacks in this class.
			adapter.register(GridImageItem.class,
				new GridImageItemViewProvider(this));
			adapter.register(GroupDividerItem.class,
				new GroupItemViewProvider(this));
			adapter.register(FormatImageItem.class,
				new FormatImageItemViewProvider(this));
			adapter.register(TextErjiSelectItem.class,
				new TextSelectItemViewNewErJiProvider(activity));
			adapter.register(ProductIntroductionItem.class,
				new ProductIntroductionViewProvider(this, activity));
			recyclerView.setAdapter(adapter);
			this.loadDetail();
			// The camera branch of onActivityResult uses this connection to scan a new photo
			// before cropping it.
			this.mediaScanner = new MediaScannerConnection(activity,
				new MediaScannerConnection.MediaScannerConnectionClient() {

					@Override
					public void onScanCompleted(String path, Uri uri)
					{
						scanning = false;
					}

					@Override
					public void onMediaScannerConnected()
					{
					}
				});
			this.mediaScanner.connect();
		}
	}

	/**
	 * This subscriber receives events only after registerBroadcast registers the fragment with
	 * EventBus. It reads the event type and nothing else.
	 */
	@Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment")
	public void acceptMapData(AndroidBUSBean info)
	{
		info.getType();
	}

	private void loadDetail()
	{
		// The loading state stays until the response arrives. An error switches to the error
		// layout, which retries on tap.
		this.errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shop_id", shopId);
		requestGet(loadUrlTemplate, params, true, new JsonHttpCallBack() {

			@Override
			public void onJsonError(cn.dordator.shequadmin.bean.error.Error error)
			{
				errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
			}

			@Override
			public void onJsonSuccess(JSONObject response)
				throws NetRequestException, JSONException
			{
				errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);

				superItems = AddProductStyleConfig.parseItems(response,
					activity, false, true);
				int skuCount = 0;
				adapterItems.clear();

				// index counts every parsed row, so keys in selectedSuperItems are positions in
				// the full list. For example, flagged rows at positions 2 and 5 are stored under 2
				// and 5.
				int index = 0;
				for (SuperItem item : superItems)
				{
					if (item.flagged)
					{
						selectedSuperItems.put(index, item);
					}
					index++;
					// The kind check ignores case. A single sku row is enough to hide every
					// flagged row once the loop ends.
					if (item.kind.equalsIgnoreCase("sku"))
					{
						++skuCount;
					}

					adapterItems.add((Item) item);
				}
				// The removal waits until the loop has finished, because the loop is iterating
				// over superItems.
				if (skuCount > 0)
				{
					for (Map.Entry<Integer, SuperItem> entry : selectedSuperItems
						.entrySet())
					{
						adapterItems.remove(entry.getValue());
						superItems.remove(entry.getValue());
					}
				}

				adapter.notifyDataSetChanged();
			}

		}, "" + itemId);
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA")
	public void refreshData(AndroidBUSBean info)
	{
		// Rebuilds the visible rows from superItems in order and skips rows whose submittable flag
		// is false. Every row is marked selected, including the skipped ones. EventBus events
		// under the CLOUD_REFRESH_DATA tag also land here.
		adapterItems.clear();
		for (SuperItem item : superItems)
		{
			item.setSelected(true);
			if (item.submittable)
			{
				adapterItems.add((Item) item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void removeGroupItems(String key, String type, GroupDividerItem item)
	{
		// The divider's column span is also the number of rows in its group, counted from the
		// divider itself. For example, a divider at 4 with span 3 removes rows 4, 5 and 6; a span
		// that runs past the end stops at the last row.
		int groupSize = item.getColumnSpan();

		int index = 0;
		for (index = 0; index < this.superItems.size(); index++)
		{
			if (this.superItems.get(index) == item)
			{
				break;
			}
		}
		// not found: start from the first item
		if (index >= this.superItems.size())
		{
			index = 0;
		}

		List<SuperItem> rangeItems = new ArrayList<SuperItem>();
		for (int i = index; i < index + groupSize; i++)
		{
			if (i < this.superItems.size())
			{

				rangeItems.add(this.superItems.get(i));
			}
		}

		this.superItems.removeAll(rangeItems);

		// The sku rows that remain decide whether the flagged rows may come back.
		int skuCount = 0;
		for (SuperItem row : this.superItems)
		{
			if (row.kind.equalsIgnoreCase("sku"))
			{
				++skuCount;
			}
		}

		// Flagged rows are restored only when the removed group started at position 4 and no sku
		// rows remain. They are inserted from position 4 onward, in the map's iteration order.
		if (index == 4 && skuCount == 0)
		{
			int offset = 0;
			for (Map.Entry<Integer, SuperItem> entry : this.selectedSuperItems
				.entrySet())
			{
				this.superItems.add(index + offset,
					this.selectedSuperItems.get(entry.getKey()));
				offset++;
			}
		}
		this.refreshData(null);
	}

	/**
	 * 提交商品详情
	 */
	private void submitDetail(Map<String, Object> postParam)
	{
		// The value "[]" stops the save with a toast and sends no request. An empty contentJson
		// still submits, just without content_json.
		if (this.contentJson.equalsIgnoreCase("[]"))
		{
			this.showToast("商品描述不能为空");
		}
		else
		{
			this.showUploadDialog();
			// The save goes out as a POST that carries _method=put.
			postParam.put("_method", "put");
			postParam.put("shop_id", shopId);
			if (!StringUtils.isEmpty(this.contentJson))
			{
				postParam.put("content_json", this.contentJson);
			}

			this.requestPost(saveUrlTemplate, postParam, true,
				new JsonHttpCallBack() {

					@Override
					public void onJsonError(cn.dordator.shequadmin.bean.error.Error error)
					{
						dismissDialog();
					}
					@Override
					public void onJsonSuccess(JSONObject response)
						throws JSONException
					{
						// The save counts as successful only if SuccessBean.parse does not throw.
						// Then the titles are reset, the refresh event is posted and goBack closes
						// the page.
						dismissDialog();
						SuccessBean result = new SuccessBean();
						try
						{
							result.parse(response);
							CloudAllDetailNewFragment.this.getTitleBuilder()
								.setRightText(
									CloudAllDetailNewFragment.this.editMode ? "编辑" : "完成");
							CloudAllDetailNewFragment.this.getTitleBuilder()
								.setTitle("商品详情");
							ToastUtils.showToast(activity, "编辑成功");
							EventBus.getDefault().post(
								new AndroidBUSBean(0),
								CloudAllDetailNewFragment.EVENT_EDIT_OK_REFRESH);
							CloudAllDetailNewFragment.this.goBack();

						}
						catch (NetRequestException e)
						{
							// The toast shows the server's error message when there is one, and
							// otherwise a fixed fallback. The error's own toast is shown as well.
							String errMsg = "提交失败，请检查数据是否正确";
							ToastUtils.showToast(activity,
								(null != e.getError() && !StringUtils
									.isEmpty(e.getError().getMessage()))
									? e.getError().getMessage()
									: errMsg);
							e.getError().showToast(
								CloudAllDetailNewFragment.this.activity);
							e.printStackTrace();
						}

					}
				}, itemId + " ");
		}

	}

	private void uploadSelectedImage()
	{
		if (selectedImages.size() != 1)
		{
			return;
		}
		// After a crop, the display name holds the cached crop path. copyImageToUploadCache
		// re-encodes that file to a .jpg name unless it already has one.
		String fileName = this.copyImageToUploadCache(selectedImages.get(0)
			.getDisplayName());
		File input = new File(fileName);

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("upload_file0", input);

		// On success the response's images_value goes into the grid row's param value and
		// images_show_value into its value.
		params.put("return_type", "app_image_upload");

		this.requestPost("ajax_api_file_upload", params, true,
			new HttpCallBack() {

				@Override
				public void onFailure(int arg0, String arg1)
				{
					super.onFailure(arg0, arg1);
					ToastUtils.showToast(activity, "上传失败");
				};

				@Override
				public void onFinish()
				{
					super.onFinish();
					// onFinish runs after both success and failure, so the upload dialog is always
					// dismissed here.
					CloudAllDetailNewFragment.this.dismissDialog();
				};

				@Override
				public void onSuccess(String arg0)
				{
					super.onSuccess(arg0);
					CommonHttpPostResponse response;
					try
					{
						response = Parser.parseResponse(arg0);

						if (response.getCode() == 0)
						{
							JSONObject data = (JSONObject) response.getData();
							if (null != data)
							{
								String imagesShowValue = data
									.getString("images_show_value");
								String imagesValue = data
									.getString("images_value");

								applyUploadedImageUrls(imagesShowValue,
									imagesValue);
							}
						}
						else
						{
							ToastUtils.showToast(activity, "上传失败");
						}

					}
					catch (JSONException e)
					{
						e.printStackTrace();
						ToastUtils.showToast(activity, "上传失败");
					}

				}

			});
		// The dialog is shown after the request has been handed off, not before.
		showUploadDialog();
	}

	/**
	 * Same flow as uploadSelectedImage, but with another endpoint and return_type. The result is
	 * written only to the pending spec row, through applyFormatImageUrls.
	 */
	private void uploadSkuImage()
	{
		if (selectedImages.size() != 1)
		{
			return;
		}
		String fileName = this.copyImageToUploadCache(selectedImages.get(0)
			.getDisplayName());
		File input = new File(fileName);

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("upload_file0", input);

		params.put("return_type", "sku_image_path");

		this.requestPost("ajax_file_upload", params, true, new HttpCallBack() {

			@Override
			public void onFailure(int arg0, String arg1)
			{
				super.onFailure(arg0, arg1);
				ToastUtils.showToast(activity, "上传失败");
			};

			@Override
			public void onFinish()
			{
				super.onFinish();
				CloudAllDetailNewFragment.this.dismissDialog();
			};

			@Override
			public void onSuccess(String arg0)
			{
				super.onSuccess(arg0);
				CommonHttpPostResponse response;
				try
				{
					response = Parser.parseResponse(arg0);

					if (response.getCode() == 0)
					{
						JSONObject data = (JSONObject) response.getData();
						if (null != data)
						{
							String imagesShowValue = data
								.getString("images_show_value");
							String imagesValue = data.getString("images_value");

							applyFormatImageUrls(imagesShowValue, imagesValue);
						}
					}
					else
					{
						ToastUtils.showToast(activity, "上传失败");
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					ToastUtils.showToast(activity, "上传失败");
				}

			}

		});
		showUploadDialog();
	}

	private void applyUploadedImageUrls(String imagesShowValue,
		String imagesValue)
	{
		// Every GridImageItem receives the new URLs. A row with a non-empty param value gets them
		// appended after a comma, and its shown value grows the same way. For example, "p1" plus
		// "p2" gives "p1,p2", so the two lists stay aligned by position.
		for (SuperItem item : this.superItems)
		{
			// 遍历storeitem list
			if (item instanceof cn.dordator.shequadmin.features.cloud.styleitem.GridImageItem)
			{
				String tempInput = item.getParamValue();
				String tempShow = item.getValue();
				if (!StringUtils.isEmpty(tempInput))
				{
					tempInput = String.format("%s,%s", tempInput, imagesValue);
					tempShow = String.format("%s,%s", tempShow, imagesShowValue);

					item.setParamValue(tempInput);
					item.setValue(tempShow);
				}
				else
				{
					item.setParamValue(imagesValue);
					item.setValue(imagesShowValue);
				}

			}
		}
		this.refreshData(null);
	}

	private void applyFormatImageUrls(String imagesShowValue, String imagesValue)
	{

		// Only pendingFormatItem changes; if it is null or no longer in superItems, nothing
		// changes. The adapter is refreshed directly instead of through refreshData, so the
		// submittable filter does not run again.
		for (SuperItem item : this.superItems)
		{
			if (item != pendingFormatItem)
			{
				continue;
			}
			String tempInput = item.getParamValue();
			String tempShow = item.getValue();
			if (!StringUtils.isEmpty(tempInput))
			{
				tempInput = String.format("%s,%s", tempInput, imagesValue);
				tempShow = String.format("%s,%s", tempShow, imagesShowValue);

				item.setParamValue(tempInput);
				item.setValue(tempShow);
			}
			else
			{
				item.setParamValue(imagesValue);
				item.setValue(imagesShowValue);
			}
			pendingFormatItem = null;
			break;
		}
		this.adapter.notifyDataSetChanged();
	}

	@Override
	public void registerBroadcast()
	{
		super.registerBroadcast();
		EventBus.getDefault().register(this);

	}

	public Uri createCropOutputUri()
	{
		// Every call returns the same file, so each crop overwrites the previous output.
		return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
			"crop_image.jpg"));
	}

	public void cropSelectedImage()
	{
		if (selectedImages.size() != 1)
		{
			return;
		}
		ImageEntity image = selectedImages.get(0);

		Uri data;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			data = FileProvider.getUriForFile(AppContext.getInstance(),
				"cn.dordator.shequadmin.fileProvider",
				new File(image.getDisplayName()));
		}
		else
		{
			data = Uri.fromFile(new File(image.getDisplayName()));
		}
		String cropCache = Environment.getExternalStorageDirectory()
			+ "/upload";
		File uploadCacheDir = new File(cropCache);
		if (!uploadCacheDir.exists())
		{
			uploadCacheDir.mkdir();
		}

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("crop", "true");
		// The listed model and brand strings get a different aspect pair, and every other device
		// crops to a square. The output is scaled to 700 by 700.
		if (Build.MODEL.contains("HUAWEI") || Build.MODEL.contains("ATH-AL00")
			|| Build.BRAND.contains("HORNOR"))
		{
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);
		}
		else
		{
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
		}
		intent.putExtra("outputX", 700);
		intent.putExtra("outputY", 700);
		intent.putExtra("scale", true);
		// With return-data false, the crop app writes to cropOutputUri, and the result branch
		// decodes that file instead of reading a bitmap from the Intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
				| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}
		this.startActivityForResult(intent, ACTION_CROP);
	}

	@Override
	public void onSheetItemClick(int which)
	{
		dispatchSheetChoice(which);
	}

	@Override
	public void onAddImageClicked(GridImageItem item)
	{
		// Images picked from here go to the grid upload; the spec image overload sets TYPE_DISH
		// instead and remembers its row.
		imageTarget = TYPE_TABLE;
		new ActionSheetDialog(activity).builder().setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("选择相册图片", SheetItemColor.Blue,
				CloudAllDetailNewFragment.this)
			.addSheetItem("拍照", SheetItemColor.Blue,
				CloudAllDetailNewFragment.this)
			.show();

	}

	@Override
	public void onAddImageClicked(FormatImageItem item)
	{
		imageTarget = TYPE_DISH;
		pendingFormatItem = item;
		// A spec row holds one image, so a non-empty param value stops the pick with a toast.
		// pendingFormatItem is set even in that case.
		if (!StringUtils.isEmpty(item.getParamValue()))
		{
			showToast("只能添加一张规格图片");
		}
		else
		{
			new ActionSheetDialog(activity).builder().setCancelable(true)
				.setCanceledOnTouchOutside(true)
				.addSheetItem("选择相册图片", SheetItemColor.Blue,
					CloudAllDetailNewFragment.this)
				.addSheetItem("拍照", SheetItemColor.Blue,
					CloudAllDetailNewFragment.this)
				.show();
		}
	}

	public void dispatchSheetChoice(int which)
	{
		// Cases 1 and 2 match the order in which the sheet items are added: album first, camera
		// second. Any other value does nothing.
		switch (which)
		{
			case 1:
				this.pickImage(ACTION_ALBUM);
				break;
			case 2:
				this.pickImage(ACTION_CAMERA);
				break;

		}
	}

	@Override
	public void onImageDeleted(String imageUrl)
	{
		for (SuperItem item : superItems)
		{
			// 遍历storeitem list
			if (item instanceof GridImageItem)
			{

				// The value and the param value are parallel comma lists. The position of imageUrl
				// among the shown values picks the param entry to drop. For example, value "s1,s2"
				// with param "p1,p2", after deleting "s2", leaves "s1" and "p1". This runs over
				// every grid row.
				String[] imageUrlArr = item.getValue().split(",");
				String[] imageSourceUrlArr = item.getParamValue().split(",");
				if (imageUrlArr.length > 0)
				{
					List<String> list = Arrays.asList(imageUrlArr);
					List<String> arrlist = new ArrayList<String>(list);
					int index = arrlist.indexOf(imageUrl);
					arrlist.remove(imageUrl);

					String imageUrls = Utils.join(",",
						arrlist.toArray(new String[arrlist.size()]));
					item.setValue(imageUrls);
					List<String> listParam = Arrays.asList(imageSourceUrlArr);
					List<String> arrlistParam = new ArrayList<String>(listParam);
					arrlistParam.remove(index);
					String param = Utils.join(",", arrlistParam
						.toArray(new String[arrlist.size()]));
					item.setParamValue(param);
				}
			}
		}
		refreshData(null);
	}

	@Override
	public void onImageDeleted(String imageUrl, FormatImageItem imageitem)
	{
		// Same removal as the single-argument overload, but only for the given spec row. The
		// adapter is refreshed directly, without refreshData.
		for (SuperItem item : superItems)
		{
			if (item != imageitem)
			{
				continue;
			}
			String[] imageUrlArr = item.getValue().split(",");
			String[] imageSourceUrlArr = item.getParamValue().split(",");
			if (imageUrlArr.length > 0)
			{
				List<String> list = Arrays.asList(imageUrlArr);
				List<String> arrlist = new ArrayList<String>(list);
				int index = arrlist.indexOf(imageUrl);
				arrlist.remove(imageUrl);

				String imageUrls = Utils.join(",",
					arrlist.toArray(new String[arrlist.size()]));
				item.setValue(imageUrls);
				List<String> listParam = Arrays.asList(imageSourceUrlArr);
				List<String> arrlistParam = new ArrayList<String>(listParam);
				arrlistParam.remove(index);
				String param = Utils.join(",",
					arrlistParam.toArray(new String[arrlist.size()]));
				item.setParamValue(param);
			}
			break;

		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes: 0 is the album, 1 is the camera (ACTION_CAMERA and ACTION_CAMERA_RESULT
		// share it), 2 is the crop and 1013 is the introduction page.
		if (requestCode == ACTION_ALBUM)
		{
			// A cancelled album pick returns no Intent. Picked images are appended and then
			// cropped, and cropping needs exactly one image in the list.
			if (data == null)
			{
				return;
			}
			ArrayList<ImageEntity> parcelableArrayListExtra = data
				.getParcelableArrayListExtra("result");
			for (ImageEntity img : parcelableArrayListExtra)
			{
				selectedImages.add(img);
			}
			this.cropSelectedImage();
		}
		else if (requestCode == ACTION_CAMERA_RESULT)
		{
			if (resultCode != Activity.RESULT_OK)
			{
				return;
			}
			if (!photoFile.exists())
			{
				return;
			}
			if (photoFile.toString().length() > 0)
			{
				// The scan starts, and this thread then polls scanning until onScanCompleted
				// clears it or 1500 ms have passed since startTime.
				this.scanning = true;
				this.mediaScanner.scanFile(photoFile.getAbsolutePath(), null);
				long startTime = DateUtils.getCurrentTimeMillis();
				// wait for the media scan, at most 1.5 seconds
				while (scanning)
				{
					try
					{
						Thread.sleep(0);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					if (DateUtils.getAbsoluteTimeGap(startTime) > 1500)
					{
						this.scanning = false;
					}
				}

				// The display name and the data both point to the captured file. The crop reads
				// the display name, and the crop branch names its cache file after the data.
				ImageEntity imageEntity = new ImageEntity();
				imageEntity.setDisplayName(photoFile.getAbsolutePath());
				imageEntity.setData(photoFile.getAbsolutePath());
				imageEntity.setId(ImageUtils.getImageIdByPath(activity,
					photoFile.getAbsolutePath()));
				selectedImages.add(imageEntity);
				this.cropSelectedImage();
			}
			else
			{
				photoFile.delete();
				return;
			}

		}
		else if (requestCode == ACTION_CROP)
		{
			if (data == null)
			{
				return;
			}
			if (selectedImages.size() != 1)
			{
				return;
			}

			ImageEntity image = selectedImages.get(0);

			try
			{
				Bitmap bitmap = BitmapUtils.decodeUri(this.activity, cropOutputUri);
				// The cached crop takes the original file's name from the image data. For example,
				// "/x/DCIM/a.jpg" becomes cacheDir/upload/a.jpg, and the display name is pointed
				// there so the upload reads the cropped file.
				String fileName = this.saveBitmapToCache(bitmap, image.getData()
					.substring(image.getData().lastIndexOf("/") + 1));
				image.setDisplayName(fileName);
				if (imageTarget == TYPE_TABLE)
				{
					this.uploadSelectedImage();
				}
				else
				{
					this.uploadSkuImage();
				}
			}
			catch (FileNotFoundException e)
			{
				// decodeUri throws FileNotFoundException when the crop output file cannot be
				// opened; the user sees a crop failure toast and nothing is uploaded.
				showToast("裁剪失败");
				e.printStackTrace();
			}

		}

		// The introduction page answers with result code 1014 and the edited description under
		// EXTRA_SHOP_INTRODUCTION. A null Intent keeps the previous contentJson.
		if (requestCode == 1013 && resultCode == 1014)
		{
			if (data != null)
			{
				this.contentJson = data
					.getStringExtra(EXTRA_SHOP_INTRODUCTION);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public String saveBitmapToCache(Bitmap bitmap, String name)
	{
		// The text after the last '.' becomes the image format, so "a.png" is written as png. A
		// name without a '.' uses the whole name as the format, because lastIndexOf returns -1.
		String suffix = name
			.substring(name.lastIndexOf(".") + 1, name.length());
		String cachePath = this.activity.getCacheDir().getPath() + "/" + "upload";
		File uploadCacheDir = new File(cachePath);
		if (!uploadCacheDir.exists())
		{
			uploadCacheDir.mkdir();
		}
		FileUtils.bitmapToFile(bitmap, cachePath + "/" + name,
			suffix);
		return cachePath + "/" + name;
	}

	@Override
	public void onDescriptionSelected(String content)
	{
		Map<String, Object> params = new HashMap<String, Object>();
		// A description already edited on this page wins over the row's content, so reopening the
		// page shows the last edit. The result comes back through onActivityResult under request
		// code 1013.
		String productMsg = StringUtils.isEmpty(this.contentJson)
			? content
			: this.contentJson;
		params.put(CloudProductIntroductionFragment.productMsgKey, productMsg);
		params.put(CloudProductIntroductionFragment.typeKey, 2);
		LsSimpleBackActivity.startPageForFragment(this, params,
			SimpleBackPage.CLOUDPRODUCTINTRODUCTION,
			1013);
	}
}
