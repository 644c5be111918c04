/*
 * Sets the image the camera will deliver, opens a scanner, brings its preview surface up by hand
 * and checks what the decoded code changed. Two tests scan from the dashboard's ll_scan_code
 * button: an order code verifies order 5002, and switching to coupon mode first marks coupon
 * 12345678 used. The shipping test starts the scanner from the shipping page's btn_scan and hands
 * the scanner's result back so the logistic number field is filled. Each scanning test grants the
 * camera permission before the scanner opens.
 */
package cn.dordator.shequadmin.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.StartHelper;
import cn.dordator.shequadmin.ui.QRCodeScanFragment;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The camera (a stand-in frame source showing a printed code) is pointed at a customer's order
 * code and coupon code from the dashboard's scanner, and at a parcel's tracking barcode from the
 * shipping page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends OrderScreens {

    /** The scanner's preview surface comes up, as the screen's surface does on a device. */
    static void surfaceReady(Activity scanner) {
        // Robolectric does not create a surface on its own, so each callback registered on the
        // fake holder is called with surfaceCreated here; the scanner needs this before it reads
        // frames.
        SurfaceView surface = StartHelper.first(scanner.getWindow().getDecorView(), SurfaceView.class);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void anOrderCodeScannedFromTheDashboardIsVerified() throws Exception {
        // The permission and the 300 by 300 QR image are both set before the scan button is
        // tapped, so they are in place when the scanner starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartHelper.cameraSees(new QRCodeWriter().encode("310045672201", BarcodeFormat.QR_CODE, 300, 300));
        StartHelper.click(main.findViewById(R.id.ll_scan_code));
        Activity scanner = StartHelper.openNext();
        surfaceReady(scanner);
        // The scanner closing marks the code as handled; order 5002's stored status must then be
        // 500, and the 验证成功 dialog follows.
        StartHelper.waitUntil("the scanner to close", scanner::isFinishing);
        assertEquals(500, status(5002));
        StartHelper.waitForDialogText("验证成功");
    }

    @Test
    public void aCouponScannedFromTheDashboardIsUsed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        StartHelper.cameraSees(new QRCodeWriter().encode("12345678", BarcodeFormat.QR_CODE, 300, 300));
        StartHelper.click(main.findViewById(R.id.ll_scan_code));
        Activity scanner = StartHelper.openNext();
        // tv_scan_coupon switches to coupon mode, and it is tapped before the surface comes up so
        // the first decoded frame is handled as a coupon.
        StartHelper.click(scanner.findViewById(R.id.tv_scan_coupon));
        surfaceReady(scanner);
        StartHelper.waitUntil("the scanner to close", scanner::isFinishing);
        // The coupon record is looked up by its code field; used reading 1 means it was consumed.
        assertEquals(1, StartHelper.server.store().find("coupon_codes", "code", "12345678").get("used").getAsInt());
        StartHelper.waitForDialogText("核销成功");
    }

    @Test
    public void theScanPageOpensByItsId() {
        // QRCODESCANER opens through the SimpleBackPage route, and the page it shows must be a
        // QRCodeScanFragment.
        Activity scan = StartHelper.open(main, SimpleBackPage.QRCODESCANER);
        assertTrue(StartHelper.page(scan) instanceof QRCodeScanFragment);
    }

    @Test
    public void aTrackingBarcodeFillsTheShippingForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The tracking number is a one-dimensional Code 128 barcode, drawn 500 by 150 rather than
        // square.
        StartHelper.cameraSees(new Code128Writer().encode("YT4455667788", BarcodeFormat.CODE_128, 500, 150));
        // Order 6006 with TYPE 2; waiting for 物流配送 makes sure the shipping page has loaded before
        // btn_scan is tapped.
        Activity ship = StartHelper.open(main, SimpleBackPage.CLOUDORDERSENDDELIVERY, "bundle_key_order_Id", 6006, "TYPE", 2);
        waitText(ship, "物流配送");
        StartHelper.click(ship.findViewById(R.id.btn_scan));
        Activity scanner = StartHelper.openNext();
        surfaceReady(scanner);
        // The scanner's result is handed back to the shipping page, which must put the decoded
        // number into edt_logistic_no.
        StartHelper.returnResult(ship, scanner);
        assertEquals("YT4455667788", ((EditText) ship.findViewById(R.id.edt_logistic_no)).getText().toString());
    }
}
