package cn.dordator.shequadmin.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.LsFragmentTabHost;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the personal-centre, settings and operations tests share: sign-in, tabs, pages, results, toasts, records. */
abstract class AccountScreens {

    @Before
    public void startBackend() throws Exception {
        StartHelper.startBackend();
    }

    @After
    public void stopBackend() {
        StartHelper.stopBackend();
    }

    /** Signs in as the owner of shop 101. */
    static CloudMainActivity signIn() {
        return (CloudMainActivity) StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    /** Signs in with the chain account 13800000002 and picks the shop named in the list. */
    static CloudMainActivity signInChain(String shop) {
        Activity list = StartHelper.signIn(StartHelper.Mode.CLOUD, "13800000002", StartHelper.Mode.CLOUD.code);
        StartHelper.tapText(list, shop);
        return (CloudMainActivity) StartHelper.openNext();
    }

    /** Taps the indicator of a main-screen tab. */
    static void tapTab(LsFragmentTabHost host, int index) {
        StartHelper.click(host.getTabWidget().getChildTabViewAt(index));
    }

    /** The shown fragment of this type (searched through child fragments too; waits for it). */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        Object[] found = new Object[1];
        StartHelper.waitUntil(type.getSimpleName(), () -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null);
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

    /** Taps the shown text and returns the page it starts. */
    static FragmentActivity open(Activity from, String text) {
        StartHelper.tapText(from, text);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** Taps the view and returns the page it starts. */
    static FragmentActivity open(View view) {
        StartHelper.click(view);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** The next activity the app starts, not created (e.g. the dialler or a browser). */
    static Intent nextIntent() {
        StartHelper.waitUntil("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Hands the result a finished page set back to the activity that started it for a result. */
    static void returnResult(Activity caller, Activity page) {
        StartHelper.waitUntil("the page to close", page::isFinishing);
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StartHelper.idle();
    }

    /** The laid-out row of a list showing this text (waits for it, scrolling a RecyclerView down to it). */
    static View row(ViewGroup list, String text) {
        View[] found = new View[1];
        StartHelper.waitUntil("a row with \"" + text + "\"", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            if (list instanceof RecyclerView) {
                list.scrollBy(0, list.getHeight() / 2);
            }
            return false;
        });
        return found[0];
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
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
        StartHelper.waitUntil("\"" + text + "\" on screen in " + StartHelper.texts(activity),
                () -> StartHelper.texts(activity).contains(text));
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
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

    /** Forgets the toasts shown so far, so the next wait sees only a new one. */
    static void clearToasts() {
        ShadowToast.reset();
    }

    static void waitForToast(String text) {
        StartHelper.waitUntil("toast \"" + text + "\" (last: \"" + toast() + "\")", () -> text.equals(toast()));
    }

    /** The stand-in's first record of a collection whose key equals the value. */
    static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }
}
