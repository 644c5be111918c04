/*
 * Shows a home screen with three entry rows: comments, online messages and work plan. It requests
 * "server_home" for the current shop and shows or hides each row by a boolean flag in the
 * response. The EmptyLayout covers the screen while loading and on failure. Taps on the rows open
 * their list pages through LsSimpleBackActivity, and a tap on the error layout sets it back to
 * loading and repeats the same request.
 */
package cn.dordator.shequadmin.features.cloud.onlineCallBack;

import android.view.View;
import android.widget.LinearLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class OnLineServicesHomeFragment extends BaseFragment {

    /**
     * With click = true the framework sends taps on these bound views to widgetClick, which is how
     * each row and the error layout get their action.
     */
    @BindView(id = R.id.error_layout, click = true)
    public EmptyLayout mErrorLayout;
    @BindView(id = R.id.ll_comment, click = true)
    public LinearLayout mLlComment;
    @BindView(id = R.id.ll_service, click = true)
    public LinearLayout mLlService;
    @BindView(id = R.id.ll_work_plan, click = true)
    public LinearLayout mLlWorkPlan;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_services_home;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The retry under error_layout sets the same STATE_LOADING before reloading, so a retry
        // starts from the same view as the first load.
        mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        // The error button's listener is this fragment, so its tap also ends in widgetClick.
        mErrorLayout.setErrorButClickListener(this);
        loadHomeData();
    }

    private void loadHomeData() {
        // The double-brace initializer builds a one-entry map holding only shop_id.
        requestGet("server_home", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                // A failed request switches the layout to STATE_ERROR, which the error_layout click
                // in widgetClick answers with a retry.
                mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // Only code 0 changes the three entries' visibility. Any other code leaves
                    // them as laid out but still reaches STATE_HIDDEN.
                    if (response.getCode() == 0) {
                        // getBoolean throws JSONException when a flag is missing or is not a
                        // boolean, so a partial payload ends in the catch below and shows
                        // STATE_ERROR rather than a half-updated screen.
                        JSONObject data = (JSONObject) response.getData();
                        mLlComment.setVisibility(data.getBoolean("has_comment") ? View.VISIBLE : View.GONE);
                        mLlService.setVisibility(data.getBoolean("has_online_msg") ? View.VISIBLE : View.GONE);
                        mLlWorkPlan.setVisibility(data.getBoolean("has_arrange") ? View.VISIBLE : View.GONE);
                    }
                    mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
                } catch (JSONException e) {
                    mErrorLayout.setErrorType(EmptyLayout.STATE_ERROR);
                    e.printStackTrace();
                }
                // The base callback runs last, after the layout state has been set, in both the
                // success and parse-failure paths.
                super.onSuccess(t);
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ll_comment:
                // Only the comment page is opened with an empty map; the two list pages get null
                // parameters.
                LsSimpleBackActivity.startPage(activity, new HashMap<>(), SimpleBackPage.CLOUDCOMMENT);
                break;
            case R.id.ll_service:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDORDERONLINELIST);
                break;
            case R.id.ll_work_plan:
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDWORKPLANLIST);
                break;
            // The retry first sets STATE_LOADING and then reloads, so the spinner shows until the
            // callback decides between hidden and error.
            case R.id.error_layout:
                mErrorLayout.setErrorType(EmptyLayout.STATE_LOADING);
                loadHomeData();
                break;
        }
    }
}
