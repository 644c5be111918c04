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

/** J17: dine-in (table) orders: the list of the last 30 days, its actions, the table filter and the detail. */
@RunWith(RobolectricTestRunner.class)
public class DineInOrderTest extends FoodScreens {

    static ClickFoodOrderChildFragment part(Activity orders, int part) {
        return child(orders, ClickFoodOrderChildFragment.class, f -> f.productStatus == part);
    }

    static String state(int id) {
        return record("dishes_orders", id).get("state").getAsString();
    }

    @Test
    public void ordersArePaidOfflineServedAndCancelledFromTheList() {
        Activity orders = openLink("dorder");
        ClickFoodOrderChildFragment all = part(orders, 0);
        StartHelper.waitUntil("the month's orders", () -> all.adapter.getItemCount() == 5);
        assertEquals("共计 5 个订单", all.orderNum.getText().toString());

        tapIn(row(all, 1), "线下支付");
        answerDialog("abc", "确认");
        waitToast("请输入正确的支付金额");
        assertEquals("open", state(1));

        tapIn(row(all, 1), "线下支付");
        answerDialog("60", "确认");
        StartHelper.waitUntil("paid", () -> state(1).equals("paid"));
        assertEquals(60, record("dishes_orders", 1).get("pay_money").getAsInt());
        StartHelper.waitUntil("the row's serve button", () -> find(row(all, 1), "完成") != null && find(row(all, 1), "完成").isShown());
        tapIn(row(all, 1), "完成");
        tapInDialog("确定");
        StartHelper.waitUntil("served", () -> state(1).equals("served"));

        tapIn(row(all, 2), "取消订单");
        tapInDialog("确定");
        StartHelper.waitUntil("cancelled", () -> state(2).equals("cancelled"));
    }

    @Test
    public void theTableFilterShowsOneTablesOrders() {
        Activity orders = openLink("dorder");
        ClickFoodOrderChildFragment all = part(orders, 0);
        StartHelper.waitUntil("the month's orders", () -> all.adapter.getItemCount() == 5);

        StartHelper.click(all.tableSelect);
        Activity tables = StartHelper.openNext();
        waitText(tables, "包间1");
        StartHelper.tapText(tables, "A01");
        StartHelper.tapText(tables, "确定");
        StartHelper.waitUntil("table A01's orders", () -> all.adapter.getItemCount() == 2);
        assertEquals("A01", all.adapter.getItems().get(0).getTableName());
        assertEquals("A01", all.adapter.getItems().get(1).getTableName());
    }

    @Test
    public void theDetailShowsTheOrderMarksItServedAndPrintsIt() throws Exception {
        InputStream printer = printer();
        Activity orders = openLink("dorder");
        ClickFoodOrderChildFragment all = part(orders, 0);
        StartHelper.click(row(all, 2));
        Activity detail = StartHelper.openNext();
        waitText(detail, "包间1");
        assertTrue(shows(detail, "待上菜"));
        assertTrue(shows(detail, "菜品详情(共5份)"));
        assertTrue(shows(detail, "加菜1"));
        assertTrue(showsStart(detail, "满80减2"));

        StartHelper.tapText(detail, "完成");
        waitText(detail, "已完成");
        assertEquals("served", state(2));

        StartHelper.tapText(detail, "打印");
        String text = receipt(printer);
        assertTrue(text, text.contains("DC0002") && text.contains("包间1") && text.contains("宫保鸡丁 x1"));
    }
}
