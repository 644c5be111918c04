/*
 * Tests the home screen for an account that manages two shops. The overridden signInAs replaces
 * the default login: it signs in with that account and picks one shop from the list shown. The
 * test then switches to the second shop from the title's shop menu. Verifying a code there is
 * refused for lack of permission.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home for the manager of two shops (13800000002): the shop is picked in the title; verifying needs the permission. */
@RunWith(RobolectricTestRunner.class)
public class HomeTwoShopsTest extends ServiceScreens {

    @Override
    protected Activity signInAs() {
        // This account lands on a shop list instead of the dashboard, and tapping a shop opens its
        // home.
        Activity shops = StartHelper.signIn(StartHelper.Mode.CLOUD, "13800000002", "123456");
        StartHelper.tapText(shops, "城西生活馆");
        return StartHelper.openNext();
    }

    @Test
    public void theShopIsPickedAndVerifyingNeedsThePermission() {
        Activity home = home();
        HomeFragment page = (HomeFragment) StartHelper.page(home);
        ListView shops = page.shopMenuView.listView;
        assertEquals(2, shops.getAdapter().getCount());
        // Clicking the view built for adapter position 1 makes shop 102 the current one.
        StartHelper.click(shops.getAdapter().getView(1, null, shops));
        assertEquals("102", page.currentShopId);
        // Reuses the keypad helper of the verify tests.
        HomeVerifyTest.typeCode(home, "520066180001");
        StartHelper.waitForToast("您没有订单验证权限");
    }
}
