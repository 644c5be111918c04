/*
 * Robolectric tests of the street order list, the verification record tabs with order-number
 * search, and refunding or refusing a refund from an order's detail. All three tests sign in as
 * the 街区花店 account through StreetScreens.dashboard. The tall screen qualifier puts every row on
 * screen, so allText can see all of them. The list defaults to the last 7 days and can be filtered
 * by status. Refund actions are checked both on screen and through the status field of the order's
 * street_orders record.
 */
package cn.dordator.shequadmin.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.street.order.StreetOrderListFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyListFragment;
import cn.dordator.shequadmin.widget.pickview.popwindow.DatePickerPopWin;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The street order list, the verification records, an order's detail with its refund. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1280dp") // every row of a list on screen
public class StreetOrderTest extends StreetScreens {

    @Test
    public void ordersOfTheLastWeekWithTotalsAndAStatusFilter() {
        Activity list = StartHelper.open(dashboard(StartHelper.Mode.STREET, "街区花店"), "街区订单");
        StreetOrderListFragment orders = StartHelper.fragment(list, StreetOrderListFragment.class);
        // Placed within the last 7 days: 玫瑰花束, 向日葵花束, 绿植盆栽, 多肉组合 (康乃馨花篮 is 12 days old).
        StartHelper.waitUntil("the orders", () -> StartHelper.allText(orders.getView()).contains("多肉组合"));
        String shown = StartHelper.allText(orders.getView());
        assertTrue(shown, shown.contains("玫瑰花束") && shown.contains("向日葵花束") && shown.contains("绿植盆栽"));
        assertFalse(shown.contains("康乃馨花篮"));
        // tv_record counts the orders in the range: 4.
        assertEquals("4", StartHelper.text(orders.getView(), R.id.tv_record));
        assertEquals("￥376.70", StartHelper.text(orders.getView(), R.id.tv_order_price));
        // Paid total is 20 less than the order total, 356.70 against 376.70.
        assertEquals("￥356.70", StartHelper.text(orders.getView(), R.id.tv_pay_price));

        // The title bar's right icon opens the status filter dialog.
        StartHelper.click(list.findViewById(R.id.titlebar_iv_right));
        StartHelper.tapInDialog("退款中");
        StartHelper.waitUntil("the refunding orders", () -> !StartHelper.allText(orders.getView()).contains("玫瑰花束"));
        assertTrue(StartHelper.allText(orders.getView()).contains("绿植盆栽"));
        // Only the 2 orders in 退款中 remain after filtering.
        assertEquals("2", StartHelper.text(orders.getView(), R.id.tv_record));

        // A start after the end is refused and the list stays.
        StartHelper.click(orders.mTvCreatedStart);
        DatePickerPopWin picker = (DatePickerPopWin) StartHelper.popup();
        // Moving the year wheel one item forward places the start date after the end date.
        picker.yearWheel.setCurrentItem(picker.yearWheel.getCurrentItem() + 1);
        StartHelper.click(picker.confirmButton);
        StartHelper.waitForToast("查询开始时间不能大于结束时间");
        // The refused choice leaves the start label at the fragment's startDate.
        assertEquals(orders.startDate, StartHelper.text(orders.getView(), R.id.tv_created_start));
    }

