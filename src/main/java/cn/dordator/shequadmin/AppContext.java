package cn.dordator.shequadmin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dordator.shequadmin.bean.couponcate.CouponCateList;
import cn.dordator.shequadmin.bean.shopcate.ShopCateList;
import cn.dordator.shequadmin.common.KJBitmapFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.base.LsBaseTwoTitleViewPageFragment;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.utils.LinkUtils;
import cn.dordator.shequadmin.utils.LsSimpleCache;
import cn.dordator.shequadmin.utils.Utils;
import cn.dordator.shequadmin.widget.SimpleBackPage;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.utils.PreferenceHelper;

/**
 * The application: shared thread pool, main-thread handler, image loader, device id, the logged-in
 * token, push tags, one-shot AMap locations, the category and city lists of the startup reply, and
 * the routing of an opened push message to its screen.
 */
public class AppContext extends Application {
    public static final String PREF_APP = "app_context";
    public static final String KEY_PHONE_ID = "phone_id";
    public static final String KEY_PUSH_TAGS = "push_tags";
    public static final String KEY_PUSH_ACCOUNT = "push_account";
    public static final String CACHE_STARTUP = "startup_info";

    private static AppContext instance;

    /**
     * Per-shop flag: the home screen stores whether the shop hides the top part (a group shop);
     * the order list and detail read it.
     */
    public boolean initialized;

    private ExecutorService threadPool;
    private Handler messageHandler;
    private String phoneId;
    private boolean appInitialized;
    private String startToken = "";

    private ShopCateList shopCateData = new ShopCateList();
    private CouponCateList couponCateData = new CouponCateList();
    private LinkedHashSet<String[]> lv1Cates = new LinkedHashSet<String[]>();
    private LinkedHashSet<JSONObject> lv3Cates = new LinkedHashSet<JSONObject>();
    private LinkedHashSet<String[]> cities = new LinkedHashSet<String[]>();

    private AMapLocationClient locationClient;
    private RefreshLocationLinster refreshLocationListener;
    private AMapLocation lastLocation;

    public interface RefreshLocationLinster {
        void onRefreshLocation(boolean success, AMapLocation location);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        threadPool = Executors.newFixedThreadPool(4);
        messageHandler = new Handler(Looper.getMainLooper());
        // Every KJHttp, including those made without a client, goes through the shared client.
        KJHTTPFactory.getClient();
        shopCateData.setCates(new ArrayList<>());
        couponCateData.setCates(new ArrayList<>());
        loadStartupInfo(LsSimpleCache.get(this).getAsJSONObject(CACHE_STARTUP));
        // The SDKs start only once the user has accepted the privacy policy; on the first run
        // LoginFragment calls initApp after the dialog.
        if (!Utils.isFirstEnter(this)) {
            initApp();
        }
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Resources getAppResources() {
        return instance.getResources();
    }

    public String getAppName() {
        ApplicationInfo info = getApplicationInfo();
        CharSequence label = getPackageManager().getApplicationLabel(info);
        return label == null ? getPackageName() : label.toString();
    }

    public KJBitmap getBitmapLoader() {
        return KJBitmapFactory.getSharedBitmap();
    }

    public Executor getThreadPool() {
        return threadPool;
    }

    public Handler getMessageHandler() {
        return messageHandler;
    }

    /**
     * Set by AppStart, the way into the app. A page that finds it empty was brought back into a
     * new process without AppStart, and restarts the app (BaseFragment). It is not the login
     * token: the login page itself is shown to users who have none.
     */
    public String getToken() {
        return startToken;
    }

    public void setToken(String token) {
        startToken = token == null ? "" : token;
    }

    /**
     * The device id (ANDROID_ID, or a random id kept in preferences when there is none). It is the
     * same for the life of the installation.
     */
    public synchronized String getPhoneId() {
        if (phoneId == null) {
            phoneId = PreferenceHelper.readString(this, PREF_APP, KEY_PHONE_ID);
            if (TextUtils.isEmpty(phoneId)) {
                String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                phoneId = TextUtils.isEmpty(androidId) || "9774d56d682e549c".equals(androidId)
                        ? UUID.randomUUID().toString().replace("-", "") : androidId;
                PreferenceHelper.write(this, PREF_APP, KEY_PHONE_ID, phoneId);
            }
        }
        return phoneId;
    }

