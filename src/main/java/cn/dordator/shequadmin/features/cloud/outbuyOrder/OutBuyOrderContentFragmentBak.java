/*
 * A tabbed screen of takeaway purchase orders with four pages: all, awaiting confirmation,
 * awaiting pickup and awaiting refund. In bindAdapter, every page uses the same
 * OutBuyOrderChildFragment class. The pages differ only in their title, their tag and the status
 * Bundle passed to each. onViewCreated keeps every page alive, and initWidget registers the
 * fragment with EventBus.
 */
package cn.dordator.shequadmin.features.cloud.outbuyOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.child.OutBuyOrderChildFragment;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;

/**
 * 外卖购买记录
 */
public class OutBuyOrderContentFragmentBak extends LsBaseViewPageFragment {

    public static final String REDPOSITION_KEY = "REDPOSITION";
    /**
     * Titles are looked up by the TAB_* constants below, so the array order must match those
     * values.
     */
    public String[] tabTitles = {"全部", "待确认", "待提货", "待退款"};
    public static final int TAB_ALL = 0;
    public static final int TAB_WAIT_CONFIRM = 1;
    public static final int TAB_WAIT_DELIVERY = 2;
    public static final int TAB_WAIT_REFUND = 3;

    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;

    public long createdStartTime;
    public long createdEndTime;

    public String startTimeText = "";
    public String endTimeText = "";

    /**
     * The tab index itself is stored as the "PRODUCT_STATUS" value, so TAB_WAIT_CONFIRM (1) yields
     * a Bundle holding 1. This is the only argument that sets one child page apart from another.
     */
    private Bundle createStatusBundle(int statusOrderType) {
        Bundle b = new Bundle();
        b.putInt("PRODUCT_STATUS", statusOrderType);
        return b;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cliclkfoodorder;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // With four pages, a limit of 4 covers the three neighbours of any page. No page is
        // destroyed when swiping, so every list keeps its state.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter mAdapter) {
        // Pages are added in TAB order, so a page's position equals its tab index. Only the refund
        // page passes true as the final flag.
        mAdapter.addBadgePage(tabTitles[TAB_ALL], "all", OutBuyOrderChildFragment.class,
                createStatusBundle(TAB_ALL), false);
        mAdapter.addBadgePage(tabTitles[TAB_WAIT_CONFIRM], "order",
                OutBuyOrderChildFragment.class, createStatusBundle(TAB_WAIT_CONFIRM), false);
        mAdapter.addBadgePage(tabTitles[TAB_WAIT_DELIVERY], "done",
                OutBuyOrderChildFragment.class, createStatusBundle(TAB_WAIT_DELIVERY), false);
        mAdapter.addBadgePage(tabTitles[TAB_WAIT_REFUND], "cancle",
                OutBuyOrderChildFragment.class, createStatusBundle(TAB_WAIT_REFUND), true);
    }
}
