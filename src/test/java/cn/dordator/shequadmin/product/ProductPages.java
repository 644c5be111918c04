package cn.dordator.shequadmin.product;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.multiimagepicker.ImageEntity;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Signs in as the cloud shop 城西生活馆 (shop 101, both businesses) and opens its pages from the
 * dashboard. The screen is tall enough to show whole lists and forms.
 */
@Config(qualifiers = "w360dp-h2400dp")
public abstract class ProductPages {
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

    /** Taps a tile of the dashboard (its links open the pages) and returns the page it starts. */
    protected Activity openTile(String name) {
        StartHelper.tapText(main, name);
        return StartHelper.openNext();
    }

    protected static Fragment page(Activity activity) {
        return ((LsSimpleBackActivity) activity).currentFragment.get();
    }

    protected static void waitText(Activity activity, String text) {
        StartHelper.waitUntil("\"" + text + "\" in " + StartHelper.texts(activity),
                () -> StartHelper.texts(activity).contains(text));
    }

    protected static void waitToast(String text) {
        StartHelper.waitUntil("toast " + text + " (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the app's dialog-style toast (ToastUtils.showDialogToast) with this text. */
    protected static void waitDialogToast(String text) {
        StartHelper.waitUntil("dialog toast " + text, () -> {
            Toast toast = ShadowToast.getLatestToast();
            View msg = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.tv_msg);
            return msg instanceof TextView && text.equals(((TextView) msg).getText().toString());
        });
    }

    /** The record of a collection as the stand-in keeps it now. */
    protected static JsonObject record(String collection, long id) {
        return StartHelper.server.store().byId(collection, id);
    }

    /** Hands the result a finished page set back to the page that opened it. */
    protected static void returnTo(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        StartHelper.idle();
    }

    /** One photo in the device's image store (the picker reads MediaStore). */
    protected static File photoInStore() throws IOException {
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

    protected static void writeJpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Taps an add-photo tile, picks the store's photo from the album and, when the page asks for
     * it, crops it as the system crop app would (a square written to the output it names).
     */
    protected static void pickPhoto(Activity page, View addTile, boolean crop) throws IOException {
        StartHelper.click(addTile);
        tapInDialog("选择相册图片");
        ImageMainActivity picker = (ImageMainActivity) StartHelper.openNext();
        StartHelper.waitUntil("the store's photo", () -> picker.showAdapter.getCount() == 1);
        GridView grid = picker.gridView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        StartHelper.click(grid.getChildAt(0).findViewById(R.id.check));
        StartHelper.click(picker.confirmView);
        returnTo(page, picker);
        if (crop) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.android.camera.action.CROP", intent.getAction());
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            writeJpeg(new File(output.getPath()), Color.BLUE);
            shadowOf(page).receiveResult(intent, Activity.RESULT_OK, new Intent());
            StartHelper.idle();
        }
    }

    /** Opens a dropdown of the page's menu bar (the tab showing tabText) and picks an entry. */
    protected static void pickInMenu(Activity page, String tabText, String entry) {
        StartHelper.tapText(page, tabText);
        View content = popup();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        tapIn(content, entry);
    }

    /** The filter popup last shown. */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window.getContentView();
    }

    /** The input of the form row titled title (the row's EditText). */
    protected static EditText field(Activity activity, String title) {
        View v = find(activity.getWindow().getDecorView(), title);
        if (v == null) {
            throw new AssertionError("no row \"" + title + "\" in " + StartHelper.texts(activity));
        }
        while (!(v instanceof ViewGroup) || first((ViewGroup) v, EditText.class) == null) {
            v = (View) v.getParent();
        }
        return first((ViewGroup) v, EditText.class);
    }

    /** Types into a form input as a user does (the forms read it while it has the focus). */
    protected static void retype(EditText edit, String text) {
        edit.requestFocus();
        edit.setText(text);
        StartHelper.idle();
    }

    protected static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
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

    /** Taps a text in the app's open dialog (a plain Dialog), once a dialog showing it is open. */
    protected static void tapInDialog(String text) {
        StartHelper.waitUntil("a dialog with \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        tapIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view with this text inside root (or its nearest clickable parent). */
    protected static void tapIn(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\"");
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        StartHelper.click(v);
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
}
