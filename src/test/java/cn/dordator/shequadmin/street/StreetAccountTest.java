/*
 * Robolectric tests of the street account page: the bound and login phones it shows, the right
 * needed to open the bound phone, and the two-code flow that changes the bound phone. The class
 * inherits the backend rule and dashboard() from StreetScreens. smsTo reads the codes the server
 * recorded in its sms collection, so the test can enter real codes. account() opens the page from
 * the title bar's left icon, which lets the last test reopen it and check the stored change.
 */
package cn.dordator.shequadmin.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account page with the shop's bound phone, and changing that phone. */
@RunWith(RobolectricTestRunner.class)
public class StreetAccountTest extends StreetScreens {

    /**
     * The title bar's left icon starts the account page, and openNext returns the new activity.
     */
    static Activity account(Activity main) {
        StartHelper.click(main.findViewById(R.id.titlebar_iv_left));
        return StartHelper.openNext();
    }

    /** The last code the stand-in texted to the phone. */
    static String smsTo(String phone) {
        // The code comes from the last sms record for the phone, which is the most recent one
        // sent. With no record for that phone, get(-1) throws.
        List<JsonObject> sent = StartHelper.server.store().filter("sms", m -> phone.equals(m.get("phone").getAsString()));
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    /**
     * setText writes the field directly, with no typing events.
     */
    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void accountPageShowsTheBoundAndLoginPhones() {
        Activity page = account(dashboard(StartHelper.Mode.STREET, "街区花店"));
        // tv_phone shows the bound phone and tv_user_phone the login phone; the wait is on the
        // bound phone because it arrives in a reply.
        StartHelper.waitUntil("the phones", () -> "13900000009".equals(StartHelper.text(page.getWindow().getDecorView(), R.id.tv_phone)));
        assertEquals("13900000001", StartHelper.text(page.getWindow().getDecorView(), R.id.tv_user_phone));
        assertTrue(StartHelper.texts(page).contains("退出登录"));
    }

    @Test
    public void boundPhoneNeedsThePowerToShowIt() {
        // The LUYANG sample account still sees the bound phone, but tapping 绑定手机号 is refused with
        // a toast.
        Activity page = account(dashboard(StartHelper.Mode.LUYANG, "芦阳小吃"));
        StartHelper.waitUntil("the phone", () -> "13700000009".equals(StartHelper.text(page.getWindow().getDecorView(), R.id.tv_phone)));
        StartHelper.tapText(page, "绑定手机号");
        StartHelper.waitUntil("the refusal", () -> ShadowToast.showedToast("您没有查看绑定手机的权限"));
    }

    @Test
    public void boundPhoneIsChangedWithBothCodes() {
        Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
        Activity page = account(main);
        StartHelper.waitUntil("the phone", () -> "13900000009".equals(StartHelper.text(page.getWindow().getDecorView(), R.id.tv_phone)));
        Activity bind = StartHelper.open(page, "绑定手机号");
        assertTrue(StartHelper.texts(bind).contains("13900000009"));

        // btn_get_yzm requests a code for the current bound phone; ll_message appearing shows the
        // request was answered.
        StartHelper.click(bind.findViewById(R.id.btn_get_yzm));
        StartHelper.waitUntil("the code sent", () -> bind.findViewById(R.id.ll_message).getVisibility() == View.VISIBLE);
        StartHelper.tapText(bind, "更换手机");
        StartHelper.waitUntil("step two", () -> bind.findViewById(R.id.ll_step_two).getVisibility() == View.VISIBLE);
        type(bind, R.id.et_new_phone, "13900000088");
        StartHelper.click(bind.findViewById(R.id.btn_get_yzm_2));
        // The wait passes once the store holds any sms record for the new phone.
        StartHelper.waitUntil("the new code", () -> !StartHelper.server.store()
                .filter("sms", m -> "13900000088".equals(m.get("phone").getAsString())).isEmpty());

        // A wrong code for the bound phone is refused; the right pair changes it.
        type(bind, R.id.et_yzm, "000000");
        type(bind, R.id.et_yzm_2, smsTo("13900000088"));
        StartHelper.tapText(bind, "提交");
        StartHelper.waitForToast("原手机号验证码错误");
        // Only the old-phone field is corrected; the new-phone code typed earlier stays in place.
        type(bind, R.id.et_yzm, smsTo("13900000009"));
        StartHelper.tapText(bind, "提交");
        StartHelper.waitForToast("手机号修改成功");
        assertTrue(bind.isFinishing());

        // The account page is opened again from the same main screen to show the new bound phone
        // reached the server.
        Activity again = account(main);
        StartHelper.waitUntil("the new phone", () -> "13900000088".equals(StartHelper.text(again.getWindow().getDecorView(), R.id.tv_phone)));
    }
}
