/*
 * Holds the names web pages use to call native handlers and builds the name-to-handler map for
 * registering them. getHandlers maps only five names: login, token, phone call, redirect and
 * message count. The remaining constants have no entry in that map.
 */
package cn.dordator.shequadmin.utils.handler;

import com.smallbuer.jsbridge.core.BridgeHandler;

import java.util.HashMap;

/**
 * handler名称
 */

public class HandlerName {
    public static final String CLOSE = "close";
    public static final String LOGIN = "login";
    //获取用户token
    public static final String GET_USER_ACCESS_TOKEN = "getUserAccessToken";
    public static final String OPEN_WECHAT = "openWechat";
    public static final String PHONE_CALL = "phoneCall";
    public static final String DOWN_LOAD_IMAGE = "downLoadImage";
    public static final String SHARE = "share";
    public static final String REDIRECT_NEW_PAGE = "redirectNewPage";
    public static final String UPDATE_MESSAGE_COUNT = "updateMessageCount";
    public static final String OPEN_MAP = "openMap";
    public static final String ORDER_PREVIEW = "orderPreview";
    public static final String GET_LOCATION = "getLocation";

    /**
     * Each call returns a fresh HashMap with new handler instances, built by an anonymous subclass
     * whose initializer runs the puts. A caller can therefore change its map without affecting any
     * other caller's map.
     */
    public static HashMap<String, BridgeHandler> getHandlers() {
        return new HashMap<String, BridgeHandler>() {{
            //登录
            put(LOGIN, new LoginHandler());
            //获取token
            put(GET_USER_ACCESS_TOKEN, new GetUserTokenHandler());
            //打电话
            put(PHONE_CALL, new PhoneCallHandler());
            //重定向到其他页面
            put(REDIRECT_NEW_PAGE, new RedirectHandler());
            //更新消息数量
            put(UPDATE_MESSAGE_COUNT, new UpdateMessageCount());
        }};
    }
}
