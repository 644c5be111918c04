/*
 * Two-tab pager whose pages are both OrderListFragment, built with type 1 and type 2, and whose
 * segment titles match the pages. createArguments gives each page its type under typeKey and the
 * isInner flag read from the intent. After the view is created, the segment at tabPosition is
 * selected.
 */
package cn.dordator.shequadmin.features.cloud.order;

import android.os.Bundle;
import android.view.View;

import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.support.IntentDataDescribe;
import cn.dordator.shequadmin.ui.base.support.ParamType;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

public class OrderContentFragment extends LsBaseTwoTitleViewPageFragment {
    public static final String TAB_POSITION_KEY = "TABPOSITION";
    public static final String IS_INNER_KEY = "ISINNER";
    /**
     * This is filled from the int extra "TABPOSITION"; the default 0 selects the first tab.
     */
    @IntentDataDescribe(paramName = TAB_POSITION_KEY, paramType = ParamType.INT)
    public int tabPosition = 0;
    public boolean isInner = false;


    @Override
    public Bundle createArguments(int type) {
        Bundle args = new Bundle();
        args.putInt(typeKey, type);
        // Each page receives the isInner value that is current when its arguments are built.
        args.putBoolean(IS_INNER_KEY, isInner);
        return args;
    }

    @Override
    public void onAdapterCreated(TwoTitleViewPagerAdapter adapter) {
        String titleFirst = "社区订单";
        String titleSecond = "小程序订单";
        adapter.addPage(titleFirst, "社区订单", OrderListFragment.class, createArguments(1));
        adapter.addPage(titleSecond, "小程序订单", OrderListFragment.class, createArguments(2));

    }

    @Override
    public void configureTitle(LsCommonTitleBuilder builder) {
        // The segment titles must stay in the same order as the addPage calls, so that index 0 and
        // index 1 point to the same pages.
        builder.setSegmentItems(new String[]{"社区订单", "小程序订单"}, this);
    }

    @Override
    public void initData() {
        super.initData();
        isInner = getActivityIntent().getBooleanExtra(IS_INNER_KEY, false);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        selectSegment(tabPosition);
    }
}
