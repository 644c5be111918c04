/*
 * Routes in-app lsapp links and web addresses to screens. buildLink fills a LinkType format with a
 * dash-joined parameter string, and parseLink turns a link back into a LinkObj by matching its
 * path against each LinkType pattern in turn. openLinkOrUrl is the shared entry point. It sends
 * lsapp links through parseLink and dispatchLinkObj, and web addresses to the system browser or
 * LsWebBrowserActivity. dispatchLinkObj picks a SimpleBackPage by link type, and for some types
 * also by the shop type from UserManager; it can defer itself through LoginUtils until login.
 * AllTypePage maps the status segment of a list link to a tab index.
 */
package cn.dordator.shequadmin.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.Toast;

import cn.dordator.shequadmin.CloudMainActivity;
import cn.dordator.shequadmin.datamanage.UserManager;
import cn.dordator.shequadmin.ui.LsWebBrowserActivity;
import cn.dordator.shequadmin.ui.base.BaseActivity;
import cn.dordator.shequadmin.ui.base.LsSimpleBackActivity;
import cn.dordator.shequadmin.widget.SimpleBackPage;
import cn.dordator.shequadmin.widget.maintab.CloudMainTab;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.utils.StringUtils;

/**
 * url跳转辅助类
 *
 */
public class LinkUtils {
    public static final String SCHEME_LSAPP = "lsapp";
    /**
     * parseLink and openLinkOrUrl test these prefixes with contains, so a prefix anywhere in the
     * string passes, not only at the start.
     */
    public static final String ADMIN_LINK_PREFIX = SCHEME_LSAPP
            + "://yundian.admin/";
    public static final String CONTENTS_LINK_PREFIX = SCHEME_LSAPP
            + "://contents/";
    public static final String HTTP_SCHEME = "http";
    public static final String HTTPS_SCHEME = "https";
    public static final String FTP_SCHEME = "ftp";

    /**
     * Tests the link's type against a list built fresh on each call; nothing is added to the list,
     * so contains finds no type and the result is false.
     */
    public static Boolean isLoginRequired(LinkObj linkObj) {
        ArrayList<LinkType> list = new ArrayList<LinkType>();
        return list.contains(linkObj.getLinkType());
    }

    /**
     * Same check as isLoginRequired, against its own freshly built list.
     */
    public static Boolean isLoginRequiredCheck(LinkObj linkObj) {
        ArrayList<LinkType> list = new ArrayList<LinkType>();
        return list.contains(linkObj.getLinkType());
    }

    public static JSONObject decodeJsonParams(String jsonString)
            throws JSONException, UnsupportedEncodingException {
        jsonString = SecurityUtils.fromUrlSafeBase64(jsonString);
        // Pads with '=' up to a multiple of four: a 10-character string gives 10 % 4 = 2, so 4 - 2
        // = 2 pad characters and a length of 12; lengths already divisible by four are left alone.
        if (jsonString.length() % 4 != 0) {
            int left = 4 - jsonString.length() % 4;
            for (int i = 0; i < left; i++) {
                jsonString = jsonString + "=";
            }
        }
        // The decoded bytes are read as UTF-8 and parsed as one JSON object; text that is not a
        // JSON object makes the JSONObject constructor throw JSONException.
        String jsonDecode = new String(
                Base64.decode(jsonString, Base64.DEFAULT), "utf-8");
        return new JSONObject(jsonDecode);
    }

    /**
     * 根据枚举类型和跳转参数构造完整的URL link
     */
    public static String buildLink(LinkType type, String query) {
        String url = ADMIN_LINK_PREFIX
                + String.format(type.getFormat(), query);
        return url;
    }

    /**
     * 根据枚举类型和跳转参数构造完整的URL link
     */
    public static String buildLinkFromMap(LinkType type,
                                          HashMap<String, Object> params) {
        // The joined string becomes the path segment filled into the format, so it has to fit that
        // type's pattern for parseLink to recognise the link again.
        String queryString = joinParams(params);
        return buildLink(type, queryString);
    }

    /**
     * 获取当前link的最终跳转页面index
     *
     * @param linkObj LinkObj对象
     */
    public static int getPageIndexOfObj(LinkObj linkObj, int index) {
        return findPageIndex(linkObj.getLinkType().getPattern(),
                linkObj.getParams()[index]);
    }

