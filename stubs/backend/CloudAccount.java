package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The cloud shop's personal centre and settings, and the operations mode (features/cloud/user,
 * myshop, operationmanage): the user centre, the store switcher, the shop's profile and QR codes
 * (the code images are drawn here), the bound phone and its change, the shop settings, the logout
 * log, and the operator's shops, their metrics, unread chats and profile.
 *
 * Records: "shop_profiles" (one per shop: profile texts, bound phone, store type, cooperation and
 * help), "shop_settings" (value 1 = on, 100 = off; locked ones are set by the head shop),
 * "logout_logs", "operator_shops" (uid = the operator account; daily series, index 0 =
 * yesterday; a shop whose last login lies 7 days or more back is "to wake up") and
 * "operator_chats" (unread messages per operated shop).
 */
public final class CloudAccount {
    static final String PROFILES = "shop_profiles";
    static final String SETTINGS = "shop_settings";
    static final String LOGOUT_LOGS = "logout_logs";
    static final String OPERATOR_SHOPS = "operator_shops";
    static final String OPERATOR_CHATS = "operator_chats";

    static final int SET_ON = 1;
    static final int SET_OFF = 100;
    /** Days without a login after which an operated shop is to be woken up. */
    static final int WAKE_UP_DAYS = 7;
    static final int PER_PAGE = 10;
    /** The codes the bind-phone screen focuses on: wrong code of the old number, of the new one. */
    static final int CODE_OLD_PHONE = 51;
    static final int CODE_NEW_PHONE = 70;

    static final String QR_HOST = "https://img.citysite.example/qrcode/";
    static final Pattern QR_FILE = Pattern.compile("shop(\\d+)_(community|wechat)\\.png");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter MONTH_DAY = DateTimeFormatter.ofPattern("MM-dd");

    private CloudAccount() {
    }

    static void register(Server s) {
        s.route("GET", "user_center", CloudAccount::userCenter);
        s.route("GET", "group/stores_v2", CloudAccount::stores);
        s.route("GET", "shop_info", CloudAccount::shopInfo);
        s.route("GET", "shop_qrcode", CloudAccount::shopCodes);
        s.route("GET", "/qrcode/{file}", CloudAccount::codeImage);
        s.route("GET", "phone", CloudAccount::boundPhone);
        s.route("PUT", "phone/save", CloudAccount::savePhone);
        s.route("GET", "shop_set_info", CloudAccount::settings);
        s.route("PUT", "shop_set", CloudAccount::setSetting);
        s.route("GET", "logoutlog", CloudAccount::logoutLog);
        s.route("GET", "operator/shop/list", CloudAccount::operatorShops);
        s.route("GET", "operator/shop/detail", CloudAccount::operatorShop);
        s.route("GET", "operator/my", CloudAccount::operatorProfile);
        s.route("GET", "operator/chat/unread_msg", CloudAccount::unreadChats);
    }

    static JsonObject profile(Req req, JsonObject shop) {
        long id = Store.num(shop, "id");
        JsonObject p = req.store().find(PROFILES, o -> Store.num(o, "shop_id") == id);
        return p == null ? new JsonObject() : p;
    }

    // ---- user centre, store switcher ----

    static Reply userCenter(Req req) {
        JsonObject shop = CloudShop.shop(req);
        JsonObject account = req.user();
        JsonObject p = profile(req, shop);
        long shopId = Store.num(shop, "id");
        JsonObject home = req.store().find(CloudShop.HOME, o -> Store.num(o, "shop_id") == shopId);

        JsonObject info = new JsonObject();
        info.addProperty("avatar", Store.str(account, "avatar"));
        info.addProperty("nick_name", Store.str(account, "name"));
        info.addProperty("phone", Store.str(account, "phone"));
        JsonObject help = new JsonObject();
        help.addProperty("name", Store.str(p, "help_name"));
        help.addProperty("h5_url", Store.str(p, "help_url"));
        JsonObject cooperation = new JsonObject();
        cooperation.addProperty("name", Store.str(p, "cooperation"));
        cooperation.addProperty("sale_manager", Store.str(p, "sale_manager"));
        cooperation.addProperty("sale_manager_tel", Store.str(p, "sale_manager_tel"));
        cooperation.addProperty("kefu", Store.str(p, "kefu"));
        cooperation.add("help", help);

        JsonObject d = new JsonObject();
        d.addProperty("is_group_index", Store.flag(home, "is_group_index"));
        d.addProperty("sub_shop_btn", Store.array(account, "shops").size() > 1);
        d.add("info", info);
        d.add("cooperation", cooperation);
        return Reply.ok(d);
    }

