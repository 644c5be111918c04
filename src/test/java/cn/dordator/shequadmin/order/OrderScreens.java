package cn.dordator.shequadmin.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.pickview.popwindow.DatePickerPopWin;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in through the login page as the owner of 城西生活馆 (shop 101, account 13800000001) and opens
 * the order pages the way the app opens them (a SimpleBackPage through LsSimpleBackActivity), then
 * works them through their views.
 */
public abstract class OrderScreens {
    protected Activity main;

    @Before
    public void signIn() throws Exception {
        StartHelper.startBackend();
        main = StartHelper.dashboard(StartHelper.signIn(StartHelper.Mode.CLOUD));
    }

    @After
    public void stop() {
        StartHelper.stopBackend();
    }

    /** Opens a page from the main screen, with extras (key, value, key, value...). */
    protected Activity open(SimpleBackPage page, Object... extras) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            map.put((String) extras[i], extras[i + 1]);
        }
        LsSimpleBackActivity.startPage(main, map, page);
        return StartHelper.openNext();
    }

    /** Opens the dashboard's 订单 tile and one of the order channels it lists. */
    protected Activity channel(String name) {
        return tapOpen(tapOpen(main, "订单"), name);
    }

    /** Taps a shown text and returns the page it opens. */
    protected static Activity tapOpen(Activity from, String text) {
        waitText(from, text);
        StartHelper.tapText(from, text);
        return StartHelper.openNext();
    }

    protected static Fragment page(Activity activity) {
        return ((LsSimpleBackActivity) activity).currentFragment.get();
    }

    protected static boolean shows(Activity activity, String text) {
        return StartHelper.texts(activity).contains(text);
    }

    /** Shows the text, scrolling the page's lists (as a finger would) to bring it into view. */
    protected static boolean reveal(Activity activity, String text) {
        if (shows(activity, text)) {
            return true;
        }
        for (RecyclerView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (shows(activity, text)) {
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

    protected static void waitText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity), () -> reveal(activity, text));
    }

    protected static void waitGone(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" gone", () -> !shows(activity, text));
    }

    protected static void waitToast(String text) {
        StartHelper.waitUntil("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /** The app's own dialogs (plain Dialogs), once one shows. */
    protected static Dialog dialog() {
        StartHelper.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), out);
        return out;
    }

    protected static void waitDialogText(String text) {
        StartHelper.waitUntil("dialog text " + text, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && String.join("", dialogTexts()).contains(text));
    }

    protected static void tapInDialog(String text) {
        View found = find(dialog().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog " + dialogTexts());
        }
        StartHelper.click(found);
    }

    /** The list row (a RecyclerView item) that shows this text. */
    protected static View row(Activity activity, String text) {
        waitText(activity, text);
        View view = find(activity.getWindow().getDecorView(), text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view with this text inside a root (a row, a popup). */
    protected static void tapIn(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        StartHelper.click(found);
    }

    /** Opens a tab of a filter bar and picks an entry of its menu. */
    protected static void pick(ExpandTabView tabs, int tab, String entry) {
        StartHelper.click(tabs.tabButtons.get(tab));
        SingleLevelMenuView menu = (SingleLevelMenuView) tabs.tabLayouts.get(tab).getChildAt(0);
        ListAdapter adapter = menu.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, menu.listView);
            if (entry.equals(((TextView) item.findViewById(R.id.tv_text)).getText().toString())) {
                StartHelper.click(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    protected static PopupWindow popup() {
        StartHelper.waitUntil("a popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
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

    /** An order record of the backend stand-in. */
    protected static JsonObject order(int id) {
        return StartHelper.server.store().byId("cloud_orders", id);
    }

    protected static int status(int id) {
        return order(id).get("status").getAsInt();
    }
}
