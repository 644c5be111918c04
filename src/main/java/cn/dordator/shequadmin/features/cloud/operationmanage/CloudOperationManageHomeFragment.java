/*
 * Shows a paged list of operator shops fetched from "/operator/shop/list", filtered by a two-way
 * status toggle and a search keyword. The base list fragment calls loadPage with a page number.
 * loadPage sends the current statusName and the search text, and on success passes the raw
 * response to onRawDataReceived, which parses it through parseEntity. The search button, the
 * keyboard search action and both status toggles all go through reloadList. A response code of 20
 * or 30 skips the list entirely and starts a delayed logout that ends on the login page.
 */
package cn.dordator.shequadmin.features.cloud.operationmanage;

import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.CommonHttpPostResponse;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.cloud.operation.OperationShopList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.operationmanage.support.OperationShopListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.CustomSelectedTextView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.itemdecoration.CommonRecyclerViewBlockDivider;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.KJActivityStack;

public class CloudOperationManageHomeFragment extends LsBaseListRecyclerViewFragment<OperationShopList.OperationShop> {

    /**
     * Values sent as the "status_name" query parameter; STATUS_ALL is the initial filter.
     */
    public static final String STATUS_ALL = "all";
    public static final String STATUS_TO_WAKE_UP = "to_wake_up";
    @BindView(id = R.id.edt_search)
    public EditText mEdtSearch;
    @BindView(id = R.id.btn_valid_shop, click = true)
    public CustomSelectedTextView mCstvValidShop;
    @BindView(id = R.id.btn_invalid_shop, click = true)
    public CustomSelectedTextView mCstvInvalidShop;
    @BindView(id = R.id.tv_search, click = true)
    public TextView mTvSearch;
    public TextView totalView;
    public OperationMessagePresenter messagePresenter;

    /**
     * loadPage reads this on every page request, so a new value only shows after a reload;
     * selectStatus does that reload.
     */
    public String statusName = STATUS_ALL;
    public View headerView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_operation_manage_home;
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        super.onManagerCreated(manager);
        // The header is inflated only the first time, and later calls reuse it. totalView is still
        // looked up again each time so it always points into the header that is added.
        if (headerView == null) {
            headerView = View.inflate(activity,R.layout.item_operation_header,null);
        }
        totalView = headerView.findViewById(R.id.tv_total);
        // Inflating with a null parent gives the header no layout params, so full-width,
        // wrap-height params are set here before it is added.
        PtrFrameLayout.LayoutParams layoutParams = new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        manager.addHeaderView(headerView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Depends on totalView having been set in onManagerCreated; totalCount comes from the base
        // class, e.g. 12 gives "共12个商家".
        totalView.setText(String.format("共%d个商家",totalCount));
    }

    @Override
    public LsBaseRecyclerViewAdapter<OperationShopList.OperationShop> createAdapter() {
        return new OperationShopListAdapter(recyclerView.getRecyclerView(), new ArrayList<OperationShopList.OperationShop>(), activity);
    }

