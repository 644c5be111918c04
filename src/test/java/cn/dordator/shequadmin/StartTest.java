/*
 * Drives the app from a cold start through the login form for each sign-in mode, checks which main
 * activity opens and which shop id is cached, then signs out and asks the server about the old
 * token. Each test uses StartHelper against the server of the backend rule. launch or signIn
 * starts the flow, the started screen is taken with openNext, and waitUntil polls until a
 * condition on that screen holds. The input-check test submits bad forms and compares only the
 * latest toast, so each check must raise a toast of its own.
 */
package cn.dordator.shequadmin;

import static cn.dordator.shequadmin.StartHelper.Mode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.login.LoginFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start, signing in to each mode's main screen, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Wraps every test, so the sign-in calls and the direct request to StartHelper.server have a
     * backend to reach.
     */
    @Rule
    public final TestRule backend = StartHelper.backend();

    @Test
    public void startShowsLoginAndRestoresSavedSession() {
        // With no saved session yet the start screen must show the login text; the assertion
        // message prints every text found, to show what appeared instead.
        AppStart start = StartHelper.launch(null);
        assertTrue(StartHelper.texts(start).toString(), StartHelper.texts(start).contains("登录"));
        // The last argument ticks the agreement box, which the input-check test shows a valid
        // phone and code still need.
        StartHelper.submit(StartHelper.loginForm(start, Mode.CLOUD), Mode.CLOUD.phone, Mode.CLOUD.code, true);
        assertEquals(CloudMainActivity.class, StartHelper.openNext().getClass());

        // The process ends; the next start finds the saved session and opens the main screen.
        UserToken.setCurrent(null);
        // Only the in-memory token was cleared, so the token saved by the first sign-in must be
        // found again, and it still carries uid 1001.
        StartHelper.launch(null);
        assertEquals(CloudMainActivity.class, StartHelper.openNext().getClass());
        assertEquals(1001, UserToken.loadCurrent().getUid());
    }

    @Test
    public void cloudShopSignIn() {
        Activity main = StartHelper.signIn(Mode.CLOUD);
        assertEquals(CloudMainActivity.class, main.getClass());
        // The default cloud account goes straight to the main screen, with shop id 101 cached.
        assertEquals(101, UserManager.getCachedShopId());
        // The title is filled in only after a server reply, so the test waits for it instead of
        // reading it at once.
        StartHelper.waitUntil("the shop's name", () -> "城西生活馆".equals(StartHelper.title(main)));
    }

    @Test
    public void cloudShopListSignIn() {
        // The chain account lists more than one shop, so sign-in stops at a shop list rather than
        // a main screen.
        Activity list = StartHelper.signIn(Mode.CLOUD, "13800000002", "123456");
        assertTrue(StartHelper.texts(list).contains("城西生活馆"));
        StartHelper.tapText(list, "城东便利店");
        Activity main = StartHelper.openNext();
        assertEquals(CloudMainActivity.class, main.getClass());
        // Picking the second entry caches id 102, and the saved token then holds that shop first
        // in its shop list.
        assertEquals(102, UserManager.getCachedShopId());
        StartHelper.waitUntil("the shop's name", () -> "城东便利店".equals(StartHelper.title(main)));
        assertEquals("城东便利店", UserToken.loadCurrent().getShops().get(0).getValue());
    }

    @Test
    public void operationManagerSignIn() {
        // The operation mode opens its own main activity and sets the app-wide flag read by
        // isOperationManageApp.
        assertEquals(OperationManageMainActivity.class, StartHelper.signIn(Mode.OPERATION).getClass());
        assertTrue(UserManager.isOperationManageApp());
    }

    @Test
    public void streetShopSignIn() {
        Activity main = StartHelper.signIn(Mode.STREET);
        assertEquals(StreetMainActivity.class, main.getClass());
        StartHelper.waitUntil("the shop's name", () -> "街区花店".equals(StartHelper.title(main)));
    }

    @Test
    public void luYangShopSignIn() {
        Activity main = StartHelper.signIn(Mode.LUYANG);
        assertEquals(LuYangMainActivity.class, main.getClass());
        StartHelper.waitUntil("the shop's name", () -> "芦阳小吃".equals(StartHelper.title(main)));
    }

    @Test
    public void signOutReturnsToLoginAndEndsTheToken() throws Exception {
        Activity main = StartHelper.signIn(Mode.STREET);
        // The token text is kept before sign-out so it can be sent to the server after the app has
        // dropped it.
        String token = UserToken.loadCurrent().toString();
        StartHelper.waitUntil("the shop's name", () -> "街区花店".equals(StartHelper.title(main)));
        // The left title-bar icon opens the shop page that holds the logout entry and its confirm
        // dialog.
        StartHelper.click(main.findViewById(R.id.titlebar_iv_left));
        Activity myShop = StartHelper.openNext();
        StartHelper.tapText(myShop, "退出登录");
        StartHelper.tapText(myShop, "确认");
        Activity login = StartHelper.openNext();
        assertTrue(((LsSimpleBackActivity) login).currentFragment.get() instanceof LoginFragment);
        assertEquals(null, UserToken.loadCurrent());

        // A raw request with the old token checks the server side of sign-out; the reply must
        // carry code 20.
        HttpURLConnection conn = (HttpURLConnection) new URL(StartHelper.server.url() + "/api/street/auth_sxg/profile")
                .openConnection();
        conn.setRequestProperty("Authorization", "Bearer: " + token);
        String reply = new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(reply, reply.contains("\"code\":20"));
    }

    @Test
    public void loginFormsCheckTheirInput() {
        AppStart start = StartHelper.launch(null);
        // The operation mode is not put through these checks.
        for (Mode mode : new Mode[]{Mode.CLOUD, Mode.STREET, Mode.LUYANG}) {
            Fragment form = StartHelper.loginForm(start, mode);
            // Each row holds phone, code, whether the agreement is ticked, and the expected toast.
            // The rows are an empty phone, a seven-digit phone, an empty code, and then a valid
            // pair with the box unticked, so each row passes the checks the previous one failed.
            String[][] checks = {
                    {"", "123456", "true", "请输入手机号"},
                    {"1380000", "123456", "true", "请输入正确的手机号码"},
                    {mode.phone, "", "true", "请输入验证码"},
                    {mode.phone, mode.code, "false", "请阅读并勾选页面协议"}};
            for (String[] check : checks) {
                StartHelper.submit(form, check[0], check[1], Boolean.parseBoolean(check[2]));
                assertEquals(mode + " " + check[3], check[3], ShadowToast.getTextOfLatestToast());
            }
            ((EditText) form.getView().findViewById(R.id.edt_username)).setText("1380000");
            // The send-code button checks the phone on its own and answers with a toast text of
            // its own.
            StartHelper.click(form.getView().findViewById(R.id.check_code_btn));
            assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        }
        // None of the failed submissions may leave a session behind.
        assertEquals(null, UserToken.loadCurrent());
    }
}
