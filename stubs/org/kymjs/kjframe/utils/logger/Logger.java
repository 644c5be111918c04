// Small stand-in for KJFrame's Logger, written from the app's calls.
package org.kymjs.kjframe.utils.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs response text, indented when it is JSON.
 */
public final class Logger {

    private static final String DEFAULT_TAG = "Logger";

    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    /** Logs json under the default tag. */
    public static void json(String json) {
        print(DEFAULT_TAG, json);
    }

    /** A printer logging under tag. */
    public static Logger withTag(String tag) {
        return new Logger(tag == null ? DEFAULT_TAG : tag);
    }

    /** Logs json under this printer's tag. */
    public void logJson(String json) {
        print(tag, json);
    }

    private static void print(String tag, String text) {
        String out = String.valueOf(text);
        try {
            String trimmed = out.trim();
            if (trimmed.startsWith("{")) {
                out = new JSONObject(trimmed).toString(2);
            } else if (trimmed.startsWith("[")) {
                out = new JSONArray(trimmed).toString(2);
            }
        } catch (JSONException e) {
            // not JSON: logged as it is
        }
        Log.d(tag, out);
    }
}
