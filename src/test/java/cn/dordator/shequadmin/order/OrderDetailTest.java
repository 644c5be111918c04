/*
 * Checks the mini-program order detail's actions against the stored cloud_orders records, plus two
 * detail pages opened directly by their page id. detail reaches a detail the way a user does,
 * through the 小程序订单 channel row, and waits for the order number so each test starts on a loaded
 * page. The refund tests compare the status codes before and after each action. Printing goes
 * through PrintUtil's static instance, which forgetPrinter sets back to null after every test so
 * no printer carries over into the next test.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.order.CloudOrderDetailFragment;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.features.fresh.order.OrderDetailFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.dialog.InputContentDialogBuilder;

import java.io.InputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** An order's detail: refund, refusing a refund (a reason is required), its status track and printing. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrderScreens {

    /** A mini-program order's detail, opened from its row in the list. */
    Activity detail(String no) {
        // The row text joins 普通订单: with the number, the same label the list shows.
        Activity detail = tapOpen(channel("小程序订单"), "普通订单: " + no);
        waitText(detail, no);
        return detail;
    }

    @After
    public void forgetPrinter() {
        // A static field lives across the tests run in one process, so this reset keeps each test
        // from seeing the printer of an earlier one.
        PrintUtil.instance = null;
    }

    @Test
    public void aRefundIsGranted() {
        Activity detail = detail("XCX2401060001");
        StartHelper.tapText(detail, "同意退款");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForDialogText("订单编号XCX2401060001的订单退款成功");
        // Order 6001 must read status 700 in the store, and the detail page, still open, must then
        // show 已退款.
        assertEquals(700, status(6001));
        waitText(detail, "已退款");
    }

    @Test
    public void aRefundIsRefusedOnlyWithAReason() {
        Activity detail = detail("XCX2401060002");
        StartHelper.tapText(detail, "拒绝退款");
        // The reason dialog is the latest Dialog shown; the cast gives access to its confirm
        // button and input field.
        InputContentDialogBuilder reason = (InputContentDialogBuilder) ShadowDialog.getLatestDialog();
        StartHelper.click(reason.confirmButton);
        StartHelper.waitForToast("必须填写拒绝退款理由");
        // With no reason the toast appears and order 6002 keeps status 400.
        assertEquals(400, status(6002));

        reason.inputView.setText("商品已制作完成");
        StartHelper.click(reason.confirmButton);
        StartHelper.waitForDialogText("订单编号XCX2401060002的订单拒绝退款成功");
        // With a reason the status goes from 400 to 100 and the text is stored as refuse_reason;
        // the page's refusal block is checked only after the result dialog is closed.
        assertEquals(100, status(6002));
        assertEquals("商品已制作完成", order(6002).get("refuse_reason").getAsString());
        StartHelper.tapInDialog("确定");
        StartHelper.waitUntil("the refusal block", () -> StartHelper.allText(detail.findViewById(R.id.ll_show_info))
                .contains("拒绝退款\n理由\n商品已制作完成\n"));
    }

    @Test
    public void theStatusTrackAndThePrintedTicket() throws Exception {
        // The printer stream is taken before the tap so the receipt sent by the title bar's right
        // button can be read back from it.
        InputStream printed = StartHelper.printer();
        Activity detail = detail("XCX2401060004");
        StartHelper.click(((CloudOrderDetailFragment) StartHelper.page(detail)).getTitleBuilder().rightTextView);
        assertTrue(StartHelper.receipt(printed).contains("订单编号：XCX2401060004"));

        StartHelper.click(detail.findViewById(R.id.rl_order_status));
        Activity track = StartHelper.openNext();
        waitText(track, "订单编号：XCX2401060004");
        waitText(track, "下单成功");
    }

    @Test
    public void aFreshOrderThatFailsToLoadShowsTheErrorAndRetriesOnTap() {
        // ORDERID 0 gives a load that fails, so the page must reach EmptyLayout.STATE_ERROR.
        Activity detail = StartHelper.open(main, SimpleBackPage.FRESHORDERDETAIL, "ORDERID", "0");
        OrderDetailFragment page = (OrderDetailFragment) StartHelper.page(detail);
        StartHelper.waitUntil("the error state", () -> page.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR);
        StartHelper.click(page.errorLayout);
        // Tapping the error layout must send a new request: the wait needs the error state again
        // and exactly two logged requests to sxg/manage/order/fahuo/0, one for each try.
        StartHelper.waitUntil("a second try", () -> page.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR
                && StartHelper.server.log().stream().filter(l -> l.contains("sxg/manage/order/fahuo/0")).count() == 2);
    }

    @Test
    public void theStatusTrackOfACommunityOrderOffersNoRefund() {
        // Opened by page id with order_no, shop_id and TYPE 1; on this order's status track
        // ll_out_box must be GONE.
        Activity detail = StartHelper.open(main, SimpleBackPage.CLOUDORDERDETAIL, "order_no", "SQ2401050009", "shop_id", "101", "TYPE", 1);
        waitText(detail, "SQ2401050009");
        StartHelper.click(detail.findViewById(R.id.rl_order_status));
        Activity track = StartHelper.openNext();
        waitText(track, "订单编号：SQ2401050009");
        assertEquals(View.GONE, track.findViewById(R.id.ll_out_box).getVisibility());
    }
}
