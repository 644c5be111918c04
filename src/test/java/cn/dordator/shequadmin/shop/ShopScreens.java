package cn.dordator.shequadmin.shop;

import android.app.Activity;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.StartHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/** The steps the shop tests share: the dashboard after a cloud sign-in, records. */
final class ShopScreens {
    private ShopScreens() {
    }

    /** Signs in as the cloud shop owner (shop 101, both businesses) and waits for the dashboard. */
    static CloudMainActivity dashboard() {
        return dashboard("13800000001", null);
    }

    /** Signs in with the account; a multi-shop account picks the shop named in the list. */
    static CloudMainActivity dashboard(String phone, String shop) {
        Activity next = StartHelper.signIn(StartHelper.Mode.CLOUD, phone, "123456");
        if (shop != null) {
            StartHelper.tapText(next, shop);
            next = StartHelper.openNext();
        }
        return StartHelper.dashboard(next);
    }

    /** The stand-in's record of a collection whose key equals the value. */
    static JsonObject record(String collection, String key, Object value) {
        return StartHelper.server.store().find(collection, key, value);
    }

    /** Sum of the first n days (yesterday first) of a daily series of the stand-in's records. */
    static long sum(JsonObject stats, String key, int days) {
        JsonArray a = stats.getAsJsonArray(key);
        long s = 0;
        for (int i = 0; i < days; i++) {
            s += a.get(i).getAsLong();
        }
        return s;
    }
}
