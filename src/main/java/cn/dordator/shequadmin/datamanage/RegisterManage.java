/*
 * Calls the registration and validation endpoints: each method defaults a null KJHttp to the
 * factory's SIMPLE client, builds the endpoint URL and sends the caller's params to it.
 * Mobile-code checking, username checking and password reset wrap params with the SIMPLE param
 * type, while sending a code and user verification use WITHTOKEN. Results arrive through the
 * caller's callback.
 */
package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 注册及验证数据交互
 */
public class RegisterManage {
    public static void checkMobileCode(KJHttp kjh, Map<String, Object> params, HttpCallBack jsonCallBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("common/validation/mobile/check_code");
        // Uses SIMPLE params, unlike sendMobileCode, which wraps its params with WITHTOKEN.
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.SIMPLE, params), false, jsonCallBack);
    }

    public static void checkUsername(KJHttp kjh, Map<String, Object> params, HttpCallBack jsonCallBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("common/validation/username");
        // Posts the username params with the SIMPLE type to the username validation endpoint.
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.SIMPLE, params), false, jsonCallBack);
    }

    public static void sendMobileCode(KJHttp kjh, Map<String, Object> params, HttpCallBack jsonCallBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("common/validation/mobile/send_code");
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, jsonCallBack);
    }

    /**
     * The method argument picks the HTTP verb: exactly 0 sends a GET, and any other value, such as
     * 1 or -1, sends a POST to the same user/verify URL with the same WITHTOKEN params.
     */
    public static void verifyUser(KJHttp kjh, final int method, Map<String, Object> params, HttpCallBack jsonCallBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("user/verify");
        if (0 == method)
            kjh.get(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, jsonCallBack);
        else
            kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, jsonCallBack);
    }

    public static void resetPassword(KJHttp kjh, Map<String, Object> params, HttpCallBack jsonCallBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("user/reset_pwd");
        // Posts with SIMPLE params, matching the other validation calls.
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.SIMPLE, params), false, jsonCallBack);
    }

}
