package cn.dordator.shequadmin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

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
import cn.dordator.shequadmin.receiver.MyAliReceiver;
import cn.dordator.shequadmin.ui.dialog.UpdateDialogBuilder;
import cn.dordator.shequadmin.utils.DateUtils;
import cn.dordator.shequadmin.utils.HttpUtils;
import cn.dordator.shequadmin.utils.LoginUtils;
import cn.dordator.shequadmin.utils.ToastUtils;
import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.kymjs.kjframe.ui.KJActivityStack;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.simple.eventbus.EventBus;

/**
 * Runs the app as a user does, for tests and the start example: the backend stand-in in-process,
 * AppStart under Robolectric, and sign-in through the real login page of a mode. Use it from a
 * Robolectric test: startBackend() first, stopBackend() last.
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
        ((List<?>) read(KJActivityStack.c(), "activities")).clear();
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
        waitUntil("an activity to start",
                () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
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

    /** Taps the shown view with this text (or its nearest clickable parent). */
    public static void tapText(Activity activity, String text) {
        for (View root : roots(activity)) {
            View found = find(root, text);
            if (found != null) {
                while (!found.isClickable() && found.getParent() instanceof View) {
                    found = (View) found.getParent();
                }
                click(found);
                return;
            }
        }
        throw new AssertionError("no shown text \"" + text + "\" in " + texts(activity));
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

    private static View find(View view, String text) {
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
