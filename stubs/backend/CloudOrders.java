/*
 * Serves the cloud-order endpoints from JSON records in a Store: register binds each GET or POST
 * path to a handler, and several paths share one handler that takes a channel number (1 community,
 * 2 mini-program, 3 group-buy, 4 street shop, 5 in-store pay). Shop and order handlers first check
 * that the signed-in account holds the shop or order, refusing with 403 or 404; list handlers then
 * filter orders newest first, page them ten at a time and attach totals and filter options as
 * extras. A time stored as days_ago plus clock is turned into a date relative to the current day
 * on first read and written back, so later reads agree. Refund, ship, verify and group-delivery
 * handlers change records in place: status 400 goes to 700 or back, 900 goes to 300, and an order
 * goes to 500 once all its codes and cart items are used, each change appending an event that the
 * track lists newest first. Batch verification checks every code or quantity before marking any,
 * so one bad entry leaves the order unchanged.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Cloud orders (features/cloud/order, verify, street, capture): the order overview, the order lists
 * of each channel with their totals and filters, details, refunds, shipping and logistics, code
 * verification and its records, in-store payments, printing and the community group-buy campaigns.
 *
 * Records: "cloud_orders" (one per order; channel 1 社区, 2 小程序, 3 拼团, 4 街店, 5 到店付; times as
 * days_ago + clock, turned into dates of the current day when first read), "order_channels" (the
 * dine-in / take-out tiles of a shop's overview), "express_companies", "power_denied" (capabilities
 * refused to an account), "xiaoqu_tuangou", "xiaoqu_tuangou_records" (pickup points) and
 * "xiaoqu_tuangou_orders".
 */
public final class CloudOrders {
    static final String ORDERS = "cloud_orders";
    static final String CHANNELS = "order_channels";
    static final String EXPRESS = "express_companies";
    static final String POWER_DENIED = "power_denied";
    static final String GROUPS = "xiaoqu_tuangou";
    static final String GROUP_RECORDS = "xiaoqu_tuangou_records";
    static final String GROUP_ORDERS = "xiaoqu_tuangou_orders";

    /** Code the verify screens answer with a "券码错误" dialog (features/home/HomeFragment). */
    static final int CODE_WRONG = 53;
    static final int CODE_USED = 65;
    static final int PER_PAGE = 10;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CloudOrders() {
    }

    static void register(Server s) {
        s.route("GET", "power_check/{cap}", CloudOrders::powerCheck);
        s.route("GET", "order_home", CloudOrders::home);
        s.route("GET", "order", req -> orderList(req, 1));
        s.route("GET", "order/appletV2", req -> orderList(req, 2));
        s.route("GET", "order/appletPt", req -> orderList(req, 3));
        s.route("GET", "order/street", req -> orderList(req, 4));
        s.route("GET", "order/store/pay", req -> shopPayList(req, 2));
        s.route("GET", "order/wxstore/pay", req -> shopPayList(req, 1));
        s.route("GET", "order/store/pay_v2", CloudOrders::storePayV2);
        s.route("GET", "shequ/order/index", CloudOrders::shequIndex);
        s.route("GET", "shequ/order/search_list", CloudOrders::shequSearch);
        s.route("GET", "order/applet_delivery_params", CloudOrders::deliveryParams);
        s.route("GET", "order/shequ_delivery/{id}", CloudOrders::logistics);
        s.route("GET", "order/applet_delivery/{id}", CloudOrders::logistics);
        s.route("POST", "order/shequ_delivery/{id}", CloudOrders::ship);
        s.route("POST", "order/applet_delivery/{id}", CloudOrders::ship);
        s.route("GET", "order/applet_refund/{id}", CloudOrders::refund);
        s.route("POST", "order/applet_refund_refuse/{id}", CloudOrders::refuseRefund);
        s.route("GET", "order/applet/{no}", CloudOrders::detail);
        s.route("GET", "order/{no}", CloudOrders::detail);
        s.route("GET", "ptorder/{no}", CloudOrders::ptDetail);
        s.route("GET", "printer", CloudOrders::printer);
        s.route("GET", "check_verify_v1/{code}", CloudOrders::checkCode);
        s.route("POST", "verify_many_code", CloudOrders::verifyManyCodes);
        s.route("POST", "verify_cart_code_v1", CloudOrders::verifyCart);
        s.route("POST", "order_verify/{code}", CloudOrders::verifyServiceCode);
        s.route("GET", "order/verify/record_both", CloudOrders::verifyRecordBoth);
        s.route("GET", "order/verify/record/community", req -> verifyRecordsByDay(req, 1));
        s.route("GET", "order/verify/record/applet_v1", req -> verifyRecordsByDay(req, 2));
        s.route("GET", "order/verify/record", req -> verifyRecords(req, 1));
        s.route("GET", "order/verify/record/applet", req -> verifyRecords(req, 2));
        s.route("GET", "order/verify/record/street", req -> verifyRecords(req, 4));
        s.route("GET", "shequ/tuangou_xiaoqu/indextab", CloudOrders::groupTabs);
        s.route("GET", "shequ/tuangou_xiaoqu/index", CloudOrders::groupList);
        s.route("GET", "shequ/tuangou_xiaoqu/record/list", CloudOrders::groupRecords);
        s.route("GET", "shequ/tuangou_xiaoqu/record/detail", CloudOrders::groupRecordDetail);
        s.route("GET", "shequ/tuangou_xiaoqu/record/order/list", CloudOrders::groupOrders);
        s.route("GET", "shequ/tuangou_xiaoqu/record/order/detail", CloudOrders::groupOrderDetail);
        s.route("POST", "shequ/tuangou_xiaoqu/record/order/senddelivery", CloudOrders::groupSendDelivery);
    }

    // ---------------------------------------------------------------- records and shared rules

    /** A time kept as days_ago/clock in data.json becomes a date of the current day on first read. */
    private static String stamp(JsonObject o, String key, String daysKey, String clockKey) {
        if (!Store.str(o, key).isEmpty()) {
            return Store.str(o, key);
        }
        if (!o.has(daysKey)) {
            return "";
        }
        String clock = Store.str(o, clockKey).isEmpty() ? "10:00:00" : Store.str(o, clockKey);
        String value = LocalDate.now().minusDays(Store.num(o, daysKey)) + " " + clock;
        o.addProperty(key, value);
        return value;
    }

    static String time(JsonObject o) {
        return stamp(o, "time", "days_ago", "clock");
    }

