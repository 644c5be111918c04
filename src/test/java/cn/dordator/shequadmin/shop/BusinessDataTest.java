/*
 * Robolectric tests that open the data tab from the dashboard and check its overview, trade,
 * traffic and customer pages against the shop's statistics records. Each test signs in through
 * ShopScreens.dashboard and follows dataTab to the CloudMainActivity that holds
 * CloudDataHomeFragment. Most then pick a sub-page with that fragment's buttons. Expected figures
 * come from shequ(), summed over 1, 7 or 30 days with ShopScreens.sum. Because replies arrive
 * later, a test first waits with StartHelper.waitUntil for one figure and only then asserts the
 * others.
 */
package cn.dordator.shequadmin.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.data.CloudDataCustomerFragment;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.features.cloud.data.CloudDataHomeFragment;
import cn.dordator.shequadmin.features.cloud.data.CloudDataOverViewFragment;
import cn.dordator.shequadmin.features.cloud.data.CloudDataTradeFragment;
import cn.dordator.shequadmin.features.cloud.data.CloudDataWebTrafficFragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data tab's overview (with its access check), trades, traffic and customers. */
@RunWith(RobolectricTestRunner.class)
public class BusinessDataTest {

    /**
     * Every test in the class runs under the rule from StartHelper.backend(); the records that
     * shequ() reads come from StartHelper.server's store.
     */
    @Rule
    public final TestRule backend = StartHelper.backend();

    /** The dashboard's 查看详细数据 opens the main screen on its data tab. */
    static CloudMainActivity dataTab(CloudMainActivity main) {
        // The click on the dashboard's mTvDataDetail starts a new activity, and openNext returns
        // it; it is cast because the data tab is shown by another CloudMainActivity.
        StartHelper.click(StartHelper.fragment(main, CloudHomeFragment.class).mTvDataDetail);
        CloudMainActivity data = (CloudMainActivity) StartHelper.openNext();
        // The result is thrown away and callers look the fragment up again; this call only has to
        // succeed here, right after the screen opens.
        StartHelper.fragment(data, CloudDataHomeFragment.class);
        return data;
    }

    /**
     * Returns the cloud_stats record of shop 101 whose biz is "shequ". It is fetched again on each
     * call rather than cached.
     */
    static JsonObject shequ() {
        return DashboardTest.stats("shequ");
    }

    /**
     * Returns the number of entries in the chart's first data set, or 0 while the chart has no
     * data. That lets waitUntil poll before any reply has come in; a week trend gives 7 and a
     * month gives 30.
     */
    static int points(LineChart chart) {
        return chart.getData() == null ? 0 : ((DataSet<?>) chart.getData().getDataSets().get(0)).getEntries().size();
    }

    @Test
    public void overviewShowsYesterdaysFigures() {
        CloudMainActivity main = dataTab(ShopScreens.dashboard());
        CloudDataHomeFragment data = StartHelper.fragment(main, CloudDataHomeFragment.class);
        CloudDataOverViewFragment overview = StartHelper.fragment(main, CloudDataOverViewFragment.class);
        // Summing 1 day takes only the series' first value, which is yesterday's, so the overview
        // is expected to show yesterday alone.
        String orders = String.valueOf(ShopScreens.sum(shequ(), "orders", 1));
        StartHelper.waitUntil("the trade figures", () -> orders.equals(overview.mTvOrderCount.getText().toString()));
        assertEquals(String.valueOf(ShopScreens.sum(shequ(), "exposure", 1)), overview.mTvShow.getText().toString());
        // The member total is matched as formatted text, including the thousands separator.
        assertEquals("1,286", overview.mTvCustomerMemberCount.getText().toString());
        // The owner account has the data right, so the no-permission panel stays hidden.
        assertEquals(View.GONE, data.mLlNoPermission.getVisibility());
    }

    @Test
    public void staffWithoutTheDataRightSeeTheNoPermissionPanel() {
        // This account has more than one shop, so the shop is tapped by name in the list before
        // the dashboard opens.
        CloudMainActivity main = dataTab(ShopScreens.dashboard("13800000002", "城西生活馆"));
        CloudDataHomeFragment data = StartHelper.fragment(main, CloudDataHomeFragment.class);
        StartHelper.waitForToast("您没有查看经营数据的权限，请联系店铺管理员开通");
        // The toast comes first and the panel is then expected visible; the figures themselves are
        // not checked here.
        assertEquals(View.VISIBLE, data.mLlNoPermission.getVisibility());
    }

