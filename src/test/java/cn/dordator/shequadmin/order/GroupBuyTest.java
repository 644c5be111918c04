/*
 * Follows one group-buy campaign from the dashboard link to its pickup points, confirms delivery
 * to one point, then walks on to that point's detail and its order list. Success is checked by the
 * toast and also by the stored pickup record's status, so the test fails if the screen reports
 * success without the store changing.
 */
package cn.dordator.shequadmin.order;

import android.app.Activity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.utils.LinkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Community group-buy campaigns, reached through the dashboard link xiaoqutuangou. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest extends OrderScreens {

    @Test
    public void aPickupPointIsShippedAndItsOrdersListed() {
        LinkUtils.openLinkOrUrl(main, "lsapp://yundian.admin/xiaoqutuangou", "");
        Activity campaigns = StartHelper.openNext();
        waitText(campaigns, "进行中(2)");
        waitText(campaigns, "全部(4)");

        Activity points = tapOpen(campaigns, "阳光玫瑰葡萄 小区团");
        // Confirming takes two taps, the row's button and then 确定 in its dialog; record 11 of
        // xiaoqu_tuangou_records is this point, and its status is polled until it reads 200.
        StartHelper.tapIn(row(points, "提货点: 阳光花园自提点"), "确认送达");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("操作成功");
        StartHelper.waitUntil("shipped", () -> StartHelper.server.store().byId("xiaoqu_tuangou_records", 11)
                .get("status").getAsInt() == 200);

        StartHelper.tapIn(row(points, "提货点: 阳光花园自提点"), "查看详情");
        Activity point = StartHelper.openNext();
        waitText(point, "地址: 城西区阳光花园南门便利店");
        StartHelper.click(point.findViewById(R.id.btn_op_record));
        Activity orders = StartHelper.openNext();
        waitText(orders, "XQ2401100101");
        waitText(orders, "已发货");
    }
}
