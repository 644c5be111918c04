/*
 * Shows a paged list of notifications for the current shop and opens the matching screen when one
 * is tapped. loadPage requests the msg endpoint with the page number and shop id, passes failures
 * to onLoadError and passes the raw body to onRawDataReceived, and parseEntity turns a body into a
 * MessageList. The fragment registers with EventBus in initWidget and unregisters in
 * onDestroyHook, and between those two calls a shop change reloads the list from page 1. A tap
 * marks the message read both locally and on the server, then routes by message type.
 */
package cn.dordator.shequadmin.features.cloud.news;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.EventBusCommonBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.message.MessageList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.Message.support.MessageListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudNewsHomeFragment extends LsBaseListRecyclerViewFragment<MessageList.Message> {

    /**
     * Kept so that onEntityClick can redraw the list after changing a message's degree.
     */
    public MessageListAdapter messageListAdapter;

    @Override
    public LsBaseRecyclerViewAdapter<MessageList.Message> createAdapter() {
        messageListAdapter = new MessageListAdapter(recyclerView.getRecyclerView(), new ArrayList<MessageList.Message>());
        return messageListAdapter;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("通知");
        errorLayout.setNoDataContent("您还没收到任何消息");
    }

    @Override
    public void loadPage(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        // The shop id is read on every request, so after a shop change the same call fetches the
        // new shop's messages.
        params.put("shop_id", UserManager.getShopId());
        requestGet("msg", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget so the subscriber is not kept after the
        // fragment is gone.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public ListEntityImpl<MessageList.Message> parseEntity(String responseBody) throws HttpResponseResultException {
        return Parser.fillFromString(new MessageList(), responseBody);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    /**
     * Called through EventBus for events tagged EVENT_CHANGE_SHOP. The event payload is unused,
     * and the list restarts at page 1.
     */
    @Subscriber(tag = "EVENT_CHANGE_SHOP")
    public void changeShop(EventBusCommonBean bsb) {
        loadPage(1);
    }


    @Override
    public void onEntityClick(View view, final MessageList.Message item, int postion) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        // Degree 1 is set before the request, and the list is redrawn right after the request is
        // sent without waiting for a response, so the row shows as read whatever the server
        // returns. The message id fills the %s in the path.
        item.setDegree(1);
        requestGet("msg/%s", params, true, new HttpCallBack() {
            @Override
            public void onPreStart() {
                super.onPreStart();
            }
        }, item.getId() + "");
        messageListAdapter.notifyDataSetChanged();
        switch (item.getMessageType()) {
            case 1:
            // Types 1 and 2 share this branch, and type 6 opens the same detail page with typeKey
            // 2 instead of 1.
            case 2: {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("order_no", item.getModelId());
                paramsMap.put("shop_id", UserManager.getShopId() + "");
                paramsMap.put(LsBaseTwoTitleViewPageFragment.typeKey, 1);
                LsSimpleBackActivity.startPage(activity, paramsMap, SimpleBackPage.CLOUDORDERDETAIL);
            }
            break;
            case 3: {
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCOMMENT);
            }
            break;
            case 4: {
                HashMap<String, Object> map = new HashMap<>();
                map.put("CURSHOPID", UserManager.getShopId());
                // Expects modelId to hold three comma-separated integers in the order id, type,
                // user id. For example, 12,3,45 gives CURPERSONID 12, CURPERSONTYPE 3 and
                // CURPERSONUSERID 45, and any other count of parts opens nothing.
                String[] member = item.getModelId().split(",");
                if (member.length == 3) {
                    map.put("CURPERSONTYPE", Integer.parseInt(member[1]));
                    map.put("CURPERSONID", Integer.parseInt(member[0]));
                    map.put("CURPERSONUSERID", Integer.parseInt(member[2]));
                    LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDMEMBERDETAIL);
                }
            }
            break;
            case 5: {
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDORDERONLINELIST);
            }
            break;
            case 6: {
                Map<String, Object> paramsMap = new HashMap<>();
                paramsMap.put("order_no", item.getModelId());
                paramsMap.put("shop_id", UserManager.getShopId() + "");
                paramsMap.put(LsBaseTwoTitleViewPageFragment.typeKey, 2);
                LsSimpleBackActivity.startPage(activity, paramsMap, SimpleBackPage.CLOUDORDERDETAIL);
            }
            break;
            case 7: {
                HashMap<String, Object> map = newParams();
                // modelId must hold a plain integer here. This branch also passes the message's
                // own shop id, which type 11 does not.
                map.put("ORDERID", Integer.parseInt(item.getModelId()));
                map.put("SHOPID", item.getShopId());
                LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDCLICKFOODDETAIL);
            }
            break;
            case 11: {
                HashMap<String, Object> map = newParams();
                map.put("ORDERID", Integer.parseInt(item.getModelId()));
                LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDOUTBUYDETAIL);
            }
            break;
            case 12: {
                LinkUtils.openUrl(activity, item.getLink());
            }
            break;
            // Other types, such as 8 to 10, get only the read marking above.
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_news_home;
    }
}
