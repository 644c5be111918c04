/*
 * Loads a product's form from the server, shows it as a mixed-type RecyclerView list of SuperItem
 * rows, and posts the edited values back. The title's right button switches between view and edit
 * mode, and in edit mode it collects every shown row into request params and submits them.
 * superItems is the master list, adapterItems is the displayed subset rebuilt from it, and
 * selectedSuperItems holds flagged rows that are taken out while sku rows exist. Images go from an
 * action sheet to the album (request 0) or camera (request 1), then to a crop (request 2), then
 * into an upload cache and an upload call. Each upload's returned values are appended to grid
 * image rows or to the pending format row, and imageTarget picks which. The product introduction
 * page returns with request 1013 and fills productJson, which the submit sends.
 */
package cn.dordator.shequadmin.features.cloud.productNew;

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
import cn.dordator.shequadmin.features.cloud.styleitem.TimeInputDialogItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TimeInputDialogItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.VerifyRadioGroupItem;
import cn.dordator.shequadmin.features.cloud.styleitem.VerifyRadioGroupItemViewProvider;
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

/**
 * Row view providers are built with this fragment as their listener in onViewCreated, so clicks
 * inside list rows come back through these interfaces. The action sheet is built with it too.
 */
public class CloudSheQuProductEditFragment extends BaseFragment implements
        GridImageItemViewProvider.OnGridImageViewClickedListener,
        ActionSheetDialog.OnSheetItemClickListener,
        FormatImageItemViewProvider.OnFormatImageViewClickedListener,
        GroupItemViewProvider.IGroupClicekedListener,
        ProductIntroductionViewProvider.ProIntroClicekedListener,
        TimeInputDialogItemViewProvider.OnTimeInputDialogListener,
        VerifyRadioGroupItemViewProvider.OnVerifyRadioCheckedListener {
    @BindView(id = R.id.error_layout)
    public EmptyLayout errorLayout;
    @BindView(id = R.id.list)
    public RecyclerView recyclerView;

    @BindView(id = R.id.tv_tip)
    public TextView tvTip;

    /**
     * Built in onViewCreated over adapterItems. It must exist before loadDetail runs, because the
     * load callback fills and refreshes it.
     */
    public MultiTypeAdapter adapter;
    public Items adapterItems;
    /**
     * Set in onViewCreated. loadDetail passes it to requestGet together with itemId as the call's
     * last argument.
     */
    public String loadUrlTemplate;
    public String saveUrlTemplate;
    public String shopId;
    /**
     * Defaults to 0 when the extra is missing. It is also sent as product_id on submit.
     */
    public int itemId;
    /**
     * When true, the title button submits instead of entering edit mode. toggleEditMode flips it
     * only on the way into edit mode; leaving edit mode happens through a successful submit and
     * goBack.
     */
    public boolean editMode = false;
    /**
     * False hides the title button and makes toggleEditMode stop with a toast.
     */
    public boolean canUpdate = true;
    /**
     * Stays empty until the introduction page returns a value. "[]" blocks the submit; any other
     * non-empty value is sent as content_json.
     */
    public String productJson = "";
    /**
     * Master list parsed from the server. Group add and remove edit it, and refreshData rebuilds
     * adapterItems from it.
     */
    public ArrayList<SuperItem> superItems;
    /**
     * In this file imageTarget is only set to TYPE_0 (grid image rows) or TYPE_1 (format image
     * rows).
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int REQUEST_CODE_BASE = 100;
    /**
     * Used as the tag of the event posted after a successful submit, before the page closes.
     */
    public static final String EVENT_EDIT_OK_REFRESH = "EDITOKREFRESH"; // 编辑成功刷新
    /**
     * Key of the introduction text in the result Intent of request 1013.
     */
    public static final String EXTRA_SHOP_INTRODUCTION = "SHOPINTRODUCTION"; // 商品介绍
    public static final String EXTRA_MODE = "MODE"; // mode
    public static final String EXTRA_SHOP_ID = "SHOPID"; // shopId
    public static final String EXTRA_ID = "ID"; // ID
    public static final String EXTRA_EDIT_MODE = "EDITMODE"; // 编辑模式
    public static final String EXTRA_CAN_UPDATE = "ISCANUPDATE"; // 是否可编辑

    /**
     * Read after a crop: TYPE_0 uploads through uploadSelectedImage, and any other value uploads
     * through uploadSkuImage.
     */
    public int imageTarget;
    /**
     * Created in openCamera before the camera starts. The camera result branch checks its
     * existence and length.
     */
    public File photoFile;  //临时图片
    /**
     * Replaced on every pickImage. The crop writes its output here, and the crop result branch
     * decodes it.
     */
    public Uri cropOutputUri;  //输出文件

    /**
     * Connected in onViewCreated and released in onDestroy. Its completion callback is what ends
     * the wait loop in the camera branch of onActivityResult.
     */
    public MediaScannerConnection mediaScanner;
    /**
     * Set true just before scanFile. onScanCompleted clears it, or the wait loop clears it after
     * 1500 ms.
     */
    public boolean scanning = false;

    public GridImageItemViewProvider gridImageProvider;
    //标记项的缓存，键为其在列表中的原位置
    public HashMap<Integer, SuperItem> selectedSuperItems = new HashMap<>();
    /**
     * Set before the picker opens. applyFormatImageUrls matches it by identity and clears it once
     * the upload result is written.
     */
    public FormatImageItem pendingFormatItem; //待上传的规格图片

    /**
     * Cleared by pickImage. Crop and upload return early unless it holds exactly one image.
     */
    public List<ImageEntity> selectedImages = new ArrayList<>();
    /**
     * Passed to checkPowerCheck before edit mode can be entered.
     */
    public String permissionKey = ""; //权限key
    public ProductIntroductionItem productIntroItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_food_detail;
    }


    @Override
    public void initData() {
        super.initData();
        // Extras are read here, before onViewCreated uses editMode and canUpdate to set up the
        // title button.
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        itemId = getActivityIntent().getIntExtra(EXTRA_ID, 0);
        editMode = getActivityIntent().getBooleanExtra(EXTRA_EDIT_MODE, false);
        // Defaults to true, so a caller that sends no flag gets an editable page.
        canUpdate = getActivityIntent().getBooleanExtra(EXTRA_CAN_UPDATE, true);
        imageTarget = TYPE_0;
    }


    /**
     * Shows the loading state, fetches the form, and parses it into superItems and adapterItems,
     * then calls toggleEditMode. With editMode false, the default, this puts the list straight
     * into edit mode. With canUpdate false it only shows the not-editable toast.
     */
    private void loadDetail() {
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        requestGet(loadUrlTemplate, params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws NetRequestException, JSONException {
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);

                superItems = AddProductStyleConfig.parseItems(jsonObject, activity, false, true);
                adapterItems.clear();
                int skuCount = 0;
                // i counts positions in the parsed list before any removal and is the key stored
                // in selectedSuperItems.
                int i = 0;
                for (SuperItem item : superItems) {
                    if (item.flagged)
                        selectedSuperItems.put(i, item);
                    i++;
                    if (item.kind.equalsIgnoreCase("sku"))
                        skuCount++;
                    adapterItems.add((Item) item);
                }
                // Flagged rows are hidden only when the form contains at least one sku row. For
                // example, parsed [a, b(flagged), sku] is shown as [a, sku], and b stays in the
                // cache.
                if (skuCount > 0) {
                    for (Map.Entry<Integer, SuperItem> entry : selectedSuperItems
                            .entrySet()) {
                        adapterItems.remove(entry.getValue());
                        superItems.remove(entry.getValue());
                    }
                }
                adapter.notifyDataSetChanged();

                // Runs after the list is filled, because toggleEditMode walks adapterItems to mark
                // rows selected or to collect their params.
                toggleEditMode();
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                // The error layout's click listener set in onViewCreated calls loadDetail again,
                // so the error state doubles as a retry.
                errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }
        }, itemId + "");
    }


    @Override
    public void onViewCreated(View view) {

        // Tapping the error layout repeats the load.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadDetail();
            }
        });

        super.onViewCreated(view);
        // These are assigned before loadDetail at the end of this method, and loadDetail depends
        // on them.
        loadUrlTemplate = "shequ/product/%s/edit";
        saveUrlTemplate = "shequ/product";
        permissionKey = "product_edit";
        getTitleBuilder().setRightText(editMode ? "完成" : "编辑");
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!editMode) {
                    // Entering edit mode goes through the permission check. The callback calls
                    // toggleEditMode without reading result. Leaving edit mode (the submit) skips
                    // the check.
                    checkPowerCheck(permissionKey, new IPowerCheck() {

                        @Override
                        public void onResult(boolean result) {
                            toggleEditMode();
                        }
                    });
                } else
                    toggleEditMode();
            }
        });
        // A non-updatable page has no right button, so toggleEditMode can then only be reached
        // from loadDetail.
        getTitleBuilder().getRightView().setVisibility(canUpdate ? View.VISIBLE : View.GONE);
        adapterItems = new Items();

        adapter = new MultiTypeAdapter(adapterItems);
        // Applies the adapter's global type pool before the local registrations below.
        adapter.applyGlobalMultiTypePool();

        // Link ViewProvider
        adapter.register(TextItem.class, new TextItemViewProvider());
        // Each SuperItem class that AddProductStyleConfig.parseItems can produce needs a provider
        // here or in the global pool, because every parsed row is added to the adapter.
        adapter.register(TextSelectItem.class, new TextSelectItemViewProvider());
        adapter.register(TextSelectDateItem.class, new TextSelectDateItemNewViewProvider(activity, true));
        adapter.register(TextSelectTimeItem.class, new TextSelectTimeItemViewProvider(activity));
        adapter.register(ButtonSelectItem.class, new ButtonSelectItemViewProvider());

        //星期选择
        adapter.register(WeekSelectItem.class, new WeekSelectItemViewProvider());
        //定位
        adapter.register(SelectMapItem.class, new SelectMapItemViewProvider());
        adapter.register(SelectFlagItem.class,
                new SelectFlagItemViewProvider());
        adapter.register(ButtonSelectAndTextItem.class,
                new ButtonSelectAndTextItemViewProvider());
        adapter.register(ContentTextItem.class, new ContentTextItemViewProvider());
        //空白
        adapter.register(SpaceItem.class, new SpaceItemViewProvider());

        //table新增子项
        adapter.register(TablePersonItem.class,
                new TablePersonItemViewProvider());

        //单选
        adapter.register(RadioButtonItem.class,
                new RadioButtonItemViewProvider());

        //gridImage 点击事件，回调
        adapter.register(GridImageItem.class, new GridImageItemViewProvider(this));

        //group 添加和减少
        adapter.register(GroupDividerItem.class, new GroupItemViewProvider(this));

        //规格
        adapter.register(FormatImageItem.class,
                new FormatImageItemViewProvider(this));

        //二级联动
        adapter.register(TextErjiSelectItem.class, new TextSelectItemViewNewErJiProvider(activity));

        //产品介绍
        adapter.register(ProductIntroductionItem.class, new ProductIntroductionViewProvider(this, activity));

        //有效期选择
        adapter.register(VerifyRadioGroupItem.class, new VerifyRadioGroupItemViewProvider(activity, this));
        //有效天数
        adapter.register(TimeInputDialogItem.class, new TimeInputDialogItemViewProvider(activity, this));

        recyclerView.setAdapter(adapter);

        // Starts the first request once the adapter and templates are in place.
        loadDetail();

        // onScanCompleted clears the scanning flag that onActivityResult polls after a photo is
        // taken.
        mediaScanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                scanning = false;
            }
        });
        // scanFile in onActivityResult relies on this connection having been made.
        mediaScanner.connect();
    }

    /**
     * 切换编辑模式，编辑中再次点击则提交
     */
    private void toggleEditMode() {
        // In edit mode this map receives every shown row's params through collectParams, and
        // submitProduct then sends it.
        HashMap<String, Object> params = new HashMap<>();

        // The check runs before anything is collected or toggled, so a non-updatable page never
        // changes mode.
        if (!canUpdate) {
            ToastUtils.showToast(activity, "已结束的活动不可编辑");
            return;
        }

        if (editMode) {
            params = new HashMap<>();
        }

        // The same map is passed to collectParams for every row in one pass, so its contents carry
        // over from row to row.
        HashMap<String, Integer> map = new HashMap<>();
        // Only rows in adapterItems are visited, so rows refreshData filtered out as not
        // submittable and flagged rows that were removed are neither collected nor marked.
        for (Item item : adapterItems) {
            if (editMode) {
                try {
                    AddProductStyleConfig.collectParams(params, (SuperItem) item,
                            map);
                } catch (NetRequestException e) {
                    // The first row that fails validation shows its error and stops the pass.
                    // Nothing is submitted and the page stays in edit mode.
                    e.getError().showToast(activity);
                    return;
                }
            } else
                ((SuperItem) item).setSelected(!editMode);
        }
        if (editMode)
            submitProduct(params);
        else {
            // editMode is still false here, so the button text becomes "完成" before the flag is
            // flipped to true.
            String title = editMode ? "编辑" : "完成";
            getTitleBuilder().setRightText(title);
            adapter.notifyDataSetChanged();
            editMode = !editMode;
        }
    }

    /**
     * Adds the page identifiers and the introduction to the collected params, posts them, and
     * closes the page on success.
     */
    private void submitProduct(Map<String, Object> params) {

        // "[]" means the introduction was edited down to nothing, which is rejected. An empty
        // productJson means it was never edited and is simply left out.
        if (productJson.equalsIgnoreCase("[]")) {
            showToast("商品描述不能为空");
            return;
        }

        showUploadDialog();

        // Put after collection, so these values replace any same-named keys collected from rows.
        params.put("shop_id", shopId);
        params.put("product_id", itemId);

        if (!StringUtils.isEmpty(productJson))
            params.put("content_json", productJson);

        requestPost(saveUrlTemplate, params, true, new JsonHttpCallBack() {


            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {

                // A failed request only closes the dialog. The page stays in edit mode with its
                // values, so the user can submit again.
                dismissDialog();
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws JSONException {

                dismissDialog();
                SuccessBean successBean = new SuccessBean();
                try {
                    // parse throws NetRequestException when the reply is not a success. The catch
                    // below turns that into a toast instead of closing the page.
                    successBean.parse(jsonObject);
                    getTitleBuilder().setRightText(editMode ? "编辑" : "完成");
                    getTitleBuilder().setTitle("商品详情");
                    ToastUtils.showToast(activity, "编辑成功");

                    // Listeners subscribed to this tag refresh themselves, and then goBack closes
                    // this page.
                    EventBus.getDefault().post(new AndroidBUSBean(0), EVENT_EDIT_OK_REFRESH);
                    goBack();
                } catch (NetRequestException e) {
                    // Used when the error carries no message of its own.
                    String message = "提交失败，请检查数据是否正确";
                    if (e.getError() != null && !StringUtils.isEmpty(e.getError().getMessage()))
                        message = e.getError().getMessage();

                    ToastUtils.showToast(activity, message);
                    if (e.getError() != null)
                        e.getError().showToast(activity);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread for events posted with this tag, because initWidget registers the
     * fragment with EventBus.
     */
    @Subscriber(tag = "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment", mode = ThreadMode.MAIN)
    public void acceptMapData(AndroidBUSBean bean) {
        bean.getType();
    }


    @Override
    public void initWidget() {
        super.initWidget();
        // Registration is what makes acceptMapData and refreshData receive events. onDestroy
        // undoes it.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onDestroy() {
        // Releases the scanner connection made in onViewCreated and the registration made in
        // initWidget.
        EventBus.getDefault().unregister(this);
        mediaScanner.disconnect();
        mediaScanner = null;
        super.onDestroy();
    }

    @Override
    public void onSheetItemClick(int which) {
        // The number is the tapped sheet item as reported by ActionSheetDialog.
        dispatchSheetChoice(which);
    }

    @Override
    public void onAddImageClicked(final GridImageItem gridImageItem) {
        imageTarget = TYPE_0;
        ActionSheetDialog sheetDialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(
                "选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照",
                        ActionSheetDialog.SheetItemColor.Blue, this);
        sheetDialog.show();
    }

    @Override
    public void onImageDeleted(String imageId, FormatImageItem formatImageItem) {

        List<SuperItem> items = this.superItems;
        for (SuperItem item : items) {

            if (item == formatImageItem) {
                // The two comma lists are parallel by position. applyFormatImageUrls keeps them
                // that way by appending to both together.
                String[] images_ids = item.getValue().split(",");
                String[] params = item.getParamValue().split(",");
                if (images_ids.length > 0) {
                    //去除显示的图片
                    List<String> imageArray = new ArrayList<>(Arrays.asList(images_ids));
                    int index = imageArray.indexOf(imageId);
                    imageArray.remove(imageId);
                    item.setValue(Utils.join(",",
                            imageArray.toArray(new String[imageArray
                                    .size()])));

                    //去除缓存参数
                    List<String> paramsCache = new ArrayList<>(Arrays.asList(params));
                    paramsCache.remove(index);
                    item.setParamValue(Utils.join(",",
                            paramsCache.toArray(new String[imageArray
                                    .size()])));

                }
                break;
            }
        }

        // Only redraws; unlike the grid version, it does not rebuild adapterItems.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onGroupClicked(String image_ids, String key,
                               GroupDividerItem groupItem) {

        // Keys other than "add" and "minus" are ignored.
        if ("add".equalsIgnoreCase(key)) {
            addGroupItems(image_ids, key, groupItem);
        } else if ("minus".equalsIgnoreCase(key)) {
            removeGroupItems(image_ids, key, groupItem);
        }
    }

    //点击增加时按分组数据插入新的项
    private void addGroupItems(String image_ids, String key,
                               GroupDividerItem groupItem) {
        try {


            // Stays 0 when the divider is not found in superItems, so new rows then go to the top.
            int index = 0;
            for (int i = 0; i < superItems.size(); i++) {
                if (superItems.get(i) == groupItem) {
                    index = i;
                    break;
                }
            }

            // The group's extras are wrapped in a reply shaped like a server answer (status 200,
            // code 0, is_add, data [extras]) so parseItems can turn them into rows the same way it
            // does for loadDetail.
            JSONObject json = new JSONObject();
            JSONObject groupData = groupItem.getExtras();
            // A divider without extras adds nothing and triggers no refresh.
            if (groupData != null) {
                json.put("httpStatusCode", 200);
                json.put("code", 0);
                json.put("is_add", true);
                JSONArray dataArray = new JSONArray();
                dataArray.put(0, groupData);
                json.put("data", dataArray);

                ArrayList<SuperItem> appendItems = AddProductStyleConfig.parseItems(json, activity, false, false);
                // Rows are inserted at the divider's position, so they sit before it. For example,
                // a divider at 5 gets the new rows at 5 onward and itself moves down after them.
                superItems.addAll(index >= 0 ? index : 0, appendItems);
                // When the divider is not first, cached flagged rows are taken out of both lists
                // again, matching what loadDetail does when sku rows are present.
                if (index > 0)
                    for (Map.Entry<Integer, SuperItem> entry : selectedSuperItems
                            .entrySet()) {
                        adapterItems.remove(entry.getValue());
                        superItems.remove(entry.getValue());
                    }
                // Rebuilds adapterItems from superItems, keeping only submittable rows.
                refreshData(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NetRequestException e) {
            e.printStackTrace();
        }
    }

    private void removeGroupItems(String image_ids, String key,
                                  GroupDividerItem groupItem) {
        // The divider's column span is used as the number of rows the group occupies, the divider
        // included.
        int itemCount = groupItem.getColumnSpan();
        int index = 0;
        for (int i = 0; i < superItems.size(); i++) {
            if (superItems.get(i) == groupItem) {
                index = i;
                break;
            }
        }
        ArrayList<SuperItem> tempArrayList = new ArrayList<SuperItem>();
        // Removes the divider itself plus the items after it, getColumnSpan entries in all, clipped
        // at the end of the list.
        for (int i = index; i < index + itemCount; i++) {
            if (i < superItems.size())
                tempArrayList.add(superItems.get(i));
        }
        // The rows are removed only after all of them are gathered, so shifting positions cannot
        // skip any during the removal.
        superItems.removeAll(tempArrayList);

        // Recounts sku rows after the removal to decide whether the hidden flagged rows come back.
        int skuCount = 0;
        for (SuperItem superItem : superItems) {
            if (superItem.kind.equalsIgnoreCase("sku"))
                skuCount++;
        }
        int i = 0;
        // Only a group whose divider was at position 4, with no sku row left, restores the cached
        // flagged rows. They are inserted from position 4 onward in the map's iteration order.
        if (index == 4 && skuCount == 0) {
            //加回之前移除的item
            for (Map.Entry<Integer, SuperItem> entry : selectedSuperItems
                    .entrySet()) {
                superItems.add(index + i, selectedSuperItems.get(entry.getKey()));
                i++;
            }
        }
        refreshData(null);
    }

    @Subscriber(tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA", mode = ThreadMode.MAIN)
    public void refreshData(AndroidBUSBean bean) {
        adapterItems.clear();
        for (SuperItem item : superItems) {
            item.setSelected(true);
            if (item.submittable)
                adapterItems.add((Item) item);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * gridview删除点击
     * 规格图片中的删除和其他gridview的删除不同
     */
    @Override
    public void onImageDeleted(String imageId) {
        List<SuperItem> items = this.superItems;
        for (SuperItem item : items) {

            if (item instanceof GridImageItem) {
                String[] images_ids = item.getValue().split(",");
                String[] params = item.getParamValue().split(",");
                if (images_ids.length > 0) {
                    //去除显示的图片
                    List<String> imageArray = new ArrayList<>(Arrays.asList(images_ids));
                    int index = imageArray.indexOf(imageId);
                    // A row that does not contain the image is left unchanged, which also keeps
                    // the param removal below from running with index -1.
                    if (index < 0)
                        continue;
                    imageArray.remove(imageId);
                    item.setValue(Utils.join(",",
                            imageArray.toArray(new String[imageArray
                                    .size()])));

                    //去除缓存参数
                    List<String> paramsCache = new ArrayList<>(Arrays.asList(params));
                    paramsCache.remove(index);
                    item.setParamValue(Utils.join(",",
                            paramsCache.toArray(new String[imageArray
                                    .size()])));

                }
            }
        }
        refreshData(null);
    }


    //图片选择器添加点击
    public void dispatchSheetChoice(int which) {
        // The sheet numbers its items from 1, and those numbers are translated here into the
        // SHEET_ constants that pickImage expects. Any other number does nothing.
        switch (which) {
            case 1:  //打开相册
                pickImage(SHEET_ALBUM);
                break;
            case 2:  //打开拍照
                pickImage(SHEET_CAMERA);
                break;
        }
    }

    /**
     * These are the values pickImage switches on, not the sheet item numbers that
     * dispatchSheetChoice receives.
     */
    public static final int SHEET_ALBUM = 0;
    public static final int SHEET_CAMERA = 1;
    public static final int SHEET_CANCEL = 2;
    public static final int SHEET_DEFAULT = 1;

    public void pickImage(int which) {
        // Clearing first means the picker asks for one image and the crop and upload steps find
        // exactly one entry.
        selectedImages.clear();
        // A new output Uri is made for each pick, but it always points at the same crop_image.jpg.
        cropOutputUri = createCropOutputUri();

        switch (which) {
            case SHEET_ALBUM:
                openAlbum();
                break;
            case SHEET_CAMERA:
                openCamera();
                break;
        }
    }

    //规格图片添加点击
    @Override
    public void onAddImageClicked(FormatImageItem formatImageItem) {
        // The target and the pending row are set before the limit check, so a refused tap still
        // leaves them pointing at this row.
        imageTarget = TYPE_1;
        pendingFormatItem = formatImageItem;
        // A non-empty param value means the row already has its one allowed image.
        if (!StringUtils.isEmpty(formatImageItem.getParamValue())) {
            showToast("只能添加一张规格图片");
            return;
        }

        ActionSheetDialog sheetDialog = new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem(
                "选择相册图片", ActionSheetDialog.SheetItemColor.Blue, this)
                .addSheetItem("拍照",
                        ActionSheetDialog.SheetItemColor.Blue, this);
        sheetDialog.show();
    }

    //剪裁后的图片保存到缓存目录
    public String saveBitmapToCache(Bitmap bitmap, String path) {
        String cacheDir;
        String saveFilePath;
        // The format is the text after the last '.', so "a/b.png" gives "png". The text after the
        // last '/' of path is used as the file name under the upload cache folder.
        String fileFormat = path.substring(path.lastIndexOf(".") + 1,
                path.length());
        // Only the upload folder itself is created; the app cache directory is expected to exist
        // already. For example, path "/x/y/pic.jpg" gives "<cache>/upload/pic.jpg" written with
        // format "jpg".
        cacheDir = activity.getCacheDir().getPath() + "/upload";
        File files = new File(cacheDir);
        if (!files.exists())
            files.mkdir();
        saveFilePath = cacheDir + "/" + path.substring(path.lastIndexOf("/") + 1);
        FileUtils.bitmapToFile(bitmap, saveFilePath,
                fileFormat);
        return saveFilePath;
    }

    /**
     * 裁剪
     */
    public void cropSelectedImage() {
        // Cropping works on a single image; any other count leaves the request chain here with
        // nothing uploaded.
        if (selectedImages.size() != 1) {
            return;
        }

        ImageEntity entity = selectedImages.get(0);
        Uri uri;
        // From Android N, file Uris can't be handed to another app, so a FileProvider content Uri
        // is built instead, and the grant flags below let the crop app read it.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(AppContext.getInstance(), "cn.dordator.shequadmin.fileProvider", new File(entity.getDisplayName()));
        } else {
            uri = Uri.fromFile(new File(entity.getDisplayName()));
        }

        //创建目录
        String cacheDir = Environment.getExternalStorageDirectory() + "/upload";

        File fl = new File(cacheDir);
        if (!fl.exists()) {
            fl.mkdir();
        }
        //裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形
        if (Build.MODEL.contains("HUAWEI") || Build.MODEL.contains("ATH-AL00") || Build.BRAND.contains("HORNOR")) {//华为机型
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 700);
        intent.putExtra("outputY", 700);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Needed with the content Uri from above, so the receiving crop activity may read the
            // source and write the output.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Request code 2 leads to the crop result branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    private void openCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "New Picture");
        values.put(MediaStore.Images.Media.DESCRIPTION,
                "From your Camera");
        values.put(MediaStore.Images.Media.MIME_TYPE,
                "image/jpeg");
        try {
            // The output file is created before the camera starts; a failure stops here with a
            // toast.
            photoFile = CameraUtils.createImageFile(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            showToast("拍照失败");
            return;
        }

        // The camera writes its picture into photoFile, which the request 1 branch checks
        // afterwards.
        CameraUtils.putOutputFile(intent, photoFile);

        try {
            // Wrapping the intent in a chooser and catching any exception turns a device with no
            // camera app into a tip instead of a crash.
            startActivityForResult(Intent.createChooser(intent, null), 1);
        } catch (Exception e) {
            showTips("您的设备不支持拍照功能", -1, Gravity.CENTER);
        }
    }

    private void openAlbum() {
        Intent intent = new Intent(activity,
                ImageMainActivity.class);
        // pickImage has just cleared selectedImages, so this asks the picker for exactly one
        // image.
        intent.putExtra("select_image_count", 1 - selectedImages.size());
        // Request code 0; the picker returns its ImageEntity list under the extra "result".
        startActivityForResult(intent, 0);
    }

    /**
     * Re-encodes the cropped image into the upload cache and posts it as upload_file0. On a reply
     * with code 0 and a data object, the two returned values are appended to grid image rows.
     */
    private void uploadSelectedImage() {
        if (selectedImages.size() != 1) {
            return;
        }
        // By this point the crop branch has already replaced the display name with the saved crop
        // path, so the cropped image is the one uploaded.
        String filePath = copyImageToUploadCache(selectedImages.get(0).getDisplayName());
        if (filePath == null) {
            ToastUtils.showToast(activity, "上传失败");
            return;
        }
        File imgFile = new File(filePath);
        Map<String, Object> params = new HashMap<>();
        params.put("upload_file0", imgFile);
        params.put("return_type", "app_image_upload");
        HttpCallBack callBack = new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ToastUtils.showToast(activity, "上传失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish closes the dialog that is shown after the request is issued, whether
                // the upload succeeded or failed.
                dismissDialog();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    if (response.getCode() == 0) {
                        JSONObject obj = (JSONObject) response.getData();
                        if (obj != null) {
                            String images_show_value = obj.getString("images_show_value");
                            String images_value = obj.getString("images_value");
                            // images_show_value is what rows display and images_value is what they
                            // submit; both are appended as a pair.
                            applyUploadedImageUrls(images_show_value, images_value);
                        }
                    } else {
                        ToastUtils.showToast(activity, "上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "上传失败");
                }
            }
        };
        final String apiName = "ajax_api_file_upload";
        requestPost(apiName, params, true, callBack);
        showUploadDialog();
    }

    /**
     * Same flow as uploadSelectedImage, but with its own endpoint and return_type, and the result
     * goes only to the pending format row.
     */
    private void uploadSkuImage() {
        if (selectedImages.size() != 1) {
            return;
        }
        String filePath = copyImageToUploadCache(selectedImages.get(0).getDisplayName());
        if (filePath == null) {
            ToastUtils.showToast(activity, "上传失败");
            return;
        }
        File imgFile = new File(filePath);
        Map<String, Object> params = new HashMap<>();
        params.put("upload_file0", imgFile);
        params.put("return_type", "sku_image_path");
        HttpCallBack callBack = new HttpCallBack() {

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
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    if (response.getCode() == 0) {
                        JSONObject obj = (JSONObject) response.getData();
                        if (obj != null) {
                            String images_show_value = obj.getString("images_show_value");
                            String images_value = obj.getString("images_value");
                            applyFormatImageUrls(images_show_value, images_value);
                        }
                    } else {
                        ToastUtils.showToast(activity, "上传失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showToast(activity, "上传失败");
                }
            }
        };
        final String apiName = "ajax_file_upload";
        requestPost(apiName, params, true, callBack);
        showUploadDialog();
    }

    /**
     * 复制图片到缓存
     *
     * @param imageUrl
     */
    private String copyImageToUploadCache(String imageUrl) {
        // The cache name is the source's file name with its extension replaced by ".jpg". For
        // example, "/sdcard/x/IMG_1.jpg" gives "IMG_1.jpg", while fileFormat is taken from the
        // source's own extension.
        String filePath = imageUrl.substring(
                imageUrl.lastIndexOf("/") + 1,
                imageUrl.lastIndexOf("."))
                + ".jpg"; //原文件名改为jpg后缀
        String path;
        String fileFormat = imageUrl.substring(imageUrl.lastIndexOf(".") + 1,
                imageUrl.length());
        path = activity.getCacheDir().getPath() + "/upload";
        File fl = new File(path);
        if (!fl.exists()) {
            fl.mkdir();
        }
        path = path + '/' + filePath;
        File newFile = new File(path);

        // When the source already is the cached file it is used as is; otherwise the cached file
        // is written again from the source.
        if (newFile.exists() && path.equals(imageUrl))
            return path;
        try {
            // The source is decoded and written again, so the uploaded file is a fresh encoding. A
            // read failure returns null, which both callers report as an upload failure.
            Bitmap bitmap = BitmapUtils.decodeRgb565File(imageUrl);
            FileUtils.bitmapToFile(bitmap, path, fileFormat);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }


    /**
     * 规格图片上传后回填到待上传的规格项
     */
    private void applyFormatImageUrls(String imageShowValue, String imageValue) {
        //上传缓存显示在列表中用,和逗号的方式分割能够保证顺序正确性
        for (SuperItem item : superItems) {

            if (item != pendingFormatItem) {
                continue;
            }

            String params = item.getParamValue();
            String show = item.getValue();
            // Appends keep the param and shown lists parallel. For example, params "p1" and shown
            // "s1" with new "p2" and "s2" become "p1,p2" and "s1,s2"; an empty row just takes the
            // new pair.
            if (!StringUtils.isEmpty(params)) {
                item.setParamValue(String.format("%s,%s", params, imageValue));
                item.setValue(String.format("%s,%s", show, imageShowValue));
            } else {
                item.setParamValue(imageValue);
                item.setValue(imageShowValue);
            }

            // Cleared so a later upload cannot be written into this row again.
            pendingFormatItem = null;
            break;
        }


        adapter.notifyDataSetChanged();
    }

    /**
     * 图片上传后回填到图片列表项
     */
    private void applyUploadedImageUrls(String imageShowValue, String imageValue) {
        //上传缓存显示在列表中用,和逗号的方式分割能够保证顺序正确性
        for (SuperItem item : superItems) {

            if (item instanceof GridImageItem) {
                String params = item.getParamValue();
                String show = item.getValue();
                if (!StringUtils.isEmpty(params)) {
                    item.setParamValue(String.format("%s,%s", params, imageValue));
                    item.setValue(String.format("%s,%s", show, imageShowValue));
                } else {
                    item.setParamValue(imageValue);
                    item.setValue(imageShowValue);
                }
            }
        }
        // Rebuilds adapterItems rather than only redrawing, so filtered rows stay hidden.
        refreshData(null);
    }

    // 返回选择、拍照和剪切结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /**
         * 拍照和相册都是将结果存储到SD卡中然后给图片赋空间中的值来回显
         * requestCode 0 1 2 分别对应相册、拍照和裁剪
         */
        if (requestCode == 0) {
            // A cancelled picker returns no data and the chain stops here.
            if (data == null)
                return;
            List<ImageEntity> images = data
                    .getParcelableArrayListExtra("result");
            for (ImageEntity image : images) {
                selectedImages.add(image);
            }

            // Album images go to the crop step, so both album and camera images are cropped before
            // upload.
            cropSelectedImage();

        } else if (requestCode == 1) {
            //onscan方法是异步的我们要同步拿到照片返回显示
            // 防止出现不显示照片的情况
            if (!photoFile.exists()) {
                return;
            }
            // A cancelled camera leaves the empty file made in openCamera; it is deleted below.
            if (resultCode == android.app.Activity.RESULT_OK && photoFile.length() > 0) {
                scanning = true;
                // The scan runs asynchronously. The loop below polls the scanning flag, which
                // onScanCompleted clears, and gives up once DateUtils reports more than 1500 ms
                // since the start.
                mediaScanner.scanFile(photoFile.getAbsolutePath(), null);
                //定义在循环等待扫描的时长
                long time = DateUtils.getCurrentTimeMillis();
                while (scanning) {
                    try {
                        Thread.sleep(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //超过1.5秒终止
                    if (DateUtils.getAbsoluteTimeGap(time) > 1500) {
                        scanning = false;
                        break;
                    }
                }
                // The photo path serves as both display name and data. The crop step reads the
                // display name, and the crop result branch takes the saved file's name from the
                // data.
                ImageEntity image = new ImageEntity();
                image.setDisplayName(photoFile.getAbsolutePath());
                image.setData(photoFile.getAbsolutePath());
                //根据路径查找对应的图片id
                image.setId(ImageUtils.getImageIdByPath(activity, photoFile.getAbsolutePath()));
                selectedImages.add(image);
                //将拍照得到的照片进行剪切
                cropSelectedImage();
            } else {
                photoFile.delete();
                return;
            }
        } else if (requestCode == 2) {

            // A cancelled crop returns no data, so nothing is decoded or uploaded.
            if (data == null)
                return;
            if (selectedImages.size() != 1) {
                return;
            }
            ImageEntity entity = selectedImages.get(0);
            Bitmap photo;
            String savePath = "";
            try {
                // The cropped image is read from cropOutputUri, where the crop app wrote it.
                photo = BitmapUtils.decodeUri(activity, cropOutputUri);
                //保存照片并且替换名称
                savePath = saveBitmapToCache(photo, entity.getData());
                // The upload methods read the display name, so pointing it at the saved crop makes
                // them upload the cropped image.
                entity.setDisplayName(savePath);
                //后上传照片
                if (imageTarget == TYPE_0) {
                    uploadSelectedImage();
                } else {
                    uploadSkuImage();
                }
            } catch (FileNotFoundException e) {
                showToast("裁剪失败");
                e.printStackTrace();
            }
        }

        // 1013 is the request code used in onDescriptionSelected, and 1014 is the result code
        // expected from the introduction page. Any other pair leaves productJson unchanged.
        if (requestCode == 1013 && resultCode == 1014)
            if (data != null)
                productJson = data.getStringExtra(EXTRA_SHOP_INTRODUCTION);

        super.onActivityResult(requestCode, resultCode, data);
    }

    // 剪切后图片的输出路径
    public Uri createCropOutputUri() {
        // Every pick uses the same file at the root of external storage, so each crop overwrites
        // the previous one.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                "crop_image.jpg"));
    }

    @Override
    public void onDescriptionSelected(String originlData) {
        // An introduction already edited in this session is preferred over the row's original
        // data, so reopening the page shows the latest text.
        Map<String, Object> data = new HashMap<>();
        String showData = originlData;
        if (!StringUtils.isEmpty(productJson))
            showData = productJson;
        data.put(CloudProductIntroductionFragment.productMsgKey, showData);
        data.put(CloudProductIntroductionFragment.typeKey, 2);
        // The request code 1013 matches the check in onActivityResult that stores the returned
        // text.
        LsSimpleBackActivity.startPageForFragment(this, data, SimpleBackPage.CLOUDPRODUCTINTRODUCTION, 1013);
    }

    @Override
    public void onRadioChecked(int which) {
        for (SuperItem item : superItems) {
            // DEFAULT_VALUE makes expire_start editable and verify_available_days read-only, and
            // CUSTOM_VALUE does the reverse. Any other value leaves both rows as they were.
            if (which == VerifyRadioGroupItemViewProvider.DEFAULT_VALUE) {
                if ("expire_start".equalsIgnoreCase(item.getParamKey())) {
                    item.setReadOnly(false);
                } else if ("verify_available_days".equalsIgnoreCase(item.getParamKey())) {
                    item.setReadOnly(true);
                }
            } else if (which == VerifyRadioGroupItemViewProvider.CUSTOM_VALUE) {
                if ("expire_start".equalsIgnoreCase(item.getParamKey())) {
                    item.setReadOnly(true);
                } else if ("verify_available_days".equalsIgnoreCase(item.getParamKey())) {
                    item.setReadOnly(false);
                }
            }
        }


        // This callback comes from inside a row. The redraw is posted because RecyclerView rejects
        // notify calls made while it is computing a layout or scrolling.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onTimeInput(String value) {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

}
