/*
 * Detects MIUI and opens the most specific permission screen available for this app. isMIUI
 * accepts either a Xiaomi manufacturer or a non-empty MIUI version property, read by running the
 * getprop command. On MIUI, openPermissionSettings tries the permission editor under two activity
 * names in turn. It falls back to the standard app details page when the system is not MIUI or
 * neither editor starts. Each intent is started only if it resolves to an activity.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * MIUI keeps its own permission editor; other systems get the app details page.
 */
public class MIUIUtils {
    public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static boolean isMIUI() {
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return true;
        }
        // Runs a shell process for each check; this returns null if the command cannot run.
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        // A missing or empty first line of output counts as not MIUI.
        return version != null && version.length() > 0;
    }

    public static void openPermissionSettings(Activity activity) {
        if (isMIUI()) {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            // Newer MIUI versions move the editor; try both before falling back.
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity");
            // The same intent is reused: only its target class changes between the two attempts.
            if (tryStart(activity, intent)) {
                return;
            }
            intent.setClassName("com.miui.securitycenter",
                    "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            if (tryStart(activity, intent)) {
                return;
            }
        }
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        details.setData(Uri.fromParts("package", activity.getPackageName(), null));
        // The result is ignored; if even this page does not resolve, nothing opens.
        tryStart(activity, details);
    }

    private static boolean tryStart(Activity activity, Intent intent) {
        try {
            // Checking resolution first means an intent with no handler returns false without
            // throwing.
            if (intent.resolveActivity(activity.getPackageManager()) == null) {
                return false;
            }
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        BufferedReader reader = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + key);
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of the command's output is read, which holds the property value.
            return reader.readLine();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
