package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;

import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.http.Request;

/**
 * Sends one request built by the screens' request helpers. method: 0 GET, 1 POST, 3 DELETE (the
 * screens' requestCache: an order refund, a member delete).
 */
public class DataManage {
    public static final int METHOD_GET = 0;
    public static final int METHOD_POST = 1;
    public static final int METHOD_DELETE = 3;

    public static Request<byte[]> dispatchRequest(String url, HttpParamsFactory.HttpParamType type, KJHttp http,
                                                  Map<String, Object> params, int method, HttpCallBack callBack) {
        KJHttp kj = http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
        HttpParams httpParams = HttpParamsFactory.buildParams(type, params);
        switch (method) {
            case METHOD_POST:
                return kj.post(url, httpParams, false, callBack);
            case METHOD_DELETE:
                return kj.delete(url, httpParams, false, callBack);
            case METHOD_GET:
            default:
                return kj.get(url, httpParams, false, callBack);
        }
    }
}
