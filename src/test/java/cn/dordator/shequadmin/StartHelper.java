package cn.dordator.shequadmin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.Server;
import cn.dordator.shequadmin.Task.UpdateUserProfileTask;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.features.cloud.coupon.CouponDetailFragment;
import cn.dordator.shequadmin.features.cloud.home.CloudHomeFragment;
import cn.dordator.shequadmin.features.cloud.coupon.CouponUseDetailFragment;
import cn.dordator.shequadmin.features.cloud.personManage.MemberManagerFragment;
import cn.dordator.shequadmin.features.cloud.printerSetModule.PrintUtil;
import cn.dordator.shequadmin.features.cloud.styleitem.TablePersonItemViewProvider;
import cn.dordator.shequadmin.features.login.LoginFragment;
import cn.dordator.shequadmin.features.street.streetcoupon.StreetCouponDetailFragment;
import cn.dordator.shequadmin.features.street.streetcoupon.StreetCouponUseDetailFragment;
import cn.dordator.shequadmin.multiimagepicker.AsyncImageLoaderImpl;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.receiver.MyAliReceiver;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.ui.dialog.UpdateDialogBuilder;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.HttpUtils;
import cn.dordator.shequadmin.utils.LoginUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.SingleLevelMenuView;
import cn.dordator.shequadmin.widget.pickview.popwindow.DatePickerPopWin;
import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;

import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.kymjs.kjframe.ui.KJActivityStack;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/**
 * Runs the app as a user does, for tests and the start example: the backend stand-in in-process,
 * AppStart under Robolectric, and sign-in through the real login page of a mode. Use it from a
 * Robolectric test: startBackend() first, stopBackend() last, or both through the backend() rule.
 */
public final class StartHelper {

    /** The login tabs, with a sample account of stubs/backend/data.json for each. */
    public enum Mode {
        CLOUD(R.id.rb_fuwu, "13800000001", "123456"),
        OPERATION(R.id.rb_fuwu, "13800000003", "123456"),
        STREET(R.id.rb_street, "13900000001", "654321"),
        LUYANG(R.id.rb_luyang, "13700000001", "112233");

        public final int tab;
        public final String phone;
        public final String code;

        Mode(int tab, String phone, String code) {
            this.tab = tab;
            this.phone = phone;
            this.code = code;
        }
    }

    public static Server server;

    private StartHelper() {
    }

    /**
     * Starts the stand-in on a free port and points the app at it. Every test starts here, so this
     * is where the app process of the last test ends: see forgetLastRun.
     */
    public static Server startBackend() throws IOException {
        forgetLastRun();
        server = Server.start(0);
        System.setProperty("shequadmin.server", server.url());
        return server;
    }

