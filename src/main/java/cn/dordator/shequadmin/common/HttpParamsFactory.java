package cn.dordator.shequadmin.common;

import android.text.TextUtils;

import cn.dordator.shequadmin.bean.UserToken;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.utils.HttpUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.kymjs.kjframe.http.HttpParams;

/**
 * The only source of the HttpParams given to KJHttp. Every request carries the app key and the
 * User-Agent; WITHTOKEN requests also carry the logged-in user's token, under the header
 * utils/HttpUtils uses for the current app type.
 */
public class HttpParamsFactory {
    public static final String APP_KEY_HEADER = "x-wan-app-key";
    public static final String APP_KEY = "YOUR_APP_KEY";

    public enum HttpParamType {
        SIMPLE, WITHTOKEN
    }

    /**
     * Values are sent as text (String.valueOf), a File as an uploaded file; null values are left
     * out. params may be null.
     */
    public static HttpParams buildParams(HttpParamType type, Map<String, Object> params) {
        HttpParams httpParams = new HttpParams();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    continue;
                }
                if (value instanceof File) {
                    httpParams.put(entry.getKey(), (File) value);
                } else {
                    httpParams.put(entry.getKey(), String.valueOf(value));
                }
            }
        }
        for (Map.Entry<String, String> header : authHeaders(type == HttpParamType.WITHTOKEN).entrySet()) {
            httpParams.putHeaders(header.getKey(), header.getValue());
        }
        String userAgent = HttpUtils.getUserAgent();
        if (!TextUtils.isEmpty(userAgent)) {
            httpParams.putHeaders("User-Agent", userAgent);
        }
        return httpParams;
    }

    /**
     * The header that carries the token: Authorization:Bearer for the fuwu, operation-manage,
     * street and luyang apps, X-Wan-Access-Token otherwise (as HttpUtils.addAccessTokenHeader).
     */
    public static String tokenHeaderName() {
        if (UserManager.isFuwuApp() || UserManager.isOperationManageApp() || UserManager.isStreetApp()
                || UserManager.isLuyangApp()) {
            return "Authorization:Bearer";
        }
        return "X-Wan-Access-Token";
    }

    /**
     * The app key, and the token header when withToken is set and a user is logged in.
     */
    public static Map<String, String> authHeaders(boolean withToken) {
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put(APP_KEY_HEADER, APP_KEY);
        if (withToken) {
            UserToken token = UserToken.loadCurrent();
            if (token != null && !TextUtils.isEmpty(token.toString())) {
                headers.put(tokenHeaderName(), token.toString());
            }
        }
        return headers;
    }
}
