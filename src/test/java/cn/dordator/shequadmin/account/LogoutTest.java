/*
 * Checks three ways a cloud session ends or is refused: the Mine tab's logout dialog, a token
 * deleted from the server's store while the dashboard is open, and a shop taken from a chain
 * account after its shop list is shown. The tests read and edit that store through record and
 * sessionOf. assertLoginShown checks both that the login fragment is on screen and that no token
 * is saved.
 */
package cn.dordator.shequadmin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.features.login.LoginFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging out from the Mine tab and by an ended session; a shop the account may no longer enter. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends AccountScreens {

    /**
     * The cast fails with a ClassCastException, not an assertion, if a different activity type
     * started.
     */
    static void assertLoginShown(Activity next) {
        assertTrue(((LsSimpleBackActivity) next).currentFragment.get() instanceof LoginFragment);
        assertNull(UserToken.loadCurrent());
    }

    /**
     * True while the store still holds a token entry for the user id; logging out must delete it.
     */
    static boolean sessionOf(int uid) {
        return StartHelper.server.store().find("tokens", "uid", uid) != null;
    }

    @Test
    public void mineTabLogoutEndsTheSessionAndLogsIt() {
        CloudMainActivity main = signIn();
        PersonalCenterTest.mineTab(main);
        StartHelper.tapText(main, "退出登录");
        StartHelper.tapText(main, "确认");
        assertLoginShown(StartHelper.openNext());
        assertTrue(main.isFinishing());
        // The test polls for the logout record rather than reading the store right after the
        // screen changes.
        StartHelper.waitUntil("the logout log", () -> record("logout_logs", "uid", 1001) != null);
        JsonObject log = record("logout_logs", "uid", 1001);
        // The log must name shop 101 and user 1001, the default cloud account's.
        assertEquals(101, log.get("shop_id").getAsInt());
        assertEquals(1001, log.get("user_id").getAsInt());
        assertFalse(sessionOf(1001));
    }

    @Test
    public void endedSessionOnTheDashboardLogsOut() {
        CloudMainActivity main = signIn();
        CloudHomeFragment home = StartHelper.fragment(main, CloudHomeFragment.class);
        // Waits for the first dashboard load, so the refresh below is a new request made with the
        // token removed next.
        StartHelper.waitUntil("the dashboard", () -> home.mShopHome != null);
        // Deleting the user's tokens in the store ends the session without any action in the app.
        StartHelper.server.store().remove("tokens", t -> t.get("uid").getAsInt() == 1001);

        home.mSvContainer.setRefreshing();
        StartHelper.waitForToast("登录信息失效，请重新登录");
        // Advances the main looper by one second so any delayed step after the toast has run
        // before openNext.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertLoginShown(StartHelper.openNext());
    }

    @Test
    public void shopListRefusesAShopTheAccountLost() {
        Activity list = StartHelper.signIn(StartHelper.Mode.CLOUD, "13800000002", StartHelper.Mode.CLOUD.code);
        JsonArray shops = new JsonArray();
        shops.add(101);
        // Account 1002 keeps only shop 101 from here on, after the list was already shown, so
        // tapping shop 102 must be refused.
        record("accounts", "id", 1002).add("shops", shops);
        StartHelper.tapText(list, "城东便利店");
        StartHelper.waitForToast("无权登录该店铺");
        // Neither a started activity nor a saved token may remain after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertNull(UserToken.loadCurrent());
    }
}
