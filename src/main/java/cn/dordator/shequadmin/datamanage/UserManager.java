/*
 * Static helpers for the signed-in account. The request methods send calls through a KJHttp
 * client. Their results come back through the caller's HttpCallBack. The getters and setters keep
 * app type, shop, cloud and user-type settings in preferences, and read JSON arrays and the user
 * profile from LsSimpleCache. Profile getters read the cached profile for getUserId() and fall
 * back to fields of UserToken.loadCurrent(); reading a missing or stale profile starts
 * UpdateUserProfileTask, throttled through the shared lastProfileUpdateTime. Shop arrays are
 * cached under keys that end in getCloudId(), so setCloudId must run before a cache* write or get*
 * read for the two to meet.
 */
package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.Task.UpdateUserProfileTask;
import cn.dordator.shequadmin.bean.AppType;
import cn.dordator.shequadmin.bean.CloudShop;
import cn.dordator.shequadmin.bean.StreetShop;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.bean.userinfo.UserShop;
import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.utils.LsSimpleCache;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * 关于帐户信息的工具类
 */

public class UserManager {
    /**
     * Integer user-type codes; getUserType and setUserType store a String under KEY_USER_TYPE
     * rather than these ints.
     */
    public static final int USER_TYPE_FIRST = 1;
    public static final int USER_TYPE_SECOND = 2;
    public static final int USER_TYPE_THIRD = 3;
    public static String ROLE_VERIFIED = "ROLE_USER_VERIFIED";
    public static String ROLE_VERIFYING = "ROLE_USER_VERIFYING";
    public static String ROLE_UNVERIFIED = "ROLE_USER_UNVERIFIED";
    /**
     * Verification progress strings; nothing in this class compares against them.
     */
    public static String VERIFY_NOT_IN_PROGRESS = "NOT_IN_PROGRESS";
    public static String VERIFY_PASSED = "PASSED";
    public static String VERIFY_REJECTED = "REJECTED";
    public static String VERIFY_IN_REVIEW = "IN_REVIEW";
    /**
     * Each KEY_ value is passed to PreferenceHelper as both the preference file name and the key
     * inside it, so every setting sits in its own preference file.
     */
    public static String KEY_APP_TYPE = "app_type";
    public static String KEY_SHOP_ID = "shop_id";
    public static String KEY_CLOUD_ID = "cloud_id";
    public static String KEY_CLOUD_ANALYSE_DAY = "cloud_analyse_day";
    public static String KEY_USER_TYPE = "user_type";
    /**
     * Time in milliseconds when getCachedProfile last started a refresh. It starts at 0, so the
     * first stale-file check always passes its throttle test. It is static and shared by every
     * caller.
     */
    public static long lastProfileUpdateTime;
    public static ArrayList<UserShop> userShops;
    public static String KEY_CLOUD_SHOP_TYPE = "cloud_shop_type";
    public static String KEY_STREET_SHOP_TYPE = "street_shop_type";

