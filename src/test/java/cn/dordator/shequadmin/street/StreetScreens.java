package cn.dordator.shequadmin.street;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Street tests start the backend stand-in, sign in through the login page and share these steps. */
public abstract class StreetScreens {

    @Before
    public void startBackend() throws Exception {
        StartHelper.startBackend();
    }

    @After
    public void stopBackend() {
        StartHelper.stopBackend();
    }

    /** Signs in with the mode's sample account and waits for the dashboard to show the shop's name. */
    static Activity dashboard(StartHelper.Mode mode, String shopName) {
        Activity main = StartHelper.signIn(mode);
        StartHelper.waitUntil("the shop's name", () -> shopName.equals(StartHelper.title(main)));
        return main;
    }

    /** Taps the shown text and creates the screen it opens. */
    static Activity open(Activity from, String text) {
        waitForText(from, text);
        StartHelper.tapText(from, text);
        return StartHelper.openNext();
    }

    /** The shown fragment of this type, searched through child fragments too (waits for it). */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        Object[] found = new Object[1];
        StartHelper.waitUntil(type.getSimpleName(),
                () -> (found[0] = find(((FragmentActivity) activity).getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    private static Object find(FragmentManager fm, Class<?> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && f.isVisible()) {
                return f;
            }
            Object inner = f.isAdded() ? find(f.getChildFragmentManager(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Every shown fragment of this type, child fragments included. */
    static <T extends Fragment> java.util.List<T> fragments(Activity activity, Class<T> type) {
        java.util.List<T> out = new java.util.ArrayList<>();
        collect(((FragmentActivity) activity).getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T> void collect(FragmentManager fm, Class<T> type, java.util.List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                out.add(type.cast(f));
            }
            if (f.isAdded()) {
                collect(f.getChildFragmentManager(), type, out);
            }
        }
    }

    /** The texts under a view, one per line. */
    static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    static void waitForText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity),
                () -> StartHelper.texts(activity).contains(text));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The latest showing dialog of this test's screens (pages of earlier tests in the same JVM may
     * still be subscribed to the app's events and show dialogs of their own).
     */
    static Dialog latestDialog() {
        Dialog latest = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (d.isShowing() && c instanceof Activity
                    && ((Activity) c).getApplication() == RuntimeEnvironment.getApplication()) {
                latest = d;
            }
        }
        return latest;
    }

    /** Every text of the latest dialog, one per line ("" when none is showing). */
    static String dialogText() {
        Dialog dialog = latestDialog();
        if (dialog == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Waits for the latest plain dialog to show this text and taps it. */
    static void tapInDialog(String text) {
        StartHelper.waitUntil("a dialog with \"" + text + "\": " + dialogText(),
                () -> dialogText().contains(text + "\n"));
        StartHelper.click(findText(latestDialog().getWindow().getDecorView(), text));
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the latest toast (plain, or the app's dialog toast), or "". */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        View view = toast.getView();
        TextView msg = view == null ? null : view.findViewById(R.id.tv_msg);
        return msg != null ? msg.getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitForToast(String text) {
        StartHelper.waitUntil("toast \"" + text + "\", latest \"" + toast() + "\"", () -> text.equals(toast()));
    }

    /** The stand-in's record of a collection whose key equals the value. */
    static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }
}
