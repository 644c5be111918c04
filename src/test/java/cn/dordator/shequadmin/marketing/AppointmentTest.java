/*
 * Tests the appointment tool opened through MarketingScreens: the items list and each item's
 * bookings, reached through its item_select_appoint button. It confirms a booking, sees a
 * confirmation refused on a full item, and views and edits an item's settings. Results are read
 * both from the screens and from the yuyue_bookings and yuyue_items records in the backend store.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Appointment items, their bookings and their settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp") // a tall screen shows every row of the lists
public class AppointmentTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    static FragmentActivity bookingsOf(FragmentActivity items, String item) {
        // Taps the row's bookings button and returns the screen it starts. Callers wait for a
        // known booking before using it.
        StartHelper.click(StartHelper.row(items, item).findViewById(R.id.item_select_appoint));
        return (FragmentActivity) StartHelper.openNext();
    }

    @Test
    public void confirmingABookingKeepsItAndCountsItOnTheItem() {
        FragmentActivity items = MarketingScreens.marketingTool("预约");
        StartHelper.waitForText(items, "咖啡拉花体验课");
        View row = StartHelper.row(items, "咖啡拉花体验课");
        // The item shows 1 booked and 2 left, and its red point is visible.
        assertTrue(StartHelper.allText(row).contains("预约数/剩余数：1/2"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_v_red_point).getVisibility());

        FragmentActivity bookings = bookingsOf(items, "咖啡拉花体验课");
        StartHelper.waitForText(bookings, "陈静");
        List<String> texts = StartHelper.texts(bookings);
        assertTrue(texts.toString(), texts.contains("给商家留言：  两位朋友一起"));
        // Exactly one booking here awaits confirmation, so once 确认预约 disappears, the one confirmed
        // must be the booking that was tapped.
        assertEquals(1, texts.stream().filter("确认预约"::equals).count());

        StartHelper.click(StartHelper.row(bookings, "陈静").findViewById(R.id.item_tv_sure));
        StartHelper.tapInDialog("确认");
        StartHelper.waitUntil("the booking confirmed", () -> !StartHelper.texts(bookings).contains("确认预约"));
        // Confirming sets yuyue_bookings record 1's status to 1, and the row then reads 已确认.
        assertEquals(1, MarketingScreens.record("yuyue_bookings", 1).get("status").getAsInt());
        assertTrue(StartHelper.allText(StartHelper.row(bookings, "陈静")).contains("已确认"));
    }

    @Test
    public void aFullItemRefusesTheConfirmation() {
        FragmentActivity items = MarketingScreens.marketingTool("预约");
        StartHelper.waitForText(items, "包场下午茶");
        FragmentActivity bookings = bookingsOf(items, "包场下午茶");
        StartHelper.waitForText(bookings, "吴磊");
        StartHelper.click(StartHelper.row(bookings, "吴磊").findViewById(R.id.item_tv_sure));
        StartHelper.tapInDialog("确认");
        // On the full item the confirmation is refused and booking 6 keeps status 0.
        StartHelper.waitForToast("预约人数已满，无法确认");
        assertEquals(0, MarketingScreens.record("yuyue_bookings", 6).get("status").getAsInt());
    }

    @Test
    public void anItemOpensItsSettings() {
        FragmentActivity items = MarketingScreens.marketingTool("预约");
        FragmentActivity detail = StartHelper.open(items, "咖啡拉花体验课");
        // The description marks the detail as loaded. The name, times and confirmation flag are
        // then all checked in one text snapshot.
        StartHelper.waitForText(detail, "每场限3人，材料费含在内");
        assertEquals("预约详情", StartHelper.title(detail));
        List<String> texts = StartHelper.texts(detail);
        assertTrue(texts.toString(), texts.contains("咖啡拉花体验课"));
        assertTrue(texts.contains("14:00"));
        assertTrue(texts.contains("17:00"));
        assertTrue(texts.contains("需要商家确认"));
    }

    @Test
    public void anItemsSettingsAreEditedAndSaved() {
        FragmentActivity items = MarketingScreens.marketingTool("预约");
        FragmentActivity detail = StartHelper.open(items, "咖啡拉花体验课");
        StartHelper.waitForText(detail, "每场限3人，材料费含在内");
        StartHelper.tapText(detail, "编辑");
        StartHelper.waitForText(detail, "完成");
        View name = StartHelper.find(detail.getWindow().getDecorView(), "咖啡拉花体验课");
        // The name field is found by the value it shows and cast straight to EditText.
        StartHelper.retype((EditText) name, "咖啡拉花进阶课");
        StartHelper.tapText(detail, "完成");
        StartHelper.waitForToast("编辑成功");
        JsonObject saved = MarketingScreens.record("yuyue_items", 1);
        assertEquals("咖啡拉花进阶课", saved.get("title").getAsString());
        // Only the title was retyped, so the other settings must be saved unchanged. The open and
        // close times, week, total and need_confirm are joined into one string so a single
        // assertion compares "14:00-17:00 6,7 3 1".
        assertEquals("14:00-17:00 6,7 3 1", saved.get("open_at").getAsString() + "-" + saved.get("close_at").getAsString()
                + " " + saved.get("week").getAsString() + " " + saved.get("total").getAsInt() + " " + saved.get("need_confirm").getAsInt());
        // The button reading 编辑 again shows the form has left edit mode.
        StartHelper.waitForText(detail, "编辑");
    }
}