    /** The account's stores; waiting = its orders the shop has to act on (to ship, refunds to decide). */
    static Reply stores(Req req) {
        CloudShop.shop(req);
        JsonArray rows = new JsonArray();
        for (JsonElement id : Store.array(req.user(), "shops")) {
            JsonObject s = req.store().byId(Auth.SHOPS, id.getAsLong());
            if (s == null) {
                continue;
            }
            JsonObject p = profile(req, s);
            long shopId = Store.num(s, "id");
            int waiting = req.store().filter(CloudOrders.ORDERS, o -> Store.num(o, "shop_id") == shopId
                    && (CloudOrders.status(o) == 900 || CloudOrders.status(o) == 400)).size();
            JsonObject row = new JsonObject();
            row.addProperty("shop_id", (int) shopId);
            row.addProperty("name", Store.str(s, "name"));
            row.addProperty("waiting", waiting);
            row.addProperty("shop_type", (int) Store.num(p, "store_type"));
            row.addProperty("shop_type_name", Store.str(p, "store_type_name"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    // ---- shop info, QR codes ----

    static Reply shopInfo(Req req) {
        JsonObject shop = CloudShop.shop(req);
        JsonObject p = profile(req, shop);
        JsonObject d = new JsonObject();
        d.addProperty("name", Store.str(shop, "name"));
        for (String key : new String[]{"address", "banner", "content", "kefu", "open_time", "phone1", "tags", "weixin_logo"}) {
            d.addProperty(key, Store.str(p, key));
        }
        return Reply.ok(d);
    }

    static Reply shopCodes(Req req) {
        JsonObject shop = CloudShop.shop(req);
        long id = Store.num(shop, "id");
        JsonObject d = new JsonObject();
        d.addProperty("is_community", CloudShop.hasCommunity(shop));
        d.add("community", code("社区店铺码", id, "community"));
        d.addProperty("is_wechat", CloudShop.hasWechat(shop));
        d.add("wechat", code("小程序码", id, "wechat"));
        d.addProperty("text", Store.str(profile(req, shop), "qrcode_text"));
        return Reply.ok(d);
    }

    static JsonObject code(String title, long shopId, String kind) {
        JsonObject c = new JsonObject();
        c.addProperty("title", title);
        c.addProperty("url", QR_HOST + "shop" + shopId + "_" + kind + ".png");
        return c;
    }

    /** What a shop's code opens: its community page or its mini-program page. */
    static String codeContent(long shopId, String kind) {
        return "https://cloud.citysite.example/" + ("wechat".equals(kind) ? "wxapp" : "shequ") + "/shop/" + shopId;
    }

    /** The PNG of a shop's code, drawn from what it opens; a shop without that business has none. */
    static Reply codeImage(Req req) throws WriterException, IOException {
        Matcher m = QR_FILE.matcher(req.arg("file"));
        JsonObject shop = m.matches() ? req.store().byId(Auth.SHOPS, Long.parseLong(m.group(1))) : null;
        if (shop == null || !("wechat".equals(m.group(2)) ? CloudShop.hasWechat(shop) : CloudShop.hasCommunity(shop))) {
            return Reply.http(404, "文件不存在");
        }
        BitMatrix matrix = new QRCodeWriter().encode(codeContent(Store.num(shop, "id"), m.group(2)), BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.file(png.toByteArray(), "image/png");
    }

    // ---- bound phone, its change ----

    static Reply boundPhone(Req req) {
        JsonObject p = profile(req, CloudShop.shop(req));
        JsonObject d = new JsonObject();
        d.addProperty("phone", Store.str(p, "bound_phone"));
        return Reply.ok(d);
    }

    /** Needs the code sent to the bound phone (code1) and the one sent to the new phone (code2). */
    static Reply savePhone(Req req) {
        JsonObject shop = CloudShop.shop(req);
        JsonObject p = req.store().find(PROFILES, o -> Store.num(o, "shop_id") == Store.num(shop, "id"));
        if (p == null) {
            return Reply.fail(40, "店铺未绑定手机");
        }
        String phone = req.param("phone", "").trim();
        if (!Auth.codeMatches(req.store(), Store.str(p, "bound_phone"), req.param("code1"))) {
            return Reply.fail(CODE_OLD_PHONE, "原手机号验证码错误");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(CODE_NEW_PHONE, "请输入正确的新手机号");
        }
        if (!Auth.codeMatches(req.store(), phone, req.param("code2"))) {
            return Reply.fail(CODE_NEW_PHONE, "新手机号验证码错误");
        }
        p.addProperty("bound_phone", phone);
        return Reply.ok("手机号修改成功", null);
    }

    // ---- shop settings ----

    static Reply settings(Req req) {
        long id = Store.num(CloudShop.shop(req), "id");
        JsonArray rows = new JsonArray();
        for (JsonObject s : req.store().filter(SETTINGS, o -> Store.num(o, "shop_id") == id)) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"type", "name", "title", "info"}) {
                row.addProperty(key, Store.str(s, key));
            }
            row.addProperty("value", (int) Store.num(s, "value"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    static Reply setSetting(Req req) {
        long id = Store.num(CloudShop.shop(req), "id");
        String type = req.param("set_type", "");
        JsonObject s = req.store().find(SETTINGS, o -> Store.num(o, "shop_id") == id && type.equals(Store.str(o, "type")));
        int value = req.intParam("set_value", 0);
        if (s == null) {
            return Reply.fail(40, "设置项不存在");
        }
        if (value != SET_ON && value != SET_OFF) {
            return Reply.fail(40, "设置值错误");
        }
        if (Store.flag(s, "locked")) {
            return Reply.fail(40, "该设置由平台统一管理");
        }
        s.addProperty("value", value);
        return Reply.ok("设置成功", null);
    }

    // ---- logout log ----

    static Reply logoutLog(Req req) {
        JsonObject account = req.user();
        JsonObject log = new JsonObject();
        log.addProperty("uid", (int) Store.num(account, "id"));
        log.addProperty("shop_id", req.intParam("shop_id", 0));
        log.addProperty("user_id", req.intParam("user_id", 0));
        log.addProperty("time", LocalDateTime.now().format(MINUTE));
        req.store().add(LOGOUT_LOGS, log);
        return Reply.ok();
    }

    // ---- operations ----

    /** The signed-in operator; a shop account gets no access. */
    static JsonObject operator(Req req) {
        JsonObject account = req.user();
        if (!"operation_manage".equals(Store.str(account, "app_type"))) {
            throw new Reply.Refused(40, "无权访问运营平台");
        }
        return account;
    }

    static boolean toWakeUp(JsonObject shop) {
        return Store.num(shop, "last_login_days_ago") >= WAKE_UP_DAYS;
    }

    static double day(JsonObject shop, String series, int daysAgo) {
        JsonArray a = Store.array(shop, series);
        return daysAgo >= 1 && daysAgo <= a.size() ? a.get(daysAgo - 1).getAsDouble() : 0;
    }

    /** Sum of a series over `days` days, starting `from` days back; NaN when the records end before. */
    static double period(JsonObject shop, String series, int from, int days) {
        if (from + days - 1 > Store.array(shop, series).size()) {
            return Double.NaN;
        }
        double s = 0;
        for (int d = from; d < from + days; d++) {
            s += day(shop, series, d);
        }
        return s;
    }

    /** Change against the period before in percent ("12.5", "-3.0"), "-" without records to compare. */
    static String increase(double now, double before) {
        if (Double.isNaN(now) || Double.isNaN(before) || before == 0) {
            return "-";
        }
        return String.format(Locale.ROOT, "%.1f", (now - before) * 100 / before);
    }

    static Reply operatorShops(Req req) {
        long uid = Store.num(operator(req), "id");
        boolean wake = "to_wake_up".equals(req.param("status_name", "all"));
        String keyword = req.param("keyword", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : req.store().filter(OPERATOR_SHOPS, o -> Store.num(o, "uid") == uid)) {
            if ((wake && !toWakeUp(s)) || (!keyword.isEmpty() && !Store.str(s, "name").contains(keyword)
                    && !Store.str(s, "phone").contains(keyword))) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", (int) Store.num(s, "id"));
            for (String key : new String[]{"name", "phone", "chat_link"}) {
                r.addProperty(key, Store.str(s, key));
            }
            r.addProperty("exposure_num", (int) day(s, "exposure", 1));
            r.addProperty("total_shequ_visitor", (int) day(s, "visitor", 1));
            r.addProperty("total_product", (int) Store.num(s, "total_product"));
            r.addProperty("total_shequ_order", (int) day(s, "orders", 1));
            r.addProperty("last_login_time", lastLogin(s));
            rows.add(r);
        }
        return Reply.ok(Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data"));
    }

    static String lastLogin(JsonObject s) {
        return LocalDate.now().minusDays(Store.num(s, "last_login_days_ago"))
                .atTime(LocalTime.parse(Store.str(s, "last_login_clock"))).format(MINUTE);
    }

    static Reply operatorShop(Req req) {
        long uid = Store.num(operator(req), "id");
        long id = req.intParam("operator_shop_id", 0);
        JsonObject s = req.store().find(OPERATOR_SHOPS, o -> Store.num(o, "id") == id && Store.num(o, "uid") == uid);
        if (s == null) {
            return Reply.fail(40, "该商家不在您的运营范围内");
        }
        JsonObject d = new JsonObject();
        for (String key : new String[]{"name", "chat_link", "phone", "contract_end"}) {
            d.addProperty(key, Store.str(s, key));
        }
        d.add("yesterday", periodFigures(s, 1));
        d.add("seven_day", periodFigures(s, 7));
        d.add("thirty_day", periodFigures(s, 30));
        d.add("exposure_num_list", trend(s, "exposure"));
        d.add("total_shequ_visitor_list", trend(s, "visitor"));
        d.add("total_shequ_order_list", trend(s, "orders"));
        return Reply.ok(d);
    }

    /** The figures of the last `days` days against the `days` days before them. */
    static JsonObject periodFigures(JsonObject s, int days) {
        JsonObject o = new JsonObject();
        String[][] keys = {{"exposure", "exposure_num", "exposure_num_increase"},
                {"visitor", "total_shequ_visitor", "total_shequ_visitor_text_increase"},
                {"orders", "total_shequ_order", "total_shequ_order_text_increase"},
                {"paid", "total_shequ_order_user_paid", "total_shequ_order_user_paid_text_increase"}};
        for (String[] k : keys) {
            double now = period(s, k[0], 1, days);
            double sum = Double.isNaN(now) ? period(s, k[0], 1, Store.array(s, k[0]).size()) : now;
            boolean money = k[0].equals("paid");
            if (money) {
                o.addProperty(k[1], CloudShop.round2(sum));
            } else {
                o.addProperty(k[1], (int) sum);
            }
            o.addProperty(k[1] + "_text", money ? Store.money(sum) : String.valueOf((long) sum));
            o.addProperty(k[2], increase(now, period(s, k[0], days + 1, days)));
        }
        return o;
    }

    /** The last 7 days of a series, oldest first. */
    static JsonArray trend(JsonObject s, String series) {
        JsonArray list = new JsonArray();
        for (int d = 7; d >= 1; d--) {
            JsonObject p = new JsonObject();
            String date = LocalDate.now().minusDays(d).format(MONTH_DAY);
            p.addProperty("date", date);
            p.addProperty("label", date);
            p.addProperty("num", (int) day(s, series, d));
            list.add(p);
        }
        return list;
    }

    static Reply operatorProfile(Req req) {
        JsonObject account = operator(req);
        JsonObject d = new JsonObject();
        d.addProperty("name", Store.str(account, "name"));
        d.addProperty("phone", Store.str(account, "phone"));
        return Reply.ok(d);
    }

    static Reply unreadChats(Req req) {
        long uid = Store.num(operator(req), "id");
        long unread = 0;
        for (JsonObject c : req.store().filter(OPERATOR_CHATS, o -> Store.num(o, "uid") == uid)) {
            unread += Store.num(c, "unread");
        }
        JsonObject d = new JsonObject();
        d.addProperty("unread_msg", (int) unread);
        return Reply.ok(d);
    }
}
