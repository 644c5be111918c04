/*
 * Shows a message thread for one shop and module, and sends new messages from an input field.
 * initData takes the shop and module ids from the intent, falling back to the logged-in user's
 * shop. loadPage fetches the thread with a GET, and the send button issues a POST. Both the
 * fetched body and the post reply go through onRawDataReceived and parseEntity, so the list is
 * always rebuilt from the server's data. onDataLoaded then renders the list, sets the title from
 * the parsed result and scrolls to the last message.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.bean.OnlineDetailList;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.support.OnlineDetailAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;

public class OnlineDetailFragment extends LsBaseListRecyclerViewFragment<OnlineDetailList.OnlineDetail> {

    @BindView(id = R.id.news_et)
    public EditText newsEt;
    /**
     * Set in parseEntity and read in onDataLoaded for the screen title.
     */
    public OnlineDetailList detailList;
    public static final String SHOP_ID_KEY = "SHOPID";
    public String shopId;
    public static final String MODULE_ID_KEY = "MODULEID";
    public String moduleId;
    @BindView(id = R.id.news_tv, click = true)
    public TextView newsTv;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_online_detail;
    }

    @Override
    public LsBaseRecyclerViewAdapter<OnlineDetailList.OnlineDetail> createAdapter() {
        return new OnlineDetailAdapter(recyclerView.getRecyclerView(),
                new ArrayList<OnlineDetailList.OnlineDetail>());
    }

    @Override
    public void initData() {
        super.initData();
        // The shop id comes from the intent under SHOP_ID_KEY. When StringUtils.isEmpty accepts that
        // value, the logged-in user's shop id is used instead.
        shopId = this.getActivityIntent().getStringExtra(SHOP_ID_KEY);
        if (StringUtils.isEmpty(shopId)) {
            shopId = UserManager.getShopId() + "";
        }
        // moduleId comes only from the intent, with no fallback, and is passed with every request
        // this fragment makes.
        moduleId = this.getActivityIntent().getStringExtra(MODULE_ID_KEY);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The send button is only clickable while there is text to send
        newsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any character counts, spaces included; widgetClick checks the content again with
                // StringUtils.isEmpty before sending.
                if (s.length() > 0) {
                    newsTv.setClickable(true);
                    newsTv.setBackgroundResource(R.drawable.border_onlinecallback_click);
                } else {
                    newsTv.setBackgroundResource(R.drawable.border_onlinecallback);
                    newsTv.setClickable(false);
                }
            }
        });
    }

    @Override
    public void initRecyclerView() {
        // setHasFixedSize tells RecyclerView that adapter changes never resize the view itself.
        recyclerView.getRecyclerView().setHasFixedSize(
                true);
        adapter = createAdapter();
        refreshManager = new RefreshRecyclerAdapterManager(
                adapter, createLayoutManager());
        refreshManager.setOnItemClickListener(this);
        refreshManager.setOnPullDownListener(this);
        refreshManager.setOnLoadMoreListener(this);
        // This replaces the base setup so the list uses RecyclerMode.NONE, while the click,
        // pull-down and load-more listeners are still registered.
        refreshManager.setMode(RecyclerMode.NONE);
        refreshManager
                .bind(recyclerView, activity);

        // Both hooks run after bind, created first and then configured.
        onManagerCreated(refreshManager);
        onManagerConfigured(refreshManager);

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.news_tv) {
            String content = newsEt.getText().toString();
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showToast(activity, "请输入您想咨询的问题");
                return;
            }
            // The field is cleared in onResponse, not here, so the typed text stays until a reply
            // arrives.
            hideSoftInput();
            Map<String, Object> params = new HashMap<>();
            params.put("shop_id", shopId);
            // The _method=put field asks the server to treat this POST as a PUT, a common
            // form-based method override.
            params.put("_method", "put");
            params.put("content", content);
            // moduleId goes with the "onlinemsg/%s" path pattern, and jsonCallBack handles the
            // reply.
            requestPost("onlinemsg/%s", params, true, jsonCallBack, moduleId);
        }
    }

    @Override
    public void onEntityClick(View v, OnlineDetailList.OnlineDetail data, int pisition) {

    }

    @Override
    public ListEntityImpl<OnlineDetailList.OnlineDetail> parseEntity(String str) throws HttpResponseResultException {
        return detailList = Parser.fillFromString(new OnlineDetailList(), str);
    }

    @Override
    public void loadPage(int page) {
        Map<String, Object> params = new HashMap<>();
        // Page and shop id go as request params, and moduleId again goes with the
        // "onlinemsg/%s/edit" pattern.
        params.put("page", page);
        params.put("shop_id", shopId);
        // The body received in onSuccess goes through onRawDataReceived, the same path onResponse
        // uses after sending.
        requestGet("onlinemsg/%s/edit", params, true, new HttpCallBack() {
            @Override
            public void onSuccess(String str) {
                super.onSuccess(str);
                onRawDataReceived(str);
            }

            @Override
            public void onFailure(int t, String strMsg) {
                super.onFailure(t, strMsg);
                // A failed load goes to onLoadError instead of onRawDataReceived.
                onLoadError();
            }
        }, moduleId);
    }

    @Override
    public void onResponse(JSONObject json) {
        // Clearing the field also fires afterTextChanged, which makes the send button unclickable
        // again.
        newsEt.setText("");
        // The reply is turned back into text and parsed like a page load, so the sent message
        // appears from the server's own list.
        onRawDataReceived(json.toString());
    }

    @Override
    public void onDataLoaded(
            List<OnlineDetailList.OnlineDetail> list) {
        // A null list is treated as empty so the replace, the size checks and the scroll below
        // still have a list to work with.
        if (list == null) {
            list = new ArrayList<>();
        }
        // This depends on parseEntity having run for this response, because the title comes from
        // detailList.
        getTitleBuilder().setTitle(detailList.getTopName());
        adapter.replaceItems(list);
        // The empty state shows only when the adapter has no items and isListEmpty also holds;
        // otherwise the error layout is hidden.
        if (adapter.getItemCount() == 0 && isListEmpty()) {
            errorLayout
                    .setErrorType(EmptyLayout.STATE_EMPTY);
        } else {
            errorLayout
                    .setErrorType(EmptyLayout.STATE_HIDDEN);
        }
        onRefreshStateChanged(true);
        onAfterDataRendered();
        onAfterDataLoaded();
        // The manager is bound to recyclerView again after each render, as initRecyclerView did
        // once.
        refreshManager.bind(
                recyclerView, activity);
        // Jump to the newest message
        recyclerView.getRecyclerView()
                .scrollToPosition(
                        list.size() - 1);
    }

}
