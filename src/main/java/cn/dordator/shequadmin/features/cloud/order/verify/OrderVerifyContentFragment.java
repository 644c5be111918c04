/*
 * Hosts the order verification screen as two tabs, community orders and mini-program orders, each
 * a list fragment given its type through createArguments. The starting tab comes from an optional
 * 1-based TAB_POSITION string extra read in initData and is turned into a 0-based segment index in
 * onViewCreated.
 */
package cn.dordator.shequadmin.features.cloud.order.verify;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

import org.kymjs.kjframe.utils.StringUtils;

/**
 * 订单核销界面
 */
public class OrderVerifyContentFragment extends LsBaseTwoTitleViewPageFragment {
    public static final String TAB_POSITION = "TABPOSITION";
    public boolean tabSwitched;
    //外部切换到哪个界面
    public int tabPosition = 1;

    @Override
    public Bundle createArguments(int position) {
        Bundle arg = new Bundle();
        // The community list gets type 1 and the mini-program list type 2.
        arg.putInt(LsBaseTwoTitleViewPageFragment.typeKey, position);
        return arg;
    }


    @Override
    public void onAdapterCreated(TwoTitleViewPagerAdapter adapter) {
        String[] pageTitles = new String[]{"社区订单", "小程序订单"};
        adapter.addPage(pageTitles[0], "社区订单",
                CloudOrderVerifyListFragment.class, createArguments(1));
        adapter.addPage(pageTitles[1], "小程序订单",
                CloudOrderWXVerifyListFragment.class, createArguments(2));
    }

    @Override
    public void configureTitle(LsCommonTitleBuilder builder) {
        builder.setSegmentItems(new String[]{"社区订单", "小程序订单"}, this);
    }

    @Override
    public void initData() {
        super.initData();
        String extra = getActivityIntent().getStringExtra(TAB_POSITION);
        if (!StringUtils.isEmpty(extra)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric extra.
            tabPosition = Integer.parseInt(extra);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // The pre-decrement turns 1-based into 0-based: the default 1 selects index 0, an extra of
        // "2" selects index 1.
        selectSegment(--tabPosition);
    }
}