    /**
     * linkType is a LinkType pattern string, not a constant name, because AllTypePage stores
     * patterns. Every entry is scanned and the last match wins; with no match the result is 0, the
     * same as the first tab.
     */
    public static int findPageIndex(String linkType, String status) {
        int page = 0;
        AllTypePage[] values = AllTypePage.values();
        for (AllTypePage obj : values) {
            if (obj.getStatusKey().equals(status)
                    && obj.getLinkType().equals(linkType)) {
                page = obj.getCode();
            }
        }
        return page;
    }

    /**
     * 将参数拼接为 key+value 并以 - 分隔的字符串
     */
    public static String joinParams(HashMap<String, Object> params) {
        // Each entry adds the key, the value's text and a dash, and the final dash is cut off:
        // {a=1, b=x} gives "a1-bx" or "bx-a1", since HashMap iteration order is unspecified. An
        // empty map gives "", and a null value throws NullPointerException at toString.
        String queryString = "";
        for (String key : params.keySet()) {
            queryString += key + (params.get(key)).toString() + "-";
        }
        queryString = "".equals(queryString) ? queryString : queryString
                .substring(0, queryString.length() - 1);
        return queryString;
    }

    /**
     * 按 - 拆分参数串，首字符为 key，其余为 value
     */
    public static HashMap<String, Object> splitParams(String query) {
        // The first character of each dash-separated piece is the key; the rest, with every ':'
        // removed, is the value, kept as a String. So "a1-bx" gives {a="1", b="x"}, and empty
        // pieces such as the one in "a1--b2" are skipped. Only one-character keys and dash-free
        // values come back as joinParams wrote them: "id5" returns as {i="d5"}.
        String[] pairs = query.split("-");
        HashMap<String, Object> params = new HashMap<>();
        for (String part : pairs) {
            if (!"".equals(part)) {
                params.put(part.substring(0, 1),
                        part.substring(1, part.length()).replace(":", ""));
            }
        }
        return params;
    }

    /**
     * 根据给定的字符串，检查是否是lsapp协议，并解析出LinkObj对象
     */
    public static LinkObj parseLink(String uri) {
        // Strings without the admin or contents prefix give null before any URL parsing.
        if (!uri.contains(ADMIN_LINK_PREFIX)
                && !uri.contains(CONTENTS_LINK_PREFIX)) {
            return null;
        }
        LinkObj o = null;
        URL url = null;
        try {
            // java.net.URL has no handler for the lsapp scheme, so the scheme is swapped for http
            // to reuse URL's host and path splitting; replace swaps every occurrence of "lsapp",
            // not just the scheme.
            String tmpUrl = uri.replace("lsapp", "http");
            url = new URL(tmpUrl);
        } catch (MalformedURLException e) {
            return null;
        }
        String path = url.getPath();
        // Drops the leading '/' so the patterns are written without it; the query string is not
        // part of the path and is never matched.
        path = path.substring(1);
        LinkType[] types = LinkType.values();
        // Types are tried in declaration order, and the first pattern that matches the whole path
        // wins.
        for (LinkType type : types) {
            Pattern p = Pattern.compile(type.getPattern());
            Matcher m = p.matcher(path);
            if (m.matches()) {
                o = new LinkObj();
                o.setLinkType(type);
                // params[0] holds the whole matched path and params[i] the i-th capture group;
                // "discuss/42" fails DISCUSS_LIST_TYPE, then matches DISCUSS_DETAIL with
                // {"discuss/42", "42"}.
                String[] params = new String[m.groupCount() + 1];
                for (int i = 0; i <= m.groupCount(); i++) {
                    params[i] = m.group(i);
                }
                o.setParams(params);
                // The stored URL is the rewritten one, so its scheme reads http rather than lsapp.
                o.setUrl(url);
                return o;
            }
        }
        // No pattern matched, for example an unknown path, so the result is null, which
        // openLinkOrUrl shows as the upgrade toast.
        return null;
    }


