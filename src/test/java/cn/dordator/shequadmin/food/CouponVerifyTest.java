/*
 * Robolectric tests of the coupon verification keypad reached through the coupon_verify link. key
 * taps the digits and then the submit key. A success dialog's confirm opens the receive log, and
 * refused codes surface as toasts.
 */
package cn.dordator.shequadmin.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Verifying a coupon code on the keypad; the older receive list that success opens. */
@RunWith(RobolectricTestRunner.class)
public class CouponVerifyTest extends FoodScreens {

    /** Keys a code on the page's keypad (positions 0-8 are 1-9, 10 is 0) and taps 11 (submit). */
    static void key(Activity page, String code) {
        GridView keypad = page.findViewById(R.id.content);
        for (char c : code.toCharArray()) {
            // c - '1' turns '1' into 0 and '9' into 8; for example, 12345678 taps positions 0 to 7
            // and then submit.
            keypad.performItemClick(keypad, c == '0' ? 10 : c - '1', 0);
        }
        keypad.performItemClick(keypad, 11, 0);
        // Runs pending main-thread work so that the effects of submit can be observed.
        StartHelper.idle();
    }

    @Test
    public void aReceivedCodeIsConsumedAndTheReceiveLogShowsIt() {
        Activity verify = openLink("coupon_verify");
        key(verify, "12345678");
        StartHelper.waitUntil("the success dialog", () -> StartHelper.find(StartHelper.dialog().getWindow().getDecorView(), "核销成功") != null);
        // The store marks code record 1 as used by the time the dialog shows.
        assertEquals(1, record("coupon_codes", 1).get("used").getAsInt());

        StartHelper.tapInDialog("确定");
        Activity log = StartHelper.openNext();
        StartHelper.waitForText(log, "店庆满减券");
        assertTrue(StartHelper.shows(log, "新人9折券"));
        assertTrue(StartHelper.shows(log, "优惠方式:  满100元减20元"));
    }

    @Test
    public void emptyUnknownAndUsedCodesAreRefused() {
        Activity verify = openLink("coupon_verify");
        // An empty code taps only submit.
        key(verify, "");
        StartHelper.waitForToast("请输入核销码");
        key(verify, "99999999");
        StartHelper.waitForToast("核销码不存在");
        // Taps position 9, which key never uses, twelve times with a null parent before the used
        // code is keyed.
        for (int i = 0; i < 12; i++) {
            ((GridView) verify.findViewById(R.id.content)).performItemClick(null, 9, 0);
        }
        key(verify, "23456789");
        StartHelper.waitForToast("该优惠券已使用");
    }
}
