/*
 * Shows one shop's dishes grouped by category, with a status filter menu and per-dish actions to
 * open, delete, and put on or take off the shelf. initData picks the shop and status, then
 * loadPage or searchFoods sends them to getDishes and hands the response to the inherited
 * cacheObserver; fetchData turns a response into the ClickFoodList that the adapter renders.
 * setLoading(true) builds the status menu the first time it runs. Delete and shelf changes each
 * pass a permission check and a confirmation dialog before the request, then change the cached
 * items in place and redraw. EventBus registration starts in initWidget and ends in onDestroyHook,
 * and an EDITOKREFRESH event reloads the list.
 */
package cn.dordator.shequadmin.features.cloud.food.clickfood;

import android.view.View;
import android.widget.EditText;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.food.bean.ClickFoodList;
import cn.dordator.shequadmin.features.cloud.food.support.ClickFoodListAdapter;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.dialog.NiftyDialogBuilder;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The fragment is its own ClickFoodListener, so dish taps, deletes and shelf toggles from the
 * adapter all come back to this class.
 */
public class CloudClickFoodListFragment extends LsBaseListRecyclerViewFragment<ClickFoodList.ClickFood> implements ClickFoodListAdapter.ClickFoodListener {
    public static final String STATUS_EXTRA = "status";
    public static final String SHOP_ID_EXTRA = "shopId";
    /**
     * Sent as the shop_id parameter on every request. It is read from UserManager, not from the
     * SHOP_ID_EXTRA intent extra.
     */
    public String shopId;
    /**
     * Status filter code sent as the status parameter: "100" is all, "1" is on shelf and "2" is
     * off shelf, matching the keys of statusNames.
     */
    public String status;
    /**
     * Last parsed response, replaced by each fetchData. onItemDelete indexes its categories by
     * menuIndex.
     */
    public ClickFoodList clickFoodList;
    @BindView(id = R.id.etv_menu)
    public ExpandTabView mEtvMenu;
    public ClickFoodListAdapter clickFoodAdapter;
    public SingleLevelMenuView menuView;
    /**
     * Kept parallel with menuTitles; setupTabs pairs each title with the view at the same index.
     */
    public ArrayList<View> menuViews = new ArrayList<View>();
    public ArrayList<String> menuTitles = new ArrayList<String>();
    @BindView(click = true, id = R.id.titlebar_iv_left)
    public View titlebarIvLeft;
    @BindView(id = R.id.edt_search)
    public EditText titlebarSearch;
    /**
     * Stays null until setLoading first builds it. The null check there keeps the menu from being
     * built again.
     */
    public Map<String, String> shopNames;
    public Map<String, String> statusNames;

