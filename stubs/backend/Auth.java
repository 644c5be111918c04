package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * Sign-in of each mode (bean/UserToken, features/login/*): SMS codes, the cloud and operation
 * manager logins, the street / LuYang phone login, the encrypted-token logins and refresh, the
 * profile, and logout. Sessions live in the "tokens" collection; Req.user() checks them.
 */
public final class Auth {
    public static final String ACCOUNTS = "accounts";
    public static final String SHOPS = "shops";
    public static final String TOKENS = "tokens";
    public static final String SMS = "sms";

    /** CloudLoginFragment.MSG_ACCOUNT_ERROR and the text the app shows for it. */
    public static final int CODE_ACCOUNT = 51;
    public static final String MSG_ACCOUNT = "帐号或验证码错误，请重新输入";
    public static final String MSG_PASSWORD = "用户名或密码错误";
    public static final String MSG_TOKEN = "登录已失效，请重新登录";
    /** Token lifetime, also sent as the expires_in claim (seconds). */
    static final long EXPIRES_IN = 30L * 24 * 3600;

    private static final SecureRandom RANDOM = new SecureRandom();

    private Auth() {
    }

    static void register(Server s) {
        s.route("GET POST", "auth/send_code", Auth::sendCode);
        s.route("GET POST", "auth/send_verify_code", Auth::sendCode);
        s.route("GET POST", "send_code", Auth::sendCode);
        s.route("GET", "auth/platform_account_list", Auth::platformAccountList);
        s.route("POST", "auth/choose_shop_login", Auth::chooseShopLogin);
        s.route("POST", "auth/choose_operate_login", Auth::chooseOperateLogin);
        s.route("POST", "auth/login", Auth::login);
        s.route("POST", "auth/login/phone", Auth::loginByPhone);
        s.route("POST", "auth_sxg/token", Auth::loginByPassword);
        s.route("POST", "auth_fuwu/refresh_token", Auth::refresh);
        s.route("POST", "auth_sxg/refresh_token", Auth::refresh);
        s.route("GET POST", "auth_fuwu/profile", Auth::profile);
        s.route("GET POST", "auth_sxg/profile", Auth::profile);
        s.route("DELETE", "auth_fuwu/token", Auth::logout);
        s.route("DELETE", "auth_sxg/token", Auth::logout);
        s.route("GET POST", "auth/logout", Auth::logout);
        s.route("GET POST", "auth/operate_logout", Auth::logout);
    }

    /** The app types whose accounts sign in on a host: cloud fuwu/operation_manage, KA street, district luyang, default sxg. */
    static List<String> appTypes(String base) {
        switch (base) {
            case "cloud":
                return Arrays.asList("fuwu", "operation_manage");
            case "ka":
                return Arrays.asList("street");
            case "district":
                return Arrays.asList("luyang");
            case "shequ":
                return Arrays.asList("sxg");
            default:
                return Arrays.asList("fuwu", "operation_manage", "street", "luyang", "sxg");
        }
    }

    /** The account with this phone that signs in on the request's host, or null. */
    static JsonObject account(Req req, String phone) {
        List<String> types = appTypes(req.base());
        return req.store().find(ACCOUNTS, a -> !phone.isEmpty() && phone.equals(Store.str(a, "phone"))
                && types.contains(Store.str(a, "app_type")));
    }

    /** Records a text message with a code for the phone (the account's own code, else a new one for a signed-in user). */
    static Reply sendCode(Req req) {
        String phone = req.param("phone", req.param("mobile", ""));
        JsonObject account = account(req, phone);
        String code;
        if (account != null) {
            code = Store.str(account, "sms_code");
        } else if (!phone.isEmpty() && req.session() != null) {
            code = String.format("%06d", RANDOM.nextInt(1000000));
        } else {
            return Reply.fail(CODE_ACCOUNT, MSG_ACCOUNT);
        }
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", phone);
        sms.addProperty("code", code);
        sms.addProperty("type", req.param("type", ""));
        sms.addProperty("time", System.currentTimeMillis() / 1000);
        req.store().add(SMS, sms);
        return Reply.ok("验证码已发送", null);
    }

    /** True when the code is the account's SMS code or the last one sent to the phone. */
    public static boolean codeMatches(Store store, String phone, String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        if (store.find(ACCOUNTS, a -> phone.equals(Store.str(a, "phone")) && code.equals(Store.str(a, "sms_code"))) != null) {
            return true;
        }
        List<JsonObject> sent = store.filter(SMS, m -> phone.equals(Store.str(m, "phone")));
        return !sent.isEmpty() && code.equals(Store.str(sent.get(sent.size() - 1), "code"));
    }

    /** The account of phone + code on this host; refuses a wrong code or an unknown phone. */
    static JsonObject checked(Req req, String phoneKey) {
        String phone = req.param(phoneKey, "");
        JsonObject account = account(req, phone);
        if (account == null || !codeMatches(req.store(), phone, req.param("code"))) {
            throw new Reply.Refused(CODE_ACCOUNT, MSG_ACCOUNT);
        }
        return account;
    }

    static Reply platformAccountList(Req req) {
        JsonObject account = checked(req, "phone");
        JsonArray list = new JsonArray();
        for (JsonElement id : Store.array(account, "shops")) {
            JsonObject shop = req.store().byId(SHOPS, id.getAsLong());
            if (shop != null) {
                JsonObject row = new JsonObject();
                row.addProperty("shop_id", (int) Store.num(shop, "id"));
                row.addProperty("shop_name", Store.str(shop, "name"));
                row.addProperty("shop_type", (int) Store.num(shop, "shop_type"));
                row.addProperty("shop_type_tip", Store.str(shop, "shop_type_tip"));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("platform", "operation_manage".equals(Store.str(account, "app_type")));
        data.add("shop_list", list);
        return Reply.ok(data);
    }

    static Reply chooseShopLogin(Req req) {
        JsonObject account = checked(req, "phone");
        JsonArray shops = Store.array(account, "shops");
        int shopId = req.intParam("shop_id", 0);
        if (shopId > 0 && !shops.contains(new JsonPrimitive(shopId))) {
            return Reply.fail(CODE_ACCOUNT, "无权登录该店铺");
        }
        if (shopId <= 0 && shops.size() > 0) {
            shopId = shops.get(0).getAsInt();
        }
        JsonObject session = issue(req, account, shopId, "fuwu", false);
        JsonObject extras = new JsonObject();
        extras.addProperty("shop", shopId);
        extras.addProperty("user_id", (int) Store.num(account, "id"));
        return Reply.ok("登录成功", tokenData(session, extras));
    }

    static Reply chooseOperateLogin(Req req) {
        JsonObject account = checked(req, "phone");
        if (!"operation_manage".equals(Store.str(account, "app_type"))) {
            return Reply.fail(CODE_ACCOUNT, MSG_ACCOUNT);
        }
        JsonObject session = issue(req, account, 0, "operation_manage", false);
        JsonObject extras = new JsonObject();
        extras.addProperty("shop", 0);
        extras.addProperty("user_id", (int) Store.num(account, "id"));
        return Reply.ok("登录成功", tokenData(session, extras));
    }

    /** Street (KA) and LuYang (district) login: the only one that sends user_type. */
    static Reply login(Req req) {
        JsonObject account = checked(req, "phone");
        JsonArray shops = Store.array(account, "shops");
        int shopId = shops.size() > 0 ? shops.get(0).getAsInt() : 0;
        JsonObject session = issue(req, account, shopId, Store.str(account, "app_type"), false);
        JsonObject extras = new JsonObject();
        extras.addProperty("shop_id", shopId);
        extras.addProperty("user_id", (int) Store.num(account, "id"));
        extras.addProperty("user_type", Store.str(account, "user_type"));
        return Reply.ok("登录成功", tokenData(session, extras));
    }

    static Reply loginByPhone(Req req) throws Exception {
        JsonObject account = checked(req, "mobile");
        return encrypted(req, issue(req, account, firstShop(account), Store.str(account, "app_type"), true));
    }

    static Reply loginByPassword(Req req) throws Exception {
        String name = req.param("username", "");
        JsonObject account = req.store().find(ACCOUNTS, a -> "sxg".equals(Store.str(a, "app_type"))
                && !name.isEmpty() && (name.equals(Store.str(a, "username")) || name.equals(Store.str(a, "phone"))));
        if (account == null || Store.str(account, "password").isEmpty()
                || !Store.str(account, "password").equals(req.param("password"))) {
            return Reply.fail(CODE_ACCOUNT, MSG_PASSWORD);
        }
        return encrypted(req, issue(req, account, firstShop(account), "sxg", true));
    }

    /** A new token pair for a live refresh token; the old session ends. */
    static Reply refresh(Req req) throws Exception {
        String refresh = req.param("refresh_token", "");
        JsonObject old = refresh.isEmpty() ? null : req.store().find(TOKENS, "refresh_token", refresh);
        JsonObject account = old == null ? null : req.store().byId(ACCOUNTS, Store.num(old, "uid"));
        if (account == null) {
            return Reply.fail(Reply.TOKEN_INVALID, MSG_TOKEN);
        }
        req.store().remove(TOKENS, t -> t == old);
        return encrypted(req, issue(req, account, (int) Store.num(old, "shop_id"), Store.str(old, "app_type"), true));
    }

    static Reply profile(Req req) {
        JsonObject account = req.user();
        JsonObject data = new JsonObject();
        data.addProperty("uid", (int) Store.num(account, "id"));
        for (String key : new String[]{"name", "realname", "mobile", "avatar"}) {
            data.addProperty(key, Store.str(account, key.equals("mobile") ? "phone" : key));
        }
        return Reply.ok(data);
    }

    /** Ends the session of the token sent. */
    static Reply logout(Req req) {
        JsonObject session = req.session();
        if (session == null) {
            return Reply.fail(Reply.TOKEN_INVALID, MSG_TOKEN);
        }
        req.store().remove(TOKENS, t -> t == session);
        return Reply.ok("退出成功", null);
    }

    private static int firstShop(JsonObject account) {
        JsonArray shops = Store.array(account, "shops");
        return shops.size() > 0 ? shops.get(0).getAsInt() : 0;
    }

    /**
     * Signs a token for the account and opens its session. Claims: uid, mobile, name, realname,
     * avatar, shops ([{"<id>": "<name>"}], the chosen shop first), time (issued, unix s), exp,
     * expires_in.
     */
    static JsonObject issue(Req req, JsonObject account, int shopId, String appType, boolean withRefresh) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject claims = new JsonObject();
        claims.addProperty("uid", (int) Store.num(account, "id"));
        claims.addProperty("mobile", Store.str(account, "phone"));
        claims.addProperty("name", Store.str(account, "name"));
        claims.addProperty("realname", Store.str(account, "realname"));
        claims.addProperty("avatar", Store.str(account, "avatar"));
        JsonArray shops = new JsonArray();
        for (JsonElement id : Store.array(account, "shops")) {
            JsonObject shop = req.store().byId(SHOPS, id.getAsLong());
            if (shop != null) {
                JsonObject one = new JsonObject();
                one.addProperty(Store.str(shop, "id"), Store.str(shop, "name"));
                if (id.getAsInt() == shopId) {
                    JsonArray first = new JsonArray();
                    first.add(one);
                    first.addAll(shops);
                    shops = first;
                } else {
                    shops.add(one);
                }
            }
        }
        claims.add("shops", shops);
        claims.addProperty("time", now);
        claims.addProperty("exp", now + EXPIRES_IN);
        claims.addProperty("expires_in", EXPIRES_IN);

        JsonObject session = new JsonObject();
        session.addProperty("token", req.server.securePass.sign(claims));
        session.addProperty("refresh_token", withRefresh ? randomHex() : "");
        session.addProperty("uid", (int) Store.num(account, "id"));
        session.addProperty("shop_id", shopId);
        session.addProperty("app_type", appType);
        session.addProperty("time", now);
        req.store().add(TOKENS, session);
        return session;
    }

    private static JsonObject tokenData(JsonObject session, JsonObject extras) {
        JsonObject data = new JsonObject();
        data.addProperty("token", Store.str(session, "token"));
        data.add("extras", extras);
        return data;
    }

    /** {code:0, token: AES(md5hex(phone id)) of {"access_token","refresh_token"}}, as UserToken decodes it. */
    private static Reply encrypted(Req req, JsonObject session) throws Exception {
        String phoneId = SecurePass.phoneId(req.header("User-Agent"));
        if (phoneId == null) {
            req.store().remove(TOKENS, t -> t == session);
            return Reply.fail(400, "缺少设备信息");
        }
        JsonObject pair = new JsonObject();
        pair.addProperty("access_token", Store.str(session, "token"));
        pair.addProperty("refresh_token", Store.str(session, "refresh_token"));
        return Reply.ok("登录成功", null).put("token", SecurePass.encryptFor(phoneId, Reply.GSON.toJson(pair)));
    }

    private static String randomHex() {
        byte[] b = new byte[20];
        RANDOM.nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) {
            hex.append(String.format("%02x", x & 0xff));
        }
        return hex.toString();
    }
}