    static String verifyAt(JsonObject o) {
        return stamp(o, "verify_at", "verify_days_ago", "verify_clock");
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String day(String stamp) {
        return stamp.length() >= 10 ? stamp.substring(0, 10) : stamp;
    }

    static int channel(JsonObject o) {
        return (int) Store.num(o, "channel");
    }

    static int status(JsonObject o) {
        return (int) Store.num(o, "status");
    }

    static String statusName(JsonObject o) {
        switch (status(o)) {
            case 1:
                return "待付款";
            case 100:
                return channel(o) == 5 ? "已支付" : "待服务";
            case 300:
                return "已发货";
            case 400:
                return "待退款";
            case 500:
                return channel(o) == 1 ? "已验证" : "已完成";
            case 600:
                return "已取消";
            case 700:
                return "已退款";
            case 900:
                return "待发货";
            default:
                return "未知";
        }
    }

    static String channelName(int channel) {
        switch (channel) {
            case 1:
                return "社区订单";
            case 2:
                return "小程序订单";
            case 3:
                return "拼团订单";
            case 4:
                return "街店订单";
            default:
                return "到店付订单";
        }
    }

    static JsonObject order(Req req, String idOrNo) {
        JsonObject o = req.store().find(ORDERS, "no", idOrNo);
        if (o == null && idOrNo.matches("\\d+")) {
            o = req.store().byId(ORDERS, Long.parseLong(idOrNo));
        }
        return o;
    }

    /** The order the path names, of a shop of the signed-in account; refuses otherwise. */
    static JsonObject ownOrder(Req req, String idOrNo) {
        JsonObject o = order(req, idOrNo);
        if (o == null || !shopsOf(req).contains((int) Store.num(o, "shop_id"))) {
            throw new Reply.Refused(404, "订单不存在");
        }
        return o;
    }

    static List<Integer> shopsOf(Req req) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : Store.array(req.user(), "shops")) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    /** The shop asked for, when the signed-in account holds it. */
    static int shop(Req req) {
        int id = req.shopId();
        if (!shopsOf(req).contains(id)) {
            throw new Reply.Refused(403, "无权查看该店铺");
        }
        return id;
    }

    static boolean inRange(String stamp, Req req) {
        String d = day(stamp);
        String start = req.param("start_at", "").replace('/', '-');
        String end = req.param("end_at", "").replace('/', '-');
        return (start.isEmpty() || d.compareTo(start) >= 0) && (end.isEmpty() || d.compareTo(end) <= 0);
    }

    static List<JsonObject> orders(Req req, Predicate<JsonObject> test) {
        List<JsonObject> list = req.store().filter(ORDERS, test);
        list.sort(Comparator.comparing(CloudOrders::time).reversed().thenComparing(o -> -Store.num(o, "id")));
        return list;
    }