    /**
     * In every request method here, a null http argument is replaced by a SIMPLE client from
     * KJHTTPFactory, so callers may pass null. The parameters come from
     * HttpParamsFactory.buildParams, with the caller's map, or null, as input.
     */
    public static void fetchRelated(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/related"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * The id becomes the last path segment, e.g. 12 gives ".../my/default_delivery/12". No caller
     * parameters are sent, only what buildParams makes from null.
     */
    public static void setDefaultDelivery(KJHttp http, int deliveryId, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("my/default_delivery") + "/" + deliveryId, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Returns -1 until a shop id is written. It reads the same preference as getShopId, and
     * setShopId and saveShopId both write to it.
     */
    public static int getCachedShopId() {
        int shopId = PreferenceHelper.readInt(AppContext.getInstance(), KEY_SHOP_ID, KEY_SHOP_ID, -1);
        return shopId;
    }

    /**
     * The id is turned into a string and passed to buildApiUrl together with the "%s" path
     * template.
     */
    public static void setDefaultXiaoqu(KJHttp http, int xiaoquId, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.delete(URLs.buildApiUrl("user/xiaoqus/%s/default", xiaoquId + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Defaults to 1 when never written, unlike getCloudShopType, which defaults to -1.
     */
    public static int getStreetShopType() {
        int shopId = PreferenceHelper.readInt(AppContext.getInstance(), KEY_STREET_SHOP_TYPE, KEY_STREET_SHOP_TYPE, 1);
        return shopId;
    }

    public static void bindSxgPhone(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("sxg/manage/phone/bind"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Reads the same cache entry as getCloudShops, "user_profile_shops_" plus the current cloud
     * id, but parses each element into a StreetShop. It returns an empty list when nothing is
     * cached. If an element fails to parse, it returns only the shops parsed before it.
     */
    public static List<StreetShop> getStreetShops() {
        List<StreetShop> shopses = new ArrayList<>();
        try {
            JSONArray children = getCachedShops(getCloudId());
            if (children == null) {
                return shopses;
            }
            for (int i = 0; i < children.length(); i++) {
                StreetShop cloudShops = new StreetShop();
                cloudShops.fromJson(children.getJSONObject(i));
                shopses.add(cloudShops);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shopses;
    }

    public static void changeSxgPassword(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("sxg/manage/password/change"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Returns "" until setUserType has stored a value.
     */
    public static String getUserType() {
        return PreferenceHelper.readString(AppContext.getInstance(), KEY_USER_TYPE, KEY_USER_TYPE, "");
    }

    public static void updateProfileTags(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("my/profile/tags"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void fetchMessages(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/msgs"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void bindFuwuPhone(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("fuwu/manage/phone/bind"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Prefers the "avatar" field of the cached profile. If the profile lacks that field, getString
     * throws, the exception is caught, and the token's small avatar is used. When logged out the
     * result is "". Calling this may start a profile refresh through getCachedProfile.
     */
    public static String getAvatar() {
        try {
            JSONObject cacheProfile = getCachedProfile(getUserId());
            if (cacheProfile != null) {
                return cacheProfile.getString("avatar");
            } else {
                return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getSmallAvatar() : "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when the cached profile exists but getString threw.
        return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getSmallAvatar() : "";
    }

    public static void changeFuwuPassword(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("fuwu/manage/password/change"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void fetchShopComments(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/shop_comments"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Writes the same preference as saveShopId; the two are interchangeable.
     */
    public static void setShopId(final int shopId) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_SHOP_ID, KEY_SHOP_ID, shopId);
    }

    public static void fetchDownloadedCoupons(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/downloaded_coupons"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void setStreetShopType(int type) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_STREET_SHOP_TYPE, KEY_STREET_SHOP_TYPE, type);
    }

    /**
     * Builds SIMPLE rather than WITHTOKEN parameters; fetchTweetList sends the identical request,
     * while fetchMyTweets uses the same path with WITHTOKEN.
     */
    public static void fetchTweets(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/tweets"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.SIMPLE, params), false, callBack);
    }

    public static void setUserType(String type) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_USER_TYPE, KEY_USER_TYPE, type);
    }

    /**
     * Sends no caller parameters and uses SIMPLE parameter building.
     */
    public static void fetchHelps(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("helps"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.SIMPLE, null), false, callBack);
    }

    public static void checkMobileCode(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("common/validation/mobile/check_code"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Returns -1 when logged out. That -1 then flows into cache keys, e.g. getCachedProfile(-1)
     * looks for "user_profile_-1".
     */
    public static int getUserId() {
        if (UserToken.loadCurrent() == null) {
            return -1;
        }
        return UserToken.loadCurrent().getUid();
    }

    public static void fetchHome(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/home"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Follows the same order as getAvatar: the cached profile's "mobile" first, then the token's
     * mobile, then "" when logged out.
     */
    public static String getMobile() {
        try {
            JSONObject cacheProfile = getCachedProfile(getUserId());
            if (cacheProfile != null) {
                return cacheProfile.getString("mobile");
            } else {
                return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getMobile() : "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getMobile() : "";
    }

    /**
     * Returns the profile's "name" field, then the token's name, then "" when logged out.
     */
    public static String getUserName() {
        try {
            JSONObject cacheProfile = getCachedProfile(getUserId());
            if (cacheProfile != null) {
                return cacheProfile.getString("name");
            } else {
                return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getName() : "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getName() : "";

    }

    public static void fetchNeighbors(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/neighbors"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * The path depends on the stored app type: fuwu posts to the auth_fuwu profile path, and any
     * other value, including an unset one, posts to auth_sxg.
     */
    public static void fetchProfile(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl(isFuwuApp() ? "/auth_fuwu/profile" : "/auth_sxg/profile"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Returns the cached profile and triggers a refresh when it is missing
     * or older than five minutes (at most once every five minutes).
     */
    public static JSONObject getCachedProfile(int uid) {
        // The value returned is whatever was read before any refresh starts. A stale file's
        // content is still returned, and the refresh cannot change what this call gives back.
        JSONObject cacheProfile = null;
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        // cache.file is looked up again at the staleness check to read its lastModified time in
        // milliseconds.
        if (cache.file("user_profile_" + uid) != null) {
            cacheProfile = cache.getAsJSONObject("user_profile_" + uid);
            // Both ages must exceed 300000 ms. For example, a file written 400 s ago with the last
            // refresh 200 s ago gives 400000 > 300000 but 200000 < 300000, so no refresh starts.
            if (System.currentTimeMillis() - cache.file("user_profile_" + uid).lastModified() > 1000 * 300 && (System.currentTimeMillis() - lastProfileUpdateTime > 1000 * 300)) {
                {
                    UpdateUserProfileTask.getInstance().execute();
                    // The timestamp is taken when execute is called, not when the task finishes,
                    // so a refresh that never writes the file still holds off the next stale-file
                    // refresh for five minutes.
                    lastProfileUpdateTime = System.currentTimeMillis();
                }

            }
        } else {
            // With no cached file, the task starts on every call without consulting
            // lastProfileUpdateTime. The method returns null, so the profile getters fall back to
            // UserToken.
            UpdateUserProfileTask.getInstance().execute();
            lastProfileUpdateTime = System.currentTimeMillis();
        }
        return cacheProfile;
    }

    /**
     * Same order as getUserName, but it reads the "realname" field and UserToken.getRealname.
     */
    public static String getRealName() {
        try {
            JSONObject cacheProfile = getCachedProfile(getUserId());
            if (cacheProfile != null) {
                return cacheProfile.getString("realname");
            } else {
                return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getRealname() : "";
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getRealname() : "";
    }

    public static void fetchXiaoqus(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/xiaoqus"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Returns null when nothing is cached under "user_profile_related_xiaoqus_" plus uid. Unlike
     * getCachedProfile, it never starts a refresh.
     */
    public static JSONArray getCachedRelatedXiaoqus(int uid) {
        JSONArray relatedXiaoquArr = null;
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        if (cache.file("user_profile_related_xiaoqus_" + uid) != null) {
            relatedXiaoquArr = cache.getAsJSONArray("user_profile_related_xiaoqus_" + uid);
        }
        return relatedXiaoquArr;
    }

    public static void fetchFollowedShops(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/followed_shops"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * The caller must be logged in: the result of loadCurrent is dereferenced without a null
     * check.
     */
    public static ArrayList<UserShop> getUserShops() {
        return UserToken.loadCurrent().getShops();
    }

    /**
     * Returns "" when logged out; otherwise it returns whatever UserToken.toString produces.
     */
    public static String getUserTokenString() {
        if (UserToken.loadCurrent() == null) {
            return "";
        }
        return UserToken.loadCurrent().toString();
    }

    public static void fetchTweetList(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/tweets"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.SIMPLE, params), false, callBack);
    }

    public static void fetchVerifyInfo(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/verify/info"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * params must not be null, since containsKey is called on it.
     */
    public static void fetchDeliverys(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        String urlPath = URLs.buildApiUrl("my/deliverys");
        // An "id" entry switches the call to a POST on ".../my/deliverys/<id>", and the id is
        // still sent inside the parameters. Without it, the call is a GET that lists deliveries.
        if (params.containsKey("id")) {
            kj.post(urlPath + "/" + params.get("id"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
        } else {
            kj.get(urlPath, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
        }

    }

    /**
     * params must not be null, and the caller's map is changed: its "page" entry is removed.
     */
    public static void fetchDoneOrders(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        String urlPath = URLs.buildApiUrl("fuwu/manage/order/done");
        // The page becomes a path segment, e.g. page 3 gives ".../order/done/3"; with no page,
        // ".../order/done/1" is requested.
        if (params.containsKey("page")) {
            urlPath += ("/" + params.get("page"));
        } else {
            urlPath += "/1";
        }
        // Removing "page" keeps it from also going out as a request parameter after it was placed
        // in the path.
        params.remove("page");
        kj.get(urlPath, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void addDelivery(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("my/deliverys"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Maps each cached out-channel shop's id, as a string, to its name, keeping array order. If an
     * id repeats, the LinkedHashMap keeps its first position but the last name. An unparsable
     * element ends the loop, and the entries gathered so far are returned.
     */
    public static LinkedHashMap<String, String> getOutCloudShopNames() {
        LinkedHashMap<String, String> oudao_names = new LinkedHashMap<>();
        try {
            JSONArray children = getCachedArray("user_profile_outqudaos_" + getCloudId());
            if (children == null) {
                return oudao_names;
            }
            for (int i = 0; i < children.length(); i++) {
                CloudShop cloudShops = new CloudShop();
                cloudShops.fromJson(children.getJSONObject(i));
                oudao_names.put(cloudShops.getId() + "", cloudShops.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oudao_names;
    }

    public static void updateXiaoqu(KJHttp http, int xiaoquId, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("user/xiaoqus/%s", xiaoquId + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Each is*App check compares the stored app-type string with an AppType constant's toString,
     * which is exactly what setAppType writes. The stored value defaults to "" when unset.
     */
    public static boolean isFuwuApp() {
        return PreferenceHelper.readString(AppContext.getInstance(), KEY_APP_TYPE, KEY_APP_TYPE, "").equals(AppType.fuwu.toString());
    }

    /**
     * Same path as updateXiaoqu, but sent as a DELETE with no caller parameters.
     */
    public static void deleteXiaoqu(KJHttp http, int xiaoquId, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.delete(URLs.buildApiUrl("user/xiaoqus/%s", xiaoquId + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    public static boolean isLuyangApp() {
        return PreferenceHelper.readString(AppContext.getInstance(), KEY_APP_TYPE, KEY_APP_TYPE, "").equals(AppType.luyang.toString());
    }

    public static void deleteDelivery(KJHttp http, int deliveryId, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.delete(URLs.buildApiUrl("my/deliverys") + "/" + deliveryId, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    public static boolean isOperationManageApp() {
        return PreferenceHelper.readString(AppContext.getInstance(), KEY_APP_TYPE, KEY_APP_TYPE, "").equals(AppType.operation_manage.toString());
    }

    /**
     * Defaults to 0 when never written.
     */
    public static int getCloudAnalyseDay() {
        int day = PreferenceHelper.readInt(AppContext.getInstance(), KEY_CLOUD_ANALYSE_DAY, KEY_CLOUD_ANALYSE_DAY, 0);
        return day;
    }

    public static boolean isSxgApp() {
        return PreferenceHelper.readString(AppContext.getInstance(), KEY_APP_TYPE, KEY_APP_TYPE, "").equals(AppType.sxg.toString());
    }

    /**
     * Generic reader: returns null when no cache file exists for the key, otherwise the cache's
     * JSONArray for that key.
     */
    public static JSONArray getCachedArray(String key) {
        JSONArray arr = null;
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        if (cache.file(key) != null) {
            arr = cache.getAsJSONArray(key);
        }
        return arr;
    }

    public static boolean isStreetApp() {
        return PreferenceHelper.readString(AppContext.getInstance(), KEY_APP_TYPE, KEY_APP_TYPE, "").equals(AppType.street.toString());
    }

    /**
     * Defaults to -1 when never written.
     */
    public static int getCloudShopType() {
        int shopId = PreferenceHelper.readInt(AppContext.getInstance(), KEY_CLOUD_SHOP_TYPE, KEY_CLOUD_SHOP_TYPE, -1);
        return shopId;
    }

    /**
     * Only checks that a current token loads; it does not contact the server.
     */
    public static boolean isLoggedIn() {
        return UserToken.loadCurrent() != null;
    }

    /**
     * Reads the entry written by cacheShops for the current cloud id and parses each element into
     * a CloudShop. It returns an empty list when nothing is cached, and the shops parsed so far if
     * one element fails.
     */
    public static List<CloudShop> getCloudShops() {
        List<CloudShop> shopses = new ArrayList<>();
        try {
            JSONArray children = getCachedShops(getCloudId());
            if (children == null) {
                return shopses;
            }
            for (int i = 0; i < children.length(); i++) {
                CloudShop cloudShops = new CloudShop();
                cloudShops.fromJson(children.getJSONObject(i));
                shopses.add(cloudShops);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shopses;
    }

    public static void checkInXiaoqu(KJHttp http, int xiaoquId, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("xiaoqu/%s/qiandao", xiaoquId + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * The key is "user_profile_shops_" plus cloudId, e.g. cloud 5 gives "user_profile_shops_5". It
     * returns null when no file exists.
     */
    public static JSONArray getCachedShops(int cloudId) {
        JSONArray shopes = null;
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        if (cache.file("user_profile_shops_" + cloudId) != null) {
            shopes = cache.getAsJSONArray("user_profile_shops_" + cloudId);
        }
        return shopes;
    }

    public static void fetchReadRelated(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/read_related"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Defaults to -1. While unset, shop cache keys end in "-1", e.g. "user_profile_shops_-1".
     */
    public static int getCloudId() {
        int shopId = PreferenceHelper.readInt(AppContext.getInstance(), KEY_CLOUD_ID, KEY_CLOUD_ID, -1);
        return shopId;
    }

    public static void fetchReadMessages(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/read_msgs"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    public static int getShopId() {
        int shopId = PreferenceHelper.readInt(AppContext.getInstance(), KEY_SHOP_ID, KEY_SHOP_ID, -1);
        return shopId;
    }

    /**
     * Removes only the profile and the default-xiaoqu entries for uid; shop arrays cached per
     * cloud id are left in place.
     */
    public static void clearCache(int uid) {
        clearProfileCache(uid);
        clearDefaultXiaoqu(uid);
    }

    public static void fetchStartupInfo(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }

        Map<String, Object> paramsMap = new HashMap<>();
        // Current time in whole seconds as a string, e.g. 1234567 ms gives "1234".
        paramsMap.put("time", (System.currentTimeMillis() / 1000) + "");
        kj.post(URLs.buildApiUrl("common/united/startup"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, paramsMap), false, callBack);
    }

    /**
     * The key carries a ".json" suffix, unlike the profile keys, e.g. uid 42 gives
     * "user_default_xq_42.json".
     */
    public static void clearDefaultXiaoqu(int uid) {
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        if (cache != null) {
            cache.remove(String.format("user_default_xq_%s.json", uid));
        }
    }

    /**
     * Returns the related xiaoqu ids as strings in a HashSet, so order is lost and repeats merge,
     * e.g. [3,5,3] gives {"3","5"}. A non-integer element throws JSONException, and the ids
     * gathered before it are returned.
     */
    public static Set<String> getRelatedXiaoquIds() {
        Set<String> ids = new HashSet<>();
        try {
            JSONArray children = getCachedRelatedXiaoqus(getUserId());
            if (children == null) {
                return ids;
            }
            for (int i = 0; i < children.length(); i++) {
                ids.add(children.getInt(i) + "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ids;
    }

    /**
     * After removal, the next getCachedProfile for this uid finds no file, returns null and starts
     * a refresh.
     */
    public static void clearProfileCache(int uid) {
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        if (cache != null) {
            cache.remove("user_profile_" + uid);
        }
    }

    public static void fetchProfileTags(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/profile/tags"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * The URL is built before the client fallback; the order does not affect the request.
     */
    public static void updateProfile(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        String URL = URLs.buildApiUrl("my/profile");
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URL, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void fetchLastReplyId(KJHttp http, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URLs.buildApiUrl("wuye/suggest/last_reply_id"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    public static void updateMobile(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        String URL = URLs.buildApiUrl("my/profile/mobile");
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URL, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Works like getOutCloudShopNames but reads the array written by cacheMembersCloudShops for
     * the current cloud id.
     */
    public static LinkedHashMap<String, String> getMembersCloudShopNames() {
        LinkedHashMap<String, String> oudao_names = new LinkedHashMap<>();
        try {
            JSONArray children = getCachedArray("user_profile_membersqudaos_" + getCloudId());
            if (children == null) {
                return oudao_names;
            }
            for (int i = 0; i < children.length(); i++) {
                CloudShop cloudShops = new CloudShop();
                cloudShops.fromJson(children.getJSONObject(i));
                oudao_names.put(cloudShops.getId() + "", cloudShops.getName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return oudao_names;
    }

    public static void updateNickname(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        String URL = URLs.buildApiUrl("my/profile/nickname");
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.post(URL, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void fetchDiscuss(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/discuss"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void setCloudAnalyseDay(final int day) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_CLOUD_ANALYSE_DAY, KEY_CLOUD_ANALYSE_DAY, day);
    }

    public static void fetchHongbao(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/hongbao"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * appType must not be null, since toString is called on it. The stored string is what the
     * is*App checks and fetchProfile read.
     */
    public static void setAppType(final AppType appType) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_APP_TYPE, KEY_APP_TYPE, appType.toString());
    }

    public static void fetchMyTweets(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/tweets"), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * The key uses getCloudId() at write time, so the cloud id must be set first and must still
     * match when getMembersCloudShopNames reads it.
     */
    public static void cacheMembersCloudShops(final JSONArray tagsArr) {
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        cache.put("user_profile_membersqudaos_" + getCloudId(), tagsArr);
    }

    /**
     * The neighbour's uid is passed as a string with the "%s" path template, separate from the
     * caller's parameters.
     */
    public static void fetchNeighborDiscuss(KJHttp http, int uid, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/neighbors/discuzz/%s", uid + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Written under "user_profile_outqudaos_" plus the current cloud id and read by
     * getOutCloudShopNames.
     */
    public static void cacheOutCloudShops(final JSONArray tagsArr) {
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        cache.put("user_profile_outqudaos_" + getCloudId(), tagsArr);
    }

    public static void fetchNeighborInfo(KJHttp http, int uid, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/neighbors/info/%s", uid + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    /**
     * Uses the "user_profile_qudaos_" key, which getQudaoCloudShops reads. This key is distinct
     * from the "user_profile_shops_" key used by cacheShops.
     */
    public static void cacheCloudShops(final JSONArray tagsArr) {
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        cache.put("user_profile_qudaos_" + getCloudId(), tagsArr);
    }

    public static void fetchNeighborTweets(KJHttp http, int uid, Map<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http;
        if (kj == null) {
            kj = KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE);
        }
        kj.get(URLs.buildApiUrl("my/neighbors/tweet/%s", uid + ""), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Writes the same preference as setShopId.
     */
    public static void saveShopId(final int shopId) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_SHOP_ID, KEY_SHOP_ID, shopId);
    }

    /**
     * Strips everything from the first '?' onward in the avatar path. Because getAvatar may start
     * a profile refresh, so may this method.
     */
    public static String getAvatarWithoutQuery() {
        String path = getAvatar();
        if (path.contains("?")) {
            // Group 1 lazily takes the shortest prefix that is followed by a '?', and group 2
            // takes that '?' and everything after it. For example, "img.png?v=2?x" becomes
            // "img.png". A path whose only '?' is its first character has no match and is returned
            // unchanged.
            Pattern pattern = Pattern.compile("([\\W\\w\\s]+?)(\\?[\\W\\w\\s]+)");
            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                path = matcher.replaceAll("$1");
            }
        }
        return path;
    }

    /**
     * Stored as an int; getCloudShopType returns -1 until this is called.
     */
    public static void setCloudShopType(int cloudShopType) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_CLOUD_SHOP_TYPE, KEY_CLOUD_SHOP_TYPE, cloudShopType);
    }

    /**
     * Parses the array cached by cacheCloudShops for the current cloud id into CloudShop objects.
     * It returns an empty list when nothing is cached, and the shops parsed so far if one element
     * fails.
     */
    public static List<CloudShop> getQudaoCloudShops() {
        List<CloudShop> shopses = new ArrayList<>();
        try {
            JSONArray children = getCachedArray("user_profile_qudaos_" + getCloudId());
            if (children == null) {
                return shopses;
            }
            for (int i = 0; i < children.length(); i++) {
                CloudShop cloudShops = new CloudShop();
                cloudShops.fromJson(children.getJSONObject(i));
                shopses.add(cloudShops);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return shopses;
    }

    /**
     * The array stored here is read back by both getCloudShops and getStreetShops, under the cloud
     * id current at write time.
     */
    public static void cacheShops(final JSONArray tagsArr) {
        LsSimpleCache cache = LsSimpleCache.get(AppContext.getInstance());
        cache.put("user_profile_shops_" + getCloudId(), tagsArr);
    }

    /**
     * When a profile is cached it returns "realname", but without a profile it falls back to the
     * token's name, not its real name. It returns "" when logged out.
     */
    public static String getRealNameWithNameFallback() {
        try {
            JSONObject cacheProfile = getCachedProfile(getUserId());
            if (cacheProfile != null) {
                return cacheProfile.getString("realname");
            } else {
                return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getName() : "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return UserToken.loadCurrent() != null ? UserToken.loadCurrent().getName() : "";
    }

    /**
     * Changing the cloud id switches every cache* and get* shop key. Arrays cached under the
     * previous id stay on disk but are not read again until that id is set back.
     */
    public static void setCloudId(final int cloudId) {
        PreferenceHelper.write(AppContext.getInstance(), KEY_CLOUD_ID, KEY_CLOUD_ID, cloudId);
    }

    /**
     * Marker annotation with no members, kept only at source level.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CloudShopType {
    }
}