    @Override
    public void initData() {
        super.initData();
        // The presenter exists only after initData, which is why onResume checks it for null.
        messagePresenter = new OperationMessagePresenter(activity);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        getTitleBuilder().setTitle("商家运营管理平台");
        mEdtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty and a non-empty keyword both reload; an empty keyword simply sends
                // "keyword" as "". Returning true consumes the search action, and any other action
                // returns false so default editor handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(mEdtSearch.getText().toString())) {
                        // empty keyword: reload the full list
                        reloadList();
                        return true;
                    }
                    reloadList();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewBlockDivider(activity));
    }

    @Override
    public void widgetClick(final View v) {
        super.widgetClick(v);
        // Views are matched by id; a click on any other view only gets the base class handling.
        if (v.getId() == mTvSearch.getId()) {
            reloadList();
        } else if (v.getId() == mCstvValidShop.getId()) {
            selectStatus(STATUS_ALL);
        } else if (v.getId() == mCstvInvalidShop.getId()) {
            selectStatus(STATUS_TO_WAKE_UP);
        }
    }

    private void selectStatus(String statusName) {
        // The field is set before the toggles are updated and the list reloads, so the next
        // loadPage sends the new status. While statusName is one of the two constants, exactly one
        // toggle is selected.
        this.statusName = statusName;
        mCstvValidShop.setIsSelected(STATUS_ALL.equalsIgnoreCase(statusName));
        mCstvInvalidShop.setIsSelected(STATUS_TO_WAKE_UP.equalsIgnoreCase(this.statusName));
        reloadList();
    }

    private void reloadList() {
        hideSoftInput();
        // The loading state is shown before reloadData so the old list or error view is replaced
        // while the first page loads.
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        reloadData();
    }

    @Override
    public void loadPage(int currentPage) {
        // The keyword is read from the edit box when each page is requested, so paging after the
        // text has been edited uses the new text.
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("status_name", statusName);
        params.put("keyword", mEdtSearch.getText().toString());
        requestGet("/operator/shop/list", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Lets the base list fragment show its error or stop its refresh; nothing is
                // parsed.
                onLoadError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onPreStart() {
                super.onPreStart();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CommonHttpPostResponse response = Parser.parseResponse(t);
                    // session expired: log out and go back to the login page
                    if (response.getCode() == 20 || response.getCode() == 30) {
                        // The logout is deferred by 1000 ms, and the toast is shown at once. The
                        // return below keeps the expired-session response from reaching
                        // onRawDataReceived.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The result of the server logout is ignored, and local logout
                                // continues without waiting for it.
                                requestPost("/auth/operate_logout", null, true, new HttpCallBack() {
                                    @Override
                                    public void onFailure(int errorNo, String strMsg) {
                                        super.onFailure(errorNo, strMsg);
                                    }

                                    @Override
                                    public void onSuccess(String t) {
                                        super.onSuccess(t);
                                    }
                                });
                                // Local logout runs only when a token is stored; with no token,
                                // only the toast appears.
                                if (UserToken.loadCurrent() != null) {
                                    showUploadDialog();
                                    UserToken.loadCurrent().logout(new UserToken.excuteLoginOut() {
                                        @Override
                                        public void onComplete() {
                                            dismissDialog();
                                            // All activities are finished before the login page
                                            // starts, and the app type is reset to fuwu and push
                                            // tags reset afterwards.
                                            KJActivityStack.create().finishAllActivity();
                                            UserManager.setAppType(AppType.fuwu);
                                            LsSimpleBackActivity.startPage(activity, null,
                                                    SimpleBackPage.LOGIN);
                                            AppContext.getInstance().resetPushTags();
                                        }
                                    });
                                }
                            }
                        }, 1000);
                        ToastUtils.showDialogToast(activity, "登录信息失效，请重新登录", 3000);
                        return;
                    }
                } catch (JSONException e) {
                    // A JSON error while checking the code falls through to onRawDataReceived, so
                    // the base class deals with the malformed data.
                    e.printStackTrace();
                }
                onRawDataReceived(t);
            }
        });
    }

    @Override
    public ListEntityImpl<OperationShopList.OperationShop> parseEntity(String rawData) throws HttpResponseResultException {
        // Fills a new OperationShopList from the raw text. A HttpResponseResultException
        // propagates to the base list fragment.
        return Parser.fillFromString(new OperationShopList(), rawData);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (messagePresenter != null) {
            // Unread messages are fetched again each time the fragment resumes.
            messagePresenter.fetchUnreadMessages(null);
        }
    }

    @Override
    public void onEntityClick(View v, OperationShopList.OperationShop entity, int position) {
        HashMap<String, Object> bundle = new HashMap<>();
        // Only the shop id is passed, under "BUNDLE_KEY_SHOP_ID", to the shop detail page.
        bundle.put("BUNDLE_KEY_SHOP_ID", entity.getId());
        LsSimpleBackActivity.startPage(activity, bundle, SimpleBackPage.CLOUD_OPERATION_SHOP_DETAIL);
    }
}
