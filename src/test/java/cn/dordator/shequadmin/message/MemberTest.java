/*
 * Opens the member entries through the "member" link, the way the dashboard's 会员 tile does. It
 * then drives the member management list: counts, the source filter and its reset, and deleting
 * rows. Further steps cover one member's profile with its 30-day totals and full consumption
 * records, and the visitor list with its kind filter. Sign-in, the backend rule and record lookups
 * by id come from MessageScreens.
 */
package cn.dordator.shequadmin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.personManage.CoastLogFragment;
import cn.dordator.shequadmin.features.cloud.personManage.GuestManagerFragment;
import cn.dordator.shequadmin.features.cloud.personManage.MemberManagerFragment;
import cn.dordator.shequadmin.features.cloud.personManage.PersonDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Members: count, filter, delete; a member's profile; their consumption; visitors and their filter. */
@RunWith(RobolectricTestRunner.class)
public class MemberTest extends MessageScreens {

    /** The dashboard's 会员 tile (link "member") and the entry of that list. */
    static FragmentActivity memberEntry(String entry) {
        // openLink passes the path after the app's link prefix to LinkUtils and returns the page
        // openNext() reports.
        FragmentActivity entries = openLink(signIn(), "member");
        return StartHelper.open(entries, entry);
    }

    @Test
    public void membersAreCountedFilteredAndDeleted() {
        FragmentActivity page = memberEntry("会员管理");
        MemberManagerFragment members = StartHelper.fragment(page, MemberManagerFragment.class);
        // Counts are read only after the adapter holds all 6 members, so the text checks do not
        // race the load.
        StartHelper.waitUntil("the members", () -> members.adapter.getItemCount() == 6);
        assertEquals("6", StartHelper.text(members.mTvCount));
        assertEquals("共筛选 6 条会员数据", StartHelper.text(members.mTvFilterCount));
        // The row lookup is done only to check that a row with this source text exists; its result
        // is not kept.
        StartHelper.row(members.recyclerView.getRecyclerView(), "来源：社区团购");

        StartHelper.click(members.mTvFilter);
        StartHelper.tapInPopup("小程序");
        StartHelper.click(StartHelper.popup().getContentView().findViewById(R.id.btn_confirm));
        // Choosing 小程序 and confirming leaves 2 members in the adapter.
        StartHelper.waitUntil("the filtered members", () -> members.adapter.getItemCount() == 2);
        assertEquals("共筛选 2 条会员数据", StartHelper.text(members.mTvFilterCount));
        // The total stays 6 while the filtered count drops to 2, so the two texts count different
        // things.
        assertEquals("6", StartHelper.text(members.mTvCount));

        StartHelper.click(members.mTvClearFilter);
        StartHelper.waitUntil("all members", () -> members.adapter.getItemCount() == 6);

        // A member removed meanwhile (on another device) cannot be deleted: the row stays.
        StartHelper.server.store().remove("members", m -> m.get("id").getAsInt() == 5);
        StartHelper.click(StartHelper.row(members.recyclerView.getRecyclerView(), "老王").findViewById(R.id.item_delete));
        StartHelper.waitForToast("会员不存在");
        // After the rejection the adapter still holds 6 items.
        assertEquals(6, members.adapter.getItemCount());

        View row = StartHelper.row(members.recyclerView.getRecyclerView(), "陈先生");
        StartHelper.click(row.findViewById(R.id.item_delete));
        StartHelper.waitUntil("the row removed", () -> members.adapter.getItemCount() == 5);
        // A successful delete removes record 3 from the store as well as the row from the list.
        assertNull(record("members", 3));
        assertFalse(StartHelper.texts(page).contains("陈先生"));
    }

    @Test
    public void resetClearsTheChoicesTheFilterShows() {
        MemberManagerFragment members = StartHelper.fragment(memberEntry("会员管理"), MemberManagerFragment.class);
        StartHelper.waitUntil("the members", () -> members.adapter.getItemCount() == 6);
        StartHelper.click(members.mTvFilter);
        View filter = StartHelper.popup().getContentView();
        RadioButton app = (RadioButton) StartHelper.find(filter, "小程序");
        StartHelper.click(app);
        StartHelper.click(filter.findViewById(R.id.tv_start_time));
        StartHelper.pickDate("2024-01-01");
        assertEquals("2024-01-01", StartHelper.text(filter, R.id.tv_start_time));
        StartHelper.click(filter.findViewById(R.id.btn_reset));
        // Reset unchecks the chosen source and blanks the start date, with no confirm tap needed.
        assertFalse(app.isChecked());
        assertEquals("", StartHelper.text(filter, R.id.tv_start_time));
    }

    @Test
    public void aMembersProfileLeadsToTheirConsumption() {
        FragmentActivity page = memberEntry("会员管理");
        MemberManagerFragment members = StartHelper.fragment(page, MemberManagerFragment.class);
        // The tap lands on the name inside the row, which opens the profile page.
        StartHelper.tapIn(StartHelper.row(members.recyclerView.getRecyclerView(), "王阿姨"), "王阿姨");
        FragmentActivity profile = (FragmentActivity) StartHelper.openNext();
        PersonDetailFragment detail = StartHelper.fragment(profile, PersonDetailFragment.class);
        StartHelper.waitUntil("the profile", () -> "王阿姨".equals(StartHelper.text(detail.mTvName)));
        assertEquals("幸福里小区", detail.mSTVXq.rightText.toString());
        assertEquals("小程序", detail.mSTVMemberSource.rightText.toString());
        // Three of the four orders fall in the last 30 days: 45.00 + 108.00 + 88.00.
        assertEquals("3", detail.mSTVMonthOrderCount.rightText.toString());
        assertEquals("241.00", detail.mSTVMonthOrderPrice.rightText.toString());

        StartHelper.click(detail.mSTVConsumingRecord);
        FragmentActivity records = (FragmentActivity) StartHelper.openNext();
        CoastLogFragment log = StartHelper.fragment(records, CoastLogFragment.class);
        // The consumption records list all 4 orders, not only the 3 counted in the profile's
        // 30-day totals.
        StartHelper.waitUntil("the records", () -> log.adapter.getItemCount() == 4);
        assertTrue(StartHelper.texts(records).contains("到店付  (城西生活馆)"));
        assertTrue(StartHelper.texts(records).contains("有机蔬菜套餐"));
    }

    @Test
    public void visitorsAreFilteredByKind() {
        FragmentActivity page = memberEntry("访客管理");
        GuestManagerFragment guests = StartHelper.fragment(page, GuestManagerFragment.class);
        // The visitor total reads 6 before filtering; a row with a visit count of 23次 is among
        // them.
        StartHelper.waitUntil("the visitors", () -> "6".equals(StartHelper.text(guests.mTvGustTotal)));
        assertTrue(StartHelper.texts(page).contains("23次"));

        StartHelper.click(page.findViewById(R.id.titlebar_iv_right));
        StartHelper.tapInPopup("非会员");
        StartHelper.click(StartHelper.popup().getContentView().findViewById(R.id.btn_confirm));
        // Filtering to 非会员 leaves 3 visitors, and the row with 23次 drops out.
        StartHelper.waitUntil("the filtered visitors", () -> "3".equals(StartHelper.text(guests.mTvGustTotal)));
        assertFalse(StartHelper.texts(page).contains("23次"));
        assertTrue(StartHelper.texts(page).contains("小美"));
    }
}
