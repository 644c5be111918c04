/*
 * Routes coupon endpoints to static handlers that read coupon and code records from the request's
 * store, limited to the shop that CloudFood.shop accepts for the signed-in account. A coupon's
 * start, end and status are recomputed from today's date on every call rather than stored, so they
 * shift day by day. The status code from statusCode filters the summary lists and also decides
 * whether consume may proceed. consume is the only handler that writes: it marks a matched,
 * unused, in-progress code as used and stamps used_at. The list handlers build rows, page them
 * through CloudFood.page, and attach filter extras whose shape depends on the v2 flag.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Coupons of a cloud shop: the coupons (channel qudao 1 社区 / 2 小程序, type 1 满减 / 2 折扣),
 * the codes customers received (coupon_codes), verifying a code, and the receive and usage logs.
 * A coupon runs from today - start_days_ago for its days; stopped ones are 已失效.
 */
final class CloudCoupons {
    static final String COUPONS = "coupons";
    static final String CODES = "coupon_codes";

    private CloudCoupons() {
    }

    static void register(Server s) {
        s.route("POST", "coupon/consume", CloudCoupons::consume);
        s.route("GET", "coupon/receive/log_v2", req -> summary(req, false, true));
        s.route("GET", "coupon/used/log_v2", req -> summary(req, true, true));
        s.route("GET", "coupon/receive/log", req -> summary(req, false, false));
        s.route("GET", "coupon/used/log", req -> summary(req, true, false));
        s.route("GET", "coupon/receive/log/{id}", req -> people(req, false));
        s.route("GET", "coupon/used/log/{id}", req -> people(req, true));
    }

    static LocalDate start(JsonObject c) {
        return LocalDate.now().minusDays(Store.num(c, "start_days_ago"));
    }

    static LocalDate end(JsonObject c) {
        return start(c).plusDays(Store.num(c, "days"));
    }

    /** 1 进行中, 2 已结束, 3 已失效. */
    static int statusCode(JsonObject c) {
        if (Store.flag(c, "stopped")) {
            return 3;
        }
        return end(c).isBefore(LocalDate.now()) ? 2 : 1;
    }

    static String statusName(int code) {
        return code == 1 ? "进行中" : code == 2 ? "已结束" : "已失效";
    }

    static String expire(JsonObject c) {
        return start(c).format(CloudFood.DAY) + " 至 " + end(c).format(CloudFood.DAY);
    }

    static List<JsonObject> codes(Req req, JsonObject c, boolean used) {
        return req.store().filter(CODES, o -> Store.num(o, "coupon_id") == Store.num(c, "id")
                && (!used || Store.num(o, "used") == 1));
    }

    /** The code of a shop's coupon: unknown, used and expired codes are refused. */
    static Reply consume(Req req) {
        int shopId = CloudFood.shop(req);
        String code = req.param("code", "").replace(" ", "");
        if (code.isEmpty()) {
            return Reply.fail(422, "请输入核销码");
        }
        JsonObject found = req.store().find(CODES, o -> code.equals(Store.str(o, "code")));
        JsonObject coupon = found == null ? null : req.store().byId(COUPONS, Store.num(found, "coupon_id"));
        if (coupon == null || Store.num(coupon, "shop_id") != shopId) {
            return Reply.fail(404, "核销码不存在");
        }
        if (Store.num(found, "used") == 1) {
            return Reply.fail(422, "该优惠券已使用");
        }
        if (statusCode(coupon) != 1) {
            return Reply.fail(422, "该优惠券已" + statusName(statusCode(coupon)).substring(1));
        }
        found.addProperty("used", 1);
        found.addProperty("used_at", LocalDateTime.now().format(CloudFood.STAMP));
        return Reply.ok("核销成功", null);
    }

