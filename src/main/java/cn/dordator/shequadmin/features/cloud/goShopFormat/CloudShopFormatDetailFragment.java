/*
 * Shows a shop's cash rule as a list of form rows and lets the user switch it between viewing and
 * editing. initData reads the shop id, rule id and starting mode from the activity's intent.
 * onViewCreated then sets up the title bar and the MultiTypeAdapter and calls loadDetail, which
 * fetches the form and parses it with StyleConfig.parseItems into superItems and the shown items.
 * The title bar's right button runs switchEditMode: entering edit mode needs the cash_edit
 * permission and marks the rows selected, while leaving it collects each row's parameters and
 * hands them to saveRules. A rule id of 1 switches the title and the save URL to their new-rule
 * forms, and after a new rule is saved the form is loaded again.
 */
package cn.dordator.shequadmin.features.cloud.goShopFormat;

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
import cn.dordator.shequadmin.features.cloud.styleitem.RadioButtonItem;
import cn.dordator.shequadmin.features.cloud.styleitem.RadioButtonItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectFlagItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectMapItemViewProvider;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectShopFormatItem;
import cn.dordator.shequadmin.features.cloud.styleitem.SelectShopFormatItemViewProvider;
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

public class CloudShopFormatDetailFragment extends BaseFragment {

    public static final String MODE_KEY = "MODE";

    public static final String SHOP_ID_KEY = "SHOPID";
    public static final String ID_KEY = "ID";

    /**
     * Intent extra that gives the starting mode; when it is absent the fragment opens in view
     * mode.
     */
    public static final String EDIT_MODE_KEY = "EDITMODE";
    /**
     * Event tag posted with AndroidBUSBean(0) after the server accepts a save, so that other
     * subscribers can refresh.
     */
    public static final String EDIT_OK_REFRESH_TAG = "EDITOKREFRESH";
    public String shopId;
    public String editUrl;
    /**
     * Read from ID_KEY with a default of 0, which is not 1, so a missing id is handled as an
     * existing rule in the title, save URL and reload logic.
     */
    public int ruleId;
    public MultiTypeAdapter adapter;
    public Items items;

    @BindView(id = R.id.error_layout)
    public EmptyLayout errorLayout;

