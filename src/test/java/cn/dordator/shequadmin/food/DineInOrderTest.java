/*
 * Exercises the dine-in order screens reached by the dorder link, checking every step against the
 * state of a dishes_orders record in the backend store (read through state). One test runs row
 * actions on the all-orders tab: offline payment with an amount check, serving and cancelling.
 * Another narrows that tab to one table through the table picker. A third opens an order's detail
 * and uses its serve and print buttons.
 */
package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.clickOrder.child.ClickFoodOrderChildFragment;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Dine-in (table) orders: the list of the last 30 days, its actions, the table filter and the detail. */
@RunWith(RobolectricTestRunner.class)
public class DineInOrderTest extends FoodScreens {

    static ClickFoodOrderChildFragment part(Activity orders, int part) {
        // Picks the tab fragment whose productStatus equals part. The tests only use 0, the tab
        // where all five seeded orders appear.
        return StartHelper.fragment(orders, ClickFoodOrderChildFragment.class, f -> f.productStatus == part);
    }

    static String state(int id) {
        // Returns the record's state string, which the tests expect to be "open", "paid", "served"
        // or "cancelled".
        return record("dishes_orders", id).get("state").getAsString();
    }

    @Test
    public void ordersArePaidOfflineServedAndCancelledFromTheList() {
        Activity orders = openLink("dorder");
        ClickFoodOrderChildFragment all = part(orders, 0);
        // All five orders must be loaded before the total label is compared and any row is
        // touched.
        StartHelper.waitUntil("the month's orders", () -> all.adapter.getItemCount() == 5);
        assertEquals("共计 5 个订单", all.orderNum.getText().toString());

        StartHelper.tapIn(row(all, 1), "线下支付");
        // A non-numeric amount is refused and the order stays open. The dialog is then opened
        // again for the real payment.
        StartHelper.answerDialog("abc", "确认");
        StartHelper.waitForToast("请输入正确的支付金额");
        assertEquals("open", state(1));

        StartHelper.tapIn(row(all, 1), "线下支付");
        StartHelper.answerDialog("60", "确认");
        StartHelper.waitUntil("paid", () -> state(1).equals("paid"));
        // The typed amount, 60, is stored as pay_money.
        assertEquals(60, record("dishes_orders", 1).get("pay_money").getAsInt());
        // The serve button appears only after the row is redrawn as paid, so the test waits for it
        // instead of tapping right away.
        StartHelper.waitUntil("the row's serve button", () -> StartHelper.find(row(all, 1), "完成") != null);
        StartHelper.tapIn(row(all, 1), "完成");
        StartHelper.tapInDialog("确定");
        StartHelper.waitUntil("served", () -> state(1).equals("served"));

        StartHelper.tapIn(row(all, 2), "取消订单");
        StartHelper.tapInDialog("确定");
        StartHelper.waitUntil("cancelled", () -> state(2).equals("cancelled"));
    }

    @Test
    public void theTableFilterShowsOneTablesOrders() {
        Activity orders = openLink("dorder");
        ClickFoodOrderChildFragment all = part(orders, 0);
        StartHelper.waitUntil("the month's orders", () -> all.adapter.getItemCount() == 5);

        StartHelper.click(all.tableSelect);
        Activity tables = StartHelper.openNext();
        StartHelper.waitForText(tables, "包间1");
        StartHelper.tapText(tables, "A01");
        StartHelper.tapText(tables, "确定");
        // Choosing A01 and confirming reloads the same fragment. Two of the five orders belong to
        // A01, and both remaining rows are checked.
        StartHelper.waitUntil("table A01's orders", () -> all.adapter.getItemCount() == 2);
        assertEquals("A01", all.adapter.getItems().get(0).getTableName());
        assertEquals("A01", all.adapter.getItems().get(1).getTableName());
    }

    @Test
    public void theDetailShowsTheOrderMarksItServedAndPrintsIt() throws Exception {
        // The printer stream is obtained before any screen opens, so the receipt printed later can
        // be read from it.
        InputStream printer = StartHelper.printer();
        Activity orders = openLink("dorder");
        ClickFoodOrderChildFragment all = part(orders, 0);
        // Row 2 opens an order that is still waiting to be served (待上菜), with five dish portions
        // and an added dish.
        StartHelper.click(row(all, 2));
        Activity detail = StartHelper.openNext();
        StartHelper.waitForText(detail, "包间1");
        assertTrue(StartHelper.shows(detail, "待上菜"));
        assertTrue(StartHelper.shows(detail, "菜品详情(共5份)"));
        assertTrue(StartHelper.shows(detail, "加菜1"));
        assertTrue(showsStart(detail, "满80减2"));

        // Serving from the detail changes both the status shown and the stored state to served.
        StartHelper.tapText(detail, "完成");
        StartHelper.waitForText(detail, "已完成");
        assertEquals("served", state(2));

        StartHelper.tapText(detail, "打印");
        String text = StartHelper.receipt(printer);
        // The receipt must carry the order number, the table and a dish line; the full text is the
        // failure message.
        assertTrue(text, text.contains("DC0002") && text.contains("包间1") && text.contains("宫保鸡丁 x1"));
    }
}
