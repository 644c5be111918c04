package cn.dordator.shequadmin.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The steps the shop tests share: the dashboard after a cloud sign-in, pages, fragments, toasts. */
final class ShopScreens {
    private ShopScreens() {
    }

    /** Signs in as the cloud shop owner (shop 101, both businesses) and waits for the dashboard. */
    static CloudMainActivity dashboard() {
        return dashboard("13800000001", null);
    }

    /** Signs in with the account; a multi-shop account picks the shop named in the list. */
    static CloudMainActivity dashboard(String phone, String shop) {
        Activity next = StartHelper.signIn(StartHelper.Mode.CLOUD, phone, "123456");
        if (shop != null) {
            StartHelper.tapText(next, shop);
            next = StartHelper.openNext();
        }
        return StartHelper.dashboard(next);
    }

    /** The shown fragment of this type, searched through the child fragments too (waits for it). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        StartHelper.waitUntil(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
        return type.cast(found[0]);
    }

    /** The shown fragment of this type that passes the test (waits for it). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type, java.util.function.Predicate<T> test) {
        java.util.List<T> all = new java.util.ArrayList<>();
        StartHelper.waitUntil(type.getSimpleName(), () -> {
            all.clear();
            collect(activity.getSupportFragmentManager(), type, all);
            return all.stream().anyMatch(test);
        });
        return all.stream().filter(test).findFirst().get();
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

    /** Taps the shown text and opens the page it starts. */
    static FragmentActivity open(Activity from, String text) {
        StartHelper.tapText(from, text);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** The page the app is about to open (the next started activity, not created). */
    static SimpleBackPage nextPage() {
        StartHelper.waitUntil("a page to open",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return SimpleBackPage.findById(intent.getIntExtra(LsSimpleBackActivity.EXTRA_PAGE, -1));
    }

    /** Every text the latest plain dialog shows ("" when none is showing). */
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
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

    /** Taps the button with this text in the latest plain dialog (the app's NiftyDialogBuilder). */
    static void tapInDialog(String text) {
        StartHelper.waitUntil("a dialog with \"" + text + "\"", () -> dialogText().contains(text + "\n"));
        View button = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        StartHelper.click(button);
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

    static void waitForText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" on screen", () -> StartHelper.texts(activity).contains(text));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the latest toast (plain or the app's dialog toast), or "". */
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
    static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }

    /** Sum of the first n days (yesterday first) of a daily series of the stand-in's records. */
    static long sum(JsonObject stats, String key, int days) {
        JsonArray a = stats.getAsJsonArray(key);
        long s = 0;
        for (int i = 0; i < days; i++) {
            s += a.get(i).getAsLong();
        }
        return s;
    }
}
