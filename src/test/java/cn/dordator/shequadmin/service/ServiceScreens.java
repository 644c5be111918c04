package cn.dordator.shequadmin.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.pickview.popwindow.DatePickerPopWin;
import cn.dordator.shequadmin.widget.pickview.popwindow.TimePickerPopWin;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in through the login page as the owner of 城西生活馆 (shop 101, account 13800000001), then
 * works the older service pages through their views. The legacy home (订单核销) is opened from the
 * dashboard's 服务核销 tile, and its 更多 menu opens the other pages.
 */
public abstract class ServiceScreens {
    protected Activity main;

    @Before
    public void signIn() throws Exception {
        StartHelper.startBackend();
        main = StartHelper.dashboard(signInAs());
    }

    /** The account the tests work as, and the main screen its sign-in opens. */
    protected Activity signInAs() {
        return StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    @After
    public void stop() {
        StartHelper.stopBackend();
    }

    /** The dashboard's 服务核销 tile: the legacy home page. */
    protected Activity home() {
        return tapOpen(main, "服务核销");
    }

    /** A page of the legacy home's 更多 menu. */
    protected Activity menu(String entry) {
        Activity home = home();
        StartHelper.click(home.findViewById(cn.dordator.shequadmin.R.id.titlebar_tv_right));
        tapInDialog(entry);
        return StartHelper.openNext();
    }

    protected static Activity tapOpen(Activity from, String text) {
        waitText(from, text);
        StartHelper.tapText(from, text);
        return StartHelper.openNext();
    }

    protected static Fragment page(Activity activity) {
        return ((LsSimpleBackActivity) activity).currentFragment.get();
    }

    /** Lets the delayed posts (a list's first refresh after 500 ms) run. */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static boolean shows(Activity activity, String text) {
        return StartHelper.texts(activity).contains(text);
    }

    protected static void waitText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity), () -> {
            later();
            return shows(activity, text);
        });
    }

    protected static void waitToast(String text) {
        StartHelper.waitUntil("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    protected static Dialog dialog() {
        StartHelper.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText() {
        List<String> out = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), out);
        return String.join("|", out);
    }

    protected static void waitDialogText(String text) {
        StartHelper.waitUntil("dialog text " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && dialogText().contains(text));
    }

    protected static void tapInDialog(String text) {
        View found = find(dialog().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog " + dialogText());
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        StartHelper.click(found);
    }

    /** Taps the view with this text inside a root (a row). */
    protected static void tapIn(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\"");
        }
        StartHelper.click(found);
    }

    /** Taps the row of a list that shows this text, as a finger on the row does. */
    protected static void tapRow(Activity activity, android.widget.AbsListView list, String text) {
        waitText(activity, text);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (find(row, text) != null) {
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                StartHelper.idle();
                return;
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** Opens a tab of a filter bar and picks an entry of its menu. */
    protected static void pick(cn.dordator.shequadmin.widget.ExpandTabView tabs, int tab, String entry) {
        StartHelper.click(tabs.tabButtons.get(tab));
        cn.dordator.shequadmin.widget.SingleLevelMenuView menu =
                (cn.dordator.shequadmin.widget.SingleLevelMenuView) tabs.tabLayouts.get(tab).getChildAt(0);
        android.widget.ListAdapter adapter = menu.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, menu.listView);
            if (find(item, entry) != null || entry.equals(String.valueOf(adapter.getItem(i)))) {
                StartHelper.click(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    protected static android.widget.PopupWindow popup() {
        StartHelper.waitUntil("a popup", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow() != null
                && shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the wheels of the open date picker to a date (yyyy-MM-dd) and confirms. */
    protected static void pickDate(String date) {
        DatePickerPopWin picker = (DatePickerPopWin) popup();
        String[] p = date.split("-");
        picker.yearWheel.setCurrentItem(Integer.parseInt(p[0]) - picker.minYear);
        picker.monthWheel.setCurrentItem(Integer.parseInt(p[1]) - 1);
        picker.dayWheel.setCurrentItem(Integer.parseInt(p[2]) - 1);
        StartHelper.click(picker.confirmButton);
    }

    /** Turns the wheels of the open time picker to a time (HH:mm) and confirms. */
    protected static void pickTime(String time) {
        TimePickerPopWin picker = (TimePickerPopWin) popup();
        picker.hourWheel.setCurrentItem(Integer.parseInt(time.substring(0, 2)));
        picker.minuteWheel.setCurrentItem(Integer.parseInt(time.substring(3, 5)));
        StartHelper.click(picker.confirmButton);
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A record of the backend stand-in. */
    protected static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }
}
