/*
 * Holds the relative endpoint paths, host names and base URLs for the app's servers, and builds
 * full URLs from paths. Each builder picks a base by asking UserManager which app mode is on,
 * tested in a fixed order: fuwu or operation-manage, then street, then luyang, then a default.
 * buildApiUrl, buildShequUrl and buildCachedAppUrl all reuse one static StringBuilder under a lock
 * on that builder, and buildCachedAppUrl also keeps its results in urlCache. The image helpers
 * give relative upload paths a mode-dependent host, and rewrite file names for avatar size, a
 * version query or a thumbnail marker.
 */
package cn.dordator.shequadmin.common;

import android.text.TextUtils;

import cn.dordator.shequadmin.AppContext;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kymjs.kjframe.utils.DensityUtils;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * URL接口地址
 */
@SuppressWarnings("SpellCheckingInspection")
public class URLs {

    //常量
    public static final String HTTPS_SCHEME = "https://";
    /**
     * Same value as HTTPS_SCHEME; every builder below joins host names with HTTPS_SCHEME.
     */
    public static final String HTTPS_PREFIX = "https://";
    public static final String PATH_SEPARATOR = "/";
    public static final String UNDERSCORE = "_";

    /**
     * Ends in a slash, unlike SHEQU_DELIVERY_DETAIL, which takes its id through a %s placeholder.
     */
    public static final String SHEQU_DELIVERY_PREFIX = "order/shequ_delivery/";
    public static final String FILE_UPLOAD = "common/file/upload";
    public static final String SERVER_HOME = "server_home";
    /**
     * A leading slash changes how the builders join a path. buildApiUrl and buildCachedAppUrl
     * append such a path directly after the base and skip the extra fixed segment they put before
     * slash-less paths. buildShequUrl drops the slash so the URL still has exactly one separator.
     */
    public static final String OPERATOR_SHOP_LIST = "/operator/shop/list";
    public static final String OPERATOR_MY = "/operator/my";
    public static final String OPERATOR_SHOP_DETAIL = "/operator/shop/detail";
    public static final String OPERATOR_CHAT_LIST = "/operator/chat/list";
    public static final String OPERATOR_CHAT_BATCH_MESSAGE = "/operator/chat/batch_message";
    public static final String OPERATOR_CHAT_BATCH_MESSAGE_SEND = "/operator/chat/batch_message_send";
    public static final String OPERATOR_CHAT_UNREAD_MSG = "/operator/chat/unread_msg";
    public static final String MOBILE_SEND_CODE = "common/validation/mobile/send_code";
    public static final String MOBILE_CHECK_CODE = "common/validation/mobile/check_code";
    public static final String USERNAME_VALIDATION = "common/validation/username";
    public static final String SHEQU_ORDER_INDEX = "shequ/order/index";

    public static final String INDEX_ROOT = "index";
    public static final String INDEX_V3 = "index_v3";
    public static final String INDEX_V4 = "index_v4";

    public static final String USER = "user";
    /**
     * These two already carry scheme and host. They are complete URLs, not paths, so none of the
     * builders in this class is needed to form them.
     */
    public static final String USER_LOGIN_LOG_STAT_URL = "https://hoodportal.example/api/365lin/common/logstat/user_login";
    public static final String APP_START_LOG_STAT_URL = "https://hoodportal.example/api/365lin/common/logstat/app_start";

    public static final String CHOOSE_OPERATE_LOGIN = "/auth/choose_operate_login";
    public static final String AUTH_FUWU_PROFILE = "/auth_fuwu/profile";
    public static final String AUTH_SXG_PROFILE = "/auth_sxg/profile";
    public static final String OPERATE_LOGOUT = "/auth/operate_logout";

    public static final String PLATFORM_ACCOUNT_LIST = "/auth/platform_account_list";

    public static final String PRODUCT_V3 = "product_v3";
    public static final String PRODUCT_V5 = "product_v5";
    public static final String PRODUCT_V31 = "product_v3_1";
    public static final String PRODUCT_V31_CREATE = "product_v3_1/create";
    /**
     * Constants containing %s are templates for String.format, which buildApiUrl and buildShequUrl
     * apply with their varargs. Each placeholder needs one argument, or String.format throws. For
     * example, SHOP_V3 with "7" becomes shop_v3/7.
     */
    public static final String SHOP_V3 = "shop_v3/%s";
    public static final String VERIFY_CART_CODE = "verify_cart_code";
    public static final String VERIFY_CART_CODE_V1 = "verify_cart_code_v1";
    public static final String ORDER_TABLE = "order_table";
    public static final String TABLE = "table";
    public static final String TABLE_DETAIL = "table/%s";
    public static final String TABLE_EDIT = "table/%s/edit";
    public static final String ARRANGE = "arrange";
    public static final String ARRANGE_DETAIL = "arrange/%s";
    public static final String VERIFY_RECORD = "order/verify/record";
    public static final String VERIFY_RECORD_APPLET = "order/verify/record/applet";
    public static final String VERIFY_RECORD_APPLET_V1 = "order/verify/record/applet_v1";
    public static final String VERIFY_RECORD_COMMUNITY = "order/verify/record/community";
    public static final String VERIFY_RECORD_STREET = "order/verify/record/street";
    /**
     * buildApiUrl keeps the query part, because it only inspects the path's first character. With
     * argument "3" this becomes verify_many_code?shop_id=3 after the base.
     */
    public static final String VERIFY_MANY_CODE_SHOP = "verify_many_code?shop_id=%s";
    public static final String APPLET_ORDER = "order/applet";
    /**
     * In buildApiUrl's default mode, APPLET_ORDER gets the extra fixed segment before it but
     * APPLET_ORDER_V2 does not, since only paths without a leading slash receive it.
     */
    public static final String APPLET_ORDER_V2 = "/order/appletV2";

    public static final String APPLET_PT_ORDER = "/order/appletPt";
    public static final String APPLET_ORDER_DETAIL = "order/applet/%s";
    public static final String APPLET_REFUND_DETAIL = "order/applet_refund/%s";
    public static final String APPLET_REFUND_REFUSE_DETAIL = "order/applet_refund_refuse/%s";
    public static final String APPLET_DELIVERY_PARAMS = "order/applet_delivery_params";
    public static final String APPLET_DELIVERY_DETAIL = "order/applet_delivery/%s";

