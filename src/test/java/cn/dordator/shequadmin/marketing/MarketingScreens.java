package cn.dordator.shequadmin.marketing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the marketing tests share: the dashboard after a cloud sign-in, its tiles, pages, dialogs, toasts. */
final class MarketingScreens {
    private MarketingScreens() {
    }

    /** Signs in as the cloud shop owner (shop 101, both businesses) and waits for the dashboard. */
    static CloudMainActivity dashboard() {
        return StartHelper.dashboard(StartHelper.signIn(StartHelper.Mode.CLOUD));
    }

    /** Dashboard tile 营销, then the row of the marketing list with this name. */
    static FragmentActivity marketingTool(String row) {
        FragmentActivity list = open(dashboard(), "营销");
        waitForText(list, row);
        return open(list, row);
    }

    /** Taps the shown text and opens the page it starts. */
    static FragmentActivity open(Activity from, String text) {
        StartHelper.tapText(from, text);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** The shown fragment of this type, searched through the child fragments too (waits for it). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        StartHelper.waitUntil(type.getSimpleName(),
                () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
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

    /** The page the app is about to open (the next started activity, not created), or null. */
    static SimpleBackPage nextPage() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : SimpleBackPage.findById(intent.getIntExtra(LsSimpleBackActivity.EXTRA_PAGE, -1));
    }

    static void waitForText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" on screen", () -> StartHelper.texts(activity).contains(text));
    }

    static void waitForNoText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" gone", () -> !StartHelper.texts(activity).contains(text));
    }

    /** Every text the latest dialog shows ("" when none is showing). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : allText(dialog.getWindow().getDecorView());
    }

    /** Taps the view with this text in the latest dialog. */
    static void tapInDialog(String text) {
        StartHelper.waitUntil("a dialog with \"" + text + "\"", () -> dialogText().contains(text + "\n"));
        StartHelper.click(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Taps the view with this text in the latest popup window (the filter menu). */
    static void tapInPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no popup showing");
        }
        StartHelper.click(findText(popup.getContentView(), text));
    }

    static String allText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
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

    static View findText(View view, String text) {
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

    /** The shown row view (a child of a list) that holds this text. */
    static View row(Activity activity, String text) {
        View found = findText(activity.getWindow().getDecorView(), text);
        while (found != null && !(found.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            found = (View) found.getParent();
        }
        if (found == null) {
            throw new AssertionError("no row with \"" + text + "\" in " + StartHelper.texts(activity));
        }
        return found;
    }

    /** The text of the latest toast (plain or the app's own toast view), or "". */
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
        StartHelper.waitUntil("toast \"" + text + "\"", () -> text.equals(toast()));
    }

    /** The stand-in's record of a collection whose key equals the value. */
    static JsonObject record(String collection, Object id) {
        return StartHelper.server.store().find(collection, "id", id);
    }
}
