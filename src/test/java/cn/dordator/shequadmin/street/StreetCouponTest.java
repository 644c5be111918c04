package cn.dordator.shequadmin.street;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The coupons issued with who received them, and their usage. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // every row of a list on screen
public class StreetCouponTest extends StreetScreens {

    @Test
    public void couponsIssuedAndWhoReceivedThemThisWeek() {
        Activity list = StartHelper.open(dashboard(StartHelper.Mode.STREET, "街区花店"), "优惠券领取记录");
        StartHelper.waitForText(list, "国庆特惠券");
        assertTrue(StartHelper.texts(list).contains("领取人数: 4"));
        assertTrue(StartHelper.texts(list).contains("已结束"));

        // The filter keeps the coupons of one status.
        StartHelper.click(list.findViewById(R.id.titlebar_iv_right));
        StartHelper.tapInDialog("进行中");
        StartHelper.waitUntil("the running coupons", () -> !StartHelper.texts(list).contains("国庆特惠券"));
        assertTrue(StartHelper.texts(list).contains("新客9折券"));

        // Received in the last 7 days: 小李, 王姐, 阿强 (陈先生 took it 20 days ago).
        Activity detail = StartHelper.open(list, "鲜花满100减20");
        StartHelper.waitForText(detail, "共3条记录");
        assertTrue(StartHelper.texts(detail).containsAll(java.util.Arrays.asList("小李", "王姐", "阿强", "已使用")));
        assertFalse(StartHelper.texts(detail).contains("陈先生"));
    }

    @Test
    public void couponUsageAndWhoUsedThemThisWeek() {
        Activity list = StartHelper.open(dashboard(StartHelper.Mode.STREET, "街区花店"), "优惠券使用记录");
        StartHelper.waitForText(list, "使用人数: 2");
        assertTrue(StartHelper.texts(list).contains("领取人数:  4"));

        // Used in the last 7 days: 王姐, on an order (陈先生 used his code 15 days ago).
        Activity detail = StartHelper.open(list, "鲜花满100减20");
        StartHelper.waitForText(detail, "共1条记录");
        assertTrue(StartHelper.texts(detail).contains("订单编号:  JQ2026120002"));
        assertFalse(StartHelper.texts(detail).contains("陈先生"));
    }
}
