/*
 * Enters customer codes on the verify keypad and follows each outcome against the test server: a
 * code with several codes to choose from, a cart to pick items from, a single code that verifies
 * at once, and a wrong code. The service-voucher page is filled in by typing instead of the
 * keypad. typeCode is shared by the keypad tests: it finds the keypad fragment, taps one key per
 * digit and then the verify key, and the screen that follows is taken with StartHelper.openNext.
 * After each verification the stored status of the order's record is checked to be 500.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.cloud.order.OrderCheckMultiCodeFragment;
import cn.dordator.shequadmin.features.home.HomeFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A customer's code typed on the verify keypad is looked up, then its codes or cart items are
 * chosen and verified; a wrong code is refused; a service voucher is verified against the pending list.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest extends OrderScreens {

    /** Opens the verify page (the dashboard's 输入券码), types a code on its keypad and taps the verify key. */
    Activity typeCode(String code) {
        // The verify page opens from the dashboard entry 输入券码.
        Activity verify = tapOpen(main, "输入券码");
        HomeFragment keypad = null;
        // The keypad is a child fragment, so the children of every top-level fragment are
        // searched; the last HomeFragment found wins, and if none is found keypad stays null and
        // the line reading keypad.content throws.
        for (Fragment f : ((FragmentActivity) verify).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof HomeFragment) {
                    keypad = (HomeFragment) child;
                }
            }
        }
        GridView keys = keypad.content;
        for (char c : code.toCharArray()) {
            // Maps a digit to its key position: '1' to '9' go to positions 0 to 8 and '0' goes to
            // 10, so '3' taps position 2 and '0' taps position 10; position 9 is never tapped by a
            // digit.
            int position = c == '0' ? 10 : c - '1';
            // The key's view is built from the adapter and passed to performItemClick, the same as
            // a user's tap on the grid.
            keys.performItemClick(keys.getAdapter().getView(position, null, keys), position, position);
        }
        // Lets the typed digits settle before the verify key is tapped.
        StartHelper.idle();
        // Position 11 is the key that submits the typed code.
        keys.performItemClick(keys.getAdapter().getView(11, null, keys), 11, 11);
        return verify;
    }

    @Test
    public void anOrdersCodesAreChosenAndVerified() {
        typeCode("310045671201");
        Activity codes = StartHelper.openNext();
        // The order's second code shows grouped in fours.
        waitText(codes, "3100 4567 1202");
        TextView count = ((OrderCheckMultiCodeFragment) StartHelper.page(codes)).mTvCount;
        // The count starts at 1 before any row is ticked, and ticking the second code's row raises
        // it to 2.
        assertEquals("1", count.getText().toString());
        StartHelper.click(row(codes, "3100 4567 1202").findViewById(R.id.cb_select));
        assertEquals("2", count.getText().toString());
        StartHelper.click(codes.findViewById(R.id.fb_verify));
        StartHelper.waitForDialogText("验证成功");
        // Record 5001's stored status must be 500 after the verification.
        assertEquals(500, status(5001));
    }

    @Test
    public void aCartsItemsAreVerified() {
        typeCode("880011223344");
        Activity cart = StartHelper.openNext();
        waitText(cart, "芝士蛋糕");
        StartHelper.click(cart.findViewById(R.id.order_fb_check));
        // Verifying with no item ticked is refused by a toast, and no dialog opens.
        StartHelper.waitForToast("请选择商品");
        StartHelper.click(cart.findViewById(R.id.order_cb_select));
        StartHelper.click(cart.findViewById(R.id.order_fb_check));
        // The confirmation names the counts: 2 kinds of item, 4 pieces in all.
        StartHelper.waitForDialogText("确定验证该订单中的2类商品共4份吗？");
        StartHelper.tapInDialog("确定");
        StartHelper.waitForDialogText("验证成功");
        assertEquals(500, status(6003));
    }

    @Test
    public void aSingleCodeIsVerifiedAtOnceAndShowsInTheRecords() {
        // This code opens no choosing page; the result dialog comes straight after the verify key.
        typeCode("310045672201");
        StartHelper.waitForDialogText("查看验证记录");
        assertEquals(500, status(5002));
        // Confirming the result dialog opens the verification records, which show the order and
        // its customer.
        StartHelper.tapInDialog("确定");
        Activity records = StartHelper.openNext();
        waitText(records, "SQ2401050002");
        waitText(records, "用户昵称：王阿姨");
    }

    @Test
    public void aWrongCodeIsRefused() {
        typeCode("123412341234");
        // A wrong code gets a dialog with both its title and the hint.
        StartHelper.waitForDialogText("券码错误");
        StartHelper.waitForDialogText("请与消费者确认券码是否正确");
    }

    @Test
    public void aServiceVoucherIsVerifiedAgainstThePendingOrders() {
        // This page lists the pending service orders and has its own code field and button.
        Activity check = StartHelper.open(main, SimpleBackPage.CLOUDOEDERCHECK);
        waitText(check, "家政保洁服务");
        // Submitting with an empty field is refused by a toast.
        StartHelper.click(check.findViewById(R.id.check_code_btn));
        StartHelper.waitForToast("请输入消费券码");
        ((EditText) check.findViewById(R.id.check_code_et)).setText("310045672201");
        StartHelper.click(check.findViewById(R.id.check_code_btn));
        StartHelper.waitForDialogText("券码成功");
        // Record 5002's stored status must be 500 after the voucher check.
        assertEquals(500, status(5002));
    }
}
