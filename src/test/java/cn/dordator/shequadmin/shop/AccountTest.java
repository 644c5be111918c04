/*
 * Checks the account pages reached from the dashboard's 账户 tile against the cloud_income and
 * cloud_withdrawals records of the test backend. balance() recomputes the expected balance from
 * the records. account() opens the page and waits until the balance is shown, handing the page
 * fragment back through a one-element array. The withdrawal test goes through three failures and a
 * success: no code, then a code requested but wrong, then the right code. It then delivers the
 * apply page's result code back to the account page and expects the balance emptied, the button
 * disabled and one chance left this month. The other tests cover the bank account, the
 * mini-program explanation and the withdrawal records with their progress.
 */
package cn.dordator.shequadmin.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.account.AccountHomeFragment;
import cn.dordator.shequadmin.features.cloud.account.WithdrawaApplyFragment;
import cn.dordator.shequadmin.features.cloud.account.WithdrawaDetailFragment;
import cn.dordator.shequadmin.features.cloud.account.WithdrawalListFragment;

import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account tile's balance, mini-program explanation, bank account, withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    /** The community income of shop 101 not yet withdrawn, as the balance shows it. */
    static String balance() {
        // The expected balance sums the money of shop 101's income rows with shop_type 2 and an
        // empty drawn field.
        double money = 0;
        for (JsonObject e : StartHelper.server.store().filter("cloud_income", o -> o.get("shop_id").getAsInt() == 101
                && o.get("shop_type").getAsInt() == 2 && o.get("drawn").getAsString().isEmpty())) {
            money += e.get("money").getAsDouble();
        }
        // Locale.ROOT keeps the decimal point a dot whatever the default locale, so the text
        // matches the page's format, for example 205.5 becoming "205.50".
        return String.format(Locale.ROOT, "%.2f", money);
    }

    /**
     * The fragment comes back through home[0] while the activity is the return value, and the
     * lambda can read the array because the array reference itself does not change.
     */
    static FragmentActivity account(AccountHomeFragment[] home) {
        FragmentActivity account = StartHelper.open(ShopScreens.dashboard(), "账户");
        home[0] = StartHelper.fragment(account, AccountHomeFragment.class);
        // The money text starts with "¥ " only once the balance has loaded, so the wait ends after
        // the first reply.
        StartHelper.waitUntil("the balance", () -> home[0].mTvMoney.getText().toString().startsWith("¥ "));
        return account;
    }

    @Test
    public void accountShowsBalanceAllowanceAndBankAccount() {
        AccountHomeFragment[] home = new AccountHomeFragment[1];
        FragmentActivity account = account(home);
        assertEquals("¥ " + balance(), home[0].mTvMoney.getText().toString());
        // The page shows two settlement chances left this month before any withdrawal; after one
        // it shows one.
        assertTrue(home[0].mTvInfo.getText().toString().contains("本月还有2次结算机会"));
        assertTrue(home[0].mBtnSettlement.isEnabled());

        FragmentActivity bank = StartHelper.open(account, "账户信息");
        // The bank card number is shown masked, with only its last four digits.
        StartHelper.waitForText(bank, "6222 **** **** 3445");
        assertTrue(StartHelper.texts(bank).contains("中国工商银行城西支行"));
    }

    @Test
    public void miniProgramAccountExplainsItsSettlement() {
        FragmentActivity account = account(new AccountHomeFragment[1]);
        StartHelper.tapText(account, "小程序账户");
        StartHelper.waitForText(account, "已绑定微信支付商户号：1488800101");
        assertTrue(StartHelper.texts(account).contains("小程序账户不支持在本应用内提现"));
    }

    @Test
    public void withdrawalNeedsTheTextedCodeAndEmptiesTheBalance() {
        AccountHomeFragment[] home = new AccountHomeFragment[1];
        FragmentActivity account = account(home);
        // The total is taken before withdrawing, because the success toast and the apply page both
        // show the amount the balance had.
        String total = balance();
        StartHelper.click(home[0].mBtnSettlement);
        FragmentActivity apply = (FragmentActivity) StartHelper.openNext();
        WithdrawaApplyFragment form = StartHelper.fragment(apply, WithdrawaApplyFragment.class);
        // The apply page writes the amount with the full-width ￥ and no space, unlike the account
        // page's "¥ ".
        StartHelper.waitUntil("the amount", () -> ("￥" + total).equals(form.mTvTotalPrice.getText().toString()));
        // The phone field is filled in from the signed-in account.
        assertEquals("13800000001", form.phoneText.getText().toString());

        // Applying with an empty code is refused at once with a toast, and no dialog appears.
        StartHelper.tapText(apply, "申请提现");
        StartHelper.waitForToast("请输入验证码!");

        StartHelper.tapText(apply, "获取验证码");
        // The request for a code shows up as a record in the sms collection.
        StartHelper.waitUntil("the text message", () -> !StartHelper.server.store().all("sms").isEmpty());
        EditText code = form.codeEdit;
        code.setText("000000");
        StartHelper.tapText(apply, "申请提现");
        StartHelper.tapInDialog("确认");
        // A wrong code is refused after the confirm dialog and asks for a new code.
        StartHelper.waitForToast("验证码错误，请重新获取");

        code.setText("123456");
        StartHelper.tapText(apply, "申请提现");
        StartHelper.tapInDialog("确认");
        StartHelper.waitForToast("提现申请已提交，金额¥" + total + "，请等待审核");
        // A successful withdrawal sets result code 1004 and finishes the apply page.
        assertEquals(1004, shadowOf(apply).getResultCode());
        assertTrue(apply.isFinishing());

        // The result is delivered by hand to the request the account page started, which makes the
        // page reload: ¥ 0.00, the button disabled, and the chances falling from 2 to 1.
        shadowOf(account).receiveResult(shadowOf(account).peekNextStartedActivityForResult().intent, 1004, null);
        StartHelper.waitUntil("the emptied balance", () -> "¥ 0.00".equals(home[0].mTvMoney.getText().toString()));
        assertFalse(home[0].mBtnSettlement.isEnabled());
        assertTrue(home[0].mTvInfo.getText().toString().contains("本月还有1次结算机会"));
    }

    @Test
    public void withdrawalRecordsOpenTheirProgress() {
        FragmentActivity account = account(new AccountHomeFragment[1]);
        FragmentActivity records = StartHelper.open(account, "提现记录");
        StartHelper.fragment(records, WithdrawalListFragment.class);
        StartHelper.waitForText(records, "结算编号:  TX2101083");
        JsonObject paid = ShopScreens.record("cloud_withdrawals", "no", "TX2101083");
        // The paid record's amount is formatted from the record itself, so the check follows
        // whatever money it holds.
        String money = String.format(Locale.ROOT, "%.2f", paid.get("money").getAsDouble());
        assertTrue(StartHelper.texts(records).contains("¥" + money));
        assertTrue(StartHelper.texts(records).contains("打款成功"));
        JsonObject waiting = ShopScreens.record("cloud_withdrawals", "no", "TX2101046");
        // The waiting withdrawal's amount appears in tv_number_left with the full-width ￥.
        assertEquals(String.format(Locale.ROOT, "￥%.2f", waiting.get("money").getAsDouble()),
                StartHelper.text(records.getWindow().getDecorView(), R.id.tv_number_left));

        FragmentActivity detail = StartHelper.open(records, "结算编号:  TX2101083");
        WithdrawaDetailFragment progress = StartHelper.fragment(detail, WithdrawaDetailFragment.class);
        // The detail page writes the amount as "¥ " with a space, while the list row had no space.
        StartHelper.waitUntil("the amount", () -> ("¥ " + money).equals(
                StartHelper.text(detail.getWindow().getDecorView(), R.id.tv_settlement_price)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_route_info).getVisibility());
        assertTrue(StartHelper.texts(detail).contains("打款成功"));
        // The progress list holds at least two steps for a paid withdrawal.
        assertTrue(progress.adapter.getItemCount() >= 2);
    }
}
