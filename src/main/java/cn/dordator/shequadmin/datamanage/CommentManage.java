package cn.dordator.shequadmin.datamanage;

import cn.dordator.shequadmin.common.HttpParamsFactory;
import cn.dordator.shequadmin.common.KJHTTPFactory;
import cn.dordator.shequadmin.common.URLs;

import java.util.HashMap;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;

/**
 * Comment lists and merchant replies.
 */
public class CommentManage {
    /**
     * Cloud shop: order comments (type 0) or customers' messages (type 1), one list endpoint told
     * apart by "type". Params: page, shop_id, status, start_date, end_date.
     */
    public static void requestCommentOrMessage(KJHttp http, int type, HashMap<String, Object> params,
                                               HttpCallBack callBack) {
        KJHttp kj = http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
        Map<String, Object> map = params == null ? new HashMap<String, Object>() : params;
        map.put("type", type);
        kj.get(URLs.buildApiUrl(URLs.COMMENT), HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, map),
                false, callBack);
    }

    /**
     * Service shop comments. Params: page, shop_id, status, start_date, end_date.
     */
    public static void requestCommentList(KJHttp http, HashMap<String, Object> params, HttpCallBack callBack) {
        KJHttp kj = http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
        kj.get(URLs.buildApiUrl(URLs.FUWU_COMMENTS_LIST),
                HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, params), false, callBack);
    }

    /**
     * Posts the merchant's reply ("content") to a comment: the cloud shop's comment/reply/{id}
     * (which reads the text as "shop_comment") in cloud mode, the service shop's comments/edit
     * otherwise.
     */
    public static void editComment(KJHttp http, String shopId, String commentId, HashMap params,
                                   HttpCallBack callBack) {
        KJHttp kj = http == null ? KJHTTPFactory.getHttp(KJHTTPFactory.KJHttpType.SIMPLE) : http;
        Map<String, Object> map = new HashMap<String, Object>();
        if (params != null) {
            map.putAll(params);
        }
        String url;
        if (UserManager.isFuwuApp()) {
            map.put("id", commentId);
            map.put("shop_id", shopId);
            if (map.containsKey("content")) {
                map.put("shop_comment", map.get("content"));
            }
            url = URLs.buildApiUrl(URLs.COMMENT_REPLY, commentId);
        } else {
            url = URLs.buildApiUrl(URLs.FUWU_COMMENTS_EDIT, shopId, commentId);
        }
        kj.post(url, HttpParamsFactory.buildParams(HttpParamsFactory.HttpParamType.WITHTOKEN, map), false, callBack);
    }
}
