/*
 * Signs in as the cloud shop owner, opens the 大转盘 row of the marketing list and checks the
 * activity list, then a winners page. The activity list must show each activity with its state and
 * leave one name out. Tapping an activity that has not started must start no page. Opening a
 * started activity must list its winners with masked phone numbers.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.StartHelper;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's lottery activities and the winners of one. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    /**
     * Each test runs against StartHelper's backend rule; the activities and winners asserted below
     * come from the server store it provides.
     */
    @Rule
    public final TestRule backend = StartHelper.backend();

    @Test
    public void activitiesListTheirStateAndAStartedOneShowsItsWinners() {
        FragmentActivity list = MarketingScreens.marketingTool("大转盘");
        StartHelper.waitForText(list, "活动名称:开业大转盘");
        List<String> texts = StartHelper.texts(list);
        assertTrue(texts.toString(), texts.contains("活动名称:国庆幸运转盘"));
        assertTrue(texts.contains("进行中"));
        // A third activity name must stay off the list, so the screen does not list every activity
        // by name.
        assertFalse(texts.contains("活动名称:便利店抽奖"));

        // An activity that has not started yet does not open.
        StartHelper.tapText(list, "活动名称:新年转盘预热");
        // nextPage reads the intent the tap would have started; null means the tap started
        // nothing.
        assertNull(MarketingScreens.nextPage());

        FragmentActivity winners = StartHelper.open(list, "活动名称:开业大转盘");
        StartHelper.waitForText(winners, "阿杰");
        texts = StartHelper.texts(winners);
        assertTrue(texts.toString(), texts.contains("美式咖啡一杯"));
        assertTrue(texts.contains("136****0098"));
        assertFalse(texts.contains("拿铁一杯"));
        // Exactly three texts contain the mask ****, one per listed winner, so no phone number is
        // shown in full.
        assertEquals(3, texts.stream().filter(t -> t.contains("****")).count());
    }
}
