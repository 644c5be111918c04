/*
 * Searches one shop's dishes by a typed keyword and lets the user put a dish on or off sale,
 * delete it, or open its detail page. The search key on the edit box calls loadFirstPage and then
 * searchFood, which sends shop_id and keyword to getDishes with the inherited cacheObserver;
 * fetchData parses replies into foodItemList. The adapter reports toggles and deletions through
 * the ClickFoodListener methods, which call the service, then change the local item or list and
 * redraw without refetching. An EDITOKREFRESH bus event reloads the list while the fragment is
 * registered, from initWidget to onDestroyHook.
 */
package cn.dordator.shequadmin.features.cloud.food.clickfood;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.Retrofit.RetrofitUtil;
import cn.dordator.shequadmin.Retrofit.service.CloudFoodService;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.BaseBean;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.bean.error.NetRequestException;
import cn.dordator.shequadmin.beanUpdate.BeanParser;
import cn.dordator.shequadmin.beanUpdate.ListEntityImpl;
import cn.dordator.shequadmin.features.cloud.food.bean.ClickFoodItemList;
import cn.dordator.shequadmin.features.cloud.food.support.ClickSearchFoodListAdapter;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RecyclerMode;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.utils.StringUtils;
import org.kymjs.kjframe.utils.logger.Logger;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CloudClickSearchFoodListFragment extends LsBaseListRecyclerViewFragment<ClickFoodItemList.ClickFoodItem> implements ClickSearchFoodListAdapter.ClickFoodListener {
    public static final String SHOP_ID_KEY = "shopId";
    public static final String STATUS_KEY = "status";
    @BindView(click = true, id = R.id.titlebar_iv_left)
    public View titlebarIvLeft;
    @BindView(id = R.id.edt_search)
    public EditText titlebarSearch;
    @SuppressWarnings("unused")
    public SingleLevelMenuView firstMenu;
    @SuppressWarnings("unused")
    public SingleLevelMenuView secondMenu;
    /**
     * Set only in fetchData; onItemDelete removes deleted dishes from it directly.
     */
    public ClickFoodItemList foodItemList;
    @SuppressWarnings("unused")
    public Map<String, String> firstFilter;
    @SuppressWarnings("unused")
    public Map<String, String> secondFilter;
    /**
     * Filled from the intent parameter SHOPID as a string. Every request here sends it as shop_id,
     * and onItemClicked passes it on to the detail page.
     */
    @IntentDataDescribe(paramName = "SHOPID", paramType = ParamType.STRING)
    public String shopId;
    public ClickSearchFoodListAdapter foodAdapter;

    @SuppressWarnings("unused")
    public ArrayList<View> viewList = new ArrayList<>();
    @SuppressWarnings("unused")
    public ArrayList<String> nameList = new ArrayList<>();

    /**
     * Runs when an AndroidBUSBean is posted with tag EDITOKREFRESH. Only type 0 triggers a reload,
     * and other types are ignored. It is called only while the registration made in initWidget
     * holds.
     */
    @Subscriber(tag = "EDITOKREFRESH")
    private void mainFinish(AndroidBUSBean busBean) {
        if (busBean.getType() == 0) {
            // 刷新界面
            reloadAfterEdit();
        }

    }

    @Override
    public void showData(List<ClickFoodItemList.ClickFoodItem> data) {
        // Sets the mode back to NONE after each display, not only at creation in onViewCreated.
        super.showData(data);
        recyclerView.setMode(RecyclerMode.NONE);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        recyclerView.setMode(RecyclerMode.NONE);
        // Starts with the error layout hidden so nothing shows before the first search. The
        // no-data text reads "no such dish yet".
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        errorLayout.setNoDataContent("暂无该菜品");
        getTitleBuilder().getRightView().setVisibility(View.GONE);
        titlebarSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so default handling goes on.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    loadFirstPage();
                    searchFood();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<ClickFoodItemList.ClickFoodItem> createAdapter() {
        // Starts with an empty list and keeps a reference so the listener methods can redraw it;
        // the fragment itself is the listener.
        foodAdapter = new ClickSearchFoodListAdapter(recyclerView.getRecyclerView(), new ArrayList<ClickFoodItemList.ClickFoodItem>());
        foodAdapter.setListener(this);
        return foodAdapter;
    }

    @Override
    public void onItemUpdate(boolean checked, final ClickFoodItemList.ClickFoodItem clickFoodItem) {
        showUploadDialog();
        Map<String, String> map = new HashMap();
        map.put("shop_id", "" + shopId);
        subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).getDishChangeStatus(clickFoodItem.getId(), map), new Observer<String>() {
            String keystatus = checked ? "已上架" : "已下架";

            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {
                dismissDialog();
                Logger.json(s);
                try {
                    JSONObject object = new JSONObject(s);
                    // checkResponse throws NetRequestException for a failed result, whose error is
                    // toasted below. The local status changes only after this check passes.
                    BaseBean.checkResponse(object);
                    ToastUtils.showToast(activity, checked ? "上架成功" : "下架成功");
                    clickFoodItem.setStatus(keystatus);
                    foodAdapter.notifyDataSetChanged();
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                dismissDialog();
                // On a network or stream error, a failure toast for the attempted direction is
                // shown and the item keeps its old status.
                ToastUtils.showToast(activity, checked ? "上架失败" : "下架失败");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.titlebar_iv_left) {
            finishActivity();
        }
    }

    @Override
    public void onItemDelete(int position, final ClickFoodItemList.ClickFoodItem clickFoodItem) {
        showUploadDialog();
        Map<String, String> map = new HashMap();
        map.put("shop_id", "" + shopId);
        map.put("_method", "delete");
        subscribeIo(RetrofitUtil.getRetrofit().create(CloudFoodService.class).updateDish(clickFoodItem.getId(), map), new Observer<String>() {
            @Override
            public void onSubscribe(@io.reactivex.annotations.NonNull Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(@io.reactivex.annotations.NonNull String s) {
                dismissDialog();
                Logger.json(s);
                try {
                    JSONObject object = new JSONObject(s);
                    BaseBean.checkResponse(object);
                    ToastUtils.showToast(activity, "删除成功");
                    foodItemList.getItems().remove(clickFoodItem);
                    foodAdapter.notifyDataSetChanged();
                } catch (NetRequestException e) {
                    e.getError().showToast(activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(@io.reactivex.annotations.NonNull Throwable e) {
                dismissDialog();
                ToastUtils.showToast(activity, "删除失败");
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget, so the bus no longer holds this fragment
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public ListEntityImpl<ClickFoodItemList.ClickFoodItem> fetchData(String response)
            throws HttpResponseResultException {
        // Keeps the parsed list in foodItemList as well as returning it, because onItemDelete
        // edits that list directly.
        foodItemList = BeanParser.parseEntity(new ClickFoodItemList(), response);
        return foodItemList;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_searchclickfood_list;
    }

    /**
     * Left empty because requests are started by searchFood; the list runs in mode NONE.
     */
    @Override
    public void loadPage(int start) {

    }

    @Override
    public void onItemClicked(View view, ClickFoodItemList.ClickFoodItem foodItem, int position) {
        // Opens the cloud food detail page, passing MODE 1, SHOPID, the dish ID and EDITMODE false
        // as page parameters.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("MODE", 1);
        hashMap.put("SHOPID", shopId);
        hashMap.put("ID", foodItem.getId());
        hashMap.put("EDITMODE", false);
        LsSimpleBackActivity.startPage(activity, hashMap, SimpleBackPage.CLOUDFOODDETAIL);
    }

    public void reloadAfterEdit() {
        // Hides any error or empty view before refreshing so the old state does not stay on
        // screen.
        errorLayout.setErrorType(EmptyLayout.STATE_HIDDEN);
        recyclerView.refresh();
    }

    public void searchFood() {
        String goodName = titlebarSearch.getText().toString();
        // An empty keyword shows a prompt and sends no request.
        if (StringUtils.isEmpty(goodName)) {
            ToastUtils.showToast(activity, "请输入搜索菜品名");
            recyclerView.computeScroll();
            return;
        }
        // Shows the loading state until the reply arrives through the inherited cacheObserver.
        errorLayout.setErrorType(EmptyLayout.STATE_LOADING);
        Map<String, String> params = new HashMap<>();
        params.put("shop_id", "" + shopId);
        params.put("keyword", goodName);
        CloudFoodService shopService = RetrofitUtil.getRetrofit().create(CloudFoodService.class);
        subscribeIo(shopService.getDishes(params), cacheObserver);
    }

}
