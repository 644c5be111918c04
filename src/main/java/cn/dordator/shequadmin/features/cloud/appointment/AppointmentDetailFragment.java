/*
 * Shows one appointment's detail as a RecyclerView of style items parsed from the server, and lets
 * the user edit and save it. initData reads the shop id, item id and starting edit flag from the
 * activity intent, and onViewCreated builds the MultiTypeAdapter and starts the first load.
 * requestDetail fills itemList from the GET response. The title bar's right button drives
 * onEditButtonClick: the first press marks every item selected, and the next press collects their
 * values for saveDetail. EventBus registration in initWidget is undone in onDestroyHook, and each
 * successful save is broadcast under EDIT_OK_REFRESH_TAG.
 */
package cn.dordator.shequadmin.features.cloud.appointment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.SuccessBean;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectAndTextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ButtonSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.ContentTextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItem;
import cn.dordator.shequadmin.features.cloud.styleitem.GridImageItemViewProvider;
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
import cn.dordator.shequadmin.features.cloud.styleitem.TextItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectDateItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItem;
import cn.dordator.shequadmin.features.cloud.styleitem.TextSelectTimeItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItem;
import cn.dordator.shequadmin.features.cloud.styleitem.WeekSelectItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.StyleConfig;
import cn.dordator.shequadmin.features.cloud.styleitem.superclass.SuperItem;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;
import cn.dordator.shequadmin.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Item;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class AppointmentDetailFragment extends BaseFragment {

    /**
     * When false the screen is read-only and the right button enters editing; when true the next
     * press saves. The intent can start it as true.
     */
    public boolean editMode = false;

    /**
     * Backing list of the adapter; every loop here casts its entries to SuperItem, so only
     * SuperItem instances may be added.
     */
    public Items itemList;

    /**
     * Items parsed from the last successful detail response; refreshData rebuilds itemList from
     * this list.
     */
    public ArrayList<SuperItem> items;

    public MultiTypeAdapter adapter;

    public String shopId;

    /**
     * Set in onViewCreated; the request calls receive the item id as a separate trailing argument
     * alongside the format.
     */
    public String showUrlFormat;

    public String updateUrlFormat;

    public int itemId;

    public static final String EXTRA_SHOP_ID = "SHOPID";

    public int pageNo;

    /**
     * Sent as the "sort" parameter on both the detail and the update request.
     */
    public int sortType = 6;

    public static final String EXTRA_ID = "ID";

    public static final String EXTRA_EDIT_MODE = "EDITMODE";

    /**
     * EventBus tag posted after a successful save so other subscribers can reload.
     */
    public static final String EDIT_OK_REFRESH_TAG = "EDITOKREFRESH";

    @BindView(id = R.id.error_layout)
    public EmptyLayout errorLayout;

    @BindView(id = R.id.list)
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_food_detail;
    }

    @Override
    public void initData() {
        super.initData();
        this.shopId = this.getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        // itemId falls back to 0 when the extra is missing.
        this.itemId = this.getActivityIntent().getIntExtra(EXTRA_ID, 0);
        this.editMode = this.getActivityIntent().getBooleanExtra(EXTRA_EDIT_MODE, false);
    }

    @Override
    public void onViewCreated(View view) {
        // Tapping the error layout retries the detail request.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestDetail();
            }
        });
        super.onViewCreated(view);
        // Both URL formats must be set before requestDetail runs, which happens at the end of this
        // method.
        this.showUrlFormat = "yuyue_show/%s";
        this.updateUrlFormat = "yuyue/%s";
        getTitleBuilder().setTitle("预约详情");
        // The right button switches to edit mode and, while editing, saves.
        getTitleBuilder().setRightText(editMode ? "完成" : "编辑").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEditButtonClick();
            }
        });
        itemList = new Items();
        // The adapter is created over the same Items instance that requestDetail and refreshData
        // mutate, so notifyDataSetChanged is enough to show their changes.
        adapter = new MultiTypeAdapter(itemList);
        // Pulls in the globally registered providers before the local registrations below.
        adapter.applyGlobalMultiTypePool();
        adapter.register(TextItem.class, new TextItemViewProvider());
        adapter.register(TextSelectItem.class, new TextSelectItemViewProvider());
        adapter.register(TextSelectDateItem.class, new TextSelectDateItemViewProvider(activity));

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
        adapter.register(ProductIntroductionItem.class, new ProductIntroductionViewProvider(null, activity));
        adapter.register(GridImageItem.class, new GridImageItemViewProvider(null));
        recyclerView.setAdapter(adapter);
        // The first load runs only after the adapter is attached, so its notifyDataSetChanged
        // reaches the RecyclerView.
        requestDetail();

    }

    /**
     * In edit mode StyleConfig.collectParams adds each item's values to params; a
     * NetRequestException from any item shows its error toast and returns, so nothing is sent.
     * Outside edit mode each item is marked selected, the label switches and editMode flips to
     * true.
     */
    private void onEditButtonClick() {
        HashMap<String, Object> params = new HashMap<>();
        for (Item item : itemList) {
            if (editMode) {
                try {
                    StyleConfig.collectParams(params, (SuperItem) item);

                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                    return;
                }
            } else {
                ((SuperItem) item).setSelected(true);
            }
        }
        if (editMode) {
            //保存
            saveDetail(params);
        } else {
            // editMode is still false here, so the label becomes "完成".
            getTitleBuilder().setRightText(editMode ? "编辑" : "完成");
            adapter.notifyDataSetChanged();
            //设置可编辑提交
            editMode = !editMode;
        }
    }

    private void requestDetail() {
        // The loading state stays until one of the callbacks replaces it with the error or hidden
        // state.
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        HashMap<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("sort", sortType);
        // GET on showUrlFormat; the error callback only shows the error state, from which a tap
        // retries.
        requestGet(showUrlFormat, params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws NetRequestException, JSONException {
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                items = StyleConfig.parseItems(jsonObject, activity, false);
                // Parsed items are appended to whatever itemList already holds.
                for (SuperItem item : items) {
                    itemList.add((Item) item);
                }
                adapter.notifyDataSetChanged();
            }
        }, "" + itemId);
    }

    /**
     * params already holds the item values collected by onEditButtonClick; shop_id, sort and
     * "_method"="put" are added so the POST acts as an update.
     */
    private void saveDetail(Map<String, Object> params) {
        showUploadDialog();
        params.put("shop_id", shopId);
        params.put("_method", "put");
        params.put("sort", sortType);
        requestPost(updateUrlFormat, params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                // On a failed request the dialog closes and editMode is left true, so the user can
                // press save again.
                dismissDialog();
            }

            @Override
            public void onJsonSuccess(JSONObject jsonObject) throws JSONException {
                dismissDialog();
                SuccessBean successBean = new SuccessBean();
                try {
                    // parse throws NetRequestException for a reply that is not a success; the
                    // catch then shows its toast and editMode stays true.
                    successBean.parse(jsonObject);
                    // editMode is still true at this point, so the label returns to "编辑".
                    getTitleBuilder().setRightText(editMode ? "编辑" : "完成");
                    ToastUtils.showToast(activity, "编辑成功");
                    EventBus.getDefault().post(new AndroidBUSBean(0), EDIT_OK_REFRESH_TAG);
                    adapter.notifyDataSetChanged();
                    // After the flip editMode is false, and every item is deselected to match the
                    // read-only state.
                    editMode = !editMode;
                    for (Item item : itemList) {
                        ((SuperItem) item).setSelected(editMode);
                    }
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                    e.printStackTrace();
                }
            }
        }, "" + itemId);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment")
    public void acceptMapData(AndroidBUSBean bean) {
        switch (bean.getType()) {

        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }


    /**
     * On the refresh event itemList is rebuilt from items, keeping only submittable entries and
     * marking each one selected. items is filled only by a successful detail response, and
     * editMode is left unchanged.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA")
    public void refreshData(AndroidBUSBean bean) {
        itemList.clear();
        for (SuperItem item : items) {
            item.setSelected(true);
            if (item.submittable) {
                itemList.add((Item) item);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
