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

    /** readBoolean, false when absent. */
    public static boolean b(Context context, String fileName, String key) {
        return c(context, fileName, key, false);
    }

    /** readBoolean with a default. */
    public static boolean c(Context context, String fileName, String key, boolean defValue) {
        return prefs(context, fileName).getBoolean(key, defValue);
    }

    /** readBoolean with a default. */
    public static boolean d(Context context, String fileName, String key, boolean defValue) {
        return c(context, fileName, key, defValue);
    }

    public static boolean readBoolean(Context context, String fileName, String key, boolean defValue) {
        return c(context, fileName, key, defValue);
    }

    /** readInt, 0 when absent. */
    public static int e(Context context, String fileName, String key) {
        return f(context, fileName, key, 0);
    }

    /** readInt with a default. */
    public static int f(Context context, String fileName, String key, int defValue) {
        return prefs(context, fileName).getInt(key, defValue);
    }

    /** readLong, 0 when absent. */
    public static long g(Context context, String fileName, String key) {
        return h(context, fileName, key, 0L);
    }

    /** readLong with a default. */
    public static long h(Context context, String fileName, String key, long defValue) {
        return prefs(context, fileName).getLong(key, defValue);
    }

    /** readString, null when absent. */
    public static String i(Context context, String fileName, String key) {
        return j(context, fileName, key, null);
    }

    /** readString with a default. */
    public static String j(Context context, String fileName, String key, String defValue) {
        return prefs(context, fileName).getString(key, defValue);
    }

    /** remove */
    public static void k(Context context, String fileName, String key) {
        prefs(context, fileName).edit().remove(key).commit();
    }

    /** write int */
    public static void l(Context context, String fileName, String key, int value) {
        prefs(context, fileName).edit().putInt(key, value).commit();
    }

    /** write long */
    public static void m(Context context, String fileName, String key, long value) {
        prefs(context, fileName).edit().putLong(key, value).commit();
    }

    /** write String */
    public static void n(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).commit();
    }

    /** write boolean */
    public static void o(Context context, String fileName, String key, boolean value) {
        prefs(context, fileName).edit().putBoolean(key, value).commit();
    }
}
