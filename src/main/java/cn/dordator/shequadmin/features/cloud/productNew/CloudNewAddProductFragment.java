/*
 * Builds a product-creation form from a server-described list of items, shows it in a multi-type
 * RecyclerView, and posts the collected values back to the server. fetchProductDetail fills
 * superItems, the full item list, and the adapter's list displayItems; refreshData later rebuilds
 * displayItems from superItems, and group dividers add or remove blocks of items in between.
 * flaggedItems keeps items flagged at load time so they can be withdrawn while sku items exist and
 * put back when none remain. Image picking runs as a chain: a permission check, an action sheet,
 * the album or camera, then a crop, a cache copy and an upload. imageSelectTarget decides whether
 * the uploaded image goes to every GridImageItem or only to pendingFormatItem. The introduction
 * text comes back from a separate page and must be present before submitting.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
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

public class CloudNewAddProductFragment extends BaseFragment implements GridImageItemViewProvider.OnGridImageViewClickedListener, ActionSheetDialog.OnSheetItemClickListener, FormatImageItemViewProvider.OnFormatImageViewClickedListener, GroupItemViewProvider.IGroupClicekedListener, ProductIntroductionViewProvider.ProIntroClicekedListener {

    /**
     * Key read from the result intent of the introduction page in onActivityResult, when the
     * request code is 1011 and the result code is 1012.
     */
    public static final String SHOP_INTRODUCTION_EXTRA = "SHOPINTRODUCTION";
    /**
     * EventBus tag used for the event posted after a successful create.
     */
    public static final String EDIT_OK_REFRESH_TAG = "EDITOKREFRESH";
    /**
     * These codes serve as both startActivityForResult request codes and imageSelectTarget values.
     * As a target, PICK_TYPE_ALBUM means the grid image upload and PICK_TYPE_CAMERA means the
     * format image upload.
     */
    public static final int PICK_TYPE_ALBUM = 0;
    public static final int PICK_TYPE_CAMERA = 1;
    public static final int PICK_TYPE_CROP = 2;
    /**
     * Compared with selectedImages.size(): cropping, crop handling and both upload paths work only
     * when exactly one image is selected.
     */
    public static final int PICK_TYPE_ONE = 1;
    /**
     * Request code sent by requestCameraPermissions and matched in onRequestPermissionsResult.
     * Results for any other code are ignored there.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;
    /**
     * Each permission is checked on its own, and only the ones not yet granted are requested.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * createApiPath is used by the GET that loads the form description. productApiPath is used by
     * the POST that submits the product.
     */
    public String createApiPath;
    public String productApiPath;
    public int editMode;
    public String pageType = "";
    public String shopId;
    /**
     * Full parsed item list and the source of truth for the form. refreshData rebuilds
     * displayItems from it, so group add and remove edit this list, not the adapter's.
     */
    public ArrayList<SuperItem> superItems;
    /**
     * Set to true in initData. submitProduct refuses to send anything while it is false.
     */
    public boolean isActive = true;
    /**
     * Passed as a string in the last argument of requestGet in fetchProductDetail. This class
     * never assigns it, so within this class it stays at its default of 0.
     */
    public int productId;
    /**
     * Backing list shared with the adapter. Any add, remove or clear must be followed by
     * notifyDataSetChanged before the RecyclerView shows it.
     */
    public Items displayItems;
    public MultiTypeAdapter adapter;
    /**
     * Connected in onViewCreated and disconnected and nulled in onDestroy. It is used only to
     * learn when a new camera photo has been indexed.
     */
    public MediaScannerConnection mediaScanner;
    /**
     * Images for the current pick. prepareImagePick clears it, the album or camera result adds to
     * it, and the crop step replaces the entry's display name with the cached file path.
     */
    public List<ImageEntity> selectedImages = new ArrayList<>();
    /**
     * Set to true just before scanFile. It goes back to false in onScanCompleted, or when the wait
     * in onActivityResult passes 1500 ms.
     */
    public boolean isScanning = false;
    /**
     * Introduction JSON returned by the introduction page. postProductContent rejects a value that
     * is empty or the literal "[]".
     */
    public String introductionContent = "";
    /**
     * Keys are positions in superItems at load time. They are not updated when later inserts or
     * removals shift the list.
     */
    public HashMap<Integer, SuperItem> flaggedItems = new HashMap<>();
    public boolean needsRefresh = true;
    public GridImageItemViewProvider gridImageProvider;
    /**
     * Set only in onRequestPermissionsResult. While it is true on Android M and up,
     * onAddImageClicked skips the permission check.
     */
    public boolean hasCameraPermission = false;
    public int uploadState;
    /**
     * Recreated on each pick. It always points to the same file name, so every crop writes over
     * the previous one.
     */
    public Uri cropOutputUri;
    /**
     * Created in openCamera and read when the camera result arrives.
     */
    public File cameraPhotoFile;
    /**
     * Read after the crop. PICK_TYPE_ALBUM routes to uploadSelectedImage and any other value
     * routes to uploadSkuImage.
     */
    public int imageSelectTarget;
    /**
     * Format item waiting for an image. It is set on click and cleared once an upload result has
     * been applied to it.
     */
    public FormatImageItem pendingFormatItem;
    public ProductIntroductionItem introductionItem;

    @BindView(id = R.id.error_layout)
    public EmptyLayout errorLayout;
    @BindView(id = R.id.list)
    public RecyclerView recyclerView;

    /**
     * Runs before the views exist. It sets the shop id used by every request and resets the upload
     * target to the grid image.
     */
    @Override
    public void initData() {
        super.initData();
        // Concatenating with an empty string turns the id into a String for the request maps.
        shopId = UserManager.getShopId() + "";
        isActive = true;
        imageSelectTarget = PICK_TYPE_ALBUM;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_food_detail;
    }

    /**
     * Wires retry and submit, registers one view provider for each item class, then starts the
     * first load.
     */
    @Override
    public void onViewCreated(View view) {
        // After a failed load, tapping the error layout runs fetchProductDetail again.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchProductDetail();
            }
        });
        super.onViewCreated(view);
        createApiPath = "product_v3_1/create";
        productApiPath = "product_v3_1";
        editMode = 0;
        pageType = "product_edit";
        // The right-hand title button triggers submitProduct.
        getTitleBuilder().setTitle("新建商品");
        getTitleBuilder().setRightText("完成");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitProduct();
            }
        });
        // The adapter is built around this same Items instance, so later changes to displayItems
        // are what it renders.
        displayItems = new Items();
        adapter = new MultiTypeAdapter(displayItems);
        adapter.applyGlobalMultiTypePool();
        // The adapter needs a provider for each item class placed in displayItems. A new item kind
        // from AddProductStyleConfig needs a register call here.
        adapter.register(TextItem.class, new TextItemViewProvider());
        adapter.register(TextSelectItem.class, new TextSelectItemViewProvider());
        adapter.register(TextSelectDateItem.class, new TextSelectDateItemNewViewProvider(activity));
        adapter.register(TextSelectTimeItem.class, new TextSelectTimeItemViewProvider(activity));
        adapter.register(ButtonSelectItem.class, new ButtonSelectItemViewProvider());
        adapter.register(WeekSelectItem.class, new WeekSelectItemViewProvider());
        adapter.register(SelectMapItem.class, new SelectMapItemViewProvider());
        adapter.register(SelectFlagItem.class, new SelectFlagItemViewProvider());
        adapter.register(ButtonSelectAndTextItem.class, new ButtonSelectAndTextItemViewProvider());
        adapter.register(ContentTextItem.class, new ContentTextItemViewProvider());
        adapter.register(SpaceItem.class, new SpaceItemViewProvider());
        adapter.register(TablePersonItem.class, new TablePersonItemViewProvider());
        adapter.register(RadioButtonItem.class, new RadioButtonItemViewProvider());
        // Providers built with this call back through the listener interfaces this fragment
        // implements: grid image add and delete, group add and minus, format image add and delete,
        // and description selection.
        adapter.register(GridImageItem.class, new GridImageItemViewProvider(this));
        adapter.register(GroupDividerItem.class, new GroupItemViewProvider(this));
        adapter.register(FormatImageItem.class, new FormatImageItemViewProvider(this));
        adapter.register(TextErjiSelectItem.class, new TextSelectItemViewNewErJiProvider(activity));
        adapter.register(ProductIntroductionItem.class, new ProductIntroductionViewProvider(this, activity));
        recyclerView.setAdapter(adapter);
        // Called after setAdapter, so the parsed items are bound as soon as they arrive.
        fetchProductDetail();
        mediaScanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            // Clearing isScanning here ends the wait loop in onActivityResult early.
            @Override
            public void onScanCompleted(String path, Uri uri) {
                isScanning = false;
            }
        });
        // The connection is asynchronous. scanFile in onActivityResult needs it to be connected by
        // the time a camera photo returns.
        mediaScanner.connect();
    }

    /**
     * Mirrors setup: the scanner connected in onViewCreated and the EventBus registration made in
     * initWidget are both released here.
     */
    @Override
    public void onDestroy() {
        mediaScanner.disconnect();
        mediaScanner = null;
        // Without this call, the bus would keep this fragment registered after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Receives events posted under this tag on the main thread. It reads the bean's type and does
     * nothing else.
     */
    @Subscriber(tag = "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment", mode = ThreadMode.MAIN)
    public void acceptMapData(AndroidBUSBean androidBUSBean) {
        androidBUSBean.getType();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // After a grant, the flow continues straight to the image source sheet, as if the user had
        // clicked add again.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Every requested permission must be granted. An empty array, which Android delivers
            // when the request is cancelled, counts as denied.
            if (!CameraUtils.allGranted(grantResults)) {
                Toast.makeText(activity, getString(R.string.need_permission), Toast.LENGTH_LONG).show();
                hasCameraPermission = false;
            } else {
                hasCameraPermission = true;
                showImageSourceDialog();
            }
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Needed for the @Subscriber methods to receive events. It is paired with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the form description for the shop and turns it into items. Loading and error states
     * appear on errorLayout, and the error state can be tapped to retry.
     */
    private void fetchProductDetail() {
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        HashMap hashMap = new HashMap();
        hashMap.put("shop_id", shopId);
        // The trailing argument carries productId as a string.
        requestGet(createApiPath, hashMap, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws NetRequestException, JSONException {
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                // Replaces superItems with a freshly parsed list.
                superItems = AddProductStyleConfig.parseItemsList(jsonObject, activity, false);
                // index tracks each item's position in superItems, so flagged items are stored
                // under their load position.
                int index = 0;
                int skuItems = 0;
                for (SuperItem item : superItems) {
                    if (item.flagged) {
                        flaggedItems.put(index, item);
                    }
                    index++;
                    // kind is compared case-insensitively. Each item needs a non-null kind here.
                    if (item.kind.equalsIgnoreCase("sku")) {
                        skuItems++;
                    }
                    // At load, each parsed item is added to the display and marked selected,
                    // submittable or not.
                    displayItems.add((Item) item);
                    item.setSelected(true);
                }
                // When at least one sku item exists, flagged items are withdrawn from both lists
                // but stay in flaggedItems. For example, [A, B flagged, C sku] gives flaggedItems
                // {1: B} and skuItems 1, so both lists become [A, C].
                if (skuItems > 0) {
                    for (Map.Entry<Integer, SuperItem> entry : flaggedItems.entrySet()) {
                        displayItems.remove(entry.getValue());
                        superItems.remove(entry.getValue());
                    }
                }
                // One notify after all list changes.
                adapter.notifyDataSetChanged();
            }
        }, productId + "");
    }

    /**
     * Rebuilds the display from superItems and keeps only submittable items. The bean is not read,
     * so addItemGroup and removeItemGroup pass null.
     */
    @Subscriber(tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA", mode = ThreadMode.MAIN)
    public void refreshData(AndroidBUSBean androidBUSBean) {
        displayItems.clear();
        for (SuperItem item : superItems) {
            item.setSelected(true);
            // Items that are not submittable stay in superItems but are hidden, and so are not
            // collected by submitProduct.
            if (item.submittable) {
                displayItems.add((Item) item);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects parameters from every displayed item and then posts them. Items present only in
     * superItems are not sent.
     */
    private void submitProduct() {
        // Once isActive is false, nothing is collected or sent.
        if (!isActive) {
            ToastUtils.showToast(activity, "已结束的活动不可编辑");
            return;
        }
        HashMap<String, Object> postParams = new HashMap<>();
        HashMap<String, Integer> tagInfo = new HashMap<>();
        // The first item whose collectParams throws shows its own error toast and stops the
        // submit, so a partial form is never posted. tagInfo is shared across all the calls.
        for (Item item : displayItems) {
            try {
                AddProductStyleConfig.collectParams(postParams, (SuperItem) item, tagInfo);
            } catch (NetRequestException e) {
                e.getError().showToast(activity);
                return;
            }
        }
        // The introduction check runs inside postProductContent, after every field has passed
        // collection.
        postProductContent(postParams);
        getTitleBuilder().setRightText("完成");
    }


    /**
     * Parses the divider's group JSON into new items and inserts them into superItems at the
     * divider's position, so they land just before it. Nothing changes when getExtras returns
     * null. Parsing finishes before addAll, so a parse exception leaves superItems as it was.
     */
    private void addItemGroup(String url, String kind, GroupDividerItem item) {
        try {
            // If the divider is not found in superItems, index stays 0 and the group is inserted
            // at the top.
            int index = 0;
            for (int i = 0; i < superItems.size(); ++i) {
                if (superItems.get(i) == item) {
                    index = i;
                    break;
                }
            }
            JSONObject jsonObject = new JSONObject();
            JSONObject fields = item.getExtras();
            if (fields != null) {
                // Wraps the group fields in the same envelope a server response has, with status
                // 200, code 0 and a one-element "data" array, so parseItems can read it as a
                // normal reply.
                jsonObject.put("httpStatusCode", 200);
                jsonObject.put("code", 0);
                // Sent together with the last argument true to parseItems.
                jsonObject.put("is_add", true);
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(0, fields);
                jsonObject.put("data", jsonArray);
                ArrayList<SuperItem> groupItems = AddProductStyleConfig.parseItems(jsonObject, activity, false, true);
                superItems.addAll(index >= 0 ? index : 0, groupItems);
                // When the divider is not at position 0, flagged items are withdrawn from both
                // lists. For example, a divider at 5 with a three-item group puts the group at 5
                // to 7, and the divider moves to 8.
                if (index > 0) {
                    for (Map.Entry<Integer, SuperItem> entry : flaggedItems.entrySet()) {
                        displayItems.remove(entry.getValue());
                        superItems.remove(entry.getValue());
                    }
                }
                // The display is rebuilt from the updated superItems.
                refreshData(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NetRequestException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Removes getColumnSpan() items starting at the divider's own position, divider included. For
     * example, a divider at 4 with group size 3 removes positions 4, 5 and 6. The range is clipped
     * at the end of the list.
     */
    private void removeItemGroup(String url, String kind, GroupDividerItem item) {
        int itemsRemoved = item.getColumnSpan();
        // If the divider is not found, index stays 0 and removal starts at the top of the list.
        int index = 0;
        for (int j = 0; j < superItems.size(); ++j) {
            if (superItems.get(j) == item) {
                index = j;
                break;
            }
        }
        // Items are gathered first and removed afterwards, so removing them does not shift the
        // positions still being read.
        ArrayList<SuperItem> toRemove = new ArrayList<>();
        for (int i = index; i < index + itemsRemoved; ++i) {
            if (i < superItems.size()) {
                toRemove.add(superItems.get(i));
            }
        }
        // removeAll drops every element equal to one in toRemove.
        superItems.removeAll(toRemove);
        // Counts the sku items that remain once the group is gone.
        int remainingVars = 0;
        for (SuperItem sItem : superItems) {
            if (sItem.kind.equalsIgnoreCase("sku")) {
                ++remainingVars;
            }
        }
        // When the removed group started at position 4 and no sku item remains, the flagged items
        // are reinserted from position 4 on, in the map's iteration order. For example, with
        // flaggedItems {2: X, 3: Y}, they land at 4 and 5.
        if (index == 4 && remainingVars == 0) {
            int displayIndex = index;
            for (Map.Entry<Integer, SuperItem> entry : flaggedItems.entrySet()) {
                // Looking the key up again gives the same item as entry.getValue().
                superItems.add(displayIndex, flaggedItems.get(entry.getKey()));
                ++displayIndex;
            }
        }
        // The display is rebuilt from superItems.
        refreshData(null);
    }

    /**
     * Refuses to post when introductionContent fails the StringUtils.isEmpty check or is the literal
     * empty JSON array "[]". In either case no dialog is shown and no request is sent.
     */
    private void postProductContent(Map<String, Object> postParams) {
        if (StringUtils.isEmpty(introductionContent) || introductionContent.equalsIgnoreCase("[]")) {
            showToast("商品描述不能为空");
            return;
        }
        // The dialog opened here is dismissed in both the error and the success callback.
        showUploadDialog();
        // Put after collection, so these two keys replace any same-named values from
        // collectParams.
        postParams.put("shop_id", shopId);
        postParams.put("content_json", introductionContent);
        // The trailing empty string is passed as the last argument of requestPost.
        requestPost(productApiPath, postParams, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                dismissDialog();
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws JSONException {
                dismissDialog();
                SuccessBean sBean = new SuccessBean();
                try {
                    // parse may throw NetRequestException. That path shows the server's error,
                    // leaves the page open and does not post the refresh event.
                    sBean.parse(jsonObject);
                    getTitleBuilder().setRightText("完成");
                    ToastUtils.showToast(activity, "新建成功");
                    // Other screens subscribed to EDIT_OK_REFRESH_TAG can reload after the create.
                    EventBus.getDefault().post(new AndroidBUSBean(0), EDIT_OK_REFRESH_TAG);
                    adapter.notifyDataSetChanged();
                    // The result code is set before goBack, so the calling page receives it.
                    activity.setResult(1101);
                    goBack();
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                    e.printStackTrace();
                }
            }
        }, "");
    }

    /**
     * Divider clicks are routed by kind: "add" inserts a group and "minus" removes one. Any other
     * kind does nothing.
     */
    @Override
    public void onGroupClicked(String url, String kind, GroupDividerItem item) {
        // Calling equalsIgnoreCase on the literal means a null kind simply matches neither branch.
        if ("add".equalsIgnoreCase(kind)) {
            addItemGroup(url, kind, item);
        } else if ("minus".equalsIgnoreCase(kind)) {
            removeItemGroup(url, kind, item);
        }
    }

    /**
     * Opens the introduction editor with request code 1011. Its result comes back in
     * onActivityResult as result code 1012.
     */
    @Override
    public void onDescriptionSelected(String data) {
        Map<String, Object> paramsMap = new HashMap<>();
        // Content already edited here is sent back to the editor. The item's own data is used only
        // while introductionContent is empty.
        String params = StringUtils.isEmpty(this.introductionContent) ? data : this.introductionContent;
        paramsMap.put(CloudProductIntroductionFragment.productMsgKey, params);
        paramsMap.put(CloudProductIntroductionFragment.typeKey, 1);
        LsSimpleBackActivity.startPageForFragment(this, paramsMap, SimpleBackPage.CLOUDPRODUCTINTRODUCTION, 1011);
    }

    /**
     * Called only on Android M and up, from onAddImageClicked.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermissions() {
        List<String> missingPermissions = new ArrayList<>();
        for (String permission : CAMERA_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        // When everything is already granted, the sheet opens directly, but hasCameraPermission
        // stays false, so the next click checks again.
        if (missingPermissions.size() > 0) {
            requestPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), PERMISSION_REQUEST_CODE);
        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Entry point for grid image picking. The sheet lists album first and camera second.
     */
    private void showImageSourceDialog() {
        // Resetting the target sends the later crop result to uploadSelectedImage, which updates
        // GridImageItems.
        imageSelectTarget = PICK_TYPE_ALBUM;
        new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();
    }

    /**
     * Runtime permissions exist only from Android M, so older versions go straight to the sheet.
     */
    @Override
    public void onAddImageClicked(GridImageItem item) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasCameraPermission) {
            requestCameraPermissions();
        } else {
            showImageSourceDialog();
        }
    }

    /**
     * Maps the sheet callback: 1 is the album entry and 2 is the camera entry. Other values are
     * ignored.
     */
    public void handleImageSourceChoice(int which) {
        switch (which) {
            case 1:
                prepareImagePick(PICK_TYPE_ALBUM);
                break;
            case 2:
                prepareImagePick(PICK_TYPE_CAMERA);
                break;
        }
    }

    /**
     * The value from the sheet is passed through unchanged as the choice number.
     */
    @Override
    public void onSheetItemClick(int resId) {
        handleImageSourceChoice(resId);
    }

    /**
     * Runs only when exactly one image is selected. The cached copy is uploaded, not the original
     * file. dismissDialog is called from onFinish(), not from onSuccess or onFailure.
     */
    private void uploadSelectedImage() {
        if (selectedImages.size() != PICK_TYPE_ONE) {
            return;
        }
        ImageEntity imageEntity = selectedImages.get(0);
        // After a crop, the display name already points to the cached file, so cacheImageFile
        // returns that path without decoding it again.
        String processedPath = cacheImageFile(imageEntity.getDisplayName());
        File file = new File(processedPath);
        Map<String, Object> postParams = new HashMap<>();
        // Sent as a multipart file field, with return_type selecting the response form. The
        // success body must carry images_show_value and images_value.
        postParams.put("upload_file0", file);
        postParams.put("return_type", "app_image_upload");
        requestPost("ajax_api_file_upload", postParams, true, new HttpCallBack() {

            @Override
            public void onFailure(int statusCode, String strMsg) {
                super.onFailure(statusCode, strMsg);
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
                // A missing key makes getString throw JSONException. That case, a non-zero code
                // and a transport failure all end in the same failure toast.
                try {
                    CommonHttpPostResponse resp = Parser.parseResponse(t);
                    if (resp.getCode() == 0) {
                        // The response data is cast to JSONObject. A null data value is skipped
                        // without any message.
                        JSONObject jsonObject = (JSONObject) resp.getData();
                        if (jsonObject != null) {
                            String showValue = jsonObject.getString("images_show_value");
                            String imageValue = jsonObject.getString("images_value");
                            applyUploadedImage(showValue, imageValue);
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
        showUploadDialog();
    }

    /**
     * Follows the same flow as uploadSelectedImage but uses a different endpoint and return_type.
     * The result goes only to pendingFormatItem through applyUploadedFormatImage.
     */
    private void uploadSkuImage() {
        if (selectedImages.size() != PICK_TYPE_ONE) {
            return;
        }
        ImageEntity imageEntity = selectedImages.get(0);
        String processedPath = cacheImageFile(imageEntity.getDisplayName());
        File file = new File(processedPath);
        Map<String, Object> postParams = new HashMap<>();
        postParams.put("upload_file0", file);
        postParams.put("return_type", "sku_image_path");
        requestPost("ajax_file_upload", postParams, true, new HttpCallBack() {

            @Override
            public void onFailure(int statusCode, String strMsg) {
                super.onFailure(statusCode, strMsg);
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
                    CommonHttpPostResponse resp = Parser.parseResponse(t);
                    if (resp.getCode() == 0) {
                        JSONObject jsonObject = (JSONObject) resp.getData();
                        if (jsonObject != null) {
                            String showValue = jsonObject.getString("images_show_value");
                            String imageValue = jsonObject.getString("images_value");
                            applyUploadedFormatImage(showValue, imageValue);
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
        showUploadDialog();
    }

    /**
     * Appends the new image to every GridImageItem in superItems. paramValue gets the stored value
     * and value gets the shown value, keeping the two comma lists aligned by position.
     */
    private void applyUploadedImage(String showValue, String imageValue) {
        for (SuperItem item : superItems) {
            if (item instanceof GridImageItem) {
                String currentValue = item.getParamValue();
                String currentDisplay = item.getValue();
                // For example, paramValue "p1" and value "s1" plus an upload of p2 and s2 gives
                // "p1,p2" and "s1,s2". An empty paramValue is replaced outright, so no leading
                // comma appears.
                if (!StringUtils.isEmpty(currentValue)) {
                    item.setParamValue(String.format("%s,%s", currentValue, imageValue));
                    item.setValue(String.format("%s,%s", currentDisplay, showValue));
                } else {
                    item.setParamValue(imageValue);
                    item.setValue(showValue);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the upload only to the item held in pendingFormatItem, matched by reference. If that
     * item is no longer in superItems, nothing changes and the field stays set.
     */
    private void applyUploadedFormatImage(String showValue, String imageValue) {
        for (SuperItem item : superItems) {
            if (item == pendingFormatItem) {
                String currentValue = item.getParamValue();
                String currentDisplay = item.getValue();
                if (!StringUtils.isEmpty(currentValue)) {
                    item.setParamValue(String.format("%s,%s", currentValue, imageValue));
                    item.setValue(String.format("%s,%s", currentDisplay, showValue));
                } else {
                    item.setParamValue(imageValue);
                    item.setValue(showValue);
                }
                // Cleared after the first match, so a later upload without a new click changes no
                // item.
                pendingFormatItem = null;
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts a fresh single-image pick. Any type other than album or camera only clears the
     * selection and renews the crop URI.
     */
    public void prepareImagePick(int type) {
        selectedImages.clear();
        // The URI is created before the picker opens, so startCropImage can hand it to the crop
        // activity.
        cropOutputUri = createCropOutputUri();
        switch (type) {
            case PICK_TYPE_ALBUM:
                openAlbum();
                break;
            case PICK_TYPE_CAMERA:
                openCamera();
                break;
        }
    }

    /**
     * Copies the image into cacheDir/upload under the source's base name with a .jpg suffix, then
     * returns that path. For example, /x/IMG_1.png becomes cache/upload/IMG_1.jpg, and "png" is
     * passed to bitmapToFile as the extension.
     */
    private String cacheImageFile(String imagePath) {
        // The path must contain a dot after its last slash. Otherwise the end index is -1 or falls
        // before the start, and substring throws.
        String fileName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.lastIndexOf("."));
        fileName = fileName + ".jpg";
        String cachePath = activity.getCacheDir().getPath() + "/upload";
        String extension = imagePath.substring(imagePath.lastIndexOf(".") + 1, imagePath.length());
        File cacheDir = new File(cachePath);
        // mkdir creates only the last directory level. The app cache directory above it is
        // expected to exist already.
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        String fullPath = cachePath + "/" + fileName;
        File existingFile = new File(fullPath);
        // When the source already is the target file, it is returned as is, without decoding again.
        if (existingFile.exists() && fullPath.equals(imagePath)) {
            return fullPath;
        }
        try {
            Bitmap bitmap = BitmapUtils.decodeRgb565File(imagePath);
            FileUtils.bitmapToFile(bitmap, fullPath, extension);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the write failed, so the caller may receive a file that
        // does not exist.
        return fullPath;
    }

    private void openAlbum() {
        Intent chooseIntent = new Intent(activity, ImageMainActivity.class);
        // prepareImagePick has just cleared selectedImages, so this always asks the picker for 1
        // image.
        chooseIntent.putExtra("select_image_count", 1 - selectedImages.size());
        startActivityForResult(chooseIntent, PICK_TYPE_ALBUM);
    }

    /**
     * Creates an empty output file and asks the camera to write into it. The result arrives as the
     * PICK_TYPE_CAMERA request.
     */
    private void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues cameraValues = new ContentValues();
        cameraValues.put(MediaStore.Images.Media.TITLE, "New Picture");
        cameraValues.put(MediaStore.Images.Media.DESCRIPTION, "From your Camera");
        cameraValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // If the file cannot be created, the pick ends silently and no camera is opened.
            cameraPhotoFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        CameraUtils.putOutputFile(cameraIntent, cameraPhotoFile);
        try {
            // Any exception here, for example when no app can take the intent, shows a tip instead
            // of crashing.
            startActivityForResult(Intent.createChooser(cameraIntent, null),
                    PICK_TYPE_CAMERA);
        } catch (Exception e) {
            showTips("您的设备不支持拍照功能", -1,
                    Gravity.CENTER);
        }
    }

    /**
     * Writes the bitmap to cacheDir/upload under the given name and returns the full path. The
     * text after the last dot is the format extension, and a name without a dot yields the whole
     * name.
     */
    public String saveBitmapToCache(Bitmap bitmap, String fileName) {
        String ext = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        String cachePath = activity.getCacheDir().getPath() + "/upload";
        File cacheDir = new File(cachePath);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        String fullPath = cachePath + "/" + fileName;
        FileUtils.bitmapToFile(bitmap, fullPath, ext);
        return fullPath;
    }

    /**
     * Entry point for the one-image format item.
     */
    @Override
    public void onAddImageClicked(FormatImageItem item) {
        // Sets the target to the format upload and opens the sheet directly instead of calling
        // showImageSourceDialog, which would reset the target to the grid upload.
        imageSelectTarget = PICK_TYPE_CAMERA;
        pendingFormatItem = item;
        // A format item already holding an image refuses another, but pendingFormatItem has
        // already been set.
        if (!StringUtils.isEmpty(item.getParamValue())) {
            showToast("只能添加一张规格图片");
        } else {
            new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                    .addSheetItem("选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                    .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, this).show();
        }
    }

    /**
     * Plain file URI in the external storage root, with a fixed name.
     */
    public Uri createCropOutputUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_image.jpg"));
    }

    /**
     * Sends the single selected image to the system crop activity, which writes a 700 by 700 JPEG
     * to cropOutputUri. The result comes back as PICK_TYPE_CROP.
     */
    public void startCropImage() {
        if (selectedImages.size() != PICK_TYPE_ONE) {
            return;
        }
        ImageEntity selectedImage = selectedImages.get(0);
        Uri imageUri;
        // From Android N, file URIs cannot be shared with other apps, so a FileProvider content
        // URI is used. The authority string must match the provider declared for the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(AppContext.getInstance(), "cn.dordator.shequadmin.fileProvider", new File(selectedImage.getDisplayName()));
        } else {
            imageUri = Uri.fromFile(new File(selectedImage.getDisplayName()));
        }
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(imageUri, "image/*");
        cropIntent.putExtra("crop", "true");
        if (android.os.Build.MODEL.contains("HUAWEI") || android.os.Build.MODEL.contains("ATH-AL00") || android.os.Build.BRAND.contains("HORNOR")) {
            cropIntent.putExtra("aspectX", 9998);
            cropIntent.putExtra("aspectY", 9999);
        } else {
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
        }
        cropIntent.putExtra("outputX", 700);
        cropIntent.putExtra("outputY", 700);
        cropIntent.putExtra("scale", true);
        // With return-data false, the cropped image is not returned in the intent. It is read back
        // from the EXTRA_OUTPUT file.
        cropIntent.putExtra("return-data", false);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        cropIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The read and write grants let the crop app open the content URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        startActivityForResult(cropIntent, PICK_TYPE_CROP);
    }

    /**
     * Handles four results: album images go to crop, camera photos are indexed then cropped, crop
     * output is cached then uploaded, and the introduction page result sets introductionContent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_TYPE_ALBUM) {
            // A cancelled picker delivers null data, and the flow stops there.
            if (data == null) {
                return;
            }
            ArrayList<ImageEntity> selectedImages = data.getParcelableArrayListExtra("result");
            for (ImageEntity entity : selectedImages) {
                this.selectedImages.add(entity);
            }
            // Cropping starts only if exactly one image ended up in selectedImages.
            startCropImage();
        } else if (requestCode == PICK_TYPE_CAMERA) {
            // If the output file is missing, the camera flow stops with nothing to clean up.
            if (!cameraPhotoFile.exists()) {
                return;
            }
            // A cancelled camera leaves the empty file made in openCamera; it is deleted below.
            if (resultCode == android.app.Activity.RESULT_OK && cameraPhotoFile.length() > 0) {
                isScanning = true;
                mediaScanner.scanFile(cameraPhotoFile.getAbsolutePath(), null);
                // wait up to 1.5 s for the media scanner to index the new photo
                long startTime = DateUtils.getCurrentTimeMillis();
                while (isScanning) {
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    if (DateUtils.getAbsoluteTimeGap(startTime) > 1500) {
                        isScanning = false;
                        break;
                    }
                }
                // The photo's path serves as both display name and data. Its MediaStore id is
                // looked up after the scan wait.
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setDisplayName(cameraPhotoFile.getAbsolutePath());
                imageEntity.setData(cameraPhotoFile.getAbsolutePath());
                imageEntity.setId(ImageUtils.getImageIdByPath(activity, cameraPhotoFile.getAbsolutePath()));
                selectedImages.add(imageEntity);
                startCropImage();
            } else {
                // This removes the empty file that openCamera created.
                cameraPhotoFile.delete();
            }
        } else if (requestCode == PICK_TYPE_CROP) {
            // The crop result needs non-null data and exactly one selected image. Otherwise it is
            // dropped.
            if (data == null) {
                return;
            }
            if (selectedImages.size() != PICK_TYPE_ONE) {
                return;
            }
            ImageEntity selectedImage = selectedImages.get(0);
            try {
                // Reads the crop output from the shared file and saves it into the cache under the
                // image's original file name.
                Bitmap croppedBitmap = BitmapUtils.decodeUri(activity, cropOutputUri);
                String cachePath = saveBitmapToCache(croppedBitmap, selectedImage.getFileName());
                // Setting the display name to the cached path means the upload sends the cropped
                // copy.
                selectedImage.setDisplayName(cachePath);
                // imageSelectTarget was fixed when the sheet was opened, and it picks the item the
                // image is attached to.
                if (imageSelectTarget == PICK_TYPE_ALBUM) {
                    uploadSelectedImage();
                } else {
                    uploadSkuImage();
                }
            } catch (FileNotFoundException e) {
                showToast("裁剪失败");
                e.printStackTrace();
            }
        }
        // This is a separate if, not part of the chain above, so the introduction result is
        // checked for every call.
        if (requestCode == 1011 && resultCode == 1012) {
            if (data != null) {
                introductionContent = data.getStringExtra(SHOP_INTRODUCTION_EXTRA);
            }
        }
        // The superclass receives every result after this method's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes one image from every GridImageItem. It finds the image's position in the value list
     * and removes the same position from the paramValue list, so the two lists stay aligned.
     */
    @Override
    public void onImageDeleted(String imageUrl) {
        for (SuperItem item : superItems) {
            if (item instanceof GridImageItem) {
                // Here value holds the shown images and paramValue holds the stored ones. For
                // example, value "s1,s2,s3", paramValue "p1,p2,p3" and a delete of s2 give "s1,s3"
                // and "p1,p3".
                String[] imageUrls = item.getValue().split(",");
                String[] displayUrls = item.getParamValue().split(",");
                if (imageUrls.length > 0) {
                    List<String> imageList = Arrays.asList(imageUrls);
                    ArrayList<String> imageListCopy = new ArrayList<String>(imageList);
                    // The index is taken before the removal, so it points at the entry to drop
                    // from the paramValue list.
                    int index = imageListCopy.indexOf(imageUrl);
                    imageListCopy.remove(imageUrl);
                    item.setValue(Utils.join(",", imageListCopy.toArray(new String[imageListCopy.size()])));
                    List<String> displayList = Arrays.asList(displayUrls);
                    ArrayList<String> displayListCopy = new ArrayList<String>(displayList);
                    displayListCopy.remove(index);
                    item.setParamValue(Utils.join(",", displayListCopy.toArray(new String[imageListCopy.size()])));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Same removal as the grid version, but only for the format item matched by reference. The
     * loop stops after that item.
     */
    @Override
    public void onImageDeleted(String imagePath, FormatImageItem item) {
        for (SuperItem superItem : superItems) {
            if (superItem == item) {
                String[] imageUrls = superItem.getValue().split(",");
                String[] displayUrls = superItem.getParamValue().split(",");
                if (imageUrls.length > 0) {
                    List<String> imageList = Arrays.asList(imageUrls);
                    ArrayList<String> imageListCopy = new ArrayList<String>(imageList);
                    int index = imageListCopy.indexOf(imagePath);
                    imageListCopy.remove(imagePath);
                    superItem.setValue(Utils.join(",", imageListCopy.toArray(new String[imageListCopy.size()])));
                    List<String> displayList = Arrays.asList(displayUrls);
                    ArrayList<String> displayListCopy = new ArrayList<String>(displayList);
                    displayListCopy.remove(index);
                    superItem.setParamValue(Utils.join(",", displayListCopy.toArray(new String[imageListCopy.size()])));
                }
                // Ends the loop after the matched item, so later items are not examined.
                break;
            }
        }
        // One refresh after the change.
        adapter.notifyDataSetChanged();
    }
}
