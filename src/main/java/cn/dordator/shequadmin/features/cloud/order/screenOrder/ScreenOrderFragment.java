/*
 * Filter screen that loads shop, order type and order status options from the server and hands the
 * chosen ids back to its caller as an activity result. initData reads the preselected ids and the
 * applet type from the intent, then fetches the options. buildFilterBeans turns each option list
 * into a group, and buildFilterViews inflates one collapsible checkbox section per group and binds
 * reset and confirm. The group index, 0 shop, 1 type, 2 status, decides which selected field a
 * section compares against, which slot of checkBoxViews tracks its current choice, and which
 * position of the confirm result it fills.
 */
package cn.dordator.shequadmin.features.cloud.order.screenOrder;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.cloud.order.CheckOrderExtras;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.OrderListFragment;
import cn.dordator.shequadmin.features.cloud.order.screenOrder.bean.ScreenOrderBean;
import cn.dordator.shequadmin.features.cloud.order.screenOrder.bean.ScreenShop;
import cn.dordator.shequadmin.features.cloud.order.screenOrder.view.SkuFlowLayout;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.JsonHttpCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;

public class ScreenOrderFragment extends BaseFragment {

    /**
     * Intent extra keys for the initial selections; the applet type is read under the literal key
     * "type" instead.
     */
    public static String BUNDLE_KEY_STATUS = "bundle_key_status";
    public static String BUNDLE_KEY_SUBSHOP_ID = "bundle_key_subshopid";
    public static String BUNDLE_KEY_ORDER_TYPE = "bundle_key_order_type";

    @BindView(id = R.id.ll_container)
    public LinearLayout mLlContainer;
    @BindView(id = R.id.tv_reset)
    public TextView tvReset;
    @BindView(id = R.id.tv_confirm)
    public TextView tvConfirm;

    /**
     * Groups in display order; a group's position here is the index used by fillSkuLayout and
     * checkBoxViews.
     */
    public List<ScreenOrderBean> filterBeans = new ArrayList<ScreenOrderBean>();
    public Map<String, String> filterMap;//筛选的东西
    public Map<String, String> selectedMap = new LinkedHashMap<>();//从选择列表

    public CheckOrderExtras extras = new CheckOrderExtras();
    /**
     * Zero is both the default when the intent has no extra and the value reset restores; a group
     * preselects the child whose id equals it.
     */
    public int selectedShopId = 0;
    public int selectedStatus = 0;//订单状态
    public int selectedOrderType = 0;//订单类型
    public List<ScreenShop> shopList;//门店List
    public List<ScreenShop> orderTypeList;//订单类型List
    public List<ScreenShop> orderStatusList;//订单状态list
    /**
     * Picks the endpoint and is echoed back in the result: 2 selects appletV2 and returns 2, any
     * other value selects appletPt and returns 3.
     */
    public int appletType = 2;//小程序类型 ( 2 新版，3 拼团)

    @Override
    public int getLayoutId() {
        return R.layout.flow_pop_listview;

    }

    @Override
    public void initData() {
        // The selections must be read before the request so that fillSkuLayout can compare child
        // ids against them when the response arrives.
        selectedShopId = getActivityIntent().getIntExtra(BUNDLE_KEY_SUBSHOP_ID, 0);
        selectedStatus = getActivityIntent().getIntExtra(BUNDLE_KEY_STATUS, 0);
        selectedOrderType = getActivityIntent().getIntExtra(BUNDLE_KEY_ORDER_TYPE, 0);
        appletType = getActivityIntent().getIntExtra("type", 2);
        requestFilterData();
        super.initData();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
    }

