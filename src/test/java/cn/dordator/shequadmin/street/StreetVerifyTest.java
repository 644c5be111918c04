/*
 * Drives the street mode's checks of order and coupon codes through Robolectric, from the
 * dashboard's scan icon to the stored record and the records page that follows. keypad() reaches
 * the typed-entry page and type() taps its grid. The scan tests instead hand a QR image to
 * StartHelper.cameraSees before the scanner's surfaceCreated is called, so the frame holding the
 * code is already there when decoding starts. Each successful case confirms with 验证 and then 确定,
 * in that order, and then reads the stored row with record(): status 300 for an order, used true
 * for a coupon.
 */
package cn.dordator.shequadmin.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.GridView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyContentFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyListFragment;
import cn.dordator.shequadmin.features.street.streetverify.StreetCouponVerifyFragment;
import cn.dordator.shequadmin.features.street.streetcapture.StreetCaptureHomeActivity;
import cn.dordator.shequadmin.features.street.streetverify.StreetOrderVerifyHomeFragment;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Verifying an order's code and a coupon's code, typed on the keypad behind the scanner or scanned. */
@RunWith(RobolectricTestRunner.class)
public class StreetVerifyTest extends StreetScreens {

    /** Home, scan icon, the chosen kind of verification, the scanner's 手动输入: the keypad page. */
    static Activity keypad(String kind) {
        Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
        // Granted before the scan icon is tapped, so the scanner page that tap starts already
        // holds the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartHelper.click(main.findViewById(R.id.titlebar_iv_right));
        StartHelper.tapInDialog(kind);
        Activity scanner = StartHelper.openNext();
        return StartHelper.open(scanner, "手动输入");
    }

    /** Taps the digits on the keypad grid (cells 1-9, then 0 at 10) and the 验证 cell (11). */
    static void type(GridView keypad, String code) {
        for (char c : code.toCharArray()) {
            // Digits 1-9 map to cells 0-8 and 0 maps to cell 10, so "6120" taps cells 5, 0, 1 and
            // 10. Cell 9 is never tapped here; unknownAndUsedCodesAreRefused taps it on its own.
            int cell = c == '0' ? 10 : c - '1';
            keypad.performItemClick(keypad.getChildAt(cell), cell, cell);
        }
        keypad.performItemClick(keypad.getChildAt(11), 11, 11);
        // Runs pending work once after the 验证 tap, before the caller starts waiting for a dialog
        // or toast.
        StartHelper.idle();
    }

    @Test
    public void orderCodeIsVerifiedAndShownInTheRecords() {
        Activity page = keypad("订单核销");
        StreetOrderVerifyHomeFragment verify = StartHelper.fragment(page, StreetOrderVerifyHomeFragment.class);
        type(verify.content, "6120345578");
        // The field groups the typed digits in fours, so "6120345578" shows as "6120 3455 78".
        assertEquals("6120 3455 78", verify.inputCheckCode.getText().toString());
        StartHelper.waitForDialogText("订单信息");
        assertTrue(StartHelper.dialogText(), StartHelper.dialogText().contains("玫瑰花束X1\n11枝装\n价格：89.00"));
        // A back press on the order dialog is expected to leave it open, as the next assertion
        // checks, so 验证 can still be tapped in it.
        StartHelper.dialog().onBackPressed();
        assertTrue(StartHelper.dialogText().contains("订单信息"));
        StartHelper.tapInDialog("验证");
        StartHelper.tapInDialog("确定");
        // The code 6120345578 leads to order JQ2026120001, whose stored status is 300 only after
        // both dialog taps.
        assertEquals(300, record("street_orders", "no", "JQ2026120001").get("status").getAsInt());

        Activity records = StartHelper.openNext();
        StreetOrderVerifyContentFragment content = StartHelper.fragment(records, StreetOrderVerifyContentFragment.class);
        assertEquals(0, content.viewPager.getCurrentItem());
        // Of the list fragments on the records page, the one with orderShopType 1 is the one
        // expected to list the verified order.
        StreetOrderVerifyListFragment street = StartHelper.fragments(records, StreetOrderVerifyListFragment.class).stream()
                .filter(f -> f.orderShopType == 1).findFirst().get();
        // Waited for because the list fills after the page opens. The next check shows that other
        // orders are listed too, not only the one just verified.
        StartHelper.waitUntil("the verified order", () -> StartHelper.allText(street.getView()).contains("玫瑰花束"));
        assertTrue(StartHelper.allText(street.getView()).contains("向日葵花束"));
    }