    /**
     * Each constant pairs a regex, which parseLink matches against the path after its leading
     * slash, with a String.format template that buildLink uses. Matcher.matches needs the whole
     * path to match, so "^order" accepts only "order", not "orders" or "order_verify".
     */
    public enum LinkType {
        // HONGBAO
        HONGBAO_LIST("^hongbao$", "hongbao"), HONGBAO_LIST_TYPE("^hongbao/([a-z]+)$", "hongbao/%s"),
        // JIFEN
        JIFEN_LIST("^jifen$", "jifen"), JIFEN_HOME("^jifen/home$", "jifen/home"),
        // MIAOSHA
        MIAOSHA_DETAIL("miaosha/(\\d+)", "miaosha/%s"), MIAOSHA_LIST("^miaosha$", "miaosha"), MIAOSHA_LIST_TYPE("miaosha/([a-z]+)", "miaosha/%s"),
        // DISCUSS
        DISCUSS_LIST_TYPE("^discuss/([a-z]+)$", "discuss/%s"), DISCUSS_DETAIL("^discuss/(\\d+)$", "discuss/%s"),
        // HAODIAN
        HAODIAN_LIST("^haodian$", "haodian"), HAODIAN_DETAIL("^haodian/(\\d+)$", "haodian/%s"),
        // ORDERS
        ORDER_LIST("^orders$", "orders"), ORDER_LIST_TYPE("^orders/([a-z|_]+)$", "orders/%s"),
        SHOP_NEWS_TYPE("^shop_news/([a-z]+)$", "shop_news/%s"),

        /**
         * These patterns start with ^ and have no $, but because matching covers the whole path
         * each still accepts only its exact text; "member/detail" goes to SHEQU_MEMBER_DETAIL, not
         * SHOP_MERMBER.
         */
        ORDER_VERIFY("^order_verify", "order_verify"), SHOP_PRODUCT("^product", "product"), SHOP_DISHES("^dishes", "dishes"), SHOP_CLICKFOOD("^diancan", "diancan"), SHOP_CLICKORDER("^dorder", "dorder"), SHOP_OUTBUYORDER("^outbuy_order", "outbuy_order"), SHOP_COURSE("^course", "course"), SHOP_FORMAT("^cash_rule", "cash_rule"), SHOP_ORDER("^order", "order"), SHOP_ONLINE("^onlinemsg", "onlinemsg"), SHOP_RECOKON("^daily", "daily"), SHOP_COMMENT("^comment", "comment"), SHOP_REPORT("^report", "report"), SHOP_MERMBER("^member", "member"), SHOP_ACCOUNT("^account", "account"), MY_SHOP("^shop", "shop"), TABLE_LIST("^table", "table"), APPOINTMENT_LIST("^online_yuyue", "online_yuyue"), COUPON_VERIFY("^coupon_verify", "coupon_verify"), STREET_ORDER_LIST("street_order", "street_order"), VERIFY("^verify", "verify"), ARRANGE("^arrange", "arrange"), TICKET("^ticket", "ticket"), SETTING("^setting", "setting"), MARKETING("^market", "market"), SHOP_INFO("^shop_info", "shop_info"), SHE_QU_GROUP("^xiaoqutuangou", "xiaoqutuangou"), SHEQU_MEMBER_DETAIL("^member/detail", "member/detail"), SHEQU_FUWU_BOARD("^fuwu/board$", "fuwu/board"),
        /**
         * INDEX is recognised here, and dispatchLinkObj deliberately opens nothing for it.
         */
        OPERATION_SEND_MESSAGE("^operation/send_message$", "operation/send_message"), INDEX("^index$", "index"),
        /**
         * 商家大数据
         */
        SHOP_DATA("^shop_statz", "shop_statz"),
        /**
         * 商家评论
         */
        SHOP_COMMENT_LIST("^shop_comment", "shop_comment");

        /**
         * Both fields are public and have setters, so a change alters the shared constant for
         * every later build and parse in the process.
         */
        public String pattern;
        public String format;

        LinkType(String pattern, String format) {
            this.pattern = pattern;
            this.format = format;
        }

        public String getPattern() {
            return pattern;
        }

        public String getFormat() {
            return format;
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setPattern(String pattern) {
            this.pattern = pattern;
        }
    }

