/*
 * Robolectric tests of the cloud shop dashboard: its figures, its tile badges, the tile pages and
 * the category lists they open, the refund counts, the chooser for verification records, and how
 * the home record's notice is handled. Tests sign in with ShopScreens.dashboard and compare the
 * screen with records in StartHelper.server's store. stats(), which BusinessDataTest also uses,
 * selects one business's series, and badge reads a tile's red count. Navigation is checked through
 * StartHelper.nextPage, which reports the SimpleBackPage the last tap asked for. The notice tests
 * edit the cloud_home record before signing in, so the dashboard loads the changed data.
 */
package cn.dordator.shequadmin.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.common.CommonTogetherFragment;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.features.cloud.homelist.CloudTypeHomeListFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dashboard, its tiles' category lists, and the two-business chooser. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    /**
     * Returns the first cloud_stats record for shop 101 whose biz equals the argument; the arrays
     * in that record are what ShopScreens.sum adds up.
     */
    static JsonObject stats(String biz) {
        return StartHelper.server.store().find("cloud_stats",
                o -> o.get("shop_id").getAsInt() == 101 && biz.equals(o.get("biz").getAsString()));
    }

    /**
     * Scans the children of mFlTool for the tile whose item_home_tv text matches, and returns that
     * tile's red-count text. If no tile matches, it throws an AssertionError that names the tile,
     * so the failure message points at the missing tile.
     */
    static String badge(CloudHomeFragment home, String tile) {
        for (int i = 0; i < home.mFlTool.getChildCount(); i++) {
            View item = home.mFlTool.getChildAt(i);
            if (tile.equals(StartHelper.text(item, R.id.item_home_tv))) {
                return StartHelper.text(item, R.id.item_home_red_msg_tv);
            }
        }
        throw new AssertionError("no tile " + tile);
    }

    @Test
    public void dashboardShowsTheShopsFiguresAndItsTilesOpenTheirPages() {
        CloudMainActivity main = ShopScreens.dashboard();
        CloudHomeFragment home = StartHelper.fragment(main, CloudHomeFragment.class);
        assertEquals("城西生活馆", StartHelper.title(main));
        // The shop type stored at sign-in must be 3 for this account.
        assertEquals(3, UserManager.getCloudShopType());
        // Both businesses: the segment starts on the community figures of yesterday.
        assertEquals(String.valueOf(ShopScreens.sum(stats("shequ"), "orders", 1)), home.mTvOrderCount.getText().toString());
        // After mBtnDataWeek, the cards show 7-day sums; exposure is checked here against the
        // first 7 entries.
        StartHelper.click(home.mBtnDataWeek);
        assertEquals(String.valueOf(ShopScreens.sum(stats("shequ"), "exposure", 7)), home.mTvShowCount.getText().toString());
        // Segment 1 switches to the yunshang series but keeps the week range, so visitors are
        // summed over 7 days of that record.
        home.mSvData.performSegmentClick(1);
        assertEquals(String.valueOf(ShopScreens.sum(stats("yunshang"), "visitor", 7)), home.mTvVisitCount.getText().toString());
        // The 订单 tile's badge counts the refunds waiting (2 + 1 + 0 + 4 + 1 in the records).
        assertEquals("8", badge(home, "订单"));
        // The second tile has no pending count, so its badge view is hidden rather than showing
        // zero.
        assertEquals(View.GONE, home.mFlTool.getChildAt(1).findViewById(R.id.item_home_red_msg_tv).getVisibility());

        FragmentActivity members = StartHelper.open(main, "会员");
        // The 会员 tile opens the category list with homeType 2.
        assertEquals(2, StartHelper.fragment(members, CloudTypeHomeListFragment.class).homeType);
        // The list's rows are loaded from the server, so the test waits for one of them before
        // tapping another.
        StartHelper.waitForText(members, "访客管理");
        StartHelper.tapText(members, "会员管理");
        assertEquals(SimpleBackPage.CLOUDLOMEMBERMANAGE, StartHelper.nextPage());
    }

    @Test
    public void categoryListRowsOpenTheirTools() {
        CloudMainActivity main = ShopScreens.dashboard();
        FragmentActivity marketing = StartHelper.open(main, "营销");
        StartHelper.waitForText(marketing, "优惠券领取");
        // The list page is titled with the tile's name.
        assertEquals("营销", StartHelper.title(marketing));
        assertTrue(StartHelper.texts(marketing).contains("抽奖活动吸引顾客"));
        StartHelper.tapText(marketing, "优惠券领取");
        assertEquals(SimpleBackPage.CLOUDCOUPONGETLISTNEW, StartHelper.nextPage());
        StartHelper.tapText(marketing, "收银规则");
        // A second row in the same list opens its own page; nextPage reports only the latest
        // request.
        assertEquals(SimpleBackPage.GOSHOPFORMATLIST, StartHelper.nextPage());
    }

    @Test
    public void refundCountsShowARowPerOrderType() {
        Activity refunds = StartHelper.open(ShopScreens.dashboard(), SimpleBackPage.CLOUDHOMEREFUNDS);
        StartHelper.waitForText(refunds, "小程序订单退款");
        View row = StartHelper.row(refunds, "小程序订单退款");
        // The row must be shorter than half its parent's height, so rows cannot stretch to fill
        // the list.
        assertTrue(row.getHeight() < ((View) row.getParent()).getHeight() / 2);
        // The number shown in each row's tv_num is the refund count for that order type.
        assertEquals("4", StartHelper.text(StartHelper.row(refunds, "社区订单退款"), R.id.tv_num));
    }

    @Test
    public void verificationRecordsOfBothBusinessesAskWhichOne() {
        CloudMainActivity main = ShopScreens.dashboard();
        // With both businesses, the 验证记录 tile opens the CommonTogetherFragment chooser instead of
        // a record list.
        FragmentActivity chooser = StartHelper.open(main, "验证记录");
        StartHelper.fragment(chooser, CommonTogetherFragment.class);
        assertEquals("验证记录", StartHelper.title(chooser));
        StartHelper.tapText(chooser, "社区店铺验证记录");
        assertEquals(SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD, StartHelper.nextPage());
    }

    @Test
    public void aShopWithANullNoticeStillGetsItsDashboard() {
        // The record is changed before sign-in, so the dashboard receives a notice that is JSON
        // null; it must still load, with the news strip hidden.
        ShopScreens.record("cloud_home", "shop_id", 101).add("notice", JsonNull.INSTANCE);
        CloudHomeFragment home = StartHelper.fragment(ShopScreens.dashboard(), CloudHomeFragment.class);
        assertEquals(View.GONE, home.mLlNews.getVisibility());
    }

    @Test
    public void aNoticeThatEndsTheSessionLogsOut() {
        JsonObject home = ShopScreens.record("cloud_home", "shop_id", 101);
        // wrong_tip supplies the dialog text, and is_need_quit asks the app to end the session
        // once the dialog is confirmed.
        home.addProperty("wrong_tip", "店铺已停用，请联系平台");
        home.addProperty("is_need_quit", true);
        // StartHelper.signIn is called directly because ShopScreens.dashboard waits for a
        // dashboard the dialog interrupts.
        CloudMainActivity main = (CloudMainActivity) StartHelper.signIn(StartHelper.Mode.CLOUD);
        StartHelper.waitForDialogText("店铺已停用，请联系平台");
        StartHelper.tapInDialog("确认");
        // Confirming the dialog sends the app to the login page.
        assertEquals(SimpleBackPage.LOGIN, StartHelper.nextPage());
    }
}
