package cn.dordator.shequadmin.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.pickview.popwindow.TimePickerPopWin;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestRule;

/**
 * Signs in through the login page as the owner of 城西生活馆 (shop 101, account 13800000001), then
 * works the older service pages through their views. The legacy home (订单核销) is opened from the
 * dashboard's 服务核销 tile; the pages no screen opens are opened by their SimpleBackPage.
 */
public abstract class ServiceScreens {
    protected Activity main;

    @Rule
    public final TestRule backend = StartHelper.backend();

    @Before
    public void signIn() {
        main = StartHelper.dashboard(signInAs());
    }

    /** The account the tests work as, and the main screen its sign-in opens. */
    protected Activity signInAs() {
        return StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    /** The dashboard's 服务核销 tile: the legacy home page. */
    protected Activity home() {
        return tapOpen(main, "服务核销");
    }

    /** Taps a shown text (once the page's delayed posts have run, see later) and returns the page it opens. */
    protected static Activity tapOpen(Activity from, String text) {
        waitText(from, text);
        return StartHelper.open(from, text);
    }

    /** Lets the delayed posts (a list's first refresh after 500 ms) run. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void waitText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity), () -> {
            later();
            return StartHelper.shows(activity, text);
        });
    }

    /** Taps the row of a list that shows this text, as a finger on the row does. */
    protected static void tapRow(Activity activity, android.widget.AbsListView list, String text) {
        waitText(activity, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (StartHelper.find(row, text) != null) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                StartHelper.idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Turns the wheels of the open time picker to a time (HH:mm) and confirms. */
    protected static void pickTime(String time) {
        TimePickerPopWin picker = (TimePickerPopWin) StartHelper.popup();
        picker.hourWheel.setCurrentItem(Integer.parseInt(time.substring(0, 2)));
        picker.minuteWheel.setCurrentItem(Integer.parseInt(time.substring(3, 5)));
        StartHelper.click(picker.confirmButton);
    }

    /** A record of the backend stand-in. */
    protected static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }
}