    @Test
    public void orderCodeScannedOnTheHomeScannerIsVerifiedAsTyped() throws Exception {
        // Encoded before the scanner starts, so the decoded frame carries this 12-digit code.
        StartHelper.cameraSees(new QRCodeWriter().encode("612034558302", BarcodeFormat.QR_CODE, 240, 240));
        Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartHelper.click(main.findViewById(R.id.titlebar_iv_right));
        StartHelper.tapInDialog("订单核销");
        StreetCaptureHomeActivity scanner = (StreetCaptureHomeActivity) StartHelper.openNext();
        scanner.surfaceCreated(scanner.surfaceView.getHolder());
        // The home scanner finishes itself after a decode, and the keypad page opens next already
        // holding the code, grouped as "6120 3455 8302".
        StartHelper.waitUntil("the scanner to close", scanner::isFinishing);

        Activity page = StartHelper.openNext();
        StreetOrderVerifyHomeFragment verify = StartHelper.fragment(page, StreetOrderVerifyHomeFragment.class);
        assertEquals("6120 3455 8302", verify.inputCheckCode.getText().toString());
        StartHelper.waitForDialogText("订单信息");
        assertTrue(StartHelper.dialogText(), StartHelper.dialogText().contains("百合花束X1\n6枝装\n价格：55.00"));
        StartHelper.tapInDialog("验证");
        StartHelper.tapInDialog("确定");
        assertEquals(300, record("street_orders", "no", "SQ2026120102").get("status").getAsInt());
        Activity records = StartHelper.openNext();
        // Order SQ2026120102 opens the records on tab 1, whereas JQ2026120001 in the first test
        // opens them on tab 0.
        assertEquals(1, StartHelper.fragment(records, StreetOrderVerifyContentFragment.class).viewPager.getCurrentItem());
    }

    @Test
    public void orderCodeScannedOnTheKeypadPageIsVerifiedAsTyped() throws Exception {
        StartHelper.cameraSees(new QRCodeWriter().encode("6120345578", BarcodeFormat.QR_CODE, 240, 240));
        Activity page = keypad("订单核销");
        StreetOrderVerifyHomeFragment verify = StartHelper.fragment(page, StreetOrderVerifyHomeFragment.class);
        StartHelper.click(verify.btnScan);
        CaptureActivity scanner = (CaptureActivity) StartHelper.openNext();
        scanner.surfaceCreated(scanner.surfaceView.getHolder());
        // The scanner's result goes back to the keypad page. What follows is the same dialog and
        // the same order as when 6120345578 is typed in the first test.
        StartHelper.returnResult(page, scanner);

        StartHelper.waitForDialogText("订单信息");
        assertTrue(StartHelper.dialogText(), StartHelper.dialogText().contains("玫瑰花束X1\n11枝装\n价格：89.00"));
        StartHelper.tapInDialog("验证");
        StartHelper.tapInDialog("确定");
        assertEquals(300, record("street_orders", "no", "JQ2026120001").get("status").getAsInt());
    }

    @Test
    public void unknownAndUsedCodesAreRefused() {
        Activity page = keypad("订单核销");
        StreetOrderVerifyHomeFragment verify = StartHelper.fragment(page, StreetOrderVerifyHomeFragment.class);
        type(verify.content, "6120000000");
        StartHelper.waitForToast("核销码不存在，请核对后重新输入");
        for (int i = 0; i < 10; i++) {
            // Cell 9 is tapped ten times, once for each digit of the refused code, before the next
            // code is typed.
            verify.content.performItemClick(null, 9, 9);
        }
        // This code differs from the first test's code only in its last digit. The backend's data
        // must hold it as already verified for this toast to appear.
        type(verify.content, "6120345579");
        StartHelper.waitForToast("该核销码已验证，不能核销");
    }

    @Test
    public void couponCodeIsUsedOnce() {
        Activity page = keypad("优惠券核销");
        StreetCouponVerifyFragment coupon = StartHelper.fragment(page, StreetCouponVerifyFragment.class);
        type(coupon.content, "880100010003");
        StartHelper.tapInDialog("确定");
        assertTrue(record("street_coupon_codes", "code", "880100010003").get("used").getAsBoolean());
        Activity usage = StartHelper.openNext();
        StartHelper.waitForText(usage, "鲜花满100减20");

        // No digits are tapped, only cell 11, so whatever the field still holds is submitted
        // again. The expected toast shows that this is the coupon just used.
        type(coupon.content, "");
        StartHelper.waitForToast("该优惠券已使用");
    }

    @Test
    public void scannedCouponIsUsedAndTheHomePageOffersItsRecords() throws Exception {
        StartHelper.cameraSees(new QRCodeWriter().encode("880200020001", BarcodeFormat.QR_CODE, 240, 240));
        Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartHelper.click(main.findViewById(R.id.titlebar_iv_right));
        StartHelper.tapInDialog("优惠券核销");
        StreetCaptureHomeActivity scanner = (StreetCaptureHomeActivity) StartHelper.openNext();
        // The home scanner shows 扫描优惠券 when opened for coupons, before any frame is decoded.
        assertTrue(StartHelper.texts(scanner).contains("扫描优惠券"));
        // The preview surface appears: the camera (here the frame source) opens and frames are decoded.
        scanner.surfaceCreated(scanner.surfaceView.getHolder());

        StartHelper.waitUntil("the scanner to close", scanner::isFinishing);
        assertTrue(record("street_coupon_codes", "code", "880200020001").get("used").getAsBoolean());
        // Once a scanned coupon is used, a dialog offers its records, and 确定 opens the page that
        // lists 新客9折券.
        assertTrue(StartHelper.dialogText(), StartHelper.dialogText().contains("查看使用记录？"));
        StartHelper.tapInDialog("确定");
        StartHelper.waitForText(StartHelper.openNext(), "新客9折券");
    }
}
