/*
 * Serves the shop dashboard routes that register adds to a Server, answering each request from
 * records in the request's store. Nearly every handler first calls shop, which refuses a shop id
 * not among the signed-in account's shops, and then reads that shop's records; the two income
 * handlers instead go through shopsOf, where the account id stands for all of the account's shops.
 * Daily figures are arrays whose index 0 is yesterday, read through at and sum, which give 0
 * outside the array. Record dates are counted back from today by days_ago. withdraw is the one
 * handler that writes: it stamps each undrawn community income entry with the new withdrawal
 * number and adds a withdrawal with status 1, which undrawn, limits, withdrawals and
 * withdrawalDetail then read.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cloud shop's dashboard and figures (features/cloud/home, homelist, data, report, income,
 * account): the home payload with the module tiles and their links, the category lists, the
 * business-data pages computed from the daily figures, the income by day, the account balance and
 * the withdrawals. Records: cloud_home, cloud_modules, cloud_home_lists, cloud_stats,
 * cloud_customers, cloud_customer_sources, cloud_reports, cloud_income, cloud_accounts,
 * cloud_withdrawals. Dates in records are "days_ago" (0 = today), so the data stays recent.
 */
public final class CloudShop {
    static final String HOME = "cloud_home";
    static final String MODULES = "cloud_modules";
    static final String HOME_LISTS = "cloud_home_lists";
    static final String STATS = "cloud_stats";
    static final String CUSTOMERS = "cloud_customers";
    static final String SOURCES = "cloud_customer_sources";
    static final String REPORTS = "cloud_reports";
    static final String INCOME = "cloud_income";
    static final String ACCOUNTS = "cloud_accounts";
    static final String WITHDRAWALS = "cloud_withdrawals";

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final String[] WITHDRAW_STATUS = {"", "等待审核", "客审通过", "打款成功"};

    private CloudShop() {
    }

    static void register(Server s) {
        s.route("GET", "index_v4", CloudShop::home);
        s.route("GET", "check_access_permission/{cap}", CloudShop::checkAccess);
        for (String path : new String[]{"order_types", "member_home_v2", "order_home_v1", "datas_home_v2",
                "marketing_home_v2", "diancan_home_v2"}) {
            s.route("GET", path, req -> homeList(req, path));
        }
        s.route("GET", "shequ/statz/operating_conditions/index", CloudShop::overview);
        s.route("GET", "shequ/statz/order/trade", CloudShop::trade);
        s.route("GET", "shequ/statz/flow_data/t_chat", CloudShop::flowSummary);
        s.route("GET", "shequ/statz/flow_data/line_chat", CloudShop::flowTrend);
        s.route("GET", "shequ/statz/user/analysis", CloudShop::customerAnalysis);
        s.route("GET", "shequ/statz/user/source", CloudShop::customerSource);
        s.route("GET", "shequ/statz/user/trend", CloudShop::customerTrend);
        s.route("GET", "datas_home_v1", CloudShop::reports);
        s.route("GET", "income_v2/detail", CloudShop::incomeByDay);
        s.route("GET", "income/detail/{date}", req -> incomeDay(req, 2));
        s.route("GET", "wxincome/detail/{date}", req -> incomeDay(req, 1));
        s.route("GET", "account", CloudShop::account);
        s.route("GET", "account/applet", CloudShop::applet);
        s.route("GET", "bank", CloudShop::bank);
        s.route("GET", "account/1", CloudShop::withdrawable);
        s.route("PUT", "account/1", CloudShop::withdraw);
        s.route("GET", "drawingcash", CloudShop::withdrawals);
        s.route("GET", "drawingcash/info", CloudShop::withdrawalDetail);
    }

    // ---- shop context ----

    /** The shop asked for; refuses a shop the signed-in account does not hold. */
    static JsonObject shop(Req req) {
        JsonObject account = req.user();
        int id = req.shopId();
        boolean held = false;
        for (JsonElement e : Store.array(account, "shops")) {
            held |= e.getAsLong() == id;
        }
        if (!held) {
            throw new Reply.Refused(40, "无权查看该店铺");
        }
        JsonObject shop = req.store().byId(Auth.SHOPS, id);
        if (shop == null) {
            throw new Reply.Refused(40, "店铺不存在");
        }
        return shop;
    }

    /** Shop type 1 = mini-program (wechat) only, 2 = community only, 3 = both. */
    static boolean hasWechat(JsonObject shop) {
        long t = Store.num(shop, "shop_type");
        return t == 1 || t == 3;
    }

    static boolean hasCommunity(JsonObject shop) {
        long t = Store.num(shop, "shop_type");
        return t == 2 || t == 3;
    }

    /** A record's "biz" (all, wechat, community) is shown for this shop. */
    static boolean bizFits(JsonObject record, JsonObject shop) {
        String biz = Store.str(record, "biz");
        return biz.isEmpty() || biz.equals("all") || (biz.equals("wechat") && hasWechat(shop))
                || (biz.equals("community") && hasCommunity(shop));
    }

