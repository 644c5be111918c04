/*
 * Registers each handler under both the street and luyang prefixes, so the two hosts share the
 * same records and logic. Every handler first calls shop(), which refuses with 403 unless the
 * account's shops array lists the requested shop id. Order and coupon handlers filter the shared
 * Store collections by that shop's id, then build Gson replies or change records in place: status,
 * verify_at, used flags and appended events. The next request sees these changes. List replies go
 * through Reply.page with ten rows per page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Street (KA host /api/street) and LuYang (district host /api/luyang) shops, same paths on both:
 * the dashboard, verifying order codes and coupon codes, the order list, verification records,
 * order detail with refund / refused refund, the coupon receive and usage logs, the shop's bound
 * phone and changing it. Records: "street_shops" (per shop: name, avatar, has_shequ, the bound
 * phone, the dashboard entries), "street_orders" (kind 1 街区 / 2 社区, pay_type -2 到店付; status
 * 200 待验证, 300 已验证, 400 退款中, 500 已退款; times kept as days_ago/clock become dates of the
 * current day when first read), "street_coupons" and "street_coupon_codes" (codes customers
 * received, used by a verification code or on an order).
 */
final class Street {
    static final String SHOPS = "street_shops";
    static final String ORDERS = "street_orders";
    static final String COUPONS = "street_coupons";
    static final String CODES = "street_coupon_codes";

    private static final String[][] ORDER_STATUS = {{"0", "全部订单"}, {"200", "待验证"}, {"300", "已验证"},
            {"400", "退款中"}, {"500", "已退款"}};
    private static final String[][] COUPON_STATUS = {{"0", "全部"}, {"1", "进行中"}, {"2", "已结束"}};

    private Street() {
    }

    static void register(Server s) {
        both(s, "GET", "index", Street::home);
        both(s, "POST", "pre_verify", req -> verify(req, false));
        both(s, "POST", "check_verify_v1", req -> verify(req, true));
        both(s, "GET", "order/street", Street::orders);
        both(s, "GET", "order/verify/records", Street::verifyRecords);
        both(s, "GET", "order/street/{no}", Street::detail);
        both(s, "GET", "order/applet_refund/{no}", Street::refund);
        both(s, "POST", "order/applet_refund_refuse/{no}", Street::refuseRefund);
        both(s, "POST", "coupon/consume", Street::consume);
        both(s, "GET", "coupon/receive/log", req -> couponSummary(req, false));
        both(s, "GET", "coupon/used/log", req -> couponSummary(req, true));
        both(s, "GET", "coupon/receive/log/{id}", req -> couponPeople(req, false));
        both(s, "GET", "coupon/used/log/{id}", req -> couponPeople(req, true));
        both(s, "GET", "user", Street::user);
        both(s, "PUT POST", "user/modify_mobile", Street::modifyMobile);
    }

    private static void both(Server s, String verbs, String path, Server.Handler h) {
        s.route(verbs, "/api/street/" + path, h);
        s.route(verbs, "/api/luyang/" + path, h);
    }

    // ---------------------------------------------------------------- records

    /** The street_shops record of the shop asked for; it must be one of the signed-in account's shops. */
    static JsonObject shop(Req req) {
        JsonObject account = req.user();
        int id = req.shopId();
        JsonObject shop = req.store().find(SHOPS, "shop_id", id);
        if (shop == null || !Store.array(account, "shops").contains(new JsonPrimitive(id))) {
            throw new Reply.Refused(403, "无权访问该店铺");
        }
        return shop;
    }

    private static List<JsonObject> orders(Req req, JsonObject shop, Predicate<JsonObject> test) {
        long id = Store.num(shop, "shop_id");
        List<JsonObject> found = req.store().filter(ORDERS, o -> Store.num(o, "shop_id") == id && test.test(o));
        found.sort(Comparator.comparing(Service::created).reversed());
        return found;
    }

    private static JsonObject order(Req req, JsonObject shop, String no) {
        List<JsonObject> found = orders(req, shop, o -> Store.str(o, "no").equals(no));
        if (found.isEmpty()) {
            throw new Reply.Refused(404, "订单不存在");
        }
        return found.get(0);
    }