    public static final String SHEQU_DELIVERY_DETAIL = "order/shequ_delivery/%s";

    public static final String STREET_ORDER_ROOT_PATH = "order/street";
    public static final String STREET_ORDER_DETAIL = "order/street/%s";

    public static final String STORE_PAY = "order/store/pay";

    public static final String STORE_PAY_V2 = "order/store/pay_v2";
    //二维码页面
    public static final String SHOP_QRCODE = "shop_qrcode";

    public static final String FUWU_PASSWORD_CHANGE = "fuwu/manage/password/change";
    public static final String FUWU_PHONE_BIND = "fuwu/manage/phone/bind";
    public static final String FUWU_ORDER_DONE = "fuwu/manage/order/done";
    //优惠券管理接口     Coupon
    public static final String FUWU_CASH_LIST = "fuwu/manage/fuwu/cash/list";
    public static final String FUWU_CASH_EDIT = "fuwu/manage/fuwu/cash/edit";
    public static final String FUWU_CASH_ON_OFF = "fuwu/manage/fuwu/cash/on_off";
    public static final String FUWU_CASH_EDIT_SHOP = "fuwu/manage/fuwu/cash/edit?shop_id=%s";
    /**
     * The placeholders are filled in argument order. buildApiUrl(FUWU_CASH_EDIT_CASH, "3", "9")
     * ends in fuwu/manage/fuwu/cash/edit?shop_id=3&cash_id=9.
     */
    public static final String FUWU_CASH_EDIT_CASH = "fuwu/manage/fuwu/cash/edit?shop_id=%s&cash_id=%s";
    //评论列表
    public static final String FUWU_COMMENTS_LIST = "fuwu/manage/fuwu/comments/list";
    public static final String FUWU_COMMENTS_EDIT = "fuwu/manage/fuwu/comments/edit?shop_id=%s&comment_id=%s";
    //商品管理接口
    public static final String FUWU_PRODUCT_LIST = "fuwu/manage/fuwu/product/list";
    public static final String FUWU_PRODUCT_EDIT = "fuwu/manage/fuwu/product/edit";
    public static final String FUWU_PRODUCT_EDIT_SHOP = "fuwu/manage/fuwu/product/edit?shop_id=%s&product_id=%s";
    //服务状态管理接口
    public static final String FUWU_STATE_LIST = "fuwu/manage/state/list/%s";
    //订单管理接口
    public static final String FUWU_ORDER_LIST_DETAIL = "fuwu/manage/order/list/%s";
    public static final String FUWU_ORDER_DETAIL = "fuwu/manage/order/detail/%s";
    public static final String POWER_CHECK = "power_check/%s";
    public static final String CHECK_POWER = "check_power/%s";
    public static final String CHECK_VERIFY = "check_verify/%s";
    public static final String FENXIAO_CASH_V1_DETAIL = "fenxiao_cash_v1/%s";

    /**
     * 商家统计
     */
    //商家统计首页
    public static final String FUWU_STAT_INDEX = "fuwu/manage/fuwu/stat/index";
    public static final String FUWU_STAT_DO = "fuwu/manage/fuwu/stat/do";
    public static final String FUWU_STAT_DO_SHOP = "fuwu/manage/fuwu/stat/do?shop_id=%s";
    public static final String FUWU_STAT_LIST = "fuwu/manage/fuwu/stat/list";
    public static final String FUWU_STAT_DETAIL = "fuwu/manage/fuwu/stat/detail";
    public static final String FUWU_STAT_DAY_LIST = "fuwu/manage/fuwu/stat/day/list";
    public static final String FUWU_STAT_DAY_INFO = "fuwu/manage/fuwu/stat/day/info";
    //结算账户信息
    public static final String FUWU_STAT_ACCOUNT_INFO = "fuwu/manage/fuwu/stat/account/info";

