/*
 * Tests the service order list of shop 101 over the last 30 days. It checks the three totals in
 * the header, then filters by status and opens one order's detail. From the detail it refunds the
 * order, opens its track page, and follows the verify button to the main screen. text reads a
 * TextView's content by id.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import cn.dordator.shequadmin.MainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.order.OrderListFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service orders of the last 30 days with their totals, filtered by status; one order's detail and track. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends ServiceScreens {

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreListedFilteredAndOneIsOpened() {
        Activity list = StartHelper.open(main, SimpleBackPage.ORDERLIST);
        waitText(list, "FW2401100004");
        // Nine orders of shop 101 in the last 30 days; the unpaid and the cancelled one paid nothing.
        assertEquals("9", text(list, R.id.tv_number_left));
        assertEquals("￥920.00", text(list, R.id.tv_number_middle));
        assertEquals("￥728.00", text(list, R.id.tv_number_right));

        OrderListFragment page = (OrderListFragment) StartHelper.page(list);
        // Picks 待退款 in menu 1 of the list's filter bar; the count in the header then drops to 1.
        StartHelper.pick(page.mEtvMenu, 1, "待退款");
        StartHelper.waitUntil("the refund orders", () -> {
            // later() runs on every poll before the count is read again.
            later();
            return "1".equals(text(list, R.id.tv_number_left));
        });
        tapRow(list, page.listView.getRefreshableView(), "FW2401100004");
        Activity detail = StartHelper.openNext();
        waitText(detail, "临时有事，申请退款");
        assertEquals("待退款", text(detail, R.id.tv_order_status));
        // The paid amount is read as the text that follows its 实付金额 label in the page's text
        // order.
        assertEquals("￥115.00", StartHelper.texts(detail).get(StartHelper.texts(detail).indexOf("实付金额") + 1));

        // The refund button asks for confirmation in a dialog, and 确认 sends the request.
        StartHelper.click(detail.findViewById(R.id.btn_tui));
        StartHelper.tapInDialog("确认");
        StartHelper.waitForToast("操作成功");

        // The status row opens the order's track page, whose 买家申请退款 entry is awaited.
        StartHelper.click(detail.findViewById(R.id.rl_order_status));
        Activity track = StartHelper.openNext();
        waitText(track, "买家申请退款");

        // 验证 goes to the main screen (the shop's dashboard).
        StartHelper.click(detail.findViewById(R.id.btn_verify));
        Activity home = StartHelper.openNext();
        assertEquals(MainActivity.class, home.getClass());
        waitText(home, "服务核销");
    }
}
