/*
 * Robolectric tests of the My shop tile on the dashboard: its menu rows, the two-step change of
 * the bound phone, and the switches in the shop settings list. The phone change reads verification
 * codes, through sms, from the sms records kept by the test server. Its result is checked both on
 * screen and in the shop_profiles record. Settings switches are checked against shop_settings
 * records and against a reopened page. Both tests reach the tile through dashboard, which waits
 * until the text 我的店铺 shows.
 */
package cn.dordator.shequadmin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentActivity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.myshop.BindPhoneFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyShopFragment;
import cn.dordator.shequadmin.features.cloud.myshop.MyShopSetFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The My shop menu (dashboard tile), changing the shop's bound phone, the shop settings. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest extends AccountScreens {

    static CloudMainActivity dashboard() {
        CloudMainActivity main = signIn();
        StartHelper.waitForText(main, "我的店铺");
        return main;
    }

    /** The last text message the stand-in sent to the phone (what its owner reads). */
    static String sms(String phone) {
        List<JsonObject> sent = StartHelper.server.store().filter("sms", m -> phone.equals(m.get("phone").getAsString()));
        // Takes the last record for the phone, so a resent code wins; with no record for that
        // phone, get(-1) throws IndexOutOfBoundsException.
        return sent.get(sent.size() - 1).get("code").getAsString();
    }

    @Test
    public void myShopMenuOpensItsPagesAndChangesTheBoundPhone() {
        CloudMainActivity main = dashboard();
        FragmentActivity shop = StartHelper.open(main, "我的店铺");
        MyShopFragment menu = StartHelper.fragment(shop, MyShopFragment.class);
        // The bound phone appears once the menu's load returns, and this same view is checked
        // again after the bind page returns.
        StartHelper.waitUntil("the bound phone", () -> "13812340101".equals(StartHelper.text(menu.mTvPhone)));
        assertEquals(SimpleBackPage.CLOUDMYMESSAGE, StartHelper.pageOf(StartHelper.open(shop, "我的消息").getIntent()));
        assertEquals(SimpleBackPage.CLOUDSET, StartHelper.pageOf(StartHelper.open(shop, "设置").getIntent()));
        assertEquals(SimpleBackPage.CLOUDPRINTERSET, StartHelper.pageOf(StartHelper.open(shop, "打印设置").getIntent()));

        FragmentActivity bind = StartHelper.open(shop, "绑定手机");
        BindPhoneFragment form = StartHelper.fragment(bind, BindPhoneFragment.class);
        assertEquals("13812340101", StartHelper.text(form.phoneText));
        // Step one sends a code to the current number and shows a notice before the code is
        // entered.
        StartHelper.click(form.getCodeButton);
        StartHelper.waitUntil("the code notice", () -> form.messageLayout.getVisibility() == View.VISIBLE);
        form.codeInput.setText(sms("13812340101"));
        StartHelper.click(form.changePhoneButton);
        StartHelper.waitUntil("step two", () -> form.stepTwoLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, form.stepOneLayout.getVisibility());

        // The toast is read without a wait, so the ten-digit number is refused on the click
        // itself, while the eleven-digit one goes on to the server.
        form.newPhoneInput.setText("1391234567");
        StartHelper.click(form.newPhoneCodeButton);
        assertEquals("请输入正确的手机号", StartHelper.toast());
        form.newPhoneInput.setText("13912345678");
        StartHelper.click(form.newPhoneCodeButton);
        // The new number's code is read only after its record exists, since sms would throw on an
        // empty list.
        StartHelper.waitUntil("the new number's code", () -> !StartHelper.server.store()
                .filter("sms", m -> "13912345678".equals(m.get("phone").getAsString())).isEmpty());
        // Picks a code sure to differ from the real one: if the sent code is 000000 it enters
        // 111111, otherwise it enters 000000.
        form.newCodeInput.setText("000000".equals(sms("13912345678")) ? "111111" : "000000");
        StartHelper.click(form.nextStepButton);
        StartHelper.waitForToast("新手机号验证码错误");
        // After a wrong code, focus goes back to the new code field.
        assertTrue(form.newCodeInput.isFocused());

        form.newCodeInput.setText(sms("13912345678"));
        StartHelper.click(form.nextStepButton);
        StartHelper.waitForToast("手机号修改成功");
        // The menu shows the new number only after the bind page's result reaches it.
        StartHelper.returnResult(shop, bind);
        assertEquals("13912345678", StartHelper.text(menu.mTvPhone));
        assertEquals("13912345678", record("shop_profiles", "shop_id", 101).get("bound_phone").getAsString());

        // The stand-in is gone: the number cannot be read and the row opens nothing.
        StartHelper.server.stop();
        FragmentActivity offline = StartHelper.open(main, "我的店铺");
        StartHelper.waitForToast("手机号码读取失败");
        // When the number cannot be read, the bind row is left without a click listener.
        assertFalse(StartHelper.fragment(offline, MyShopFragment.class).mLlBindPhone.hasOnClickListeners());
    }

    @Test
    public void shopSettingsSwitchOnAndOff() {
        CloudMainActivity main = dashboard();
        FragmentActivity page = StartHelper.open(main, "店铺设置");
        MyShopSetFragment settings = StartHelper.fragment(page, MyShopSetFragment.class);
        StartHelper.waitForText(page, "到店自提");
        ViewGroup list = settings.recyclerView.getRecyclerView();
        // Each switch is found by its row's title and then by the tgl_close view inside that row.
        StartHelper.click(StartHelper.row(list, "自动接单").findViewById(R.id.tgl_close));
        StartHelper.waitForToast("设置成功");
        // After the switch, the store's record for setting 1 holds 100.
        assertEquals(100, record("shop_settings", "id", 1).get("value").getAsInt());

        View pickup = StartHelper.row(list, "到店自提");
        assertEquals(View.GONE, pickup.findViewById(R.id.tv_info).getVisibility());
        ToggleButton pickupSwitch = pickup.findViewById(R.id.tgl_close);
        assertFalse(pickupSwitch.isChecked());
        // Clears the first 设置成功 toast so that the next wait cannot be met by it; the 设置失败 wait
        // below needs no clearing because its text differs.
        clearToasts();
        StartHelper.click(pickupSwitch);
        StartHelper.waitForToast("设置成功");
        assertEquals(1, record("shop_settings", "id", 2).get("value").getAsInt());

        StartHelper.click(StartHelper.row(list, "平台满减").findViewById(R.id.tgl_close));
        StartHelper.waitForToast("设置失败");
        // A failed switch leaves setting 4 at 1 in the store.
        assertEquals(1, record("shop_settings", "id", 4).get("value").getAsInt());

        // A reopened page reads the saved states from the server: pickup on, auto-accept off.
        MyShopSetFragment again = StartHelper.fragment(StartHelper.open(main, "店铺设置"), MyShopSetFragment.class);
        ViewGroup list2 = again.recyclerView.getRecyclerView();
        assertTrue(((ToggleButton) StartHelper.row(list2, "到店自提").findViewById(R.id.tgl_close)).isChecked());
        assertFalse(((ToggleButton) StartHelper.row(list2, "自动接单").findViewById(R.id.tgl_close)).isChecked());
    }
}
