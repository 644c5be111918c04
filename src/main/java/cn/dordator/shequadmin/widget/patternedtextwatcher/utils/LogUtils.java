package cn.dordator.shequadmin.widget.patternedtextwatcher.utils;

import android.util.Log;

/**
 * Logging that happens only when the watcher's debug flag is on.
 */
public class LogUtils {

    public static void logDebug(String tag, Object message, boolean enabled) {
        if (enabled) {
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void logError(String tag, String message, boolean enabled) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
