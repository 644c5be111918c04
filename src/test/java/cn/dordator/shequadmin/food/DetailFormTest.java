package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.multiimagepicker.ImageMainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** J23 and J24: the dish and table forms (edit, required fields, a photo picked and uploaded) and the table list. */
@RunWith(RobolectricTestRunner.class)
public class DetailFormTest extends FoodScreens {

    /** Taps 编辑 (after the capability check) and waits for the form to open for editing. */
    static void startEditing(Activity form) {
        StartHelper.tapText(form, "编辑");
        waitText(form, "完成");
    }

    /** The form's text field that shows this value. */
    static EditText field(Activity form, String shown) {
        View field = find(form.getWindow().getDecorView(), shown);
        if (!(field instanceof EditText)) {
            throw new AssertionError("no field showing " + shown);
        }
        return (EditText) field;
    }

    /** Types into a field, focused as a user does. */
    static void retype(EditText field, String typed) {
        field.requestFocus();
        field.setText(typed);
        StartHelper.idle();
    }

    @Test
    public void tablesAreListedAndATableIsRenamedButNotLeftNameless() {
        Activity tables = openLink("table");
        waitText(tables, "A01");
        assertTrue(shows(tables, "包间     8-12人"));
        assertTrue(shows(tables, "不允许预定"));
        Activity form = open(tables, "A01");
        waitText(form, "桌台名称");
        assertTrue(shows(form, "2-4人"));

        startEditing(form);
        EditText name = field(form, "A01");
        retype(name, "");
        StartHelper.tapText(form, "完成");
        waitToast("桌台名称不可为空");

        retype(name, "A01靠窗");
        StartHelper.tapText(form, "完成");
        waitToast("编辑成功");
        assertEquals("A01靠窗", record("tables", 1).get("name").getAsString());
        waitText(form, "编辑");
    }

    @Test
    public void aCourseFormRefusesABadPriceAndSavesAGoodOne() {
        Activity courses = openLink("course");
        waitText(courses, "周末亲子烘焙课");
        Activity form = open(courses, "周末亲子烘焙课");
        waitText(form, "￥88.00");
        assertEquals("课程详情", StartHelper.title(form));

        startEditing(form);
        EditText price = field(form, "88.00");
        retype(price, "九十八");
        StartHelper.tapText(form, "完成");
        waitToast("售价格式不正确");

        // The course list behind reloads (pull-to-refresh) on the save: pumped, see pumpUntil.
        retype(price, "98");
        tapThenPump(form, "完成");
        pumpUntil("编辑成功", () -> "编辑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("98.00", record("cloud_products", 506).get("price").getAsString());
        settle();
    }

    /** One photo in the device's image store (the picker reads MediaStore). */
    static File photoInStore() throws IOException {
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/dish.jpg");
        photo.getParentFile().mkdirs();
        writeJpeg(photo, Color.RED);
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE});
        rows.addRow(new Object[]{1L, "dish.jpg", photo.getAbsolutePath(), photo.length()});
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
        return photo;
    }

    static void writeJpeg(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aDishIsRenamedWithAnUploadedPhoto() throws Exception {
        photoInStore();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity diancan = openLink("diancan");
        waitText(diancan, "菜品管理");
        Activity list = open(diancan, "菜品管理");
        waitText(list, "宫保鸡丁");
        Activity form = open(list, "宫保鸡丁");
        waitText(form, "菜品名称");
        assertTrue(shows(form, "￥32.00"));

        startEditing(form);
        retype(field(form, "宫保鸡丁"), "宫保鸡丁(大份)");
        View photos = find(form.getWindow().getDecorView(), "菜品图片");
        while (photos.findViewById(R.id.fl_pics) == null) {
            photos = (View) photos.getParent();
        }
        ViewGroup tiles = photos.findViewById(R.id.fl_pics);
        StartHelper.click(tiles.getChildAt(tiles.getChildCount() - 1));
        tapInDialog("选择相册图片");

        ImageMainActivity picker = (ImageMainActivity) StartHelper.openNext();
        StartHelper.waitUntil("the store's photo", () -> picker.showAdapter.getCount() == 1);
        GridView grid = picker.gridView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        StartHelper.click(grid.getChildAt(0).findViewById(R.id.check));
        StartHelper.click(picker.confirmView);
        shadowOf(form).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // The crop app (a stand-in here) writes its square into the output file it was given.
        Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), Color.BLUE);
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        StartHelper.waitUntil("the upload", () -> StartHelper.server.store().all("uploads").size() == 1);

        // The dish list behind reloads (pull-to-refresh) on the save: pumped, see pumpUntil.
        tapThenPump(form, "完成");
        pumpUntil("编辑成功", () -> "编辑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("宫保鸡丁(大份)", record("dishes", 1).get("name").getAsString());
        String stored = StartHelper.server.store().all("uploads").get(0).get("value").getAsString();
        assertEquals("[\"dish/1.jpg\",\"" + stored + "\"]", record("dishes", 1).get("images").toString());
        pumpUntil("the reloaded list", () -> shows(list, "宫保鸡丁(大份)"));
        settle();
    }
}