    // urltypes
    public static enum AllTypePage {
        /**
         * Each constant maps the status segment of a list link to a tab code. linkType copies the
         * LinkType pattern string when this enum is first used, so a later LinkType.setPattern
         * leaves these values unchanged and findPageIndex no longer matches the new pattern. Codes
         * do not follow declaration order: T10 no_commented is 3 and T11 no_confirmed is 2.
         */
        T1(0, LinkType.HONGBAO_LIST_TYPE.getPattern(), "unused"), T2(1,
                LinkType.HONGBAO_LIST_TYPE.getPattern(), "used"), T3(2,
                LinkType.HONGBAO_LIST_TYPE.getPattern(), "invalid"), T4(0,
                LinkType.MIAOSHA_LIST_TYPE.getPattern(), "active"), T5(1,
                LinkType.MIAOSHA_LIST_TYPE.getPattern(), "yugao"), T6(0,
                LinkType.DISCUSS_LIST_TYPE.getPattern(), "hot"), T7(1,
                LinkType.DISCUSS_LIST_TYPE.getPattern(), "new"), T8(0,
                LinkType.ORDER_LIST_TYPE.getPattern(), "all"), T9(1,
                LinkType.ORDER_LIST_TYPE.getPattern(), "no_payed"), T10(3,
                LinkType.ORDER_LIST_TYPE.getPattern(), "no_commented"), T11(2,
                LinkType.ORDER_LIST_TYPE.getPattern(), "no_confirmed"), T12(0,
                LinkType.SHOP_NEWS_TYPE.getPattern(), "square"), T13(1,
                LinkType.SHOP_NEWS_TYPE.getPattern(), "followed");
        public int code;
        public String linkType;
        public String statusKey;

        public int getCode() {
            return code;
        }

        public String getLinkType() {
            return linkType;
        }

        public String getStatusKey() {
            return statusKey;
        }

        /**
         * Setters change the shared constant for the whole process.
         */
        public void setCode(int code) {
            this.code = code;
        }

        public void setLinkType(String linkType) {
            this.linkType = linkType;
        }

        public void setStatusKey(String statusKey) {
            this.statusKey = statusKey;
        }

        AllTypePage(int code, String linkType, String statusKey) {
            this.code = code;
            this.statusKey = statusKey;
            this.linkType = linkType;
        }
    }

    /*
     * 解析链接，使用的统一的资源URL形式
     * CLOUD协议的解析以 lsapp://yundian.admin/ 开头，即 host = yundian.admin Path:/xxxx
     * 根据不同的Path&params，调用不同的Activity
     */

    public static void openLink(BaseActivity context, LinkType type,
                                String queryParams) {
        // The built link goes through openUrl, so it is parsed back and dispatched like a link
        // from the server; the query has to fit the type's pattern, or the upgrade toast appears.
        String uri = buildLink(type, queryParams);
        openUrl(context, uri);
    }

    public static void openLinkWithParams(BaseActivity context, LinkType type,
                                          HashMap<String, Object> params) {
        String url = buildLinkFromMap(type, params);
        openUrl(context, url);
    }

    /**
     * Opens a link that the server sent: an lsapp link goes to its page, a web address to the
     * browser (see openLinkOrUrl).
     */
    public static void openLink(Activity context, String link) {
        openUrl(context, link);
    }

    public static void openVerifyRecord(final Activity context,
                                        final int verify_type) {
        // -1 asks for the record page chosen by shop type: 3 opens CLOUD_COMMON_TOGETHER with type
        // 2, 1 opens the verify record with type 2, 2 opens it with type 1, and any other shop
        // type opens nothing.
        if (verify_type == -1) {
            int shopType = UserManager.getCloudShopType();
            if (shopType == 3) {
                LsSimpleBackActivity.startPage(context,
                        new HashMap<String, Object>() {
                            {
                                put("BUNDLE_KEY_TYPE", 2);
                            }
                        }, SimpleBackPage.CLOUD_COMMON_TOGETHER);
            } else if (shopType == 1) {
                LsSimpleBackActivity.startPage(context,
                        new HashMap<String, Object>() {
                            {
                                put("BUNDLE_KEY_TYPE", 2);
                            }
                        }, SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD);
            } else if (shopType == 2) {
                LsSimpleBackActivity.startPage(context,
                        new HashMap<String, Object>() {
                            {
                                put("BUNDLE_KEY_TYPE", 1);
                            }
                        }, SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD);
            }

        } else {
            // Any other value is passed unchanged as BUNDLE_KEY_TYPE to the verify record page.
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>() {
                        {
                            put("BUNDLE_KEY_TYPE", verify_type);
                        }
                    }, SimpleBackPage.CLOUD_ORDER_VERIFY_RECORD);
        }
    }

