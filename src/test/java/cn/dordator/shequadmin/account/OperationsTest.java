/*
 * Robolectric tests that sign in in operation mode and drive the operator screens against
 * StartHelper.server, asserting on views and on records in the server's store. Each test starts
 * from signInOperator. The shop-list tests then call shops, which hands back the list fragment
 * once its count text has appeared, and waitForTotal waits for an exact count. The chat test reads
 * the main activity's badge and tab directly. Tests change records in the store, or stop the
 * server, only after the assertions that need live data, so those steps must stay at the end of
 * each flow.
 */
package cn.dordator.shequadmin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.OperationManageMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationManageHomeFragment;
import cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationNewsHomeFragment;
import cn.dordator.shequadmin.features.cloud.operationmanage.CloudOperationUserCenterFragment;
import cn.dordator.shequadmin.features.cloud.operationmanage.OperationShopDetailFragment;
import cn.dordator.shequadmin.ui.empty.EmptyLayout;
import cn.dordator.shequadmin.widget.maintab.OperationManageMainTab;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The operated shops, one shop's metrics, the chat tab and its badge, the operator's centre and logout. */
@RunWith(RobolectricTestRunner.class)
public class OperationsTest extends AccountScreens {

    /**
     * The cast throws ClassCastException if operation mode lands on any activity other than the
     * operator's main one.
     */
    static OperationManageMainActivity signInOperator() {
        return (OperationManageMainActivity) StartHelper.signIn(StartHelper.Mode.OPERATION);
    }

    /**
     * Waits for totalView to exist and to begin with 共, so callers never compare totals against a
     * view that has not been filled yet.
     */
    static CloudOperationManageHomeFragment shops(OperationManageMainActivity main) {
        CloudOperationManageHomeFragment home = StartHelper.fragment(main, CloudOperationManageHomeFragment.class);
        StartHelper.waitUntil("the shop count", () -> home.totalView != null && StartHelper.text(home.totalView).startsWith("共"));
        return home;
    }

    /**
     * Matches the whole text, not a prefix: n = 5 expects exactly 共5个商家, and n = 0 expects 共0个商家.
     */
    static void waitForTotal(CloudOperationManageHomeFragment home, int n) {
        StartHelper.waitUntil(n + " shops", () -> StartHelper.text(home.totalView).equals("共" + n + "个商家"));
    }

    @Test
    public void shopsAreSearchedFilteredAndOpened() {
        OperationManageMainActivity main = signInOperator();
        CloudOperationManageHomeFragment home = shops(main);
        assertEquals("商家运营管理平台", StartHelper.title(main));
        waitForTotal(home, 5);
        ViewGroup list = home.recyclerView.getRecyclerView();
        View first = StartHelper.row(list, "城西生活馆");
        assertTrue(StartHelper.find(first, "昨日曝光量：320") != null);
        // The expected date is taken when the test runs, so this holds only when the listed last
        // login is today at 09:30.
        assertTrue(StartHelper.find(first, "最后登录时间：" + LocalDate.now() + " 09:30") != null);

        // A keyword search through the search button narrows the five shops to one.
        home.mEdtSearch.setText("便利");
        StartHelper.click(home.mTvSearch);
        waitForTotal(home, 1);
        home.mEdtSearch.setText("");
        // An empty query sent through the keyboard's search action, rather than the button, brings
        // back the full list.
        home.mEdtSearch.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForTotal(home, 5);
        // The invalid-shop filter leaves two shops; the row lookup on the next line checks that
        // 北门水果铺 is among them, and the valid filter then restores five.
        StartHelper.click(home.mCstvInvalidShop);
        waitForTotal(home, 2);
        StartHelper.row(list, "北门水果铺");
        StartHelper.click(home.mCstvValidShop);
        waitForTotal(home, 5);

        FragmentActivity page = open(StartHelper.row(list, "城东便利店"));
        OperationShopDetailFragment detail = StartHelper.fragment(page, OperationShopDetailFragment.class);
        StartHelper.waitUntil("the shop's figures", () -> detail.mShopDetail != null);
        assertEquals("城东便利店", StartHelper.text(detail.mTvTitle));
        assertEquals("合同到期时间：2025-06-30", StartHelper.text(detail.mTvTime));
        assertEquals("150", StartHelper.text(detail.mTvShow));
        assertEquals("-16.7%", StartHelper.text(detail.mTvShowChange));
        assertEquals("420.00", StartHelper.text(detail.mTvMoney));
        assertEquals("-25.0%", StartHelper.text(detail.mTvMoneyChange));
        // The assertions follow each click with no wait, so switching to week or month must update
        // the figures on the same views at once.
        StartHelper.click(detail.mBtnDataWeek);
        assertEquals("1172", StartHelper.text(detail.mTvShow));
        assertEquals("-10.1%", StartHelper.text(detail.mTvShowChange));
        StartHelper.click(detail.mBtnDataMoth);
        assertEquals("2476", StartHelper.text(detail.mTvShow));
        // With no change figure for the month, the text is a dash and mIvShow is hidden.
        assertEquals("-", StartHelper.text(detail.mTvShowChange));
        assertEquals(View.GONE, detail.mIvShow.getVisibility());
        StartHelper.click(detail.mLlPhone);
        assertEquals("tel:0571-86661020", StartHelper.nextIntent().getData().toString());
        StartHelper.click(detail.mLlChat);
        // The chat link carries shop=2, the same id that the removal below takes out of
        // operator_shops.
        assertEquals("https://cloud.citysite.example/operator/chat/room?shop=2", StartHelper.nextIntent().getStringExtra("url"));

        // The shop leaves the operator's care: a reload shows the error state.
        StartHelper.server.store().remove("operator_shops", s -> s.get("id").getAsInt() == 2);
        // setRefreshing starts the reload that now finds shop 2 missing from the operator's shops.
        detail.mSvContainer.setRefreshing();
        StartHelper.waitUntil("the error state", () -> detail.mEmptyLayout.getErrorState() == EmptyLayout.STATE_ERROR);

        // No shop matches; with the stand-in gone, a tap on the empty list ends in the error state, not loading.
        home.mEdtSearch.setText("无此店");
        StartHelper.click(home.mTvSearch);
        // A count of 0 confirms the list is empty, which is the state in which errorLayout takes
        // the tap below.
        waitForTotal(home, 0);
        StartHelper.server.stop();
        StartHelper.click(home.errorLayout);
        StartHelper.waitUntil("the list's error state", () -> home.errorLayout.getErrorState() == EmptyLayout.STATE_ERROR);
    }

