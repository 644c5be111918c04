package cn.dordator.shequadmin.account;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.LsFragmentTabHost;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.robolectric.shadows.ShadowToast;

/** Steps the personal-centre, settings and operations tests share: sign-in, tabs, pages, toasts, records. */
abstract class AccountScreens {

    @Rule
    public final TestRule backend = StartHelper.backend();

    /** Signs in as the owner of shop 101. */
    static CloudMainActivity signIn() {
        return (CloudMainActivity) StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    /** Signs in with the chain account 13800000002 and picks the shop named in the list. */
    static CloudMainActivity signInChain(String shop) {
        Activity list = StartHelper.signIn(StartHelper.Mode.CLOUD, "13800000002", StartHelper.Mode.CLOUD.code);
        StartHelper.tapText(list, shop);
        return (CloudMainActivity) StartHelper.openNext();
    }

    /** Taps the indicator of a main-screen tab. */
    static void tapTab(LsFragmentTabHost host, int index) {
        StartHelper.click(host.getTabWidget().getChildTabViewAt(index));
    }

    /** Taps the view and returns the page it starts. */
    static FragmentActivity open(View view) {
        StartHelper.click(view);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** Forgets the toasts shown so far, so the next wait sees only a new one. */
    static void clearToasts() {
        ShadowToast.reset();
    }

    /** The stand-in's first record of a collection whose key equals the value. */
    static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }
}
