/*
 * Tests of the service account screens reached from the user page's account row: changing the
 * password and changing the bound phone, each confirmed with SMS codes. The codes are never fixed
 * in the tests; lastCode reads them back from the backend's sms collection, so each test waits
 * until the send request has reached the store. Each change is then checked on the stored account
 * 1001.
 */
package cn.dordator.shequadmin.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The service account's password and bound phone are changed with SMS codes (我的 → 账号). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ServiceScreens {

    /**
     * Opens the user page, taps its account row and returns the activity that row starts.
     */
    Activity account() {
        Activity user = StartHelper.open(main, SimpleBackPage.USER);
        StartHelper.click(user.findViewById(R.id.ll_account));
        return StartHelper.openNext();
    }

    /**
     * Returns the most recent code sent to this number, so a resent code wins over an older one.
     * If none was sent, get(-1) throws IndexOutOfBoundsException.
     */
    static String lastCode(String phone) {
        List<JsonObject> sent = StartHelper.server.store().filter("sms", m -> phone.equals(m.get("phone").getAsString()));
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    @Test
    public void thePasswordIsChanged() {
        Activity account = account();
        StartHelper.click(account.findViewById(R.id.ll_password));
        Activity pwd = StartHelper.openNext();
        waitText(pwd, "13800000001");
        StartHelper.click(pwd.findViewById(R.id.btn_get_yzm));
        // Any sms at all is enough here, because only one code has been requested.
        StartHelper.waitUntil("the code sent", () -> !StartHelper.server.store().filter("sms", m -> true).isEmpty());
        ((EditText) pwd.findViewById(R.id.et_yzm)).setText(lastCode("13800000001"));
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("abc12345");
        ((EditText) pwd.findViewById(R.id.et_pwd_again)).setText("abc12354");
        // The two new passwords differ in their last two digits, which triggers the mismatch
        // toast. Typing them equal then stores abc12345.
        StartHelper.click(pwd.findViewById(R.id.btn_next_step));
        StartHelper.waitForToast("与新密码不一致！");
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("abc12345");
        ((EditText) pwd.findViewById(R.id.et_pwd_again)).setText("abc12345");
        StartHelper.click(pwd.findViewById(R.id.btn_next_step));
        StartHelper.waitForToast("密码修改成功");
        assertEquals("abc12345", record("accounts", "id", 1001).get("password").getAsString());
    }

    @Test
    public void theBoundPhoneIsChanged() {
        Activity account = account();
        StartHelper.click(account.findViewById(R.id.ll_phone));
        Activity phone = StartHelper.openNext();
        waitText(phone, "13800000001");
        // A code is requested for the current number and then for the new one; requesting the
        // second code shows the ll_message2 row.
        StartHelper.click(phone.findViewById(R.id.btn_get_yzm));
        ((EditText) phone.findViewById(R.id.et_new_phone)).setText("13800009999");
        StartHelper.click(phone.findViewById(R.id.btn_get_yzm_2));
        assertEquals(View.VISIBLE, phone.findViewById(R.id.ll_message2).getVisibility());
        // Waits for exactly two sms records, one per number, before reading either code.
        StartHelper.waitUntil("both codes sent", () -> StartHelper.server.store().filter("sms", m -> true).size() == 2);
        ((EditText) phone.findViewById(R.id.et_yzm)).setText(lastCode("13800000001"));
        ((EditText) phone.findViewById(R.id.et_yzm_2)).setText("000000".equals(lastCode("13800009999")) ? "111111" : "000000");
        // The new-phone code is typed as a value that cannot match the one sent (000000, or 111111
        // when the real code is 000000), so this submit must fail on that code.
        StartHelper.click(phone.findViewById(R.id.btn_next_step));
        StartHelper.waitForToast("新手机号验证码错误");
        ((EditText) phone.findViewById(R.id.et_yzm_2)).setText(lastCode("13800009999"));
        StartHelper.click(phone.findViewById(R.id.btn_next_step));
        StartHelper.waitForToast("手机号修改成功");
        assertEquals("13800009999", record("accounts", "id", 1001).get("phone").getAsString());
        // The account page still open underneath reloads and shows the new number.
        StartHelper.waitUntil("the account page's phone", () ->
                "13800009999".equals(((TextView) account.findViewById(R.id.tv_phone)).getText().toString()));
    }

    @Test
    public void thePhonePageIsLeftBeforeARefusedCodeIsAnswered() {
        Activity account = account();
        StartHelper.click(account.findViewById(R.id.ll_phone));
        // The phone page is built directly from the intent the account page started, so the test
        // owns its controller and can end its lifecycle.
        ActivityController<LsSimpleBackActivity> phone =
                Robolectric.buildActivity(LsSimpleBackActivity.class, StartHelper.nextIntent()).setup();
        ((EditText) phone.get().findViewById(R.id.et_new_phone)).setText("23800009999");
        // The page is left before the reply is handled; the stand-in refuses the number.
        phone.get().findViewById(R.id.btn_get_yzm_2).performClick();
        // The page is paused, stopped and destroyed before idling delivers the reply, so the
        // refusal arrives after the activity is gone and the toast must still appear.
        phone.pause().stop().destroy();
        StartHelper.waitForToast("请输入正确的手机号");
    }
}