    @Test
    public void tradesFollowTheChosenRange() {
        CloudMainActivity main = dataTab(ShopScreens.dashboard());
        StartHelper.click(StartHelper.fragment(main, CloudDataHomeFragment.class).mBtnDataTrade);
        CloudDataTradeFragment trade = StartHelper.fragment(main, CloudDataTradeFragment.class);
        String verified = String.valueOf(ShopScreens.sum(shequ(), "verified", 1));
        StartHelper.waitUntil("the trade cards", () -> verified.equals(trade.mTvOrderVerifyCount.getText().toString()));
        // This is checked without a wait, so the default week trend must already be drawn once the
        // verified card shows.
        assertEquals(7, points(trade.mLineChartTrend));
        StartHelper.click(trade.mTvMonth);
        // mTvMonth switches the trend period, and the chart then redraws with 30 points.
        StartHelper.waitUntil("a month of points", () -> points(trade.mLineChartTrend) == 30);
        long orders = ShopScreens.sum(shequ(), "orders", 30);
        long done = ShopScreens.sum(shequ(), "verified", 30);
        // The unverified card follows the 30-day range too: orders minus verified, with the 单
        // suffix. For example, 120 orders and 95 verified give "25单".
        assertEquals((orders - done) + "单", trade.mTvUnVerifyCount.getText().toString());
    }

    @Test
    public void trafficSwitchesPeriodsAndTrends() {
        CloudMainActivity main = dataTab(ShopScreens.dashboard());
        StartHelper.click(StartHelper.fragment(main, CloudDataHomeFragment.class).mBtnDataWebTraffic);
        CloudDataWebTrafficFragment traffic = StartHelper.fragment(main, CloudDataWebTrafficFragment.class);
        String yesterday = String.valueOf(ShopScreens.sum(shequ(), "visitor", 1));
        StartHelper.waitUntil("yesterday's visitors", () -> yesterday.equals(traffic.mTvView.getText().toString()));
        // The first week of points must be in before the month is asked for, or its late reply
        // could redraw the chart after the month's.
        StartHelper.waitUntil("a week of points", () -> points(traffic.mLineChartTrend) == 7);
        // mCstDataMonth changes the summary range to 30 days. The exposure figure is asserted
        // right away, with no wait, so it must update when the click is handled.
        StartHelper.click(traffic.mCstDataMonth);
        assertEquals(String.valueOf(ShopScreens.sum(shequ(), "exposure", 30)), traffic.mTvShow.getText().toString());
        // The trend period has its own control, mTvMonth, separate from the summary range chosen
        // just above.
        StartHelper.click(traffic.mTvMonth);
        StartHelper.waitUntil("a month of points", () -> points(traffic.mLineChartTrend) == 30);
        // A pull to refresh keeps the chosen trend period, not the summary range.
        traffic.mSvContainer.setRefreshing();
        assertTrue(traffic.mTvMonth.isSelected());
    }

    @Test
    public void customersShowTotalsSourcesAndTrend() {
        CloudMainActivity main = dataTab(ShopScreens.dashboard());
        StartHelper.click(StartHelper.fragment(main, CloudDataHomeFragment.class).mBtnDataCustomer);
        CloudDataCustomerFragment customers = StartHelper.fragment(main, CloudDataCustomerFragment.class);
        // The same member total as the overview, formatted with a separator, marks that the
        // customer reply has arrived.
        StartHelper.waitUntil("the member total", () -> "1,286".equals(customers.mTvCustomerMemberCount.getText().toString()));
        assertEquals("42.6%", customers.mTvActivePercent.getText().toString());
        StartHelper.waitUntil("the sources", () -> customers.mLlSourceContainer.getChildCount() > 0);
        // Before expanding, the source list holds 5 rows, one of which must read 公众号菜单.
        assertEquals(5, customers.mLlSourceContainer.getChildCount());
        assertTrue(StartHelper.shows(main, "公众号菜单"));
        // Tapping 更多 in the fragment's own view expands the sources from 5 to 7 rows.
        StartHelper.tapIn(customers.getView(), "更多");
        assertEquals(7, customers.mLlSourceContainer.getChildCount());
        StartHelper.waitUntil("a week of points", () -> points(customers.mLineChartTrend) == 7);
    }
}
