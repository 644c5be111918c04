/*
 * Tests the distribution tool: the overview's totals across the distributors, and the review of
 * withdrawal requests reached through 审核提现. The helper withdrawals() opens that list and waits for
 * the 100.00 request. The review tests step through the confirmation dialogs, then check the
 * distributors and distributor_cashes records.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The distribution overview, its distributors, and reviewing their withdrawals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen shows every row of the lists
public class DistributionTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    static FragmentActivity withdrawals() {
        // Opens the overview and waits for the first distributor row before opening the withdrawal
        // list.
        FragmentActivity overview = MarketingScreens.marketingTool("分销");
        StartHelper.waitForText(overview, "林晓  13611110001");
        FragmentActivity list = StartHelper.open(overview, "审核提现");
        StartHelper.waitForText(list, "提现：100.00");
        return list;
    }

    @Test
    public void overviewTotalsTheDistributorsRecords() {
        FragmentActivity overview = MarketingScreens.marketingTool("分销");
        StartHelper.waitForText(overview, "林晓  13611110001");
        List<String> texts = StartHelper.texts(overview);
        assertTrue(texts.toString(), texts.contains("订单数量：12   已获总佣金：356.00"));
        assertTrue(texts.contains("佣金余额：120.00"));
        // The header cards are read with allText and trimmed, so whitespace around the values does
        // not matter: 37 orders, ￥1054.50 and ￥894.50.
        assertEquals("37", StartHelper.allText(overview.findViewById(R.id.tv_dis_order)).trim());
        assertEquals("￥1054.50", StartHelper.allText(overview.findViewById(R.id.tv_dis_commission)).trim());
        assertEquals("￥894.50", StartHelper.allText(overview.findViewById(R.id.tv_dis_cash)).trim());
    }

    @Test
    public void anApprovedWithdrawalIsPaidFromTheCommissionBalance() {
        FragmentActivity list = withdrawals();
        StartHelper.click(StartHelper.row(list, "提现：100.00").findViewById(R.id.tv_verify));
        // Approval goes through two confirmations before the result dialog appears.
        StartHelper.waitForDialogText("确认允许林晓提现分销佣金100.00吗？");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForDialogText("您将通过企业付款直接向分销员微信零钱转账");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForDialogText("审核成功，100.00元已转入分销员微信零钱");
        // extract_price is expected at 20.00, the 120.00 balance shown on the overview less the
        // 100.00 paid out.
        assertEquals("20.00", MarketingScreens.record("distributors", 1).get("extract_price").getAsString());
        StartHelper.waitUntil("the row reviewed",
                () -> StartHelper.allText(StartHelper.row(list, "提现：100.00")).contains("已通过"));
        // Once reviewed, the row shows 已通过 and its handle buttons are hidden.
        assertEquals(View.GONE, StartHelper.row(list, "提现：100.00").findViewById(R.id.ll_handle).getVisibility());
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() {
        FragmentActivity list = withdrawals();
        // The 60.00 request is above that distributor's balance. It is refused after one
        // confirmation, and distributor_cashes record 2 keeps is_audit 0.
        StartHelper.click(StartHelper.row(list, "提现：60.00").findViewById(R.id.tv_verify));
        StartHelper.tapInDialog("确定");
        StartHelper.waitForDialogText("分销员黄涛佣金余额不足，无法提现");
        assertEquals(0, MarketingScreens.record("distributor_cashes", 2).get("is_audit").getAsInt());
    }
}
