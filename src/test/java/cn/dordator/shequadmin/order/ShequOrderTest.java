/*
 * Works the community order list: a status filter, a search by order number through a dialog
 * fragment, a search by date range on its own page, and shipping an order by courier. Each step is
 * checked by rows appearing in or leaving the list, and shipping also by the stored order's status
 * and delivery fields.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.order.CloudShequOrderListFragment;
import cn.dordator.shequadmin.features.cloud.productNew.dialog.DoubleTimeSelectDialog;
import cn.dordator.shequadmin.widget.pickview.popwindow.SinglePickerPopWin;
import cn.dordator.shequadmin.widget.time.WheelView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Community orders by day, their search by date range, and shipping one. */
@RunWith(RobolectricTestRunner.class)
public class ShequOrderTest extends OrderScreens {

    @Test
    public void communityOrdersByDayFilteredAndSearchedByNumber() {
        Activity list = channel("社区订单");
        waitText(list, "订单号:SQ2401050001");
        CloudShequOrderListFragment page = (CloudShequOrderListFragment) StartHelper.page(list);

        StartHelper.pick(page.mEtvMenu, 1, "待发货");
        // Picking 待发货 on tab index 1 removes SQ2401050001 and keeps SQ2401050003; waiting for the
        // first row to go before looking for the second keeps the old list from satisfying the
        // check.
        StartHelper.waitForNoText(list, "订单号:SQ2401050001");
        waitText(list, "订单号:SQ2401050003");

        StartHelper.click(page.getTitleBuilder().rightImageView);
        // The search dialog is a DialogFragment found by its tag order_verify, and its views are
        // reached through getDialog.
        DialogFragment search = (DialogFragment) ((androidx.fragment.app.FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("order_verify");
        ((EditText) search.getDialog().findViewById(R.id.edt_search)).setText("SQ2401050004");
        StartHelper.click(search.getDialog().findViewById(R.id.btn_confirm));
        waitText(list, "订单号:SQ2401050004");
        // The number search must show SQ2401050004 and drop SQ2401050003, so its result replaces
        // the 待发货 list.
        StartHelper.waitForNoText(list, "订单号:SQ2401050003");
    }

    @Test
    public void ordersOfADateRange() {
        Activity list = channel("社区订单");
        Activity search = tapOpen(list, "搜索");
        // Searching before any time is chosen must give the 请选择正确的时间 toast.
        StartHelper.click(search.findViewById(R.id.fb_search));
        StartHelper.waitForToast("请选择正确的时间");

        StartHelper.click(search.findViewById(R.id.ll_start_time));
        DoubleTimeSelectDialog dialog = (DoubleTimeSelectDialog) ShadowDialog.getLatestDialog();
        StartHelper.click(dialog.findViewById(R.id.tv_tclBeginTime));
        WheelView year = dialog.findViewById(R.id.year);
        // The year wheel goes back one item to move the begin time a year earlier; the search must
        // then list SQ2401050001 and count 12 orders.
        year.setCurrentItem(year.getCurrentItem() - 1);
        StartHelper.click(dialog.findViewById(R.id.tv_tclOk));
        StartHelper.click(search.findViewById(R.id.fb_search));
        waitText(search, "订单号：SQ2401050001");
        assertEquals("12", ((android.widget.TextView) search.findViewById(R.id.tv_total_count)).getText().toString());
    }

    @Test
    public void anOrderShippedByCourier() {
        Activity list = channel("社区订单");
        StartHelper.tapIn(row(list, "订单号:SQ2401050003"), "确认发货");
        Activity ship = StartHelper.openNext();
        waitText(ship, "物流配送");

        // Self delivery (rb_self) confirmed without a time must be refused with 请选择配送时间.
        StartHelper.click(ship.findViewById(R.id.rb_self));
        StartHelper.click(ship.findViewById(R.id.btn_confirm));
        StartHelper.waitForToast("请选择配送时间");

        StartHelper.click(ship.findViewById(R.id.rb_logistics));
        StartHelper.click(ship.findViewById(R.id.ll_logistics_company));
        SinglePickerPopWin companies = (SinglePickerPopWin) StartHelper.popup();
        // Wheel item 1 is the company the stored delivery must then name, 中通快递.
        companies.wheel.setCurrentItem(1);
        StartHelper.click(companies.confirmButton);
        ((EditText) ship.findViewById(R.id.edt_logistic_no)).setText("ZT7788990011");
        StartHelper.click(ship.findViewById(R.id.btn_confirm));
        // After 确认 in the dialog, order 5003 must reach status 300 with the company and number in
        // its delivery object, and the shipping page must finish.
        StartHelper.tapInDialog("确认");
        StartHelper.waitForToast("订单发货成功");
        StartHelper.waitUntil("shipped", () -> status(5003) == 300);
        assertEquals("中通快递", order(5003).getAsJsonObject("delivery").get("express").getAsString());
        assertEquals("ZT7788990011", order(5003).getAsJsonObject("delivery").get("number").getAsString());
        assertTrue(ship.isFinishing());
    }
}
