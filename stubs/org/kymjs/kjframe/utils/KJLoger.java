// Small stand-in for KJFrame's KJLoger, written from the app's calls.
package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Log lines.
 */
public final class KJLoger {

    private KJLoger() {
    }

    /** State line (e.g. an activity lifecycle step) under tag, at info level. */
    public static void state(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Debug line. */
    public static void debug(String msg) {
        Log.d("debug", String.valueOf(msg));
    }
}
