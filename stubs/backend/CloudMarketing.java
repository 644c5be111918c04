package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

/**
 * Cloud marketing and member tools (features/cloud groupbuying, seckill, lottery, appointment,
 * workplan, printerSetModule, marketing, distribution, membercard): group-buying and flash-sale
 * activities with their detail forms, lottery activities and winners, appointment items with their
 * bookings and settings form, staff schedules, receipt print counts and printers for sale, the
 * marketing hub flags, distributors and their withdrawal requests, member cards with upgrades,
 * recharges and consumptions.
 *
 * Records (dates as day offsets from today, *_day, so the default "last 30 days" filters keep
 * working): "group_buyings", "seckills", "roulettes", "roulette_winners", "yuyue_items",
 * "yuyue_bookings" (status 0 待确认 1 已确认 2 已取消), "arranges" (days 1-7, Monday = 1),
 * "printer_configs", "printer_models", "distributors", "distributor_cashes" (is_audit 0/1),
 * "member_cards" (lv index into LEVELS; recharge_module 1 balance / 2 service case, consume_module
 * 3 money or service / 4 service count), "member_card_services", "member_card_cases" and
 * "member_card_logs" (consumptions wait, status 0, until the member confirms them in the mini
 * program).
 */
public final class CloudMarketing {
    static final String GROUPS = "group_buyings";
    static final String SECKILLS = "seckills";
    static final String ROULETTES = "roulettes";
    static final String WINNERS = "roulette_winners";
    static final String YUYUE = "yuyue_items";
    static final String BOOKINGS = "yuyue_bookings";
    static final String ARRANGES = "arranges";
    static final String PRINTER_CONFIGS = "printer_configs";
    static final String PRINTER_MODELS = "printer_models";
    static final String DISTRIBUTORS = "distributors";
    static final String CASHES = "distributor_cashes";
    static final String CARDS = "member_cards";
    static final String SERVICES = "member_card_services";
    static final String CASES = "member_card_cases";
    static final String CARD_LOGS = "member_card_logs";

    /** MemberCardListFragment.shouldShowError: no card for the phone searched. */
    static final int CODE_NO_CARD = 10;
    static final int PER_PAGE = 10;
    static final String[] LEVELS = {"普通会员", "银卡会员", "金卡会员", "钻石会员"};
    static final String[] PRINT_COUNTS = {"不打印", "打印1张", "打印2张", "打印3张"};
    static final String PRINTER_HELP = "https://cloud.citysite.example/help/printer";

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private CloudMarketing() {
    }

    static void register(Server s) {
        s.route("GET", "product_group", CloudMarketing::groups);
        s.route("GET", "product_group/{id}", req -> activityForm(req, GROUPS));
        s.route("GET", "product_miaosha", CloudMarketing::seckills);
        s.route("GET", "product_miaosha/{id}", req -> activityForm(req, SECKILLS));
        s.route("GET POST", "roulettes_v3_2", CloudMarketing::roulettes);
        s.route("GET POST", "roulettes/{id}", CloudMarketing::winners);
        s.route("GET", "yuyue_index_v2", CloudMarketing::yuyueItems);
        s.route("GET", "yuyue_user/{id}", CloudMarketing::bookings);
        s.route("POST", "yuyue_ok/{id}", CloudMarketing::confirmBooking);
        s.route("GET", "yuyue_show/{id}", CloudMarketing::yuyueForm);
        s.route("PUT", "yuyue/{id}", CloudMarketing::updateYuyue);
        s.route("GET POST", "arrange", CloudMarketing::arranges);
        s.route("PUT", "arrange/{id}", CloudMarketing::updateArrange);
        s.route("GET", "check_power/{cap}", CloudOrders::powerCheck);
        s.route("GET", "printer/config", CloudMarketing::printerConfig);
        s.route("POST", "printer/save_config", CloudMarketing::savePrinterConfig);
        s.route("GET", "printer/get_buy_printer", CloudMarketing::printerModels);
        s.route("GET POST", "marketing_home", CloudMarketing::marketingHome);
        s.route("GET", "fenxiao", CloudMarketing::distributors);
        s.route("GET", "fenxiao_cash", CloudMarketing::cashes);
        s.route("POST", "fenxiao_cash_v1/{id}", CloudMarketing::auditCash);
        s.route("GET", "membercard", CloudMarketing::cards);
        s.route("GET POST", "membercard_upgrade/{id}", CloudMarketing::upgradeCard);
        s.route("GET", "membercard/{id}", CloudMarketing::cardForm);
        s.route("PUT", "membercard/{id}", CloudMarketing::handleCard);
    }

