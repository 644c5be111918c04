/*
 * Fetches order and income data from the fuwu/manage API: each method uses the given KJHttp or a
 * SIMPLE-type one from the factory, puts an id into the URL path and issues a GET with WITHTOKEN
 * params, delivering results through the callback.
 */
package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * 订单和查询账单接口交互
 */
public class OrderIncomeManage {
    public static void getOrderStateList(KJHttp kjh, int code, Map<String, Object> params, HttpCallBack callBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        // The int code is turned into a string for the path, so code 3 gives
        // fuwu/manage/state/list/3.
        String url = URLs.buildApiUrl("fuwu/manage/state/list/%s", code + "");
        kjh.get(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void getOrderDetail(KJHttp kjh, String orderId, HttpCallBack callBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        String url = URLs.buildApiUrl("fuwu/manage/order/detail/%s", orderId);
        // No caller params exist for this call, so buildParams receives null and only the order id
        // in the path selects the order.
        kjh.get(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, null), false, callBack);
    }

    public static void getOrderList(KJHttp kjh, int shopId, Map<String, Object> params, HttpCallBack callBack) {
        kjh = null == kjh ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : kjh;
        // The shop id is put into the path the same way, so shopId 7 gives
        // fuwu/manage/order/list/7.
        String url = URLs.buildApiUrl("fuwu/manage/order/list/%s", shopId + "");
        kjh.get(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

}
