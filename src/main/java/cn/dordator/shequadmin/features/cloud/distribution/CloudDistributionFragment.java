/*
 * Shows a paged list of distribution entries for the current shop, fetched from the "fenxiao"
 * endpoint, with three summary totals above it: order count, commission and cash. loadPage sends
 * the page number and shop id. Failures go to onLoadError and raw responses go to
 * onRawDataReceived. parseEntity keeps the response's extras in a field, and onRefreshStateChanged
 * reads that field to fill the summary text views. A full-screen EmptyLayout covers the list while
 * loading and after errors, and its button retries page 1.
 */
package cn.dordator.shequadmin.features.cloud.distribution;

import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.distribution.DistributionExtras;
import cn.dordator.shequadmin.bean.cloud.distribution.DistributionList;
import cn.dordator.shequadmin.bean.cloud.distribution.DistributionList.DistributionEntity;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.distribution.support.CloudDistributionListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.refreshrecyclerview.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.ui.BindView;

public class CloudDistributionFragment extends LsBaseListRecyclerViewFragment<DistributionEntity> {

    private RefreshRecyclerView refreshView;
    private CloudDistributionListAdapter listAdapter;
    private DistributionList distributionList;
    /**
     * Stays null until a parsed response carries extras. A later response without extras keeps the
     * earlier totals.
     */
    private DistributionExtras distributionExtras;
    /**
     * Read once when the fragment object is built, so every request from this fragment uses the
     * same shop id.
     */
    private int shopId = UserManager.getShopId();
    @BindView(id = R.id.error_layout_full)
    private EmptyLayout mEmptyLayoutFull;
    @BindView(id = R.id.tv_dis_order)
    TextView tvSumOrder;
    @BindView(id = R.id.tv_dis_commission)
    TextView tvCommision;
    @BindView(id = R.id.tv_dis_cash)
    TextView tvCash;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cloud_distribution;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Starts in STATE_LOADING. The retry button below reloads only once the layout has left
        // that state, so taps while it is still there start no extra request.
        mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
        mEmptyLayoutFull.setErrorButClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEmptyLayoutFull.getErrorState() != EmptyLayout.STATE_LOADING) {
                    mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_LOADING);
                    loadPage(1);
                }
            }
        });
    }

    @Override
    public LsBaseRecyclerViewAdapter<DistributionEntity> createAdapter() {
        // The adapter starts with an empty list and is kept in listAdapter as well as being
        // returned to the base class.
        listAdapter = new CloudDistributionListAdapter(recyclerView.getRecyclerView(), new ArrayList<DistributionEntity>());
        return listAdapter;
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onEntityClick(View view, DistributionEntity entity, int position) {
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The right-hand title text opens the SimpleBackPage.CLOUDDISTRIBUTIONLIST page with no
        // arguments.
        getTitleBuilder().setRightText("审核提现").setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDDISTRIBUTIONLIST);
            }
        });
    }

    @Override
    public void loadPage(int page) {
        // The query holds only the requested page and the shop id captured at construction.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("shop_id", shopId);
        requestGet("fenxiao", params, true, new HttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Both outcomes are handed back to the base list fragment: failures as a load
                // error and successes as the raw response string.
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
    public void onRefreshStateChanged(boolean refreshing) {
        super.onRefreshStateChanged(refreshing);
        // The totals are redrawn only when a refresh starts on page 1. They come from the extras
        // of the most recent response that had them.
        if (refreshing && currentPage == 1) {
            tvSumOrder.setText(distributionExtras.getTotalOrderCount());
            // Money totals get a ￥ prefix, so a total price of 12.5 shows as ￥12.5.
            tvCommision.setText("￥" + distributionExtras.getTotalPrice());
            tvCash.setText("￥" + distributionExtras.getTotalSetPrice());
        }
        if (refreshing) {
            // Hiding the full-screen layout while refreshing lets the list and its own refresh
            // indicator show.
            mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
        } else {
            // After a refresh ends, page 0 gets STATE_ERROR and every other page gets STATE_HIDDEN.
            if (currentPage == 0) {
                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_ERROR);
            } else {
                mEmptyLayoutFull.setErrorType(EmptyLayout.STATE_HIDDEN);
            }
        }
    }

    @Override
    public ListEntityImpl<DistributionEntity> parseEntity(String response)
            throws HttpResponseResultException {
        // A fresh DistributionList is filled on each call, and the result is also kept in the
        // distributionList field.
        distributionList = new DistributionList();
        distributionList = Parser.fillFromString(distributionList, response);
        // Extras replace the stored totals only when present.
        if (distributionList.getExtras() != null)
            distributionExtras = distributionList.getExtras();
        return distributionList;
    }
}
