package cn.dordator.shequadmin.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;

/**
 * Signs in through the login page as the owner of 城西生活馆 (shop 101, account 13800000001) and opens
 * the order pages the way the app opens them (a SimpleBackPage through LsSimpleBackActivity, see
 * StartHelper.open), then works them through their views.
 */
public abstract class OrderScreens {
    protected Activity main;

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Before
    public void signIn() {
        main = StartHelper.dashboard(StartHelper.signIn(StartHelper.Mode.CLOUD));
    }

    /** Opens the dashboard's 订单 tile and one of the order channels it lists. */
    protected Activity channel(String name) {
        return tapOpen(tapOpen(main, "订单"), name);
    }

    /** Taps a shown text (scrolled into view) and returns the page it opens. */
    protected static Activity tapOpen(Activity from, String text) {
        waitText(from, text);
        return StartHelper.open(from, text);
    }

    /** Shows the text, scrolling the page's lists (as a finger would) to bring it into view. */
    protected static boolean reveal(Activity activity, String text) {
        if (StartHelper.shows(activity, text)) {
            return true;
        }
        for (RecyclerView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (StartHelper.shows(activity, text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static List<RecyclerView> lists(View view, List<RecyclerView> out) {
        if (view instanceof RecyclerView && view.isShown()) {
            out.add((RecyclerView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** Waits for the text, scrolling the page's lists to it (see reveal). */
    protected static void waitText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity), () -> reveal(activity, text));
    }

    /** The list row (a RecyclerView item) that shows this text, scrolled into view. */
    protected static View row(Activity activity, String text) {
        waitText(activity, text);
        return StartHelper.row(activity, text);
    }

    /** An order record of the backend stand-in. */
    protected static JsonObject order(int id) {
        return StartHelper.server.store().byId("cloud_orders", id);
    }

    protected static int status(int id) {
        return order(id).get("status").getAsInt();
    }
}