    // ---------------------------------------------------------------- shared

    static String day(JsonObject o, String key) {
        return LocalDate.now().plusDays(Store.num(o, key)).format(DAY);
    }

    /** 0 未开始, 1 进行中, 2 已结束, from start_day / end_day. */
    static int phase(JsonObject o) {
        return Store.num(o, "start_day") > 0 ? 0 : Store.num(o, "end_day") < 0 ? 2 : 1;
    }

    static final String[] PHASES = {"未开始", "进行中", "已结束"};

    /** The period overlaps the filter's start_at..end_at (both optional, yyyy-MM-dd). */
    static boolean overlaps(JsonObject o, Req req) {
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        return (end.isEmpty() || day(o, "start_day").compareTo(end) <= 0)
                && (start.isEmpty() || day(o, "end_day").compareTo(start) >= 0);
    }

    /** The value of a filter key, or 0 (全部) when absent. */
    static int choice(Req req, String key) {
        return req.intParam(key, 0);
    }

    /** extras.query with one menu {title, key, data:[{data_id, is_select, name}]}; names[i] has data_id i. */
    static JsonObject menu(Req req, String title, String key, String... names) {
        JsonArray data = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            JsonObject d = new JsonObject();
            d.addProperty("data_id", i);
            d.addProperty("is_select", choice(req, key) == i ? 1 : 0);
            d.addProperty("name", names[i]);
            data.add(d);
        }
        JsonObject item = new JsonObject();
        item.addProperty("title", title);
        item.addProperty("key", key);
        item.add("data", data);
        JsonArray query = new JsonArray();
        query.add(item);
        JsonObject extras = new JsonObject();
        extras.add("query", query);
        return extras;
    }

    static JsonObject page(Req req, List<JsonObject> rows) {
        return Reply.page(rows, req.intParam("page", 1), PER_PAGE, "data");
    }

    static List<JsonObject> ofShop(Req req, String collection, Predicate<JsonObject> test) {
        int shop = CloudOrders.shop(req);
        List<JsonObject> rows = req.store().filter(collection, o -> Store.num(o, "shop_id") == shop && test.test(o));
        rows.sort(Comparator.comparingLong(o -> -Store.num(o, "id")));
        return rows;
    }

    /** The record of the path's {id} when it belongs to a shop of the account; refuses otherwise. */
    static JsonObject own(Req req, String collection, String missing) {
        JsonObject o = req.store().find(collection, "id", req.arg("id"));
        if (o == null || !CloudOrders.shopsOf(req).contains((int) Store.num(o, "shop_id"))) {
            throw new Reply.Refused(404, missing);
        }
        return o;
    }

    /** A positive amount of money with at most two decimals, or -1. */
    static double parseMoney(String s) {
        if (s == null || !s.trim().matches("\\d{1,7}(\\.\\d{1,2})?")) {
            return -1;
        }
        double v = Double.parseDouble(s.trim());
        return v > 0 ? v : -1;
    }

    static JsonObject item(int type, String title, String value, String key, String paramValue) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("value", value);
        o.addProperty("param_key", key);
        o.addProperty("param_value", paramValue);
        return o;
    }

    static JsonObject text(String title, String value) {
        JsonObject o = item(10, title, value, "", "");
        o.addProperty("is_check", false);
        o.addProperty("is_show_star", false);
        return o;
    }

    // ---------------------------------------------------------------- group buying, flash sales

    static final String[] SHELF = {"全部", "上架中", "已下架"};

    static Reply groups(Req req) {
        int sync = req.intParam("sync_sq", 0);
        int status = choice(req, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : ofShop(req, GROUPS, g -> Store.num(g, "sync_sq") == sync
                && (status == 0 || Store.num(g, "status") == status) && overlaps(g, req))) {
            JsonObject r = activityRow(g);
            long joined = Store.num(g, "joined");
            long size = Store.num(g, "group_size");
            r.addProperty("group_status_name", joined >= size ? "已成团" : "未成团");
            r.addProperty("group_type", Store.str(g, "group_type"));
            r.addProperty("price_text", "￥" + Store.str(g, "price") + "/￥" + Store.str(g, "original_price"));
            r.addProperty("ratio_text", joined + "/" + size);
            r.addProperty("amount_text", Store.str(g, "stock"));
            rows.add(r);
        }
        JsonObject data = page(req, rows);
        data.add("extras", menu(req, "上架状态", "status", SHELF));
        return Reply.ok(data);
    }

    static Reply seckills(Req req) {
        int community = req.intParam("is_community", 0);
        int status = choice(req, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : ofShop(req, SECKILLS, k -> Store.num(k, "is_community") == community
                && (status == 0 || Store.num(k, "status") == status) && overlaps(k, req))) {
            JsonObject r = activityRow(k);
            r.addProperty("seckill_name", Store.str(k, "seckill_name"));
            r.addProperty("price_text", "￥" + Store.str(k, "original_price") + "/￥" + Store.str(k, "price"));
            r.addProperty("amount_text", Store.str(k, "stock") + "/" + Store.str(k, "sold"));
            rows.add(r);
        }
        JsonObject data = page(req, rows);
        data.add("extras", menu(req, "上架状态", "status", SHELF));
        return Reply.ok(data);
    }

    static JsonObject activityRow(JsonObject a) {
        JsonObject r = new JsonObject();
        r.addProperty("id", (int) Store.num(a, "id"));
        r.addProperty("name", Store.str(a, "name"));
        r.addProperty("time_text", day(a, "start_day") + " 至 " + day(a, "end_day"));
        r.addProperty("activity_status", PHASES[phase(a)]);
        r.addProperty("status", (int) Store.num(a, "status"));
        r.addProperty("status_name", SHELF[(int) Store.num(a, "status")]);
        r.addProperty("is_can_update", false);
        r.addProperty("list_type", (int) Store.num(a, "list_type"));
        r.addProperty("type", (int) Store.num(a, "list_type"));
        return r;
    }

    /** CloudAllDetailFragment MODE 4 / 5: the activity as a read-only form (StyleConfig schema A). */
    static Reply activityForm(Req req, String collection) {
        JsonObject a = own(req, collection, "活动不存在");
        JsonArray items = new JsonArray();
        items.add(text("商品名称", Store.str(a, "name")));
        items.add(text("活动时间", day(a, "start_day") + " 至 " + day(a, "end_day")));
        items.add(text("活动状态", PHASES[phase(a)] + "（" + SHELF[(int) Store.num(a, "status")] + "）"));
        items.add(text("原价", "￥" + Store.str(a, "original_price")));
        if (GROUPS.equals(collection)) {
            items.add(text("拼团价", "￥" + Store.str(a, "price")));
            items.add(text("拼团类型", Store.str(a, "group_type")));
            items.add(text("已参团人数/成团人数", Store.num(a, "joined") + "/" + Store.num(a, "group_size")));
        } else {
            items.add(text("抢购价", "￥" + Store.str(a, "price")));
            items.add(text("抢购场次", Store.str(a, "seckill_name")));
            items.add(text("投放/已售", Store.str(a, "stock") + "/" + Store.str(a, "sold")));
        }
        return Reply.ok(items);
    }

    // ---------------------------------------------------------------- lottery

    static Reply roulettes(Req req) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : ofShop(req, ROULETTES, r -> true)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(r, "id"));
            o.addProperty("name", Store.str(r, "name"));
            o.addProperty("time", day(r, "start_day") + " 至 " + day(r, "end_day"));
            o.addProperty("status", phase(r));
            o.addProperty("status_name", PHASES[phase(r)]);
            rows.add(o);
        }
        return Reply.ok(page(req, rows));
    }

    static Reply winners(Req req) {
        JsonObject roulette = own(req, ROULETTES, "活动不存在");
        long id = Store.num(roulette, "id");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : req.store().filter(WINNERS, w -> Store.num(w, "roulette_id") == id)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(w, "id"));
            o.addProperty("nick_name", Store.str(w, "nick_name"));
            o.addProperty("tel", Store.str(w, "tel"));
            o.addProperty("add_time", LocalDateTime.now().minusHours(Store.num(w, "hours_ago")).format(MINUTE));
            o.addProperty("prize_name", Store.str(w, "prize_name"));
            rows.add(o);
        }
        rows.sort(Comparator.comparing(o -> Store.str(o, "add_time"), Comparator.reverseOrder()));
        return Reply.ok(page(req, rows));
    }

    // ---------------------------------------------------------------- appointments

    static final String[] OPEN = {"全部", "开启中", "已关闭"};
    static final String[] BOOKING_STATUS = {"待确认", "已确认", "已取消"};

    static List<JsonObject> bookingsOf(Req req, long yuyueId) {
        return req.store().filter(BOOKINGS, b -> Store.num(b, "yuyue_id") == yuyueId);
    }

    static long confirmed(Req req, long yuyueId) {
        return bookingsOf(req, yuyueId).stream().filter(b -> Store.num(b, "status") == 1).count();
    }

    static Reply yuyueItems(Req req) {
        int status = choice(req, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject y : ofShop(req, YUYUE, y -> (status == 0 || Store.num(y, "status") == status) && overlaps(y, req))) {
            long id = Store.num(y, "id");
            long booked = confirmed(req, id);
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) id);
            o.addProperty("title", Store.str(y, "title"));
            o.addProperty("status", (int) Store.num(y, "status"));
            o.addProperty("status_name", OPEN[(int) Store.num(y, "status")]);
            o.addProperty("date", day(y, "start_day") + " 至 " + day(y, "end_day"));
            o.addProperty("yuyue_remain_num", booked + "/" + Math.max(0, Store.num(y, "total") - booked));
            o.addProperty("show_red_dot", bookingsOf(req, id).stream().anyMatch(b -> Store.num(b, "status") == 0));
            o.addProperty("activity_status", PHASES[phase(y)]);
            rows.add(o);
        }
        JsonObject data = page(req, rows);
        data.add("extras", menu(req, "预约状态", "status", OPEN));
        return Reply.ok(data);
    }

    /** The bookings of one item, by appointment time (order 2) or else by booking time. */
    static Reply bookings(Req req) {
        JsonObject y = own(req, YUYUE, "预约不存在");
        int state = choice(req, "book_status");
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : bookingsOf(req, Store.num(y, "id"))) {
            String date = day(b, "day");
            if ((state != 0 && Store.num(b, "status") != state - 1) || (!start.isEmpty() && date.compareTo(start) < 0)
                    || (!end.isEmpty() && date.compareTo(end) > 0)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(b, "id"));
            o.addProperty("name", Store.str(b, "name"));
            o.addProperty("phone", Store.str(b, "phone"));
            o.addProperty("time", date + " " + Store.str(b, "clock"));
            o.addProperty("message", Store.str(b, "message"));
            o.addProperty("status", (int) Store.num(b, "status"));
            o.addProperty("status_name", BOOKING_STATUS[(int) Store.num(b, "status")]);
            o.addProperty("created", Store.num(b, "id"));
            rows.add(o);
        }
        Comparator<JsonObject> order = req.intParam("order", 1) == 2
                ? Comparator.comparing(o -> Store.str(o, "time")) : Comparator.comparingLong(o -> -Store.num(o, "created"));
        rows.sort(order);
        JsonObject data = page(req, rows);
        data.add("extras", menu(req, "预约状态", "book_status", "全部", "待确认", "已确认", "已取消"));
        return Reply.ok(data);
    }

    /** Confirms a waiting booking while the item still has room. */
    static Reply confirmBooking(Req req) {
        JsonObject b = req.store().find(BOOKINGS, "id", req.arg("id"));
        JsonObject y = b == null ? null : req.store().byId(YUYUE, Store.num(b, "yuyue_id"));
        if (y == null || !CloudOrders.shopsOf(req).contains((int) Store.num(y, "shop_id"))) {
            return Reply.fail(404, "预约信息不存在");
        }
        if (Store.num(b, "status") != 0) {
            return Reply.fail(1, "该预约已" + BOOKING_STATUS[(int) Store.num(b, "status")]);
        }
        if (confirmed(req, Store.num(y, "id")) >= Store.num(y, "total")) {
            return Reply.fail(1, "预约人数已满，无法确认");
        }
        b.addProperty("status", 1);
        return Reply.ok("确认成功", null);
    }

    /** The item's settings as StyleConfig schema A (AppointmentDetailFragment, sort 6). */
    static Reply yuyueForm(Req req) {
        JsonObject y = own(req, YUYUE, "预约不存在");
        JsonArray items = new JsonArray();
        JsonObject name = item(1, "预约名称", Store.str(y, "title"), "title", Store.str(y, "title"));
        name.addProperty("max_num", 30);
        items.add(name);
        JsonObject time = item(4, "开始时间", Store.str(y, "open_at"), "start_time", Store.str(y, "open_at"));
        time.addProperty("title_end", "结束时间");
        time.addProperty("value_end", Store.str(y, "close_at"));
        time.addProperty("param_end_key", "end_time");
        time.addProperty("param_end_value", Store.str(y, "close_at"));
        items.add(time);
        items.add(item(5, "可预约日", Store.str(y, "week"), "week", Store.str(y, "week")));
        JsonObject total = item(1, "可预约人数", Store.str(y, "total"), "total", Store.str(y, "total"));
        total.addProperty("input_type", 1);
        items.add(total);
        JsonObject confirm = item(6, "需要商家确认", Store.flag(y, "need_confirm") ? "是" : "否", "need_confirm",
                Store.flag(y, "need_confirm") ? "1" : "2");
        JsonArray yesNo = new JsonArray();
        JsonObject yes = new JsonObject();
        yes.addProperty("1", "是");
        JsonObject no = new JsonObject();
        no.addProperty("2", "否");
        yesNo.add(yes);
        yesNo.add(no);
        confirm.add("data", yesNo);
        items.add(confirm);
        items.add(text("预约说明", Store.str(y, "intro")));
        return Reply.ok(items);
    }

    /** Saves the settings form: the values sent under yuyueForm's param keys (need_confirm 1 是, 2 否). */
    static Reply updateYuyue(Req req) {
        JsonObject y = own(req, YUYUE, "预约不存在");
        String title = req.param("title", "").trim();
        if (title.isEmpty()) {
            return Reply.fail(1, "预约名称不可为空");
        }
        y.addProperty("title", title);
        y.addProperty("open_at", req.param("start_time", Store.str(y, "open_at")));
        y.addProperty("close_at", req.param("end_time", Store.str(y, "close_at")));
        y.addProperty("week", req.param("week", Store.str(y, "week")));
        y.addProperty("total", req.intParam("total", (int) Store.num(y, "total")));
        y.addProperty("need_confirm", req.param("need_confirm", Store.flag(y, "need_confirm") ? "1" : "2").equals("1") ? 1 : 0);
        return Reply.ok("编辑成功", null);
    }

    // ---------------------------------------------------------------- staff schedules

    static Reply arranges(Req req) {
        List<JsonObject> rows = ofShop(req, ARRANGES, a -> true);
        rows.sort(Comparator.comparingLong(a -> Store.num(a, "id")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(a, "id"));
            o.addProperty("name", Store.str(a, "name"));
            o.addProperty("group_name", Store.str(a, "group_name"));
            o.add("days", Store.array(a, "days"));
            out.add(o);
        }
        return Reply.ok(page(req, out));
    }

    /** days: the working days as "1,3," (a trailing comma is normal); at least one day. */
    static Reply updateArrange(Req req) {
        JsonObject a = own(req, ARRANGES, "员工不存在");
        JsonArray days = new JsonArray();
        for (String d : req.param("days", "").split(",")) {
            if (d.trim().isEmpty()) {
                continue;
            }
            int n;
            try {
                n = Integer.parseInt(d.trim());
            } catch (NumberFormatException e) {
                n = 0;
            }
            if (n < 1 || n > 7) {
                return Reply.fail(1, "工作日不正确");
            }
            days.add(n);
        }
        if (days.size() == 0) {
            return Reply.fail(1, "请至少选择一个工作日");
        }
        a.add("days", days);
        return Reply.ok("编辑成功", null);
    }

    // ---------------------------------------------------------------- printers

    /** A shop without a printer record has no printing service: answered as a failed request. */
    static Reply printerConfig(Req req) {
        int shop = CloudOrders.shop(req);
        JsonObject c = req.store().find(PRINTER_CONFIGS, "shop_id", shop);
        if (c == null) {
            return Reply.http(404, "店铺未开通打印服务");
        }
        JsonObject data = new JsonObject();
        for (String k : new String[]{"product", "diancan", "waimai"}) {
            data.addProperty(k, (int) Store.num(c, k));
        }
        data.addProperty("h5_url", PRINTER_HELP);
        JsonArray configs = new JsonArray();
        for (String s : PRINT_COUNTS) {
            configs.add(s);
        }
        JsonObject extras = new JsonObject();
        extras.add("configs", configs);
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static Reply savePrinterConfig(Req req) {
        int shop = CloudOrders.shop(req);
        JsonObject c = req.store().find(PRINTER_CONFIGS, "shop_id", shop);
        if (c == null) {
            return Reply.fail(404, "店铺未开通打印服务");
        }
        for (String k : new String[]{"product", "diancan", "waimai"}) {
            int v = req.intParam(k + "_order", -1);
            if (v < 0 || v >= PRINT_COUNTS.length) {
                return Reply.fail(1, "打印张数不正确");
            }
            c.addProperty(k, v);
        }
        return Reply.ok("保存成功", null);
    }

    static Reply printerModels(Req req) {
        CloudOrders.shop(req);
        JsonArray rows = new JsonArray();
        for (JsonObject m : req.store().all(PRINTER_MODELS)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(m, "id"));
            o.addProperty("brand", Store.str(m, "brand"));
            o.addProperty("model", Store.str(m, "model"));
            o.addProperty("price", "￥" + Store.str(m, "price"));
            rows.add(o);
        }
        return Reply.ok(rows);
    }

    // ---------------------------------------------------------------- marketing hub

    static Reply marketingHome(Req req) {
        int shop = CloudOrders.shop(req);
        JsonObject data = new JsonObject();
        data.addProperty("has_cash", req.store().find(CloudProducts.RULES, "shop_id", shop) != null);
        data.addProperty("has_fenxiao", req.store().find(DISTRIBUTORS, "shop_id", shop) != null);
        data.addProperty("has_yuyue", req.store().find(YUYUE, "shop_id", shop) != null);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- distribution

    static Reply distributors(Req req) {
        List<JsonObject> all = ofShop(req, DISTRIBUTORS, d -> true);
        long orders = 0;
        double total = 0;
        double balance = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject d : all) {
            orders += Store.num(d, "order_amount");
            total += Store.decimal(d, "total_price");
            balance += Store.decimal(d, "extract_price");
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(d, "id"));
            for (String k : new String[]{"name", "phone", "nick_name", "order_amount"}) {
                o.addProperty(k, Store.str(d, k));
            }
            o.addProperty("total_price", Store.money(Store.decimal(d, "total_price")));
            o.addProperty("extract_price", Store.money(Store.decimal(d, "extract_price")));
            rows.add(o);
        }
        JsonObject data = page(req, rows);
        JsonObject extras = new JsonObject();
        extras.addProperty("total_order_count", String.valueOf(orders));
        extras.addProperty("total_price", Store.money(total));
        extras.addProperty("total_set_price", Store.money(total - balance));
        data.add("extras", extras);
        return Reply.ok(data);
    }

    /** status "0" all, "1" waiting for review, "2" reviewed. */
    static Reply cashes(Req req) {
        int status = req.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : ofShop(req, CASHES, c -> status == 0 || Store.num(c, "is_audit") == status - 1)) {
            JsonObject d = req.store().byId(DISTRIBUTORS, Store.num(c, "distributor_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", (int) Store.num(c, "id"));
            o.addProperty("name", Store.str(d, "name"));
            o.addProperty("phone", Store.str(d, "phone"));
            o.addProperty("price", Store.money(Store.decimal(c, "price")));
            o.addProperty("created_at", LocalDateTime.now().minusHours(Store.num(c, "hours_ago")).format(MINUTE));
            o.addProperty("is_audit", (int) Store.num(c, "is_audit"));
            o.addProperty("status_name", Store.num(c, "is_audit") == 1 ? "已通过" : "待审核");
            o.addProperty("transfer_balance", Store.flag(c, "transfer_balance"));
            rows.add(o);
        }
        return Reply.ok(page(req, rows));
    }

    /** Approves a withdrawal: the distributor's commission balance must cover it; data is the message shown. */
    static Reply auditCash(Req req) {
        JsonObject c = own(req, CASHES, "提现申请不存在");
        if (Store.num(c, "is_audit") == 1) {
            return Reply.fail(1, "该提现申请已审核");
        }
        JsonObject d = req.store().byId(DISTRIBUTORS, Store.num(c, "distributor_id"));
        double price = Store.decimal(c, "price");
        if (Store.decimal(d, "extract_price") + 1e-9 < price) {
            return Reply.fail(1, "分销员" + Store.str(d, "name") + "佣金余额不足，无法提现");
        }
        d.addProperty("extract_price", Store.money(Store.decimal(d, "extract_price") - price));
        c.addProperty("is_audit", 1);
        String msg = Store.flag(c, "transfer_balance") ? "审核成功，" + Store.money(price) + "元已转入分销员微信零钱"
                : "审核成功，已允许" + Store.str(d, "name") + "提现" + Store.money(price) + "元";
        return Reply.ok(msg, null);
    }

    // ---------------------------------------------------------------- member cards

    static JsonObject cardRow(JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", (int) Store.num(c, "id"));
        for (String k : new String[]{"name", "phone", "card_no", "jifen"}) {
            o.addProperty(k, Store.str(c, k));
        }
        o.addProperty("card_money", Store.money(Store.decimal(c, "card_money")));
        o.addProperty("cost_money", Store.money(Store.decimal(c, "cost_money")));
        o.addProperty("get_time", day(c, "get_day"));
        o.addProperty("lv_name", LEVELS[(int) Store.num(c, "lv")]);
        return o;
    }

    /** phone "" lists all cards; a phone with no card answers CODE_NO_CARD. */
    static Reply cards(Req req) {
        String phone = req.param("phone", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : ofShop(req, CARDS, c -> phone.isEmpty() || phone.equals(Store.str(c, "phone")))) {
            rows.add(cardRow(c));
        }
        if (rows.isEmpty() && !phone.isEmpty()) {
            return Reply.fail(CODE_NO_CARD, "该手机号未领取会员卡");
        }
        return Reply.ok(page(req, rows));
    }

    static Reply upgradeCard(Req req) {
        JsonObject c = own(req, CARDS, "会员卡不存在");
        int lv = (int) Store.num(c, "lv");
        if (lv >= LEVELS.length - 1) {
            return Reply.fail(1, Store.str(c, "name") + "已是最高等级会员");
        }
        c.addProperty("lv", lv + 1);
        return Reply.ok("升级成功", null);
    }

    static JsonObject service(JsonObject card, long serveId) {
        for (JsonElement e : Store.array(card, "servers")) {
            if (Store.num(e.getAsJsonObject(), "serve_id") == serveId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** type 1 recharge (module 1 balance, 2 service case), 2 consume (module 3 money or service, 4 service count). */
    static Reply cardForm(Req req) {
        JsonObject c = own(req, CARDS, "会员卡不存在");
        int type = req.intParam("type", 1);
        JsonObject data = new JsonObject();
        data.addProperty("name", Store.str(c, "name"));
        data.addProperty("phone", Store.str(c, "phone"));
        data.addProperty("money", Store.money(Store.decimal(c, "card_money")));
        data.addProperty("module_type", (int) Store.num(c, type == 2 ? "consume_module" : "recharge_module"));
        data.addProperty("type", type);
        data.addProperty("type_name", type == 2 ? "消费" : "充值");
        JsonArray servers = new JsonArray();
        for (JsonElement e : Store.array(c, "servers")) {
            JsonObject s = req.store().byId(SERVICES, Store.num(e.getAsJsonObject(), "serve_id"));
            JsonObject o = new JsonObject();
            o.addProperty("serve_id", (int) Store.num(s, "id"));
            o.addProperty("name", Store.str(s, "name"));
            o.addProperty("amount", (int) Store.num(e.getAsJsonObject(), "amount"));
            servers.add(o);
        }
        data.add("servers", servers);
        JsonArray cases = new JsonArray();
        for (JsonObject k : req.store().filter(CASES, k -> Store.num(k, "shop_id") == Store.num(c, "shop_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("case_id", (int) Store.num(k, "id"));
            o.addProperty("name", Store.str(k, "name"));
            cases.add(o);
        }
        data.add("cases", cases);
        return Reply.ok(data);
    }

    static Reply handleCard(Req req) {
        JsonObject c = own(req, CARDS, "会员卡不存在");
        JsonObject log = new JsonObject();
        log.addProperty("card_id", (int) Store.num(c, "id"));
        log.addProperty("time", LocalDateTime.now().format(MINUTE));
        if (req.intParam("type", 0) == 1) {
            if (Store.num(c, "recharge_module") == 1) {
                double in = parseMoney(req.param("in_price"));
                if (in < 0) {
                    return Reply.fail(1, "充值金额不正确");
                }
                c.addProperty("card_money", Store.money(Store.decimal(c, "card_money") + in));
                log.addProperty("kind", "recharge");
                log.addProperty("price", Store.money(in));
            } else {
                JsonObject k = req.store().find(CASES, "id", req.param("case_id", "-"));
                if (k == null || Store.num(k, "shop_id") != Store.num(c, "shop_id")) {
                    return Reply.fail(1, "请选择充值服务");
                }
                JsonObject s = service(c, Store.num(k, "serve_id"));
                if (s == null) {
                    s = new JsonObject();
                    s.addProperty("serve_id", (int) Store.num(k, "serve_id"));
                    s.addProperty("amount", 0);
                    JsonArray list = Store.array(c, "servers");
                    list.add(s);
                    c.add("servers", list);
                }
                s.addProperty("amount", Store.num(s, "amount") + Store.num(k, "amount"));
                log.addProperty("kind", "recharge_case");
                log.addProperty("case_id", (int) Store.num(k, "id"));
            }
            log.addProperty("status", 1);
        } else {
            boolean byMoney = Store.num(c, "consume_module") == 3 && req.intParam("cost_type", 0) == 1;
            if (byMoney) {
                double cost = parseMoney(req.param("cost_price"));
                if (cost < 0) {
                    return Reply.fail(1, "消费金额不正确");
                }
                if (cost > Store.decimal(c, "card_money") + 1e-9) {
                    return Reply.fail(1, "会员卡余额不足");
                }
                log.addProperty("kind", "consume");
                log.addProperty("price", Store.money(cost));
                log.addProperty("content", req.param("cost_content", ""));
            } else {
                JsonObject s = service(c, req.intParam("cost_serve_id", -1));
                int count = req.intParam("cost_amount", 0);
                if (s == null) {
                    return Reply.fail(1, "请选择消费服务");
                }
                if (count < 1) {
                    return Reply.fail(1, "消费次数不正确");
                }
                if (count > Store.num(s, "amount")) {
                    return Reply.fail(1, "服务剩余次数不足");
                }
                log.addProperty("kind", "consume_service");
                log.addProperty("serve_id", (int) Store.num(s, "serve_id"));
                log.addProperty("amount", count);
            }
            // Deducted only once the member confirms in the mini program.
            log.addProperty("status", 0);
        }
        req.store().add(CARD_LOGS, log);
        return Reply.ok("提交成功", null);
    }
}
