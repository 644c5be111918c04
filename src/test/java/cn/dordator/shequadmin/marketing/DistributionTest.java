package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs J25 and J26: the distribution overview, its distributors, and reviewing their withdrawals. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen shows every row of the lists
public class DistributionTest {

    @Before
    public void start() throws Exception {
        StartHelper.startBackend();
    }

    @After
    public void stop() {
        StartHelper.stopBackend();
    }

    static FragmentActivity withdrawals() {
        FragmentActivity overview = MarketingScreens.marketingTool("分销");
        MarketingScreens.waitForText(overview, "林晓  13611110001");
        FragmentActivity list = MarketingScreens.open(overview, "审核提现");
        MarketingScreens.waitForText(list, "提现：100.00");
        return list;
    }

    @Test
    public void overviewTotalsTheDistributorsRecords() {
        FragmentActivity overview = MarketingScreens.marketingTool("分销");
        MarketingScreens.waitForText(overview, "林晓  13611110001");
        List<String> texts = StartHelper.texts(overview);
        assertTrue(texts.toString(), texts.contains("订单数量：12   已获总佣金：356.00"));
        assertTrue(texts.contains("佣金余额：120.00"));
        assertEquals("37", MarketingScreens.allText(overview.findViewById(R.id.tv_dis_order)).trim());
        assertEquals("￥1054.50", MarketingScreens.allText(overview.findViewById(R.id.tv_dis_commission)).trim());
        assertEquals("￥894.50", MarketingScreens.allText(overview.findViewById(R.id.tv_dis_cash)).trim());
    }

    @Test
    public void anApprovedWithdrawalIsPaidFromTheCommissionBalance() {
        FragmentActivity list = withdrawals();
        StartHelper.click(MarketingScreens.row(list, "提现：100.00").findViewById(R.id.tv_verify));
        StartHelper.waitUntil("the question", () -> MarketingScreens.dialogText().contains("确认允许林晓提现分销佣金100.00吗？"));
        MarketingScreens.tapInDialog("确定");
        StartHelper.waitUntil("the transfer notice", () -> MarketingScreens.dialogText().contains("您将通过企业付款直接向分销员微信零钱转账"));
        MarketingScreens.tapInDialog("确定");
        StartHelper.waitUntil("the result", () -> MarketingScreens.dialogText().contains("审核成功，100.00元已转入分销员微信零钱"));
        assertEquals("20.00", MarketingScreens.record("distributors", 1).get("extract_price").getAsString());
        StartHelper.waitUntil("the row reviewed",
                () -> MarketingScreens.allText(MarketingScreens.row(list, "提现：100.00")).contains("已通过"));
        assertEquals(View.GONE, MarketingScreens.row(list, "提现：100.00").findViewById(R.id.ll_handle).getVisibility());
    }

    @Test
    public void aWithdrawalAboveTheBalanceIsRefused() {
        FragmentActivity list = withdrawals();
        StartHelper.click(MarketingScreens.row(list, "提现：60.00").findViewById(R.id.tv_verify));
        MarketingScreens.tapInDialog("确定");
        StartHelper.waitUntil("the refusal", () -> MarketingScreens.dialogText().contains("分销员黄涛佣金余额不足，无法提现"));
        assertEquals(0, MarketingScreens.record("distributor_cashes", 2).get("is_audit").getAsInt());
    }
}
