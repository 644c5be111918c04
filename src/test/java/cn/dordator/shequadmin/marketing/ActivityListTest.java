/*
 * Checks the group-buying and flash-sale lists opened from the marketing tools through
 * MarketingScreens: their row texts, the state filter, switching tabs and opening a detail. A
 * third test empties the shops of account 1001 in the store, then opens two tools. Both list pages
 * are expected to show the server's refusal as a toast.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonArray;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The group-buying and flash-sale lists of the marketing tools, and their details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen shows every row of the lists
public class ActivityListTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Test
    public void groupBuyingListFiltersByStateAndDateAndOpensTheDetail() {
        FragmentActivity page = MarketingScreens.marketingTool("团购");
        StartHelper.waitForText(page, "去年双旦礼盒团");
        List<String> texts = StartHelper.texts(page);
        assertTrue(texts.toString(), texts.contains("精品咖啡豆两人团"));
        // Row texts are matched whole, so prices must keep two decimals and counts must keep their
        // a/b form exactly as shown.
        assertTrue(texts.contains("拼团价格/原价：￥59.00/￥89.00"));
        assertTrue(texts.contains("已参团人数/成团人数：2/3"));
        assertTrue(texts.contains("拼团类型：老带新 活动状态：进行中"));

        // Filter: on shelf, within the last 30 days (the popup's default range).
        StartHelper.click(page.findViewById(R.id.titlebar_iv_right));
        // Only 上架中 is chosen. The date range stays at the popup's default, so the older 去年双旦礼盒团
        // entry drops out.
        StartHelper.tapInPopup("上架中");
        StartHelper.tapInPopup("确定");
        StartHelper.waitForNoText(page, "去年双旦礼盒团");
        assertTrue(StartHelper.texts(page).contains("手冲壶三人团"));
        assertFalse(StartHelper.texts(page).contains("挂耳咖啡十连包"));

        // Switching to the 社区拼团 tab loads a different list, and the detail is opened from it.
        StartHelper.tapText(page, "社区拼团");
        FragmentActivity detail = StartHelper.open(page, "小区鲜奶月卡团");
        StartHelper.waitForText(detail, "￥120.00");
        assertEquals("拼团详情", StartHelper.title(detail));
        // 14/10 is matched as one whole text of the detail.
        assertTrue(StartHelper.texts(detail).contains("14/10"));
    }

    @Test
    public void flashSaleListShowsEachBusinessAndOpensTheDetail() {
        FragmentActivity page = MarketingScreens.marketingTool("秒杀");
        StartHelper.waitForText(page, "冷萃咖啡液");
        List<String> texts = StartHelper.texts(page);
        assertTrue(texts.toString(), texts.contains("原价/抢购价：￥25.00/￥9.90"));
        assertTrue(texts.contains("投放/已售：100/64"));
        assertTrue(texts.contains("早场 10:00"));

        // The second tab must load its own items before one is opened.
        StartHelper.tapText(page, "社区限时抢购");
        StartHelper.waitForText(page, "社区鸡蛋30枚");
        FragmentActivity detail = StartHelper.open(page, "马克杯");
        StartHelper.waitForText(detail, "晚场 20:00");
        assertEquals("限时抢购详情", StartHelper.title(detail));
        assertTrue(StartHelper.texts(detail).contains("40/40"));
    }

    @Test
    public void aShopTheAccountNoLongerHoldsIsRefusedWithTheServersMessage() {
        FragmentActivity list = StartHelper.open(MarketingScreens.dashboard(), "营销");
        StartHelper.waitForText(list, "团购");
        // The shops are emptied only after the marketing page has loaded, so the refusal comes
        // from the group-buying list's own request.
        StartHelper.server.store().find("accounts", "id", 1001).add("shops", new JsonArray());
        StartHelper.tapText(list, "团购");
        StartHelper.openNext();
        StartHelper.waitForToast("无权查看该店铺");
        // The lists of the other base class (KJHttp requests) show the refusal the same way.
        int shown = ShadowToast.shownToastCount();
        StartHelper.tapText(list, "大转盘");
        StartHelper.openNext();
        StartHelper.waitUntil("the refusal",
                () -> ShadowToast.shownToastCount() > shown && StartHelper.toast().equals("无权查看该店铺"));
    }
}
