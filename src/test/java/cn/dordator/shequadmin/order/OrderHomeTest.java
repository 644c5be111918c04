/*
 * Opens the order overview by its page id, checks the counts it shows against the store's data and
 * opens the community channel from it. The second test clears the stored tokens before opening, so
 * the page's request is refused and its error layout with the retry text must appear.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order overview counts the shop's orders and opens a channel's list. */
@RunWith(RobolectricTestRunner.class)
public class OrderHomeTest extends OrderScreens {

    @Test
    public void totalsAndTheCommunityChannel() {
        Activity home = StartHelper.open(main, SimpleBackPage.CLOUDORDEHOME);
        TextView total = home.findViewById(R.id.tv_total_order_count);
        // The total count starts empty, so any text there means the figures have arrived; the
        // other counts are then read without a wait of their own.
        StartHelper.waitUntil("the totals", () -> total.getText().length() > 0);
        assertEquals("33", total.getText().toString());
        assertEquals("6", ((TextView) home.findViewById(R.id.tv_total_verify_count)).getText().toString());
        assertEquals("6", ((TextView) home.findViewById(R.id.tv_today_order_count)).getText().toString());
        assertTrue(home.findViewById(R.id.ll_street_order).isShown());

        Activity list = tapOpen(home, "社区订单");
        waitText(list, "SQ2401050001");
    }

    @Test
    public void aRefusedReplyShowsTheErrorLayout() {
        // With every token removed, the request the page sends on opening is refused.
        StartHelper.server.store().all("tokens").clear();
        Activity home = StartHelper.open(main, SimpleBackPage.CLOUDORDEHOME);
        waitText(home, "加载失败，点击重试");
    }
}