    public static void openShequHomeList(Activity context,
                                         Map<String, Object> bundle) {
        // Shop types 3 and 1 share the home type list, 2 goes to the community order list, and
        // other values start no page; the bundle is passed as given.
        int shopType = UserManager.getCloudShopType();
        if (shopType == 3) {
            LsSimpleBackActivity.startPage(context, bundle,
                    SimpleBackPage.CLOUDHOMEYTPELIST);
        } else if (shopType == 1) {
            LsSimpleBackActivity.startPage(context, bundle,
                    SimpleBackPage.CLOUDHOMEYTPELIST);
        } else if (shopType == 2) {
            LsSimpleBackActivity.startPage(context, bundle,
                    SimpleBackPage.CLOUD_ORDER_SHEQU_LIST);
        }
    }

    /**
     * 调用手机浏览器来做了
     *
     * @param context
     * @param url
     */
    public static void openExternalUrl(Activity context, String url) {
        // ACTION_VIEW lets whichever installed app handles the URI open it; with no handler,
        // startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        context.startActivity(intent);

    }

    public static Boolean openUrl(final Activity context, String uri) {
        String title = "";
        return openLinkOrUrl(context, uri, title);
    }

    public static Boolean openLinkOrUrl(final Activity context, String uri,
                                        String title) {
        // Null counts as handled and opens nothing.
        if (uri == null) {
            return true;
        }

        // The lsshequadmin spelling is rewritten to lsapp first, so both take the same path. This
        // check and the ones below use contains, so the text can sit anywhere in the string.
        uri = uri.replace("lsshequadmin", "lsapp");
        // lsapp is tested before the web schemes, so a web address containing "lsapp" anywhere
        // takes this branch. Every lsapp string returns true, whether it opened a page, showed the
        // toast or had neither prefix.
        if (uri.contains("lsapp")) {
            if (uri.contains(ADMIN_LINK_PREFIX)
                    || uri.contains(CONTENTS_LINK_PREFIX)) {
                LinkObj linkObj = parseLink(uri);
                if (linkObj == null) {
                    Toast.makeText(context,
                            "您当前的版本号太低,暂不支持此功能,请升级至最新版", Toast.LENGTH_LONG).show();
                } else {
                    dispatchLinkObj(context, linkObj);
                }
            } else {
                return true;
            }

        } else if (uri.contains(HTTP_SCHEME) || uri.contains(HTTPS_SCHEME)
                || uri.contains(FTP_SCHEME)) {
            if (!StringUtils.isEmpty(uri)) {
                if (Utils.isSystemBrowserUrl(uri)) {
                    // 调起系统手机浏览器
                    openExternalUrl(context, uri);
                } else {
                    // 调起APP内置浏览器
                    if (context instanceof LsWebBrowserActivity) {
                        // Already inside the in-app browser: returns false instead of starting
                        // another browser activity on top of it.
                        return false;
                    }
                    Intent intent = new Intent(context,
                            LsWebBrowserActivity.class);
                    // The _app_browser=1 marker is switched to 0 in the URL handed to the in-app
                    // browser.
                    intent.putExtra("url",
                            uri.replace("_app_browser=1", "_app_browser=0"));
                    intent.putExtra("title",
                            title);
                    context.startActivity(intent);
                }
            }
            return true;
        } else {
            // Strings with neither lsapp nor a web scheme return false and open nothing.
            return false;
        }
        return true;
    }

