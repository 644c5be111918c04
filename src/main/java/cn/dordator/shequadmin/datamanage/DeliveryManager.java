package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Delivery-fee templates of the fresh shop (运费模版).
 */
public class DeliveryManager {

    public static void listDelivery(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        httpOrDefault(http).get(URLs.buildApiUrl(URLs.SXG_YUNFEI_LIST),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Makes the template "id" the default (isDefault) or clears its default flag.
     */
    public static void setDefaultDelivery(KJHttp http, Map<String, Object> params, HttpCallBack callBack,
                                          boolean isDefault) {
        Map<String, Object> map = copy(params);
        map.put("is_default", isDefault ? 1 : 0);
        httpOrDefault(http).post(URLs.buildApiUrl(URLs.SXG_YUNFEI_DEFAULT),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, map), false, callBack);
    }

    /**
     * Deletes the template "id".
     */
    public static void updateDelivery(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        Map<String, Object> map = copy(params);
        map.put("_method", "delete");
        httpOrDefault(http).post(URLs.buildApiUrl(URLs.SXG_YUNFEI_EDIT),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, map), false, callBack);
    }

    /**
     * Creates a template, or saves the template "id" when params carry one.
     */
    public static void editDelivery(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        httpOrDefault(http).post(URLs.buildApiUrl(URLs.SXG_YUNFEI_EDIT),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    private static KJHttp httpOrDefault(KJHttp http) {
        return http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
    }

    private static Map<String, Object> copy(Map<String, Object> params) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (params != null) {
            map.putAll(params);
        }
        return map;
    }
}
