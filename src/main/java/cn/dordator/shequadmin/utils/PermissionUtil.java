/*
 * Opens this app's notification settings from a fragment on API 26 and later, and its app details
 * page on earlier versions. If starting the first page throws, the details page is started
 * instead.
 */
package cn.dordator.shequadmin.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

/**
 * Opens system settings pages for this app.
 */
public class PermissionUtil {

    /**
     * The notification settings of this app (API 26+), else its app details page.
     */
    public static void openNotificationSettings(Fragment fragment) {
        Context context = fragment.getContext();
        // A fragment that is not attached has no context, and then nothing is opened.
        if (context == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // On API 26 and later the app is named by an extra, while the details page takes a
            // package URI.
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        try {
            fragment.startActivity(intent);
        } catch (Exception e) {
            // The fallback start is outside any try, so an exception thrown here reaches the
            // caller.
            Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            details.setData(Uri.fromParts("package", context.getPackageName(), null));
            fragment.startActivity(details);
        }
    }
}
