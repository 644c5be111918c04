package cn.dordator.shequadmin.message;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.news.CloudNewsHomeNewFragment;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.rules.TestRule;

/** Steps the message, review and member tests share: sign-in, the message tab, links, records. */
abstract class MessageScreens {

    @Rule
    public final TestRule backend = StartHelper.backend();

    /** Signs in as the owner of shop 101 and opens the message tab; waits for its counts. */
    static CloudNewsHomeNewFragment messageTab(CloudMainActivity main) {
        // What a tap on the tab does (Robolectric's TabHost keeps the indicators off the TabWidget).
        main.mTabHost.setCurrentTab(CloudMainTab.CLOUD_NEWS.getIndex());
        StartHelper.idle();
        CloudNewsHomeNewFragment tab = StartHelper.fragment(main, CloudNewsHomeNewFragment.class);
        StartHelper.waitUntil("the message counts", () -> !tab.chatUrl.isEmpty());
        return tab;
    }

    static CloudMainActivity signIn() {
        return (CloudMainActivity) StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    /** Opens a link the way the dashboard's tiles do (LinkUtils) and returns the page it starts. */
    static FragmentActivity openLink(Activity from, String path) {
        LinkUtils.openLink(from, "lsapp://yundian.admin/" + path);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** The stand-in's record of a collection with this id. */
    static JsonObject record(String collection, int id) {
        return StartHelper.server.store().byId(collection, id);
    }
}
