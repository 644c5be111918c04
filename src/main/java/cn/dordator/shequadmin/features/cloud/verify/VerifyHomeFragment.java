package cn.dordator.shequadmin.features.cloud.verify;

import cn.dordator.shequadmin.features.cloud.coupon.CouponVerifyFragment;
import cn.dordator.shequadmin.features.home.HomeFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

public class VerifyHomeFragment extends LsBaseTwoTitleViewPageFragment {
    @Override
    public void onSetupTabs(TwoTitleViewPagerAdapter adapter) {
        String[] tabs = {"订单验证", "优惠核销"};
        adapter.addTab(tabs[0], "订单验证", HomeFragment.class, createTabArguments(1));
        adapter.addTab(tabs[1], "优惠券核销", CouponVerifyFragment.class, createTabArguments(2));
    }

    @Override
    public void onSetupTitle(LsCommonTitleBuilder builder) {
        String[] tabs = {"订单验证", "优惠核销"};
        builder.setSegmentItems(tabs, this);
    }

}
