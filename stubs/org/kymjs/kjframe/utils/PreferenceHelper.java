// Small stand-in for KJFrame's PreferenceHelper, written from the app's calls.
package org.kymjs.kjframe.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access: every member takes the preference file name and the key.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** False when absent. */
    public static boolean readBoolean(Context context, String fileName, String key) {
        return readBoolean(context, fileName, key, false);
    }

    /** defValue when absent. */
    public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    /** 0 when absent. */
    public static int readInt(Context context, String fileName, String key) {
        return readInt(context, fileName, key, 0);
    }

    /** defValue when absent. */
    public static int readInt(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    /** 0 when absent. */
    public static long readLong(Context context, String fileName, String key) {
        return readLong(context, fileName, key, 0L);
    }

    /** defValue when absent. */
    public static long readLong(Context context, String fileName, String key, long defValue) {
        return prefs(context, fileName).getLong(key, defValue);
    }

    /** Null when absent. */
    public static String readString(Context context, String fileName, String key) {
        return readString(context, fileName, key, null);
    }

    /** defValue when absent. */
    public static String readString(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    public static void remove(Context context, String fileName, String key) {
        prefs(context, fileName).edit().remove(key).commit();
    }

    public static void write(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).commit();
    }

    public static void write(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).commit();
    }

    public static void write(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).commit();
    }

    public static void write(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).commit();
    }
}
