/*
 * Shows a paged list of the shop's lottery activities and opens a detail page when one is tapped.
 * For each page the base list fragment asks for, loadPage sends a GET with the shop id and page
 * number. A successful reply's raw text goes back to the base class through onRawDataReceived, and
 * parseEntity turns such text into a LotteryActivityList. Any failure goes to onLoadError. Tapping
 * an item with status 0 does nothing; any other item opens the detail page with its id.
 */
package cn.dordator.shequadmin.features.cloud.lottery;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.lottery.LotteryActivityList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.lottery.support.LotteryActivityListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class LotteryActivityListFragment extends LsBaseListRecyclerViewFragment<LotteryActivityList.LotteryActivity> {
    @Override
    public LsBaseRecyclerViewAdapter<LotteryActivityList.LotteryActivity> createAdapter() {
        // The adapter starts with an empty list and is bound to the RecyclerView held inside the
        // list view wrapper.
        return new LotteryActivityListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void loadPage(final int page) {
        // The double-brace map is an anonymous HashMap subclass, and page is final so the
        // initializer can capture it.
        requestGet("roulettes_v3_2", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("page", page);
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int code, String message) {
                // The base callback runs first, then the list is told the load failed.
                super.onFailure(code, message);
                LotteryActivityListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The unparsed reply text is handed on, and parseEntity below is the matching
                // parser.
                LotteryActivityListFragment.this.onRawDataReceived(t);
            }
        });
    }

    @Override
    public ListEntityImpl<LotteryActivityList.LotteryActivity> parseEntity(String result) throws HttpResponseResultException {
        // Fills a fresh LotteryActivityList from the reply text; a reply the parser rejects
        // surfaces as HttpResponseResultException.
        return Parser.fillFromString(new LotteryActivityList(),result);
    }

    @Override
    public void onEntityClick(View view, LotteryActivityList.LotteryActivity item, int position) {
        // Status 0 items are ignored here, and the adapter also hides their bottom section.
        if(item.getStatus() == 0){
            return;
        }
        LsSimpleBackActivity.startPage(activity, new HashMap<String, Object>() {
            {
                // The id goes under bundle_key_name, the same string LotteryDetailListFragment
                // reads back as an int extra.
                put("bundle_key_name", item.getId());
            }
        }, SimpleBackPage.CLOUDLOTTERYDETAIL);
    }


}
