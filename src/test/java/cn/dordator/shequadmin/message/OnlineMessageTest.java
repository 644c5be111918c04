/*
 * Covers online messages on two routes. A chain manager signs in, picks a shop, opens 在线留言 from
 * the message tab, narrows it with the date filter and is refused a reply. The shop owner reaches
 * the same conversations through 系统消息, opens one, sends an empty reply and then a real one. The
 * checks combine list sizes, toasts and the online_threads record in the server store.
 */
package cn.dordator.shequadmin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnlineDetailFragment;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnlineListFragment;
import cn.dordator.shequadmin.features.cloud.onlineCallBack.OnlineServicesListFragment;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Customers' online messages (both lists, the date filter); a conversation and the shop's reply. */
@RunWith(RobolectricTestRunner.class)
public class OnlineMessageTest extends MessageScreens {

    @Test
    public void onlineMessagesAreListedAndFilteredByDate() {
        // The chain manager (two shops) picks 城西生活馆; his account may read but not answer messages.
        FragmentActivity shops = (FragmentActivity) StartHelper.signIn(StartHelper.Mode.CLOUD, "13800000002", "123456");
        // Signing in with this account lands on a shop picker, and tapping a shop opens its
        // dashboard.
        CloudMainActivity main = (CloudMainActivity) StartHelper.open(shops, "城西生活馆");
        // messageTab waits for the tab's counts before the list is opened from it.
        messageTab(main);
        FragmentActivity page = StartHelper.open(main, "在线留言");
        OnlineServicesListFragment list = StartHelper.fragment(page, OnlineServicesListFragment.class);
        StartHelper.waitUntil("the conversations", () -> list.adapter.getItemCount() == 4);
        assertEquals("在线留言", StartHelper.text(list.mTvTitle));
        assertTrue(StartHelper.texts(page).contains("需要提前几天？"));
        assertTrue(StartHelper.texts(page).contains("Tom"));

        // The filter's date range starts at the last 30 days: the conversation of 40 days ago drops out.
        StartHelper.click(page.findViewById(R.id.titlebar_iv_right));
        StartHelper.click(StartHelper.popup().getContentView().findViewById(R.id.btn_confirm));
        // Confirming the filter unchanged applies its default range, which takes the list from 4
        // to 3.
        StartHelper.waitUntil("the filtered list", () -> list.adapter.getItemCount() == 3);
        assertFalse(StartHelper.texts(page).contains("Tom"));

        StartHelper.tapText(page, "阿杰");
        StartHelper.waitForToast("您没有回复在线留言的权限，请联系店铺管理员开通");
        // The refusal happens before the conversation opens, so its unread amount stays 2.
        assertEquals(2, record("online_threads", 1).get("unread_amount").getAsInt());
    }

    @Test
    public void aConversationIsReadAndAnswered() {
        CloudMainActivity main = signIn();
        messageTab(main);
        FragmentActivity notices = StartHelper.open(main, "系统消息");
        FragmentActivity page = StartHelper.open(notices, "在线留言");
        OnlineListFragment list = StartHelper.fragment(page, OnlineListFragment.class);
        // This route lists only the 3 conversations of the last 30 days.
        StartHelper.waitUntil("the last 30 days' conversations", () -> list.adapter.getItemCount() == 3);

        FragmentActivity talk = StartHelper.open(page, "阿杰");
        OnlineDetailFragment detail = StartHelper.fragment(talk, OnlineDetailFragment.class);
        StartHelper.waitUntil("the conversation", () -> detail.adapter.getItemCount() == 4);
        assertEquals("阿杰", StartHelper.title(talk));
        // Opening the conversation sets its unread amount to 0 in the store.
        assertEquals(0, record("online_threads", 1).get("unread_amount").getAsInt());

        StartHelper.click(detail.newsTv);
        // An empty input is refused with a toast before anything is sent.
        StartHelper.waitForToast("请输入您想咨询的问题");

        ((EditText) detail.newsEt).setText("提前一天预订即可");
        StartHelper.click(detail.newsTv);
        // The reply becomes a 5th message, and the input is cleared.
        StartHelper.waitUntil("the reply in the conversation", () -> detail.adapter.getItemCount() == 5);
        StartHelper.waitForText(talk, "提前一天预订即可");
        assertEquals("", detail.newsEt.getText().toString());
        JsonArray messages = record("online_threads", 1).getAsJsonArray("messages");
        assertEquals("提前一天预订即可", messages.get(4).getAsJsonObject().get("content").getAsString());
        // The new message sits at index 4 in the stored thread and is flagged is_admin true.
        assertTrue(messages.get(4).getAsJsonObject().get("is_admin").getAsBoolean());
    }
}
