/*
 * Hosts a tabbed pager of group-buy list pages, one tab per status, and keeps each tab title
 * showing a count fetched from the server. bindAdapter adds one CloudSheQuGroupManageListFragment
 * per entry of mStatusTitles and hands it the code at the same index of mStatusCodes. Counts load
 * once when the view is created. They load again whenever an event tagged UPDATE_CLOUD_ORDER_COUNT
 * arrives. The fragment registers for those events in initWidget and unregisters in onDestroyHook.
 */
package cn.dordator.shequadmin.features.cloud.order.xiaoqugroup;

import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.bean.Parser;
import cn.dordator.shequadmin.bean.cloud.shequgroup.CloudSheQuGroupAmount;
import cn.dordator.shequadmin.bean.error.HttpResponseResultException;
import cn.dordator.shequadmin.common.CommonHttpCallBack;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

import java.util.HashMap;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @Description:小区拼团管理的容器
 */
public class CloudSheQuGroupManageContentFragment extends LsBaseViewPageFragment {
    /**
     * Search bar from the shared pager layout; onViewCreated hides it, so this screen never shows
     * it.
     */
    @BindView(id = R.id.cl_search)
    public ConstraintLayout mClSearch;

    /**
     * Parallel to mStatusCodes: index i is both the tab position and the status sent to that page,
     * so the two arrays must keep the same length and order.
     */
    public String[] mStatusTitles = new String[]{"全部", "未开始", "进行中", "已结束"};
    /**
     * Same values as the STATUS_ALL, STATUS_INIT, STATUS_START and STATUS_END constants in the
     * list fragment.
     */
    public int[] mStatusCodes = new int[]{0, 10, 20, 110};


    /**
     * Appends the count to the base title, e.g. pos 2 with amount 5 gives "进行中(5)"; pos must be a
     * valid index into mStatusTitles.
     */
    private void setTabTitle(int pos, int amount) {
        String title = String.format("%s(%d)", mStatusTitles[pos], amount);
        pagerAdapter.setTabTitle(pos, title);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        mClSearch.setVisibility(View.GONE);
        loadTabCounts();
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted by each list page after it loads data, so the counts follow every list load.
     */
    @Subscriber(tag = "UPDATE_CLOUD_ORDER_COUNT")
    public void acceptEventBus(AndroidBUSBean event) {
        loadTabCounts();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    private void loadTabCounts() {
        // The double-brace initializer builds an anonymous HashMap subclass holding only shop_id.
        requestGet("shequ/tuangou_xiaoqu/indextab", new HashMap<String, Object>() {{
            put("shop_id", "" + UserManager.getShopId());
        }}, true, new CommonHttpCallBack() {

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    CloudSheQuGroupAmount counts = Parser.fillFromString(new CloudSheQuGroupAmount(), t);
                    // If parsing yields null or throws, the tab titles keep their previous text.
                    if (counts != null) {
                        // The fixed positions 0 to 3 assume the tab order set by mStatusTitles.
                        setTabTitle(0, counts.getAllAmount());
                        setTabTitle(1, counts.getInitAmount());
                        setTabTitle(2, counts.getStartAmount());
                        setTabTitle(3, counts.getEndAmount());
                    }
                } catch (HttpResponseResultException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        for (int i = 0; i < mStatusTitles.length; i++) {
            adapter.addBadgePage(mStatusTitles[i], mStatusTitles[i], CloudSheQuGroupManageListFragment.class,
                    buildStatusArguments(mStatusCodes[i]), true);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_base_viewpager;
    }

    /**
     * The key is read back in the list fragment's initData, where fragment arguments take priority
     * over the activity intent.
     */
    private Bundle buildStatusArguments(int status) {
        Bundle arguments = new Bundle();
        arguments.putInt(CloudSheQuGroupManageListFragment.STATUS_KEY, status);
        return arguments;
    }
}
