/*
 * Paged message list for the current shop. loadPage sends a GET to "msg" with the page number and
 * shop id. A success passes the raw body to the base class, and a failure reports a load error.
 * Tapping a message sends a GET to "msg/<id>", marks the item read locally and redraws the list,
 * then opens a screen chosen by the message type. The title bar's right button posts
 * "msg_one_click_read" and reloads page 1 when the response code is 0.
 */
package cn.dordator.shequadmin.features.cloud.Message;

import android.view.View;

import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.message.MessageList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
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

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

public class MessageListFragment extends LsBaseListRecyclerViewFragment<MessageList.Message> {
    /**
     * Kept as a field so onEntityClick can redraw the list after changing an item.
     */
    public MessageListAdapter messageListAdapter;
    @Override
    public LsBaseRecyclerViewAdapter<MessageList.Message> createAdapter() {
        messageListAdapter = new MessageListAdapter(recyclerView.getPage(),new ArrayList<>());
        return messageListAdapter;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // This runs after the base setup, then sets the empty-list text and adds a right-hand
        // title button that marks every message read.
        errorLayout.setNoDataContent("您还没收到任何消息");
        getTitleBuilder().setRightText("一键已读").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });
    }

    @Override
    public void loadPage(int page) {
        // The query holds the requested page number and the current shop id from UserManager.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("page", page);
        map.put("shop_id", UserManager.getShopId());
        requestGet("msg", map, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                // The raw body goes to the base class, which also owns the load-error handling on
                // failure.
                onRawDataReceived(str);
            }
        });
    }

    @Override
    public ListEntityImpl<MessageList.Message> parseEntity(String str) throws HttpResponseResultException {
        return Parser.fillFromString(new MessageList(), str);
    }

    @Override
    public void onEntityClick(View view, MessageList.Message item, int position) {

        // The item id fills the %s in "msg/%s". The callback adds nothing, so the response is not
        // used here.
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("shop_id", UserManager.getShopId());
        requestGet("msg/%s", params, true, new HttpCallBack(){
            @Override
            public void onPreStart() {
                super.onPreStart();
            }
        },item.getId()+"");

        // The item is set to degree 1 and the whole list is redrawn right away, without waiting
        // for the request above.
        item.setDegree(1);
        messageListAdapter.notifyDataSetChanged();

        // Declared outside the switch so that cases 7 and 11 can share it.
        HashMap<String, Object> paramsSingle;
        // Message types not listed here only get the read marking above and open nothing.
        switch (item.getMessageType()) {
            // Types 1 and 2 open the order detail screen with type key 1. Type 6 opens the same
            // screen with type key 2. In both, the model id is passed as order_no.
            case 1:
            case 2:
            {
                Map<String, Object> paramsN = new HashMap<String, Object>();
                paramsN.put("order_no", item.getModelId());
                paramsN.put("shop_id", UserManager.getShopId() + "");
                paramsN.put(LsBaseTwoTitleViewPageFragment.typeKey, 1);
                LsSimpleBackActivity.startPage(activity, paramsN,
                        SimpleBackPage.CLOUDORDERDETAIL);
            }
            break;

            case 6:

            {
                Map<String, Object> paramsC = new HashMap<String, Object>();
                paramsC.put("order_no", item.getModelId());
                paramsC.put("shop_id", UserManager.getShopId() + "");
                paramsC.put(LsBaseTwoTitleViewPageFragment.typeKey, 2);
                LsSimpleBackActivity.startPage(activity, paramsC,
                        SimpleBackPage.CLOUDORDERDETAIL);
            }
            break;
            // Types 3 and 5 open their list screens with no parameters.
            case 3:
                LsSimpleBackActivity.startPage(activity,
                        null,
                        SimpleBackPage.CLOUDCOMMENT);

                break;
            case 4:
                HashMap<String, Object> paramsUser = new HashMap<String, Object>();

                paramsUser.put("CURSHOPID", UserManager
                        .getShopId());

                // model id holds "personId,personType,personUserId"
                String[] users = item.getModelId().split(",");
                // A screen opens only if the model id splits into exactly three parts. For
                // "12,2,34" this gives CURPERSONID 12, CURPERSONTYPE 2 and CURPERSONUSERID 34.
                // Integer.parseInt throws NumberFormatException if any part is not a whole number.
                if (users.length == 3) {
                    paramsUser.put("CURPERSONTYPE", Integer
                            .parseInt(users[1]));
                    paramsUser.put("CURPERSONID", Integer
                            .parseInt(users[0]));
                    paramsUser.put("CURPERSONUSERID", Integer
                            .parseInt(users[2]));
                    LsSimpleBackActivity.startPage(activity,
                            paramsUser,
                            SimpleBackPage.CLOUDMEMBERDETAIL);
                }
                break;

            case 5:
                LsSimpleBackActivity.startPage(activity,
                        null,
                        SimpleBackPage.CLOUDORDERONLINELIST);
                break;
            case 7:
                // The model id must be a whole-number string, or parseInt throws. Type 7 also
                // passes the item's own shop id, while type 11 passes only the order id.
                paramsSingle = newParams();
                paramsSingle.put("ORDERID", Integer.parseInt(item.getModelId()));
                paramsSingle.put("SHOPID", item.getShopId());
                LsSimpleBackActivity.startPage(activity,
                        paramsSingle,
                        SimpleBackPage.CLOUDCLICKFOODDETAIL);
                break;
            case 11:

                paramsSingle = newParams();
                paramsSingle.put("ORDERID", Integer.parseInt(item.getModelId()));
                LsSimpleBackActivity.startPage(activity, paramsSingle,
                        SimpleBackPage.CLOUDOUTBUYDETAIL);
                break;

            case 12:
                // Type 12 opens the item's link rather than an app screen.
                LinkUtils.openUrl(activity,item.getLink());

                break;
            default:
                break;
        }

    }
    /**
     * A progress dialog is shown before the post and closed in both onFailure and onSuccess. A
     * failure shows the server message as a toast.
     */
    private void markAllRead() {
        showUploadDialog();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shop_id", UserManager.getShopId());
        requestPost("msg_one_click_read",
                map, true, new CommonHttpCallBack() {
                    @Override
                    public void onFailure(int error, String msg) {
                        super.onFailure(error, msg);
                        dismissDialog();
                        showToast(msg);
                    }

                    @Override
                    public void onPreStart() {
                        super.onPreStart();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);

                        // The dialog is closed before parsing, so it closes whatever the body
                        // holds. If parsing throws JSONException, only the stack trace is printed.
                        dismissDialog();

                        CommonHttpPostResponse response;
                        try {
                            response = Parser.parseResponse(content);
                            if (response.getCode() == 0) {
                                // On code 0, page 1 is requested again, so the list is rebuilt
                                // from the server's data. Any other code shows the response data
                                // as a toast.
                                loadPage(1);
                            } else {
                                showToast(response.getData().toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
