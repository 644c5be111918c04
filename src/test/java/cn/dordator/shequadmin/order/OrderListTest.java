/*
 * Exercises the channel order lists reached through the dashboard's 订单 tile: their totals, a
 * status filter, the date-range check and the pages a row opens for mini-program, group-buy and
 * community orders. record reads the list's count text so the totals can be compared before and
 * after filtering. open taps a button inside a row and returns the activity that the tap starts.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.order.OrderListFragment;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The channel order lists (the dashboard's 订单 tile) with their totals and filters, and the pages a row opens. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends OrderScreens {

    /**
     * tv_record holds the number of orders the list counts, as text: for example "8" for all
     * mini-program orders and "2" after filtering to 待退款.
     */
    static String record(Activity list) {
        return ((TextView) list.findViewById(R.id.tv_record)).getText().toString();
    }

    @Test
    public void miniProgramOrdersFilteredByStatusOpenTheirDetail() {
        Activity list = channel("小程序订单");
        waitText(list, "普通订单: XCX2401060001");
        assertEquals("8", record(list));
        assertEquals("￥513.00", ((TextView) list.findViewById(R.id.tv_pay_price)).getText().toString());

        OrderListFragment page = (OrderListFragment) StartHelper.page(list);
        // A one-element array lets the lambda record the tab index the menu reports; -1 means no
        // tap was reported.
        int[] tapped = {-1};
        page.mEtvMenu.setOnButtonClickListener(tab -> tapped[0] = tab);
        // Picking 待退款 on tab index 1 must report index 1 and bring the count to 2, with
        // XCX2401060003 no longer shown.
        StartHelper.pick(page.mEtvMenu, 1, "待退款");
        assertEquals(1, tapped[0]);
        StartHelper.waitUntil("two orders waiting for a refund", () -> "2".equals(record(list)));
        assertFalse(StartHelper.shows(list, "普通订单: XCX2401060003"));

        Activity detail = tapOpen(list, "普通订单: XCX2401060002");
        waitText(detail, "XCX2401060002");
        waitText(detail, "待退款");
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        Activity list = channel("小程序订单");
        waitText(list, "普通订单: XCX2401060001");
        StartHelper.click(list.findViewById(R.id.tv_created_start));
        // A start two days after today is expected to lie after the end date, so the list refuses
        // it with a toast.
        StartHelper.pickDate(LocalDate.now().plusDays(2).toString());
        StartHelper.waitForToast("查询开始时间不能大于结束时间");
    }

    @Test
    public void aGroupBuyOrderOpensItsOwnDetail() {
        Activity list = channel("拼团订单");
        Activity detail = tapOpen(list, "拼团订单: PT2401070002");
        waitText(detail, "拼团信息");
        waitText(detail, "周末自提");
        waitText(detail, "已完成");
    }

    @Test
    public void aShippedOrderShowsItsParcelsStations() {
        Activity list = channel("社区订单");
        // The row's 查看物流 button opens the track page; SQ2401050004 has stations, the latest
        // reading 快递员正在派送.
        Activity track = open(list, row(list, "订单号:SQ2401050004"), "查看物流");
        waitText(track, "订单编号：SQ2401050004");
        waitText(track, "快递员正在派送");
    }

    @Test
    public void aParcelWithoutStationsYetIsReported() {
        Activity list = channel("小程序订单");
        // XCX2401060009 has no stations, so only the toast is checked and the returned activity is
        // not used.
        open(list, row(list, "普通订单: XCX2401060009"), "查看物流");
        StartHelper.waitForToast("该订单暂无物流信息");
    }

    static Activity open(Activity from, android.view.View row, String text) {
        StartHelper.tapIn(row, text);
        return StartHelper.openNext();
    }
}
