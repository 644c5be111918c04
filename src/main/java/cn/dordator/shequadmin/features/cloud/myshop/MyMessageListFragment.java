/*
 * Shows the current shop's messages as a paged list and lets the user delete single messages.
 * loadPage fetches one page from "msgcenter" for the shop id and passes the raw body to
 * onRawDataReceived. parseEntity turns a response body into a MyMessageList and keeps its list in
 * messages. A delete request stores the target message in pendingMessage. onResponse then removes
 * that message from messages and refreshes the adapter, while showError reports that the delete
 * failed.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.myshop.bean.MyMessageList;
import cn.dordator.shequadmin.features.cloud.myshop.support.MyMessageListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;

public class MyMessageListFragment extends LsBaseListRecyclerViewFragment<MyMessageList.Message> implements MyMessageListAdapter.DeleteMessageListener {

    public MyMessageListAdapter messageAdapter;
    /**
     * Holds the list from the most recently parsed page; it stays null until parseEntity has run
     * once.
     */
    public List<MyMessageList.Message> messages;
    /**
     * The message from the most recent delete call; a second delete issued before the first one
     * answers replaces it, so only the later one is removed on success.
     */
    public MyMessageList.Message pendingMessage;

    @Override
    public ListEntityImpl<MyMessageList.Message> parseEntity(String responseString) throws HttpResponseResultException {
        MyMessageList myMessageListEntity = Parser.fillFromString(new MyMessageList(), responseString);
        // Keeps a reference to the parsed list so that onResponse can remove a deleted message
        // from it.
        messages = myMessageListEntity.getList();
        return myMessageListEntity;
    }


    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        errorLayout.setNoDataContent("您还没收到任何消息");
    }

    @Override
    public void onEntityClick(View itemView, MyMessageList.Message data, int position) {

    }

    @Override
    public LsBaseRecyclerViewAdapter<MyMessageList.Message> createAdapter() {
        // Starts with an empty list, and this fragment registers itself as the delete listener so
        // that delete clicks from the adapter reach delete().
        messageAdapter = new MyMessageListAdapter(recyclerView.getPage(), new ArrayList<MyMessageList.Message>());
        messageAdapter.setDeleteListener(this);
        return messageAdapter;
    }

    @Override
    public void loadPage(int page) {
        // Each request sends the page number and the logged-in shop's id.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("shop_id", UserManager.getShopId());
        requestGet("msgcenter", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String content) {
                super.onFailure(errorNo, content);
                // Any HTTP failure switches the list to its load-error state.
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
    public void onResponse(JSONObject object) {
        // Treats the response as the outcome of the last delete: pendingMessage is removed from
        // messages and the adapter is told the data changed, then the base class handles the
        // response.
        messages.remove(pendingMessage);
        messageAdapter.notifyDataSetChanged();
        ToastUtils.showToast(activity, "删除成功");
        super.onResponse(object);
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error e) {
        // Every error reaching this override is reported as a failed delete before the base class
        // handles it.
        ToastUtils.showToast(activity, "删除失败");
        super.showError(e);
    }

    @Override
    public void delete(MyMessageList.Message message) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", UserManager.getShopId());
        // Sent as a POST carrying "_method" = "delete"; the message id fills the %s in the
        // "msgcenter/%s" path.
        params.put("_method", "delete");
        pendingMessage = message;
        requestPost("msgcenter/%s", params, true, jsonCallBack, message.getId() + "");
    }

}
