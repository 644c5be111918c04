/*
 * Reuses the browser activity unchanged: its onActivityResult only forwards to the parent's
 * handling.
 */
package cn.dordator.shequadmin.ui;

import android.content.Intent;

public class LsWebBrowserShareActivity extends LsWebBrowserActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
