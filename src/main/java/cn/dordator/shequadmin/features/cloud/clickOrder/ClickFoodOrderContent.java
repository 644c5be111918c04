/*
 * Hosts a four-tab pager of order lists, one ClickFoodOrderChildFragment per status, each given
 * its status code through a Bundle under the key "PRODUCT_STATUS". The inherited base supplies
 * viewPager, pagerAdapter and the title bar. bindAdapter fills the adapter, and onViewCreated
 * tunes the pager and hides the title. The fragment is subscribed to the default EventBus from
 * initWidget until onDestroyHook, so posts tagged REDPOSITION can toggle a tab's badge in that
 * window.
 */
package cn.dordator.shequadmin.features.cloud.clickOrder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.adapter.ViewPageFragmentAdapter;
import cn.dordator.shequadmin.bean.AndroidBUSBean;
import cn.dordator.shequadmin.features.cloud.clickOrder.child.ClickFoodOrderChildFragment;
import cn.dordator.shequadmin.ui.base.LsBaseViewPageFragment;
import cn.dordator.shequadmin.widget.BadgeView;

import org.kymjs.kjframe.ui.BindView;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ClickFoodOrderContent extends LsBaseViewPageFragment {
    /**
     * Status codes 0 to 3 follow the tab order set in bindAdapter and the indices of tabTitles, so
     * one value picks both the child's filter and its tab.
     */
    public static final int STATUS_ALL = 0;
    public static final int STATUS_ORDERED = 1;
    public static final int STATUS_DONE = 2;
    public static final int STATUS_CANCELED = 3;
    public static final String TAG_RED_POSITION = "REDPOSITION";

    @BindView(id = R.id.tv_created_start, click = true)
    public TextView mTvCreatedStart;
    @BindView(id = R.id.tv_created_end, click = true)
    public TextView mTvCreatedEnd;
    public long createdStart;
    public long createdEnd;
    public String createdStartText = "";
    public String createdEndText = "";
    public String[] tabTitles = {"全部", "已下单", "已完成", "已取消"};

    private Bundle createStatusArgs(int status) {
        Bundle args = new Bundle();
        args.putInt("PRODUCT_STATUS", status);
        return args;
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // With four pages, a limit of 4 keeps every page alive while another is shown, so children
        // are not rebuilt on tab switches.
        viewPager.setOffscreenPageLimit(4);
        getTitleBuilder().getTitleView().setVisibility(View.GONE);
    }

    @Override
    public void onDestroyHook() {
        super.onDestroyHook();
        // Pairs with the register call in initWidget; without it the bus would keep delivering to
        // this fragment after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        EventBus.getDefault().register(this);
    }

    // Shows or hides the badge on the tab at the posted position
    @Subscriber(tag = TAG_RED_POSITION)
    public void setRedPosition(AndroidBUSBean bean) {
        Boolean hasRed = (Boolean) bean.getObject();
        int type = bean.getType();
        // The event's type picks the badge. For example, type 2 with object true shows badge 2,
        // which is the "done" tab if badges follow the order pages are added.
        BadgeView badgeView = pagerAdapter.getBadges().get(type);
        if (hasRed) {
            badgeView.show();
        } else {
            badgeView.hide();
        }
    }

    @Override
    public void bindAdapter(ViewPageFragmentAdapter adapter) {
        adapter.addBadgePage(tabTitles[0], "all", ClickFoodOrderChildFragment.class, createStatusArgs(STATUS_ALL), false);
        adapter.addBadgePage(tabTitles[1], "order", ClickFoodOrderChildFragment.class, createStatusArgs(STATUS_ORDERED), false);
        adapter.addBadgePage(tabTitles[2], "done", ClickFoodOrderChildFragment.class, createStatusArgs(STATUS_DONE), false);
        adapter.addBadgePage(tabTitles[3], "cancle", ClickFoodOrderChildFragment.class, createStatusArgs(STATUS_CANCELED), true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_cliclkfoodorder;
    }
}
