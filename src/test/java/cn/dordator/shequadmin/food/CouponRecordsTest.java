/*
 * Robolectric tests of the coupon receive and usage lists reached from the marketing link. Each
 * list holds one fragment per channel, told apart by couponType or type. A list is filtered
 * through a popup from the title bar's right view. Another channel is chosen by tapping its tab.
 * Tapping a coupon opens the page of people who received or used it, and that page is checked by
 * its record count and the names it shows.
 */
package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.coupon.CouponGetListNewFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponUseListNewFragment;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The coupon receive and usage records of the marketing list, and who received or used one. */
@RunWith(RobolectricTestRunner.class)
public class CouponRecordsTest extends FoodScreens {

    /**
     * Opens the marketing page through openLink, then the row whose text is given.
     */
    Activity marketingRow(String row) {
        Activity marketing = openLink("market");
        return StartHelper.open(marketing, row);
    }

    @Test
    public void receiveRecordsByChannelAndStatusAndTheirReceivers() {
        Activity list = marketingRow("优惠券领取");
        // Several fragments of this class live in the activity; the predicate picks the one whose
        // couponType is 2, and waitIn holds until its list shows a coupon.
        CouponGetListNewFragment miniApp = StartHelper.fragment(list, CouponGetListNewFragment.class, f -> f.couponType == 2);
        waitIn(miniApp, "店庆满减券");
        assertTrue(StartHelper.texts(miniApp.getView()).contains("夏日饮品券"));
        assertFalse(StartHelper.texts(miniApp.getView()).contains("新人9折券"));
        // The receive count text keeps its space after the colon.
        assertTrue(StartHelper.texts(miniApp.getView()).contains("领取人数： 3"));

        // The filter sits in the page's title bar; choosing 已结束 and confirming reloads the list
        // without 店庆满减券.
        StartHelper.click(((BaseFragment<?>) StartHelper.page(list)).getTitleBuilder().getRightView());
        StartHelper.tapInPopup("已结束");
        StartHelper.tapInPopup("确定");
        StartHelper.waitUntil("only the ended coupon", () -> !StartHelper.texts(miniApp.getView()).contains("店庆满减券"));
        assertTrue(StartHelper.texts(miniApp.getView()).contains("夏日饮品券"));

        StartHelper.tapText(list, "社区");
        CouponGetListNewFragment community = StartHelper.fragment(list, CouponGetListNewFragment.class, f -> f.couponType == 1);
        waitIn(community, "新人9折券");
        // Tapping the coupon opens its receivers: two people for 新人9折券, with 未使用 showing among
        // their entries.
        StartHelper.tapIn(community.getView(), "新人9折券");
        Activity receivers = StartHelper.openNext();
        StartHelper.waitForText(receivers, "共2条记录");
        assertTrue(StartHelper.shows(receivers, "小林"));
        assertTrue(StartHelper.shows(receivers, "晓晓"));
        assertTrue(StartHelper.shows(receivers, "未使用"));
    }

    @Test
    public void usageRecordsAndWhoUsedACoupon() {
        Activity list = marketingRow("优惠券使用");
        CouponUseListNewFragment miniApp = StartHelper.fragment(list, CouponUseListNewFragment.class, f -> f.type == 2);
        waitIn(miniApp, "店庆满减券");
        assertTrue(StartHelper.texts(miniApp.getView()).contains("使用人数： 2"));

        StartHelper.tapIn(miniApp.getView(), "店庆满减券");
        Activity users = StartHelper.openNext();
        StartHelper.waitForText(users, "共2条记录");
        assertTrue(StartHelper.shows(users, "核销码:  23456789"));
        assertTrue(StartHelper.shows(users, "订单编号:  SQ2024050101"));
        // Only people who used this coupon are listed, so 小林 does not appear.
        assertFalse(StartHelper.shows(users, "小林"));

        StartHelper.tapText(list, "社区");
        CouponUseListNewFragment community = StartHelper.fragment(list, CouponUseListNewFragment.class, f -> f.type == 1);
        // The community coupon has no users, so its page lists 共0条记录.
        waitIn(community, "使用人数： 0");
        StartHelper.tapIn(community.getView(), "新人9折券");
        StartHelper.waitForText(StartHelper.openNext(), "共0条记录");
    }
}
