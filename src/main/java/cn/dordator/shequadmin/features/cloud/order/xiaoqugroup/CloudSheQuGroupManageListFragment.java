/*
 * Shows a paged list of group-buy entries filtered by one status code, either as a tab of the
 * manage container or on its own. initData resolves the status from the activity intent and then
 * from fragment arguments. loadPage sends the page index, shop id and status to
 * shequ/tuangou_xiaoqu/index. It passes the raw response to the base class, which calls
 * parseEntity to build the list. After every load the fragment posts UPDATE_CLOUD_ORDER_COUNT so
 * the container refreshes its tab counts. Tapping an entry asks the presenter to open that group's
 * order records.
 */
package cn.dordator.shequadmin.features.cloud.order.xiaoqugroup;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.ListEntityImpl;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shequgroup.SheQuGroupManageList;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.order.presenter.CloudSheQuGroupOrderPresenter;
import cn.dordator.shequadmin.features.cloud.order.support.SheQuGroupManageListAdapter;
import cn.dordator.shequadmin.ui.base.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.widget.LsBaseRecyclerViewAdapter;
import cn.dordator.shequadmin.widget.itemdecoration.CommonMarginRlDivider;
import cn.dordator.shequadmin.widget.itemdecoration.CommonRecyclerViewBlockDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.utils.DensityUtils;
import org.simple.eventbus.EventBus;

public class CloudSheQuGroupManageListFragment extends
        LsBaseListRecyclerViewFragment<SheQuGroupManageList.SheQuGroupManageBean> implements CloudSheQuGroupOrderPresenter.ICloudSheQuGroupOrderView {
    /**
     * Shared by the container's buildStatusArguments and by intent extras that start this page
     * directly.
     */
    public static final String STATUS_KEY = "BUNDLE_KEY_STATUS";
    /**
     * Status codes sent unchanged as the "status" request parameter.
     */
    public static final int STATUS_ALL = 0;
    public static final int STATUS_INIT = 10;
    public static final int STATUS_START = 20;
    public static final int STATUS_END = 110;

    /**
     * Set in initData before any page load, and STATUS_ALL when no source supplies it.
     */
    public int status;

    public CloudSheQuGroupOrderPresenter presenter;

    @Override
    public LsBaseRecyclerViewAdapter<SheQuGroupManageList.SheQuGroupManageBean> createAdapter() {
        return new SheQuGroupManageListAdapter(recyclerView.getRecyclerView(), new ArrayList<>());
    }

    @Override
    public void initData() {
        super.initData();
        status = getActivityIntent().getIntExtra(STATUS_KEY, STATUS_ALL);
        Bundle fromFragmentArgument = getArguments();
        // Arguments override the intent value. If arguments exist but lack the key, status falls
        // back to STATUS_ALL rather than keeping the intent value.
        if (fromFragmentArgument != null) {
            status = fromFragmentArgument.getInt(STATUS_KEY, STATUS_ALL);
        }
        presenter = new CloudSheQuGroupOrderPresenter(this);
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        // Two decorations stack: block separators between items, plus a 15dp left and right
        // margin.
        recyclerView.getRecyclerView().addItemDecoration(new CommonRecyclerViewBlockDivider(activity));
        recyclerView.getRecyclerView().addItemDecoration(new CommonMarginRlDivider(DensityUtils.dip2px(activity, 15)));
    }

    @Override
    public void loadPage(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The page index is sent as a string and status as an int.
        params.put("page", pageIndex + "");
        params.put("shop_id", "" + UserManager.getShopId());
        params.put("status", status);

        requestGet("shequ/tuangou_xiaoqu/index", params, true, new CommonHttpCallBack() {
            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                // Hands the failure to the base class so its loading state can end.
                onLoadError();
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                // The base class parses this through parseEntity below.
                onRawDataReceived(t);
            }
        });
    }

    public FragmentActivity getFragmentActivity() {
        return activity;
    }

    @Override
    public ListEntityImpl<SheQuGroupManageList.SheQuGroupManageBean> parseEntity(String rawData) throws HttpResponseResultException {
        return Parser.fillFromString(new SheQuGroupManageList(), rawData);
    }

    @Override
    public void onAfterDataLoaded() {
        super.onAfterDataLoaded();
        // The tag must match the container's @Subscriber tag. Because this runs after every page
        // load, including later pages, each load triggers a fresh count request. The 0 payload is
        // ignored by that subscriber.
        EventBus.getDefault().post(new AndroidBUSBean(0), "UPDATE_CLOUD_ORDER_COUNT");
    }

    @Override
    public void onEntityClick(View view, SheQuGroupManageList.SheQuGroupManageBean data, int position) {
        // Uses the tapped entry's id to open its order records.
        presenter.openGroupOrderRecord(data.getId());
    }

    @Override
    public boolean interceptGroup(int num) {
        return false;
    }

    @Override
    public boolean interceptOrder(int num) {
        return false;
    }

    @Override
    public boolean interceptStatus(int num) {
        return false;
    }

    /**
     * Gives the presenter this fragment for the view interface.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public boolean interceptRecord(int num) {
        return false;
    }

    @Override
    public boolean interceptDelivery(int num) {
        return false;
    }
}
