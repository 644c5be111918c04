package cn.dordator.shequadmin.street;

import android.app.Activity;

import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.rules.TestRule;

/** Street tests start the backend stand-in, sign in through the login page and share these steps. */
public abstract class StreetScreens {

    @Rule
    public final TestRule backend = StartHelper.backend();

    /** Signs in with the mode's sample account and waits for the dashboard to show the shop's name. */
    static Activity dashboard(StartHelper.Mode mode, String shopName) {
        Activity main = StartHelper.signIn(mode);
        StartHelper.waitUntil("the shop's name", () -> shopName.equals(StartHelper.title(main)));
        return main;
    }

    /** The stand-in's record of a collection whose key equals the value. */
    static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }
}
