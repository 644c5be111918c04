package cn.dordator.shequadmin.message;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.news.CloudNewsHomeNewFragment;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/** Steps the message, review and member tests share: sign-in, the message tab, pages, rows, toasts, records. */
abstract class MessageScreens {

    @Before
    public void startBackend() throws Exception {
        StartHelper.startBackend();
    }

    @After
    public void stopBackend() {
        StartHelper.stopBackend();
    }

    /** Signs in as the owner of shop 101 and opens the message tab; waits for its counts. */
    static CloudNewsHomeNewFragment messageTab(CloudMainActivity main) {
        // What a tap on the tab does (Robolectric's TabHost keeps the indicators off the TabWidget).
        main.mTabHost.setCurrentTab(CloudMainTab.CLOUD_NEWS.getIndex());
        StartHelper.idle();
        CloudNewsHomeNewFragment tab = fragment(main, CloudNewsHomeNewFragment.class);
        StartHelper.waitUntil("the message counts", () -> !tab.chatUrl.isEmpty());
        return tab;
    }

    static CloudMainActivity signIn() {
        return (CloudMainActivity) StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    /** Opens a link the way the dashboard's tiles do (LinkUtils) and returns the page it starts. */
    static FragmentActivity openLink(Activity from, String path) {
        LinkUtils.openLink(from, "lsapp://yundian.admin/" + path);
        return (FragmentActivity) StartHelper.openNext();
    }

    /** Taps the shown text and returns the page it starts. */
    static FragmentActivity open(Activity from, String text) {
        StartHelper.tapText(from, text);
        return (FragmentActivity) StartHelper.openNext();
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

    /** The row of a list (RecyclerView, ListView) showing this text, scrolled into view (waits for it). */
    static View row(ViewGroup list, String text) {
        View[] found = new View[1];
        StartHelper.waitUntil("a row with \"" + text + "\"", () -> {
            int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                    : ((AbsListView) list).getCount();
            for (int p = 0; ; p++) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (findText(list.getChildAt(i), text) != null) {
                        found[0] = list.getChildAt(i);
                        return true;
                    }
                }
                if (p >= count) {
                    return false;
                }
                if (list instanceof RecyclerView) {
                    ((RecyclerView) list).scrollToPosition(p);
                } else {
                    ((AbsListView) list).setSelection(p);
                }
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        });
        return found[0];
    }

    /** Taps the view showing this text inside a row (or the row's nearest clickable parent of it). */
    static void tapIn(View row, String text) {
        View v = findText(row, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in the row");
        }
        while (!v.isClickable() && v != row && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        StartHelper.click(v);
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
        StartHelper.waitUntil("\"" + text + "\" on screen", () -> StartHelper.texts(activity).contains(text));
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

    static void waitForToast(String text) {
        StartHelper.waitUntil("toast \"" + text + "\" (last: \"" + toast() + "\")", () -> text.equals(toast()));
    }

    /** The content of the latest popup window (the filter menus). */
    static View popup() {
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            throw new AssertionError("no popup showing");
        }
        return window.getContentView();
    }

    /** The stand-in's record of a collection with this id. */
    static JsonObject record(String collection, int id) {
        return StartHelper.server.store().byId(collection, id);
    }
}
