package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.coupon.CouponGetListNewFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponUseListNewFragment;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15 and J16: the coupon receive and usage records of the marketing list, and who received or used one. */
@RunWith(RobolectricTestRunner.class)
public class CouponRecordsTest extends FoodScreens {

    Activity marketingRow(String row) {
        Activity marketing = openLink("market");
        waitText(marketing, row);
        return open(marketing, row);
    }

    static View filterPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void receiveRecordsByChannelAndStatusAndTheirReceivers() {
        Activity list = marketingRow("优惠券领取");
        CouponGetListNewFragment miniApp = child(list, CouponGetListNewFragment.class, f -> f.couponType == 2);
        waitIn(miniApp, "店庆满减券");
        assertTrue(textsIn(miniApp.getView()).contains("夏日饮品券"));
        assertFalse(textsIn(miniApp.getView()).contains("新人9折券"));
        assertTrue(textsIn(miniApp.getView()).contains("领取人数： 3"));

        StartHelper.click(((BaseFragment<?>) page(list)).getTitleBuilder().getRightView());
        StartHelper.click(find(filterPopup(), "已结束"));
        StartHelper.click(find(filterPopup(), "确定"));
        StartHelper.waitUntil("only the ended coupon", () -> !textsIn(miniApp.getView()).contains("店庆满减券"));
        assertTrue(textsIn(miniApp.getView()).contains("夏日饮品券"));

        StartHelper.tapText(list, "社区");
        CouponGetListNewFragment community = child(list, CouponGetListNewFragment.class, f -> f.couponType == 1);
        waitIn(community, "新人9折券");
        tapIn(community.getView(), "新人9折券");
        Activity receivers = StartHelper.openNext();
        waitText(receivers, "共2条记录");
        assertTrue(shows(receivers, "小林"));
        assertTrue(shows(receivers, "晓晓"));
        assertTrue(shows(receivers, "未使用"));
    }

    @Test
    public void usageRecordsAndWhoUsedACoupon() {
        Activity list = marketingRow("优惠券使用");
        CouponUseListNewFragment miniApp = child(list, CouponUseListNewFragment.class, f -> f.type == 2);
        waitIn(miniApp, "店庆满减券");
        assertTrue(textsIn(miniApp.getView()).contains("使用人数： 2"));

        tapIn(miniApp.getView(), "店庆满减券");
        Activity users = StartHelper.openNext();
        waitText(users, "共2条记录");
        assertTrue(shows(users, "核销码:  23456789"));
        assertTrue(shows(users, "订单编号:  SQ2024050101"));
        assertFalse(shows(users, "小林"));

        StartHelper.tapText(list, "社区");
        CouponUseListNewFragment community = child(list, CouponUseListNewFragment.class, f -> f.type == 1);
        waitIn(community, "使用人数： 0");
        tapIn(community.getView(), "新人9折券");
        waitText(StartHelper.openNext(), "共0条记录");
    }
}
