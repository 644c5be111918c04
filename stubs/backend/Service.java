package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * The older service-shop ("fuwu") pages on the cloud host, and the app-wide odds and ends of the
 * same part: the update check and the package download, the pictures of comments (image host), the
 * SMS codes of common/validation, the service orders and their refund, settling a shop's income,
 * the store-pay rules, the service products, the password and the bound phone. The service comments are the shop's order comments
 * (CloudMessages). Records: "fuwu_orders" (status 1 待付款, 100 待服务, 500 已验证, 400 待退款, 600
 * 已取消, 700 已退款, 800 已评价; verified orders are income, settled_no names the settlement that
 * paid them), "fuwu_settlements" (state 1 等待审核, 2 客审通过, 3 打款成功), "fuwu_accounts" (the bank
 * account of a shop), "fuwu_products", "fuwu_cash_rules" and "app_releases" (the newest published
 * one is offered to the app). Times kept as days_ago/clock become dates of the current day when
 * first read.
 */
final class Service {
    static final String ORDERS = "fuwu_orders";
    static final String SETTLEMENTS = "fuwu_settlements";
    static final String ACCOUNTS = "fuwu_accounts";
    static final String PRODUCTS = "fuwu_products";
    static final String CASH_RULES = "fuwu_cash_rules";
    static final String RELEASES = "app_releases";

    /** Settlements a shop may apply for in one month. */
    static final int SETTLEMENTS_PER_MONTH = 3;
    static final int PER_PAGE = 10;
    static final int CODE_WRONG_SMS = 10;

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[][] ORDER_STATUS = {{"1", "待付款"}, {"100", "待服务"}, {"500", "已验证"},
            {"400", "待退款"}, {"600", "已取消"}, {"700", "已退款"}, {"800", "已评价"}};
    private static final String[] SETTLEMENT_STATE = {"", "等待审核", "客审通过", "打款成功"};
    private static final String[] WEEKDAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String[][] CASH_TYPES = {{"0", "原价买单"}, {"1", "满减优惠"}, {"2", "全单折扣"}};
    private static final String[][] PRODUCT_TYPES = {{"1", "服务券"}, {"2", "代金券"}};
    private static final String[][] PRODUCT_CATEGORIES = {{"11", "家政"}, {"12", "维修"}, {"13", "清洗"}, {"14", "宠物"}};
    private static final String[][] FUWU_TYPES = {{"1", "上门服务"}, {"2", "到店服务"}};
    private static final SecureRandom RANDOM = new SecureRandom();

    private Service() {
    }

    static void register(Server s) {
        s.route("GET", "down/andr/shop", Service::latestRelease);
        s.route("GET", "apk/{file}", Service::download);
        s.route("GET", "/comment/{file}", Service::commentPicture);
        s.route("POST", "common/validation/mobile/send_code", Service::sendCode);
        s.route("GET", "fuwu/manage/order/list/{page}", Service::orders);
        s.route("*", "fuwu/manage/order/detail/{no}", Service::orderDetail);
        s.route("GET", "fuwu/manage/fuwu/stat/index", Service::statIndex);
        s.route("GET", "fuwu/manage/fuwu/stat/account/info", Service::accountInfo);
        s.route("GET POST", "fuwu/manage/fuwu/stat/do", Service::settle);
        s.route("GET", "fuwu/manage/fuwu/stat/list", Service::settlements);
        s.route("GET", "fuwu/manage/fuwu/stat/detail", Service::settlement);
        s.route("GET", "fuwu/manage/fuwu/stat/day/list", Service::incomeDays);
        s.route("GET", "fuwu/manage/fuwu/stat/day/info", Service::incomeDay);
        s.route("GET", "fuwu/manage/fuwu/cash/list", Service::cashRules);
        s.route("POST", "fuwu/manage/fuwu/cash/on_off", Service::switchCashRule);
        s.route("GET POST DELETE", "fuwu/manage/fuwu/cash/edit", Service::cashRule);
        s.route("GET", "fuwu/manage/fuwu/product/list", Service::products);
        s.route("GET POST", "fuwu/manage/fuwu/product/edit", Service::product);
        s.route("GET", "fuwu/manage/fuwu/comments/list", CloudMessages::comments);
        s.route("POST", "fuwu/manage/password/change", Service::changePassword);
        s.route("POST", "fuwu/manage/phone/bind", Service::bindPhone);
    }

    // ---------------------------------------------------------------- shared

    /** The shop asked for (shop_id), which must be one of the signed-in account's shops. */
    static int shop(Req req) {
        JsonObject account = req.user();
        int id = req.shopId();
        if (!Store.array(account, "shops").contains(new JsonPrimitive(id))) {
            throw new Reply.Refused(403, "无权访问该店铺");
        }
        return id;
    }

    static List<JsonObject> ofShop(Req req, String collection, int shop, Predicate<JsonObject> test) {
        return req.store().filter(collection, o -> Store.num(o, "shop_id") == shop && test.test(o));
    }