    public void requestFilterData() {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        params.put("type", appletType);
        // For example type 3 keeps "/order/appletPt", and type 2 switches to "/order/appletV2".
        String url = "/order/appletPt";
        if (appletType == 2) {
            url = "/order/appletV2";
        }
        requestGet(url, params, true, new JsonHttpCallBack() {
            @Override
            public void onJsonSuccess(JSONObject response) {
                try {
                    // The response must contain data.extras; if either key is missing, the
                    // JSONException is only printed and no filter views are built.
                    extras.fromJson(response.getJSONObject("data").getJSONObject("extras"));
                    buildFilterBeans();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, leaving the container without any filter sections.
            @Override
            public void onJsonError(cn.dordator.shequadmin.bean.error.Error error) {

            }
        });
    }

    /**
     * Builds the three groups the same way; a null option list leaves that group's children unset,
     * which fillSkuLayout treats as empty.
     */
    private void buildFilterBeans() {
        //门店
        ScreenOrderBean shopFilter = new ScreenOrderBean();
        shopFilter.setName("门店");
        List<ScreenShop> screenShopList = extras.getScreenShops();
        shopList = screenShopList;
        if (shopList != null) {
            int size = shopList.size();
            List<ScreenOrderBean.Children> children = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ScreenShop screenShop = shopList.get(i);
                ScreenOrderBean.Children child = new ScreenOrderBean.Children();
                child.setName(screenShop.getName());
                child.setId(screenShop.getId());
                children.add(child);
            }
            shopFilter.setChildren(children);
        }
        //订单类型
        ScreenOrderBean typeFilter = new ScreenOrderBean();
        typeFilter.setName("订单类型");
        List<ScreenShop> screenTypeList = extras.getScreenOrderTypes();
        orderTypeList = screenTypeList;
        if (orderTypeList != null) {
            int size = orderTypeList.size();
            List<ScreenOrderBean.Children> children = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ScreenShop screenShop = orderTypeList.get(i);
                ScreenOrderBean.Children child = new ScreenOrderBean.Children();
                child.setName(screenShop.getName());
                child.setId(screenShop.getId());
                children.add(child);
            }
            typeFilter.setChildren(children);
        }
        //订单状态
        ScreenOrderBean statusFilter = new ScreenOrderBean();
        statusFilter.setName("订单状态");
        List<ScreenShop> screenStatusList = extras.getScreenOrderStatuses();
        orderStatusList = screenStatusList;
        if (orderStatusList != null) {
            int size = orderStatusList.size();
            List<ScreenOrderBean.Children> children = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                ScreenShop screenShop = orderStatusList.get(i);
                ScreenOrderBean.Children child = new ScreenOrderBean.Children();
                child.setName(screenShop.getName());
                child.setId(screenShop.getId());
                children.add(child);
            }
            statusFilter.setChildren(children);
        }
        // This add order fixes the indexes: shop 0, type 1, status 2.
        filterBeans.add(shopFilter);
        filterBeans.add(typeFilter);
        filterBeans.add(statusFilter);
        buildFilterViews();
    }

    private void buildFilterViews() {
        // Both must be cleared on a rebuild; because fillSkuLayout appends to checkBoxViews, stale
        // entries would otherwise keep the old views at indexes 0 to 2.
        mLlContainer.removeAllViews();
        checkBoxViews.clear();
        for (int i = 0; i < filterBeans.size(); i++) {
            int clWidth = 0;
            // The status group lays out three per row after a 50dp margin, the others two per row
            // after 40dp; on a 1080px screen at density 3 that is (1080-150)/3=310px and
            // (1080-120)/2=480px.
            if (i == 2) {
                clWidth = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 50.0F)) / 3;
            } else {
                clWidth = (DensityUtils.getScreenW(activity) - DensityUtils.dip2px(activity, 40.0F)) / 2;
            }
            LinearLayout itemView = (LinearLayout) View.inflate(activity, R.layout.item_listview_property, null);
            ((TextView) itemView.findViewById(R.id.tv_type_name)).setText(filterBeans.get(i).getName());
            final View pLayout = itemView.findViewById(R.id.layout_property);
            final ImageView openIcon = (ImageView) itemView.findViewById(R.id.iv_open);
            openIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles the section open or closed; an open section shows the down icon and
                    // a closed one the up icon.
                    pLayout.setVisibility(pLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    openIcon.setImageResource(pLayout.getVisibility() == View.VISIBLE ? R.drawable.choosebar_nomal_down : R.drawable.choosebar_press_up);
                }
            });

            mLlContainer.addView(itemView);
            final int finalI = i;
            final int finalClWidth = clWidth;
            // Called in index order so that each group's entry lands at checkBoxViews position i.
            fillSkuLayout(finalI, filterBeans.get(finalI).getChildren(), (SkuFlowLayout) itemView.findViewById(R.id.layout_property), finalClWidth);
        }
        // Runs on every rebuild; setOnClickListener replaces the earlier listeners, so they do not
        // stack.
        bindActions();
    }

    public List<View> checkBoxViews = new ArrayList<View>();

    /**
     * Checks the child whose id matches the current selection for its group. It appends one view
     * per group to checkBoxViews, and the click handler addresses that view by the group index. An
     * empty or null group returns early and appends an untagged placeholder view.
     */
    private void fillSkuLayout(final int index, final List<ScreenOrderBean.Children> filterItems, SkuFlowLayout layout, int width) {
        layout.removeAllViews();
        if (filterItems == null || filterItems.size() <= 0) {
            checkBoxViews.add(new View(activity));
            return;
        }
        // pos stays 0 when no child matches, so the first child is marked selected and recorded
        // even though its checkbox is not checked; for example, with selectedShopId 0 and shop ids
        // 5 and 7, shop 5 is recorded.
        int pos = 0;
        for (int i = 0; i < filterItems.size(); i++) {
            CheckBox radioButton = (CheckBox) View.inflate(activity, R.layout.item_flowlayout_bill, null);
            radioButton.setText(filterItems.get(i).getName());
            radioButton.setWidth(width);
            ScreenOrderBean.Children item = filterItems.get(i);
            // The tag carries the child so that confirm can read its id from whichever view is
            // recorded.
            radioButton.setTag(filterItems.get(i));

            //门店
            if (index == 0) {
                // If several children share the selected id, all of them are checked but only the
                // last is recorded.
                if (item.getId() == selectedShopId) {
                    radioButton.setChecked(true);
                    pos = i;
                }
            }
            //订单类型
            else if (index == 1) {
                if (item.getId() == selectedOrderType) {
                    radioButton.setChecked(true);
                    pos = i;
                }
            }   //订单状态
            else if (index == 2) {
                if (item.getId() == selectedStatus) {
                    radioButton.setChecked(true);
                    pos = i;
                }
            }
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked box has already toggled itself. Clicking B while A is recorded:
                    // A is set to !true, then to !B.isChecked(), both false, and B is recorded.
                    // Re-clicking the recorded box sets it back to checked, so each group keeps
                    // exactly one choice.
                    CheckBox checkBox = (CheckBox) checkBoxViews.get(index);
                    checkBox.setChecked(!checkBox.isChecked());
                    if (v != checkBox) {
                        checkBox.setChecked(!((CheckBox) v).isChecked());
                    }
                    checkBoxViews.set(index, v);
                }
            });
            layout.addView(radioButton);
        }
        // Marks the model child too, not just the view, as the group's selection.
        filterItems.get(pos).setSelected(true);
        checkBoxViews.add(layout.getChildAt(pos));
    }


    private void bindActions() {
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zeroing and rebuilding reselects, in each group, the child with id 0, or falls
                // back to the first child.
                selectedShopId = 0;
                selectedStatus = 0;
                selectedOrderType = 0;
                buildFilterViews();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder sb = new StringBuilder();
                // Collects the recorded ids in group order; an untagged placeholder from an empty
                // group adds nothing, which shifts later ids left.
                for (View view : checkBoxViews) {
                    if (view.getTag() != null && view.getTag() instanceof ScreenOrderBean.Children) {
                        ScreenOrderBean.Children item = (ScreenOrderBean.Children) view.getTag();
                        sb.append(item.getId() + ",");
                    }
                }
                String[] results = sb.toString().split(",");
                // split drops the trailing empty piece, so "5,9," yields two elements; whenever
                // any group was empty, confirm returns without a result.
                if (results.length < 3){
                    return;
                }
                selectedShopId = Integer.parseInt(results[0]);
                selectedOrderType = Integer.parseInt(results[1]);
                if (results.length > 2) {
                    selectedStatus = Integer.parseInt(results[2]);
                }
                Intent intent = new Intent();
                intent.putExtra(OrderListFragment.BUNDLE_KEY_SUB_SHOP_ID, selectedShopId);
                intent.putExtra(OrderListFragment.BUNDLE_KEY_ORDER_TYPE, selectedOrderType);
                intent.putExtra(OrderListFragment.BUNDLE_KEY_STATUS, selectedStatus);
                intent.putExtra("type", appletType == 2 ? 2 : 3);
                // Returns result code 1005 with the ids under OrderListFragment's keys, then
                // closes the screen.
                activity.setResult(1005, intent);
                finishActivity();
            }
        });
    }

}
