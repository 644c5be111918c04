package cn.dordator.shequadmin.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.view.SurfaceHolder;
import android.widget.GridView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyContentFragment;
import cn.dordator.shequadmin.features.street.order.StreetOrderVerifyListFragment;
import cn.dordator.shequadmin.features.street.streetverify.StreetCouponVerifyFragment;
import cn.dordator.shequadmin.features.street.streetcapture.StreetCaptureHomeActivity;
import cn.dordator.shequadmin.features.street.streetverify.StreetOrderVerifyHomeFragment;
import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** C2, C3: verifying an order's code and a coupon's code, typed on the keypad behind the scanner. */
@RunWith(RobolectricTestRunner.class)
public class StreetVerifyTest extends StreetScreens {

    /** Home, scan icon, the chosen kind of verification, the scanner's 手动输入: the keypad page. */
    static Activity keypad(String kind) {
        Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartHelper.click(main.findViewById(R.id.titlebar_iv_right));
        tapInDialog(kind);
        Activity scanner = StartHelper.openNext();
        return open(scanner, "手动输入");
    }

    /** Taps the digits on the keypad grid (cells 1-9, then 0 at 10) and the 验证 cell (11). */
    static void type(GridView keypad, String code) {
        for (char c : code.toCharArray()) {
            int cell = c == '0' ? 10 : c - '1';
            keypad.performItemClick(keypad.getChildAt(cell), cell, cell);
        }
        keypad.performItemClick(keypad.getChildAt(11), 11, 11);
        StartHelper.idle();
    }

    @Test
    public void orderCodeIsVerifiedAndShownInTheRecords() {
        Activity page = keypad("订单核销");
        StreetOrderVerifyHomeFragment verify = fragment(page, StreetOrderVerifyHomeFragment.class);
        type(verify.content, "6120345578");
        assertEquals("6120 3455 78", verify.inputCheckCode.getText().toString());
        StartHelper.waitUntil("the order's details", () -> dialogText().contains("订单信息"));
        assertTrue(dialogText(), dialogText().contains("玫瑰花束X1\n11枝装\n价格：89.00"));
        tapInDialog("验证");
        tapInDialog("确定");
        assertEquals(300, record("street_orders", "no", "JQ2026120001").get("status").getAsInt());

        Activity records = StartHelper.openNext();
        StreetOrderVerifyContentFragment content = fragment(records, StreetOrderVerifyContentFragment.class);
        assertEquals(0, content.viewPager.getCurrentItem());
        StreetOrderVerifyListFragment street = fragments(records, StreetOrderVerifyListFragment.class).stream()
                .filter(f -> f.orderShopType == 1).findFirst().get();
        StartHelper.waitUntil("the verified order", () -> texts(street.getView()).contains("玫瑰花束"));
        assertTrue(texts(street.getView()).contains("向日葵花束"));
    }

    @Test
    public void unknownAndUsedCodesAreRefused() {
        Activity page = keypad("订单核销");
        StreetOrderVerifyHomeFragment verify = fragment(page, StreetOrderVerifyHomeFragment.class);
        type(verify.content, "6120000000");
        waitForToast("核销码不存在，请核对后重新输入");
        for (int i = 0; i < 10; i++) {
            verify.content.performItemClick(null, 9, 9);
        }
        type(verify.content, "6120345579");
        waitForToast("该核销码已验证，不能核销");
    }

    @Test
    public void couponCodeIsUsedOnce() {
        Activity page = keypad("优惠券核销");
        StreetCouponVerifyFragment coupon = fragment(page, StreetCouponVerifyFragment.class);
        type(coupon.content, "880100010003");
        tapInDialog("确定");
        assertTrue(record("street_coupon_codes", "code", "880100010003").get("used").getAsBoolean());
        Activity usage = StartHelper.openNext();
        waitForText(usage, "鲜花满100减20");

        type(coupon.content, "");
        waitForToast("该优惠券已使用");
    }

    @Test
    public void scannedCouponIsUsedAndTheHomePageOffersItsRecords() throws Exception {
        BitMatrix qr = new QRCodeWriter().encode("880200020001", BarcodeFormat.QR_CODE, 240, 240);
        byte[] frame = new byte[240 * 240];
        for (int i = 0; i < frame.length; i++) {
            frame[i] = qr.get(i % 240, i / 240) ? 0 : (byte) 255;
        }
        CameraManager.setFrameSource(new CameraManager.FrameSource() {
            public void open(Context context, SurfaceHolder holder) {
            }

            public void startPreview() {
            }

            public void stopPreview() {
            }

            public void close() {
            }

            public void requestFrame(CameraManager.FrameCallback callback) {
                callback.onFrame(frame, 240, 240);
            }
        });
        try {
            Activity main = dashboard(StartHelper.Mode.STREET, "街区花店");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            StartHelper.click(main.findViewById(R.id.titlebar_iv_right));
            tapInDialog("优惠券核销");
            StreetCaptureHomeActivity scanner = (StreetCaptureHomeActivity) StartHelper.openNext();
            assertTrue(StartHelper.texts(scanner).contains("扫描优惠券"));
            // The preview surface appears: the camera (here the frame source) opens and frames are decoded.
            scanner.surfaceCreated(scanner.surfaceView.getHolder());

            StartHelper.waitUntil("the scanner to close", scanner::isFinishing);
            assertTrue(record("street_coupon_codes", "code", "880200020001").get("used").getAsBoolean());
            assertTrue(dialogText(), dialogText().contains("查看使用记录？"));
            tapInDialog("确定");
            waitForText(StartHelper.openNext(), "新客9折券");
        } finally {
            CameraManager.setFrameSource(null);
            CameraManager.get().closeDriver();
        }
    }
}