    @Test
    public void chatTabLoadsTheListAndTheBadgeFollowsUnreadChats() {
        OperationManageMainActivity main = signInOperator();
        // The tab's index serves both as the index into badgeViews and as the tab to tap.
        int news = OperationManageMainTab.CLOUD_OPERATION_NEWS.getIndex();
        StartHelper.waitUntil("the unread badge", () -> "7".equals(StartHelper.text(main.badgeViews[news])));
        assertEquals(View.VISIBLE, main.badgeViews[news].getVisibility());

        tapTab(main.mTabHost, news);
        CloudOperationNewsHomeFragment chats = StartHelper.fragment(main, CloudOperationNewsHomeFragment.class);
        assertEquals("消息列表", StartHelper.title(main));
        // The URL is passed as the assertion message so that a failure shows what was actually
        // loaded.
        assertTrue(chats.webView.getUrl(), chats.webView.getUrl().endsWith("/operator/chat/list"));

        // Setting unread to zero in the store changes nothing on screen by itself; the test relies
        // on the switch to the Mine tab to fetch the count again and hide the badge.
        for (JsonObject chat : StartHelper.server.store().all("operator_chats")) {
            chat.addProperty("unread", 0);
        }
        tapTab(main.mTabHost, OperationManageMainTab.CLOUD_OPERATION_MINE.getIndex());
        StartHelper.waitUntil("the badge gone", () -> main.badgeViews[news].getVisibility() == View.GONE);
    }

    @Test
    public void operatorCentreShowsTheProfileAndLogsOut() {
        OperationManageMainActivity main = signInOperator();
        tapTab(main.mTabHost, OperationManageMainTab.CLOUD_OPERATION_MINE.getIndex());
        CloudOperationUserCenterFragment mine = StartHelper.fragment(main, CloudOperationUserCenterFragment.class);
        StartHelper.waitUntil("the profile", () -> mine.userHome != null);
        assertEquals("个人中心", StartHelper.title(main));
        assertEquals("运营经理", StartHelper.text(mine.mTvName));
        assertEquals("绑定手机138****0003", StartHelper.text(mine.mTvPhone));

        // Logout needs both the button and the confirm tap; after them the login screen must be
        // the next activity and the operation-mode flag must be cleared.
        StartHelper.tapText(main, "退出登录");
        StartHelper.tapText(main, "确认");
        LogoutTest.assertLoginShown(StartHelper.openNext());
        assertFalse(UserManager.isOperationManageApp());
        // The end of user 1003's session on the server is checked with a wait, so it may come
        // after the login screen opens.
        StartHelper.waitUntil("the session ended", () -> !LogoutTest.sessionOf(1003));
    }

    @Test
    public void endedSessionOnTheShopListLogsOut() {
        OperationManageMainActivity main = signInOperator();
        CloudOperationManageHomeFragment home = shops(main);
        // Deleting the operator's token makes the next request, which the search button starts,
        // come back as an ended session.
        StartHelper.server.store().remove("tokens", t -> t.get("uid").getAsInt() == 1003);
        StartHelper.click(home.mTvSearch);
        StartHelper.waitForToast("登录信息失效，请重新登录");
        // Advances the main looper's clock by one second so that work posted with a delay after
        // the toast runs before the next activity is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LogoutTest.assertLoginShown(StartHelper.openNext());
        assertFalse(UserManager.isOperationManageApp());
    }
}
