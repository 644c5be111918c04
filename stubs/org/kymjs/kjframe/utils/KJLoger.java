// Small stand-in for KJFrame's KJLoger, written from the app's calls.
package org.kymjs.kjframe.utils;

import android.util.Log;

/**
 * Log lines.
 */
public final class KJLoger {

    private KJLoger() {
    }

    /** Info line under tag. */
    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Debug line. */
    public static void a(String msg) {
        Log.d("debug", String.valueOf(msg));
    }
}