    public static final String INDEX_PATH = "index";
    public static final String SHEQU_PRODUCT_BASE_PATH = "shequ/product";
    public static final String SHEQU_PRODUCT_LIST_PATH = "shequ/product";
    public static final String SHEQU_PRODUCT_DETAIL_PATH = "shequ/product/%s";
    public static final String SHEQU_ORDER_SEARCH_LIST = "shequ/order/search_list";
    public static final String SHEQU_PRODUCT_AMOUNT = "shequ/product_amount";
    public static final String SHEQU_PRODUCT_OPERATION_LOG = "shequ/product_operation_log";
    public static final String SHEQU_PRODUCT_STATUS = "shequ/product_status";
    public static final String SHEQU_PRODUCT_EDIT_PATH = "shequ/product/%s/edit";
    public static final String ORDER_REPORTING = "order/reporting";
    public static final String STATZ_USER_ANALYSIS = "/shequ/statz/user/analysis";
    public static final String STATZ_ORDER_TRADE = "/shequ/statz/order/trade";
    public static final String STATZ_OPERATING_CONDITIONS = "/shequ/statz/operating_conditions/index";
    public static final String STATZ_USER_SOURCE = "/shequ/statz/user/source";
    public static final String STATZ_USER_TREND = "/shequ/statz/user/trend";
    public static final String STATZ_FLOW_T_CHAT = "/shequ/statz/flow_data/t_chat";
    public static final String STATZ_FLOW_LINE_CHAT = "/shequ/statz/flow_data/line_chat";
    public static final String FENXIAO_CASH = "fenxiao_cash";
    public static final String FENXIAO = "fenxiao";
    public static final String MSG_CENTER = "msgcenter";
    public static final String MSG_CENTER_DETAIL = "msgcenter/%s";
    public static final String ASK_FUWUBOARD_PUBLISH = "shequ/fuwuboard/askfuwuboard/publish";
    public static final String ASK_FUWUBOARD_LIST = "shequ/fuwuboard/askfuwuboard/list";
    public static final String ASK_FUWUBOARD_DELETE = "shequ/fuwuboard/askfuwuboard/delete";
    public static final String ASK_FUWUBOARD_EDIT = "shequ/fuwuboard/askfuwuboard/edit/%s";
    public static final String ASK_FUWUBOARD_UPDATE = "shequ/fuwuboard/askfuwuboard/update/%s";
    public static final String ASK_FUWUBOARD_REFRESH = "shequ/fuwuboard/askfuwuboard/refresh";
    public static final String ASK_FUWUBOARD_STORE = "shequ/fuwuboard/askfuwuboard/store";
    public static final String ASK_FUWUBOARD_WITHDRAW = "shequ/fuwuboard/askfuwuboard/withdraw";
    public static final String ASK_FUWUBOARD_CHOOSE_PRODUCT = "shequ/fuwuboard/askfuwuboard/chooseproduct";
    public static final String ASK_FUWUBOARD_CHOOSE_COUPON = "shequ/fuwuboard/askfuwuboard/choosecoupon";
    public static final String SXG_STAT_INDEX = "sxg/manage/stat/index";
    public static final String SXG_STAT_LIST = "sxg/manage/stat/list";
    public static final String SXG_STAT_DAY_LIST = "sxg/manage/stat/day/list";
    public static final String SXG_STAT_DO = "sxg/manage/stat/do";
    public static final String SXG_STAT_ACCOUNT_INFO = "sxg/manage/stat/account/info";
    public static final String SXG_STAT_DETAIL = "sxg/manage/stat/detail";
    public static final String SXG_STAT_DAY_INFO = "sxg/manage/stat/day/info";
    public static final String SXG_PASSWORD_CHANGE = "sxg/manage/password/change";
    public static final String SXG_PRODUCT_LIST = "sxg/manage/product/list";
    public static final String SXG_PRODUCT_EDIT = "sxg/manage/product/edit";
    public static final String SXG_PRODUCT_ONOFF = "sxg/manage/product/onoff";
    public static final String SXG_PRODUCT_DELAY = "sxg/manage/product/delay";
    public static final String SXG_ORDER_LIST = "sxg/manage/order/list";
    public static final String SXG_ORDER_REFUND = "sxg/manage/order/refund";
    public static final String SXG_ORDER_FAHUO = "sxg/manage/order/fahuo/%s";
    public static final String SXG_YUNFEI_LIST = "sxg/manage/yunfei/list";
    public static final String SXG_YUNFEI_EDIT = "sxg/manage/yunfei/edit";
    public static final String SXG_YUNFEI_DEFAULT = "sxg/manage/yunfei/default";
    public static final String SXG_PHONE_BIND = "sxg/manage/phone/bind";
    public static final String SXG_PRODUCT_EDIT_ID = "sxg/manage/product/edit?product_id=%s";
    public static final String SXG_COMMENT_INDEX = "sxg/manage/comment/index";
    public static final String SXG_COMMENT_PRODUCT = "sxg/manage/comment/product/%s";
    public static final String SXG_COMMENT_REPLY = "sxg/manage/comment/reply/%s";
    public static final String SXG_INDEX = "sxg/manage/index";
    /**
     * The builders join these names straight after HTTPS_SCHEME and add no separator. Any path
     * appended to one of them must therefore start with a slash, which is why the image helpers
     * add "/uploads/" or a leading "/" first.
     */
    public static final String SHEQU_HOST_NAME = "hoodportal.example";
    public static final String CLOUD_HOST_NAME = "cloud.citysite.example";
    public static final String CLOUD_DOMAIN_NAME = "cloud.citysite.example";
    public static final String KA_HOST_NAME = "card.citysite.example";
    public static final String DISTRICT_HOST_NAME = "district.citysite.example";
    /**
     * KA_HOST_ALT_NAME and DISTRICT_HOST_ALT_NAME hold the same values as KA_HOST_NAME and
     * DISTRICT_HOST_NAME. The builders in this class read only the ALT forms, and CLOUD_HOST_NAME
     * for cloud mode.
     */
    public static final String KA_HOST_ALT_NAME = "card.citysite.example";
    public static final String DISTRICT_HOST_ALT_NAME = "district.citysite.example";
    public static final String CDN_HOST_NAME = "cdn0.hoodportal.example";
    public static final String SHEQU_BASE_URL = "https://hoodportal.example";
    /**
     * These spell out the same three bases that buildApiUrl assembles inline from HTTPS_SCHEME,
     * the host constants and the path suffixes for cloud, street and luyang mode.
     */
    public static final String CLOUD_API_URL = "https://cloud.citysite.example/api_v1";
    public static final String KA_API_URL = "https://card.citysite.example/api/street";
    public static final String DISTRICT_API_URL = "https://district.citysite.example/api/luyang";
    public static final String AUTH_LOGOUT = "auth/logout";
    public static final String SEND_CODE = "send_code";
    public static final String PHONE = "phone";
    public static final String AUTH_SEND_CODE = "auth/send_code";
    public static final String MY_PROFILE = "my/profile";
    public static final String MY_HOME = "my/home";
    public static final String MY_MSGS = "my/msgs";
    public static final String MY_TWEETS = "my/tweets";
    public static final String MY_SHOP_COMMENTS = "my/shop_comments";
    public static final String MY_DISCUSS = "my/discuss";
    public static final String MY_PROFILE_TAGS = "my/profile/tags";
    public static final String MY_HONGBAO = "my/hongbao";
    public static final String MY_READ_RELATED = "my/read_related";
    public static final String MY_DOWNLOADED_COUPONS = "my/downloaded_coupons";
    public static final String MY_VERIFY_INFO = "my/verify/info";
    public static final String MY_DELIVERYS = "my/deliverys";
    public static final String MY_DEFAULT_DELIVERY = "my/default_delivery";
    public static final String MY_FOLLOWED_SHOPS = "my/followed_shops";
    public static final String HELPS = "helps";
    public static final String WUYE_SUGGEST_LAST_REPLY_ID = "wuye/suggest/last_reply_id";
    public static final String WUYE_SUGGEST = "wuye/%s/suggest";
    public static final String PRODUCT_TICKET = "product_v3_2/ticket/%s";
    public static final String PRODUCT_V32_DETAIL = "product_v3_2/%s";
    public static final String CHECK_VERIFY_V1 = "check_verify_v1/%s";
    public static final String CHECK_VERIFY_V1_ROOT = "check_verify_v1";
    public static final String PRODUCT_TYPES = "product_v2/productTypes";
    public static final String DIANCAN_HOME_V2 = "diancan_home_v2";
    public static final String MEMBER_HOME_V2 = "member_home_v2";
    public static final String MARKETING_HOME_V2 = "marketing_home_v2";
    public static final String DATAS_HOME_V2 = "datas_home_v2";
    public static final String ORDER_HOME_V1 = "order_home_v1";
    public static final String ORDER_TYPES = "order_types";
    public static final String APPLET_DELIVERY_PREFIX_PATH = "order/applet_delivery/";
    public static final String DIANCAN_CLOSED_STATUS = "diancan_closed";
    //消息一键已读
    public static final String MSG_ONE_CLICK_READ = "msg_one_click_read";
    //收入详情列表
    public static final String INCOME_V2_DETAIL = "income_v2/detail";
    public static final String LOGOUT_LOG = "logoutlog";
    public static final String WXINCOME_DETAIL = "wxincome/detail";
    public static final String WXINCOME_DETAIL_BY_ID = "wxincome/detail/%s";
    public static final String YUYUE_INDEX_V2 = "yuyue_index_v2";
    public static final String YUYUE_SHOW_PATH = "yuyue_show/%s";
    public static final String SHOP_INFO = "shop_info";
    public static final String PRODUCT = "product";
    public static final String BANK = "bank";
    public static final String CONSUME_RECORD = "order/consume/record";
    public static final String CASH_RULE = "cash_rule";
    public static final String CASH_RULE_V2 = "cash_rule_v2";

