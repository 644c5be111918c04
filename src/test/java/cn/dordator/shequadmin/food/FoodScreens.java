package cn.dordator.shequadmin.food;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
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
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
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

    /** The open dialog (the app's own dialogs are plain Dialogs), once it shows. */
    protected static Dialog dialog() {
        StartHelper.waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a text in the open dialog. */
    protected static void tapInDialog(String text) {
        View found = find(dialog().getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        StartHelper.click(found);
    }

    /** Types into the open dialog's input and confirms with the given button. */
    protected static void answerDialog(String input, String button) {
        EditText edit = first(dialog().getWindow().getDecorView(), EditText.class);
        edit.setText(input);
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
        int[] pos = {-1};
        StartHelper.waitUntil("row " + id, () -> {
            java.util.List<? extends Entity> items = list.adapter == null ? null : list.adapter.getItems();
            for (int i = 0; items != null && i < items.size(); i++) {
                if (items.get(i).getId() == id) {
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
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        StartHelper.idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(pos[0]);
        if (holder == null) {
            throw new AssertionError("row " + id + " not laid out");
        }
        return holder.itemView;
    }

    /** Taps the text inside a view (e.g. a row's button). */
    protected static void tapIn(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + root);
        }
        StartHelper.click(found);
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
