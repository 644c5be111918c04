// Stands in for com.umeng.analytics.MobclickAgent (Umeng analytics): the served analytics jar needs Umeng's common
// SDK, which no registry serves, so page and sign-in reports are only logged here.
package com.umeng.analytics;

import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public static void onPageStart(String page) {
        Log.d(TAG, "page start " + page);
    }

    public static void onPageEnd(String page) {
        Log.d(TAG, "page end " + page);
    }

    public static void onProfileSignIn(String userId) {
        Log.d(TAG, "sign in " + userId);
    }
}