    @Test
    public void verificationRecordsPerTabAndByOrderNumber() {
        Activity page = StartHelper.open(dashboard(StartHelper.Mode.STREET, "街区花店"), "街区核销订单");
        StartHelper.waitForText(page, "社区核销订单");
        // The page holds one StreetOrderVerifyListFragment per tab, and the test waits until both
        // exist.
        StartHelper.waitUntil("both tabs", () -> StartHelper.fragments(page, StreetOrderVerifyListFragment.class).size() == 2);
        // orderShopType 1 is the street tab and 2 is the shequ tab; get() assumes each is present.
        StreetOrderVerifyListFragment street = StartHelper.fragments(page, StreetOrderVerifyListFragment.class).stream()
                .filter(f -> f.orderShopType == 1).findFirst().get();
        StreetOrderVerifyListFragment shequ = StartHelper.fragments(page, StreetOrderVerifyListFragment.class).stream()
                .filter(f -> f.orderShopType == 2).findFirst().get();
        // The street tab shows records inside the date range, so 康乃馨花篮, which falls outside it, is
        // absent.
        StartHelper.waitUntil("the street records", () -> StartHelper.allText(street.getView()).contains("向日葵花束"));
        assertFalse(StartHelper.allText(street.getView()).contains("康乃馨花篮"));
        StartHelper.waitUntil("the shequ records", () -> StartHelper.allText(shequ.getView()).contains("社区团购鲜切花"));

        // The search finds an order verified before the date range; an unknown number finds none.
        StartHelper.click(page.findViewById(R.id.titlebar_iv_right));
        // Searching by order number finds the order even though it is outside the date range, and
        // it replaces the range results.
        StartHelper.answerDialog("JQ2026120004", "确认");
        StartHelper.waitUntil("the searched order", () -> StartHelper.allText(street.getView()).contains("康乃馨花篮"));
        assertFalse(StartHelper.allText(street.getView()).contains("向日葵花束"));
        // A pull-to-refresh keeps the search (emptied first, so the wait sees the reply).
        street.adapter.replaceItems(new ArrayList<>());
        street.onRefresh();
        StartHelper.waitUntil("the refreshed list", () -> street.adapter.getItemCount() > 0);
        // idle lets the remaining UI work finish before the text is read.
        StartHelper.idle();
        assertTrue(StartHelper.allText(street.getView()).contains("康乃馨花篮"));
        assertFalse(StartHelper.allText(street.getView()).contains("向日葵花束"));
        StartHelper.click(page.findViewById(R.id.titlebar_iv_right));
        StartHelper.answerDialog("JQ0000000000", "确认");
        // An unknown number shows 订单编号不存在 in the street tab.
        StartHelper.waitUntil("no order", () -> StartHelper.allText(street.getView()).contains("订单编号不存在"));
    }

    @Test
    public void refundingOrderIsRefundedOrItsRefundRefused() {
        Activity list = StartHelper.open(dashboard(StartHelper.Mode.STREET, "街区花店"), "街区订单");
        Activity detail = StartHelper.open(list, "绿植盆栽");
        StartHelper.waitForText(detail, "退款中");
        // rl_order_status opens a page with the order's progress, including the buyer's refund
        // reason; it is finished to return to the detail.
        StartHelper.click(detail.findViewById(R.id.rl_order_status));
        Activity route = StartHelper.openNext();
        StartHelper.waitForText(route, "买家申请退款：不想要了");
        route.finish();
        // tv_out agrees to the refund, and confirming sends the request; the detail then shows 已退款
        // and hides the refund buttons.
        StartHelper.click(detail.findViewById(R.id.tv_out));
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("订单编号JQ2026120003已退款成功");
        StartHelper.waitForText(detail, "已退款");
        assertEquals(View.GONE, detail.findViewById(R.id.ll_out_box).getVisibility());
        // The stored order now has status 500.
        assertEquals(500, record("street_orders", "no", "JQ2026120003").get("status").getAsInt());

        detail = StartHelper.open(list, "多肉组合");
        StartHelper.waitForText(detail, "退款中");
        // tv_refuse asks for a reason: an empty answer is refused with a toast, and a written one
        // must still be confirmed.
        StartHelper.click(detail.findViewById(R.id.tv_refuse));
        StartHelper.answerDialog("", "确认");
        StartHelper.waitForToast("必须填写拒绝退款理由");
        StartHelper.answerDialog("花已送达，不支持退款", "确认");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForText(detail, "待验证");
        // After the refusal, the order returns to status 200 and shows 待验证.
        assertEquals(200, record("street_orders", "no", "JQ2026120005").get("status").getAsInt());
    }
}
