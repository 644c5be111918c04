/*
 * Walks from the dashboard's 会员 tile into the member card list and exercises, on its two visible
 * cards, the phone search, a level upgrade, a recharge and both kinds of consumption screen.
 * cards() opens and waits for the list. search() and act() are the shared steps, and after act()
 * the test takes the screen it started from openNext(). Each test checks both the texts on screen
 * and the server store record the action changed. The tall-screen qualifier keeps every row laid
 * out, so row lookups by text can find them.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.membercard.MemberCardListFragment;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Finding member cards, upgrading a member, recharging and consuming on a card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen shows every row of the lists
public class MemberCardTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    static FragmentActivity cards() {
        FragmentActivity members = StartHelper.open(MarketingScreens.dashboard(), "会员");
        FragmentActivity cards = StartHelper.open(members, "会员卡");
        // Waiting for the first card's row means later row lookups and text reads run against a
        // loaded list, not an empty one.
        StartHelper.waitForText(cards, "何丽  13500000001");
        return cards;
    }

    static void search(FragmentActivity cards, String phone) {
        StartHelper.tapText(cards, "搜索");
        MemberCardListFragment page = StartHelper.fragment(cards, MemberCardListFragment.class);
        // The phone goes straight into the search dialog's input view held by the fragment, and
        // the dialog's 确认 button then submits it.
        page.searchDialogBuilder.inputView.setText(phone);
        StartHelper.tapInDialog("确认");
    }

    /** Taps 升级 / 充值 / 消费 in the member's row. */
    static void act(FragmentActivity cards, String member, String action) {
        StartHelper.tapIn(StartHelper.row(cards, member), action);
    }

    @Test
    public void searchFindsACardByPhoneAndAnUpgradeRaisesTheLevel() {
        FragmentActivity cards = cards();
        List<String> texts = StartHelper.texts(cards);
        assertTrue(texts.toString(), texts.contains("累计消费金额：1260.00  积分：1260"));
        assertTrue(texts.contains("钻石会员"));

        search(cards, "13900000000");
        // A phone with no card ends in this toast and leaves the list as it was; the next search
        // then filters it.
        StartHelper.waitForToast("请确认该手机号已领取过会员卡!");
        search(cards, "13500000002");
        // The first card's row disappearing shows the search result has replaced the list before
        // the second card's row is checked.
        StartHelper.waitForNoText(cards, "何丽  13500000001");
        assertTrue(StartHelper.texts(cards).contains("马超  13500000002"));

        act(cards, "马超  13500000002", "升级");
        StartHelper.waitForDialogText("确认升级马超的会员等级吗?");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("升级成功");
        StartHelper.waitForText(cards, "银卡会员");
        // Card 2's lv field is now 1, the level the row shows as 银卡会员.
        assertEquals(1, MarketingScreens.record("member_cards", 2).get("lv").getAsInt());
    }

    @Test
    public void aRechargeNeedsAnAmountAndIsAddedToTheBalance() {
        FragmentActivity cards = cards();
        act(cards, "何丽  13500000001", "充值");
        FragmentActivity recharge = (FragmentActivity) StartHelper.openNext();
        StartHelper.waitForText(recharge, "320.00");
        List<String> texts = StartHelper.texts(recharge);
        // The recharge screen must show none of the labels of the consumption screen, each checked
        // on its own.
        for (String consumeOnly : new String[] {"金额消费", "服务消费", "消费服务", "消费数量", "消费金额", "消费内容"}) {
            assertFalse(texts.toString(), texts.contains(consumeOnly));
        }
        StartHelper.tapText(recharge, "确认充值");
        // An empty amount is refused with a toast before any confirmation dialog appears.
        StartHelper.waitForToast("请输入充值金额");

        ((EditText) recharge.findViewById(R.id.edt_money)).setText("100");
        StartHelper.tapText(recharge, "确认充值");
        StartHelper.waitForDialogText("您确认向会员[何丽]账户中充值￥100元吗?");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("已成功向会员何丽账户中充值100元");
        // The balance shown on entry, 320.00, plus the 100 recharged gives 420.00, stored as a
        // string with two decimals.
        assertEquals("420.00", MarketingScreens.record("member_cards", 1).get("card_money").getAsString());
    }

    @Test
    public void aServiceConsumptionWaitsForTheMembersConfirmation() {
        FragmentActivity cards = cards();
        act(cards, "马超  13500000002", "消费");
        FragmentActivity consume = (FragmentActivity) StartHelper.openNext();
        StartHelper.waitForText(consume, "拉花课程");
        assertEquals("消费", StartHelper.title(consume));
        List<String> texts = StartHelper.texts(consume);
        assertTrue(texts.toString(), texts.contains("消费服务") && texts.contains("消费数量"));
        StartHelper.tapText(consume, "请选择");
        StartHelper.tapInDialog("拉花课程");
        StartHelper.tapInDialog("确定");
        ((EditText) consume.findViewById(R.id.edt_consume_amount)).setText("2");
        StartHelper.tapText(consume, "确认消费");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForToast("请指导用户在小程序-我的账户中确认该笔消费，确认后扣除该项服务");
        JsonObject log = StartHelper.server.store().find("member_card_logs", "card_id", 2);
        // The new log for card 2 keeps status 0 with amount 2, which matches the toast saying the
        // service is deducted only after the member confirms.
        assertEquals(0, log.get("status").getAsInt());
        assertEquals(2, log.get("amount").getAsInt());
        // The card's servers array records the chosen service (serve_id 2) with the amount
        // entered.
        assertEquals("[{\"serve_id\":2,\"amount\":2}]", MarketingScreens.record("member_cards", 2).get("servers").toString());
    }

    @Test
    public void aMultiConsumeCardOffersMoneyOrService() {
        FragmentActivity cards = cards();
        act(cards, "何丽  13500000001", "消费");
        FragmentActivity consume = (FragmentActivity) StartHelper.openNext();
        // This card opens in money mode: 金额消费 and its amount fields show first.
        StartHelper.waitForText(consume, "金额消费");
        assertTrue(StartHelper.texts(consume).containsAll(List.of("服务消费", "消费金额", "消费内容")));
        StartHelper.tapText(consume, "服务消费");
        // Switching to 服务消费 swaps in the service fields, so 消费数量 and 消费服务 appear only after the
        // tap.
        StartHelper.waitForText(consume, "消费数量");
        assertTrue(StartHelper.shows(consume, "消费服务"));
    }
}
