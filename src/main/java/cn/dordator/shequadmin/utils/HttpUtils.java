/*
 * Prepares HttpURLConnection objects for the app's API calls. createConnection resolves the
 * address through URLs, sets the method and connect timeout, and adds only the User-Agent header.
 * Callers that need the app key or access token must call addAppKeyHeader or addTokenHeader before
 * the connection connects. The User-Agent text is built once from package, system, device and
 * display data, then cached in the static userAgent field.
 */
package cn.dordator.shequadmin.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.common.URLs;
import cn.dordator.shequadmin.datamanage.UserManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtils {
    /**
     * Cache for getUserAgent. It stays null until the first successful build and is then shared by
     * all connections.
     */
    public static String userAgent;

    /**
     * setRequestProperty replaces any earlier value, so calling this twice still sends a single
     * app-key header.
     */
    public static void addAppKeyHeader(HttpURLConnection conn) {
        conn.setRequestProperty("x-wan-app-key",
                "YOUR_APP_KEY");
    }

    /**
     * When no token is stored, no token header is added.
     */
    public static void addTokenHeader(HttpURLConnection connection) {
        final UserToken currentToken = UserToken.loadCurrent();
        if (currentToken != null) {
            addAccessTokenHeader(connection, currentToken);
        }
    }

    public static void addUserAgentHeader(HttpURLConnection connection) {
        String userAgent = getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            connection.addRequestProperty("User-Agent", userAgent);
        }
    }

    /**
     * addRequestProperty appends, so calling this twice on one connection sends the header twice.
     * In every other variant, the token's toString() is sent bare under X-Wan-Access-Token.
     */
    public static void addAccessTokenHeader(HttpURLConnection connection,
                                            final UserToken currentToken) {
        String authoineName = "X-Wan-Access-Token";
        String authoinePrefix = "";
        // These app variants send the token as "Authorization:Bearer: <token>" on the wire, i.e.
        // header Authorization with the value "Bearer: <token>" (a ':' in the name is refused).
        if (UserManager.isFuwuApp() || UserManager.isOperationManageApp() || UserManager.isStreetApp() || UserManager.isLuyangApp()) {
            authoineName = "Authorization";
            authoinePrefix = "Bearer: ";
        }
        connection.addRequestProperty(authoineName,
                authoinePrefix + currentToken.toString());
    }


    @SuppressLint("MissingPermission")
    public static String getUserAgent() {
        if (userAgent == null || userAgent == "") {
            // 格式：应用名/包名/版本名_版本号/Android(系统版本|SDK|机型)/设备ID(设备ID|)/宽x高@dpi
            AppContext appContext = AppContext.getInstance();
            PackageInfo versionInfo = null;
            try {
                versionInfo = appContext.getPackageManager().getPackageInfo(
                        appContext.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A failed package lookup returns an empty string and caches nothing, so the next
                // call tries the lookup again.
                return "";
            }
            String versionName = versionInfo.versionName;
            int versionCode = versionInfo.versionCode;
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) appContext
                    .getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            String email = "";
            String device = AppContext.getInstance().getPhoneId();
            // Screen part of the agent: for example, a 1080 by 1920 display at 480 dpi gives
            // 1080x1920@480.
            String screenAttr = dm.widthPixels + "x" + dm.heightPixels + "@"
                    + dm.densityDpi;
            String userAgent = new StringBuilder(appContext.getAppName())
                    .append("/" + appContext.getPackageName())
                    .append("/" + versionName + "_" + versionCode)
                    .append("/Android(" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT
                            + "|" + Build.MODEL + ")")
                    .append("/" + appContext.getPhoneId() + "(" + device + "|" + email
                            + ")").append("/" + screenAttr).toString();
            HttpUtils.userAgent = userAgent;
        }
        return userAgent;
    }

    /**
     * 创建连接，相对路径会先拼成完整的接口地址
     */
    public static HttpURLConnection createConnection(String method, String path,
                                                     String... pathRules) throws IOException {
        // Any path starting with "http" (which includes https) is treated as absolute and skips
        // buildApiUrl. Every path still goes through URLs.toServer.
        if (!path.startsWith("http")) {
            if (pathRules.length == 0) {
                path = URLs.buildApiUrl(path);
            } else {
                path = URLs.buildApiUrl(path, pathRules);
            }
        }
        URL url;
        HttpURLConnection conn = null;
        try {
            url = new URL(URLs.toServer(path));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL returns null instead of throwing, so callers must check for null.
            // Failures from openConnection or setRequestMethod propagate as IOException.
            return null;
        }
        conn.setRequestMethod(method);
        HttpUtils.addUserAgentHeader(conn);
        return conn;
    }
}