    private static boolean inRange(String time, String start, String end) {
        if (time.isEmpty()) {
            return false;
        }
        String day = time.substring(0, Math.min(10, time.length()));
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    private static double total(JsonObject o) {
        return Math.round(Store.num(o, "nums") * price(o) * 100) / 100.0;
    }

    private static double price(JsonObject o) {
        return o.has("price") ? o.get("price").getAsDouble() : 0;
    }

    private static double paid(JsonObject o) {
        return o.has("pay_money") ? o.get("pay_money").getAsDouble() : 0;
    }

    private static String statusName(JsonObject o) {
        for (String[] s : ORDER_STATUS) {
            if (s[0].equals(Store.str(o, "status"))) {
                return s[1];
            }
        }
        return "";
    }

    private static JsonArray options(String[][] pairs, int shopId) {
        JsonArray a = new JsonArray();
        for (String[] p : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Integer.parseInt(p[0]));
            o.addProperty("name", p[1]);
            o.addProperty("shop_id", shopId);
            a.add(o);
        }
        return a;
    }

    // ---------------------------------------------------------------- dashboard

    /** Today's and all-time orders, verifications and paid money (refunded orders not counted). */
    static Reply home(Req req) {
        JsonObject shop = shop(req);
        String today = LocalDate.now().toString();
        List<JsonObject> all = orders(req, shop, o -> true);
        int todayOrders = 0;
        int todayVerified = 0;
        int verifiedAll = 0;
        double todayPay = 0;
        double pay = 0;
        for (JsonObject o : all) {
            boolean isToday = Service.created(o).startsWith(today);
            todayOrders += isToday ? 1 : 0;
            if (!Service.verified(o).isEmpty()) {
                verifiedAll++;
                todayVerified += Service.verified(o).startsWith(today) ? 1 : 0;
            }
            if (Store.num(o, "status") != 500) {
                pay += paid(o);
                todayPay += isToday ? paid(o) : 0;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("shop_id", Store.str(shop, "shop_id"));
        d.addProperty("name", Store.str(shop, "name"));
        d.addProperty("avatar", Store.str(shop, "avatar"));
        d.addProperty("has_shequ", Store.flag(shop, "has_shequ"));
        d.addProperty("today_order_count", String.valueOf(todayOrders));
        d.addProperty("today_verify_count", String.valueOf(todayVerified));
        d.addProperty("total_order_count", String.valueOf(all.size()));
        d.addProperty("total_verify_count", String.valueOf(verifiedAll));
        d.addProperty("today_pay_money", Store.money(todayPay));
        d.addProperty("total_pay_money", Store.money(pay));
        d.add("data_detail", Store.array(shop, "data_detail"));
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- order codes

    /**
     * pre_verify shows what a code buys; check_verify_v1 uses it. Unknown codes are refused with
     * 53, used or refunding ones with 65.
     */
    static Reply verify(Req req, boolean use) {
        JsonObject shop = shop(req);
        String code = req.param("code", "").replace(" ", "");
        List<JsonObject> found = code.isEmpty() ? new ArrayList<>()
                : orders(req, shop, o -> code.equals(Store.str(o, "code")));
        if (found.isEmpty()) {
            return Reply.fail(53, "核销码不存在，请核对后重新输入");
        }
        JsonObject o = found.get(0);
        if (Store.num(o, "status") != 200) {
            return Reply.fail(65, "该核销码" + statusName(o) + "，不能核销");
        }
        if (use) {
            o.addProperty("status", 300);
            o.addProperty("verify_at", Service.now());
            return Reply.ok("核销成功", null);
        }
        JsonObject d = new JsonObject();
        d.addProperty("name", Store.str(o, "product"));
        d.addProperty("amount", (int) Store.num(o, "nums"));
        d.addProperty("price", Store.money(paid(o)));
        d.addProperty("skip", Store.flag(o, "skip"));
        d.addProperty("sku_name", Store.str(o, "sku"));
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- lists

    private static JsonObject row(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("no", Store.str(o, "no"));
        r.addProperty("code", Store.str(o, "code"));
        r.addProperty("name", Store.str(o, "product"));
        r.addProperty("title", "订单编号：" + Store.str(o, "no"));
        r.addProperty("phone", Store.str(o, "phone"));
        r.addProperty("nickname", Store.str(o, "buyer"));
        r.addProperty("price", paid(o));
        r.addProperty("total_price", total(o));
        r.addProperty("time", Service.created(o));
        r.addProperty("status", (int) Store.num(o, "status"));
        r.addProperty("status_name", statusName(o));
        r.addProperty("order_type_name", Store.num(o, "pay_type") == -2 ? "到店付"
                : Store.num(o, "kind") == 2 ? "社区订单" : "街区订单");
        r.addProperty("is_street", Store.num(o, "kind") == 1);
        r.addProperty("show_delivery", false);
        r.addProperty("send_delivery", false);
        return r;
    }

    /** One page of rows with the totals of the whole selection in extras. */
    private static Reply list(Req req, List<JsonObject> found, JsonObject extras) {
        double sum = 0;
        double pay = 0;
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : found) {
            sum += total(o);
            pay += paid(o);
            rows.add(row(o));
        }
        extras.addProperty("order_amount", String.valueOf(found.size()));
        extras.addProperty("total_price", Store.money(sum));
        extras.addProperty("pay_money", Store.money(pay));
        JsonObject data = Reply.page(rows, req.intParam("page", 1), 10, "data");
        data.add("extras", extras);
        return Reply.ok(data);
    }

    /** Street orders (order_type 0) or in-store payments (-2) created within start_at..end_at, of a status (0 = all). */
    static Reply orders(Req req) {
        JsonObject shop = shop(req);
        int payType = req.intParam("order_type", 0);
        int status = req.intParam("status", 0);
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> found = orders(req, shop, o -> Store.num(o, "kind") == 1
                && Store.num(o, "pay_type") == payType && (status == 0 || Store.num(o, "status") == status)
                && inRange(Service.created(o), start, end));
        JsonObject extras = new JsonObject();
        extras.add("status_list", options(ORDER_STATUS, (int) Store.num(shop, "shop_id")));
        return list(req, found, extras);
    }

    /** Verified orders of a kind (order_type 1 街区 / 2 社区): one order number, or verified within start_at..end_at. */
    static Reply verifyRecords(Req req) {
        JsonObject shop = shop(req);
        int kind = req.intParam("order_type", 1);
        String no = req.param("order_no", "");
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> found = orders(req, shop, o -> Store.num(o, "kind") == kind
                && Store.num(o, "pay_type") == 0 && !Service.verified(o).isEmpty()
                && (no.isEmpty() ? inRange(Service.verified(o), start, end) : no.equals(Store.str(o, "no"))));
        found.sort(Comparator.comparing(Service::verified).reversed());
        return list(req, found, new JsonObject());
    }

    // ---------------------------------------------------------------- detail, refund

    private static JsonObject section(String title, String copy, String[][] items) {
        JsonObject s = new JsonObject();
        s.addProperty("title", title);
        s.addProperty("is_copy", !copy.isEmpty());
        s.addProperty("copy_data", copy);
        JsonArray list = new JsonArray();
        for (String[] item : items) {
            JsonObject i = new JsonObject();
            i.addProperty("name", item[0]);
            i.addProperty("value", item[1]);
            list.add(i);
        }
        s.add("list", list);
        return s;
    }

    static Reply detail(Req req) {
        JsonObject o = order(req, shop(req), req.arg("no"));
        int status = (int) Store.num(o, "status");
        JsonObject d = new JsonObject();
        JsonArray products = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("id", (int) Store.num(o, "id"));
        p.addProperty("pic", Store.str(o, "pic"));
        p.addProperty("title", Store.str(o, "product"));
        p.addProperty("nums", (int) Store.num(o, "nums"));
        p.addProperty("price", price(o));
        p.addProperty("sku", Store.str(o, "sku"));
        p.addProperty("is_verify", Service.verified(o).isEmpty() ? 0 : 1);
        products.add(p);
        d.add("products", products);

        JsonArray track = new JsonArray();
        track.add(Service.step("下单成功", Service.created(o), "订单已支付，实付￥" + Store.money(paid(o))));
        if (!Service.verified(o).isEmpty()) {
            track.add(Service.step("已验证", Service.verified(o), "核销码已使用"));
        }
        if (o.has("refund_reason")) {
            track.add(Service.step("申请退款", Service.created(o), "买家申请退款：" + Store.str(o, "refund_reason")));
        }
        for (JsonElement e : Store.array(o, "events")) {
            track.add(e);
        }
        d.add("track", track);

        JsonArray info = new JsonArray();
        info.add(section("订单信息", "", new String[][]{{"订单编号", Store.str(o, "no")}, {"下单时间", Service.created(o)},
                {"订单金额", "￥" + Store.money(total(o))}, {"实付金额", "￥" + Store.money(paid(o))}}));
        info.add(section("买家信息", Store.str(o, "buyer") + " " + Store.str(o, "phone"),
                new String[][]{{"买家", Store.str(o, "buyer")}, {"手机号", Store.str(o, "phone")}}));
        d.add("show_info", info);

        boolean hasCode = !Store.str(o, "code").isEmpty();
        d.addProperty("is_payed", true);
        d.addProperty("is_show_verify_code", hasCode);
        d.addProperty("verify_code", Store.str(o, "code"));
        d.addProperty("expire", "有效期至 " + LocalDate.now().plusDays(30));
        d.addProperty("status", status);
        d.addProperty("status_name", statusName(o));
        d.addProperty("order_status", statusName(o));
        d.addProperty("is_line", hasCode && status != 200);
        d.addProperty("total_price", Store.money(total(o)));
        d.addProperty("orderSn", Store.str(o, "no"));
        d.addProperty("code", Store.str(o, "code"));
        return Reply.ok(d);
    }

    private static JsonObject refunding(Req req) {
        JsonObject o = order(req, shop(req), req.arg("no"));
        if (Store.num(o, "status") != 400) {
            throw new Reply.Refused(422, "该订单没有待处理的退款申请");
        }
        JsonArray events = Store.array(o, "events");
        o.add("events", events);
        return o;
    }

    static Reply refund(Req req) {
        JsonObject o = refunding(req);
        o.addProperty("status", 500);
        Store.array(o, "events").add(Service.step("已退款", Service.now(), "退款￥" + Store.money(paid(o)) + "已原路退回"));
        return Reply.ok("退款成功", null);
    }

    /** The order goes back to the status it had when the refund was asked for. */
    static Reply refuseRefund(Req req) {
        String reason = req.param("refuse_reason", "").trim();
        if (reason.isEmpty()) {
            return Reply.fail(422, "必须填写拒绝退款理由");
        }
        JsonObject o = refunding(req);
        o.addProperty("status", o.has("refund_from") ? Store.num(o, "refund_from") : 200);
        o.addProperty("refuse_reason", reason);
        Store.array(o, "events").add(Service.step("拒绝退款", Service.now(), reason));
        return Reply.ok("已拒绝退款", null);
    }

    // ---------------------------------------------------------------- coupons

    private static LocalDate couponStart(JsonObject c) {
        return LocalDate.now().minusDays(Store.num(c, "start_days_ago"));
    }

    private static LocalDate couponEnd(JsonObject c) {
        return couponStart(c).plusDays(Store.num(c, "days"));
    }

    /** 1 进行中, 2 已结束. */
    private static int couponStatus(JsonObject c) {
        return couponEnd(c).isBefore(LocalDate.now()) ? 2 : 1;
    }

    private static List<JsonObject> codes(Req req, JsonObject c, boolean used) {
        return req.store().filter(CODES, o -> Store.num(o, "coupon_id") == Store.num(c, "id")
                && (!used || Store.flag(o, "used")));
    }

    /** A received code of one of the shop's coupons is used once, while the coupon runs. */
    static Reply consume(Req req) {
        long shopId = Store.num(shop(req), "shop_id");
        String code = req.param("code", "").replace(" ", "");
        JsonObject found = code.isEmpty() ? null : req.store().find(CODES, "code", code);
        JsonObject coupon = found == null ? null : req.store().byId(COUPONS, Store.num(found, "coupon_id"));
        if (coupon == null || Store.num(coupon, "shop_id") != shopId) {
            return Reply.fail(404, "核销码不存在");
        }
        if (Store.flag(found, "used")) {
            return Reply.fail(422, "该优惠券已使用");
        }
        if (couponStatus(coupon) != 1) {
            return Reply.fail(422, "该优惠券已过期");
        }
        found.addProperty("used", true);
        found.addProperty("used_at", Service.now());
        found.addProperty("order_no", "");
        return Reply.ok("核销成功", null);
    }

    /** The shop's coupons (status 0 = all) with their received, or received and used, counts. */
    static Reply couponSummary(Req req, boolean usage) {
        JsonObject shop = shop(req);
        int status = req.intParam("status", 0);
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject c : req.store().filter(COUPONS, c -> Store.num(c, "shop_id") == Store.num(shop, "shop_id")
                && (status == 0 || couponStatus(c) == status))) {
            JsonObject r = new JsonObject();
            String validity = couponStart(c) + " 至 " + couponEnd(c);
            r.addProperty("coupon_id", (int) Store.num(c, "id"));
            r.addProperty("name", Store.str(c, "name"));
            r.addProperty("rules", Store.str(c, "rules"));
            r.addProperty("status_code", couponStatus(c));
            r.addProperty("status", COUPON_STATUS[couponStatus(c)][1]);
            r.addProperty("start_at", couponStart(c).toString());
            if (usage) {
                r.addProperty("date", validity);
                r.addProperty("receive_nums", String.valueOf(codes(req, c, false).size()));
                r.addProperty("used_nums", codes(req, c, true).size());
            } else {
                r.addProperty("expire", validity);
                r.addProperty("nums", String.valueOf(codes(req, c, false).size()));
            }
            rows.add(r);
        }
        JsonObject data = Reply.page(rows, req.intParam("page", 1), 10, "data");
        JsonObject extras = new JsonObject();
        extras.add("status_list", options(COUPON_STATUS, (int) Store.num(shop, "shop_id")));
        data.add("extras", extras);
        return Reply.ok(data);
    }

    /** Who received (received within start_at..end_at) or used (used within it) one coupon, newest first. */
    static Reply couponPeople(Req req, boolean usage) {
        JsonObject shop = shop(req);
        JsonObject coupon = req.store().find(COUPONS, "id", req.arg("id"));
        if (coupon == null || Store.num(coupon, "shop_id") != Store.num(shop, "shop_id")) {
            return Reply.fail(404, "优惠券不存在");
        }
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        String key = usage ? "used_at" : "time";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : codes(req, coupon, usage)) {
            String at = usage ? Service.stamp(o, "used_at", "used_days_ago", "used_clock") : Service.created(o);
            if (inRange(at, start, end)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> Store.str(o, key)).reversed());
        List<JsonElement> rows = new ArrayList<>();
        for (JsonObject o : found) {
            JsonObject r = new JsonObject();
            r.addProperty("nickname", Store.str(o, "nickname"));
            r.addProperty("avatar", Store.str(o, "avatar"));
            r.addProperty("time", Store.str(o, key));
            r.addProperty("user_id", (int) Store.num(o, "user_id"));
            r.addProperty("used", Store.flag(o, "used") ? 1 : 0);
            if (usage) {
                r.addProperty("coupon_id", Store.str(coupon, "id"));
                r.addProperty("order_no", Store.str(o, "order_no"));
                r.addProperty("code", Store.str(o, "order_no").isEmpty() ? Store.str(o, "code") : "");
            } else {
                r.addProperty("coupon_id", (int) Store.num(coupon, "id"));
                r.addProperty("used_text", Store.flag(o, "used") ? "已使用" : "未使用");
            }
            rows.add(r);
        }
        JsonObject data = Reply.page(rows, req.intParam("page", 1), 10, "data");
        JsonObject extras = new JsonObject();
        extras.addProperty("title", Store.str(coupon, "name"));
        data.add("extras", extras);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- bound phone

    static Reply user(Req req) {
        JsonObject shop = shop(req);
        JsonObject d = new JsonObject();
        d.addProperty("phone", Store.str(shop, "phone"));
        d.addProperty("login_phone", Store.str(req.user(), "phone"));
        return Reply.ok(d);
    }

    /** code1 is the code sent to the bound phone (else 51), code2 the one sent to the new phone (else 70). */
    static Reply modifyMobile(Req req) {
        JsonObject shop = shop(req);
        String mobile = req.param("mobile", "").trim();
        if (!Auth.codeMatches(req.store(), Store.str(shop, "phone"), req.param("code1"))) {
            return Reply.fail(51, "原手机号验证码错误");
        }
        if (mobile.length() != 11 || !Auth.codeMatches(req.store(), mobile, req.param("code2"))) {
            return Reply.fail(70, "新手机号验证码错误");
        }
        shop.addProperty("phone", mobile);
        return Reply.ok("手机号修改成功", null);
    }
}
