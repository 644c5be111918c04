/*
 * Signs in, opens the message tab through MessageScreens and checks its unread counts and the tab
 * badge, including their reload after a store record changes. It then opens the system notice
 * list, opens one notice's target page, and marks notices read from the title bar. The checks read
 * the fragment's own views and the app_notices and online_threads records in the server store.
 */
package cn.dordator.shequadmin.message;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.Message.MessageListFragment;
import cn.dordator.shequadmin.features.cloud.news.CloudNewsHomeNewFragment;
import cn.dordator.shequadmin.features.cloud.personManage.PersonDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The message tab's counts and tab badge; system notices: read, open their target, mark all read. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest extends MessageScreens {

    @Test
    public void messageTabShowsUnreadCountsAndTheTabBadge() {
        CloudMainActivity main = signIn();
        CloudNewsHomeNewFragment tab = messageTab(main);
        // The system notice dot is shown while unread notices exist.
        assertEquals(View.VISIBLE, tab.mTvSysNum.getVisibility());
        assertEquals("3", StartHelper.text(tab.mTvChatNum));
        assertEquals("3", StartHelper.text(tab.mTvOnlineNum));
        assertEquals("有 2 条新评价", StartHelper.text(tab.mTvCommentCount));
        // chat 3 + online 3 on the tab; the review count shows on its row only.
        assertEquals("6", StartHelper.text(main.badgeViews[2]));
        assertEquals(View.VISIBLE, main.badgeViews[2].getVisibility());

        // The customer's two unread messages are read elsewhere; a pull reloads the counts.
        record("online_threads", 1).addProperty("unread_amount", 0);
        tab.mPsvContainer.setRefreshing();
        StartHelper.waitUntil("the new counts", () -> "1".equals(StartHelper.text(tab.mTvOnlineNum)));
        // After the refresh the badge is 3 chat plus 1 online, giving 4.
        assertEquals("4", StartHelper.text(main.badgeViews[2]));
    }

    @Test
    public void noticesOpenTheirTargetAndAreMarkedRead() {
        CloudMainActivity main = signIn();
        CloudNewsHomeNewFragment tab = messageTab(main);
        Activity list = StartHelper.open(main, "系统消息");
        MessageListFragment notices = StartHelper.fragment((androidx.fragment.app.FragmentActivity) list, MessageListFragment.class);
        StartHelper.waitForText(list, "新会员加入");
        // The notice list holds 8 notices once loaded.
        assertEquals(8, notices.adapter.getItemCount());

        // A member notice opens that member's profile and is read from then on.
        StartHelper.tapText(list, "新会员加入");
        Activity member = StartHelper.openNext();
        StartHelper.fragment((androidx.fragment.app.FragmentActivity) member, PersonDetailFragment.class);
        StartHelper.waitForText(member, "王阿姨");
        StartHelper.waitUntil("notice 3 read", () -> record("app_notices", 3).get("is_read").getAsInt() == 1);
        // Only the opened notice becomes read; notice 1 keeps is_read 0.
        assertEquals(0, record("app_notices", 1).get("is_read").getAsInt());

        StartHelper.click(list.findViewById(R.id.titlebar_tv_right));
        StartHelper.waitUntil("all read", () -> record("app_notices", 1).get("is_read").getAsInt() == 1
                && record("app_notices", 2).get("is_read").getAsInt() == 1);
        // Marking all read sets notices 1 and 2, while notice 9 keeps is_read 0.
        assertEquals(0, record("app_notices", 9).get("is_read").getAsInt());
        StartHelper.click(list.findViewById(R.id.titlebar_tv_right));
        // A second mark-all with nothing unread shows a toast instead.
        StartHelper.waitForToast("没有未读消息");

        tab.mPsvContainer.setRefreshing();
        // A refresh of the tab then hides the system notice dot.
        StartHelper.waitUntil("the notice dot gone", () -> tab.mTvSysNum.getVisibility() == View.GONE);
    }
}