    /** A time kept as days_ago/clock becomes a stamp of the current day on first read. */
    static String stamp(JsonObject o, String key, String daysKey, String clockKey) {
        if (!Store.str(o, key).isEmpty() || !o.has(daysKey)) {
            return Store.str(o, key);
        }
        String clock = Store.str(o, clockKey).isEmpty() ? "10:00" : Store.str(o, clockKey);
        String value = LocalDate.now().minusDays(Store.num(o, daysKey)) + " " + clock + ":00";
        o.addProperty(key, value);
        return value;
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String day(String stamp) {
        return stamp.length() >= 10 ? stamp.substring(0, 10) : stamp;
    }

    static boolean inRange(String day, String start, String end) {
        return (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0);
    }

    static JsonObject line(String left, String right, String colorRight) {
        JsonObject o = new JsonObject();
        o.addProperty("left", left);
        o.addProperty("right", right);
        o.addProperty("color_left", "#666666");
        o.addProperty("color_right", colorRight);
        o.addProperty("size_left", "normal");
        o.addProperty("size_right", "normal");
        return o;
    }

    static JsonObject options(String[][] pairs) {
        JsonObject o = new JsonObject();
        for (String[] p : pairs) {
            o.addProperty(p[0], p[1]);
        }
        return o;
    }

    static String label(String[][] pairs, String key) {
        for (String[] p : pairs) {
            if (p[0].equals(key)) {
                return p[1];
            }
        }
        return "";
    }

    static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) {
            a.add(s);
        }
        return a;
    }

    /** The signed-in account's phone (where its SMS codes go). */
    static String phone(Req req) {
        return Store.str(req.user(), "phone");
    }

    // ---------------------------------------------------------------- update

    static JsonObject release(Req req) {
        JsonObject latest = null;
        for (JsonObject r : req.store().filter(RELEASES, r -> Store.flag(r, "published")
                && "android".equals(Store.str(r, "platform")))) {
            if (latest == null || Store.num(r, "version") > Store.num(latest, "version")) {
                latest = r;
            }
        }
        return latest;
    }

    static Reply latestRelease(Req req) {
        JsonObject r = release(req);
        if (r == null) {
            return Reply.fail(1, "暂无可用的新版本");
        }
        JsonObject d = new JsonObject();
        d.addProperty("version", Store.str(r, "version"));
        d.addProperty("source_link", Store.str(r, "source_link"));
        d.addProperty("desc", Store.str(r, "desc"));
        d.addProperty("auto_update", Store.flag(r, "auto_update"));
        return Reply.ok(d);
    }

    /** The package of a published release: a zip holding the release's version and notes. */
    static Reply download(Req req) throws IOException {
        String file = req.arg("file");
        JsonObject r = req.store().find(RELEASES, o -> Store.flag(o, "published") && file.equals(Store.str(o, "file")));
        if (r == null) {
            return Reply.http(404, "文件不存在 " + file);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The package holds only assets/release.txt and has no AndroidManifest.xml or compiled
            // code. Android therefore cannot install it as it would a real release package, even
            // though the reply labels it with the Android package content type.
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write(("versionCode=" + Store.str(r, "version") + "\n" + Store.str(r, "desc") + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return Reply.file(bytes.toByteArray(), "application/vnd.android.package-archive");
    }

    /** A picture a customer added to a comment (image host path /comment/<file>): a PNG of one colour. */
    static Reply commentPicture(Req req) throws IOException {
        String file = req.arg("file");
        JsonObject c = req.store().find(CloudMessages.COMMENTS, o -> {
            for (JsonElement e : Store.array(o, "pics")) {
                if (e.getAsString().endsWith("/comment/" + file)) {
                    return true;
                }
            }
            return false;
        });
        if (c == null) {
            return Reply.http(404, "文件不存在 " + file);
        }
        // Unlike an image host, this stub does not return the picture the customer uploaded. It
        // draws a 120 by 120 square filled with one colour, taken from the low 24 bits of the file
        // name's hash, so the same name always gives the same colour.
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(file.hashCode() & 0xffffff));
        g.fillRect(0, 0, 120, 120);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return Reply.file(png.toByteArray(), "image/png");
    }

    // ---------------------------------------------------------------- SMS codes

    /** Sends a code to any mobile number: the account's own code for a known phone, else a new one. */
    static Reply sendCode(Req req) {
        String mobile = req.param("mobile", req.param("phone", "")).trim();
        if (!mobile.matches("1\\d{10}")) {
            return Reply.fail(1, "请输入正确的手机号");
        }
        JsonObject account = req.store().find(Auth.ACCOUNTS, "phone", mobile);
        String code = account != null ? Store.str(account, "sms_code") : String.format("%06d", RANDOM.nextInt(1000000));
        JsonObject sms = new JsonObject();
        sms.addProperty("phone", mobile);
        sms.addProperty("code", code);
        sms.addProperty("type", req.param("type", ""));
        sms.addProperty("time", System.currentTimeMillis() / 1000);
        // This stub sends no SMS. It only appends the code to the store's SMS records, so
        // Auth.codeMatches and bindPhone can read it back. A real send_code endpoint would deliver
        // the code to the phone, yet this one still replies that the code was sent.
        req.store().add(Auth.SMS, sms);
        return Reply.ok("验证码已发送", null);
    }

    // ---------------------------------------------------------------- orders

    static String created(JsonObject o) {
        return stamp(o, "time", "days_ago", "clock");
    }

    static String verified(JsonObject o) {
        return stamp(o, "verify_at", "verify_days_ago", "verify_clock");
    }

    static int status(JsonObject o) {
        return (int) Store.num(o, "status");
    }

    static double total(JsonObject o) {
        return Store.num(o, "nums") * Store.decimal(o, "unit_price");
    }

    static double paid(JsonObject o) {
        return Math.max(0, total(o) - Store.decimal(o, "cut_price") - Store.decimal(o, "point_price"));
    }

    static boolean payed(JsonObject o) {
        return status(o) != 1 && status(o) != 600;
    }

    /** Verified orders are the shop's income. */
    static boolean income(JsonObject o) {
        return status(o) == 500 || status(o) == 800;
    }

    static JsonObject order(Req req, String no) {
        JsonObject o = req.store().find(ORDERS, "no", no);
        if (o == null || !Store.array(req.user(), "shops").contains(new JsonPrimitive(Store.num(o, "shop_id")))) {
            throw new Reply.Refused(404, "订单不存在");
        }
        return o;
    }

    static Reply orders(Req req) {
        int shop = shop(req);
        String status = req.param("status", "");
        String start = req.param("createdAtStart", "");
        String end = req.param("createdAtEnd", "");
        List<JsonObject> found = ofShop(req, ORDERS, shop, o -> (status.isEmpty() || status.equals("0")
                || status.equals(Store.str(o, "status"))) && inRange(day(created(o)), start, end));
        found.sort(Comparator.comparing(Service::created).reversed());
        double totalPrice = 0;
        double totalPay = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : found) {
            totalPrice += total(o);
            totalPay += payed(o) ? paid(o) : 0;
            JsonObject r = new JsonObject();
            r.addProperty("id", (int) Store.num(o, "id"));
            r.addProperty("orderId", Store.str(o, "no"));
            r.addProperty("productName", Store.str(o, "product_name"));
            r.addProperty("price", total(o));
            r.addProperty("payPrice", paid(o));
            r.addProperty("cutPrice", Store.decimal(o, "cut_price"));
            r.addProperty("point_price", Store.decimal(o, "point_price"));
            r.addProperty("real_price", paid(o));
            r.addProperty("link", "");
            r.addProperty("type_string", label(ORDER_STATUS, Store.str(o, "status")));
            rows.add(r);
        }
        int page;
        try {
            page = Integer.parseInt(req.arg("page"));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonObject d = Reply.page(rows, page, PER_PAGE, "data");
        d.addProperty("totalPrice", Store.money(totalPrice));
        d.addProperty("totalPayPrice", Store.money(totalPay));
        return Reply.ok(d);
    }

    /** GET reads the order; any other verb (the detail page's refund) refunds an order waiting for it. */
    static Reply orderDetail(Req req) {
        JsonObject o = order(req, req.arg("no"));
        if (!"GET".equals(req.method())) {
            if (status(o) != 400) {
                return Reply.fail(1, "该订单不能退款");
            }
            o.addProperty("status", 700);
            o.addProperty("refund_at", now());
            return Reply.ok("退款成功", detail(o));
        }
        return Reply.ok(detail(o));
    }

    static JsonObject detail(JsonObject o) {
        int status = status(o);
        JsonObject d = new JsonObject();
        JsonArray products = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("id", (int) Store.num(o, "product_id"));
        p.addProperty("pic", Store.str(o, "pic"));
        p.addProperty("title", Store.str(o, "product_name"));
        p.addProperty("nums", (int) Store.num(o, "nums"));
        p.addProperty("price", Store.decimal(o, "unit_price"));
        p.addProperty("market_price", Store.decimal(o, "market_price"));
        p.addProperty("sku", "");
        p.addProperty("is_verify", income(o) ? 1 : 0);
        products.add(p);
        d.add("products", products);

        JsonArray track = new JsonArray();
        track.add(step("下单成功", created(o), "订单编号：" + Store.str(o, "no")));
        if (payed(o)) {
            track.add(step("支付成功", created(o), "实付金额：￥" + Store.money(paid(o))));
        }
        if (income(o)) {
            track.add(step("已验证", verified(o), "券码 " + Store.str(o, "code") + " 已验证"));
        }
        if (status == 400 || status == 700) {
            track.add(step("申请退款", created(o), "买家申请退款"));
        }
        if (status == 700) {
            track.add(step("已退款", Store.str(o, "refund_at").isEmpty() ? created(o) : Store.str(o, "refund_at"),
                    "钱款已退还给买家"));
        }
        if (status == 600) {
            track.add(step("已取消", created(o), "订单已取消"));
        }
        d.add("track", track);

        JsonArray details = new JsonArray();
        details.add(price("商品总额", "￥" + Store.money(total(o)), "#333333"));
        details.add(price("优惠", "-￥" + Store.money(Store.decimal(o, "cut_price")), "#333333"));
        details.add(price("积分抵扣", "-￥" + Store.money(Store.decimal(o, "point_price")), "#333333"));
        details.add(price("实付金额", "￥" + Store.money(paid(o)), "#ff6600"));
        d.add("details", details);

        d.addProperty("orderId", Store.str(o, "id"));
        d.addProperty("no", Store.str(o, "no"));
        d.addProperty("userName", Store.str(o, "user_name"));
        d.addProperty("userPhone", Store.str(o, "user_phone"));
        d.addProperty("is_tui", status == 400 ? 1 : 0);
        d.addProperty("pay_mode", (int) Store.num(o, "pay_mode"));
        d.addProperty("status", status);
        d.addProperty("status_name", status == 100 ? "待验证" : label(ORDER_STATUS, String.valueOf(status)));
        d.addProperty("statusDate", created(o));
        d.addProperty("statusDateName", "下单时间");
        d.addProperty("expire", LocalDate.parse(day(created(o))).plusDays(90)
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        d.addProperty("order_status", label(ORDER_STATUS, String.valueOf(status)));
        d.addProperty("real_price", paid(o));
        d.addProperty("point_price", Store.decimal(o, "point_price"));
        d.addProperty("pay_price", paid(o));
        d.addProperty("cash", Store.money(paid(o)));
        d.addProperty("is_payed", payed(o));
        d.addProperty("remark", Store.str(o, "remark"));
        d.addProperty("code", Store.str(o, "code"));
        d.addProperty("verify_code", Store.str(o, "code"));
        d.addProperty("is_line", false);
        d.addProperty("delivery_name", "");
        d.addProperty("delivery_phone", "");
        d.addProperty("address", "");
        d.addProperty("zengpin", "");
        d.addProperty("no_discount_price", total(o));
        d.addProperty("discount", Store.decimal(o, "cut_price"));
        d.addProperty("jifen", 0);
        d.addProperty("total_price", Store.money(total(o)));
        d.addProperty("apply_time", status == 400 || status == 700 ? created(o) : "");
        d.addProperty("send_delivery", false);
        d.addProperty("show_verify_code", payed(o));
        d.addProperty("store_pay", false);
        d.addProperty("show_delivery", false);
        return d;
    }

    static JsonObject step(String status, String time, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("time", time);
        JsonArray t = new JsonArray();
        t.add(text);
        o.add("text", t);
        return o;
    }

    static JsonObject price(String text, String price, String colorRight) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("price", price);
        o.addProperty("color_left", "#666666");
        o.addProperty("color_right", colorRight);
        o.addProperty("size_left", "normal");
        o.addProperty("size_right", "normal");
        return o;
    }

    // ---------------------------------------------------------------- settlement

    static String settlementCreated(JsonObject s) {
        return stamp(s, "time", "days_ago", "clock");
    }

    static List<JsonObject> unsettled(Req req, int shop) {
        return ofShop(req, ORDERS, shop, o -> income(o) && Store.str(o, "settled_no").isEmpty());
    }

    static double sum(List<JsonObject> orders) {
        double v = 0;
        for (JsonObject o : orders) {
            v += paid(o);
        }
        return v;
    }

    /** Day rows {day, total, money} of orders, newest day first. */
    static JsonArray days(List<JsonObject> orders) {
        Map<String, List<JsonObject>> byDay = byDay(orders);
        JsonArray a = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byDay.entrySet()) {
            JsonObject r = new JsonObject();
            r.addProperty("day", e.getKey());
            r.addProperty("total", String.valueOf(e.getValue().size()));
            r.addProperty("money", Store.money(sum(e.getValue())));
            a.add(r);
        }
        return a;
    }

    static Map<String, List<JsonObject>> byDay(List<JsonObject> orders) {
        List<JsonObject> sorted = new ArrayList<>(orders);
        sorted.sort(Comparator.comparing(Service::verified).reversed());
        Map<String, List<JsonObject>> byDay = new LinkedHashMap<>();
        for (JsonObject o : sorted) {
            byDay.computeIfAbsent(day(verified(o)), k -> new ArrayList<>()).add(o);
        }
        return byDay;
    }

    static int rest(Req req, int shop) {
        String month = LocalDate.now().toString().substring(0, 7);
        int used = ofShop(req, SETTLEMENTS, shop, s -> settlementCreated(s).startsWith(month)).size();
        return Math.max(0, SETTLEMENTS_PER_MONTH - used);
    }

    static Reply statIndex(Req req) {
        int shop = shop(req);
        String last = "暂无";
        for (JsonObject s : ofShop(req, SETTLEMENTS, shop, s -> true)) {
            if (last.equals("暂无") || settlementCreated(s).compareTo(last) > 0) {
                last = settlementCreated(s);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("noPay", Store.money(sum(unsettled(req, shop))));
        d.addProperty("last", last);
        d.addProperty("rest", rest(req, shop));
        return Reply.ok(d);
    }

    static Reply accountInfo(Req req) {
        int shop = shop(req);
        JsonObject a = req.store().find(ACCOUNTS, "shop_id", shop);
        if (a == null) {
            return Reply.fail(1, "尚未绑定结算账户，请联系平台");
        }
        JsonArray details = new JsonArray();
        details.add(line("开户银行", Store.str(a, "bank"), "#333333"));
        details.add(line("开户支行", Store.str(a, "branch"), "#333333"));
        details.add(line("开户名", Store.str(a, "account_name"), "#333333"));
        details.add(line("银行卡号", Store.str(a, "card_no"), "#333333"));
        details.add(line("预留手机", Store.str(a, "phone"), "#333333"));
        JsonObject d = new JsonObject();
        d.add("details", details);
        return Reply.ok(d);
    }

    /** GET: what a settlement applied for now would pay; POST (code): applies for it. */
    static Reply settle(Req req) {
        int shop = shop(req);
        List<JsonObject> orders = unsettled(req, shop);
        if ("GET".equals(req.method())) {
            JsonObject d = new JsonObject();
            d.addProperty("page", 1);
            d.addProperty("max_page", 1);
            JsonArray days = days(orders);
            d.addProperty("total", days.size());
            JsonArray details = new JsonArray();
            details.add(line("结算金额", "￥" + Store.money(sum(orders)), "#ff6600"));
            details.add(line("结算订单", orders.size() + "笔", "#333333"));
            details.add(line("本月剩余结算次数", rest(req, shop) + "次", "#333333"));
            d.add("details", details);
            d.add("data", days);
            return Reply.ok(d);
        }
        if (!Auth.codeMatches(req.store(), phone(req), req.param("code", "").trim())) {
            return Reply.fail(CODE_WRONG_SMS, "验证码错误，请重新输入");
        }
        if (orders.isEmpty()) {
            return Reply.fail(1, "暂无可结算金额");
        }
        if (rest(req, shop) == 0) {
            return Reply.fail(1, "本月结算次数已用完");
        }
        String no = "JS" + LocalDate.now().toString().replace("-", "") + String.format("%04d", req.store().nextId(SETTLEMENTS));
        JsonObject s = new JsonObject();
        s.addProperty("shop_id", shop);
        s.addProperty("no", no);
        s.addProperty("state", 1);
        s.addProperty("time", now());
        req.store().add(SETTLEMENTS, s);
        for (JsonObject o : orders) {
            o.addProperty("settled_no", no);
        }
        return Reply.ok("ok", new JsonPrimitive("结算申请已提交，结算金额￥" + Store.money(sum(orders)) + "，请等待审核"));
    }

    static Reply settlements(Req req) {
        int shop = shop(req);
        int state = req.intParam("state", 0);
        String start = req.param("start", "");
        String end = req.param("end", "");
        List<JsonObject> found = ofShop(req, SETTLEMENTS, shop, s -> (state == 0 || Store.num(s, "state") == state)
                && inRange(day(settlementCreated(s)), start, end));
        found.sort(Comparator.comparing(Service::settlementCreated).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : found) {
            JsonObject r = new JsonObject();
            r.addProperty("no", Store.str(s, "no"));
            r.addProperty("state", SETTLEMENT_STATE[(int) Store.num(s, "state")]);
            r.addProperty("date", settlementCreated(s));
            r.addProperty("price", Store.money(sum(paidBy(req, s))));
            rows.add(r);
        }
        return Reply.ok(Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data"));
    }

    static List<JsonObject> paidBy(Req req, JsonObject settlement) {
        String no = Store.str(settlement, "no");
        return req.store().filter(ORDERS, o -> no.equals(Store.str(o, "settled_no")));
    }

    static Reply settlement(Req req) {
        int shop = shop(req);
        String no = req.param("no", "");
        JsonObject s = req.store().find(SETTLEMENTS, o -> Store.num(o, "shop_id") == shop && no.equals(Store.str(o, "no")));
        if (s == null) {
            return Reply.fail(404, "结算记录不存在");
        }
        List<JsonObject> orders = paidBy(req, s);
        int state = (int) Store.num(s, "state");
        JsonObject d = new JsonObject();
        d.addProperty("price", sum(orders));
        JsonArray details = new JsonArray();
        details.add(line("结算编号", no, "#333333"));
        details.add(line("结算金额", "￥" + Store.money(sum(orders)), "#ff6600"));
        details.add(line("结算状态", SETTLEMENT_STATE[state], "#333333"));
        details.add(line("申请时间", settlementCreated(s), "#333333"));
        d.add("details", details);
        JsonArray days = days(orders);
        JsonObject page = Reply.page(toList(days), req.intParam("page", 1), PER_PAGE, "data");
        for (Map.Entry<String, JsonElement> e : page.entrySet()) {
            d.add(e.getKey(), e.getValue());
        }
        JsonArray steps = new JsonArray();
        steps.add(settlementCreated(s));
        if (state >= 2) {
            steps.add(stamp(s, "audit_at", "audit_days_ago", "audit_clock"));
        }
        if (state >= 3) {
            steps.add(stamp(s, "paid_at", "paid_days_ago", "paid_clock"));
        }
        d.add("step", steps);
        return Reply.ok(d);
    }

    static List<JsonObject> toList(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    static Reply incomeDays(Req req) {
        int shop = shop(req);
        String status = req.param("status", "");
        String start = req.param("start", "");
        String end = req.param("end", "");
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byDay(ofShop(req, ORDERS, shop, Service::income)).entrySet()) {
            boolean settled = e.getValue().stream().noneMatch(o -> Store.str(o, "settled_no").isEmpty());
            if (!inRange(e.getKey(), start, end) || (!status.isEmpty() && !status.equals(settled ? "1" : "0"))) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("day", e.getKey());
            r.addProperty("total", String.valueOf(e.getValue().size()));
            r.addProperty("money", Store.money(sum(e.getValue())));
            r.addProperty("is_admin_pay", settled);
            rows.add(r);
        }
        return Reply.ok(Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data"));
    }

    static Reply incomeDay(Req req) {
        int shop = shop(req);
        String date = req.param("date", "");
        List<JsonObject> orders = ofShop(req, ORDERS, shop, o -> income(o) && day(verified(o)).equals(date));
        orders.sort(Comparator.comparing(Service::verified).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : orders) {
            JsonObject r = new JsonObject();
            r.addProperty("no", Store.str(o, "no"));
            r.addProperty("price", Store.money(paid(o)));
            r.addProperty("time", verified(o).substring(11, 16));
            rows.add(r);
        }
        JsonObject d = Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data");
        JsonArray details = new JsonArray();
        details.add(line("日期", date, "#333333"));
        details.add(line("订单数", orders.size() + "笔", "#333333"));
        details.add(line("收入", "￥" + Store.money(sum(orders)), "#ff6600"));
        d.add("details", details);
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- store-pay rules

    static JsonObject cashRule(Req req, int shop, String id) {
        JsonObject r = req.store().find(CASH_RULES, o -> Store.num(o, "shop_id") == shop && Store.str(o, "id").equals(id));
        if (r == null) {
            throw new Reply.Refused(404, "买单规则不存在");
        }
        return r;
    }

    static String cashTypeText(JsonObject r) {
        switch ((int) Store.num(r, "type")) {
            case 1:
                return "满" + Store.num(r, "full") + "减" + Store.num(r, "reduced") + (Store.flag(r, "overlying") ? "(叠加使用)" : "");
            case 2:
                double zhe = Math.round(Store.decimal(r, "discount") * 100) / 10.0;
                return "全单" + (zhe == Math.floor(zhe) ? String.valueOf((long) zhe) : String.valueOf(zhe)) + "折";
            default:
                return "原价买单";
        }
    }

    static String dayText(String days) {
        List<String> names = new ArrayList<>();
        for (String d : days.split(",")) {
            try {
                names.add(WEEKDAYS[Integer.parseInt(d.trim()) - 1]);
            } catch (RuntimeException e) {
                // not a day number
            }
        }
        return String.join(",", names);
    }

    static JsonObject cashRow(JsonObject r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) Store.num(r, "id"));
        o.addProperty("name", Store.str(r, "name"));
        o.addProperty("day", dayText(Store.str(r, "days")));
        o.addProperty("hour", Store.str(r, "hour_start") + "-" + Store.str(r, "hour_end"));
        o.addProperty("type", cashTypeText(r));
        o.addProperty("full", (int) Store.num(r, "full"));
        o.addProperty("reduced", (int) Store.num(r, "reduced"));
        o.addProperty("discount", Store.decimal(r, "discount"));
        o.addProperty("is_enable", Store.flag(r, "is_enable"));
        return o;
    }

    static Reply cashRules(Req req) {
        int shop = shop(req);
        int status = req.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : ofShop(req, CASH_RULES, shop, r -> status == 0 || Store.flag(r, "is_enable") == (status == 1))) {
            rows.add(cashRow(r));
        }
        return Reply.ok(Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data"));
    }

    static Reply switchCashRule(Req req) {
        JsonObject r = cashRule(req, shop(req), req.param("id", ""));
        r.addProperty("is_enable", !Store.flag(r, "is_enable"));
        return Reply.ok(Store.flag(r, "is_enable") ? "已上线" : "已下线", cashRow(r));
    }

    static long seconds(String date) {
        return LocalDate.parse(day(date)).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static Reply cashRule(Req req) {
        int shop = shop(req);
        String id = req.param("cash_id", "");
        if ("GET".equals(req.method())) {
            JsonObject r = cashRule(req, shop, id);
            JsonObject d = new JsonObject();
            d.addProperty("id", (int) Store.num(r, "id"));
            JsonArray days = new JsonArray();
            for (String day : Store.str(r, "days").split(",")) {
                days.add(day.trim());
            }
            d.add("days", days);
            d.add("types", options(CASH_TYPES));
            d.addProperty("name", Store.str(r, "name"));
            d.addProperty("excluding_name", Store.str(r, "excluding_name"));
            d.addProperty("type", (int) Store.num(r, "type"));
            d.addProperty("discount", Store.decimal(r, "discount"));
            d.addProperty("overlying", Store.flag(r, "overlying"));
            d.addProperty("full", (int) Store.num(r, "full"));
            d.addProperty("reduced", (int) Store.num(r, "reduced"));
            d.addProperty("start_at", seconds(Store.str(r, "start_at")));
            d.addProperty("end_at", seconds(Store.str(r, "end_at")));
            d.addProperty("hour_start", Store.str(r, "hour_start"));
            d.addProperty("hour_end", Store.str(r, "hour_end"));
            d.addProperty("is_enable", Store.flag(r, "is_enable"));
            return Reply.ok(d);
        }
        if ("DELETE".equals(req.method())) {
            JsonObject r = cashRule(req, shop, id);
            if (Store.flag(r, "is_enable")) {
                return Reply.fail(1, "请先下线该规则再删除");
            }
            req.store().remove(CASH_RULES, o -> o == r);
            return Reply.ok("删除成功", new JsonObject());
        }
        JsonObject r = id.isEmpty() ? new JsonObject() : cashRule(req, shop, id);
        String name = req.param("name", "").trim();
        int type = req.intParam("type", -1);
        if (name.isEmpty()) {
            return Reply.fail(1, "请填写规则名称");
        }
        if (type < 0 || type > 2) {
            return Reply.fail(1, "请选择优惠形式");
        }
        int full = req.intParam("full", 0);
        int reduced = req.intParam("reduced", 0);
        double discount = 0;
        if (type == 1 && (full <= 0 || reduced <= 0 || reduced > full)) {
            return Reply.fail(1, "请填写正确的满减金额");
        }
        if (type == 2) {
            try {
                discount = Double.parseDouble(req.param("discount", "")) / 100;
            } catch (NumberFormatException e) {
                discount = 0;
            }
            if (discount <= 0 || discount >= 1) {
                return Reply.fail(1, "请填写正确的折扣额度");
            }
        }
        String startAt = req.param("start_at", "");
        String endAt = req.param("end_at", "");
        try {
            if (LocalDate.parse(startAt).isAfter(LocalDate.parse(endAt))) {
                return Reply.fail(1, "上线日期不能晚于下线日期");
            }
        } catch (DateTimeParseException e) {
            return Reply.fail(1, "请选择上线和下线日期");
        }
        if (dayText(req.param("days", "")).isEmpty()) {
            return Reply.fail(1, "请选择使用时间");
        }
        r.addProperty("shop_id", shop);
        r.addProperty("name", name);
        r.addProperty("excluding_name", req.param("excluding_name", ""));
        r.addProperty("type", type);
        r.addProperty("full", type == 1 ? full : 0);
        r.addProperty("reduced", type == 1 ? reduced : 0);
        r.addProperty("overlying", type == 1 && "1".equals(req.param("overlying")));
        r.addProperty("discount", discount);
        r.addProperty("start_at", startAt);
        r.addProperty("end_at", endAt);
        r.addProperty("days", req.param("days", ""));
        r.addProperty("hour_start", req.param("hour_start", ""));
        r.addProperty("hour_end", req.param("hour_end", ""));
        if (req.param("is_enable") != null) {
            r.addProperty("is_enable", "1".equals(req.param("is_enable")));
        } else if (!r.has("is_enable")) {
            r.addProperty("is_enable", false);
        }
        if (id.isEmpty()) {
            req.store().add(CASH_RULES, r);
        }
        return Reply.ok("操作成功", cashRow(r));
    }

    // ---------------------------------------------------------------- service products

    static long expireEnd(JsonObject p) {
        if (!p.has("expire_end")) {
            p.addProperty("expire_end", LocalDate.now().plusDays(Store.num(p, "expire_days"))
                    .atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
        }
        return Store.num(p, "expire_end");
    }

    static boolean lowStock(JsonObject p) {
        return Store.num(p, "amount") <= Store.num(p, "warn_amount");
    }

    static boolean expiring(JsonObject p) {
        return expireEnd(p) < LocalDate.now().plusDays(7).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String productStatusName(JsonObject p) {
        if (Store.num(p, "status") != 1) {
            return "未上架";
        }
        return lowStock(p) ? "待补货" : expiring(p) ? "待延期" : "已上架";
    }

    static Reply products(Req req) {
        int shop = shop(req);
        int status = req.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : ofShop(req, PRODUCTS, shop, p -> status == 0 || (status == 1 && Store.num(p, "status") == 1)
                || (status == 2 && Store.num(p, "status") != 1) || (status == 3 && lowStock(p))
                || (status == 4 && expiring(p)))) {
            JsonObject r = new JsonObject();
            r.addProperty("id", (int) Store.num(p, "id"));
            r.addProperty("name", Store.str(p, "name"));
            r.addProperty("amount", (int) Store.num(p, "amount"));
            r.addProperty("price1", Store.decimal(p, "price1"));
            r.addProperty("valid", "有效期至" + DAY.format(LocalDateTime.ofEpochSecond(expireEnd(p), 0,
                    ZoneId.systemDefault().getRules().getOffset(LocalDateTime.now()))));
            r.addProperty("warn_amount", (int) Store.num(p, "warn_amount"));
            r.addProperty("status", (int) Store.num(p, "status"));
            r.addProperty("status_name", productStatusName(p));
            rows.add(r);
        }
        return Reply.ok(Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data"));
    }

    static JsonObject product(Req req, int shop) {
        String id = req.param("product_id", "");
        JsonObject p = req.store().find(PRODUCTS, o -> Store.num(o, "shop_id") == shop && Store.str(o, "id").equals(id));
        if (p == null) {
            throw new Reply.Refused(404, "商品不存在");
        }
        return p;
    }

    static Reply product(Req req) {
        int shop = shop(req);
        JsonObject p = product(req, shop);
        if ("GET".equals(req.method())) {
            JsonObject d = new JsonObject();
            d.addProperty("id", (int) Store.num(p, "id"));
            d.add("types", options(PRODUCT_TYPES));
            d.add("categorys", options(PRODUCT_CATEGORIES));
            d.add("fuwutypes", options(FUWU_TYPES));
            d.add("pics", Store.array(p, "pics"));
            d.add("days", Store.array(p, "days"));
            d.addProperty("name", Store.str(p, "name"));
            d.addProperty("type", (int) Store.num(p, "type"));
            d.addProperty("category", (int) Store.num(p, "category"));
            d.addProperty("price1", Store.str(p, "price1"));
            d.addProperty("price2", Store.str(p, "price2"));
            d.addProperty("amount", (int) Store.num(p, "amount"));
            d.addProperty("warn_amount", (int) Store.num(p, "warn_amount"));
            d.addProperty("fuwutype", (int) Store.num(p, "fuwutype"));
            d.addProperty("limit_amount", (int) Store.num(p, "limit_amount"));
            d.addProperty("expire_start", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
            d.addProperty("expire_end", expireEnd(p));
            d.addProperty("open_start", Store.str(p, "open_start"));
            d.addProperty("open_end", Store.str(p, "open_end"));
            d.addProperty("status", (int) Store.num(p, "status"));
            return Reply.ok(d);
        }
        String name = req.param("name", "").trim();
        if (name.isEmpty()) {
            return Reply.fail(1, "商品名称不能为空");
        }
        double price1;
        double price2;
        try {
            price1 = Double.parseDouble(req.param("price1", ""));
            price2 = Double.parseDouble(req.param("price2", ""));
        } catch (NumberFormatException e) {
            return Reply.fail(1, "请填写正确的价格");
        }
        if (price1 <= 0 || price1 > price2) {
            return Reply.fail(1, "商品单价须大于0且不高于原价");
        }
        int amount = req.intParam("amount", 0);
        int warn = req.intParam("warn_amount", 0);
        if (amount <= 0 || warn <= 0) {
            return Reply.fail(1, "可售数量和库存预警值须大于0");
        }
        List<String> days = new ArrayList<>();
        for (String d : req.param("days", "").split(",")) {
            if (d.trim().matches("[1-7]")) {
                days.add(d.trim());
            }
        }
        if (days.isEmpty()) {
            return Reply.fail(1, "请选择可用时间");
        }
        p.addProperty("name", name);
        p.addProperty("type", req.intParam("type", (int) Store.num(p, "type")));
        p.addProperty("category", req.intParam("category", (int) Store.num(p, "category")));
        p.addProperty("price1", Store.money(price1));
        p.addProperty("price2", Store.money(price2));
        p.addProperty("amount", amount);
        p.addProperty("warn_amount", warn);
        p.addProperty("fuwutype", req.intParam("fuwutype", (int) Store.num(p, "fuwutype")));
        p.addProperty("limit_amount", Math.max(0, req.intParam("limit_amount", 0)));
        long expire = req.intParam("expire_end", 0);
        if (expire > 0) {
            p.addProperty("expire_end", expire);
        }
        p.add("days", strings(days));
        p.addProperty("open_start", req.param("open_start", Store.str(p, "open_start")));
        p.addProperty("open_end", req.param("open_end", Store.str(p, "open_end")));
        p.addProperty("status", req.intParam("status", 2) == 1 ? 1 : 2);
        return Reply.ok("编辑成功", new JsonObject());
    }

    // ---------------------------------------------------------------- account

    static Reply changePassword(Req req) {
        JsonObject account = req.user();
        if (!Auth.codeMatches(req.store(), Store.str(account, "phone"), req.param("code", "").trim())) {
            return Reply.fail(Auth.CODE_ACCOUNT, "验证码错误，请重新获取");
        }
        String password = req.param("new_passwd", "");
        if (!password.matches("(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,12}")) {
            return Reply.fail(1, "请输入6到12位字母及数字组合的密码");
        }
        account.addProperty("password", password);
        return Reply.ok("密码修改成功", null);
    }

    static Reply bindPhone(Req req) {
        JsonObject account = req.user();
        if (!Auth.codeMatches(req.store(), Store.str(account, "phone"), req.param("bind_phone_code", "").trim())) {
            return Reply.fail(Auth.CODE_ACCOUNT, "原手机号验证码错误");
        }
        String phone = req.param("new_phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(1, "请输入正确的手机号");
        }
        if (req.store().find(Auth.ACCOUNTS, "phone", phone) != null) {
            return Reply.fail(1, "该手机号已绑定其他账号");
        }
        List<JsonObject> sent = req.store().filter(Auth.SMS, m -> phone.equals(Store.str(m, "phone")));
        if (sent.isEmpty() || !Store.str(sent.get(sent.size() - 1), "code").equals(req.param("new_phone_code", "").trim())) {
            return Reply.fail(70, "新手机号验证码错误");
        }
        account.addProperty("phone", phone);
        return Reply.ok("手机号修改成功", null);
    }
}