    @BindView(id = R.id.list)
    public RecyclerView recyclerView;
    /**
     * Only switchEditMode flips this when entering edit mode, and only a successful saveRules
     * flips it back, so a failed save leaves the form editable.
     */
    public boolean editMode = false;
    /**
     * Stays null until the first successful load, and refreshData relies on that to do nothing
     * before then.
     */
    public ArrayList<SuperItem> superItems;
    /**
     * Format string for saving; the new-rule form takes only the shop id, while the existing-rule
     * form takes the rule id then the shop id, matching the two requestPost calls in saveRules.
     */
    public String cashRuleUrl;
    public int index;

    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(SHOP_ID_KEY);
        ruleId = getActivityIntent().getIntExtra(ID_KEY, 0);
        editMode = getActivityIntent().getBooleanExtra(EDIT_MODE_KEY, false);
    }

    @Override
    public void onViewCreated(View view) {
        // Tapping the error layout retries the same request that failed.
        errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDetail();
            }
        });
        super.onViewCreated(view);
        // An id of 1 stands for a new rule
        String title = ruleId == 1 ? "新增规则" : "规则详情";
        // The first %s takes the rule id and the second takes the shop id, filled from the
        // trailing arguments of requestGet in loadDetail; new and existing rules load through this
        // same URL.
        editUrl = "cash_rule/%s/edit?shop_id=%s";
        cashRuleUrl = ruleId == 1 ?  "cash_rule?shop_id=%s" : "cash_rule/%s?shop_id=%s";
        index = 0;
        getTitleBuilder().setTitle(title);
        // The right button shows a confirm icon while editing and an edit icon while viewing; it
        // is updated again each time the mode flips.
        getTitleBuilder().setRightImageResource(editMode ? R.drawable.icon_confirm : R.drawable.icon_edit);
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The permission check runs only when entering edit mode; confirming from edit
                // mode saves without checking again, and a denied check leaves the mode unchanged.
                if (!editMode) {
                    checkPowerCheck("cash_edit", new IPowerCheck() {
                        @Override
                        public void onResult(boolean hasPower) {
                            if (hasPower) {
                                switchEditMode();
                            }
                        }
                    });
                } else {
                    switchEditMode();
                }
            }
        });
        this.items = new Items();
        this.adapter = new MultiTypeAdapter(items);
        this.adapter.applyGlobalMultiTypePool();
        // Every row class is registered before setAdapter and before loadDetail adds rows, so each
        // row type has a provider by the time it is first bound.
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
        adapter.register(SelectShopFormatItem.class,new SelectShopFormatItemViewProvider());
        recyclerView.setAdapter(adapter);
        loadDetail();
    }


    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget so that this fragment stops receiving events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CloudAllDetailFragment")
    public void acceptMapData(AndroidBUSBean bus) {
        bus.getType();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registration lets refreshData and acceptMapData receive events posted under their tags.
        EventBus.getDefault().register(this);
    }

    /**
     * Rebuilds the list from the last parsed items, keeping only submittable ones and marking them
     * selected. Does nothing until a successful load has set superItems.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "cn.dordator.shequadmin.features.cloud.food.CLOUD_REFRESH_DATA")
    public void refreshData(AndroidBUSBean bus) {
        if (superItems == null) {
            return;
        }
        items.clear();
        // Every parsed item is marked selected, but only those flagged submittable are shown
        // again, so non-submittable rows drop out of the list.
        for (SuperItem superItem : superItems) {
            superItem.setSelected(true);
            if (superItem.submittable) {
                items.add((Item) superItem);
            }
        }
        adapter.notifyDataSetChanged();

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_food_detail;
    }


    /**
     * In edit mode, gathers every row's parameters and saves them, with the mode flipping only
     * after the server answers. In view mode, selects every row and flips to edit mode at once.
     */
    private void switchEditMode() {
        HashMap<String, Object> submitParams = new HashMap<>();
        // Each entry is cast to SuperItem, which holds because loadDetail and refreshData only add
        // SuperItem instances.
        for (final Item item : items) {
            if (editMode) {
                try {
                    // collectParams writes this row's values into submitParams; the first
                    // NetRequestException shows its error and returns, so nothing is sent and edit
                    // mode stays on.
                    StyleConfig.collectParams(submitParams, (SuperItem) item);
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                    return;
                }
            } else {
                ((SuperItem) item).setSelected(!editMode);
            }
        }
        if (editMode) {
            saveRules(submitParams);
        } else {
            adapter.notifyDataSetChanged();
            if (ruleId != 1) {
                // editMode is still false here, so an existing rule gets the "rule edit" title,
                // while a new rule keeps "add rule".
                getTitleBuilder().setTitle(editMode ? "规则详情" : "规则编辑");
            }
            editMode = !editMode;
            getTitleBuilder().setRightImageResource(editMode ? R.drawable.icon_confirm : R.drawable.icon_edit);
        }

    }

    private void loadDetail() {
        // Shows the loading state first; a failure switches to the error state, whose click
        // handler calls this method again.
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        Map<String, Object> params = new HashMap<>();
        JsonHttpCallBack jsonHttpCallBack = new JsonHttpCallBack() {

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                errorLayout.setErrorType(EmptyLayout.STATE_ERROR);
            }

            @Override
            public void onJsonSuccess(JSONObject json) throws NetRequestException, JSONException {
                errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                // Replaces superItems with the fresh parse and appends the rows to items without
                // clearing it first, which is why reloadAfterEdit clears the list before calling
                // this.
                superItems = StyleConfig.parseItems(json, activity, false);
                for (SuperItem superItem : superItems) {
                    // Rows follow the current mode; for example, after a new rule is saved
                    // editMode has already flipped to false, so the reloaded rows arrive
                    // unselected.
                    superItem.setSelected(editMode);
                    items.add((Item) superItem);
                }
                adapter.notifyDataSetChanged();
            }
        };
        // GET request that fills editUrl with the rule id (as a string) and the shop id.
        requestGet(editUrl, params, true, jsonHttpCallBack, ruleId + "", shopId);


    }

    /** Drops the items shown and loads the form again from the server. */
    private void reloadAfterEdit() {
        // Clearing first stops loadDetail's append from duplicating the rows.
        items.clear();
        adapter.notifyDataSetChanged();
        loadDetail();
    }

    /**
     * Sends the collected form, shows an upload dialog until the server replies, and only on a
     * parsed success leaves edit mode.
     */
    private void saveRules(Map<String, Object> params) {
        showUploadDialog();
        JsonHttpCallBack jsonHttpCallBack = new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject json) throws JSONException {
                dismissDialog();
                SuccessBean successBean = new SuccessBean();
                try {
                    // If the reply does not parse as a success, this throws NetRequestException;
                    // the catch shows the error, and the mode, title and rows stay as they were.
                    successBean.parse(json);
                    if (ruleId != 1) {
                        // editMode is still true at this point, so an existing rule's title
                        // returns to "rule details" before the flip below.
                        getTitleBuilder().setTitle(editMode ? "规则详情" : "规则编辑");
                    }
                    ToastUtils.showToast(activity, "编辑成功");
                    EventBus.getDefault().post(new AndroidBUSBean(0), EDIT_OK_REFRESH_TAG);
                    adapter.notifyDataSetChanged();
                    editMode = !editMode;
                    getTitleBuilder().setRightImageResource(editMode ? R.drawable.icon_confirm : R.drawable.icon_edit);
                    // After the flip editMode is false, so every row is deselected to match view
                    // mode.
                    for (final Item item : items) {
                        ((SuperItem) item).setSelected(editMode);
                    }
                    // A new rule is fetched again so that the list shows what the server now
                    // holds.
                    if(ruleId==1){
                        reloadAfterEdit();
                    }
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                    e.printStackTrace();
                }
            }

            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {
                // Only the dialog is closed; the mode and title stay the same, so the user can
                // confirm again to retry.
                dismissDialog();
            }

        };
        if (ruleId != 1) {
            // For an existing rule, the update is sent as a POST carrying _method=put, and the URL
            // is filled with the rule id and then the shop id.
            params.put("_method", "put");
            requestPost(cashRuleUrl, params, true, jsonHttpCallBack, ruleId + "", shopId);
        } else {
            // For a new rule, only the shop id fills cashRuleUrl.
            requestPost(cashRuleUrl, params, true, jsonHttpCallBack, shopId);
        }
    }

}