    public static final String CASH_RULE_QUERY = "cash_rule?shop_id=%s";
    /**
     * The first %s fills the path part and the second fills shop_id, so the arguments "5" and "3"
     * give cash_rule/5?shop_id=3.
     */
    public static final String CASH_RULE_SHOP = "cash_rule/%s?shop_id=%s";
    public static final String CASH_RULE_EDIT_SHOP = "cash_rule/%s/edit?shop_id=%s";
    public static final String SHOP_SET_INFO = "shop_set_info";
    public static final String SHOP_SET = "shop_set";
    public static final String PUSH_SET = "push_set";
    public static final String PUSH_SET_INFO = "push_set_info";
    public static final String MY_MOBILE = "my/profile/mobile";
    public static final String MY_NICKNAME = "my/profile/nickname";
    public static final String MY_NEIGHBORS = "my/neighbors";
    public static final String MY_RELATED = "my/related";
    public static final String MY_NEIGHBOR_INFO = "my/neighbors/info/%s";
    public static final String MY_NEIGHBOR_DISCUZZ = "my/neighbors/discuzz/%s";
    public static final String MY_NEIGHBOR_TWEET = "my/neighbors/tweet/%s";
    public static final String MY_XIAOQUS = "my/xiaoqus";
    public static final String USER_XIAOQUS_DEFAULT = "user/xiaoqus/%s/default";
    public static final String USER_XIAOQUS_DETAIL = "user/xiaoqus/%s";
    //申请提现
    public static final String DRAWING_CASH = "drawingcash";
    public static final String DRAWING_CASH_INFO = "drawingcash/info";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_APPLET = "account/applet";
    /**
     * These are the size words buildAvatarUrl can put into a name. Its regex recognizes small,
     * big, middle and huge, so a name carrying any of those can be switched to any size.
     */
    public static final String AVATAR_SMALL_SIZE = "small";
    public static final String AVATAR_MIDDLE_SIZE = "middle";
    public static final String AVATAR_BIG_SIZE = "big";
    public static final String MY_SHOP = "my_shop";
    public static final String COUPON_CONSUME_ALT = "coupon/consume";
    public static final String PHONE_SAVE = "phone/save";
    /**
     * This is the default base for buildApiUrl and the only base for buildCachedAppUrl. It has no
     * trailing slash, and both builders supply the separator themselves.
     */
    public static final String SHEQU_APP_BASE_URL = "https://hoodportal.example/app/sqv2";
    public static final String MSG_V1 = "msg_v1";
    public static final String MSG_V1_NOTICE = "msg_v1_notice";
    public static final String XIAOQU_META = "xiaoqu/meta";
    public static final String ONLINE_MSG = "onlinemsg";
    public static final String ONLINE_MSG_V2 = "onlinemsg_v2";
    // 消息列表
    public static final String MSG = "msg";
    public static final String MSG_DETAIL = "msg/%s";
    //点餐首页
    public static final String DIANCAN_HOME = "diancan_home";
    public static final String DISHES = "dishes";
    /**
     * {id} is not a format specifier, so String.format in buildApiUrl or buildShequUrl passes it
     * through unchanged. The caller has to replace it with the id before or after building.
     */
    public static final String DISHES_BY_ID = "dishes/{id}";
    //点餐订单列表
    public static final String DISHES_ORDER = "dishes_order";
    //点餐订单详情
    public static final String DISHES_ORDER_BY_ID = "dishes_order/{id}";
    public static final String TAKE_ORDER = "take_order";
    public static final String TAKE_ORDER_BY_ID = "take_order/{id}";
    public static final String TAKE_ORDER_CANCEL = "take_order/cancel/{id}";
    public static final String TAKE_ORDER_DONE = "take_order/done/{id}";
    public static final String TAKE_ORDER_AGAIN = "take_order/again/{id}";
    public static final String TAKE_ORDER_SELF = "take_order/self/{id}";
    public static final String TAKE_ORDER_CANCEL_DELIVERY = "take_order/cancel/delivery/{id}";
    public static final String TAKE_ORDER_REFUND = "take_order/refund/{id}";
    public static final String TAKE_ORDER_CONFIRM = "take_order/confirm/{id}";
    public static final String DISHES_DAILY = "dishes_daily";
    public static final String DISHES_DAILY_BY_ID = "dishes_daily/{id}";
    public static final String DISHES_CHANGE_STATUS = "dishes_change_status/{id}";
    public static final String DISHES_EDIT = "dishes/%s/edit";
    public static final String DISHES_DETAIL = "dishes/%s";
    public static final String DISHES_CREATE = "dishes_daily/create";
    public static final String PRODUCT_GROUP = "product_group";
    public static final String PRODUCT_GROUP_DETAIL = "product_group/%s";
    public static final String PRODUCT_EDIT = "product/%s/edit";
    public static final String PRODUCT_DETAIL = "product/%s";
    public static final String PRODUCT_MIAOSHA = "product_miaosha";
    public static final String PRODUCT_MIAOSHA_DETAIL = "product_miaosha/%s";
    public static final String FUWU_CHECK_CODE = "fuwu/manage/check/code";
    public static final String MOBILE_CHECK_CODE_PATH = "common/validation/mobile/check_code";
    public static final String MY_READ_MSGS_PATH = "my/read_msgs";
    public static final String VERIFY_RECORDS_PATH = "order/verify/records";
    public static final String INCOME_DETAIL_PATH = "income/detail";
    public static final String INCOME_DETAIL_PATH_ID = "income/detail/%s";
    public static final String WXSTORE_PAY_PATH = "order/wxstore/pay";
    public static final String SEND_VERIFY_CODE_PATH = "auth/send_verify_code";
    public static final String MODIFY_MOBILE_PATH = "user/modify_mobile";
    public static final String TUANGOU_XIAOQU_INDEX_PATH = "shequ/tuangou_xiaoqu/index";
    public static final String TUANGOU_INDEXTAB_PATH = "shequ/tuangou_xiaoqu/indextab";
    public static final String TUANGOU_RECORD_DETAIL_PATH = "shequ/tuangou_xiaoqu/record/detail";
    public static final String TUANGOU_RECORD_LIST_PATH = "shequ/tuangou_xiaoqu/record/list";
    public static final String TUANGOU_SEND_DELIVERY_PATH = "shequ/tuangou_xiaoqu/record/order/senddelivery";
    public static final String TUANGOU_ORDER_LIST_PATH = "shequ/tuangou_xiaoqu/record/order/list";
    public static final String TUANGOU_ORDER_DETAIL_PATH = "shequ/tuangou_xiaoqu/record/order/detail";

