package cn.dordator.shequadmin.food;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.bean.Entity;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.ui.base.update.LsBaseListRecyclerViewFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.refreshrecyclerview.adapter.RefreshRecyclerViewAdapter;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in as the owner of 城西生活馆 (shop 101) and reaches the coupon and dine-in pages the way the
 * dashboard's links do (LinkUtils), or by tapping through the app.
 */
public abstract class FoodScreens {
    protected Activity main;

    @Before
    public void signIn() throws Exception {
        StartHelper.startBackend();
        main = StartHelper.signIn(StartHelper.Mode.CLOUD);
    }

    @After
    public void stop() {
        PrintUtil.instance = null;
        StartHelper.stopBackend();
    }

    /**
     * Pairs a stand-in Bluetooth printer (Robolectric's device and socket) with the app's PrintUtil;
     * what the app prints arrives on the returned stream.
     */
    protected static InputStream printer() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        PrintUtil.getInstance().device = device;
        PrintUtil.getInstance().socket = socket;
        return shadowOf(socket).getOutputStreamSink();
    }

    /** Opens a dashboard link (lsapp://yundian.admin/path) and returns the page it starts. */
    protected Activity openLink(String path) {
        LinkUtils.openLinkOrUrl(main, "lsapp://yundian.admin/" + path, "");
        return StartHelper.openNext();
    }

    /** Taps the shown text and returns the page it opens. */
    protected static Activity open(Activity from, String text) {
        StartHelper.tapText(from, text);
        return StartHelper.openNext();
    }

    protected static Fragment page(Activity activity) {
        return ((LsSimpleBackActivity) activity).currentFragment.get();
    }

    protected static boolean shows(Activity activity, String text) {
        return StartHelper.texts(activity).contains(text);
    }

    /** Waits for what the app printed and reads it as the printer does (GBK). */
    protected static String receipt(InputStream printer) throws IOException {
        StartHelper.waitUntil("the receipt", () -> {
            try {
                return printer.available() > 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        byte[] bytes = new byte[printer.available()];
        printer.read(bytes);
        return new String(bytes, java.nio.charset.Charset.forName("GBK"));
    }

    protected static boolean showsStart(Activity activity, String prefix) {
        for (String t : StartHelper.texts(activity)) {
            if (t.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    protected static void waitText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity), () -> shows(activity, text));
    }

    protected static void waitGone(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" gone", () -> !shows(activity, text));
    }

    protected static void waitToast(String text) {
        StartHelper.waitUntil("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    /**
     * Like StartHelper.waitUntil, but runs the main looper one task at a time and lets the clock
     * run (16 ms a round), so view animations that re-post themselves (the list's pull-to-refresh
     * header closing after a reload) come to their end instead of holding a frozen-clock idle().
     */
    protected static void pumpUntil(String what, java.util.function.BooleanSupplier cond) {
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps a shown text (or its clickable parent) and leaves the looper to pumpUntil. */
    protected static void tapThenPump(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + StartHelper.texts(activity));
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** Lets two seconds of animations run out (see pumpUntil). */
    protected static void settle() {
        long until = android.os.SystemClock.uptimeMillis() + 2000;
        pumpUntil("animations to end", () -> android.os.SystemClock.uptimeMillis() >= until);
    }

    /** The open dialog (the app's own dialogs are plain Dialogs), once it shows. */
    protected static Dialog dialog() {
        StartHelper.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a text in the open dialog, once a dialog with that text shows (wait dialogs come first). */
    protected static void tapInDialog(String text) {
        View[] found = new View[1];
        StartHelper.waitUntil("a dialog with \"" + text + "\"", () -> (found[0] = find(dialog().getWindow().getDecorView(), text)) != null);
        StartHelper.click(found[0]);
    }

    /** Types into the open dialog's input and confirms with the given button. */
    protected static void answerDialog(String input, String button) {
        EditText[] edit = new EditText[1];
        StartHelper.waitUntil("a dialog with an input", () -> (edit[0] = first(dialog().getWindow().getDecorView(), EditText.class)) != null);
        edit[0].setText(input);
        tapInDialog(button);
    }

    /** The shown fragment of this type inside the page (pager tabs included) that passes the test. */
    protected static <T extends Fragment> T child(Activity activity, Class<T> type, java.util.function.Predicate<T> test) {
        Object[] found = new Object[1];
        StartHelper.waitUntil(type.getSimpleName(), () -> (found[0] = search(page(activity).getChildFragmentManager(), type, test)) != null);
        return type.cast(found[0]);
    }

    private static <T extends Fragment> Object search(FragmentManager fm, Class<T> type, java.util.function.Predicate<T> test) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null && test.test(type.cast(f))) {
                return f;
            }
            Object inner = f.isAdded() ? search(f.getChildFragmentManager(), type, test) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** The list's row of the entity with this id, scrolled into view (waits for it to load). */
    protected static View row(LsBaseListRecyclerViewFragment<?> list, int id) {
        return row(list, "row " + id, e -> e.getId() == id);
    }

    /** The list's first row whose entity passes the test, scrolled into view. */
    protected static View row(LsBaseListRecyclerViewFragment<?> list, String what, java.util.function.Predicate<Entity> test) {
        int[] pos = {-1};
        StartHelper.waitUntil(what, () -> {
            java.util.List<? extends Entity> items = list.adapter == null ? null : list.adapter.getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                if (test.test(items.get(i))) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        });
        RecyclerView rv = list.recyclerView.getRecyclerView();
        if (rv.getAdapter() instanceof RefreshRecyclerViewAdapter) {
            pos[0] += ((RefreshRecyclerViewAdapter) rv.getAdapter()).getHeaderViewCount();
        }
        rv.scrollToPosition(pos[0]);
        StartHelper.idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos[0]);
        if (holder == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
            rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
            holder = rv.findViewHolderForAdapterPosition(pos[0]);
        }
        if (holder == null) {
            throw new AssertionError(what + " not laid out");
        }
        return holder.itemView;
    }

    /** Taps the text inside a view (e.g. a row's button), or its nearest clickable parent. */
    protected static void tapIn(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + textsIn(root));
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        StartHelper.click(found);
    }

    /** The shown texts inside a view (e.g. one page of a pager). */
    protected static java.util.List<String> textsIn(View root) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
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

    protected static void waitIn(Fragment page, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + textsIn(page.getView()), () -> textsIn(page.getView()).contains(text));
    }

    /** The stand-in's record as it is now. */
    protected static JsonObject record(String collection, long id) {
        return StartHelper.server.store().byId(collection, id);
    }

    protected static View find(View view, String text) {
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

    protected static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view) && view.isShown()) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
