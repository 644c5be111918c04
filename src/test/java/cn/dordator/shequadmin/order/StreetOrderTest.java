/*
 * Opens the street shop's order list through its dashboard link, checks its count, filters it by
 * status and taps a row. The row tap only shows a not-ready toast, and the list must stay open
 * afterwards.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.ExpandTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The street shop's orders of the last week (the dashboard link street_order), filtered by status. */
@RunWith(RobolectricTestRunner.class)
public class StreetOrderTest extends OrderScreens {

    @Test
    public void streetOrdersFilteredByStatus() {
        LinkUtils.openLinkOrUrl(main, "lsapp://yundian.admin/street_order", "");
        Activity list = StartHelper.openNext();
        waitText(list, "街店订单: JD2401080001");
        assertEquals("4", ((TextView) list.findViewById(R.id.tv_record)).getText().toString());

        // Here the status filter is ExpandTabView tab index 0, not index 1 as in the channel
        // lists; 待退款 leaves one order, JD2401080003, and the count drops from 4 to 1.
        StartHelper.pick((ExpandTabView) list.findViewById(R.id.etv_menu), 0, "待退款");
        StartHelper.waitForNoText(list, "街店订单: JD2401080001");
        waitText(list, "街店订单: JD2401080003");
        assertEquals("1", ((TextView) list.findViewById(R.id.tv_record)).getText().toString());

        StartHelper.tapText(list, "街店订单: JD2401080003");
        // The toast and the list not finishing show that tapping the row opens no other page.
        StartHelper.waitForToast("功能正在开发中，敬请期待!");
        assertFalse(list.isFinishing());
    }
}
