/*
 * Builds a two-page verification screen with an order-verification page and a coupon-redemption
 * page. Each page gets an integer argument, 1 or 2. configureTitle shows the same two labels as a
 * segment control in the title bar, so the order of those labels must match the order in which the
 * pages are added.
 */
package cn.dordator.shequadmin.features.cloud.verify;

import cn.dordator.shequadmin.features.cloud.coupon.CouponVerifyFragment;
import cn.dordator.shequadmin.features.home.HomeFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

public class VerifyHomeFragment extends LsBaseTwoTitleViewPageFragment {
    @Override
    public void onAdapterCreated(TwoTitleViewPagerAdapter adapter) {
        String[] tabs = {"订单验证", "优惠核销"};
        adapter.addPage(tabs[0], "订单验证", HomeFragment.class, createArguments(1));
        adapter.addPage(tabs[1], "优惠券核销", CouponVerifyFragment.class, createArguments(2));
    }

    @Override
    public void configureTitle(LsCommonTitleBuilder builder) {
        String[] tabs = {"订单验证", "优惠核销"};
        builder.setSegmentItems(tabs, this);
    }

}
