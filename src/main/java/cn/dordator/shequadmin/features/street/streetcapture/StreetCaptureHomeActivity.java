/*
 * Runs a QR scanning screen in one of two modes, order verification or coupon verification, chosen
 * by the intent's "type" extra. onCreate sets up the camera fields used by the scanning base
 * class, records the mode in tag and shows the matching caption. The manual-input link opens the
 * verify page with that tag. A scanned order code opens the same page, also passes the code on,
 * and closes this screen.
 */
package cn.dordator.shequadmin.features.street.streetcapture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;
import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;
import cn.dordator.shequadmin.widget.zxing.decoding.InactivityTimer;
import cn.dordator.shequadmin.widget.zxing.view.ViewfinderView;

import java.util.HashMap;

public class StreetCaptureHomeActivity extends CaptureActivity {
    public TextView tvScanOrder;
    public TextView tvScanCoupon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.street_capture_home);
        // The intent must carry "type": a missing extra leaves type null, and the equalsIgnoreCase
        // call below throws.
        String type = getIntent().getStringExtra("type");
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StreetCaptureHomeActivity.this.finish();
            }
        });
        // Any other value, compared ignoring case, selects coupon mode.
        if (type.equalsIgnoreCase("orderVerify")) {
            tag = "bundle_key_order_receive";
            findViewById(R.id.tv_scan_order).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_scan_coupon).setVisibility(View.GONE);
        } else {
            tag = "bundle_key_coupon_receive";
            findViewById(R.id.tv_scan_order).setVisibility(View.GONE);
            findViewById(R.id.tv_scan_coupon).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.tv_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The double-brace form makes an anonymous HashMap subclass that holds only the
                // tag; the verify page reads it to choose which tab opens.
                HashMap<String, Object> bundle = new HashMap<String, Object>() {
                    {
                        put(StreetVerifyHomeFragment.STREET_TAG_KEY, tag);
                    }
                };
                LsSimpleBackActivity.startPage(StreetCaptureHomeActivity.this, bundle, SimpleBackPage.STREETVERIFYHOME);
            }
        });

    }

    /**
     * An order code opens the verify page as 手动输入 does, with the code, which the page checks as if
     * typed.
     */
    @Override
    public void dispatchCode(String result) {
        // A code is redirected here only when tag equals TAG_ORDER; every other mode keeps the
        // base class handling.
        if (!TAG_ORDER.equals(tag)) {
            super.dispatchCode(result);
            return;
        }
        HashMap<String, Object> bundle = new HashMap<>();
        bundle.put(StreetVerifyHomeFragment.STREET_TAG_KEY, tag);
        bundle.put("RESULT", result);
        LsSimpleBackActivity.startPage(this, bundle, SimpleBackPage.STREETVERIFYHOME);
        // Closing the scanner means going back from the verify page skips it.
        finish();
    }
}
