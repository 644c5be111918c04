/*
 * Shows a paged list of entries for one lottery activity, using its own layout. initData reads the
 * activity id from the starting intent under bundle_key_name, falling back to 0. loadPage then
 * requests roulettes/%s, passing that id as a string after the callback, together with the shop id
 * and page. Replies go to onRawDataReceived and are parsed into LotteryDetailList, failures go to
 * onLoadError, and taps on rows do nothing.
 */
package cn.dordator.shequadmin.features.cloud.lottery;

import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.lottery.LotteryDetailList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.lottery.support.LotteryDetailListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.kymjs.kjframe.http.HttpCallBack;

public class LotteryDetailListFragment extends LsBaseListRecyclerViewFragment<LotteryDetailList.LotteryDetailItem> {

    /**
     * loadPage reads this, so it is still 0 unless initData has already run.
     */
    public int activityId = 0;
    /**
     * Same string LotteryActivityListFragment uses when it puts the activity id into the page's
     * arguments.
     */
    public static final String BUNDLE_KEY_NAME = "bundle_key_name";

    @Override
    public LsBaseRecyclerViewAdapter<LotteryDetailList.LotteryDetailItem> createAdapter() {
        // The adapter starts with an empty list; rows come only from loaded pages.
        return new LotteryDetailListAdapter(recyclerView.getmRecyclerView(), new ArrayList<>());
    }

    @Override
    public void initData() {
        super.initData();
        // getIntExtra returns the default 0 when the intent has no such extra.
        activityId = getActivityIntent().getIntExtra(BUNDLE_KEY_NAME,0);
    }

    @Override
    public void loadPage(final int page) {
        // For an activity id of 12 the trailing argument is the string "12", while shop_id and
        // page go in the map.
        requestGet("roulettes/%s", new HashMap<String, Object>() {
            {
                put("shop_id", UserManager.getShopId());
                put("page", page);
            }
        }, true, new HttpCallBack() {
            @Override
            public void onFailure(int code, String message) {
                super.onFailure(code, message);
                LotteryDetailListFragment.this.onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                LotteryDetailListFragment.this.onRawDataReceived(t);
            }
        },activityId+"");
    }

    @Override
    public ListEntityImpl<LotteryDetailList.LotteryDetailItem> parseEntity(String result) throws HttpResponseResultException {
        return Parser.fillFromString(new LotteryDetailList(),result);
    }
    @Override
    public int getLayoutId() {
        // A custom layout replaces the base list fragment's default.
        return R.layout.fragment_lottery_detail_list;
    }

    /**
     * Deliberately does nothing, so tapping a detail row has no effect.
     */
    @Override
    public void onEntityClick(View view, LotteryDetailList.LotteryDetailItem item, int position) {

    }
}
