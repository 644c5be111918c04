/*
 * Works the store-pay rules list of a service shop and the form that adds a rule, checking each
 * step against the fuwu_cash_rules records the test backend keeps. The first test switches a rule
 * off through its row button and a confirm dialog. It expects the record disabled and the row
 * marked 已下线, then deletes it and waits for both the record and the row to go. The second test
 * fills the add form with a reduction larger than the spend, so the form is refused once. It
 * corrects the spend and saves, then checks the stored days, end date and closing time. Finally it
 * hands the form's result back to the list and waits for the new rule there.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.shoppay.ShopPayListFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store-pay (买单) rules of a service shop: switched off, deleted, added. */
@RunWith(RobolectricTestRunner.class)
public class ShopPayTest extends ServiceScreens {

    /** The list row (a RecyclerView item) that shows this text. */
    static View row(Activity activity, String text) {
        // Waiting for the text first lets the list load before the row is looked up; the helper is
        // called afresh each time, so a row rebound after a change is found again.
        waitText(activity, text);
        return StartHelper.row(activity, text);
    }

    @Test
    public void aRuleIsSwitchedOffAndDeleted() {
        Activity list = StartHelper.open(main, SimpleBackPage.SHOPPAYLIST);
        // The button is found inside that rule's row, not anywhere on the page, because every row
        // carries its own 下线 and 删除.
        StartHelper.tapIn(row(list, "周末九折"), "下线");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("操作成功");
        JsonObject rule = record("fuwu_cash_rules", "name", "周末九折");
        // Switching off is stored as is_enable false on the rule's record.
        assertFalse(rule.get("is_enable").getAsBoolean());
        assertTrue(StartHelper.texts(list).toString(), StartHelper.texts(row(list, "周末九折")).contains("已下线"));

        StartHelper.tapIn(row(list, "周末九折"), "删除");
        StartHelper.tapInDialog("确定");
        // The lookup returns null once the record is gone, which is what ends this wait.
        StartHelper.waitUntil("the rule deleted", () -> record("fuwu_cash_rules", "name", "周末九折") == null);
        StartHelper.waitUntil("the row gone", () -> !StartHelper.shows(list, "周末九折"));
    }

    @Test
    public void aRuleIsAdded() {
        Activity list = StartHelper.open(main, SimpleBackPage.SHOPPAYLIST);
        // An existing rule is awaited so the add tap comes after the list's first load.
        waitText(list, "工作日满100减10");
        StartHelper.click(list.findViewById(R.id.titlebar_iv_right));
        Activity edit = StartHelper.openNext();
        waitText(edit, "新增规则");
        ((EditText) edit.findViewById(R.id.edt_name)).setText("午市满200减30");
        // The type is chosen in a dialog: the 满减 entry, then 确定.
        StartHelper.click(edit.findViewById(R.id.ll_coupon_type));
        StartHelper.tapInDialog("满减优惠");
        StartHelper.tapInDialog("确定");
        ((EditText) edit.findViewById(R.id.edt_full)).setText("20");
        ((EditText) edit.findViewById(R.id.edt_reduced)).setText("30");
        // The end date is picked before the start date; both reach the record, as the end_at check
        // shows.
        StartHelper.click(edit.findViewById(R.id.ll_end_time));
        StartHelper.pickDate("2030-06-30");
        StartHelper.click(edit.findViewById(R.id.ll_start_time));
        StartHelper.pickDate("2026-01-01");
        // Day1 and day2 are stored as the comma list "1,2".
        StartHelper.click(edit.findViewById(R.id.day1));
        StartHelper.click(edit.findViewById(R.id.day2));
        // The closing time is set to 14:00, then set again after the opening time; the stored
        // hour_end of 12:30 shows the second pick replaced the first.
        StartHelper.click(edit.findViewById(R.id.ll_open_end));
        pickTime("14:00");
        StartHelper.click(edit.findViewById(R.id.ll_open_start));
        pickTime("11:00");
        // A noon hour is a 24-hour time, later than the start.
        StartHelper.click(edit.findViewById(R.id.ll_open_end));
        pickTime("12:30");
        // rb_able makes the rule enabled, which the list check below reads through getEnable().
        StartHelper.click(edit.findViewById(R.id.rb_able));
        StartHelper.click(edit.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForDialogText("减免金额不能大于花费金额!");
        StartHelper.tapInDialog("好的");
        ((EditText) edit.findViewById(R.id.edt_full)).setText("200");
        StartHelper.click(edit.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitForToast("操作成功");
        StartHelper.waitUntil("the page to close", edit::isFinishing);
        JsonObject rule = record("fuwu_cash_rules", "name", "午市满200减30");
        // Unlike the service product's days, these days are stored as one comma-joined string.
        assertEquals("1,2", rule.get("days").getAsString());
        assertEquals("2030-06-30", rule.get("end_at").getAsString());
        assertEquals("12:30", rule.get("hour_end").getAsString());

        // The saved page's result reaches the list, which loads the rules again.
        StartHelper.returnResult(list, edit);
        ShopPayListFragment page = (ShopPayListFragment) StartHelper.page(list);
        // The list shows the type built from the amounts: spend 200 and reduction 30 give 满200减30.
        StartHelper.waitUntil("the new rule in the list", () -> {
            later();
            return page.adapter.getItems().stream().anyMatch(r -> "午市满200减30".equals(r.getName())
                    && "满200减30".equals(r.getType()) && r.getEnable());
        });
    }
}
