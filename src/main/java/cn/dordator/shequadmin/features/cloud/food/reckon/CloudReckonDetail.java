/*
 * Edits or creates one daily dish entry (an amount plus a daily flag) for the current shop. The
 * intent's RECKON entity picks the mode. When it is absent, the page is in add mode and the user
 * must first pick a dish on the search page, which comes back through the event bus. When it is
 * present, the page is in edit mode with its fields prefilled. The title bar's save button
 * validates the input and sends either a create or a PUT-style update; onResponse then closes the
 * page and tells CloudeckonRListFragment to reload. Event bus registration in initWidget() must
 * stay matched by the unregister in onDestroyHook.
 */
package cn.dordator.shequadmin.features.cloud.food.reckon;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.food.bean.ReckonEveryDay;
import cn.dordator.shequadmin.features.cloud.food.bean.ReckonSearchList;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;

import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudReckonDetail extends BaseFragment {
    /**
     * Intent keys. CloudeckonRListFragment sends the literal strings "RECKON" and "DAILYTIME", so
     * renaming these constants breaks the hand-off between the two pages.
     */
    public static final String RECKON_KEY = "RECKON";
    public static final String DAILY_TIME_KEY = "DAILYTIME";
    /**
     * Event tag this page listens on for the dish chosen in add mode.
     */
    public static final String RECKON_DETAIL_REFRESH_TAG = "RECKONDETAILTREFRESH";
    @BindView(id = R.id.reckon_title)
    public TextView reckonTitle;
    @BindView(id = R.id.reckon_add_box, click = true)
    public View reckonAddBox;
    @BindView(id = R.id.reckon_update_box)
    public View reckonUpdateBox;
    @BindView(id = R.id.reckon_search_et)
    public TextView reckonSearchEt;
    @BindView(id = R.id.reckon_name_tv)
    public TextView reckonNameTv;
    @BindView(id = R.id.reckon_num_et)
    public TextView reckonNumEt;
    @BindView(id = R.id.reckon_ck)
    public CheckBox reckonCk;

    /**
     * Filled from the intent; null means add mode, and non-null means this existing entry is being
     * edited.
     */
    @IntentDataDescribe(paramName = RECKON_KEY, paramType = ParamType.ENTITY)
    public ReckonEveryDay.Reckon reckon;
    @IntentDataDescribe(paramName = DAILY_TIME_KEY, paramType = ParamType.STRING)
    public String dailyTime;

    /**
     * Dish picked in add mode, set only by acceptMapData; save() refuses to create an entry
     * without it.
     */
    public ReckonSearchList.ReckonSearch search;

    /**
     * Builds the form params amount, is_daily and shop_id, then branches. With no existing entry
     * it needs a picked dish and posts a new one with dish_id; otherwise it sends an update for
     * the entry's id. Both paths show the upload dialog before subscribing.
     */
    private void save() {
        String amount = reckonNumEt.getText().toString();
        // Empty text or a value of 0 or below stops here with a toast. For example, "0" or "-3" is
        // rejected while "5" passes.
        if (StringUtils.isEmpty(amount) || Integer.parseInt(amount) <= 0) {
            ToastUtils.showToast(activity, "估清数量必须大于0");
            return;
        }
        // The checkbox state is sent as 1 when checked and 0 when unchecked.
        int isDaily = reckonCk.isChecked() ? 1 : 0;
        HashMap map = newStringParams();
        map.put("amount", amount);
        map.put("is_daily", "" + isDaily);
        map.put("shop_id", "" + UserManager.getShopId());
        if (reckon == null) {
            if (search == null) {
                ToastUtils.showToast(activity, "请选择估清菜品");
                return;
            } else {
                map.put("dish_id", search.getId());
                showUploadDialog();
                subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).postDailyDishes(map),
                        rxEmptyObserver);
            }
        } else {
            // Marks the form as a PUT for the update endpoint, which sets it apart from the create
            // path.
            map.put("_method", "PUT");
            showUploadDialog();
            subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).updateDailyDish(reckon.getId(), map),
                    rxEmptyObserver);
        }

    }

    @Override
    public void initWidget(View view) {
        super.initWidget(view);
        getTitleBuilder().setRightText("保存");
        reckonTitle.setText(dailyTime);
        getTitleBuilder().setRightText("保存");
        // Saving can only be reached through the title bar's right text.
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Shows the add box for a new entry, or the update box filled from the existing entry when
        // editing.
        if (reckon == null) {
            reckonAddBox.setVisibility(View.VISIBLE);
        } else {
            reckonUpdateBox.setVisibility(View.VISIBLE);
            reckonNameTv.setText(reckon.getName());
            reckonNumEt.setText(reckon.getAmount());
            reckonCk.setChecked(reckon.getDaily());
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Tapping the add box opens the dish search page and passes along the day string under
            // the same DAILYTIME key.
            case R.id.reckon_add_box:
                HashMap map = newParams();
                map.put("DAILYTIME", dailyTime);
                LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDRECKONLSEARCH);
                break;
        }
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success the page closes and posts a type-0 event on the list's refresh tag, which makes
     * the list reload page 1; a toast then confirms the save.
     */
    @Override
    public void onResponse(JSONObject responseJson) {
        finishActivity();
        EventBus.getDefault().post(new AndroidBUSBean(0), CloudeckonRListFragment.RECKON_LIST_REFRESH_TAG);
        ToastUtils.showToast(activity, "保存成功");
    }

    @Subscriber(tag = RECKON_DETAIL_REFRESH_TAG)
    public void acceptMapData(AndroidBUSBean data) {
        // Only type 1 carries a chosen dish. Its entity is cast to ReckonSearch, stored for
        // save(), and its name is shown in the search field.
        if (1 == data.getType()) {
            ReckonSearchList.ReckonSearch search = (ReckonSearchList.ReckonSearch) data.getEntity();
            this.search = search;
            reckonSearchEt.setText(search.getName());

        }
    }

    /**
     * Registers for the detail refresh tag; onDestroyHook unregisters, so the two calls must stay
     * paired.
     */
    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reckon_detail;
    }
}