    /**
     * Starts the SDKs that need the privacy consent (location, push) and fetches the startup
     * lists. Runs once per process.
     */
    public void initApp() {
        if (appInitialized) {
            return;
        }
        appInitialized = true;
        // The privacy policy has been accepted; it is not asked again.
        Utils.setFirstEnter(this, false);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        try {
            PushServiceFactory.init(this);
            PushServiceFactory.getCloudPushService().register(this, new LogCallback("register"));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        refreshStartupInfo();
    }

    public void onUserLogin() {
        initApp();
        unbindAllPushTags();
        refreshStartupInfo();
    }

    public void onLoginSuccess() {
        onUserLogin();
    }

    /**
     * The shop list changed (UserManager.cacheShops): the push tags follow the current shop.
     */
    public void refreshShopList() {
        if (UserManager.isLoggedIn()) {
            unbindAllPushTags();
        }
    }

    // ---------------------------------------------------------------- push tags

    /**
     * The tags this device is bound to for the logged-in user: its shop and its app type.
     */
    public String[] currentPushTags() {
        ArrayList<String> tags = new ArrayList<String>();
        int shopId = UserManager.getShopId();
        if (shopId > 0) {
            tags.add("shop_" + shopId);
        }
        String appType = PreferenceHelper.readString(this, UserManager.KEY_APP_TYPE, UserManager.KEY_APP_TYPE, "");
        if (!TextUtils.isEmpty(appType)) {
            tags.add("app_" + appType);
        }
        return tags.toArray(new String[0]);
    }

    /**
     * Drops the tags bound before (another user or shop) and binds the current user's account and
     * tags.
     */
    public void unbindAllPushTags() {
        CloudPushService pushService = pushService();
        if (pushService == null) {
            return;
        }
        unbindStoredTags(pushService);
        if (!UserManager.isLoggedIn()) {
            return;
        }
        String account = String.valueOf(UserManager.getUserId());
        pushService.bindAccount(account, new LogCallback("bindAccount"));
        PreferenceHelper.write(this, PREF_APP, KEY_PUSH_ACCOUNT, account);
        String[] tags = currentPushTags();
        if (tags.length > 0) {
            pushService.bindTag(CloudPushService.DEVICE_TARGET, tags, null, new LogCallback("bindTag"));
            PreferenceHelper.write(this, PREF_APP, KEY_PUSH_TAGS, TextUtils.join(",", tags));
        }
    }

    /**
     * After logout: no tag and no account stay bound, so this device gets no more of the shop's
     * messages.
     */
    public void resetPushTags() {
        CloudPushService pushService = pushService();
        if (pushService == null) {
            return;
        }
        unbindStoredTags(pushService);
        if (!TextUtils.isEmpty(PreferenceHelper.readString(this, PREF_APP, KEY_PUSH_ACCOUNT))) {
            pushService.unbindAccount(new LogCallback("unbindAccount"));
            PreferenceHelper.remove(this, PREF_APP, KEY_PUSH_ACCOUNT);
        }
    }

    private void unbindStoredTags(CloudPushService pushService) {
        String stored = PreferenceHelper.readString(this, PREF_APP, KEY_PUSH_TAGS);
        if (!TextUtils.isEmpty(stored)) {
            pushService.unbindTag(CloudPushService.DEVICE_TARGET, stored.split(","), null,
                    new LogCallback("unbindTag"));
            PreferenceHelper.remove(this, PREF_APP, KEY_PUSH_TAGS);
        }
    }

    private CloudPushService pushService() {
        if (!appInitialized) {
            return null;
        }
        try {
            return PushServiceFactory.getCloudPushService();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static class LogCallback implements CommonCallback {
        public final String action;

        public LogCallback(String action) {
            this.action = action;
        }

        @Override
        public void onSuccess(String response) {
            Log.debug("push", action + " ok " + response);
        }

        @Override
        public void onFailed(String errorCode, String errorMessage) {
            Log.debug("push", action + " failed " + errorCode + " " + errorMessage);
        }
    }

    // ---------------------------------------------------------------- push messages

    /**
     * Opens the screen a push message is about, from the current activity. Keys: "type"
     * (weixin_order, fuwu_order, pingtuan, food_order, take_order, online_msg, online_yuyue),
     * "order_no", "shop_id", and "link", which wins when present.
     */
    public static void handlePushMessage(Activity activity, JSONObject json) {
        if (activity == null || json == null || !UserManager.isLoggedIn()) {
            return;
        }
        String link = json.optString("link");
        if (!TextUtils.isEmpty(link)) {
            LinkUtils.openUrl(activity, link);
            return;
        }
        String type = json.optString("type");
        String orderNo = json.optString("order_no");
        String shopId = json.optString("shop_id");
        if (TextUtils.isEmpty(shopId)) {
            shopId = String.valueOf(UserManager.getShopId());
        }
        Map<String, Object> params = new HashMap<String, Object>();
        switch (type) {
            case "weixin_order":
            case "fuwu_order":
            case "pingtuan":
                if (TextUtils.isEmpty(orderNo)) {
                    return;
                }
                params.put("order_no", orderNo);
                params.put("shop_id", shopId);
                // Mini-program (and group-buy) orders are read through order/applet, the rest
                // through order.
                params.put(LsBaseTwoTitleViewPageFragment.typeKey, "fuwu_order".equals(type) ? 1 : 2);
                LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDORDERDETAIL);
                break;
            case "food_order": {
                int orderId = toInt(json.optString("order_id", orderNo));
                if (orderId > 0) {
                    params.put("ORDERID", orderId);
                    params.put("SHOPID", toInt(shopId));
                    LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDCLICKFOODDETAIL);
                } else {
                    LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDCLICKFOODORDER);
                }
                break;
            }
            case "take_order": {
                int orderId = toInt(json.optString("order_id", orderNo));
                if (orderId > 0) {
                    params.put("ORDERID", orderId);
                    LsSimpleBackActivity.startPage(activity, params, SimpleBackPage.CLOUDOUTBUYDETAIL);
                } else {
                    LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDOUTBUYORDER);
                }
                break;
            }
            case "online_msg":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.CLOUDORDERONLINELIST);
                break;
            case "online_yuyue":
                LsSimpleBackActivity.startPage(activity, null, SimpleBackPage.APPOINTMENTLIST);
                break;
            default:
                break;
        }
    }

    private static int toInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---------------------------------------------------------------- location

    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public void setRefreshLocationListener(RefreshLocationLinster listener) {
        this.refreshLocationListener = listener;
    }

    /**
     * Asks AMap for one location and reports it to the listener. With force false a location
     * already known is reported at once.
     */
    public void refreshLocation(boolean force, Object extra) {
        if (!force && lastLocation != null) {
            notifyLocation(true, lastLocation);
            return;
        }
        try {
            if (locationClient == null) {
                locationClient = new AMapLocationClient(getApplicationContext());
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setOnceLocation(true);
                option.setNeedAddress(true);
                locationClient.setLocationOption(option);
                locationClient.setLocationListener(new AMapLocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        boolean success = location != null && location.getErrorCode() == AMapLocation.LOCATION_SUCCESS;
                        if (success) {
                            lastLocation = location;
                        }
                        locationClient.stopLocation();
                        notifyLocation(success, location);
                    }
                });
            }
            locationClient.stopLocation();
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            notifyLocation(false, null);
        }
    }

    private void notifyLocation(boolean success, AMapLocation location) {
        if (refreshLocationListener != null) {
            refreshLocationListener.onRefreshLocation(success, location);
        }
    }

    // ---------------------------------------------------------------- startup lists

    public ShopCateList getShopCateData() {
        return shopCateData;
    }

    public CouponCateList getCouponCateData() {
        return couponCateData;
    }

    /**
     * First-level categories as {id, name}, in server order.
     */
    public Set<String[]> getLv1Cates() {
        return lv1Cates;
    }

    /**
     * Third-level categories as {id, name, lv1}.
     */
    public Set<JSONObject> getLv3Cates() {
        return lv3Cates;
    }

    /**
     * Cities as {code, name}, in server order.
     */
    public Set<String[]> getCities() {
        return cities;
    }

    /**
     * Fetches common/united/startup; its data object is kept in LsSimpleCache so the lists are
     * there at the next start before any network.
     */
    public void refreshStartupInfo() {
        if (!UserManager.isLoggedIn()) {
            return;
        }
        UserManager.fetchStartupInfo(null, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                try {
                    JSONObject json = new JSONObject(t);
                    JSONObject data = json.optJSONObject("data");
                    if (json.optInt("code", -1) == 0 && data != null) {
                        LsSimpleCache.get(AppContext.this).put(CACHE_STARTUP, data);
                        loadStartupInfo(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
            }
        });
    }

    /**
     * Keys: shop_cates and coupon_cates (two-level trees), cates ({id, name}), cates_lv3 ({id,
     * name, lv1}), cities ({code, name}). A missing key keeps the list it had.
     */
    public synchronized void loadStartupInfo(JSONObject data) {
        if (data == null) {
            return;
        }
        try {
            JSONArray shopCates = data.optJSONArray("shop_cates");
            if (shopCates != null) {
                shopCateData.parseCates(shopCates);
            }
            JSONArray couponCates = data.optJSONArray("coupon_cates");
            if (couponCates != null) {
                couponCateData.parseCates(couponCates);
            }
            JSONArray cates = data.optJSONArray("cates");
            if (cates != null) {
                lv1Cates.clear();
                for (int i = 0; i < cates.length(); i++) {
                    JSONObject cate = cates.getJSONObject(i);
                    lv1Cates.add(new String[]{cate.optString("id"), cate.optString("name")});
                }
            }
            JSONArray catesLv3 = data.optJSONArray("cates_lv3");
            if (catesLv3 != null) {
                lv3Cates.clear();
                for (int i = 0; i < catesLv3.length(); i++) {
                    lv3Cates.add(catesLv3.getJSONObject(i));
                }
            }
            JSONArray cityArray = data.optJSONArray("cities");
            if (cityArray != null) {
                cities.clear();
                for (int i = 0; i < cityArray.length(); i++) {
                    JSONObject city = cityArray.getJSONObject(i);
                    cities.add(new String[]{city.optString("code"), city.optString("name")});
                }
            }
        } catch (Exception e) {
            // A malformed list leaves the lists read so far.
            e.printStackTrace();
        }
    }
}
