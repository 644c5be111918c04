/*
 * Checks the take-out order screens opened by the outbuy_order link, reading take_orders status
 * codes from the backend store. The list test checks the month's seven orders and their totals,
 * then confirms order 2 and refunds order 5 from their rows. The detail test re-sends order 3's
 * delivery with a fee, refusing a malformed fee first, and prints the order.
 */
package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.outbuyOrder.OutBuyOrderContentFragment;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Take-out orders: the month's list with its totals, the row actions, the detail, re-delivery and print. */
@RunWith(RobolectricTestRunner.class)
public class TakeOutOrderTest extends FoodScreens {

    static int status(int id) {
        return record("take_orders", id).get("status").getAsInt();
    }

    @Test
    public void theListTotalsTheMonthAndConfirmsAndRefundsOrders() {
        Activity orders = openLink("outbuy_order");
        OutBuyOrderContentFragment list = (OutBuyOrderContentFragment) StartHelper.page(orders);
        StartHelper.waitUntil("the month's orders", () -> list.orderAdapter.getItemCount() == 7);
        // The count label and both totals come from the loaded list: getTotalPrice 199 and
        // getTruePrice 196. They are compared within 0.001 because they are doubles.
        assertEquals("7", list.mTvRecord.getText().toString());
        assertEquals(199.0, list.orderList.getTotalPrice(), 0.001);
        assertEquals(196.0, list.orderList.getTruePrice(), 0.001);

        StartHelper.tapIn(row(list, 2), "确认订单");
        StartHelper.tapInDialog("确认");
        // Confirming order 2 moves its status to 201. The row is then redrawn with 待提货.
        StartHelper.waitUntil("a pickup order waits to be fetched", () -> status(2) == 201);
        StartHelper.waitUntil("the row shows it", () -> StartHelper.find(row(list, 2), "待提货") != null);

        StartHelper.tapIn(row(list, 5), "确认退款");
        StartHelper.tapInDialog("确认");
        // A confirmed refund sets order 5's status to 800.
        StartHelper.waitUntil("refunded", () -> status(5) == 800);
    }

    @Test
    public void theDetailRedeliversWithAFeeAndPrints() throws Exception {
        InputStream printer = StartHelper.printer();
        Activity orders = openLink("outbuy_order");
        OutBuyOrderContentFragment list = (OutBuyOrderContentFragment) StartHelper.page(orders);
        StartHelper.click(row(list, 3));
        Activity detail = StartHelper.openNext();
        StartHelper.waitForText(detail, "城西大厦12层");
        assertTrue(StartHelper.shows(detail, "10:21 骑手未接单"));

        StartHelper.tapText(detail, "重新发送");
        StartHelper.answerDialog("x", "确认");
        StartHelper.waitForToast("加价金额格式不正确");
        // A malformed fee leaves order 3 at status 300.
        assertEquals(300, status(3));

        StartHelper.tapText(detail, "重新发送");
        StartHelper.answerDialog("2", "确认");
        // A valid fee of 2 moves order 3 from 300 to 200. It is logged in dada_log as 加价2.00元,
        // with two decimals.
        StartHelper.waitUntil("the courier called again", () -> status(3) == 200);
        StartHelper.waitForText(detail, "取消配送");
        assertTrue(record("take_orders", 3).get("dada_log").toString().contains("加价2.00元"));

        StartHelper.tapText(detail, "打印");
        String text = StartHelper.receipt(printer);
        // The receipt must carry the order number and a dish line; the full text is the failure
        // message.
        assertTrue(text, text.contains("WM0003") && text.contains("鱼香肉丝 x1"));
    }
}
