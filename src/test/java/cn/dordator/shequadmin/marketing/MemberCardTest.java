package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.membercard.MemberCardListFragment;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs J27 and J28: finding member cards, upgrading a member, recharging and consuming on a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen shows every row of the lists
public class MemberCardTest {

    @Before
    public void start() throws Exception {
        StartHelper.startBackend();
    }

    @After
    public void stop() {
        StartHelper.stopBackend();
    }

    static FragmentActivity cards() {
        FragmentActivity members = MarketingScreens.open(MarketingScreens.dashboard(), "会员");
        MarketingScreens.waitForText(members, "会员卡");
        FragmentActivity cards = MarketingScreens.open(members, "会员卡");
        MarketingScreens.waitForText(cards, "何丽  13500000001");
        return cards;
    }

    static void search(FragmentActivity cards, String phone) {
        StartHelper.tapText(cards, "搜索");
        MemberCardListFragment page = MarketingScreens.fragment(cards, MemberCardListFragment.class);
        page.searchDialogBuilder.inputView.setText(phone);
        MarketingScreens.tapInDialog("确认");
    }

    /** Taps 升级 / 充值 / 消费 in the member's row. */
    static void act(FragmentActivity cards, String member, String action) {
        StartHelper.click(MarketingScreens.findText(MarketingScreens.row(cards, member), action));
    }

    @Test
    public void searchFindsACardByPhoneAndAnUpgradeRaisesTheLevel() {
        FragmentActivity cards = cards();
        List<String> texts = StartHelper.texts(cards);
        assertTrue(texts.toString(), texts.contains("累计消费金额：1260.00  积分：1260"));
        assertTrue(texts.contains("钻石会员"));

        search(cards, "13900000000");
        MarketingScreens.waitForToast("请确认该手机号已领取过会员卡!");
        search(cards, "13500000002");
        MarketingScreens.waitForNoText(cards, "何丽  13500000001");
        assertTrue(StartHelper.texts(cards).contains("马超  13500000002"));

        act(cards, "马超  13500000002", "升级");
        StartHelper.waitUntil("the question", () -> MarketingScreens.dialogText().contains("确认升级马超的会员等级吗?"));
        MarketingScreens.tapInDialog("确定");
        MarketingScreens.waitForToast("升级成功");
        MarketingScreens.waitForText(cards, "银卡会员");
        assertEquals(1, MarketingScreens.record("member_cards", 2).get("lv").getAsInt());
    }

    @Test
    public void aRechargeNeedsAnAmountAndIsAddedToTheBalance() {
        FragmentActivity cards = cards();
        act(cards, "何丽  13500000001", "充值");
        FragmentActivity recharge = (FragmentActivity) StartHelper.openNext();
        MarketingScreens.waitForText(recharge, "320.00");
        StartHelper.tapText(recharge, "确认充值");
        MarketingScreens.waitForToast("请输入充值金额");

        ((EditText) recharge.findViewById(R.id.edt_money)).setText("100");
        StartHelper.tapText(recharge, "确认充值");
        StartHelper.waitUntil("the question", () -> MarketingScreens.dialogText().contains("您确认向会员[何丽]账户中充值￥100元吗?"));
        MarketingScreens.tapInDialog("确定");
        MarketingScreens.waitForToast("已成功向会员何丽账户中充值100元");
        assertEquals("420.00", MarketingScreens.record("member_cards", 1).get("card_money").getAsString());
    }

    @Test
    public void aServiceConsumptionWaitsForTheMembersConfirmation() {
        FragmentActivity cards = cards();
        act(cards, "马超  13500000002", "消费");
        FragmentActivity consume = (FragmentActivity) StartHelper.openNext();
        MarketingScreens.waitForText(consume, "拉花课程");
        assertEquals("消费", StartHelper.title(consume));
        StartHelper.tapText(consume, "请选择");
        MarketingScreens.tapInDialog("拉花课程");
        MarketingScreens.tapInDialog("确定");
        ((EditText) consume.findViewById(R.id.edt_consume_amount)).setText("2");
        StartHelper.tapText(consume, "确认消费");
        MarketingScreens.tapInDialog("确定");
        MarketingScreens.waitForToast("请指导用户在小程序-我的账户中确认该笔消费，确认后扣除该项服务");
        JsonObject log = StartHelper.server.store().find("member_card_logs", "card_id", 2);
        assertEquals(0, log.get("status").getAsInt());
        assertEquals(2, log.get("amount").getAsInt());
        assertEquals("[{\"serve_id\":2,\"amount\":2}]", MarketingScreens.record("member_cards", 2).get("servers").toString());
    }
}
