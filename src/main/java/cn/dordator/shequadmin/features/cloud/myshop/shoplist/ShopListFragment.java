/*
 * Lets the user pick a store. Pages of stores for the current shop come from group/stores_v2, and
 * tapping one returns its shop id to the calling activity and closes the screen. loadPage sends
 * shop_id and the requested page number. Failures go to onLoadError, successful responses go to
 * onRawDataReceived, and parseEntity fills a ShopList from a JSON string.
 */
package cn.dordator.shequadmin.features.cloud.myshop.shoplist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shop.shoplist.ShopList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.myshop.shoplist.support.ShopListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class ShopListFragment extends LsBaseListRecyclerViewFragment<ShopList.ShopEntity> {
    public ShopListAdapter shopAdapter;

    @Override
    public LsBaseRecyclerViewAdapter<ShopList.ShopEntity> createAdapter() {
        shopAdapter = new ShopListAdapter(recyclerView.getRecyclerView(), new ArrayList<ShopList.ShopEntity>());

        return shopAdapter;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void loadPage(int page) {
        HashMap<String, Object> params = new HashMap<String, Object>() {{
            put("shop_id", UserManager.getShopId());
        }};
        // The page number the base class asks for is added after the shop id, so each call fetches
        // that page.
        params.put("page", page);
        requestGet("group/stores_v2", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                onRawDataReceived(t);//请求成功之后调用
            }
        });
    }


    @Override
    public ListEntityImpl<ShopList.ShopEntity> parseEntity(String jsonStringData) throws HttpResponseResultException {
        // Parse errors surface as HttpResponseResultException thrown by Parser.fillFromString.
        ShopList shopStringData = Parser.fillFromString(new ShopList(), jsonStringData);
        return shopStringData;
    }

    @Override
    public void onEntityClick(View v, ShopList.ShopEntity item, int position) {
        int shopId = item.getShopId();
        Intent intent = new Intent();
        intent.putExtra("shop_id", shopId);
        // The result is set before goBack so the caller receives RESULT_OK with the chosen shop_id
        // extra as an int.
        activity.setResult(Activity.RESULT_OK, intent);
        goBack();
    }
}
