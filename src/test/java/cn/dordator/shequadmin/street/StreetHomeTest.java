/*
 * Robolectric tests of the street dashboard's order and verification figures and entries, and of
 * what happens when the server no longer knows the saved token. The first test reads the figure
 * views under sv_container. The second removes every token record, relaunches the app with the
 * locally saved token, and follows the expired-session toast to the login page.
 */
package cn.dordator.shequadmin.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.StreetMainActivity;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.features.login.LoginFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The street dashboard, and the session-expired answer that signs out. */
@RunWith(RobolectricTestRunner.class)
public class StreetHomeTest extends StreetScreens {

    @Test
    public void dashboardShowsTheShopsFiguresAndEntries() {
        Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
        // The figure views are looked up inside sv_container.
        View home = main.findViewById(R.id.sv_container);
        // Orders of shop 201 in street_orders: 3 placed today (89 + 55 + 50 paid), 8 in all, none refunded.
        assertEquals("3", StartHelper.text(home, R.id.tv_today_order_count));
        // Today's paid money is 89 + 55 + 50 = 194, shown with two decimals.
        assertEquals("194.00", StartHelper.text(home, R.id.tv_today_pay_money));
        assertEquals("8", StartHelper.text(home, R.id.tv_total_order_count));
        assertEquals("668.70", StartHelper.text(home, R.id.tv_total_pay_money));
        // Verified today and verified in total are separate figures: 1 and 3.
        assertEquals("1", StartHelper.text(home, R.id.tv_today_verify_count));
        assertEquals("3", StartHelper.text(home, R.id.tv_total_verify_count));
        assertTrue(StartHelper.texts(main).containsAll(
                java.util.Arrays.asList("街区核销订单", "街区订单", "优惠券领取记录", "优惠券使用记录")));
    }

    @Test
    public void expiredSessionSignsOutToTheLoginPage() {
        dashboard(StartHelper.Mode.STREET, "街区花店");
        // The server ends every session; the next start still holds the saved token.
        StartHelper.server.store().remove("tokens", t -> true);
        StartHelper.launch(null);
        Activity main = StartHelper.openNext();
        // The relaunch still opens StreetMainActivity because the saved token is read locally
        // before the server rejects it.
        assertEquals(StreetMainActivity.class, main.getClass());
        StartHelper.waitForToast("登录信息失效，请重新登录");

        // The looper is advanced one second so the delayed sign-out after the toast can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity login = StartHelper.openNext();
        assertTrue(((LsSimpleBackActivity) login).currentFragment.get() instanceof LoginFragment);
        // After sign-out, no current token remains saved.
        assertNull(UserToken.loadCurrent());
        assertTrue(main.isFinishing());
    }
}
