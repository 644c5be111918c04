/*
 * Works the settlement pages of a service shop through their views and checks the figures on
 * screen against what the test backend records. Each test opens the settlement home by its
 * SimpleBackPage and waits for the unsettled total of 205.00, the two verified orders of 150.00
 * and 55.00. apply() drives the apply page: it asks for the SMS code, types a code and confirms.
 * The backend accepts 123456 and refuses 000000. After an accepted application, the page's result
 * is handed back to the home, which must then show 0.00 and list the new record as waiting.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.income.SettlementApplyFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A service shop's unsettled income, applying for its settlement with an SMS code, the records and daily income. */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest extends ServiceScreens {

    /** The settlement home's three icons: records, daily income, account info. */
    static void tapIcon(Activity home, int index) {
        // The icons are the children of btn_box in order, so index 0 opens the records and index 1
        // the daily income.
        StartHelper.click(((ViewGroup) home.findViewById(R.id.btn_box)).getChildAt(index));
    }

    /** Opens 申请结算 from the settlement home, asks for the SMS code and applies with this code. */
    static Activity apply(Activity home, String code) {
        StartHelper.click(home.findViewById(R.id.btn_settlement));
        Activity apply = StartHelper.openNext();
        // The apply page writes the amount with the full-width ￥ and no space, unlike the home's
        // "¥ ", so each page is awaited in its own format.
        waitText(apply, "￥205.00");
        SettlementApplyFragment page = (SettlementApplyFragment) StartHelper.page(apply);
        // The code is requested before it is typed. The test at 213 finds the SMS the backend
        // recorded for this request.
        StartHelper.click(page.getCodeButton);
        page.codeEdit.setText(code);
        StartHelper.click(apply.findViewById(R.id.btn_apply));
        // Applying first shows a confirm dialog; the request is only sent once 确认 is tapped.
        StartHelper.tapInDialog("确认");
        return apply;
    }

    @Test
    public void theUnsettledIncomeIsSettled() {
        Activity home = StartHelper.open(main, SimpleBackPage.SETTLEMENTHOME);
        // Two verified orders are not settled yet: 150.00 + 55.00.
        waitText(home, "¥ 205.00");
        Activity apply = apply(home, "123456");
        StartHelper.waitForToast("结算申请已提交，结算金额￥205.00，请等待审核");
        // An accepted application closes the page; the home only learns of it through returnResult
        // below.
        StartHelper.waitUntil("the apply page to close", apply::isFinishing);
        JsonObject sms = StartHelper.server.store().find("sms", "phone", "13800000001");
        // The SMS record carries the type fuwu, the kind this service-shop request asks for.
        assertEquals("fuwu", sms.get("type").getAsString());

        // The page's result (applied) reaches the settlement home, which reads the figures again.
        StartHelper.returnResult(home, apply);
        // 205.00 − 205.00 leaves ¥ 0.00 once the home reloads its figures.
        waitText(home, "¥ 0.00");
        tapIcon(home, 0);
        Activity list = StartHelper.openNext();
        waitText(list, "等待审核");
        assertTrue(StartHelper.texts(list).contains("¥205.00"));
        // JS2401200001 is a record already paid out for ￥180.00, not the new 205.00 one, so its
        // detail shows the paid state.
        StartHelper.tapText(list, "结算编号:  JS2401200001");
        Activity detail = StartHelper.openNext();
        waitText(detail, "打款成功");
        assertTrue(StartHelper.texts(detail).contains("￥180.00"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        Activity home = StartHelper.open(main, SimpleBackPage.SETTLEMENTHOME);
        waitText(home, "¥ 205.00");
        Activity apply = apply(home, "000000");
        StartHelper.waitForToast("验证码错误，请重新输入");
        // A refused code leaves the page open for another try.
        assertTrue(!apply.isFinishing());
    }

    @Test
    public void theIncomeOfADayListsItsOrders() {
        Activity home = StartHelper.open(main, SimpleBackPage.SETTLEMENTHOME);
        waitText(home, "¥ 205.00");
        tapIcon(home, 1);
        Activity days = StartHelper.openNext();
        // The day whose income is 150.00 + 55.00 shows as ¥205.00; tapping that text opens the
        // day's orders.
        waitText(days, "¥205.00");
        StartHelper.tapText(days, "¥205.00");
        Activity day = StartHelper.openNext();
        waitText(day, "FW2401100002");
        // The list's texts are the failure message, so a missing order number shows what was
        // listed.
        assertTrue(StartHelper.texts(day).toString(), StartHelper.texts(day).contains("FW2401100006"));
    }
}