    /**
     * The shops a shop_id parameter stands for: the income pages send the account id (the cloud id
     * saved at login), which stands for all of that account's shops.
     */
    static List<Long> shopsOf(Req req) {
        JsonObject account = req.user();
        long id = req.intParam("shop_id", 0);
        List<Long> ids = new ArrayList<>();
        JsonArray held = Store.array(account, "shops");
        for (JsonElement e : held) {
            if (id == Store.num(account, "id") || e.getAsLong() == id) {
                ids.add(e.getAsLong());
            }
        }
        if (ids.isEmpty()) {
            throw new Reply.Refused(40, "无权查看该店铺");
        }
        return ids;
    }

    static LocalDate date(JsonObject record) {
        return LocalDate.now().minusDays(Store.num(record, "days_ago"));
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Change of now against before as "+12.5%" / "-3.0%" ("0.0%" when before is 0). */
    static String rate(double now, double before) {
        if (before == 0) {
            return "0.0%";
        }
        double r = (now - before) * 100 / before;
        return (r > 0 ? "+" : "") + String.format(Locale.ROOT, "%.1f%%", r);
    }

    static String percent(double part, double whole) {
        return String.format(Locale.ROOT, "%.1f%%", whole == 0 ? 0 : part * 100 / whole);
    }

    // ---- daily figures (cloud_stats: one record per shop and business, series index 0 = yesterday) ----

    static JsonObject stats(Req req, JsonObject shop, String biz) {
        long id = Store.num(shop, "id");
        return req.store().find(STATS, o -> Store.num(o, "shop_id") == id && biz.equals(Store.str(o, "biz")));
    }

    /** The value of a series on the day that lies daysAgo days back (1 = yesterday); 0 outside the records. */
    static double at(JsonObject stats, String key, long daysAgo) {
        JsonArray a = Store.array(stats, key);
        int i = (int) daysAgo - 1;
        return i >= 0 && i < a.size() ? a.get(i).getAsDouble() : 0;
    }

    /** Sum of a series over the days from..to days ago (inclusive). */
    static double sum(JsonObject stats, String key, long from, long to) {
        double s = 0;
        for (long d = from; d <= to; d++) {
            s += at(stats, key, d);
        }
        return s;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : Store.money(v);
    }

    /** {yesterday, nearly7days, nearly30days} of one series. */
    static JsonObject periods(JsonObject stats, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("yesterday", fmt(sum(stats, key, 1, 1)));
        o.addProperty("nearly7days", fmt(sum(stats, key, 1, 7)));
        o.addProperty("nearly30days", fmt(sum(stats, key, 1, 30)));
        return o;
    }

    static JsonObject operation(JsonObject stats) {
        if (stats == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.add("exposure_num", periods(stats, "exposure"));
        o.add("visit", periods(stats, "visitor"));
        o.add("order_num", periods(stats, "orders"));
        return o;
    }

    // ---- dashboard ----

    static Reply home(Req req) {
        JsonObject shop = shop(req);
        JsonObject account = req.user();
        long shopId = Store.num(shop, "id");
        JsonObject rec = req.store().find(HOME, o -> Store.num(o, "shop_id") == shopId);
        if (rec == null) {
            rec = new JsonObject();
        }
        JsonObject d = new JsonObject();
        d.addProperty("name", Store.str(shop, "name"));
        d.addProperty("avatar", Store.str(rec, "avatar"));
        d.addProperty("wrong_tip", Store.str(rec, "wrong_tip"));
        d.addProperty("is_need_quit", Store.flag(rec, "is_need_quit"));
        d.addProperty("is_group_index", Store.flag(rec, "is_group_index"));
        for (String flag : new String[]{"phone_power", "shop_pay", "order_verify", "sub_shop_btn", "is_kefu_open"}) {
            d.addProperty(flag, Store.flag(rec, flag));
        }
        d.addProperty("online_num", (int) Store.num(rec, "online_num"));
        d.addProperty("has_msg", Store.num(rec, "online_num") > 0);

        JsonObject tabs = new JsonObject();
        tabs.addProperty("is_wechat", hasWechat(shop));
        tabs.addProperty("is_community", hasCommunity(shop));
        d.add("tabs", tabs);

        JsonObject oc = new JsonObject();
        JsonObject shequ = hasCommunity(shop) ? operation(stats(req, shop, "shequ")) : null;
        JsonObject yunshang = hasWechat(shop) ? operation(stats(req, shop, "yunshang")) : null;
        if (shequ != null) {
            oc.add("shequ", shequ);
        }
        if (yunshang != null) {
            oc.add("yunshang", yunshang);
        }
        d.add("operating_conditions", oc);

        JsonArray modules = new JsonArray();
        for (JsonObject m : req.store().all(MODULES)) {
            if (!bizFits(m, shop)) {
                continue;
            }
            JsonObject tile = new JsonObject();
            for (String k : new String[]{"ico", "name", "route", "url", "link"}) {
                tile.addProperty(k, Store.str(m, k));
            }
            tile.addProperty("nums", badge(req, shop, Store.str(m, "badge")));
            tile.addProperty("permission", true);
            modules.add(tile);
        }
        d.add("modules", modules);

        JsonArray ads = new JsonArray();
        for (JsonElement e : Store.array(rec, "advertisements")) {
            ads.add(e);
        }
        d.add("yunshang_advertisement", ads);
        if (rec.has("notice")) {
            d.add("platform_shop_notice", rec.get("notice"));
        }
        if (rec.has("customer_service")) {
            d.add("customer_service", rec.get("customer_service"));
        }
        JsonObject shequStats = stats(req, shop, "shequ");
        JsonObject tips = new JsonObject();
        tips.addProperty("tip_pays", Store.money(sum(shequStats, "amount", 1, 1)));
        tips.addProperty("tip_nums", fmt(sum(shequStats, "orders", 1, 1)));
        tips.addProperty("tip_visitors", fmt(sum(shequStats, "visitor", 1, 1)));
        d.add("tips", tips);

        JsonObject extras = new JsonObject();
        extras.addProperty("is_company", Store.array(account, "shops").size() > 1 ? 1 : 0);
        JsonArray shops = new JsonArray();
        for (JsonElement id : Store.array(account, "shops")) {
            JsonObject s = req.store().byId(Auth.SHOPS, id.getAsLong());
            if (s != null) {
                JsonObject one = new JsonObject();
                one.addProperty("id", (int) Store.num(s, "id"));
                one.addProperty("name", Store.str(s, "name"));
                shops.add(one);
            }
        }
        extras.add("shops", shops);
        extras.add("qudaos", new JsonArray());
        extras.add("qudaos_outall", new JsonArray());
        extras.add("qudao_members", new JsonArray());
        d.add("extras", extras);
        return Reply.ok(d);
    }

    /** A module's badge, counted from the records: refunds waiting, withdrawals waiting, messages. */
    static String badge(Req req, JsonObject shop, String kind) {
        long shopId = Store.num(shop, "id");
        long n = 0;
        switch (kind) {
            case "refunds":
                for (JsonObject row : req.store().filter(HOME_LISTS, o -> Store.num(o, "home_type") == 1 && bizFits(o, shop))) {
                    n += refundNum(row, shopId);
                }
                break;
            case "withdrawals":
                n = req.store().filter(WITHDRAWALS, o -> Store.num(o, "shop_id") == shopId && Store.num(o, "status") == 1).size();
                break;
            case "messages":
                JsonObject rec = req.store().find(HOME, o -> Store.num(o, "shop_id") == shopId);
                n = Store.num(rec, "online_num");
                break;
            default:
                break;
        }
        return String.valueOf(n);
    }

    /** A refund row's count for one shop: "refund_num" is {"<shop id>": n}. */
    static long refundNum(JsonObject row, long shopId) {
        JsonElement e = row.get("refund_num");
        return e != null && e.isJsonObject() ? Store.num(e.getAsJsonObject(), String.valueOf(shopId)) : 0;
    }

    // ---- access check ----

    /** Denied capabilities are the "power_denied" records {uid, cap, msg} (as for power_check). */
    static Reply checkAccess(Req req) {
        shop(req);
        long uid = Store.num(req.user(), "id");
        String cap = req.arg("cap");
        JsonObject denied = req.store().find("power_denied", d -> Store.num(d, "uid") == uid && cap.equals(Store.str(d, "cap")));
        if (denied != null) {
            return Reply.fail(403, Store.str(denied, "msg").isEmpty() ? "您没有该操作权限" : Store.str(denied, "msg"));
        }
        return Reply.ok();
    }

    // ---- category lists ----

    static Reply homeList(Req req, String path) {
        JsonObject shop = shop(req);
        long shopId = Store.num(shop, "id");
        int type = "order_types".equals(path) ? 1 : "member_home_v2".equals(path) ? 2 : "order_home_v1".equals(path) ? 3
                : "datas_home_v2".equals(path) ? 4 : "marketing_home_v2".equals(path) ? 5 : 6;
        JsonArray rows = new JsonArray();
        for (JsonObject r : req.store().all(HOME_LISTS)) {
            if (Store.num(r, "home_type") != type || !bizFits(r, shop)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("name", Store.str(r, "name"));
            row.addProperty("type", Store.str(r, "type"));
            row.addProperty("ico", Store.str(r, "icon"));
            row.addProperty("icon", Store.str(r, "icon"));
            row.addProperty("sub_name", Store.str(r, "sub_name"));
            row.addProperty("refund_num", (int) refundNum(r, shopId));
            row.addProperty("nums", (int) (type == 1 ? refundNum(r, shopId) : countFor(req, shop, Store.str(r, "type"))));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    /** The order-list badge (type 3): orders of that kind yesterday. */
    static long countFor(Req req, JsonObject shop, String type) {
        String biz = type.startsWith("wx") || type.startsWith("pt") || type.startsWith("ds") || type.startsWith("dc") ? "yunshang" : "shequ";
        return (long) at(stats(req, shop, biz), "orders", 1);
    }

    // ---- overview ----

    static Reply overview(Req req) {
        JsonObject shop = shop(req);
        JsonObject st = stats(req, shop, "shequ");
        JsonObject d = new JsonObject();
        long shopId = Store.num(shop, "id");
        JsonObject cust = req.store().find(CUSTOMERS, o -> Store.num(o, "shop_id") == shopId);
        d.addProperty("market_link", LINK_PREFIX + "market");
        d.addProperty("navigation_title", Store.str(shop, "name") + " 经营概况");
        if (st != null) {
            JsonObject trade = new JsonObject();
            tradeFigure(trade, "total_shequ_order", at(st, "orders", 1), at(st, "orders", 2), true, "昨日社区订单数");
            tradeFigure(trade, "total_shequ_order_user", at(st, "buyers", 1), at(st, "buyers", 2), true, "昨日下单并付款的顾客数");
            tradeFigure(trade, "total_shequ_order_user_all", at(st, "amount", 1), at(st, "amount", 2), false, "昨日付款订单的金额合计");
            d.add("trade_data", trade);
            d.add("flow_data", flow(st, 1, 1));
        }
        if (cust != null) {
            d.add("shop_user_data", customers(req, shop, cust));
            JsonObject c = cust.getAsJsonObject("comment");
            if (c != null) {
                JsonObject comment = new JsonObject();
                long total = Store.num(c, "total");
                long bad = Store.num(c, "not_positive");
                comment.addProperty("total", (int) total);
                comment.addProperty("total_positive", (int) (total - bad));
                comment.addProperty("total_not_positive", (int) bad);
                comment.addProperty("total_not_positive_7days_rate", percent(Store.num(c, "not_positive_7days"), Math.max(1, Store.num(c, "total_7days"))));
                comment.addProperty("total_negative_reply_rate", percent(Store.num(c, "not_positive_replied"), Math.max(1, bad)));
                comment.addProperty("total_negative_reply_rate_same_ratio", rate(Store.num(c, "not_positive_replied"), Store.num(c, "not_positive_replied_before")));
                d.add("comment_data", comment);
            }
        }
        return Reply.ok(d);
    }

    static final String LINK_PREFIX = "lsapp://yundian.admin/";

    static void tradeFigure(JsonObject o, String key, double now, double before, boolean count, String tip) {
        if (count) {
            o.addProperty(key, (int) now);
        } else {
            o.addProperty(key, Store.money(now));
        }
        o.addProperty(key + "_rate", rate(now, before));
        o.addProperty(key + "_tip", tip);
    }

    /** The funnel of the days from..to days ago. */
    static JsonObject flow(JsonObject st, long from, long to) {
        double exposure = sum(st, "exposure", from, to);
        double visitor = sum(st, "visitor", from, to);
        double product = sum(st, "product_visitor", from, to);
        double buyers = sum(st, "buyers", from, to);
        JsonObject f = new JsonObject();
        f.addProperty("exposure_num", fmt(exposure));
        f.addProperty("visitor_num", fmt(visitor));
        f.addProperty("product_visitor_num", fmt(product));
        f.addProperty("buy_num", fmt(buyers));
        f.addProperty("exposure_rate", percent(visitor, exposure));
        f.addProperty("product_rate", percent(product, visitor));
        f.addProperty("buy_rate", percent(buyers, product));
        return f;
    }

    /** Member and visitor totals with their week-on-week change, active and lost shares. */
    static JsonObject customers(Req req, JsonObject shop, JsonObject cust) {
        JsonObject st = stats(req, shop, "shequ");
        long totalUser = Store.num(cust, "total_user");
        long totalGuest = Store.num(cust, "total_guest");
        double newUsers = sum(cust, "members", 1, 7);
        double newUsersBefore = sum(cust, "members", 8, 14);
        double guests = sum(cust, "guests", 1, 7);
        double guestsBefore = sum(cust, "guests", 8, 14);
        long active = Store.num(cust, "active_user");
        long lost = Store.num(cust, "loss_user");
        JsonObject u = new JsonObject();
        u.addProperty("total_user", (int) totalUser);
        u.addProperty("total_user_tip", "累计成为店铺会员的顾客数");
        u.addProperty("total_user_weekly_rate", rate(newUsers, newUsersBefore));
        u.addProperty("total_guest", (int) totalGuest);
        u.addProperty("total_guest_tip", "累计访问过店铺的顾客数");
        u.addProperty("total_guest_weekly_rate", rate(guests, guestsBefore));
        u.addProperty("active_user", (int) active);
        u.addProperty("active_user_percent", percent(active, totalUser));
        u.addProperty("active_user_weekly_rate", rate(active, Store.num(cust, "active_user_before")));
        u.addProperty("loss_user", (int) lost);
        u.addProperty("loss_user_percent", percent(lost, totalUser));
        u.addProperty("loss_user_weekly_rate", rate(lost, Store.num(cust, "loss_user_before")));
        u.addProperty("total_loss_user", (int) Store.num(cust, "total_loss_user"));
        u.addProperty("date", LocalDate.now().minusDays(1).format(DAY));
        return u;
    }

    // ---- trades ----

    /** The days (as days-ago numbers, oldest first) of a trend: 1 = last 7 days, 2 = last 30, 3 = start..end. */
    static List<Long> trendDays(Req req, String type, String startKey, String endKey) {
        List<Long> days = new ArrayList<>();
        if ("3".equals(type)) {
            LocalDate today = LocalDate.now();
            LocalDate start = LocalDate.parse(req.param(startKey, today.minusDays(8).format(DAY)), DAY);
            LocalDate end = LocalDate.parse(req.param(endKey, today.minusDays(1).format(DAY)), DAY);
            if (start.isAfter(end)) {
                throw new Reply.Refused(41, "开始日期不能晚于结束日期");
            }
            for (LocalDate d = start; !d.isAfter(end); d = d.plusDays(1)) {
                days.add(today.toEpochDay() - d.toEpochDay());
            }
        } else {
            int n = "2".equals(type) ? 30 : 7;
            for (long d = n; d >= 1; d--) {
                days.add(d);
            }
        }
        return days;
    }

    static JsonObject point(long daysAgo) {
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        JsonObject p = new JsonObject();
        p.addProperty("date", day.format(DAY));
        p.addProperty("label", day.format(DateTimeFormatter.ofPattern("MM-dd")));
        return p;
    }

    static Reply trade(Req req) {
        JsonObject shop = shop(req);
        JsonObject st = stats(req, shop, "shequ");
        List<Long> days = trendDays(req, req.param("trade_type", "1"), "trend_start", "trend_end");
        // The cards show the business date (default yesterday) against the day before.
        long day = 1;
        if (req.param("business_time") != null && !req.param("business_time").isEmpty()) {
            day = LocalDate.now().toEpochDay() - LocalDate.parse(req.param("business_time"), DAY).toEpochDay();
        }
        JsonObject d = new JsonObject();
        tradeFigure(d, "total_shequ_order", at(st, "orders", day), at(st, "orders", day + 1), true, "付款的社区订单数");
        tradeFigure(d, "total_shequ_order_user", at(st, "buyers", day), at(st, "buyers", day + 1), true, "下单并付款的顾客数");
        tradeFigure(d, "total_shequ_order_user_all", at(st, "amount", day), at(st, "amount", day + 1), false, "付款订单的金额合计");
        tradeFigure(d, "total_shequ_order_verify", at(st, "verified", day), at(st, "verified", day + 1), true, "已核销的订单数");
        tradeFigure(d, "total_shequ_order_verify_user", at(st, "verified_buyers", day), at(st, "verified_buyers", day + 1), true, "已核销订单的顾客数");
        double price = at(st, "buyers", day) == 0 ? 0 : at(st, "amount", day) / at(st, "buyers", day);
        double priceBefore = at(st, "buyers", day + 1) == 0 ? 0 : at(st, "amount", day + 1) / at(st, "buyers", day + 1);
        tradeFigure(d, "total_shequ_order_user_paid", price, priceBefore, false, "付款金额除以付款顾客数");
        double orders = 0;
        double verified = 0;
        JsonArray list = new JsonArray();
        for (long t : days) {
            JsonObject p = point(t);
            p.addProperty("total_shequ_order", (int) at(st, "orders", t));
            p.addProperty("total_shequ_order_verify", (int) at(st, "verified", t));
            orders += at(st, "orders", t);
            verified += at(st, "verified", t);
            list.add(p);
        }
        d.addProperty("total_done_order", (int) verified);
        d.addProperty("total_done_order_ratio", percent(verified, orders));
        d.addProperty("total_wait_order", (int) (orders - verified));
        d.addProperty("total_wait_order_ratio", percent(orders - verified, orders));
        d.add("trend_flow_list", list);
        return Reply.ok(d);
    }

    // ---- traffic ----

    static Reply flowSummary(Req req) {
        JsonObject shop = shop(req);
        JsonObject st = stats(req, shop, "shequ");
        JsonObject d = new JsonObject();
        d.addProperty("active_link", LINK_PREFIX + "market");
        d.add("yesterday", flow(st, 1, 1));
        d.add("seven_day", flow(st, 1, 7));
        d.add("thirty_day", flow(st, 1, 30));
        return Reply.ok(d);
    }

    static Reply flowTrend(Req req) {
        JsonObject shop = shop(req);
        JsonObject st = stats(req, shop, "shequ");
        JsonArray list = new JsonArray();
        for (long t : trendDays(req, req.param("type", "1"), "start_date", "end_date")) {
            JsonObject p = point(t);
            p.addProperty("exposure_num", (int) at(st, "exposure", t));
            p.addProperty("visitor_num", (int) at(st, "visitor", t));
            list.add(p);
        }
        return Reply.ok(list);
    }

    // ---- customers ----

    static JsonObject customerRecord(Req req, JsonObject shop) {
        long shopId = Store.num(shop, "id");
        JsonObject cust = req.store().find(CUSTOMERS, o -> Store.num(o, "shop_id") == shopId);
        if (cust == null) {
            throw new Reply.Refused(44, "暂无顾客数据");
        }
        return cust;
    }

    static Reply customerAnalysis(Req req) {
        JsonObject shop = shop(req);
        JsonObject d = customers(req, shop, customerRecord(req, shop));
        String date = req.param("date");
        if (date != null && !date.isEmpty()) {
            d.addProperty("date", date);
        }
        d.addProperty("shop_promote_url", "https://cloud.citysite.example/help/promote?shop_id=" + Store.num(shop, "id"));
        return Reply.ok(d);
    }

    static Reply customerSource(Req req) {
        JsonObject shop = shop(req);
        long shopId = Store.num(shop, "id");
        List<JsonObject> rows = req.store().filter(SOURCES, o -> Store.num(o, "shop_id") == shopId);
        rows.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "count")).reversed());
        long total = 0;
        for (JsonObject r : rows) {
            total += Store.num(r, "count");
        }
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            JsonObject row = new JsonObject();
            row.addProperty("page", Store.str(r, "page"));
            row.addProperty("count", (int) Store.num(r, "count"));
            row.addProperty("percent", percent(Store.num(r, "count"), total));
            list.add(row);
        }
        return Reply.ok(list);
    }

    static Reply customerTrend(Req req) {
        JsonObject shop = shop(req);
        JsonObject cust = customerRecord(req, shop);
        JsonArray list = new JsonArray();
        for (long t : trendDays(req, req.param("type", "1"), "start_date", "end_date")) {
            JsonObject p = point(t);
            p.addProperty("guest_num", (int) at(cust, "guests", t));
            p.addProperty("user_num", (int) at(cust, "members", t));
            list.add(p);
        }
        return Reply.ok(list);
    }

    // ---- report tiles ----

    static Reply reports(Req req) {
        JsonObject shop = shop(req);
        long shopId = Store.num(shop, "id");
        JsonArray list = new JsonArray();
        for (JsonObject r : req.store().all(REPORTS)) {
            if (!bizFits(r, shop)) {
                continue;
            }
            JsonObject tile = new JsonObject();
            for (String k : new String[]{"key", "top_name", "name", "color"}) {
                tile.addProperty(k, Store.str(r, k));
            }
            String key = Store.str(r, "key");
            String data;
            if (key.equals("income") || key.equals("wxincome")) {
                int type = key.equals("income") ? 2 : 1;
                double total = 0;
                for (JsonObject e : req.store().filter(INCOME, o -> Store.num(o, "shop_id") == shopId && Store.num(o, "shop_type") == type)) {
                    total += e.get("money").getAsDouble();
                }
                data = "¥" + Store.money(total);
            } else if (key.equals("order_verify")) {
                data = fmt(sum(stats(req, shop, "shequ"), "verified", 1, 30)) + "单";
            } else {
                data = Store.str(r, "data");
            }
            tile.addProperty("data", data);
            tile.addProperty("has_permission", true);
            list.add(tile);
        }
        return Reply.ok(list);
    }

    // ---- income ----

    static String dayOf(JsonObject entry) {
        return date(entry).format(DAY);
    }

    static Reply incomeByDay(Req req) {
        List<Long> shops = shopsOf(req);
        int type = req.intParam("shop_type", 2);
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        if (!start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
            return Reply.fail(41, "开始日期不能晚于结束日期");
        }
        Map<String, double[]> days = new LinkedHashMap<>();
        Map<String, Boolean> drawn = new LinkedHashMap<>();
        List<JsonObject> entries = req.store().filter(INCOME, o -> shops.contains(Store.num(o, "shop_id"))
                && Store.num(o, "shop_type") == type);
        entries.sort(Comparator.comparingLong(o -> Store.num(o, "days_ago")));
        double total = 0;
        for (JsonObject e : entries) {
            String day = dayOf(e);
            if ((!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)) {
                continue;
            }
            double[] v = days.computeIfAbsent(day, k -> new double[2]);
            v[0]++;
            v[1] += e.get("money").getAsDouble();
            total += e.get("money").getAsDouble();
            drawn.merge(day, !Store.str(e, "drawn").isEmpty(), Boolean::logicalAnd);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("day", e.getKey());
            row.addProperty("amount", (int) e.getValue()[0]);
            row.addProperty("money", round2(e.getValue()[1]));
            row.addProperty("status_name", type == 1 ? "已入账" : drawn.get(e.getKey()) ? "已提现" : "未提现");
            rows.add(row);
        }
        JsonObject d = Reply.page(rows, req.intParam("page", 1), 10, "data");
        d.addProperty("total_money", "￥" + Store.money(total));
        return Reply.ok(d);
    }

    static Reply incomeDay(Req req, int type) {
        List<Long> shops = shopsOf(req);
        String day = req.arg("date");
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        for (JsonObject e : req.store().filter(INCOME, o -> shops.contains(Store.num(o, "shop_id"))
                && Store.num(o, "shop_type") == type && dayOf(o).equals(day))) {
            JsonObject row = new JsonObject();
            row.addProperty("no", Store.str(e, "no"));
            row.addProperty("date", day + " " + Store.str(e, "time"));
            row.addProperty("money", e.get("money").getAsDouble());
            total += e.get("money").getAsDouble();
            rows.add(row);
        }
        JsonObject d = Reply.page(rows, req.intParam("page", 1), 10, "data");
        JsonObject extras = new JsonObject();
        extras.addProperty("total", rows.size());
        extras.addProperty("date", day);
        extras.addProperty("money", round2(total));
        d.add("extras", extras);
        return Reply.ok(d);
    }

    // ---- account and withdrawals ----

    static JsonObject accountOf(Req req, JsonObject shop) {
        long shopId = Store.num(shop, "id");
        JsonObject acc = req.store().find(ACCOUNTS, o -> Store.num(o, "shop_id") == shopId);
        if (acc == null) {
            throw new Reply.Refused(80, "该店铺没有绑定银行帐户");
        }
        return acc;
    }

    /** Community income of the shop not yet withdrawn, oldest day first. */
    static List<JsonObject> undrawn(Req req, JsonObject shop) {
        long shopId = Store.num(shop, "id");
        List<JsonObject> list = req.store().filter(INCOME, o -> Store.num(o, "shop_id") == shopId
                && Store.num(o, "shop_type") == 2 && Store.str(o, "drawn").isEmpty());
        list.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "days_ago")).reversed());
        return list;
    }

    static double total(List<JsonObject> entries) {
        double t = 0;
        for (JsonObject e : entries) {
            t += e.get("money").getAsDouble();
        }
        return round2(t);
    }

    static List<JsonObject> withdrawalsOf(Req req, long shopId) {
        List<JsonObject> list = req.store().filter(WITHDRAWALS, o -> Store.num(o, "shop_id") == shopId);
        list.sort(Comparator.comparingLong(o -> Store.num(o, "days_ago")));
        return list;
    }

    /** Withdrawals left this month: the account's monthly allowance less this month's applications. */
    static int limits(Req req, JsonObject acc) {
        LocalDate now = LocalDate.now();
        int used = 0;
        for (JsonObject w : withdrawalsOf(req, Store.num(acc, "shop_id"))) {
            LocalDate d = date(w);
            if (d.getYear() == now.getYear() && d.getMonth() == now.getMonth()) {
                used++;
            }
        }
        return (int) Math.max(0, Store.num(acc, "monthly_limit") - used);
    }

    static Reply account(Req req) {
        JsonObject shop = shop(req);
        JsonObject acc = accountOf(req, shop);
        List<JsonObject> done = withdrawalsOf(req, Store.num(shop, "id"));
        JsonObject d = new JsonObject();
        d.addProperty("money", total(undrawn(req, shop)));
        d.addProperty("date", done.isEmpty() ? "无" : Store.str(done.get(0), "time").isEmpty() ? date(done.get(0)).format(DAY) : Store.str(done.get(0), "time"));
        d.addProperty("limits", limits(req, acc));
        return Reply.ok(d);
    }

    static Reply applet(Req req) {
        JsonObject shop = shop(req);
        JsonObject acc = accountOf(req, shop);
        JsonObject d = new JsonObject();
        JsonArray explain = new JsonArray();
        explain.add("小程序订单的货款由微信支付直接结算到「" + Store.str(shop, "name") + "」绑定的微信商户号");
        explain.add("结算周期以微信支付商户平台为准，一般为T+1个工作日");
        explain.add("小程序账户不支持在本应用内提现");
        d.add("explain", explain);
        JsonArray bind = new JsonArray();
        String mch = Store.str(acc, "wechat_mch_id");
        bind.add(mch.isEmpty() ? "尚未绑定微信支付商户号" : "已绑定微信支付商户号：" + mch);
        bind.add("更换商户号请登录电脑端后台操作");
        d.add("bind", bind);
        d.addProperty("bottom", "如有疑问请致电客服热线 " + Store.str(acc, "service_phone"));
        return Reply.ok(d);
    }

    static Reply bank(Req req) {
        JsonObject shop = shop(req);
        JsonObject bank = accountOf(req, shop).getAsJsonObject("bank");
        if (bank == null) {
            return Reply.fail(80, "该店铺没有绑定银行帐户");
        }
        JsonObject d = new JsonObject();
        d.addProperty("name", Store.str(shop, "name"));
        d.addProperty("account_name", Store.str(bank, "account_name"));
        String card = Store.str(bank, "card_no");
        d.addProperty("card_no", card.length() > 8 ? card.substring(0, 4) + " **** **** " + card.substring(card.length() - 4) : card);
        d.addProperty("bank_name", Store.str(bank, "bank_name"));
        return Reply.ok(d);
    }

    static JsonObject line(String left, String right, String colorRight) {
        JsonObject l = new JsonObject();
        l.addProperty("left", left);
        l.addProperty("size_left", "normal");
        l.addProperty("color_left", "#666666");
        l.addProperty("right", right);
        l.addProperty("size_right", "normal");
        l.addProperty("color_right", colorRight);
        return l;
    }

    /** Entries grouped by day: [{day, amount, money}]. */
    static List<JsonObject> byDay(List<JsonObject> entries) {
        Map<String, double[]> days = new LinkedHashMap<>();
        for (JsonObject e : entries) {
            double[] v = days.computeIfAbsent(dayOf(e), k -> new double[2]);
            v[0]++;
            v[1] += e.get("money").getAsDouble();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, double[]> e : days.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("day", e.getKey());
            row.addProperty("amount", (int) e.getValue()[0]);
            row.addProperty("money", round2(e.getValue()[1]));
            rows.add(row);
        }
        return rows;
    }

    static Reply withdrawable(Req req) {
        JsonObject shop = shop(req);
        JsonObject acc = accountOf(req, shop);
        List<JsonObject> entries = undrawn(req, shop);
        JsonObject d = Reply.page(byDay(entries), req.intParam("page", 1), 10, "data");
        JsonObject extras = new JsonObject();
        extras.addProperty("phone", Store.str(acc, "phone"));
        extras.addProperty("total", total(entries));
        JsonArray basic = new JsonArray();
        JsonObject bank = acc.getAsJsonObject("bank");
        basic.add(line("店铺名称", Store.str(shop, "name"), "#333333"));
        if (bank != null) {
            basic.add(line("收款银行", Store.str(bank, "bank_name"), "#333333"));
            basic.add(line("开户名", Store.str(bank, "account_name"), "#333333"));
        }
        basic.add(line("本月剩余次数", limits(req, acc) + "次", "#FF6600"));
        extras.add("basic", basic);
        d.add("extras", extras);
        return Reply.ok(d);
    }

    /** Applies for the whole balance: checks the code sent to the account's phone, the balance, the allowance and the bank account. */
    static Reply withdraw(Req req) {
        JsonObject shop = shop(req);
        JsonObject acc = accountOf(req, shop);
        if (!Auth.codeMatches(req.store(), Store.str(acc, "phone"), req.param("code"))) {
            return Reply.fail(51, "验证码错误，请重新获取");
        }
        List<JsonObject> entries = undrawn(req, shop);
        double money = total(entries);
        if (money <= 0) {
            return Reply.fail(60, "没有可提现的金额");
        }
        if (limits(req, acc) <= 0) {
            return Reply.fail(70, "本月的提现申请已经完用");
        }
        if (acc.getAsJsonObject("bank") == null) {
            return Reply.fail(80, "该店铺没有绑定银行帐户");
        }
        LocalDateTime now = LocalDateTime.now();
        String no = "TX" + now.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + Store.num(shop, "id");
        for (JsonObject e : entries) {
            e.addProperty("drawn", no);
        }
        JsonObject w = new JsonObject();
        w.addProperty("no", no);
        w.addProperty("shop_id", (int) Store.num(shop, "id"));
        w.addProperty("days_ago", 0);
        w.addProperty("time", now.format(TIME));
        w.addProperty("money", money);
        w.addProperty("status", 1);
        JsonArray steps = new JsonArray();
        steps.add(now.format(TIME));
        w.add("steps", steps);
        req.store().add(WITHDRAWALS, w);
        return Reply.ok("提现申请已提交，金额¥" + Store.money(money) + "，请等待审核", null);
    }

    static Reply withdrawals(Req req) {
        JsonObject shop = shop(req);
        int state = req.intParam("state", 0);
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> rows = new ArrayList<>();
        double[] sums = new double[4];
        for (JsonObject w : withdrawalsOf(req, Store.num(shop, "id"))) {
            String day = date(w).format(DAY);
            if ((!start.isEmpty() && day.compareTo(start) < 0) || (!end.isEmpty() && day.compareTo(end) > 0)) {
                continue;
            }
            int status = (int) Store.num(w, "status");
            sums[status] += w.get("money").getAsDouble();
            if (state != 0 && state != status) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("no", Store.str(w, "no"));
            row.addProperty("date", Store.str(w, "time").isEmpty() ? day : Store.str(w, "time"));
            row.addProperty("money", Store.money(w.get("money").getAsDouble()));
            row.addProperty("status_name", WITHDRAW_STATUS[status]);
            rows.add(row);
        }
        JsonObject d = Reply.page(rows, req.intParam("page", 1), 10, "data");
        JsonObject extras = new JsonObject();
        extras.addProperty("wait", round2(sums[1]));
        extras.addProperty("keshen", round2(sums[2]));
        extras.addProperty("done", round2(sums[3]));
        d.add("extras", extras);
        return Reply.ok(d);
    }

    static Reply withdrawalDetail(Req req) {
        JsonObject shop = shop(req);
        String no = req.param("no", "");
        long shopId = Store.num(shop, "id");
        JsonObject w = req.store().find(WITHDRAWALS, o -> Store.num(o, "shop_id") == shopId && no.equals(Store.str(o, "no")));
        if (w == null) {
            return Reply.fail(44, "提现记录不存在");
        }
        List<JsonObject> entries = req.store().filter(INCOME, o -> no.equals(Store.str(o, "drawn")));
        entries.sort(Comparator.comparingLong((JsonObject o) -> Store.num(o, "days_ago")).reversed());
        JsonObject d = Reply.page(byDay(entries), req.intParam("page", 1), 10, "data");
        JsonObject extras = new JsonObject();
        extras.addProperty("money", w.get("money").getAsDouble());
        JsonArray basic = new JsonArray();
        basic.add(line("结算编号", no, "#333333"));
        basic.add(line("店铺名称", Store.str(shop, "name"), "#333333"));
        basic.add(line("结算状态", WITHDRAW_STATUS[(int) Store.num(w, "status")], "#FF6600"));
        extras.add("basic", basic);
        JsonArray steps = new JsonArray();
        for (JsonElement step : Store.array(w, "steps")) {
            // A number in the records is a day (days ago) of a step done at the office's 10:00 run.
            steps.add(step.getAsJsonPrimitive().isNumber()
                    ? LocalDate.now().minusDays(step.getAsLong()).format(DAY) + " 10:00" : step.getAsString());
        }
        extras.add("step", steps);
        d.add("extras", extras);
        return Reply.ok(d);
    }
}
