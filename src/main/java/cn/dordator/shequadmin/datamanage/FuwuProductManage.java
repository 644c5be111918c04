package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Products of a service shop.
 */
public class FuwuProductManage {

    /**
     * Params: page, shop_id, status.
     */
    public static void listProducts(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        httpOrDefault(http).get(URLs.buildApiUrl(URLs.FUWU_PRODUCT_LIST),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * The edit form of one product. Params: shop_id, product_id.
     */
    public static void getProductDetail(KJHttp http, Map<String, Object> params, HttpCallBack callBack) {
        httpOrDefault(http).get(URLs.buildApiUrl(URLs.FUWU_PRODUCT_EDIT),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    public static void editProduct(KJHttp http, String shopId, String productId, Map<String, Object> params,
                                   HttpCallBack callBack) {
        httpOrDefault(http).post(URLs.buildApiUrl(URLs.FUWU_PRODUCT_EDIT_SHOP, shopId, productId),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    private static KJHttp httpOrDefault(KJHttp http) {
        return http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
    }
}
