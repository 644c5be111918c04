/*
 * Shows the shop's order types as a list fetched from the order_types endpoint. When a row is
 * tapped, it opens the order list page for that row's type with a preset status filter.
 * createAdapter builds the list adapter and loadPage requests the data for the current shop. The
 * JSON string is handed to the base class through onRawDataReceived, and parseEntity is the
 * override that turns such a string into a CloudRefundsList. Network failures are reported through
 * onLoadError.
 */
package cn.dordator.shequadmin.features.cloud.myshop.refunds;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.refunds.CloudRefundsList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.myshop.refunds.support.CloudRefundsListAdapter;
import cn.dordator.shequadmin.features.cloud.order.OrderListFragment;
import cn.dordator.shequadmin.features.cloud.street.CloudStreetOrderListFragment;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class CloudRefundsFrgament extends LsBaseListRecyclerViewFragment<CloudRefundsList.RefundsEntity> {
    /**
     * Set by createAdapter, so it stays null until that method has run.
     */
    public CloudRefundsListAdapter refundsAdapter;

    @Override
    public LsBaseRecyclerViewAdapter<CloudRefundsList.RefundsEntity> createAdapter() {
        refundsAdapter = new CloudRefundsListAdapter(recyclerView.getRecyclerView(), new ArrayList<CloudRefundsList.RefundsEntity>());
        return refundsAdapter;
    }


    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadPage(int page) {
        // The double-brace HashMap is an anonymous subclass whose initializer fills in the current
        // shop id.
        requestGet("order_types", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Failures reach the base class's onLoadError after the library's default
                // handling.
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);//请求成功之后调用
            }
        });
    }


    @Override
    public ListEntityImpl<CloudRefundsList.RefundsEntity> parseEntity(String jsonStringData) throws HttpResponseResultException {
        // Parser.fillFromString fills the new CloudRefundsList from the JSON and may throw
        // HttpResponseResultException, which this method passes on to its caller.
        CloudRefundsList refundsStringData = Parser.fillFromString(new CloudRefundsList(), jsonStringData);
        return refundsStringData;
    }

    @Override
    public void onEntityClick(View v, CloudRefundsList.RefundsEntity item, final int position) {
        // A null type would throw NullPointerException in the string switch below.
        String orderTypeName = item.getType();
        // -1 marks an unknown type; it matches no case in the second switch, so tapping such a row
        // does nothing.
        int orderType = -1;
        switch (orderTypeName) {
            case "weixin_order":
                orderType = 0;
                break;
            case "dish_order":
                orderType = 1;
                break;
            case "pt_order":
                orderType = 2;
                break;
            case "shequ_order":
                orderType = 3;
                break;
            case "street_order":
                orderType = 4;
                break;
            default:
                break;
        }
        // Each index opens a page with its own filter. For example, pt_order maps to 2, which
        // opens CLOUDORDERLIST with status 600 and type 3. weixin_order and shequ_order both use
        // status 400 and differ only in type, 2 versus 1.
        switch (orderType) {
            case 0:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        put(OrderListFragment.BUNDLE_KEY_STATUS, 400);
                        put("type", 2);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case 1:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        // This page takes its status under its own key and as the string 700, not
                        // as an int.
                        put("PRODUCT_STATUS", "700");
                    }
                }, SimpleBackPage.CLOUDOUTBUYORDER);
                break;
            case 2:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        put(OrderListFragment.BUNDLE_KEY_STATUS, 600);
                        put("type", 3);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case 3:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        put(OrderListFragment.BUNDLE_KEY_STATUS, 400);
                        put("type", 1);
                    }
                }, SimpleBackPage.CLOUDORDERLIST);
                break;
            case 4:
                LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
                    {
                        // Street orders use the key defined by CloudStreetOrderListFragment
                        // instead of OrderListFragment's status key.
                        put(CloudStreetOrderListFragment.statusKey, 400);
                    }
                }, SimpleBackPage.CLOUDSTREETORDERLIST);
                break;
            default:
                break;
        }

    }

}