    static JsonArray options(Map<Integer, String> items) {
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : items.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("id", e.getKey());
            o.addProperty("name", e.getValue());
            a.add(o);
        }
        return a;
    }

    static Map<Integer, String> statusOptions(int channel) {
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(0, "全部");
        m.put(1, "待付款");
        m.put(100, "待服务");
        m.put(900, "待发货");
        m.put(300, "已发货");
        m.put(500, channel == 1 ? "已验证" : "已完成");
        m.put(400, "待退款");
        m.put(600, "已取消");
        m.put(700, "已退款");
        return m;
    }

    static Map<Integer, String> orderTypeOptions(List<JsonObject> rows) {
        Map<Integer, String> m = new LinkedHashMap<>();
        m.put(0, "全部类型");
        for (JsonObject o : rows) {
            if (Store.num(o, "order_type") != 0) {
                m.put((int) Store.num(o, "order_type"), Store.str(o, "order_type_name"));
            }
        }
        return m;
    }

    static JsonArray products(List<JsonObject> rows) {
        Map<Long, JsonObject> m = new LinkedHashMap<>();
        for (JsonObject o : rows) {
            long id = Store.num(o, "product_id");
            if (id != 0 && !m.containsKey(id)) {
                JsonObject p = new JsonObject();
                p.addProperty("id", id);
                p.addProperty("name", Store.str(o, "name"));
                p.addProperty("shop_id", Store.num(o, "shop_id"));
                m.put(id, p);
            }
        }
        JsonArray a = new JsonArray();
        m.values().forEach(a::add);
        return a;
    }

    /** The paying customer's price, 0 for unpaid and cancelled orders. */
    static double paid(JsonObject o) {
        int s = status(o);
        return s == 1 || s == 600 ? 0 : Store.decimal(o, "price");
    }

    /** A row of bean/cloud/order/OrderCheckList. */
    static JsonObject checkRow(Req req, JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.num(o, "id"));
        r.addProperty("no", Store.str(o, "no"));
        r.addProperty("code", Store.str(o, "code"));
        r.addProperty("name", channel(o) == 5 ? "到店付订单" : Store.str(o, "name"));
        r.addProperty("total_price", Store.decimal(o, "total_price"));
        r.addProperty("price", Store.decimal(o, "price"));
        r.addProperty("time", time(o));
        r.addProperty("phone", Store.str(o, "phone"));
        r.addProperty("nickname", Store.str(o, "nickname"));
        r.addProperty("order_type_name", Store.str(o, "order_type_name").isEmpty() ? channelName(channel(o))
                : Store.str(o, "order_type_name"));
        r.addProperty("show_delivery", showDelivery(o));
        r.addProperty("send_delivery", sendDelivery(o));
        r.addProperty("status_name", statusName(o));
        r.addProperty("status", status(o));
        r.addProperty("shop_name", shopName(req, o));
        return r;
    }

    static boolean sendDelivery(JsonObject o) {
        return status(o) == 900;
    }

    static boolean showDelivery(JsonObject o) {
        return o.has("delivery") && status(o) != 900;
    }

    static String shopName(Req req, JsonObject o) {
        return Store.str(req.store().byId(Auth.SHOPS, Store.num(o, "shop_id")), "name");
    }

    static JsonObject totals(List<JsonObject> rows) {
        JsonObject extras = new JsonObject();
        double total = 0;
        double pay = 0;
        for (JsonObject o : rows) {
            total += Store.decimal(o, "total_price");
            pay += paid(o);
        }
        extras.addProperty("order_amount", rows.size());
        extras.addProperty("total_price", Math.round(total * 100) / 100.0);
        extras.addProperty("pay_money", Math.round(pay * 100) / 100.0);
        return extras;
    }

    // ---------------------------------------------------------------- power, overview

    /** Allowed unless power_denied holds {uid, cap} for the account. */
    static Reply powerCheck(Req req) {
        long uid = Store.num(req.user(), "id");
        String cap = req.arg("cap");
        JsonObject denied = req.store().find(POWER_DENIED,
                d -> Store.num(d, "uid") == uid && cap.equals(Store.str(d, "cap")));
        if (denied != null) {
            return Reply.fail(403, Store.str(denied, "msg").isEmpty() ? "您没有该操作权限" : Store.str(denied, "msg"));
        }
        return Reply.ok("ok", new JsonObject());
    }

    static Reply home(Req req) {
        int shop = shop(req);
        String today = LocalDate.now().format(DAY);
        List<JsonObject> all = orders(req, o -> Store.num(o, "shop_id") == shop);
        int todayCount = 0;
        int todayVerify = 0;
        int totalVerify = 0;
        double todayPay = 0;
        double totalPay = 0;
        for (JsonObject o : all) {
            boolean isToday = day(time(o)).equals(today);
            todayCount += isToday ? 1 : 0;
            todayPay += isToday ? paid(o) : 0;
            totalPay += paid(o);
            if (!verifyAt(o).isEmpty()) {
                totalVerify++;
                todayVerify += day(verifyAt(o)).equals(today) ? 1 : 0;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("today_order_count", String.valueOf(todayCount));
        d.addProperty("today_pay_money", Store.money(todayPay));
        d.addProperty("today_verify_count", String.valueOf(todayVerify));
        d.addProperty("total_order_count", String.valueOf(all.size()));
        d.addProperty("total_pay_money", Store.money(totalPay));
        d.addProperty("total_verify_count", String.valueOf(totalVerify));
        JsonObject tiles = req.store().find(CHANNELS, "shop_id", shop);
        d.addProperty("has_shequ_order", all.stream().anyMatch(o -> channel(o) == 1));
        d.addProperty("has_weixin_order", all.stream().anyMatch(o -> channel(o) == 2));
        d.addProperty("has_pt_order", all.stream().anyMatch(o -> channel(o) == 3));
        d.addProperty("has_street_order", all.stream().anyMatch(o -> channel(o) == 4));
        d.addProperty("has_diancan_order", Store.flag(tiles, "diancan"));
        d.addProperty("has_dish_order", Store.flag(tiles, "dish"));
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- order lists

    /**
     * order (社区), /order/appletV2, /order/appletPt, order/street: one channel of a shop (of every
     * shop of a chain account when no sub-shop is picked), filtered by date, status and order type.
     */
    static Reply orderList(Req req, int channel) {
        int shop = shop(req);
        List<Integer> mine = shopsOf(req);
        boolean group = mine.size() > 1 && channel != 1;
        int subShop = req.intParam("sub_shop_id", 0);
        int status = req.intParam("status", 0);
        int orderType = req.intParam("order_type", 0);
        int productId = req.intParam("product_id", 0);
        Predicate<JsonObject> ofShop = o -> subShop > 0 ? Store.num(o, "shop_id") == subShop
                : group ? mine.contains((int) Store.num(o, "shop_id")) : Store.num(o, "shop_id") == shop;
        List<JsonObject> channelRows = orders(req, o -> channel(o) == channel && ofShop.test(o));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : channelRows) {
            if (inRange(time(o), req) && (status == 0 || status(o) == status)
                    && (orderType == 0 || Store.num(o, channel == 4 ? "product_id" : "order_type") == orderType)
                    && (productId == 0 || Store.num(o, "product_id") == productId)) {
                rows.add(o);
            }
        }
        JsonObject extras = totals(rows);
        extras.addProperty("is_group_shop", group);
        extras.add("order_type", options(orderTypeOptions(channelRows)));
        extras.add("order_status", options(statusOptions(channel)));
        Map<Integer, String> shops = new LinkedHashMap<>();
        shops.put(0, "全部门店");
        for (int id : mine) {
            shops.put(id, Store.str(req.store().byId(Auth.SHOPS, id), "name"));
        }
        extras.add("shops", options(shops));
        extras.add("products", products(channelRows));
        return page(req, rows, o -> checkRow(req, o), extras);
    }

    static Reply page(Req req, List<JsonObject> rows, Function<JsonObject, JsonObject> view, JsonObject extras) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(view.apply(o));
        }
        JsonObject d = Reply.page(out, req.intParam("page", 1), PER_PAGE, "data");
        if (extras != null) {
            d.add("extras", extras);
        }
        return Reply.ok(d);
    }

    /** order/store/pay (社区到店付, shop_type 2) and order/wxstore/pay (小程序到店付, shop_type 1). */
    static Reply shopPayList(Req req, int shopType) {
        int shop = shop(req);
        int rule = req.intParam("rule_type", 0);
        List<JsonObject> rows = orders(req, o -> channel(o) == 5 && Store.num(o, "shop_id") == shop
                && Store.num(o, "shop_type") == shopType && inRange(time(o), req)
                && (rule == 0 || Store.num(o, "rule_type") == rule));
        return page(req, rows, o -> checkRow(req, o), totals(rows));
    }

    static final String[] RULES = {"全部", "满减优惠", "全单折扣", "原价买单"};

    /** order/store/pay_v2: in-store payments of one kind, with the filter the app's popup offers. */
    static Reply storePayV2(Req req) {
        int shop = shop(req);
        int shopType = req.intParam("shop_type", 0);
        int rule = req.intParam("rule_type", 0);
        String keyword = req.param("keyword", "");
        List<JsonObject> rows = orders(req, o -> channel(o) == 5 && Store.num(o, "shop_id") == shop
                && (shopType == 0 || Store.num(o, "shop_type") == shopType) && inRange(time(o), req)
                && (rule == 0 || Store.num(o, "rule_type") == rule)
                && (keyword.isEmpty() || Store.str(o, "no").contains(keyword) || Store.str(o, "phone").contains(keyword)));
        JsonObject extras = totals(rows);
        JsonObject menu = new JsonObject();
        menu.addProperty("title", "优惠方式");
        menu.addProperty("key", "rule_type");
        JsonArray items = new JsonArray();
        for (int i = 0; i < RULES.length; i++) {
            JsonObject item = new JsonObject();
            item.addProperty("data_id", i);
            item.addProperty("is_select", i == rule ? 1 : 0);
            item.addProperty("name", RULES[i]);
            items.add(item);
        }
        menu.add("data", items);
        JsonArray query = new JsonArray();
        query.add(menu);
        extras.add("query", query);
        return page(req, rows, o -> {
            JsonObject r = checkRow(req, o);
            r.addProperty("shop_id", Store.num(o, "shop_id"));
            return r;
        }, extras);
    }

    /** A row of the community lists (bean/cloud/order/SheQuOrderList.SheQuOrder). */
    static JsonObject shequRow(JsonObject o) {
        JsonObject r = new JsonObject();
        r.addProperty("id", Store.num(o, "id"));
        r.addProperty("no", Store.str(o, "no"));
        r.addProperty("name", Store.str(o, "name"));
        r.addProperty("status_name", statusName(o));
        r.addProperty("total_price", Store.money(Store.decimal(o, "total_price")));
        r.addProperty("sku_name", Store.str(o, "sku_name"));
        r.addProperty("amount", Store.num(o, "amount"));
        r.addProperty("amount_format", "x" + Store.num(o, "amount"));
        r.addProperty("send_delivery", sendDelivery(o));
        r.addProperty("show_delivery", showDelivery(o));
        return r;
    }

    /** shequ/order/index: community orders of a product (0 = all) and status, or one order number; by day. */
    static Reply shequIndex(Req req) {
        int shop = shop(req);
        String no = req.param("order_no", "");
        int productId = req.intParam("product_id", 0);
        int status = req.intParam("status", 0);
        List<JsonObject> all = orders(req, o -> channel(o) == 1 && Store.num(o, "shop_id") == shop);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : all) {
            if (!no.isEmpty() ? Store.str(o, "no").contains(no)
                    : (productId == 0 || Store.num(o, "product_id") == productId) && (status == 0 || status(o) == status)) {
                rows.add(o);
            }
        }
        JsonObject paged = Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data");
        JsonArray sections = new JsonArray();
        JsonObject section = null;
        for (JsonElement e : paged.getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            String day = day(time(o));
            if (section == null || !day.equals(Store.str(section, "time"))) {
                section = new JsonObject();
                section.addProperty("time", day);
                List<JsonObject> sameDay = new ArrayList<>();
                for (JsonObject x : rows) {
                    if (day(time(x)).equals(day)) {
                        sameDay.add(x);
                    }
                }
                JsonObject t = totals(sameDay);
                section.addProperty("order_amount", sameDay.size());
                section.addProperty("total_price", Store.money(t.get("total_price").getAsDouble()));
                section.add("data", new JsonArray());
                sections.add(section);
            }
            section.getAsJsonArray("data").add(shequRow(o));
        }
        paged.add("data", sections);
        JsonObject extras = new JsonObject();
        extras.add("products", products(all));
        paged.add("extras", extras);
        return Reply.ok(paged);
    }

    /** shequ/order/search_list: community orders placed in a date range (and of an order number). */
    static Reply shequSearch(Req req) {
        int shop = shop(req);
        String no = req.param("order_no", "");
        List<JsonObject> rows = orders(req, o -> channel(o) == 1 && Store.num(o, "shop_id") == shop
                && inRange(time(o), req) && (no.isEmpty() || Store.str(o, "no").contains(no)));
        JsonObject t = totals(rows);
        JsonObject extras = new JsonObject();
        extras.addProperty("total_price", Store.money(t.get("total_price").getAsDouble()));
        extras.addProperty("order_amount", rows.size());
        return page(req, rows, CloudOrders::shequRow, extras);
    }

    // ---------------------------------------------------------------- detail, refund, print

    static JsonObject priceRow(String text, String price, boolean big) {
        JsonObject p = new JsonObject();
        p.addProperty("text", text);
        p.addProperty("price", price);
        p.addProperty("size_left", "normal");
        p.addProperty("size_right", big ? "big" : "normal");
        p.addProperty("color_left", "#333333");
        p.addProperty("color_right", big ? "#ff5a5f" : "#333333");
        return p;
    }

    static JsonObject showInfo(String title, String[][] rows, String copy) {
        JsonObject info = new JsonObject();
        info.addProperty("title", title);
        info.addProperty("is_copy", copy != null);
        info.addProperty("copy_data", copy == null ? "" : copy);
        JsonArray list = new JsonArray();
        for (String[] row : rows) {
            JsonObject item = new JsonObject();
            item.addProperty("name", row[0]);
            item.addProperty("value", row[1]);
            list.add(item);
        }
        info.add("list", list);
        return info;
    }

    static JsonArray codes(JsonObject o) {
        return Store.array(o, "codes");
    }

    static boolean allUsed(JsonObject o) {
        for (JsonElement e : codes(o)) {
            if (!Store.flag(e.getAsJsonObject(), "used")) {
                return false;
            }
        }
        return true;
    }

    /** order/{no} and order/applet/{no}: bean/order/OrderDetail. */
    static Reply detail(Req req) {
        JsonObject o = ownOrder(req, req.arg("no"));
        int status = status(o);
        boolean payed = status != 1 && status != 600;
        JsonObject d = new JsonObject();
        d.addProperty("id", Store.num(o, "id"));
        d.addProperty("orderId", String.valueOf(Store.num(o, "id")));
        d.addProperty("no", Store.str(o, "no"));
        d.addProperty("userName", Store.str(o, "nickname"));
        d.addProperty("userPhone", Store.str(o, "phone"));
        d.addProperty("is_tui", status == 400 || status == 700 ? 1 : 0);
        d.addProperty("pay_mode", channel(o) == 5 ? 1 : 2);
        d.addProperty("status", status);
        d.addProperty("status_name", codes(o).size() == 0 ? statusName(o) : allUsed(o) ? "已验证" : "待验证");
        d.addProperty("statusDate", time(o));
        d.addProperty("statusDateName", "下单时间");
        d.addProperty("expire", LocalDate.now().plusDays(30).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond());
        d.addProperty("order_status", statusName(o));
        d.addProperty("real_price", Store.decimal(o, "price"));
        d.addProperty("point_price", 0);
        d.addProperty("pay_price", Store.decimal(o, "price"));
        d.addProperty("no_discount_price", Store.decimal(o, "total_price"));
        d.addProperty("discount",
                Math.round((Store.decimal(o, "total_price") - Store.decimal(o, "price")) * 100) / 100.0);
        d.addProperty("cash", Store.money(Store.decimal(o, "price")));
        d.addProperty("total_price", Store.money(Store.decimal(o, "total_price")));
        d.addProperty("jifen", 0);
        d.addProperty("is_payed", payed);
        d.addProperty("remark", Store.str(o, "remark"));
        StringBuilder verifyCode = new StringBuilder();
        for (JsonElement e : codes(o)) {
            verifyCode.append(verifyCode.length() > 0 ? "\n" : "").append(Store.str(e.getAsJsonObject(), "code"));
        }
        d.addProperty("code", verifyCode.toString());
        d.addProperty("verify_code", verifyCode.toString());
        d.addProperty("is_line", codes(o).size() > 0 && allUsed(o));
        d.addProperty("delivery_name", Store.str(o, "receiver"));
        d.addProperty("delivery_phone", Store.str(o, "receiver").isEmpty() ? "" : Store.str(o, "phone"));
        d.addProperty("address", Store.str(o, "address"));
        d.addProperty("zengpin", "");
        d.addProperty("apply_time", stamp(o, "apply_time", "apply_days_ago", "apply_clock"));
        d.addProperty("send_delivery", sendDelivery(o));
        d.addProperty("show_delivery", showDelivery(o));
        d.addProperty("show_verify_code", codes(o).size() > 0);
        d.addProperty("store_pay", channel(o) == 5);
        JsonArray products = new JsonArray();
        JsonObject p = new JsonObject();
        p.addProperty("id", Store.num(o, "product_id"));
        p.addProperty("pic", Store.str(o, "pic"));
        p.addProperty("title", Store.str(o, "name"));
        p.addProperty("nums", Store.num(o, "amount"));
        p.addProperty("price", Store.decimal(o, "unit_price"));
        p.addProperty("market_price", Store.decimal(o, "market_price"));
        p.addProperty("sku", Store.str(o, "sku_name"));
        p.addProperty("is_verify", status == 500 ? 1 : 0);
        products.add(p);
        for (JsonElement e : Store.array(o, "items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("id", Store.num(item, "pid"));
            q.addProperty("pic", Store.str(item, "pic"));
            q.addProperty("title", Store.str(item, "name"));
            q.addProperty("nums", Store.num(item, "amount"));
            q.addProperty("price", Store.decimal(item, "price"));
            q.addProperty("market_price", Store.decimal(item, "price"));
            q.addProperty("sku", Store.str(item, "sku_name"));
            q.addProperty("is_verify", Store.num(item, "verified") >= Store.num(item, "amount") ? 1 : 0);
            products.add(q);
        }
        if (Store.array(o, "items").size() > 0) {
            products.remove(0);
        }
        d.add("products", products);
        d.add("track", track(o));
        JsonArray details = new JsonArray();
        details.add(priceRow("商品总价", "￥" + Store.money(Store.decimal(o, "total_price")), false));
        details.add(priceRow("优惠", "-￥" + Store.money(Store.decimal(o, "total_price") - Store.decimal(o, "price")),
                false));
        details.add(priceRow("实付金额", "￥" + Store.money(Store.decimal(o, "price")), true));
        d.add("details", details);
        JsonArray infos = new JsonArray();
        infos.add(showInfo("订单信息", new String[][]{{"订单编号", Store.str(o, "no")}, {"下单时间", time(o)},
                {"订单来源", channelName(channel(o))}, {"门店", shopName(req, o)}}, Store.str(o, "no")));
        infos.add(showInfo("买家信息", new String[][]{{"昵称", Store.str(o, "nickname")}, {"手机号码", Store.str(o, "phone")}},
                null));
        if (!Store.str(o, "refuse_reason").isEmpty()) {
            infos.add(showInfo("拒绝退款", new String[][]{{"理由", Store.str(o, "refuse_reason")}}, null));
        }
        d.add("show_info", infos);
        JsonObject service = new JsonObject();
        boolean shipped = !Store.str(o, "address").isEmpty();
        service.addProperty("info_name", shipped ? "配送信息" : "服务信息");
        service.addProperty("server_type", shipped ? "3" : "1");
        service.addProperty("server_type_name", shipped ? "实物商品" : "到店服务");
        service.addProperty("delivery_type_name", shipped ? "快递配送" : "到店核销");
        service.addProperty("delivery_type", shipped ? "1" : "3");
        d.add("service_info", service);
        return Reply.ok(d);
    }

    /** The status track of an order: its recorded events, newest first. */
    static JsonArray track(JsonObject o) {
        JsonArray out = new JsonArray();
        JsonObject placed = new JsonObject();
        placed.addProperty("status", "下单成功");
        placed.addProperty("time", time(o));
        JsonArray text = new JsonArray();
        text.add("订单编号：" + Store.str(o, "no"));
        placed.add("text", text);
        List<JsonObject> events = new ArrayList<>();
        events.add(placed);
        for (JsonElement e : Store.array(o, "events")) {
            events.add(e.getAsJsonObject());
        }
        for (int i = events.size() - 1; i >= 0; i--) {
            out.add(events.get(i));
        }
        return out;
    }

    static void event(JsonObject o, String status, String... lines) {
        JsonArray events = Store.array(o, "events");
        JsonObject e = new JsonObject();
        e.addProperty("status", status);
        e.addProperty("time", now());
        JsonArray text = new JsonArray();
        for (String l : lines) {
            text.add(l);
        }
        e.add("text", text);
        events.add(e);
        o.add("events", events);
    }

    /** order/applet_refund/{orderId or no}: refunds an order waiting for its refund. */
    static Reply refund(Req req) {
        JsonObject o = ownOrder(req, req.arg("id"));
        if (status(o) != 400) {
            return Reply.fail(1, "该订单未申请退款");
        }
        o.addProperty("status", 700);
        event(o, "已退款", "商家同意退款，退款金额￥" + Store.money(Store.decimal(o, "price")));
        return Reply.ok("退款成功", new JsonObject());
    }

    /** order/applet_refund_refuse/{orderId}: refuses a refund with a reason; the order goes back to its earlier status. */
    static Reply refuseRefund(Req req) {
        JsonObject o = ownOrder(req, req.arg("id"));
        String reason = req.param("refuse_reason", "").trim();
        if (reason.isEmpty()) {
            return Reply.fail(1, "必须填写拒绝退款理由");
        }
        if (status(o) != 400) {
            return Reply.fail(1, "该订单未申请退款");
        }
        o.addProperty("status", Store.num(o, "status_before_refund") == 0 ? 100 : Store.num(o, "status_before_refund"));
        o.addProperty("refuse_reason", reason);
        event(o, "拒绝退款", "理由：" + reason);
        return Reply.ok("已拒绝退款", new JsonObject());
    }

    /** printer: the order's ticket as the bytes a receipt printer takes (ESC/POS text), Base64. */
    static Reply printer(Req req) {
        JsonObject o = ownOrder(req, req.param("order_id", ""));
        StringBuilder t = new StringBuilder();
        t.append(shopName(req, o)).append('\n');
        t.append("订单编号：").append(Store.str(o, "no")).append('\n');
        t.append("下单时间：").append(time(o)).append('\n');
        t.append(Store.str(o, "name")).append(" x").append(Store.num(o, "amount")).append('\n');
        t.append("实付：￥").append(Store.money(Store.decimal(o, "price"))).append("\n\n\n");
        byte[] init = {0x1b, 0x40};
        byte[] text = t.toString().getBytes(java.nio.charset.Charset.forName("GBK"));
        byte[] all = new byte[init.length + text.length];
        System.arraycopy(init, 0, all, 0, init.length);
        System.arraycopy(text, 0, all, init.length, text.length);
        JsonObject d = new JsonObject();
        d.addProperty("printer", Base64.getEncoder().encodeToString(all));
        return Reply.ok(d);
    }

    /** ptorder/{no}: a group-buy order as titled sections (bean/order/PtOrderDetail). */
    static Reply ptDetail(Req req) {
        JsonObject o = ownOrder(req, req.arg("no"));
        JsonArray d = new JsonArray();
        JsonObject head = new JsonObject();
        head.addProperty("name", statusName(o));
        JsonArray goods = new JsonArray();
        JsonObject g = new JsonObject();
        g.addProperty("name", Store.str(o, "name"));
        g.addProperty("pic", Store.str(o, "pic"));
        g.addProperty("price", Store.decimal(o, "unit_price"));
        g.addProperty("amount", Store.num(o, "amount"));
        g.addProperty("sku_name", Store.str(o, "sku_name"));
        g.addProperty("value", "");
        goods.add(g);
        head.add("data", goods);
        d.add(head);
        d.add(section("订单信息", new String[][]{{"订单编号", Store.str(o, "no")}, {"下单时间", time(o)},
                {"订单金额", "￥" + Store.money(Store.decimal(o, "total_price"))},
                {"实付金额", "￥" + Store.money(Store.decimal(o, "price"))}}));
        d.add(section("拼团信息", new String[][]{{"成团人数", Store.num(o, "group_size") + "人"},
                {"已参团", Store.num(o, "group_joined") + "人"}, {"团长", Store.str(o, "group_leader")}}));
        d.add(section("买家信息", new String[][]{{"昵称", Store.str(o, "nickname")}, {"手机号码", Store.str(o, "phone")},
                {"备注", Store.str(o, "remark")}}));
        return Reply.ok(d);
    }

    static JsonObject section(String title, String[][] rows) {
        JsonObject s = new JsonObject();
        s.addProperty("name", title);
        JsonArray data = new JsonArray();
        for (String[] row : rows) {
            JsonObject r = new JsonObject();
            r.addProperty("name", row[0]);
            r.addProperty("value", row[1]);
            data.add(r);
        }
        s.add("data", data);
        return s;
    }

    // ---------------------------------------------------------------- shipping and logistics

    static Reply deliveryParams(Req req) {
        shop(req);
        JsonArray names = new JsonArray();
        for (JsonObject c : req.store().all(EXPRESS)) {
            names.add(Store.str(c, "name"));
        }
        JsonObject d = new JsonObject();
        d.add("expresss", names);
        return Reply.ok(d);
    }

    /** order/shequ_delivery/{id}, order/applet_delivery/{id} (POST): ships an order waiting for it. */
    static Reply ship(Req req) {
        JsonObject o = ownOrder(req, req.arg("id"));
        if (status(o) != 900) {
            return Reply.fail(1, "该订单无需发货");
        }
        JsonObject delivery = new JsonObject();
        JsonArray infos = new JsonArray();
        if ("2".equals(req.param("type"))) {
            String express = req.param("express", "");
            String number = req.param("number", "");
            if (express.isEmpty() || number.isEmpty()) {
                return Reply.fail(1, "请填写物流公司和单号");
            }
            delivery.addProperty("express", express);
            delivery.addProperty("number", number);
            infos.add(station(now(), express + "已揽件，运单号 " + number));
            event(o, "已发货", express + " " + number);
        } else {
            String sendTime = req.param("send_time", "");
            if (sendTime.isEmpty()) {
                return Reply.fail(1, "请选择配送时间");
            }
            delivery.addProperty("send_time", sendTime);
            infos.add(station(now(), "商家自行配送，配送时间 " + sendTime));
            event(o, "已发货", "商家自行配送 " + sendTime);
        }
        delivery.add("infos", infos);
        o.add("delivery", delivery);
        o.addProperty("status", 300);
        return Reply.ok("发货成功", new JsonObject());
    }

    static JsonObject station(String time, String text) {
        JsonObject s = new JsonObject();
        s.addProperty("time", time);
        s.addProperty("station", text);
        return s;
    }

    /** order/shequ_delivery/{id}, order/applet_delivery/{id} (GET): the parcel's stations, newest first. */
    static Reply logistics(Req req) {
        JsonObject o = ownOrder(req, req.arg("id"));
        JsonObject delivery = o.getAsJsonObject("delivery");
        if (delivery == null || Store.array(delivery, "infos").size() == 0) {
            return Reply.fail(1, "该订单暂无物流信息");
        }
        List<JsonObject> infos = new ArrayList<>();
        for (JsonElement e : Store.array(delivery, "infos")) {
            JsonObject info = e.getAsJsonObject();
            if (Store.str(info, "time").isEmpty()) {
                info.addProperty("time", time(o));
            }
            infos.add(0, info);
        }
        return Reply.ok(Reply.page(infos, req.intParam("page", 1), 20, "infos"));
    }

    // ---------------------------------------------------------------- verification

    /** The order of a shop of the account holding this code (a verify code or a cart code). */
    static JsonObject byCode(Req req, String code) {
        List<Integer> mine = shopsOf(req);
        return req.store().find(ORDERS, o -> mine.contains((int) Store.num(o, "shop_id"))
                && (code.equals(Store.str(o, "cart_code")) || codeOf(o, code) != null));
    }

    static JsonObject codeOf(JsonObject o, String code) {
        for (JsonElement e : codes(o)) {
            if (code.equals(Store.str(e.getAsJsonObject(), "code"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static void markVerified(Req req, JsonObject o) {
        if (allUsed(o) && itemsDone(o)) {
            o.addProperty("status", 500);
            o.addProperty("verify_at", now());
            o.addProperty("verify_user", Store.str(req.user(), "realname"));
            event(o, "已验证", "验证人：" + Store.str(req.user(), "realname"));
        }
    }

    static boolean itemsDone(JsonObject o) {
        for (JsonElement e : Store.array(o, "items")) {
            JsonObject i = e.getAsJsonObject();
            if (Store.num(i, "verified") < Store.num(i, "amount")) {
                return false;
            }
        }
        return true;
    }

    static String format(String code) {
        return code.replaceAll("(\\d{4})(?=\\d)", "$1 ");
    }

    /**
     * check_verify_v1/{code}: looks a typed or scanned code up (bean/order/CodeList). An order with
     * several codes (type 1) or a cart of items (type 2) is listed for the user to choose; an order
     * with one code is verified at once (type 3 社区, 4 小程序).
     */
    static Reply checkCode(Req req) {
        String code = req.arg("code").replaceAll("\\s", "");
        JsonObject o = byCode(req, code);
        if (o == null || status(o) == 1 || status(o) == 600 || status(o) == 700) {
            return Reply.fail(CODE_WRONG, "券码错误");
        }
        boolean cart = code.equals(Store.str(o, "cart_code"));
        if (cart ? itemsDone(o) : Store.flag(codeOf(o, code), "used") && (codes(o).size() == 1 || allUsed(o))) {
            return Reply.fail(CODE_USED, "券码已使用");
        }
        if (status(o) == 400) {
            return Reply.fail(1, "该订单正在申请退款，不能验证");
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("name", Store.str(o, "name"));
        extra.addProperty("price", Store.money(Store.decimal(o, "unit_price")));
        extra.addProperty("sku", Store.str(o, "sku_name"));
        JsonObject d = new JsonObject();
        if (cart) {
            extra.addProperty("type", 2);
            JsonArray datas = new JsonArray();
            for (JsonElement e : Store.array(o, "items")) {
                JsonObject i = e.getAsJsonObject();
                long left = Store.num(i, "amount") - Store.num(i, "verified");
                JsonObject r = new JsonObject();
                r.addProperty("id", Store.num(i, "pid"));
                r.addProperty("code", code);
                r.addProperty("pid", Store.num(i, "pid"));
                r.addProperty("sku_name", Store.str(i, "sku_name"));
                r.addProperty("pic", Store.str(i, "pic"));
                r.addProperty("name", Store.str(i, "name"));
                r.addProperty("is_can_verify", left > 0 ? 1 : 0);
                r.addProperty("format", format(code));
                r.addProperty("amount", Math.max(left, 0));
                r.addProperty("is_had_verify", left > 0 ? 0 : 1);
                datas.add(r);
            }
            d.add("datas", datas);
        } else if (codes(o).size() > 1) {
            extra.addProperty("type", 1);
            JsonObject product = new JsonObject();
            product.addProperty("name", Store.str(o, "name"));
            product.addProperty("amount", Store.num(o, "amount"));
            product.addProperty("price", Store.money(Store.decimal(o, "unit_price")));
            product.addProperty("sku", Store.str(o, "sku_name"));
            product.addProperty("type", 1);
            JsonArray list = new JsonArray();
            JsonArray codes = new JsonArray();
            for (JsonElement e : codes(o)) {
                JsonObject c = e.getAsJsonObject();
                if (!Store.flag(c, "used")) {
                    JsonObject r = new JsonObject();
                    r.addProperty("code", Store.str(c, "code"));
                    r.addProperty("amount", 1);
                    r.addProperty("format", format(Store.str(c, "code")));
                    r.addProperty("is_select", Store.str(c, "code").equals(code));
                    codes.add(r);
                }
            }
            JsonObject section = new JsonObject();
            section.add("products", product);
            section.add("codes", codes);
            list.add(section);
            d.add("list", list);
        } else {
            extra.addProperty("type", channel(o) == 1 ? 3 : 4);
            codeOf(o, code).addProperty("used", true);
            markVerified(req, o);
        }
        d.add("extra", extra);
        return Reply.ok(d);
    }

    /** verify_many_code?shop_id=: verifies the comma-separated codes (all must be unused codes of the shop). */
    static Reply verifyManyCodes(Req req) {
        String[] list = req.param("code", "").replaceAll("\\s", "").split(",");
        List<JsonObject[]> found = new ArrayList<>();
        for (String code : list) {
            JsonObject o = code.isEmpty() ? null : byCode(req, code);
            JsonObject c = o == null ? null : codeOf(o, code);
            if (c == null || Store.flag(c, "used") || status(o) != 100) {
                return Reply.fail(CODE_WRONG, "券码错误：" + code);
            }
            found.add(new JsonObject[]{o, c});
        }
        for (JsonObject[] f : found) {
            f[1].addProperty("used", true);
            markVerified(req, f[0]);
        }
        return Reply.ok("已成功验证" + found.size() + "张券码", new JsonObject());
    }

    /** verify_cart_code_v1: verifies the chosen quantities of a cart's items. */
    static Reply verifyCart(Req req) {
        String code = req.param("cart_code", "").replaceAll("\\s", "");
        JsonObject o = byCode(req, code);
        if (o == null || !code.equals(Store.str(o, "cart_code")) || status(o) != 100) {
            return Reply.fail(CODE_WRONG, "券码错误");
        }
        String[] pids = req.param("products", "").split(",");
        String[] nums = req.param("nums", "").split(",");
        if (pids.length != nums.length || pids[0].isEmpty()) {
            return Reply.fail(1, "请选择商品");
        }
        List<Object[]> changes = new ArrayList<>();
        for (int k = 0; k < pids.length; k++) {
            JsonObject item = null;
            for (JsonElement e : Store.array(o, "items")) {
                if (Store.str(e.getAsJsonObject(), "pid").equals(pids[k].trim())) {
                    item = e.getAsJsonObject();
                }
            }
            int n;
            try {
                n = Integer.parseInt(nums[k].trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (item == null || n < 1 || Store.num(item, "verified") + n > Store.num(item, "amount")) {
                return Reply.fail(1, "数量输入错误");
            }
            changes.add(new Object[]{item, n});
        }
        for (Object[] c : changes) {
            JsonObject item = (JsonObject) c[0];
            item.addProperty("verified", Store.num(item, "verified") + (int) c[1]);
        }
        markVerified(req, o);
        return Reply.ok("验证成功", new JsonObject());
    }

    /** order_verify/{code}: verifies a waiting service order of the shop by its code. */
    static Reply verifyServiceCode(Req req) {
        int shop = shop(req);
        String code = req.arg("code").replaceAll("\\s", "");
        JsonObject o = req.store().find(ORDERS, x -> Store.num(x, "shop_id") == shop && status(x) == 100
                && codeOf(x, code) != null && !Store.flag(codeOf(x, code), "used"));
        if (o == null) {
            return Reply.fail(CODE_WRONG, "券码错误");
        }
        for (JsonElement e : codes(o)) {
            e.getAsJsonObject().addProperty("used", true);
        }
        markVerified(req, o);
        return Reply.ok("验证成功", new JsonObject());
    }

    static List<JsonObject> verified(Req req, int shop, Predicate<JsonObject> test) {
        List<JsonObject> rows = req.store().filter(ORDERS, o -> Store.num(o, "shop_id") == shop
                && !verifyAt(o).isEmpty() && test.test(o));
        rows.sort(Comparator.comparing(CloudOrders::verifyAt).reversed());
        return rows;
    }

    static String firstCode(JsonObject o) {
        JsonArray c = codes(o);
        return c.size() == 0 ? Store.str(o, "cart_code") : Store.str(c.get(0).getAsJsonObject(), "code");
    }

    /** order/verify/record_both: verified community and mini-program orders, newest first. */
    static Reply verifyRecordBoth(Req req) {
        int shop = shop(req);
        String no = req.param("order_no", "");
        List<JsonObject> rows = verified(req, shop, o -> (channel(o) == 1 || channel(o) == 2)
                && (no.isEmpty() || Store.str(o, "no").contains(no)));
        return page(req, rows, o -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", Store.num(o, "id"));
            r.addProperty("form", channel(o));
            r.addProperty("label_name", channelName(channel(o)));
            r.addProperty("order_no", Store.str(o, "no"));
            r.addProperty("name", Store.str(o, "nickname"));
            r.addProperty("phone", Store.str(o, "phone"));
            r.addProperty("product_name", Store.str(o, "name"));
            r.addProperty("verify_at", verifyAt(o));
            return r;
        }, null);
    }

    /** order/verify/record/community, applet_v1: verified orders by day, searched by code, number or verifier. */
    static Reply verifyRecordsByDay(Req req, int channel) {
        int shop = shop(req);
        String code = req.param("verify_code", "").replaceAll("\\s", "");
        String no = req.param("order_no", "");
        String user = req.param("verify_user", "");
        List<JsonObject> rows = verified(req, shop, o -> channel(o) == channel
                && (code.isEmpty() || codeOf(o, code) != null || code.equals(Store.str(o, "cart_code")))
                && (no.isEmpty() || Store.str(o, "no").contains(no))
                && (user.isEmpty() || Store.str(o, "verify_user").contains(user)));
        JsonObject paged = Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data");
        JsonArray sections = new JsonArray();
        JsonObject section = null;
        for (JsonElement e : paged.getAsJsonArray("data")) {
            JsonObject o = e.getAsJsonObject();
            String day = day(verifyAt(o));
            if (section == null || !day.equals(Store.str(section, "time"))) {
                List<JsonObject> sameDay = new ArrayList<>();
                for (JsonObject x : rows) {
                    if (day(verifyAt(x)).equals(day)) {
                        sameDay.add(x);
                    }
                }
                section = new JsonObject();
                section.addProperty("time", day);
                section.addProperty("order_amount", sameDay.size());
                section.addProperty("total_price", Store.money(totals(sameDay).get("pay_money").getAsDouble()));
                section.add("data", new JsonArray());
                sections.add(section);
            }
            JsonObject r = new JsonObject();
            r.addProperty("id", Store.num(o, "id"));
            r.addProperty("no", Store.str(o, "no"));
            r.addProperty("name", Store.str(o, "name"));
            r.addProperty("verify_at", verifyAt(o));
            r.addProperty("verify_code", format(firstCode(o)));
            r.addProperty("sku_name", Store.str(o, "sku_name"));
            r.addProperty("verify_user", Store.str(o, "verify_user"));
            r.addProperty("price", Store.money(Store.decimal(o, "price")));
            section.getAsJsonArray("data").add(r);
        }
        paged.add("data", sections);
        return Reply.ok(paged);
    }

    /** order/verify/record, record/applet, record/street: verified orders in a date range, of a product. */
    static Reply verifyRecords(Req req, int channel) {
        int shop = shop(req);
        int productId = req.intParam("product_id", 0);
        List<JsonObject> ofChannel = verified(req, shop, o -> channel(o) == channel);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : ofChannel) {
            if (inRange(verifyAt(o), req) && (productId == 0 || Store.num(o, "product_id") == productId)) {
                rows.add(o);
            }
        }
        JsonObject extras = totals(rows);
        extras.add("products", products(ofChannel));
        return page(req, rows, o -> {
            JsonObject r = checkRow(req, o);
            r.addProperty("time", verifyAt(o));
            return r;
        }, extras);
    }

    // ---------------------------------------------------------------- community group-buy (小区拼团)

    static final int[] GROUP_STATUSES = {10, 20, 110};

    static JsonObject group(Req req, int shop, long id) {
        JsonObject g = req.store().byId(GROUPS, id);
        if (g == null || Store.num(g, "shop_id") != shop) {
            throw new Reply.Refused(404, "拼团活动不存在");
        }
        return g;
    }

    static JsonObject record(Req req, int shop, long id) {
        JsonObject r = req.store().byId(GROUP_RECORDS, id);
        if (r == null) {
            throw new Reply.Refused(404, "自提点不存在");
        }
        group(req, shop, Store.num(r, "tuangou_id"));
        return r;
    }

    static Reply groupTabs(Req req) {
        int shop = shop(req);
        List<JsonObject> all = req.store().filter(GROUPS, g -> Store.num(g, "shop_id") == shop);
        JsonObject d = new JsonObject();
        d.addProperty("all_amount", all.size());
        String[] keys = {"init_amount", "start_amount", "end_amount"};
        for (int i = 0; i < keys.length; i++) {
            int s = GROUP_STATUSES[i];
            d.addProperty(keys[i], all.stream().filter(g -> Store.num(g, "status") == s).count());
        }
        return Reply.ok(d);
    }

    static String groupStatusName(long status) {
        return status == 10 ? "未开始" : status == 20 ? "进行中" : "已结束";
    }

    static Reply groupList(Req req) {
        int shop = shop(req);
        int status = req.intParam("status", 0);
        List<JsonObject> rows = req.store().filter(GROUPS, g -> Store.num(g, "shop_id") == shop
                && (status == 0 || Store.num(g, "status") == status));
        return page(req, rows, g -> {
            JsonObject r = new JsonObject();
            r.addProperty("id", Store.num(g, "id"));
            r.addProperty("title", Store.str(g, "title"));
            r.addProperty("app_status_name", groupStatusName(Store.num(g, "status")));
            r.addProperty("begin_at", LocalDate.now().plusDays(Store.num(g, "begin_in_days")).toString());
            r.addProperty("end_at", LocalDate.now().plusDays(Store.num(g, "end_in_days")).toString());
            r.addProperty("price", Store.str(g.getAsJsonObject("product"), "sell_price"));
            r.addProperty("stock", Store.num(g, "stock"));
            r.addProperty("show_order_button", Store.num(g, "status") != 10);
            return r;
        }, null);
    }

    static String recordStatusName(long status) {
        switch ((int) status) {
            case 20:
                return "拼团中";
            case 99:
                return "未成团";
            case 100:
                return "待发货";
            case 200:
                return "已发货";
            case 210:
                return "部分提货";
            case 220:
                return "已提货";
            default:
                return "未知";
        }
    }

    static Reply groupRecords(Req req) {
        int shop = shop(req);
        JsonObject g = group(req, shop, req.intParam("tuangou_id", 0));
        List<JsonObject> rows = req.store().filter(GROUP_RECORDS, r -> Store.num(r, "tuangou_id") == Store.num(g, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.num(r, "id"));
            v.addProperty("stage", Store.str(r, "stage"));
            v.addProperty("status", Store.num(r, "status"));
            v.addProperty("status_name", recordStatusName(Store.num(r, "status")));
            v.addProperty("stock_sell", Store.num(r, "stock_sell"));
            v.addProperty("stock_receive", Store.num(r, "stock_receive"));
            out.add(v);
        }
        JsonObject d = Reply.page(out, req.intParam("page", 1), PER_PAGE, "record");
        d.add("product", g.get("product"));
        return Reply.ok(d);
    }

    static JsonObject row(String title, String value, String color) {
        JsonObject r = new JsonObject();
        r.addProperty("title", title);
        r.addProperty("value", value);
        r.addProperty("text_color", color);
        return r;
    }

    static JsonObject mix(String title, JsonObject... rows) {
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            list.add(r);
        }
        m.add("list", list);
        return m;
    }

    static JsonObject stage(JsonObject r) {
        JsonObject s = new JsonObject();
        s.addProperty("title", Store.str(r, "stage"));
        s.addProperty("phone", Store.str(r, "stage_phone"));
        s.addProperty("address", Store.str(r, "stage_address"));
        return s;
    }

    static Reply groupRecordDetail(Req req) {
        int shop = shop(req);
        JsonObject r = record(req, shop, req.intParam("record_id", 0));
        JsonObject g = group(req, shop, Store.num(r, "tuangou_id"));
        JsonObject d = new JsonObject();
        JsonArray mix = new JsonArray();
        mix.add(mix("自提点信息", row("自提点", Store.str(r, "stage"), "#333333"),
                row("状态", recordStatusName(Store.num(r, "status")), "#ff5a5f")));
        mix.add(mix("销售情况", row("已售", Store.num(r, "stock_sell") + "件", "#333333"),
                row("已提货", Store.num(r, "stock_receive") + "件", "#333333"),
                row("成团数量", Store.num(g.getAsJsonObject("product"), "limit_success_stock_min") + "件", "#999999")));
        d.add("mix_data", mix);
        d.add("product", g.get("product"));
        d.add("stage", stage(r));
        d.addProperty("status", Store.num(r, "status"));
        d.addProperty("status_cn", recordStatusName(Store.num(r, "status")));
        d.addProperty("process", Store.num(r, "stock_sell") + "/" + Store.num(g.getAsJsonObject("product"), "limit_success_stock_min"));
        return Reply.ok(d);
    }

    static Reply groupOrders(Req req) {
        int shop = shop(req);
        JsonObject r = record(req, shop, req.intParam("record_id", 0));
        JsonObject g = group(req, shop, Store.num(r, "tuangou_id"));
        List<JsonObject> rows = req.store().filter(GROUP_ORDERS, o -> Store.num(o, "record_id") == Store.num(r, "id"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            JsonObject v = new JsonObject();
            v.addProperty("id", Store.num(o, "id"));
            v.addProperty("status", Store.num(o, "status"));
            v.addProperty("status_cn", Store.str(o, "status_cn"));
            v.addProperty("total_product_amount", Store.str(o, "total_product_amount"));
            v.addProperty("sn", Store.str(o, "sn"));
            v.addProperty("create_at", Store.str(o, "create_at"));
            v.addProperty("pay_at", Store.str(o, "pay_at"));
            v.addProperty("verify_at", Store.str(o, "verify_at"));
            v.addProperty("delivery_data", Store.str(o, "delivery_data"));
            out.add(v);
        }
        JsonObject d = Reply.page(out, req.intParam("page", 1), PER_PAGE, "order_list");
        d.add("product", g.get("product"));
        return Reply.ok(d);
    }

    static Reply groupOrderDetail(Req req) {
        int shop = shop(req);
        JsonObject o = req.store().byId(GROUP_ORDERS, req.intParam("order_id", 0));
        if (o == null) {
            return Reply.fail(404, "订单不存在");
        }
        JsonObject r = record(req, shop, Store.num(o, "record_id"));
        JsonObject g = group(req, shop, Store.num(r, "tuangou_id"));
        JsonObject d = new JsonObject();
        JsonArray mix = new JsonArray();
        mix.add(mix("订单信息", row("订单编号", Store.str(o, "sn"), "#333333"),
                row("下单时间", Store.str(o, "create_at"), "#333333"),
                row("支付时间", Store.str(o, "pay_at"), "#333333"),
                row("订单金额", "￥" + Store.str(o, "total_product_amount"), "#ff5a5f")));
        mix.add(mix("买家信息", row("买家", Store.str(o, "buyer"), "#333333"),
                row("手机号码", Store.str(o, "buyer_phone"), "#333333")));
        d.add("mix_data", mix);
        d.add("product", g.get("product"));
        d.add("stage", stage(r));
        d.addProperty("status", Store.num(o, "status"));
        d.addProperty("status_cn", Store.str(o, "status_cn"));
        d.addProperty("process", "");
        return Reply.ok(d);
    }

    /** Ships a pickup point's goods: the point and its paid orders become 已发货. */
    static Reply groupSendDelivery(Req req) {
        int shop = shop(req);
        JsonObject r = record(req, shop, req.intParam("record_id", 0));
        if (Store.num(r, "status") != 100) {
            return Reply.fail(1, "该自提点当前不能发货");
        }
        r.addProperty("status", 200);
        for (JsonObject o : req.store().filter(GROUP_ORDERS, x -> Store.num(x, "record_id") == Store.num(r, "id"))) {
            if (Store.num(o, "status") == 100) {
                o.addProperty("status", 200);
                o.addProperty("status_cn", "已发货");
                o.addProperty("delivery_data", now());
            }
        }
        return Reply.ok("操作成功", new JsonObject());
    }
}
