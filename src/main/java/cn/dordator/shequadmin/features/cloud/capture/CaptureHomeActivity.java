/*
 * Scanner home screen built on CaptureActivity that lets the user pick between scanning for orders
 * and for coupons, keeps the choice in the inherited tag field, and routes the input and record
 * buttons to other pages. onCreate sets up the layout, camera manager, viewfinder and inactivity
 * timer itself, wires the click handlers, then calls initRoleViews, which reads the starting tag
 * from the intent and adjusts the tabs by UserManager.getCloudShopType().
 */
package cn.dordator.shequadmin.features.cloud.capture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;
import cn.dordator.shequadmin.widget.zxing.camera.CameraManager;
import cn.dordator.shequadmin.widget.zxing.decoding.InactivityTimer;
import cn.dordator.shequadmin.widget.zxing.view.ViewfinderView;

public class CaptureHomeActivity extends CaptureActivity {

    public TextView scanOrderView;
    public TextView scanCouponView;

    /**
     * Must run after setContentView, since it looks up views; it also overwrites tag, so the
     * intent value survives only for shop types other than 2.
     */
    private void initRoleViews() {
        this.tag = getIntent().getStringExtra("bundle_key_tag");
        // Types other than 2 show both tabs, with the order tab underlined and the coupon tab
        // transparent, whatever tag the intent gave.
        if(UserManager.getCloudShopType() != 2){
            findViewById(R.id.v_divider_1).setVisibility(View.GONE);
            findViewById(R.id.v_divider_2).setVisibility(View.GONE);
            findViewById(R.id.tv_scan_order).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_scan_coupon).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_scan_coupon).setBackgroundResource(R.drawable.trans_bg);
            findViewById(R.id.tv_scan_order).setBackgroundResource(R.drawable.white_border_bottom);

        } else {
            findViewById(R.id.v_divider_1).setVisibility(View.VISIBLE);
            findViewById(R.id.v_divider_2).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_scan_order).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_scan_coupon).setVisibility(View.GONE);
            findViewById(R.id.tv_scan_order).setBackgroundResource(R.drawable.trans_bg);

            // Type 2 has only the order tab, so tag is forced to the order value regardless of the
            // intent.
            tag = "bundle_key_order_receive";
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scanner_home);
        CameraManager.init(this.getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_content);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);


        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each tab click sets tag and swaps the underline background between the two tabs so that
        // one of them looks selected.
        findViewById(R.id.tv_scan_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "bundle_key_order_receive";
                v.setBackgroundResource(R.drawable.white_border_bottom);
                findViewById(R.id.tv_scan_coupon).setBackgroundResource(R.drawable.trans_bg);
            }
        });


        findViewById(R.id.tv_scan_coupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tag = "bundle_key_coupon_receive";
                v.setBackgroundResource(R.drawable.white_border_bottom);
                findViewById(R.id.tv_scan_order).setBackgroundResource(R.drawable.trans_bg);
            }
        });

        // Manual input goes to SimpleBackPage.HOME for shop type 2 and to CLOUDVERIFYHOME
        // otherwise.
        findViewById(R.id.tv_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserManager.getCloudShopType() == 2){
                    LsSimpleBackActivity.startPage(CaptureHomeActivity.this, null, SimpleBackPage.HOME);
                } else {
                    LsSimpleBackActivity.startPage(CaptureHomeActivity.this, null, SimpleBackPage.CLOUDVERIFYHOME);
                }
            }
        });

        findViewById(R.id.tv_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compared ignoring case; only the coupon tag opens the coupon use list, and any
                // other tag, including null from a missing extra, opens the verify record with -1.
                if ("bundle_key_coupon_receive".equalsIgnoreCase(tag)) {
                    LsSimpleBackActivity.startPage(CaptureHomeActivity.this, null, SimpleBackPage.CLOUDCOUPONUSELISTNEW);
                } else {
                    LinkUtils.openVerifyRecord(CaptureHomeActivity.this, -1);
                }
            }
        });

        fromHome = true;
        initRoleViews();
    }

}