    static JsonArray options(String[][] pairs) {
        JsonArray a = new JsonArray();
        for (String[] p : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p[0]);
            o.addProperty("name", p[1]);
            a.add(o);
        }
        return a;
    }

    static JsonObject filterMenu(String title, String key, String[][] pairs, String selected) {
        JsonArray data = new JsonArray();
        for (String[] p : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty("data_id", Integer.parseInt(p[0]));
            o.addProperty("is_select", p[0].equals(selected) ? 1 : 0);
            o.addProperty("name", p[1]);
            data.add(o);
        }
        JsonObject menu = new JsonObject();
        menu.addProperty("title", title);
        menu.addProperty("key", key);
        menu.add("data", data);
        return menu;
    }

    static final String[][] STATUS = {{"0", "全部状态"}, {"1", "进行中"}, {"2", "已结束"}, {"3", "已失效"}};
    static final String[][] TYPES = {{"0", "全部类型"}, {"1", "满减券"}, {"2", "折扣券"}};
    static final String[][] CHANNELS = {{"100", "全部渠道"}, {"2", "小程序"}, {"1", "社区"}};

    /**
     * One row per coupon of the shop with its received (and used) counts. Filters: qudaos (100 or
     * empty = all), status and types (0 or empty = all). The _v2 lists carry extras.query (filter
     * menu), the others extras {status, qudaos, types}.
     */
    static Reply summary(Req req, boolean usage, boolean v2) {
        int shopId = CloudFood.shop(req);
        String channel = req.param("qudaos", "100");
        int status = req.intParam("status", 0);
        int type = req.intParam("types", 0);
        List<JsonObject> found = req.store().filter(COUPONS, c -> Store.num(c, "shop_id") == shopId
                && (channel.equals("100") || channel.equals(Store.str(c, "qudao")))
                && (status == 0 || statusCode(c) == status)
                && (type == 0 || Store.num(c, "type") == type));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : found) {
            int code = statusCode(c);
            JsonObject row = new JsonObject();
            row.addProperty("id", (int) Store.num(c, "id"));
            row.addProperty("coupon_id", (int) Store.num(c, "id"));
            row.addProperty("name", Store.str(c, "name"));
            row.addProperty("rules", Store.str(c, "rules"));
            row.addProperty("status", statusName(code));
            row.addProperty("status_code", code);
            row.addProperty("start_at", start(c).format(CloudFood.DAY));
            if (usage) {
                row.addProperty("receive_nums", String.valueOf(codes(req, c, false).size()));
                row.addProperty("used_nums", codes(req, c, true).size());
                row.addProperty("date", expire(c));
            } else {
                row.addProperty("nums", String.valueOf(codes(req, c, false).size()));
                row.addProperty("expire", expire(c));
            }
            rows.add(row);
        }
        JsonObject data = CloudFood.page(req, rows, "data");
        JsonObject extras = new JsonObject();
        if (v2) {
            JsonArray query = new JsonArray();
            query.add(filterMenu("状态", "status", STATUS, String.valueOf(status)));
            query.add(filterMenu("类型", "types", TYPES, String.valueOf(type)));
            extras.add("query", query);
        } else {
            extras.add("status", options(STATUS));
            extras.add("qudaos", options(CHANNELS));
            extras.add("types", options(TYPES));
        }
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static String received(JsonObject code) {
        if (code.has("received_at")) {
            return Store.str(code, "received_at");
        }
        return CloudFood.created(code);
    }

    /**
     * The customers who received (or used) one coupon, newest first, within start_at..end_at of
     * the receive (or use) time.
     */
    static Reply people(Req req, boolean usage) {
        int shopId = CloudFood.shop(req);
        JsonObject coupon = CloudFood.record(req, COUPONS, shopId, "优惠券");
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : codes(req, coupon, usage)) {
            String time = usage ? usedTime(o) : received(o);
            if (CloudFood.inRange(time, start, end)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparing((JsonObject o) -> usage ? usedTime(o) : received(o)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : found) {
            JsonObject row = new JsonObject();
            if (usage) {
                row.addProperty("coupon_id", Store.str(coupon, "id"));
                row.addProperty("code", Store.str(o, "order_no").isEmpty() ? Store.str(o, "code") : "");
                row.addProperty("order_no", Store.str(o, "order_no"));
            } else {
                row.addProperty("coupon_id", (int) Store.num(coupon, "id"));
                row.addProperty("used_text", Store.num(o, "used") == 1 ? "已使用" : "未使用");
            }
            row.addProperty("user_id", (int) Store.num(o, "user_id"));
            row.addProperty("avatar", Store.str(o, "avatar"));
            row.addProperty("nickname", Store.str(o, "nickname"));
            row.addProperty("used", (int) Store.num(o, "used"));
            row.addProperty("time", usage ? usedTime(o) : received(o));
            rows.add(row);
        }
        JsonObject data = CloudFood.page(req, rows, "data");
        JsonObject extras = new JsonObject();
        extras.addProperty("title", Store.str(coupon, "name"));
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static String usedTime(JsonObject code) {
        if (code.has("used_at")) {
            return Store.str(code, "used_at");
        }
        return LocalDate.now().minusDays(Store.num(code, "used_days_ago")).format(CloudFood.DAY) + " "
                + (Store.str(code, "used_clock").isEmpty() ? "18:00:00" : Store.str(code, "used_clock"));
    }
}
