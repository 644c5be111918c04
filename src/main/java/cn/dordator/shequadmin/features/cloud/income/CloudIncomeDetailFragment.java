/*
 * Pages through one day's income records for one shop and shows a summary header above them.
 * initData reads the shop id, day and type from the activity intent, which
 * CloudIncomeListFragment.onEntityClick fills under the EXTRA_ keys. loadPage picks the community
 * or mini program endpoint by type. parseEntity keeps the response's extra block, and
 * onAfterDataRendered writes it into the header.
 */
package cn.dordator.shequadmin.features.cloud.income;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.income.IncomeDetail;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.features.cloud.income.support.ClounIncomeDetailListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.refreshrecyclerview.manager.RefreshRecyclerAdapterManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * 收入明细列表
 */
public class CloudIncomeDetailFragment extends LsBaseListRecyclerViewFragment<IncomeDetail.DetailEntity> {
    public String shopId = "";
    public String date = "";
    public int type;
    /**
     * These keys must match the ones CloudIncomeListFragment.onEntityClick puts in the launch
     * parameters.
     */
    public static final String EXTRA_SHOP_ID = "shopId";
    public static final String EXTRA_DATE = "date";
    public static final String EXTRA_TYPE = "type";
    public View headView;
    public LinearLayout infoLayout;
    /**
     * Summary from the latest response that carried one; it is read by updateHeader.
     */
    public IncomeDetail.Extra extra;

    private void updateHeader() {
        // Quits while the header is not yet inflated or no summary has arrived, so an early render
        // leaves the header untouched.
        if (headView == null || extra == null) {
            return;
        }
        ((TextView) headView.findViewById(R.id.tv_date)).setText(extra.getDate());
        ((TextView) headView.findViewById(R.id.tv_number)).setText(extra.getTotal() + "");
        ((TextView) headView.findViewById(R.id.tv_money)).setText(StringUtils.formatMoney(extra.getMoney()));
    }

    @Override
    public void onManagerCreated(RefreshRecyclerAdapterManager manager) {
        // An existing header view is reused rather than inflated a second time.
        if (headView == null) {
            headView = View.inflate(activity, R.layout.v_cloud_income_detail_head, null);
        }
        infoLayout = (LinearLayout) headView.findViewById(R.id.ll_info_list);
        manager.addHeaderView(headView);
    }

    @Override
    public void onAfterDataRendered() {
        super.onAfterDataRendered();
        // Runs after rendering, by which point parseEntity has stored the summary for the loaded
        // data.
        updateHeader();
    }


    @Override
    public LsBaseRecyclerViewAdapter<IncomeDetail.DetailEntity> createAdapter() {
        return new ClounIncomeDetailListAdapter(recyclerView.getRecyclerView(), new ArrayList<IncomeDetail.DetailEntity>());
    }

    @Override
    public void initData() {
        super.initData();
        shopId = getActivityIntent().getStringExtra(EXTRA_SHOP_ID);
        date = getActivityIntent().getStringExtra(EXTRA_DATE);
        // With no type in the intent, the mini program type is assumed.
        type = getActivityIntent().getIntExtra(EXTRA_TYPE, CloudIncomeContentFragment.TYPE_WECHAT);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setHasFooter(true);
    }

    @Override
    public void loadPage(int currentPage) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", currentPage);
        params.put("shop_id", shopId);
        String url;
        // Only TYPE_SHEQU (2) uses the community endpoint; 1 or any other value uses the wxincome
        // one.
        if (type == CloudIncomeContentFragment.TYPE_SHEQU) {
            url = "income/detail/%s";
        } else {
            url = "wxincome/detail/%s";
        }
        // The day is passed as the last argument, next to the url's %s placeholder.
        requestGet(url, params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                // The raw body goes to the base list before the callback's own onSuccess runs.
                onRawDataReceived(t);
                super.onSuccess(t);
            }
        }, date);
    }

    @Override
    public ListEntityImpl<IncomeDetail.DetailEntity> parseEntity(String raw) throws HttpResponseResultException {
        IncomeDetail detail = new IncomeDetail();
        detail = Parser.fillFromString(detail, raw);

        // Replaced only when present, so a response without extra keeps the previous header
        // values.
        if (detail.getExtra() != null) {
            extra = detail.getExtra();
        }
        return detail;
    }

    @Override
    public void onEntityClick(View v, IncomeDetail.DetailEntity item, int pos) {

    }
}
