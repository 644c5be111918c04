/*
 * Wraps home-screen server calls: each static method takes the given KJHttp or, when null, the
 * factory's SIMPLE client, builds an API URL, wraps the caller's params with the WITHTOKEN param
 * type and delivers the response through the caller's callback.
 */
package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 首页数据交互处理
 */
public class HomeManage {
    /**
     * Sends a GET to check_verify_v1 with id filled into the path, so id "42" gives
     * check_verify_v1/42.
     */
    public static void checkVerifyById(KJHttp kjh, String id, Map<String, Object> params, HttpCallBack callBack) {
        // A null client is replaced by the factory's SIMPLE instance, so callers may pass null.
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("check_verify_v1/%s", id);
        kjh.get(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }


    /**
     * Sends a POST with the caller's params as the body of coupon/consume.
     */
    public static void consumeCoupon(KJHttp kjh, Map<String, Object> params, HttpCallBack callBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("coupon/consume");
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Sends a POST with params to the check_verify_v1 URL, using the WITHTOKEN param type.
     */
    public static void checkVerify(KJHttp kjh, String token, Map<String, Object> params, HttpCallBack callBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("check_verify_v1", token);
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Sends the same POST to coupon/consume as consumeCoupon, with the same WITHTOKEN params.
     */
    public static void consumeCouponWithToken(KJHttp kjh, Map<String, Object> params, HttpCallBack callBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("coupon/consume");
        kjh.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }
}