    public static final String MEMBER_CARD_PATH = "membercard";
    public static final String MEMBER_CARD_DETAIL_PATH = "membercard/%s";
    public static final String MEMBER_CARD_UPGRADE_PATH = "membercard_upgrade/%s";
    public static final String COUPON_RECEIVE_LOG = "coupon/receive/log";
    public static final String COUPON_RECEIVE_LOG_ALT = "coupon/receive/log";
    public static final String COUPON_RECEIVE_LOG_DETAIL = "coupon/receive/log/%s";
    public static final String COUPON_RECEIVE_LOG_DETAIL_ALT = "coupon/receive/log/%s";

    public static final String COUPON_USED_LOG = "coupon/used/log";
    public static final String COUPON_USED_LOG_ALT = "coupon/used/log";
    public static final String COUPON_USED_LOG_DETAIL = "coupon/used/log/%s";
    public static final String COUPON_USED_LOG_DETAIL_ALT = "coupon/used/log/%s";

    public static final String USER_VERIFY = "user/verify";
    public static final String USER_RESET_PWD = "user/reset_pwd";
    public static final String USER_CENTER = "user_center";
    public static final String UNITED_STARTUP = "common/united/startup";
    public static final String XIAOQU_QIANDAO = "xiaoqu/%s/qiandao";
    /**
     * The first placeholder is the path id and the second the shop_id query value, as in
     * CASH_RULE_SHOP.
     */
    public static final String MEMBER_DETAIL_SHOP = "member/%s?shop_id=%s";
    public static final String MEMBER_V3 = "member_v3";
    public static final String MEMBER_V3_DETAIL = "member_v3/%s";
    public static final String VISITOR_V3 = "visitor_v3";
    public static final String DIANCAN_CLOSED = "diancan_closed";
    public static final String MESSAGE = "message";
    public static final String MESSAGE_DETAIL_SHOP = "message/%s?shop_id=%s";
    public static final String YUYUE_DETAIL = "yuyue/%s";
    public static final String YUYUE_USER_BY_ID = "yuyue_user/{id}";
    public static final String YUYUE_OK_BY_ID = "yuyue_ok/{id}";
    public static final String COMMENT = "comment";
    public static final String COMMENT_LIST = "comment/list";
    public static final String COMMENT_REPLY = "comment/reply/%s";
    public static final String COMMENT_DETAIL_SHOP = "comment/%s?shop_id=%s";
    public static final String ACCOUNT_ROOT = "account";
    public static final String ACCOUNT_ONE = "account/1";
    public static final String ACCOUNT_ONE_SHOP = "account/1?shop_id=%s";
    public static final String AJAX_FILE_UPLOAD = "ajax_file_upload";
    public static final String AJAX_API_FILE_UPLOAD = "ajax_api_file_upload";
    public static final String COUPON_CONSUME = "coupon/consume";
    public static final String COUPON_RECEIVE_LOG_V2 = "coupon/receive/log_v2";
    public static final String COUPON_USED_LOG_V2 = "coupon/used/log_v2";
    public static final String PT_ORDER_DETAIL = "ptorder/%s";
    public static final String DATAS_HOME = "datas_home";
    public static final String DATAS_HOME_V1 = "datas_home_v1";
    public static final String MEMBER_HOME = "member_home";
    public static final String MARKETING_HOME = "marketing_home";
    public static final String ORDER_HOME = "order_home";
    public static final String STREET_ORDER = "order/street";
    public static final String PRINTER = "printer";
    public static final String PRINTER_CONFIG = "printer/config";
    public static final String PRINTER_SAVE_CONFIG = "printer/save_config";
    public static final String PRINTER_GET_BUY = "printer/get_buy_printer";
    public static final String ONLINE_MSG_DETAIL = "onlinemsg/%s";
    public static final String ONLINE_MSG_EDIT = "onlinemsg/%s/edit";
    public static final String APPLET_ORDER_ROOT = "/order/applet";
    public static final String APPLET_REFUND = "order/applet_refund/%s";
    public static final String APPLET_REFUND_REFUSE = "order/applet_refund_refuse/%s";
    public static final String ROULETTES_V32 = "roulettes_v3_2";
    public static final String ROULETTES_DETAIL = "roulettes/%s";
    public static final String ORDER = "order";
    public static final String ORDER_DETAIL = "order/%s";
    public static final String ORDER_VERIFY_DETAIL = "order_verify/%s";
    public static final String CANCEL_ORDER = "cancelOrder/%s?shop_id=%s";
    public static final String DISHES_DAILY_ROOT = "dishes_daily";
    public static final String DISHES_ORDER_DETAIL_BY_ID = "dishes_order/{id}";
    public static final String PRE_VERIFY = "pre_verify";
    public static final String VERIFY_RECORD_BOTH = "order/verify/record_both";
    public static final String CHECK_ACCESS_PERMISSION = "check_access_permission/%s";
    public static final String GROUP_STORES_V2 = "group/stores_v2";
    public static final String PRODUCT_V2 = "product_v2";

