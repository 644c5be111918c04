/*
 * Lists the current shop's settings and writes a setting back when its switch is toggled. loadPage
 * fetches "shop_set_info" and hands the raw body to onRawDataReceived, which uses parseEntity to
 * build a CloudShopSetList; failures go to onLoadError. The adapter reports toggles through
 * onSwitchChanged, which posts the new value and shows the outcome in a dialog toast.
 */
package cn.dordator.shequadmin.features.cloud.myshop;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.shopset.CloudShopSetList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.myshop.support.MyShopSetAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.kymjs.kjframe.http.HttpCallBack;

public class MyShopSetFragment extends LsBaseListRecyclerViewFragment<CloudShopSetList.ShopSetEntity> implements MyShopSetAdapter.OnShopSetClickListener {

    /**
     * Built in createAdapter with an empty list and this fragment as its click and switch
     * listener.
     */
    public MyShopSetAdapter shopSetAdapter;

    @Override
    public LsBaseRecyclerViewAdapter<CloudShopSetList.ShopSetEntity> createAdapter() {
        shopSetAdapter = new MyShopSetAdapter(recyclerView.getRecyclerView(), new ArrayList<CloudShopSetList.ShopSetEntity>(), this);
        return shopSetAdapter;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadPage(int page) {
        // The page number is not sent, so every page request fetches the same full settings list
        // for the shop.
        requestGet("shop_set_info", new HashMap<String, Object>() {{
            put("shop_id", UserManager.getShopId());
        }}, true, new HttpCallBack() {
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
    public ListEntityImpl<CloudShopSetList.ShopSetEntity> parseEntity(String raw) throws HttpResponseResultException {
        // Fills a fresh CloudShopSetList from the raw body; a result error surfaces as
        // HttpResponseResultException.
        return Parser.fillFromString(new CloudShopSetList(), raw);
    }

    /**
     * Row clicks are ignored; only switch toggles trigger a request.
     */
    @Override
    public void onEntityClick(View view, CloudShopSetList.ShopSetEntity entity, int pos) {

    }

    @Override
    public void onSwitchChanged(String setType, boolean b) {
        updateShopSet(setType, b);
    }

    /**
     * Sends set_value 1 when switched on and 100 when off, with "_method" PUT carried as a field
     * of a POST request.
     */
    private void updateShopSet(final String setType, boolean b) {
        HashMap params = newParams();
        params.put("shop_id", UserManager.getShopId());
        params.put("set_type", setType);
        params.put("set_value", b ? 1 : 100);
        params.put("_method", "PUT");
        requestPost("shop_set", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    // Only code 0 counts as success; any other code, or a body that fails to
                    // parse, shows the failure toast for 3000 ms.
                    if (Parser.parseResponse(t).getCode() == 0) {
                        ToastUtils.showDialogToast(activity, "设置成功", 3000);
                    } else {
                        ToastUtils.showDialogToast(activity, "设置失败", 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showDialogToast(activity, "设置失败", 3000);
                }
            }
        });
    }
}
