/*
 * Checks the in-store payment lists: the 到店付 channel with its total and a discount-rule filter
 * from the title bar's popup, then the older list opened by page id with type 1. Rows leaving or
 * staying in the list after the filter show it was applied, and a kept row must still open its
 * detail.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.order.CloudStorePayOrderContentFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In-store payments: the two kinds with their totals, the filter, and the older list by rule. */
@RunWith(RobolectricTestRunner.class)
public class StorePayTest extends OrderScreens {

    @Test
    public void paymentsFilteredByDiscountRule() {
        Activity pay = channel("到店付");
        waitText(pay, "DD2401090001");
        TextView total = pay.findViewById(R.id.tv_total);
        // The total is read once the first row shows; 3 is the count before any filter.
        assertEquals("3", total.getText().toString());

        StartHelper.click(((CloudStorePayOrderContentFragment) StartHelper.page(pay)).getTitleBuilder().rightImageView);
        // The filter is a popup; tapping 满减优惠 selects the rule, and btn_confirm applies it, after
        // which DD2401090002 must leave and DD2401090001 stay.
        View filter = StartHelper.popup().getContentView();
        StartHelper.tapIn(filter, "满减优惠");
        StartHelper.click(filter.findViewById(R.id.btn_confirm));
        StartHelper.waitForNoText(pay, "DD2401090002");
        waitText(pay, "DD2401090001");

        Activity detail = tapOpen(pay, "DD2401090001");
        waitText(detail, "DD2401090001");
    }

    @Test
    public void communityPaymentsOfTheOlderList() {
        // type 1 selects the community payments, whose tv_record must count 3.
        Activity pay = StartHelper.open(main, SimpleBackPage.CLOUDSHOPPAYORDERLIST, "type", 1);
        waitText(pay, "DD2401090004");
        assertEquals("3", ((TextView) pay.findViewById(R.id.tv_record)).getText().toString());
    }
}
