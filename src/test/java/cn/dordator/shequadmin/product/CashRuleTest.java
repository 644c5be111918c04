/*
 * Puts the in-store discount rules through going online, deletion, the checks of the new-rule
 * form, and the retention of a typed value in a scrolled form. openRules waits for a known rule so
 * every test starts on a loaded list. row climbs from a rule's name to the row that holds its
 * buttons, so taps land in the right rule. After each change the stored cash_rules record is read
 * back, and the list is checked to follow.
 */
package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.BaseFragment;
import cn.dordator.shequadmin.utils.ToastUtils;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The in-store discount rules. */
@RunWith(RobolectricTestRunner.class)
public class CashRuleTest extends ProductPages {

    private Activity openRules() {
        // The rules page opens by its entry name on the main screen.
        Activity rules = StartHelper.open(main, "收银规则");
        // Waiting for this rule makes sure the list has loaded before any row is looked up.
        StartHelper.waitForText(rules, "会员日9折");
        return rules;
    }

    private static View row(Activity rules, String name) {
        // The search starts at the view showing the rule's name.
        View row = StartHelper.find(rules.getWindow().getDecorView(), name);
        // Climbs through the parents until a view holds the period text, 删除 or 下线, which is the
        // first ancestor that holds the row's content and buttons.
        while (StartHelper.find(row, "使用时段:  周三 00:00-23:59") == null && StartHelper.find(row, "删除") == null
                && StartHelper.find(row, "下线") == null) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void rulesGoOnlineAndAreDeleted() {
        Activity rules = openRules();
        StartHelper.tapIn(row(rules, "会员日9折"), "上线");
        StartHelper.tapInDialog("确定");
        waitDialogToast("上线成功");
        // Going online sets rule 12's stored status to 1.
        assertEquals(1, record("cash_rules", 12).get("status").getAsInt());
        StartHelper.waitForText(rules, "已上线");

        // a rule past its period is refused by the server
        StartHelper.tapIn(row(rules, "周末满200减50"), "上线");
        // The server refuses rule 13 with this toast, and its stored status stays 0.
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("规则已过有效期，请修改有效时间后再上线");
        assertEquals(0, record("cash_rules", 13).get("status").getAsInt());

        StartHelper.tapIn(row(rules, "周末满200减50"), "删除");
        StartHelper.tapInDialog("确定");
        waitDialogToast("删除成功");
        // A deleted rule leaves no stored record, and the row then leaves the list.
        assertNull(record("cash_rules", 13));
        StartHelper.waitUntil("the row gone", () -> StartHelper.find(rules.getWindow().getDecorView(), "周末满200减50") == null);
    }

    @Test
    public void aNewRuleIsCheckedAndSaved() {
        Activity rules = openRules();
        // The title bar's second right image opens the new-rule form.
        StartHelper.click(((BaseFragment<?>) StartHelper.page(rules)).getTitleBuilder().getRightImageView2());
        Activity form = StartHelper.openNext();
        StartHelper.waitForText(form, "规则名称");
        assertEquals("新增规则", StartHelper.title(form));

        StartHelper.retype(field(form, "规则名称"), "夜宵满60减8");
        StartHelper.click(form.findViewById(R.id.ll_type_box));
        StartHelper.tapInDialog("满减");
        StartHelper.tapInDialog("确定");
        // A lone "." as the total fails the format check before any amount check runs.
        StartHelper.retype(form.findViewById(R.id.et_safe_two_one), ".");
        StartHelper.retype(form.findViewById(R.id.et_safe_two_two), "8");
        StartHelper.click(form.findViewById(R.id.titlebar_iv_right));
        StartHelper.waitForToast("优惠内容格式不正确");
        ToastUtils.lastToastTime = 0; // the next error toast comes within the throttle's second

        StartHelper.retype(form.findViewById(R.id.et_safe_two_one), "60");
        // A total of 60 with a reduction of 80 is refused, because the reduction is larger than
        // the total.
        StartHelper.retype(form.findViewById(R.id.et_safe_two_two), "80");
        StartHelper.click(form.findViewById(R.id.titlebar_iv_right));
        StartHelper.waitForToast("优惠内容总额不能小于优惠额度");

        // Once the reduction is 8 the form saves; the amounts are stored as the strings "60" and
        // "8", and a new rule is stored offline with status 0.
        StartHelper.retype(form.findViewById(R.id.et_safe_two_two), "8");
        StartHelper.click(form.findViewById(R.id.titlebar_iv_right));
        StartHelper.waitForToast("编辑成功");
        JsonObject saved = StartHelper.server.store().find("cash_rules", r -> "夜宵满60减8".equals(r.get("name").getAsString()));
        assertEquals("60", saved.get("full").getAsString());
        assertEquals("8", saved.get("reduced").getAsString());
        assertEquals(0, saved.get("status").getAsInt());
        // The saved rule shows in the rules list that is still open below the form.
        StartHelper.waitForText(rules, "夜宵满60减8");
    }

    @Test
    @Config(qualifiers = "w360dp-h260dp")
    public void aTypedTotalIsKeptWhenScrolledAwayAndBack() {
        Activity rules = openRules();
        StartHelper.click(((BaseFragment<?>) StartHelper.page(rules)).getTitleBuilder().getRightImageView2());
        Activity form = StartHelper.openNext();
        StartHelper.waitForText(form, "规则名称");
        StartHelper.click(form.findViewById(R.id.ll_type_box));
        StartHelper.tapInDialog("满减");
        StartHelper.tapInDialog("确定");
        StartHelper.retype(form.findViewById(R.id.et_safe_two_one), "60");

        RecyclerView list = form.findViewById(R.id.list);
        // Scrolling 5000 pixels reaches the last section, taking the total's row off the screen;
        // scrolling back shows it again, and the typed 60 must still be there.
        list.scrollBy(0, 5000);
        StartHelper.waitForText(form, "不参与优惠的项目");
        list.scrollBy(0, -5000);
        StartHelper.waitForText(form, "规则名称");
        assertEquals("60", StartHelper.text(form.findViewById(R.id.et_safe_two_one)));
    }
}
