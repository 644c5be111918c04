/*
 * Hosts two tabbed pages, order verification and coupon verification, under a segmented title, and
 * opens on the tab named by the tag the launching screen put in the intent.
 */
package cn.dordator.shequadmin.features.street.streetcapture;

import android.view.View;

import cn.dordator.shequadmin.features.street.streetverify.StreetCouponVerifyFragment;
import cn.dordator.shequadmin.features.street.streetverify.StreetOrderVerifyHomeFragment;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.widget.LsCommonTitleBuilder;

public class StreetVerifyHomeFragment extends LsBaseTwoTitleViewPageFragment {
    /**
     * Intent key shared with the capture screen, which stores its mode tag under it.
     */
    public static String STREET_TAG_KEY = "street_tag";
    public String bundleKey = "";

    @Override
    public void onAdapterCreated(TwoTitleViewPagerAdapter adapter) {
        String[] names = new String[]{"订单核销证", "优惠核销"};
        adapter.addPage(names[0], "订单核销", StreetOrderVerifyHomeFragment.class, createArguments(1));
        adapter.addPage(names[1], "优惠券核销", StreetCouponVerifyFragment.class, createArguments(2));
    }

    @Override
    public void configureTitle(LsCommonTitleBuilder builder) {
        builder.setSegmentItems(new String[]{"订单核销", "优惠核销"}, this);
    }

    @Override
    public void initData() {
        super.initData();
        bundleKey = getActivityIntent().getStringExtra(STREET_TAG_KEY);
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // Only the order-mode tag opens the first tab; any other value, compared ignoring case,
        // opens the coupon tab. A missing extra leaves bundleKey null, and this call throws.
        if (bundleKey.equalsIgnoreCase("bundle_key_order_receive")) {
            selectSegment(0);
        } else {
            selectSegment(1);
        }
    }
}
