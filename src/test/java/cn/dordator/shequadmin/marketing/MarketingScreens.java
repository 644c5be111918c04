package cn.dordator.shequadmin.marketing;

import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Steps the marketing tests share: the dashboard after a cloud sign-in, its marketing tools, records. */
final class MarketingScreens {
    private MarketingScreens() {
    }

    /** Signs in as the cloud shop owner (shop 101, both businesses) and waits for the dashboard. */
    static CloudMainActivity dashboard() {
        return StartHelper.dashboard(StartHelper.signIn(StartHelper.Mode.CLOUD));
    }

    /** Dashboard tile 营销, then the row of the marketing list with this name. */
    static FragmentActivity marketingTool(String row) {
        return StartHelper.open(StartHelper.open(dashboard(), "营销"), row);
    }

    /** The page the app is about to open (the next started activity, not created), or null. */
    static SimpleBackPage nextPage() {
        return StartHelper.pageOf(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The stand-in's record of a collection whose key equals the value. */
    static JsonObject record(String collection, Object id) {
        return StartHelper.server.store().find(collection, "id", id);
    }
}
