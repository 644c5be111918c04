/*
 * Forwards messages to android.util.Log under one shared tag, and stays silent whenever the
 * enabled flag is false.
 */
package cn.dordator.shequadmin.utils;

import android.util.Log;

public class TLog {

    public static final String TAG = "SHEQULOG";

    /**
     * A mutable global switch: setting it to false suppresses every method below at once.
     */
    public static boolean enabled = true;

    public static final void warn(String content) {
        if (!enabled) {
            return;
        }
        Log.w(TAG, content);
    }


    public static final void error(String content) {
        if (!enabled) {
            return;
        }
        // Concatenating "" turns a null content into the text "null" before it is logged.
        Log.e(TAG, content + "");
    }

    /**
     * The only method here that uses the caller's tag instead of TAG.
     */
    public static final void infoWithTag(String tag , String content) {
        if (!enabled) {
            return;
        }
        Log.i(tag, content);
    }
    public static final void info(String content) {
        if (!enabled) {
            return;
        }
        Log.i(TAG, content);
    }

    public static final void debug(String content) {
        if (!enabled) {
            return;
        }
        Log.d(TAG, content);

    }

    public static final void verbose(String content) {
        if (!enabled) {
            return;
        }
        Log.v(TAG, content);
    }


}
