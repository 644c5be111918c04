/*
 * Tests that a customer's code typed on the home keypad is verified or refused. typeCode maps each
 * digit to a position in the HomeFragment's key grid, clicks it, idles, and then clicks the verify
 * key. HomeTwoShopsTest uses the same helper.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A customer's code typed on the legacy home's keypad (服务核销 tile) is verified or refused. */
@RunWith(RobolectricTestRunner.class)
public class HomeVerifyTest extends ServiceScreens {

    /** Types a code on the keypad and taps its verify key. */
    static void typeCode(Activity home, String code) {
        GridView keys = ((HomeFragment) StartHelper.page(home)).content;
        StartHelper.waitUntil("the keypad", () -> keys.getAdapter() != null);
        for (char c : code.toCharArray()) {
            // Keys 1 to 9 sit at positions 0 to 8 and key 0 at position 10. For '3', the position
            // is '3' - '1' = 2. Any character other than a digit gives a position outside the keys
            // 0 to 10.
            int position = c == '0' ? 10 : c - '1';
            keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
        }
        // Runs the queued work from the digit clicks before the verify key at position 11 is
        // pressed.
        StartHelper.idle();
        keys.performItemClick(keys.getAdapter().getView(11, null, keys), 11, 11);
    }

    @Test
    public void aServiceCodeIsVerified() {
        Activity home = home();
        assertEquals("城西生活馆", StartHelper.title(home));
        typeCode(home, "310045672201");
        StartHelper.waitForDialogText("验证成功");
        // A verified code sets order SQ2401050002 to status 500 in the store.
        assertEquals(500, record("cloud_orders", "no", "SQ2401050002").get("status").getAsInt());
    }

    @Test
    public void aWrongCodeIsRefused() {
        typeCode(home(), "123412341234");
        StartHelper.waitForDialogText("请与消费者确认券码是否正确");
    }
}