    public static void dispatchLinkObj(final Activity context,
                                       final LinkObj linkObj) {
        // When the user is logged out and the type needs login, dispatch is deferred and this call
        // returns without opening a page; the listener runs dispatchLinkObj again with the same
        // link from onJumpLogin.
        if (!UserManager.isLoggedIn() && isLoginRequired(linkObj)) {
            LoginUtils.requireLoginWithFlags(context, true, false,
                    new JumpLoginResultListener() {

                        @Override
                        public void onJumpLogin() {
                            dispatchLinkObj(context, linkObj);
                        }
                    });
            return;
        }
        // Most branches copy the link's query params into a new HashMap as page arguments; that
        // constructor throws NullPointerException if getQueryParams returns null.
        if (linkObj.getLinkType() == LinkType.ORDER_VERIFY) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()),
                    SimpleBackPage.HOME);
        } else if (linkObj.getLinkType() == LinkType.SHOP_PRODUCT) {
            // The product page depends on shop type: 3 gets the common page with type 1, 1 gets
            // the product list with the query params, 2 gets the community product manager with no
            // arguments, and other types open nothing.
            int shopType = UserManager.getCloudShopType();
            if (shopType == 3) {
                LsSimpleBackActivity.startPage(context,
                        new HashMap<String, Object>() {
                            {
                                put("BUNDLE_KEY_TYPE", 1);
                            }
                        }, SimpleBackPage.CLOUD_COMMON_TOGETHER);
            } else if (shopType == 1) {
                LsSimpleBackActivity.startPage(context,
                        new HashMap<String, Object>(linkObj.getQueryParams()),
                        SimpleBackPage.CLOUDALLPRODUCTLIST);
            } else if (shopType == 2) {
                LsSimpleBackActivity.startPage(context, null,
                        SimpleBackPage.CLOUD_SHEQU_PRODUCT_MANAGE_CONTENT);
            }

        } else if (linkObj.getLinkType() == LinkType.SHOP_DISHES) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()),
                    SimpleBackPage.CLOUDCNEWPRODUCTLIST);
        } else if (linkObj.getLinkType() == LinkType.SHOP_COURSE) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()),
                    SimpleBackPage.CLOUDCOURSELIST);
        } else if (linkObj.getLinkType() == LinkType.SHOP_FORMAT) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()),
                    SimpleBackPage.GOSHOPFORMATLIST);
        } else if (linkObj.getLinkType() == LinkType.SHOP_ORDER) {
            // Order links go through openShequHomeList with homeType 3, so shop type 2 lands on
            // the community order list instead of the home type list.
            openShequHomeList(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()) {
                        {
                            put("homeType", 3);
                        }
                    });
        } else if (linkObj.getLinkType() == LinkType.SHOP_COMMENT) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()),
                    SimpleBackPage.CLOUDCOMMENT);
        } else if (linkObj.getLinkType() == LinkType.SHOP_MERMBER) {
            // Member, report, click-food and marketing links share CLOUDHOMEYTPELIST and differ
            // only in homeType: 2, 4, 6 and 5.
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()) {
                        {
                            put("homeType", 2);
                        }
                    }, SimpleBackPage.CLOUDHOMEYTPELIST);
        } else if (linkObj.getLinkType() == LinkType.SHOP_ACCOUNT) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDACCOUNTHOME);
        } else if (linkObj.getLinkType() == LinkType.SHOP_REPORT) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()) {
                        {
                            put("homeType", 4);
                        }
                    }, SimpleBackPage.CLOUDHOMEYTPELIST);
        } else if (linkObj.getLinkType() == LinkType.MY_SHOP) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDMYSHOP);
        } else if (linkObj.getLinkType() == LinkType.APPOINTMENT_LIST) {
            // The order_id query param is converted with StringUtils.toInt and passed as ID to the
            // appointment detail list.
            final Map<String, String> params = linkObj.getQueryParams();
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>() {
                        {
                            put("ID", StringUtils.toInt(params.get("order_id")));
                        }
                    }, SimpleBackPage.CLOUDCAPPOINTMENTDETAILLIST);
        } else if (linkObj.getLinkType() == LinkType.TABLE_LIST) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDTABLELIST);
        } else if (linkObj.getLinkType() == LinkType.SHOP_ONLINE) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDONLINELISTNEW);
        } else if (linkObj.getLinkType() == LinkType.SHOP_RECOKON) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDRECKONL);
        } else if (linkObj.getLinkType() == LinkType.SHOP_CLICKFOOD) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()) {
                        {
                            put("homeType", 6);
                        }
                    }, SimpleBackPage.CLOUDHOMEYTPELIST);
        } else if (linkObj.getLinkType() == LinkType.SHOP_CLICKORDER) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDCLICKFOODORDER);
        } else if (linkObj.getLinkType() == LinkType.SHOP_OUTBUYORDER) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDOUTBUYORDER);
        } else if (linkObj.getLinkType() == LinkType.COUPON_VERIFY) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDCOUPONVERIFY);
        } else if (linkObj.getLinkType() == LinkType.STREET_ORDER_LIST) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDSTREETORDERLIST);
        } else if (linkObj.getLinkType() == LinkType.MARKETING) {
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>(linkObj.getQueryParams()) {
                        {
                            put("homeType", 5);
                        }
                    }, SimpleBackPage.CLOUDHOMEYTPELIST);
        } else if (linkObj.getLinkType() == LinkType.VERIFY) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDVERIFYHOME);
        } else if (linkObj.getLinkType() == LinkType.ARRANGE) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDWORKPLANLIST);
        } else if (linkObj.getLinkType() == LinkType.TICKET) {
            // Tickets reuse the product list, passing 6 under the lower-case key bundle_key_type
            // and no query params.
            LsSimpleBackActivity.startPage(context,
                    new HashMap<String, Object>() {
                        {
                            put("bundle_key_type", 6);
                        }
                    }, SimpleBackPage.CLOUDALLPRODUCTLIST);
        } else if (linkObj.getLinkType() == LinkType.SETTING) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDMYSHOPSETINFO);
        } else if (linkObj.getLinkType() == LinkType.SHOP_INFO) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUDSHOPINFO);
        } else if (linkObj.getLinkType() == LinkType.SHE_QU_GROUP) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUD_SHEQU_GROUP_MANAGE);
        } else if (linkObj.getLinkType() == LinkType.SHEQU_MEMBER_DETAIL) {
            Map<String, Object> uris = new HashMap<>();
            // Without a query map, the member link opens nothing.
            if (linkObj.getQueryParams() == null) {
                return;
            }
            // Only keys present in the query are converted to int and copied: id, user_id, shop_id
            // and type become CURPERSONID, CURPERSONUSERID, CURSHOPID and CURPERSONTYPE.
            if (linkObj.getQueryParams().containsKey("id")) {
                uris.put("CURPERSONID",
                        StringUtils.toInt(linkObj.getQueryParams().get("id")));
            }
            if (linkObj.getQueryParams().containsKey("user_id")) {
                uris.put("CURPERSONUSERID",
                        StringUtils.toInt(linkObj.getQueryParams().get("user_id")));
            }
            if (linkObj.getQueryParams().containsKey("shop_id")) {
                uris.put("CURSHOPID",
                        StringUtils.toInt(linkObj.getQueryParams().get("shop_id")));
            }
            if (linkObj.getQueryParams().containsKey("type")) {
                uris.put("CURPERSONTYPE",
                        StringUtils.toInt(linkObj.getQueryParams().get("type")));
            }
            LsSimpleBackActivity.startPage(context, uris,
                    SimpleBackPage.CLOUDMEMBERDETAIL);

        } else if (linkObj.getLinkType() == LinkType.SHEQU_FUWU_BOARD) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUD_SHEQU_SHOP_PUBLISH_LIST);
        } else if (linkObj.getLinkType() == LinkType.OPERATION_SEND_MESSAGE) {
            LsSimpleBackActivity.startPage(context, null,
                    SimpleBackPage.CLOUD_OPERATION_SEND_MAG);
        } else if (linkObj.getLinkType() == LinkType.INDEX) {
            // 首页链接不做跳转
        } else if (linkObj.getLinkType() == LinkType.SHOP_DATA) {
            // Opens the main activity with tab_index set to the data tab's index from
            // CloudMainTab.
            Intent intent = new Intent(context, CloudMainActivity.class);
            intent.putExtra("tab_index", CloudMainTab.CLOUD_DATA.getIndex());
            context.startActivity(intent);
        } else if (linkObj.getLinkType() == LinkType.SHOP_COMMENT_LIST) {
            Map<String, Object> uris = new HashMap<>();
            // tab is optional; without it the comment page gets an empty map.
            if (linkObj.getQueryParams() != null
                    && linkObj.getQueryParams().containsKey("tab")) {
                uris.put("BUNDLE_KEY_TAB",
                        StringUtils.toInt(linkObj.getQueryParams().get("tab")));
            }
            LsSimpleBackActivity.startPage(context, uris,
                    SimpleBackPage.CLOUD_SHOP_COMMENT);

        }
        else {
            // Parsed types with no branch above, such as HONGBAO_LIST or ORDER_LIST_TYPE, end here
            // with the upgrade toast.
            Toast.makeText(context, "您当前的版本号太低,暂不支持此功能,请升级至最新版",
                    Toast.LENGTH_LONG).show();
        }

    }

    public static void handleNoop(Activity context, String uri, String title) {

    }

}
