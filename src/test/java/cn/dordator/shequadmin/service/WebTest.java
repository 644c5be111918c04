/*
 * Checks how LinkUtils routes each kind of link, and how the in-app browser loads a page and
 * answers its bridge calls. Under Robolectric the browser's engine is the system WebView, so the
 * test reads loaded URLs, its client and its evaluated scripts through the shadow. opened() runs
 * pending work and takes the next activity the app started, or null when none was started. The
 * bridge test calls handlers by name with JSON arguments and a callback id. It reads each reply
 * from the last evaluated script, and ends by showing that once the page has followed a link to an
 * outside site, a call gets no reply.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.home.HomeFragment;
import cn.dordator.shequadmin.ui.LsWebBrowserActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.base.LsWebView;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Links and web pages: the kinds of link LinkUtils opens, the in-app browser over the X5 web view
 * (its system engine under Robolectric), and the bridge calls a page makes.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest extends ServiceScreens {

    /**
     * Idling first lets a link that starts its screen through a post be counted as opened.
     */
    static Intent opened() {
        StartHelper.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void eachKindOfLinkOpensItsScreen() {
        LinkUtils.openUrl(main, "lsshequadmin://yundian.admin/order_verify");
        Intent verify = opened();
        // An app-scheme link to order_verify opens the SimpleBack host with the HOME page id in
        // EXTRA_PAGE.
        assertEquals(SimpleBackPage.HOME.getPageId(), verify.getIntExtra(LsSimpleBackActivity.EXTRA_PAGE, -1));

        LinkUtils.openUrl(main, "lsapp://yundian.admin/shop_statz");
        Intent data = opened();
        assertEquals(CloudMainActivity.class.getName(), data.getComponent().getClassName());
        // shop_statz opens the main activity on tab_index 1.
        assertEquals(1, data.getIntExtra("tab_index", -1));

        LinkUtils.openUrl(main, "lsapp://yundian.admin/index");
        // The index link starts no activity, so opened() returns null.
        assertEquals(null, opened());

        LinkUtils.openUrl(main, "lsapp://yundian.admin/no_such_page");
        // An unknown page name of the app scheme is not opened; a toast asks for a newer version.
        assertEquals("您当前的版本号太低,暂不支持此功能,请升级至最新版", ShadowToast.getTextOfLatestToast());

        LinkUtils.openUrl(main, "https://cloud.citysite.example/h5/help?_app_browser=1");
        Intent web = opened();
        assertEquals(LsWebBrowserActivity.class.getName(), web.getComponent().getClassName());
        // A web link with _app_browser=1 opens the in-app browser, and the flag is passed on as 0
        // in its url extra.
        assertEquals("https://cloud.citysite.example/h5/help?_app_browser=0", web.getStringExtra("url"));

        LinkUtils.openUrl(main, "https://cloud.citysite.example/h5/help?_system_browser=1");
        // _system_browser=1 hands the link to an outside browser as a plain VIEW intent.
        assertEquals(Intent.ACTION_VIEW, opened().getAction());
    }

    @Test
    public void theNoticePageLoadsAndItsScriptsUseTheBridge() {
        StartHelper.tapText(main, "公告：平台服务费调整通知");
        LsWebBrowserActivity browser = (LsWebBrowserActivity) StartHelper.openNext();
        // mWebView wraps the engine; getView() returns the system WebView, whose shadow records
        // the loads and scripts.
        WebView engine = (WebView) browser.mWebView.getView();
        assertEquals("https://cloud.citysite.example/notice/7", shadowOf(engine).getLastLoadedUrl());
        // The engine reports the page loaded: the loading layout goes.
        shadowOf(engine).getWebViewClient().onPageFinished(engine, "https://cloud.citysite.example/notice/7");
        StartHelper.idle();
        // Once the page reports itself finished, the error layout is gone.
        assertEquals(View.GONE, browser.mErrorLayout.getVisibility());

        LsWebView.JsBridge bridge = (LsWebView.JsBridge) shadowOf(engine).getJavascriptInterface(LsWebView.BRIDGE_NAME);
        // A call takes the handler name, its JSON arguments and a callback id; the reply is a
        // script that calls window.lsBridgeCallback with that id.
        bridge.callHandler("getUserAccessToken", "{}", "cb1");
        StartHelper.idle();
        // The token JSON is a string inside a script string, so its quotes are escaped twice: once
        // for JSON, once for the script literal.
        assertEquals("window.lsBridgeCallback && window.lsBridgeCallback(\"cb1\", \"{\\\"token\\\":\\\""
                + UserManager.getUserTokenString() + "\\\"}\")", shadowOf(engine).getLastEvaluatedJavascript());

        bridge.callHandler("login", "{}", "cb2");
        StartHelper.idle();
        assertTrue(shadowOf(engine).getLastEvaluatedJavascript().startsWith("window.lsBridgeCallback && window.lsBridgeCallback(\"cb2\""));

        bridge.callHandler("updateMessageCount", "{}", "cb3");
        StartHelper.idle();
        assertTrue(shadowOf(engine).getLastEvaluatedJavascript().endsWith("(\"cb3\", \"{\\\"result\\\":true}\")"));

        // A call with a null callback id gets no reply script. Dialing shows up as an ACTION_DIAL
        // intent with a tel: URI.
        bridge.callHandler("phoneCall", "{\"phone\":\"400-800-1234\"}", null);
        StartHelper.idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());

        // redirectNewPage routes its path the same way openUrl does, so the order_verify path
        // opens a page hosting HomeFragment.
        bridge.callHandler("redirectNewPage", "{\"path\":\"lsapp://yundian.admin/order_verify\"}", null);
        StartHelper.idle();
        Activity home = StartHelper.openNext();
        assertTrue(StartHelper.page(home) instanceof HomeFragment);

        // A link followed to an outside site: its scripts get no answer.
        shadowOf(engine).getWebViewClient().shouldOverrideUrlLoading(engine, "https://elsewhere.example/");
        bridge.callHandler("getUserAccessToken", "{}", "cb4");
        StartHelper.idle();
        // The last script still names cb3: the phoneCall and redirectNewPage calls evaluated
        // nothing, and cb4 gets no reply after the outside link.
        assertTrue(shadowOf(engine).getLastEvaluatedJavascript().contains("\"cb3\""));
    }
}
