/*
 * Drives the food module's detail forms through the UI and checks both the messages shown and the
 * records saved in the backend store. The table form refuses an empty name and then saves a new
 * one, each table sets its guest range with the wheel picker, the course form refuses a
 * non-numeric price, and a dish form saves a new name together with an uploaded photo. Every test
 * opens its list through a dashboard link from FoodScreens, enters edit mode with startEditing,
 * and edits fields found by the text they show. It then taps 完成 and reads the record by collection
 * and id.
 */
package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.wheelView.pickerview.CharacterPickerWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The dish and table forms (edit, required fields, a photo picked and uploaded) and the table list. */
@RunWith(RobolectricTestRunner.class)
public class DetailFormTest extends FoodScreens {

    /** Taps 编辑 (after the capability check) and waits for the form to open for editing. */
    static void startEditing(Activity form) {
        StartHelper.tapText(form, "编辑");
        // The same button that now reads 完成 is the one that later saves. Waiting for it confirms
        // the form has switched modes before any field is retyped.
        StartHelper.waitForText(form, "完成");
    }

    /** The form's text field that shows this value. */
    static EditText field(Activity form, String shown) {
        View field = StartHelper.find(form.getWindow().getDecorView(), shown);
        // The view found for this value must be an EditText. A label, or no match at all (null
        // fails instanceof), throws here, so the test stops before it types into the wrong view.
        if (!(field instanceof EditText)) {
            throw new AssertionError("no field showing " + shown);
        }
        return (EditText) field;
    }

    @Test
    public void tablesAreListedAndATableIsRenamedButNotLeftNameless() {
        Activity tables = openLink("table");
        StartHelper.waitForText(tables, "A01");
        // The list rows are first checked against the seeded tables: a room row's type and guest
        // range, and the no-booking flag.
        assertTrue(StartHelper.shows(tables, "包间     8-12人"));
        assertTrue(StartHelper.shows(tables, "不允许预定"));
        Activity form = StartHelper.open(tables, "A01");
        StartHelper.waitForText(form, "桌台名称");
        assertTrue(StartHelper.shows(form, "2-4人"));

        startEditing(form);
        EditText name = field(form, "A01");
        // Clearing the name must be refused with a toast. The same EditText is reused below, so
        // the form is expected to stay in edit mode after the refusal.
        StartHelper.retype(name, "");
        StartHelper.tapText(form, "完成");
        StartHelper.waitForToast("桌台名称不可为空");

        StartHelper.retype(name, "A01靠窗");
        StartHelper.tapText(form, "完成");
        StartHelper.waitForToast("编辑成功");
        // The saved name is read from tables record 1, the row the list shows as A01; the second
        // test relies on the same id-to-name mapping.
        assertEquals("A01靠窗", record("tables", 1).get("name").getAsString());
        // After a successful save the button reads 編辑 again, showing that the form has left edit
        // mode.
        StartHelper.waitForText(form, "编辑");
    }

    @Test
    public void eachTableFormSetsItsOwnNumberOfGuests() {
        Activity tables = openLink("table");
        StartHelper.waitForText(tables, "A01");
        // Tables 1 and 2 are opened in turn from the same list, so a value picked on one form must
        // not end up in the other table's record.
        for (int id = 1; id <= 2; id++) {
            Activity form = StartHelper.open(tables, "A0" + id);
            StartHelper.waitForText(form, "桌台名称");
            startEditing(form);
            StartHelper.tapText(form, "2-4人");
            CharacterPickerWindow picker = (CharacterPickerWindow) StartHelper.popup();
            // The wheel index is 2*id, and the saved range is expected as (2*id+1)-(2*id+1). Table
            // 1 sets index 2 and expects "3-3"; table 2 sets index 4 and expects "5-5".
            picker.getPickerView().firstWheel.setCurrentItem(2 * id);
            StartHelper.tapIn(picker.getContentView(), "完成");
            StartHelper.tapText(form, "完成");
            String guests = (2 * id + 1) + "-" + (2 * id + 1);
            // The loop variable changes on each pass and cannot be captured by the lambda below,
            // so it is copied into an effectively final local.
            int table = id;
            StartHelper.waitUntil("table " + id + " saved", () -> guests.equals(record("tables", table).get("numbers").getAsString()));
            // Closes this form so the next pass opens its own table from the list.
            form.finish();
        }
    }

    @Test
    public void aCourseFormRefusesABadPriceAndSavesAGoodOne() {
        Activity courses = openLink("course");
        Activity form = StartHelper.open(courses, "周末亲子烘焙课");
        StartHelper.waitForText(form, "￥88.00");
        assertEquals("课程详情", StartHelper.title(form));

        startEditing(form);
        EditText price = field(form, "88.00");
        // A non-numeric price must be refused with a toast. The same price field is then reused
        // for the valid value.
        StartHelper.retype(price, "九十八");
        StartHelper.tapText(form, "完成");
        StartHelper.waitForToast("售价格式不正确");

        // The course list behind reloads (pull-to-refresh) on the save: pumped, see pumpUntil.
        StartHelper.retype(price, "98");
        StartHelper.tapThenPump(form, "完成");
        StartHelper.pumpUntil("编辑成功", () -> "编辑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The typed "98" is expected in the record as "98.00", with two decimals.
        assertEquals("98.00", record("cloud_products", 506).get("price").getAsString());
        StartHelper.settle();
    }

    @Test
    public void aDishIsRenamedWithAnUploadedPhoto() throws Exception {
        StartHelper.photoInStore();
        Activity diancan = openLink("diancan");
        Activity list = StartHelper.open(diancan, "菜品管理");
        Activity form = StartHelper.open(list, "宫保鸡丁");
        StartHelper.waitForText(form, "菜品名称");
        assertTrue(StartHelper.shows(form, "￥32.00"));

        startEditing(form);
        StartHelper.retype(field(form, "宫保鸡丁"), "宫保鸡丁(大份)");
        View photos = StartHelper.find(form.getWindow().getDecorView(), "菜品图片");
        // Walks up from the 菜品图片 label until an ancestor contains the fl_pics container, so the
        // tile group belonging to that label is used.
        while (photos.findViewById(R.id.fl_pics) == null) {
            photos = (View) photos.getParent();
        }
        ViewGroup tiles = photos.findViewById(R.id.fl_pics);
        // The last tile is the one picked into, and the images assertion below expects the upload
        // to be appended after the existing dish/1.jpg.
        StartHelper.pickPhoto(form, tiles.getChildAt(tiles.getChildCount() - 1), true);
        StartHelper.waitForUpload();

        // The dish list behind reloads (pull-to-refresh) on the save: pumped, see pumpUntil.
        StartHelper.tapThenPump(form, "完成");
        StartHelper.pumpUntil("编辑成功", () -> "编辑成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("宫保鸡丁(大份)", record("dishes", 1).get("name").getAsString());
        // The expected images array is built from the value stored in the first uploads record,
        // not from a hard-coded path.
        String stored = StartHelper.server.store().all("uploads").get(0).get("value").getAsString();
        assertEquals("[\"dish/1.jpg\",\"" + stored + "\"]", record("dishes", 1).get("images").toString());
        // The dish list behind the form must also show the new name once its reload has been
        // pumped.
        StartHelper.pumpUntil("the reloaded list", () -> StartHelper.shows(list, "宫保鸡丁(大份)"));
        StartHelper.settle();
    }
}
