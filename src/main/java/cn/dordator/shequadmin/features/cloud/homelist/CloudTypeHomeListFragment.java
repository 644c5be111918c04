/*
 * Shows the entry grid for one home section, chosen by the homeType intent extra (1 to 6).
 * initData reads the extra before the base setup runs. createAdapter hands the value to the
 * adapter, and loadPage uses it to set the title and pick the endpoint. The response string is
 * forwarded to the base class's raw-data handling, and parseEntity turns it into a CloudHomeList.
 * Tapping an entry maps its type key to a SimpleBackPage, with optional extras, through
 * LsSimpleBackActivity.startPage.
 */
package cn.dordator.shequadmin.features.cloud.homelist;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.homelist.CloudHomeList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.homelist.support.CloudTypeHomeListAdapter;
import cn.dordator.shequadmin.features.cloud.order.OrderListFragment;
import cn.dordator.shequadmin.features.cloud.street.CloudStreetOrderListFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 按 homeType 显示的首页分类入口列表
 */

public class CloudTypeHomeListFragment extends LsBaseListRecyclerViewFragment<CloudHomeList.HomeTypeEntity> {
    /**
     * Kept so the fragment holds the concrete adapter type, not only the base type returned from
     * createAdapter.
     */
    public CloudTypeHomeListAdapter homeTypeAdapter;
    /**
     * Defaults to 1, the refund section. initData sets it again from the intent, with the same
     * fallback of 1 when the extra is missing.
     */
    public int homeType = 1;

    @Override
    public LsBaseRecyclerViewAdapter<CloudHomeList.HomeTypeEntity> createAdapter() {
        // homeType is passed by value, so the adapter keeps the number it had at creation.
        // Changing this field later does not change how existing rows are bound.
        homeTypeAdapter = new CloudTypeHomeListAdapter(recyclerView.getRecyclerView(), new ArrayList<CloudHomeList.HomeTypeEntity>(), homeType);
        return homeTypeAdapter;
    }

    @Override
    public void initData() {
        // This is read before super.initData(), so anything the base class does during its own
        // initData already sees the right homeType.
        homeType = getActivityIntent().getIntExtra("homeType", 1);
        super.initData();
    }

    @Override
    public void loadPage(int pno) {
        // For a homeType outside 1 to 6, no case matches, so the title is left as is and url stays
        // null when it is passed to requestGet.
        String url = null;
        switch (homeType) {
            case 1:
                getTitleBuilder().setTitle("待退款");
                url = "order_types";
                break;
            case 2:
                getTitleBuilder().setTitle("会员");
                url = "member_home_v2";
                break;
            case 3:
                getTitleBuilder().setTitle("订单");
                url = "order_home_v1";
                break;
            case 4:
                getTitleBuilder().setTitle("数据");
                url = "datas_home_v2";
                break;
            case 5:
                getTitleBuilder().setTitle("营销");
                url = "marketing_home_v2";
                break;
            case 6:
                getTitleBuilder().setTitle("菜品");
                url = "diancan_home_v2";
                break;
        }
        // The double-brace initializer builds the parameter map inline. shop_id is read from
        // UserManager on each call, not when the fragment is created.
        requestGet(url, new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // On failure, only the base callback's handling runs; no extra error handling is
                // added here.
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The raw response goes through the static helper to onRawDataReceived on this
                // fragment instance.
                handleHomeTypeResult(CloudTypeHomeListFragment.this, t);
            }
        });
    }

    @Override
    public ListEntityImpl<CloudHomeList.HomeTypeEntity> parseEntity(String content) throws HttpResponseResultException {
        // A fresh CloudHomeList is filled on every parse, so no entries carry over from an earlier
        // response. Parser.fillFromString may throw HttpResponseResultException, which is passed
        // on to the caller.
        CloudHomeList homeList = new CloudHomeList();
        return Parser.fillFromString(homeList, content);
    }

    @Override
    public void onEntityClick(View view, CloudHomeList.HomeTypeEntity homeTypes, int pos) {
        // A string switch throws NullPointerException if getType() returns null. Keys are
        // case-sensitive, and unknown keys reach default and do nothing. Several keys open the
        // same page with different extras. For example, "weixin_order" and "wxOrder" both open
        // CLOUDORDERLIST with type 2, but only the first also sets status 400.
        switch (homeTypes.getType()) {
            // Extras are passed as a map built in place. The status value 400 is keyed by
            // OrderListFragment's constant, and the order type 2 uses the plain key "type".
            case "weixin_order":
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        put(OrderListFragment.BUNDLE_KEY_STATUS, 400);
                        put("type", 2);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case "dish_order":
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        // The status here is the string "700", not an int, under its own key
                        // PRODUCT_STATUS.
                        put("PRODUCT_STATUS", "700");
                    }
                }, SimpleBackPage.CLOUDOUTBUYORDER);
                break;
            case "pt_order":
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        // This is the same target page as weixin_order, with status 600 and type
                        // 3. ptOrder below sends type 3 without a status.
                        put(OrderListFragment.BUNDLE_KEY_STATUS, 600);
                        put("type", 3);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case "shequ_order":
                // Some cases pass null extras and others an empty map. Which one is used decides
                // what startPage receives, so keep each case's choice when editing.
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_ORDER_SHEQU_LIST);
                break;
            case "street_order":
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        // The status key comes from CloudStreetOrderListFragment.statusKey, so it
                        // follows whatever that constant holds.
                        put(CloudStreetOrderListFragment.statusKey, 400);
                    }
                }, SimpleBackPage.CLOUDSTREETORDERLIST);
                break;
            case "member_card":
                // member_card passes an empty map, while member and visitor below pass null.
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>(), SimpleBackPage.CLOUDLOMEMBERCARDLIST);
                break;
            case "member":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDLOMEMBERMANAGE);
                break;
            case "visitor":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDLOGUESTMANAGE);
                break;
            case "wxOrder":
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        put("type", 2);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case "dsOrder":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDOUTBUYORDER);
                break;
            case "dcOrder":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCLICKFOODORDER);
                break;
            case "ptOrder":
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        put("type", 3);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case "sqOrder":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUD_ORDER_SHEQU_LIST);
                break;
            case "daodianfu":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSTOREPAY);
                break;
            case "shourumingxi":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDINCOMECONTENT);
                break;
            case "dazhuanpan":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDLOTTERYLIST);
                break;
            case "youhuijuanlq":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCOUPONGETLISTNEW);
                break;
            case "youhuijuansy":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCOUPONUSELISTNEW);
                break;
            case "cash":
                // cash opens GOSHOPFORMATLIST with an empty map, like member_card.
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>(), SimpleBackPage.GOSHOPFORMATLIST);
                break;
            case "yuyue":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.APPOINTMENTLIST);
                break;
            case "group":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDGROUPBUYINGLIST);
                break;
            case "miaosha":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDSECKILLCONTENT);
                break;
            case "fenxiao":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDDISTRIBUTION);
                break;
            case "dishes":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCLICKFOOD);
                break;
            case "daily":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDRECKONL);
                break;
            default:
                break;
        }
    }

    /**
     * A static helper that takes the fragment explicitly, so the anonymous callback can forward
     * the response without an implicit outer reference in the call.
     */
    public static void handleHomeTypeResult(CloudTypeHomeListFragment fg,
                                            String content) {
        fg.onRawDataReceived(content);
    }
}
