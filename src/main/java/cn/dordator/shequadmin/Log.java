package cn.dordator.shequadmin;

/**
 * Tagged log lines of the app (JS bridge handlers, toasts). Switched off together with
 * AppConfig.DEBUG.
 */
public class Log {

    public static void debug(String tag, String msg) {
        if (AppConfig.DEBUG) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String tag, String msg) {
        if (AppConfig.DEBUG) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }
}
