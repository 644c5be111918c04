/*
 * Shows a paged, filterable list of the shop's cash rules and lets the user delete a rule or
 * switch it online or offline. Pages are requested through ShopFormatService with queryParams and
 * parsed in fetchData, which also keeps the filter menu items that the title-bar popup shows.
 * Choosing a filter replaces queryParams and reloads page one. The delete, online and offline
 * buttons each pass a permission check and a confirmation dialog, record the action in
 * pendingAction and the row in selectedItem, then post to cash_rule. onResponse and showError read
 * those two fields to update the row or show the outcome. An EventBus subscription, registered in
 * initWidget and dropped in onDestroyHook, reloads the list when a finished edit is reported.
 */
package cn.dordator.shequadmin.features.cloud.goShopFormat;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.FilterMenuItem;
import cn.dordator.shequadmin.bean.cloud.goShopFormat.ShopFormatNewList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.goShopFormat.service.ShopFormatService;
import cn.dordator.shequadmin.features.cloud.goShopFormat.support.ShopFormatListNewAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.FilterMenuPopupWindow;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudShopFormatListNewFragment extends LsBaseListRecyclerViewFragment<ShopFormatNewList.ShopFormatNew> implements FilterMenuPopupWindow.FilterMenuListener {
    /**
     * Shop id as a string, used in the detail-page extras and the status URLs; loadPage reads
     * UserManager directly instead.
     */
    public String shopId;
    /**
     * Query for the list request, null until the first load or filter; loadPage writes page and
     * shop_id into whichever map is held, including the one handed over by onFilter.
     */
    public HashMap<String, String> queryParams;
    /**
     * Filter menu from the most recently parsed page; it stays null until a page is parsed, and
     * the popup gets whatever is held at the moment the filter icon is tapped.
     */
    public List<FilterMenuItem> filterMenuItems;
    /**
     * Snapshot of the adapter items, taken after each successful load; onResponse removes a
     * deleted row from it.
     */
    public List<ShopFormatNewList.ShopFormatNew> shopFormatList;
    /**
     * Row whose button was tapped last; widgetClick sets it before the permission check, so the
     * confirm handler and onResponse act on that row.
     */
    public ShopFormatNewList.ShopFormatNew selectedItem;
    //0删除 1上线 2下线
    public int pendingAction = 0;

    @Override
    public void initData() {
        super.initData();
        shopId = (UserManager.getShopId() + "");
        if (StringUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // A new popup is built on each tap so it receives the current filterMenuItems; this
        // fragment is its listener, so the chosen params arrive in onFilter.
        getTitleBuilder().setRightImageResource(R.drawable.home_filter).getRightImageView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FilterMenuPopupWindow(activity, filterMenuItems).create().setListener
                                (CloudShopFormatListNewFragment.this).showBelowAnchor(getTitleBuilder().getTitleBarView());
                    }
                });
        getTitleBuilder().setRightImage2Resource(R.drawable.icon_add).getRightImageView2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail page in edit mode with ID 1, whereas onItemClicked passes the
                // row's real id with EDITMODE false.
                HashMap<String, Object> maps = new HashMap<String, Object>();
                maps.put("SHOPID", shopId);
                maps.put("ID", 1);
                maps.put("EDITMODE", true);
                LsSimpleBackActivity.startPage(activity, maps,
                        SimpleBackPage.GOSHOPFORMATDETAIL);
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<ShopFormatNewList.ShopFormatNew> createAdapter() {
        return new ShopFormatListNewAdapter(mRecyclerView.getRecyclerView(), new ArrayList<ShopFormatNewList.ShopFormatNew>(), this);
    }

    @Override
    public void widgetClick(View view) {
        // The tapped button's tag must hold its row item, or this cast throws ClassCastException.
        selectedItem = (ShopFormatNewList.ShopFormatNew) view.getTag();
        switch (view.getId()) {
            case R.id.but_shopformat_delete:
                checkPowerCheck("cash_destroy", new BaseFragment.IPowerCheck() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            pendingAction = 0;
                            NiftyDialogBuilder.showOneButton(activity, "确定删除该规则吗?\n", "取消", null, "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The string array fills the two %s slots of the path
                                            // in order, so item id 42 and shop id 7 give
                                            // cash_rule/42?shop_id=7; _method carries the delete
                                            // verb on this post.
                                            HashMap<String, Object> params = newParams();
                                            params.put("_method", "delete");
                                            params.put("type", "update_status");
                                            showUploadDialog();
                                            requestPost("cash_rule/%s?shop_id=%s", params, true,
                                                    jsonCallBack,
                                                    new String[]{selectedItem.getId() + "", shopId});
                                        }
                                    });
                        }
                    }
                });
                break;
            case R.id.but_shopformat_online:
            case R.id.but_shopformat_downline:
                checkPowerCheck("cash_updown", new BaseFragment.IPowerCheck() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            // Online and offline share this branch, and the view id picks both the
                            // action code (1 for online, 2 for offline) and the dialog text.
                            pendingAction = (view.getId() == R.id.but_shopformat_online) ? 1 : 2;
                            NiftyDialogBuilder.showOneButton(activity, (view.getId() == R.id.but_shopformat_online) ? "确定进行上线操作吗?\n" : "确定进行下线操作吗?\n", "取消", null, "确定",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HashMap<String, Object> params = newParams();
                                            // Same path and type as delete, with _method put
                                            // instead of delete.
                                            params.put("_method", "put");
                                            params.put("type", "update_status");
                                            showUploadDialog();
                                            requestPost("cash_rule/%s?shop_id=%s", params, true,
                                                    jsonCallBack,
                                                    new String[]{selectedItem.getId() + "", shopId});

                                        }
                                    });
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void loadPage(int mCurrentPage) {
        // Created lazily so the first load works before any filter has been chosen.
        if (queryParams == null) {
            queryParams = new HashMap<>();
        }
        // Only page and shop_id are overwritten on each call, so filter keys persist across pages;
        // for example, onFilter followed by loadPage(1) sends the filter keys plus page=1.
        queryParams.put("page", mCurrentPage + "");
        queryParams.put("shop_id", UserManager.getShopId() + "");
        subscribeIo(RetrofitUtil.getRetrofit().create(ShopFormatService.class).
                getCashRule(queryParams), cacheObserver);
    }


    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget, so the EDITOKREFRESH subscriber stops firing
        // once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Branches on the action recorded before the request: 1 marks the row online with status
        // 1, 2 marks it offline with status 0, and 0 removes it; the adapter is then notified so
        // the change shows without a reload.
        if (pendingAction != 0) {
            if (pendingAction == 1) {
                selectedItem.setStatus(1);
                selectedItem.setStatusName("已上线");
                ToastUtils.showDialogToast(activity, "上线成功", 3000);
            } else if (pendingAction == 2) {
                selectedItem.setStatus(0);
                selectedItem.setStatusName("未上线");
                ToastUtils.showDialogToast(activity, "下线成功", 3000);
            }
        } else {
            // Removal matches the row object held in selectedItem, which came from the tapped
            // button's tag.
            shopFormatList.remove(selectedItem);
            ToastUtils.showDialogToast(activity, "删除成功", 3000);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(cn.dordator.shequadmin.bean.error.Error error) {
        super.showError(error);
        // Runs after the base error handling and picks the failure text from the last recorded
        // pendingAction.
        if (pendingAction == 1) {
            ToastUtils.showDialogToast(activity, "上线失败", 3000);
        } else if (pendingAction == 0) {
            ToastUtils.showDialogToast(activity, "删除失败", 3000);
        } else if (pendingAction == 2) {
            ToastUtils.showDialogToast(activity, "下线失败", 3000);
        }
    }

    @Override
    public void setLoading(boolean success) {
        super.setLoading(success);
        if (success) {
            // The snapshot is refreshed only on success, so a failed load leaves the previous list
            // in place.
            shopFormatList = adapter.getItemsSafe();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Registration is needed for mainFinish to receive EDITOKREFRESH events.
        EventBus.getDefault().register(this);
    }

    @Override
    public ListEntityImpl<ShopFormatNewList.ShopFormatNew> fetchData(String response) throws HttpResponseResultException {
        ShopFormatNewList shopFormatNewList = Parser.fillFromString(new ShopFormatNewList(), response);
        // Replaced on every parsed page, so the popup always offers the latest server-provided
        // filters.
        filterMenuItems = shopFormatNewList.getFilterItems();
        return shopFormatNewList;
    }

    @Override
    public void onFilter(HashMap<String, String> params) {
        // The popup's map becomes the whole query and loading restarts at page 1, so earlier
        // filter keys missing from the new map are dropped.
        this.queryParams = (params);
        loadPage(1);
    }

    @Override
    public void onItemClicked(View mView, ShopFormatNewList.ShopFormatNew mBean, int mPosition) {
        // Opens the chosen row's detail page read-only, keyed by its id and this fragment's
        // shopId.
        HashMap<String, Object> maps = new HashMap<String, Object>();
        maps.put("SHOPID", shopId);
        maps.put("ID", mBean.getId());
        maps.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, maps,
                SimpleBackPage.GOSHOPFORMATDETAIL);
    }

    // 编辑完成后回到列表顶部并重新加载
    public void reloadListAfterEdit() {
        // The error layout is hidden first so the refreshed list is visible, and scrolling to
        // position 0 before refreshing keeps the view at the top once new data arrives.
        mErrorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        mRecyclerView.getRecyclerView().scrollToPosition(0);
        mRecyclerView.refresh();
    }

    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean busBean) {
        // Only events of type 0 reload the list; other types on this tag are ignored, and although
        // the method is private it is reached through its @Subscriber annotation.
        if (busBean.getType() == 0) {
            reloadListAfterEdit();
        }
    }
}