    /**
     * Maps each raw path handed to buildCachedAppUrl to the URL built for it. Entries are added
     * there and never removed in this class.
     */
    public static final Map<String, String> urlCache = new HashMap<>();
    /**
     * buildApiUrl compares the unformatted path against this value. In fuwu or operation-manage
     * mode, a matching path does not get the cloud base and falls through to the later mode
     * checks. The field is not final, so a reassignment changes which path is excluded.
     */
    public static String androidShopDownloadPathValue = "365lin/down/andr/shop";
    /**
     * Scratch buffer shared by buildApiUrl, buildShequUrl and buildCachedAppUrl. Each clears it
     * with setLength(0) and fills it while holding its monitor, which keeps two callers' appends
     * from interleaving in the one buffer.
     */
    public static StringBuilder sharedUrlBuilderValue = new StringBuilder(256);

    /**
     * [^/?#]* consumes host and port, so group 1 is everything after the authority: path, query
     * and fragment. CASE_INSENSITIVE also accepts an upper-case scheme, and DOTALL lets the tail
     * run across line breaks.
     */
    public static final Pattern SERVER_URL_PATTERN = Pattern.compile("^https?://[^/?#]*(.*)$",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Points an http(s) URL at the server named by the system property shequadmin.server (e.g.
     * http://127.0.0.1:8080): scheme and host are swapped for that server's, path and query
     * kept. Unset, or for any other URL, the URL is returned unchanged.
     */
    public static String toServer(String url) {
        String server = System.getProperty("shequadmin.server");
        // A null url comes back as null without the property being applied.
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        Matcher m = SERVER_URL_PATTERN.matcher(url);
        // replaceFirst strips trailing slashes from the property value, and group 1 starts with
        // the URL's own slash, so the join has a single slash. A URL with no path leaves group 1
        // empty and gives the bare server value.
        return m.matches() ? server.replaceFirst("/+$", "") + m.group(1) : url;
    }

    /**
     * host must be non-null. A relative value is given a host by app mode, then any _avatar_ size
     * word is swapped for size, any query is dropped, and the logged-in user's avatar version may
     * be appended as ?v=.
     */
    public static String buildAvatarUrl(String host, String size) {
        String url = host;
        // The host is prefixed with no separator, so a relative value is expected to begin with
        // "/". For example, "/a_avatar_small.jpg" in the default mode becomes the CDN host
        // followed by that path.
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
                url = HTTPS_SCHEME + CLOUD_HOST_NAME + url;
            } else if (UserManager.isStreetApp()) {
                url = HTTPS_SCHEME + KA_HOST_ALT_NAME + url;
            } else if (UserManager.isLuyangApp()) {
                url = HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + url;
            } else {
                url = HTTPS_SCHEME + CDN_HOST_NAME + url;
            }
        }
        // Example: with size "big", .../u_avatar_small.png becomes .../u_avatar_big.png. Group 1
        // keeps "_avatar_" and group 3 keeps the extension.
        Matcher m = Pattern.compile("(_avatar_)(small|big|middle|huge)[.](jpg|bmp|png)").matcher(url);
        if (m.find()) {
            url = m.replaceAll("$1" + size + ".$3");
        }
        // Everything from the first ? on is cut, so an earlier ?v= is replaced rather than
        // repeated by the step below.
        if (url.contains("?")) {
            Pattern pattern = Pattern.compile("([\\W\\w\\s]+?)(\\?[\\W\\w\\s]+)");
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                url = matcher.replaceAll("$1");
            }
        }
        // ?v= is appended only when StringUtils.isEmpty returns false for the version. The version read
        // is the logged-in user's, whatever avatar URL was passed in.
        if (!StringUtils.isEmpty(Utils.getAvatarTime(AppContext.getAppContext(), UserManager.getUserId()))) {
            url += "?v=" + Utils.getAvatarTime(AppContext.getAppContext(), UserManager.getUserId());
        }
        return url;
    }

    /**
     * Returns "" for null or empty input. Absolute URLs are either kept or turned into "", and
     * relative paths get an https host chosen by app mode.
     */
    public static String resolveImageUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        // An absolute URL that contains either host marker is kept whatever it points to.
        if ((host.startsWith("https://") || host.startsWith("http://"))) {
            if (host.contains("hoodportal") || host.contains("citysite")) {
                return host;
            } else if (!host.matches("(?is).+[.](gif|png|jpg|jpeg|bmp)$")) {
                return host;
            }
            return "";
        }
        // This step and the next make "uploads/a.png" and "a.png" resolve alike. The first gets a
        // leading slash and is joined as is, and the second gets "/uploads/" inserted, so both end
        // in /uploads/a.png.
        if (host.startsWith("uploads/")) {
            host = "/" + host;
        }
        if (!host.startsWith("/")) {
            if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
                host = HTTPS_SCHEME + CLOUD_HOST_NAME + "/uploads/" + host;
            } else if (UserManager.isStreetApp()) {
                host = HTTPS_SCHEME + KA_HOST_ALT_NAME + "/uploads/" + host;
            } else if (UserManager.isLuyangApp()) {
                host = HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + "/uploads/" + host;
            } else {
                host = HTTPS_SCHEME + CDN_HOST_NAME + "/uploads/" + host;
            }
            return host;
        }
        // A path already starting with "/" is joined straight after the host, with no "/uploads/"
        // added.
        if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
            host = HTTPS_SCHEME + CLOUD_HOST_NAME + host;
        } else if (UserManager.isStreetApp()) {
            host = HTTPS_SCHEME + KA_HOST_ALT_NAME + host;
        } else if (UserManager.isLuyangApp()) {
            host = HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + host;
        } else {
            host = HTTPS_SCHEME + CDN_HOST_NAME + host;
        }
        return host;
    }

    /**
     * Returns "" for null or empty input. A name with an _avatar_ size word is switched to middle,
     * and a relative result is given a host the same way resolveImageUrl does.
     */
    public static String buildMiddleAvatarUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // At least one character must come before _avatar_. Group 5 keeps whatever follows the
        // extension, such as an existing query, so the rewrite alone does not drop it.
        Pattern avatarPattern = Pattern.compile("^([\\W\\w\\s]+?)(_avatar_)(small|big|middle|huge)[.](jpg|bmp|png)([\\W\\w\\s]*)$");
        Matcher m = avatarPattern.matcher(url);
        if (m.find()) {
            // Example: a_avatar_big.jpg?x=1 becomes a_avatar_middle.jpg?x=1.
            url = m.replaceAll("$1$2middle.$4$5");
            // 当前用户自己的头像附加版本号，避免使用旧缓存
            if (UserManager.isLoggedIn()) {
                // m still reads the original url, because replaceAll resets the matcher to its own
                // input. So avatarBase is the text before _avatar_ in the URL as passed in.
                String avatarBase = m.replaceAll("$1");
                // If the stored avatar does not match the pattern, replaceAll returns it whole.
                // The equality check then fails unless the two strings are identical.
                String ownAvatarBase = avatarPattern.matcher(UserManager.getAvatar()).replaceAll("$1");
                if (avatarBase != null && avatarBase.equals(ownAvatarBase)) {
                    // The query is cut and a version is added only when the prefix before _avatar_
                    // matches the current user's own avatar. Other users' avatars keep their
                    // query. This runs before the host is added, so a relative URL gets the host
                    // in front of an already versioned path.
                    if (url.contains("?")) {
                        Matcher matcher = Pattern.compile("([\\W\\w\\s]+?)(\\?[\\W\\w\\s]+)").matcher(url);
                        if (matcher.find()) {
                            url = matcher.replaceAll("$1");
                        }
                    }
                    if (!StringUtils.isEmpty(Utils.getAvatarTime(AppContext.getAppContext(), UserManager.getUserId()))) {
                        url += "?v=" + Utils.getAvatarTime(AppContext.getAppContext(), UserManager.getUserId());
                    }
                }
            }
        }
        // Absolute URLs are returned after the avatar handling, with no host check of the kind
        // resolveImageUrl makes.
        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            if (url.startsWith("uploads/")) {
                url = "/" + url;
            }
            if (!url.startsWith("/")) {
                if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
                    return HTTPS_SCHEME + CLOUD_HOST_NAME + "/uploads/" + url;
                } else if (UserManager.isStreetApp()) {
                    return HTTPS_SCHEME + KA_HOST_ALT_NAME + "/uploads/" + url;
                } else if (UserManager.isLuyangApp()) {
                    return HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + "/uploads/" + url;
                } else {
                    return HTTPS_SCHEME + CDN_HOST_NAME + "/uploads/" + url;
                }
            }
            if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
                return HTTPS_SCHEME + CLOUD_HOST_NAME + url;
            } else if (UserManager.isStreetApp()) {
                return HTTPS_SCHEME + KA_HOST_ALT_NAME + url;
            } else if (UserManager.isLuyangApp()) {
                return HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + url;
            } else {
                return HTTPS_SCHEME + CDN_HOST_NAME + url;
            }
        }
        return url;
    }

    /**
     * The result depends only on path, not on app mode, so the cached value stays valid when the
     * mode changes. A repeated path is answered from urlCache without touching the shared builder.
     */
    public static String buildCachedAppUrl(String path) {
        if (urlCache.containsKey(path)) {
            return urlCache.get(path);
        }
        String retUrl;
        synchronized (sharedUrlBuilderValue) {
            sharedUrlBuilderValue.setLength(0);
            sharedUrlBuilderValue.append(SHEQU_APP_BASE_URL);
            if (path.startsWith("/")) {
                sharedUrlBuilderValue.append(path);
            } else {
                // A slash-less path gets "/", the fixed segment and "/" before it. A path starting
                // with "/" is appended right after SHEQU_APP_BASE_URL, so a leading slash is
                // needed to leave the segment out.
                sharedUrlBuilderValue.append("/").append("365lin").append("/").append(path);
            }
            retUrl = sharedUrlBuilderValue.toString();
        }
        urlCache.put(path, retUrl);
        return retUrl;
    }

    /**
     * Chooses a base by app mode, formats path with params, then appends it. Example: in street
     * mode, buildApiUrl(TABLE_DETAIL, "12") gives the street base followed by /table/12.
     */
    public static String buildApiUrl(String path, String... params) {
        String retUrl;
        synchronized (sharedUrlBuilderValue) {
            sharedUrlBuilderValue.setLength(0);
            // The download-path test sits only on the cloud branch. In cloud mode, that path
            // reaches the street and luyang checks and otherwise the default SHEQU_APP_BASE_URL.
            if ((UserManager.isFuwuApp() || UserManager.isOperationManageApp()) && !path.equals(androidShopDownloadPathValue)) {
                sharedUrlBuilderValue.append(HTTPS_SCHEME).append(CLOUD_HOST_NAME).append("/api_v1");
            } else if (UserManager.isStreetApp()) {
                sharedUrlBuilderValue.append(HTTPS_SCHEME).append(KA_HOST_ALT_NAME).append("/api/street");
            } else if (UserManager.isLuyangApp()) {
                sharedUrlBuilderValue.append(HTTPS_SCHEME).append(DISTRICT_HOST_ALT_NAME).append("/api/luyang");
            } else {
                sharedUrlBuilderValue.append(SHEQU_APP_BASE_URL);
            }
            // With no params, a path without % specifiers comes back unchanged, and a %s path
            // throws for the missing argument. A literal % in a path would also be read as a
            // specifier.
            path = String.format(path, (Object[]) params);
            if (path.startsWith("/")) {
                sharedUrlBuilderValue.append(path);
            } else {
                // The fixed segment is added unless fuwu, street or luyang mode is on.
                // Operation-manage mode on its own keeps it, so such a slash-less path gets the
                // cloud base plus the segment.
                if (!(UserManager.isFuwuApp() || UserManager.isStreetApp() || UserManager.isLuyangApp())) {
                    sharedUrlBuilderValue.append("/").append("365lin");
                }
                sharedUrlBuilderValue.append("/").append(path);
            }
            retUrl = sharedUrlBuilderValue.toString();
        }
        return retUrl;
    }

    /**
     * Always uses the community host, whatever the app mode. Formatting happens before the slash
     * test, so a template that starts with "/" keeps working.
     */
    public static String buildShequUrl(String path, String... params) {
        String retUrl;
        synchronized (sharedUrlBuilderValue) {
            sharedUrlBuilderValue.setLength(0);
            sharedUrlBuilderValue.append(HTTPS_SCHEME + SHEQU_HOST_NAME).append("/");
            path = String.format(path, (Object[]) params);
            if (path.startsWith("/")) {
                // Dropping the path's own leading slash leaves one separator: "/operator/my" and
                // "operator/my" both give the host followed by /operator/my.
                sharedUrlBuilderValue.append(path.substring(1));
            } else {
                sharedUrlBuilderValue.append(path);
            }
            retUrl = sharedUrlBuilderValue.toString();
        }
        return retUrl;
    }

    /**
     * 生成缩略图的url（type：1 n，2 f，3 s，其它 a）
     */
    public static String buildThumbnailUrl(String url, float[] size, float imgScale, float quality, int type) {
        String tmp = "";
        if (TextUtils.isEmpty(url)) {
            return tmp;
        }
        // An absolute URL is returned unchanged when it contains 365lin, or contains either host
        // marker while cloud mode is off, or does not end in a listed image extension
        // (case-insensitive). Only the remaining absolute image URLs go on to get a marker.
        // isOperationManageApp is not consulted in this test.
        if ((url.startsWith("https://") || url.startsWith("http://"))) {
            if (
                    (!UserManager.isFuwuApp() && url.contains("hoodportal"))
                            || (!UserManager.isFuwuApp() && url.contains("citysite"))
                            || url.contains("365lin")
            ) {
                return url;
            } else if (!url.matches("(?is).+[.](gif|png|jpg|jpeg|bmp)$")) {
                return url;
            } else {
                tmp = new StringBuilder(url).toString();
            }
        } else {
            // Relative paths are resolved just as in resolveImageUrl, so they always reach the
            // marker steps with a host.
            if (url.startsWith("uploads/")) {
                url = "/" + url;
            }
            if (!url.startsWith("/")) {
                if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
                    tmp = HTTPS_SCHEME + CLOUD_HOST_NAME + "/uploads/" + url;
                } else if (UserManager.isStreetApp()) {
                    tmp = HTTPS_SCHEME + KA_HOST_ALT_NAME + "/uploads/" + url;
                } else if (UserManager.isLuyangApp()) {
                    tmp = HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + "/uploads/" + url;
                } else {
                    tmp = HTTPS_SCHEME + CDN_HOST_NAME + "/uploads/" + url;
                }
            } else {
                if (UserManager.isFuwuApp() || UserManager.isOperationManageApp()) {
                    tmp = HTTPS_SCHEME + CLOUD_HOST_NAME + url;
                } else if (UserManager.isStreetApp()) {
                    tmp = HTTPS_SCHEME + KA_HOST_ALT_NAME + url;
                } else if (UserManager.isLuyangApp()) {
                    tmp = HTTPS_SCHEME + DISTRICT_HOST_ALT_NAME + url;
                } else {
                    tmp = HTTPS_SCHEME + CDN_HOST_NAME + url;
                }
            }
        }
        // Any URL that still lacks /uploads/ is returned without a marker, including absolute
        // image URLs kept from the branch above.
        if (!tmp.contains("/uploads/")) {
            return tmp;
        }
        // Everything from the first ? or # is cut unless the URL looks like a php request, whose
        // query is then kept in the marker steps below.
        if (!tmp.contains("php?") && !tmp.contains("php#")) {
            Matcher m = Pattern.compile("([\\W\\w\\s]+?)([\\?|#]{1}[\\W\\w\\s]+)").matcher(tmp);
            if (m.find()) {
                tmp = m.replaceAll("$1");
            }
        }
        // A name that already carries a leading character and a marker before its extension has
        // both removed. Example: .../a/.bt200x150n.jpg becomes .../a/b.jpg, so feeding that result
        // back in produces one marker, not two.
        String pat = "([\\W\\w\\s]+/)(.)([\\W\\w\\s]+?)(t[0-9|x]+?[f|n|s|a]{1})(.gif|.png|.jpg|.peg|.bmp)";
        Matcher m = Pattern.compile(pat).matcher(tmp);
        if (m.find()) {
            tmp = m.replaceAll("$1$3$5");
        }
        StringBuilder tmpBuilder = new StringBuilder(tmp);
        // A dot goes right after the last slash, so b.png becomes .b.png; this is the leading
        // character the pattern above strips on a later call.
        int lastIndex = tmpBuilder.lastIndexOf("/");

        tmpBuilder.insert(lastIndex + 1, '.');
        String params = "";
        // The marker is t, then DensityUtils.dip2px of size[0]*imgScale, then x, then DensityUtils.dip2px of
        // size[1]*imgScale. size needs at least two entries. If those calls give 200 and 150,
        // params is t200x150 at this point.
        params += "t" + DensityUtils.dip2px(AppContext.getAppContext().getApplicationContext(), size[0] * imgScale) + "x" + DensityUtils.dip2px(AppContext.getAppContext().getApplicationContext(), size[1] * imgScale);
        // Types 1, 2 and 3 add a single letter. Any other type adds "a" only when the quality
        // differs from 90, so the default type at quality 90 ends the marker at the height.
        switch (type) {
            case 1:
                params += "n";
                break;
            case 2:
                params += "f";//fill
                break;
            case 3:
                params += "s";
                break;
            default:
                if ((int) quality != 90) {
                    params += "a";
                }
        }
        // Quality is truncated to int, so 89.9 counts as 89 and is appended, while 90.5 counts as
        // 90 and adds nothing.
        if ((int) quality != 90) {
            params += (int) quality;
        }
        // The marker goes in just before the name's last dot: .b.png becomes .bt200x150n.png.
        lastIndex = tmpBuilder.lastIndexOf(".");
        tmpBuilder.insert(lastIndex, params);
        // Whatever extension the source had, the result is rewritten to end in .jpg.
        lastIndex = tmpBuilder.lastIndexOf(".");
        tmpBuilder.replace(lastIndex, tmpBuilder.length(), ".jpg");
        return tmpBuilder.toString();
    }

    /**
     * The scale is fixed at 1.0, so size values reach DensityUtils.dip2px unchanged.
     */
    public static String buildDefaultThumbnailUrl(String url, float[] size, float quality, int type) {
        return buildThumbnailUrl(url, size, 1.0f, quality, type);
    }
}