    /**
     * Starts the stand-in before each test of a class and stops it after, as a test's
     * {@code @Rule public final TestRule backend = StartHelper.backend();}.
     */
    public static TestRule backend() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                startBackend();
            }

            @Override
            protected void after() {
                stopBackend();
            }
        };
    }

    public static void stopBackend() {
        if (server != null) {
            server.stop();
            server = null;
        }
        System.clearProperty("shequadmin.server");
    }

    /**
     * Robolectric gives each test a fresh Application, but the classes stay loaded, so what the app
     * and the stand-ins keep in static fields outlives a test: this sets it back to what a new
     * process starts with, so that no test sees what the one before it left.
     */
    private static void forgetLastRun() {
        stopBackend();
        // Requests still running for the pages of the last test: cancelled, they deliver nothing.
        OkHttpClient client = KJHTTPFactory.getClient();
        client.dispatcher().cancelAll();
        client.connectionPool().evictAll();
        // The pages of the last test stay registered and would answer this test's events.
        ((Map<?, ?>) read(EventBus.getDefault(), "subscribers")).clear();
        // The last test's activities, never destroyed, would be the "top" activity.
        ((List<?>) read(KJActivityStack.create(), "activities")).clear();
        // FileProvider caches its roots per authority: the directories of the first test's sandbox.
        ((Map<?, ?>) read(FileProvider.class, "sCache")).clear();
        // A toast shown less than a second before would swallow this test's first throttled one.
        ToastUtils.lastToastTime = 0;
        ToastUtils.toast = null;
        UserToken.setCurrent(null);
        HttpUtils.userAgent = null;
        UserManager.lastProfileUpdateTime = 0;
        // Singletons holding the last test's context, device or a fetch left running when cancelled.
        write(UpdateUserProfileTask.class, "instance", null);
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
        write(CameraManager.class, "cameraManager", null);
        CameraManager.setFrameSource(null);
        PrintUtil.instance = null;
        UpdateDialogBuilder.instance = null;
        UpdateDialogBuilder.context = null;
        AsyncImageLoaderImpl.instance = null;
        MyReceiver.player = null;
        MyAliReceiver.player = null;
        LoginUtils.instance = null;
        LoginUtils.pendingListener = null;
        // What a page of the last test picked, read by the next page of its kind.
        MemberManagerFragment.selectedPerson = null;
        CouponDetailFragment.personSelect = null;
        CouponUseDetailFragment.personSelect = null;
        StreetCouponDetailFragment.personSelect = null;
        StreetCouponUseDetailFragment.selectedPerson = null;
        TablePersonItemViewProvider.pickerWindows.clear();
        DateUtils.selectedDate = null;
    }

    /** A private field of an app, library or stand-in object (a Class for a static field). */
    private static Object read(Object owner, String name) {
        try {
            Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void write(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Launches AppStart (with the extras/data of intent, or none), lets the splash animation end and
     * agrees to the privacy dialog when it shows. Then the login inputs show, or a saved session has
     * started its main screen (see openNext).
     */
    public static AppStart launch(Intent intent) {
        Intent start = intent == null ? new Intent() : new Intent(intent);
        start.setClass(RuntimeEnvironment.getApplication(), AppStart.class);
        AppStart activity = Robolectric.buildActivity(AppStart.class, start).setup().get();
        LoginFragment login = (LoginFragment) activity.currentFragment.get();
        endAnimation(login.logo.getAnimation());
        idle();
        DialogFragment privacy = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("PrivacyPolicyDialogFragment");
        if (privacy != null && privacy.getDialog() != null && privacy.getDialog().isShowing()) {
            click(privacy.getDialog().findViewById(R.id.btn_confirm));
        }
        return activity;
    }

    /** Picks the mode's tab on the login page and returns its shown login form. */
    public static Fragment loginForm(AppStart start, Mode mode) {
        LoginFragment login = (LoginFragment) start.currentFragment.get();
        click(login.getView().findViewById(mode.tab));
        Fragment form = mode.tab == R.id.rb_street ? login.streetFragment
                : mode.tab == R.id.rb_luyang ? login.luYangFragment : login.cloudFragment;
        if (form.isHidden()) {
            throw new AssertionError(mode + " login form not shown");
        }
        return form;
    }

    /** Types phone and code into a login form, ticks the agreement when asked, and taps 登录. */
    public static void submit(Fragment form, String phone, String code, boolean agree) {
        View root = form.getView();
        ((EditText) root.findViewById(R.id.edt_username)).setText(phone);
        ((EditText) root.findViewById(R.id.edt_password)).setText(code);
        ((CheckBox) root.findViewById(R.id.cb_read_pro)).setChecked(agree);
        click(root.findViewById(R.id.btn_login));
    }

    /** Signs in from the start with the mode's sample account; returns the screen the app opens. */
    public static Activity signIn(Mode mode) {
        return signIn(mode, mode.phone, mode.code);
    }

    public static Activity signIn(Mode mode, String phone, String code) {
        submit(loginForm(launch(null), mode), phone, code, true);
        return openNext();
    }

    /** Waits until the cloud main screen's shown tab, the dashboard, has loaded its shop. */
    public static CloudMainActivity dashboard(Activity main) {
        CloudMainActivity cloud = (CloudMainActivity) main;
        waitUntil("the dashboard", () -> {
            Fragment tab = cloud.getSupportFragmentManager().findFragmentByTag(cloud.mTabHost.getCurrentTabTag());
            return tab instanceof CloudHomeFragment && ((CloudHomeFragment) tab).mShopHome != null;
        });
        return cloud;
    }

    /** Waits for the next activity the app starts and creates it as the system would. */
    public static Activity openNext() {
        Intent intent = nextIntent();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app starts, not created (e.g. the dialler or a browser); waits for it. */
    public static Intent nextIntent() {
        waitUntil("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the shown text, taps it and returns the page it starts (typed as the caller needs). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, String text) {
        waitForText(from, text);
        tapText(from, text);
        return (T) openNext();
    }

    /**
     * Opens a page the way the app opens it (a SimpleBackPage through LsSimpleBackActivity) from an
     * activity, with extras (key, value, key, value...), and returns it.
     */
    public static Activity open(Activity from, SimpleBackPage page, Object... extras) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < extras.length; i += 2) {
            map.put((String) extras[i], extras[i + 1]);
        }
        LsSimpleBackActivity.startPage(from, map, page);
        return openNext();
    }

    /** The fragment an LsSimpleBackActivity shows. */
    public static Fragment page(Activity activity) {
        return ((LsSimpleBackActivity) activity).currentFragment.get();
    }

    /** The SimpleBackPage an intent opens through LsSimpleBackActivity (null for no intent). */
    public static SimpleBackPage pageOf(Intent intent) {
        return intent == null ? null : SimpleBackPage.findById(intent.getIntExtra(LsSimpleBackActivity.EXTRA_PAGE, -1));
    }

    /** The page the app is about to open (the next started activity, not created); waits for it. */
    public static SimpleBackPage nextPage() {
        return pageOf(nextIntent());
    }

    /** Hands the result a finished page set back to the activity that started it for a result. */
    public static void returnResult(Activity caller, Activity page) {
        waitUntil("the page to close", page::isFinishing);
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    /** Waits until one upload has reached the stand-in and the app has taken the reply that names it. */
    public static void waitForUpload() {
        waitUntil("the upload", () -> server.store().all("uploads").size() == 1
                && KJHTTPFactory.getClient().dispatcher().runningCallsCount() == 0);
        idle();
    }

    /** Runs the main looper until cond holds (network replies arrive on other threads), 15 s at most. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Like waitUntil, but runs the main looper one task at a time and lets the clock run (16 ms a
     * round), so view animations that re-post themselves (the list's pull-to-refresh header closing
     * after a reload) come to their end instead of holding a frozen-clock idle().
     */
    public static void pumpUntil(String what, BooleanSupplier cond) {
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

    /** Lets two seconds of animations run out (see pumpUntil). */
    public static void settle() {
        long until = SystemClock.uptimeMillis() + 2000;
        pumpUntil("animations to end", () -> SystemClock.uptimeMillis() >= until);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View view) {
        if (view == null) {
            throw new AssertionError("no view to click");
        }
        view.performClick();
        idle();
    }

    /** Taps the shown view with this text (or its nearest clickable parent), in an open dialog or on the screen. */
    public static void tapText(Activity activity, String text) {
        for (View root : roots(activity)) {
            if (find(root, text) != null) {
                tapIn(root, text);
                return;
            }
        }
        throw new AssertionError("no shown text \"" + text + "\" in " + texts(activity));
    }

    /** Taps the shown view with this text inside root (a row, a dialog, a popup), or its nearest clickable parent in root. */
    public static void tapIn(View root, String text) {
        View found = find(root, text);
        if (found == null) {
            throw new AssertionError("no shown text \"" + text + "\" in " + texts(root));
        }
        while (!found.isClickable() && found != root && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        click(found);
    }

    /** Taps a shown text on the screen (or its clickable parent) and leaves the main looper to pumpUntil. */
    public static void tapThenPump(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no shown text \"" + text + "\" in " + texts(activity));
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /** The title bar text of the screen, or the activity's title when it has none shown. */
    public static String title(Activity activity) {
        TextView title = activity.findViewById(R.id.titlebar_tv);
        return title != null && title.isShown() ? title.getText().toString() : String.valueOf(activity.getTitle());
    }

    /** Every non-empty text shown in the open dialogs and on the screen, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : roots(activity)) {
            collect(root, out);
        }
        return out;
    }

    /** Every non-empty text shown under a view (a row, a page, a dialog), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** The texts shown under a view, each on a line of its own (to look for a part of them, or several in a row). */
    public static String allText(View root) {
        StringBuilder out = new StringBuilder();
        for (String text : texts(root)) {
            out.append(text).append('\n');
        }
        return out.toString();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    /** Whether the screen or an open dialog shows this text. */
    public static boolean shows(Activity activity, String text) {
        return texts(activity).contains(text);
    }

    public static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" on screen in " + texts(activity), () -> shows(activity, text));
    }

    public static void waitForNoText(Activity activity, String text) {
        waitUntil("\"" + text + "\" gone", () -> !shows(activity, text));
    }

    /** The text of the latest toast (plain or the app's own toast view), or "". */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        View view = toast.getView();
        TextView msg = view == null ? null : view.findViewById(R.id.tv_msg);
        return msg != null ? msg.getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    public static void waitForToast(String text) {
        waitUntil("toast \"" + text + "\" (last: \"" + toast() + "\")", () -> text.equals(toast()));
    }

    /** The shown fragment of this type, searched through child fragments too (waits for it). */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        return fragment(activity, type, Fragment::isVisible);
    }

    /** The first fragment of this type with a view that passes the test, child fragments too (waits for it). */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        waitUntil(type.getSimpleName(), () -> {
            found.clear();
            fragments(activity, type).stream().filter(test).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** Every fragment of this type that has a view, child fragments included. */
    public static <T extends Fragment> List<T> fragments(Activity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(((FragmentActivity) activity).getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T> void collect(FragmentManager fm, Class<T> type, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                out.add(type.cast(f));
            }
            if (f.isAdded()) {
                collect(f.getChildFragmentManager(), type, out);
            }
        }
    }

    /** The row of a list (RecyclerView, ListView or a plain layout) showing this text, scrolled into view (waits for it). */
    public static View row(ViewGroup list, String text) {
        View[] found = new View[1];
        waitUntil("a row with \"" + text + "\"", () -> {
            RecyclerView.Adapter<?> adapter = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter() : null;
            int count = adapter != null ? adapter.getItemCount() : list instanceof AbsListView ? ((AbsListView) list).getCount() : 0;
            for (int p = 0; ; p++) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (find(list.getChildAt(i), text) != null) {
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
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            }
        });
        return found[0];
    }

    /** The shown row (an item of a RecyclerView) that holds this text on the screen. */
    public static View row(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        while (found != null && !(found.getParent() instanceof RecyclerView)) {
            found = found.getParent() instanceof View ? (View) found.getParent() : null;
        }
        if (found == null) {
            throw new AssertionError("no row with \"" + text + "\" in " + texts(activity));
        }
        return found;
    }

    /**
     * The latest showing dialog of this test's screens, or null (pages of earlier tests in the same
     * JVM may still be subscribed to the app's events and show dialogs of their own).
     */
    private static Dialog latestDialog() {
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

    /** The open dialog (the app's own dialogs are plain Dialogs), once one shows. */
    public static Dialog dialog() {
        waitUntil("a dialog", () -> latestDialog() != null);
        return latestDialog();
    }

    /** Every text the latest dialog shows, one per line ("" when none is showing). */
    public static String dialogText() {
        Dialog dialog = latestDialog();
        return dialog == null ? "" : allText(dialog.getWindow().getDecorView());
    }

    public static void waitForDialogText(String text) {
        waitUntil("dialog text \"" + text + "\" in " + dialogText(), () -> dialogText().contains(text));
    }

    /** Taps a text in the open dialog (or its clickable parent), once a dialog shows it (wait dialogs come first). */
    public static void tapInDialog(String text) {
        waitUntil("a dialog with \"" + text + "\": " + dialogText(),
                () -> latestDialog() != null && find(latestDialog().getWindow().getDecorView(), text) != null);
        tapIn(latestDialog().getWindow().getDecorView(), text);
    }

    /** Types into the open dialog's input (a search, a reason, an amount) and confirms with the given button. */
    public static void answerDialog(String input, String button) {
        EditText[] edit = new EditText[1];
        waitUntil("a dialog with an input", () -> latestDialog() != null
                && (edit[0] = first(latestDialog().getWindow().getDecorView(), EditText.class)) != null);
        edit[0].setText(input);
        tapInDialog(button);
    }

    /** The latest popup window (a filter menu, a date picker), once it shows. */
    public static PopupWindow popup() {
        waitUntil("a popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps the view with this text in the latest popup window (a filter menu), once it shows. */
    public static void tapInPopup(String text) {
        tapIn(popup().getContentView(), text);
    }

    /** Opens a tab of a filter bar and picks an entry of its menu. */
    public static void pick(ExpandTabView tabs, int tab, String entry) {
        click(tabs.tabButtons.get(tab));
        SingleLevelMenuView menu = (SingleLevelMenuView) tabs.tabLayouts.get(tab).getChildAt(0);
        ListAdapter adapter = menu.listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, menu.listView);
            if (entry.equals(text(item, R.id.tv_text))) {
                click(item);
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    /** Turns the wheels of the open date picker to a date (yyyy-MM-dd) and confirms. */
    public static void pickDate(String date) {
        DatePickerPopWin picker = (DatePickerPopWin) popup();
        String[] p = date.split("-");
        picker.yearWheel.setCurrentItem(Integer.parseInt(p[0]) - picker.minYear);
        picker.monthWheel.setCurrentItem(Integer.parseInt(p[1]) - 1);
        picker.dayWheel.setCurrentItem(Integer.parseInt(p[2]) - 1);
        click(picker.confirmButton);
    }

    /** Types into a form input as a user does (the forms read it while it has the focus). */
    public static void retype(EditText edit, String text) {
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    /** One photo in the device's image store (the picker reads MediaStore), with the permissions to read it. */
    public static File photoInStore() throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/fruit.jpg");
        photo.getParentFile().mkdirs();
        writeJpeg(photo, Color.GREEN);
        MatrixCursor rows = new MatrixCursor(ImageEntity.PROJECTION);
        rows.addRow(new Object[]{1L, "fruit.jpg", photo.getAbsolutePath(), photo.length()});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return rows;
            }

            @Override
            public String getType(Uri uri) {
                return "image/jpeg";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return photo;
    }

    private static void writeJpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Taps an add-photo tile, picks the store's photo (see photoInStore) from the album and, when the
     * page asks for it, crops it as the system crop app would (a square written to the output it names).
     */
    public static void pickPhoto(Activity page, View addTile, boolean crop) throws IOException {
        click(addTile);
        tapInDialog("选择相册图片");
        ImageMainActivity picker = (ImageMainActivity) openNext();
        waitUntil("the store's photo", () -> picker.showAdapter.getCount() == 1);
        GridView grid = picker.gridView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        click(grid.getChildAt(0).findViewById(R.id.check));
        click(picker.confirmView);
        returnResult(page, picker);
        if (crop) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", intent.getAction());
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            writeJpeg(new File(output.getPath()), Color.BLUE);
            shadowOf(page).receiveResult(intent, Activity.RESULT_OK, new Intent());
            idle();
        }
    }

    /**
     * Pairs a stand-in Bluetooth printer (Robolectric's device and socket) with the app's PrintUtil;
     * what the app prints arrives on the returned stream.
     */
    public static InputStream printer() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        PrintUtil.getInstance().device = device;
        PrintUtil.getInstance().socket = socket;
        return shadowOf(socket).getOutputStreamSink();
    }

    /** Waits for what the app printed and reads it as the printer does (GBK). */
    public static String receipt(InputStream printer) throws IOException {
        waitUntil("the receipt", () -> {
            try {
                return printer.available() > 0;
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        byte[] bytes = new byte[printer.available()];
        printer.read(bytes);
        return new String(bytes, Charset.forName("GBK"));
    }

    /** A camera that sees one printed code: the luminance plane of a white square with the code in black. */
    public static void cameraSees(BitMatrix code) {
        int size = 600;
        byte[] frame = new byte[size * size];
        Arrays.fill(frame, (byte) 255);
        int left = (size - code.getWidth()) / 2;
        int top = (size - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(top + y) * size + left + x] = 0;
                }
            }
        }
        CameraManager.setFrameSource(new CameraManager.FrameSource() {
            public void open(Context context, SurfaceHolder holder) {
            }

            public void startPreview() {
            }

            public void stopPreview() {
            }

            public void close() {
            }

            public void requestFrame(CameraManager.FrameCallback callback) {
                callback.onFrame(frame, size, size);
            }
        });
    }

    private static List<View> roots(Activity activity) {
        List<View> roots = new ArrayList<>();
        if (activity instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
                if (dialog != null && dialog.isShowing()) {
                    roots.add(dialog.getWindow().getDecorView());
                }
            }
        }
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest.isShowing() && !roots.contains(latest.getWindow().getDecorView())) {
            roots.add(latest.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        return roots;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The first shown view under root (root included) whose text, trimmed, is this text; null when none. */
    public static View find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()).trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view of this type under root (root included); null when none. */
    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Robolectric draws no frames, so a view animation is stepped to its end (its listener runs). */
    private static void endAnimation(Animation animation) {
        if (animation == null || animation.hasEnded()) {
            return;
        }
        long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        animation.getTransformation(now, new Transformation());
        animation.getTransformation(now + animation.computeDurationHint() + 1, new Transformation());
    }
}
