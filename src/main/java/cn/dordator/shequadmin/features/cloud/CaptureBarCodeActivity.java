/*
 * Barcode scan screen that reuses the shared capture flow with its own layout, then hands the
 * decoded text back to the caller and closes.
 */
package cn.dordator.shequadmin.features.cloud;

import android.content.Intent;

import cn.dordator.shequadmin.R;
import cn.dordator.shequadmin.widget.zxing.activity.CaptureActivity;

public class CaptureBarCodeActivity extends CaptureActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_bar_code_scan;
    }

    @Override
    public void dispatchCode(String result) {
        Intent intent = new Intent();
        intent.putExtra("RESULT", result);
        // The caller reads the scanned text from the "RESULT" extra under result code 1002.
        setResult(1002, intent);
        finish();
    }
}