    @Override
    public void onItemClick(ClickFoodList.ClickFoodItem menuIndex) {
        // Opens the dish detail page read-only (EDITMODE false), passing MODE 1, the current shop
        // and the tapped dish id.
        HashMap<String, Object> map = new HashMap<>();
        map.put("MODE", 1);
        map.put("SHOPID", shopId);
        map.put("ID", menuIndex.getId());
        map.put("EDITMODE", Boolean.FALSE);
        LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDFOODDETAIL);
    }

    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean bean) {
        // Only events whose type is 0 reload the list; any other type on this tag is ignored.
        if (bean.getType() == 0) {
            refreshList();
        }
    }

    public void refreshList(){
        // Hides any error or empty state and jumps back to the top before refresh, so the reloaded
        // list is shown from its first row.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.getRecyclerView().scrollToPosition(0);
        recyclerView.refresh();
    }

    /**
     * 搜索商品
     */
    public void searchFoods() {
        // Builds the same query as loadPage plus the text typed in the search field. The result
        // goes through the same cacheObserver, so it is handled like an ordinary page load.
        Map<String, String> query = new HashMap<>();
        query.put("shop_id", shopId + "");
        query.put("status", status + "");
        query.put("keyword", titlebarSearch.getText().toString());
        CloudFoodService service = RetrofitUtil.getRetrofit().create(CloudFoodService.class);
        Observable<String> observable = service.getDishes(query);
        subscribeIo(observable, cacheObserver);
    }

    @Override
    public void initData() {
        super.initData();
        shopId = UserManager.getShopId() + "";
        // A missing status extra falls back to "100" below, which is the "全部" key, so the menu
        // title lookup in setLoading finds a label.
        status = getActivityIntent().getStringExtra(STATUS_EXTRA);
        if (StringUtils.isEmpty(shopId)) {
            shopId = UserManager.getShopId() + "";
        }
        if (StringUtils.isEmpty(status)) {
            status = "100";
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        errorLayout.setNoDataContent("暂无菜品");
        // The right-hand search icon opens a separate search page for this shop instead of calling
        // searchFoods here.
        getTitleBuilder().setRightImageResource(R.drawable.icon_search);
        getTitleBuilder().setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("SHOPID", shopId);
                LsSimpleBackActivity.startPage(activity, map, SimpleBackPage.CLOUDCLICKSEARCHFOOD);
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_clickfood_list;
    }

    @Override
    public LsBaseRecyclerViewAdapter<ClickFoodList.ClickFood> createAdapter()
    {
        // Starts with an empty list; fetched data reaches it later through the base list
        // machinery.
        clickFoodAdapter = new ClickFoodListAdapter(recyclerView.getRecyclerView(), new ArrayList<ClickFoodList.ClickFood>());
        clickFoodAdapter.setListener(this);
        return clickFoodAdapter;
    }

    /**
     * Row taps from the base list do nothing here; dish taps arrive through the ClickFoodItem
     * overload of onItemClick.
     */
    @Override
    public void onItemClick(View v, ClickFoodList.ClickFood data, int position) {

    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        // The left title-bar button closes the whole hosting activity.
        if (v.getId() == R.id.titlebar_iv_left) {
            finishActivity();
        }
    }

    @Override
    public void loadPage(int page) {
        // The page number is not sent, so each call asks for the whole dish list for the current
        // shop and status.
        Map<String, String> query = new HashMap<>();
        query.put("shop_id", shopId + "");
        query.put("status", status + "");
        CloudFoodService service = RetrofitUtil.getRetrofit().create(CloudFoodService.class);
        Observable<String> observable = service.getDishes(query);
        subscribeIo(observable, cacheObserver);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget. Without it the EDITOKREFRESH subscriber
        // would keep receiving events after the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemDelete(final int menuIndex, final ClickFoodList.ClickFoodItem data) {
        // Checks the "dishes_destroy" permission; when it is not allowed, no dialog is shown and
        // nothing is sent.
        checkPowerCheck("dishes_destroy", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    NiftyDialogBuilder.showOneButton(activity,
                            "确定要删除该菜品吗？", "取消", null, "确认",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showUploadDialog();
                                    Map<String, String> query = new HashMap<String, String>();
                                    query.put("shop_id", shopId + "");
                                    // The deletion goes through the updateDish call, with
                                    // "_method" set to "delete" to state the intended HTTP method.
                                    query.put("_method", "delete");
                                    CloudFoodService goodService = RetrofitUtil.getRetrofit().create(CloudFoodService.class);
                                    Observable<String> observable = goodService.updateDish(data.getId(), query);
                                    subscribeIo(observable, new Observer<String>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            // Kept in the inherited disposable field, which is
                                            // shared with the shelf-change request.
                                            disposable = d;

                                        }

                                        @Override
                                        public void onNext(@NonNull String s) {
                                            dismissDialog();
                                            Logger.json(s);
                                            try {
                                                // checkResponse throws NetRequestException when the
                                                // server reports failure, so the toast and removal
                                                // only run on success.
                                                BaseBean.checkResponse(new JSONObject(s));
                                                ToastUtils.showToast(activity, "删除成功");
                                                // Removes the dish from the category at menuIndex of
                                                // the last parsed response, then redraws without a
                                                // new request.
                                                clickFoodList.getItems().get(menuIndex).getData().remove(data);
                                                clickFoodAdapter.notifyDataSetChanged();
                                            } catch (NetRequestException e) {
                                                e.getError().showToast(activity);
                                            } catch (JSONException e) {
                                                // A reply that is not valid JSON is only printed,
                                                // and the user sees no message; the progress dialog
                                                // was already dismissed above.
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            dismissDialog();
                                            // Covers transport failures. Server-reported errors
                                            // arrive in onNext and are shown through the
                                            // NetRequestException branch instead.
                                            ToastUtils.showToast(activity, "删除失败");
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onComplete() {

                                        }


                                    });

                                }
                            });
                }
            }
        });

    }

    @Override
    public void setLoading(boolean flag) {
        // Runs its body once, on the first loading start, while both maps are still null.
        if (flag == true && shopNames == null && statusNames == null) {
            shopNames = new LinkedHashMap<>();
            // 解析店铺选择的信息
            List<CloudShop> shops = UserManager.getCloudShops();
            for (int i = 0; i < shops.size(); i++) {
                // Adopts the first cloud shop's id only when shopId is empty. shopNames is filled
                // but not added to the tabs; only the status menu is shown.
                if (StringUtils.isEmpty("" + shopId)) {
                    if (i == 0)
                        shopId = "" + shops.get(i).getId();
                }
                shopNames.put("" + shops.get(i).getId(), shops.get(i).getName());
            }
            statusNames = new LinkedHashMap<>();
            // LinkedHashMap keeps this order in the menu: all, on shelf, off shelf. Each key is
            // the status code sent to the server.
            statusNames.put("100", "全部");
            statusNames.put("1", "已上架");
            statusNames.put("2", "已下架");
            menuView = new SingleLevelMenuView(activity);
            menuView.setData(statusNames, status);
            menuView.setOnSelectListener(new SingleLevelMenuView.OnSelectListener() {
                @Override
                public void onSelect(String condition,String name) {
                    // Picking an entry changes the filter, relabels tab 0 and reloads from the
                    // first page with the new status.
                    status = condition;
                    mEtvMenu.setTabText(name, 0);
                    loadFirstPage();
                }
            });
            // 添加menu
            ArrayList<Integer> withList = new ArrayList<Integer>();
            // Each width is 45dp converted to pixels and then multiplied by 5. For example, at
            // density 2.0 that is 90 × 5 = 450 px.
            int width = DensityUtils.dip2px(AppContext.getInstance(), 45.0F) * 5;
            withList.add(width);
            withList.add(width);

            menuViews.add(menuView);
            // The tab title is the label of the current status, for example "100" gives "全部". A
            // status that is not one of the three keys gives a null title.
            menuTitles.add(statusNames.get(status));
            mEtvMenu.setupTabs(menuTitles, menuViews, withList);
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public ListEntityImpl<ClickFoodList.ClickFood> fetchData(String responseString) throws HttpResponseResultException {
        // Replaces clickFoodList, so later deletes index into this newest response.
        clickFoodList = BeanParser.parseEntity(new ClickFoodList(), responseString);
        List<ClickFoodList.ClickFood> clickFoodLists = clickFoodList.getItems();
        // An empty response is returned unchanged. Otherwise the first category is marked checked
        // and an empty ClickFood, flagged selected, is added after the parsed categories.
        if(clickFoodLists.size() > 0)
        {
            ClickFoodList.ClickFood head = clickFoodLists.get(0);
            head.setChecked(true);
            ClickFoodList.ClickFood bottom = new ClickFoodList.ClickFood();
            bottom.setSelected(true);
            clickFoodLists.add(bottom);
        }
        return clickFoodList;
    }

    @Override
    public void onItemUpdate(final boolean isPutaway, final ClickFoodList.ClickFoodItem data) {
        // Checks the "dishes_updown" permission; isPutaway chooses putting the dish on the shelf
        // (true) or taking it off (false).
        checkPowerCheck("dishes_updown", new BaseFragment.IPowerCheck() {
            @Override
            public void onResult(boolean allowed) {
                if (allowed) {
                    NiftyDialogBuilder.showOneButton(activity,
                            isPutaway ? "确定要上架该菜品吗？"
                                    : "确定要下架该菜品吗？", "取消", null, "确认",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    showUploadDialog();
                                    Map<String, String> query = new HashMap<String, String>();
                                    query.put("shop_id", shopId + "");
                                    CloudFoodService service = RetrofitUtil.getRetrofit().create(CloudFoodService.class);
                                    // The request carries only the dish id and shop_id. isPutaway
                                    // affects only the dialog text, the toasts and the label set
                                    // locally.
                                    Observable<String> observable = service.getDishChangeStatus(data.getId(), query);
                                    subscribeIo(observable, new Observer<String>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {
                                            disposable = d;
                                        }

                                        @Override
                                        public void onNext(@NonNull String s) {
                                            dismissDialog();
                                            Logger.json(s);
                                            try {
                                                BaseBean.checkResponse(new JSONObject(s));
                                                ToastUtils.showToast(activity, isPutaway ? "上架成功" : "下架成功");
                                                // Sets the cached item's status to the display label
                                                // and redraws, without reloading the list from the
                                                // server.
                                                data.setStatus(isPutaway ? "已上架" : "已下架");
                                                clickFoodAdapter.notifyDataSetChanged();
                                            } catch (NetRequestException e) {
                                                e.getError().showToast(activity);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(@NonNull Throwable e) {
                                            dismissDialog();
                                            ToastUtils.showToast(activity, isPutaway ? "上架失败" : "下架失败");
                                            e.printStackTrace();
                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });

                                }
                            });
                }

            }
        });

    }

    @Override
    public boolean handleBackKey() {
        // Closes an open filter popup before the base back handling. The return value still comes
        // from super.
        if (mEtvMenu != null) {
            mEtvMenu.dismissPopup();
        }
        return super.handleBackKey();
    }
}
