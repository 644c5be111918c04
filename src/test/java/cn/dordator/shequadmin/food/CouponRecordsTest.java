package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/** J15 and J16: the coupon receive and usage records of the marketing list, and who received or used one. */
@RunWith(RobolectricTestRunner.class)
public class CouponRecordsTest extends FoodScreens {

    Activity marketingRow(String row) {
        Activity marketing = openLink("market");
        waitText(marketing, row);
        return open(marketing, row);
    }

    static View filterPopup() {
        return ShadowApplication.getInstance().getLatestPopupWindow().getContentView();
    }

    @Test
    public void receiveRecordsByChannelAndStatusAndTheirReceivers() {
        Activity list = marketingRow("优惠券领取");
        waitText(list, "店庆满减券");
        assertTrue(shows(list, "夏日饮品券"));
        assertFalse(shows(list, "新人9折券"));
        assertTrue(shows(list, "领取人数： 3"));

        StartHelper.click(((BaseFragment<?>) page(list)).getTitleBuilder().getRightView());
        StartHelper.click(find(filterPopup(), "已结束"));
        StartHelper.click(find(filterPopup(), "确定"));
        waitGone(list, "店庆满减券");
        assertTrue(shows(list, "夏日饮品券"));

        StartHelper.tapText(list, "社区");
        waitText(list, "新人9折券");

        Activity receivers = open(list, "新人9折券");
        waitText(receivers, "共2条记录");
        assertTrue(shows(receivers, "小林"));
        assertTrue(shows(receivers, "晓晓"));
        assertTrue(shows(receivers, "未使用"));
    }

    @Test
    public void usageRecordsAndWhoUsedACoupon() {
        Activity list = marketingRow("优惠券使用");
        waitText(list, "店庆满减券");
        assertTrue(shows(list, "使用人数： 2"));

        Activity users = open(list, "店庆满减券");
        waitText(users, "共2条记录");
        assertTrue(shows(users, "核销码:  23456789"));
        assertTrue(shows(users, "订单编号:  SQ2024050101"));
        assertFalse(shows(users, "小林"));
    }
}
