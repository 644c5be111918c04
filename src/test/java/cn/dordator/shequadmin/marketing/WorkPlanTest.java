/*
 * Opens the 排班 list and reads each staff row's weekday dots through dot(). It toggles working days
 * on the edit screen, then checks the arranges record and the list after the edit screen's result
 * is handed back. A second test checks that saving with no day selected is refused. It also checks
 * that a power_denied entry in the store blocks the edit screen with its message.
 */
package cn.dordator.shequadmin.marketing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Staff schedules, and changing a member of staff's working days. */
@RunWith(RobolectricTestRunner.class)
public class WorkPlanTest {

    @Rule
    public final TestRule backend = StartHelper.backend();

    /**
     * Maps day 1 to 7 (Monday to Sunday) to that row's dot view and returns the drawable resource
     * its background was created from. For example, day 3 reads ids[2], v_wednesday. A day outside
     * 1 to 7 throws ArrayIndexOutOfBoundsException.
     */
    static int dot(Activity list, String name, int day) {
        int[] ids = {R.id.v_monday, R.id.v_tuesday, R.id.v_wednesday, R.id.v_thursday, R.id.v_friday,
                R.id.v_saturday, R.id.v_sunday};
        View v = StartHelper.row(list, name).findViewById(ids[day - 1]);
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    static FragmentActivity schedules() {
        FragmentActivity list = StartHelper.open(MarketingScreens.dashboard(), "排班");
        StartHelper.waitForText(list, "王磊");
        return list;
    }

    @Test
    public void changedWorkingDaysAreSavedAndShownInTheList() {
        FragmentActivity list = schedules();
        // The row starts with Wednesday marked as a working day (yellow) and Tuesday not (gray).
        assertEquals(R.drawable.yellow_fill_circle, dot(list, "王磊", 3));
        assertEquals(R.drawable.gray_fill_circle, dot(list, "王磊", 2));

        FragmentActivity edit = StartHelper.open(list, "王磊");
        StartHelper.waitForText(edit, "收银组");
        StartHelper.tapText(edit, "二");
        StartHelper.tapText(edit, "三");
        StartHelper.tapText(edit, "完成");
        StartHelper.waitForToast("编辑成功");
        // Tapping 二 and 三 toggles both days: the stored [1,3,5] becomes [1,2,5].
        assertEquals("[1,2,5]", MarketingScreens.record("arranges", 3).get("days").toString());
        assertTrue(edit.isFinishing());

        // Robolectric does not route the finished edit screen's result back by itself, so the list
        // receives it by hand, and that makes it reload.
        shadowOf(list).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        StartHelper.waitUntil("the list reloaded", () -> dot(list, "王磊", 2) == R.drawable.yellow_fill_circle);
        // After the reload, Tuesday is yellow and Wednesday gray, matching the saved days.
        assertEquals(R.drawable.gray_fill_circle, dot(list, "王磊", 3));
    }

    @Test
    public void noWorkingDayOrNoPermissionIsRefused() {
        FragmentActivity list = schedules();
        FragmentActivity edit = StartHelper.open(list, "王磊");
        StartHelper.waitForText(edit, "收银组");
        for (String day : new String[]{"一", "三", "五"}) {
            StartHelper.tapText(edit, day);
        }
        StartHelper.tapText(edit, "完成");
        StartHelper.waitForToast("编辑失败，请稍后重试");
        // Tapping 一, 三 and 五 clears every stored day; the empty selection fails with a toast and
        // the record keeps [1,3,5].
        assertEquals("[1,3,5]", MarketingScreens.record("arranges", 3).get("days").toString());

        JsonObject denied = new JsonObject();
        denied.addProperty("uid", 1001);
        denied.addProperty("cap", "arrange_edit");
        denied.addProperty("msg", "您没有编辑排班的权限");
        // The denial entry ties user 1001 to the arrange_edit capability and carries the message
        // the app must show.
        StartHelper.server.store().add("power_denied", denied);
        StartHelper.tapText(list, "李娜");
        StartHelper.waitForToast("您没有编辑排班的权限");
        // The refused tap shows the stored message as a toast and starts no page.
        assertNull(MarketingScreens.nextPage());
    }
}
