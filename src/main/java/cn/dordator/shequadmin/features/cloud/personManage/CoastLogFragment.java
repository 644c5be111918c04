/*
 * Shows a paged list of one member's consumption records and opens the order detail page when a
 * record is tapped. initData reads the member id from the activity intent before any page is
 * loaded. loadPage sends it with the page number and current shop id to order/consume/record and
 * hands the raw response to onRawDataReceived. parseEntity turns the response into a CoastLogList,
 * which it keeps and returns.
 */
package cn.dordator.shequadmin.features.cloud.personManage;

import android.view.View;

import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.personmanager.CoastLogList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.personManage.support.CoastLogListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;

public class CoastLogFragment extends LsBaseListRecyclerViewFragment<CoastLogList.CoastLog> {

    public static final String MEMBER_ID = "MEMBERID";
    private CoastLogList coastLogList;
    private String memberId;

    @Override
    public LsBaseRecyclerViewAdapter createAdapter() {
        return new CoastLogListAdapter(recyclerView.getmRecyclerView(), new ArrayList<CoastLogList.CoastLog>(), activity);
    }


    @Override
    protected void initData() {
        super.initData();
        // A missing extra leaves memberId null, and it is then sent as user_id unchanged.
        memberId = getActivityIntent().getStringExtra(MEMBER_ID);

    }

    @Override
    public void loadPage(int page) {
        HashMap params = newParams();
        params.put("page", page);
        params.put("shop_id", UserManager.getShopId());
        params.put("user_id", memberId);
        requestGet("order/consume/record", params, true, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                onRawDataReceived(t);
                super.onSuccess(t);
            }

            @Override
            public void onFailure(int i, String s) {
                super.onFailure(i, s);
            }
        });
    }

    @Override
    public ListEntityImpl parseEntity(String response) throws HttpResponseResultException {
        // The parsed list is kept in a field as well as returned to the base class.
        coastLogList = Parser.fillFromString(new CoastLogList(), response);
        return coastLogList;
    }

    @Override
    public void onEntityClick(View view, CoastLogList.CoastLog bean, int position) {
        Map params = new HashMap();
        params.put("order_no", bean.getNumber());
        // Unlike loadPage, the detail page gets the shop id as a string, built by concatenating it
        // with an empty string.
        params.put("shop_id", UserManager.getShopId() + "");
        LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDORDERDETAIL);
    }
}
