package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Cloud shop messages, online service, reviews and members (features/cloud/news, Message,
 * onlineCallBack, comment, personManage): the message centre counts, system notices, customers'
 * online conversations and replies, order reviews and customer notes with their statistics and
 * replies, members with their profile and consumption, and visitors.
 *
 * Records: "app_notices" (is_read 0/1), "message_center" (per shop: private-chat count and page,
 * the online page's header texts), "online_threads" (messages oldest first, is_admin for the shop's
 * replies), "shop_comments" (kind 0 order review, 1 customer note; score 1-5; shop_unread until the
 * shop has seen it), "members", "member_channels" (sources and visitor channels), "member_consumes"
 * and "visitors". Times are days_ago + clock ("HH:mm"), dated from the current day when read.
 */
public final class CloudMessages {
    static final String NOTICES = "app_notices";
    static final String CENTER = "message_center";
    static final String THREADS = "online_threads";
    static final String COMMENTS = "shop_comments";
    static final String MEMBERS = "members";
    static final String CHANNELS = "member_channels";
    static final String CONSUMES = "member_consumes";
    static final String VISITORS = "visitors";

    static final int PER_PAGE = 10;
    /** The lsapp link of the online-message list (utils/LinkUtils "onlinemsg"). */
    static final String ONLINE_LINK = "lsapp://yundian.admin/onlinemsg";
    static final String[] SCORE_LABELS = {"环境", "质量", "态度"};

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private CloudMessages() {
    }

    static void register(Server s) {
        s.route("GET", "msg_v1", CloudMessages::home);
        s.route("GET", "msg", CloudMessages::notices);
        s.route("GET", "msg/{id}", CloudMessages::readNotice);
        s.route("POST", "msg_one_click_read", CloudMessages::readAllNotices);
        s.route("GET", "onlinemsg", CloudMessages::threads);
        s.route("GET", "onlinemsg_v2", CloudMessages::threadsV2);
        s.route("GET", "onlinemsg/{id}/edit", CloudMessages::thread);
        s.route("PUT", "onlinemsg/{id}", CloudMessages::replyThread);
        s.route("GET", "comment", CloudMessages::comments);
        s.route("GET", "comment/list", CloudMessages::shopComments);
        s.route("POST", "comment/reply/{id}", CloudMessages::replyComment);
        s.route("GET", "member_v3", CloudMessages::members);
        s.route("GET", "member_v3/{id}", CloudMessages::member);
        s.route("DELETE", "member/{id}", CloudMessages::deleteMember);
        s.route("GET", "order/consume/record", CloudMessages::consumes);
        s.route("GET", "visitor_v3", CloudMessages::visitors);
    }

    // ---- shared ----

    /** The shop asked for, when the signed-in account holds it. */
    static int shop(Req req) {
        int id = req.shopId();
        for (JsonElement e : Store.array(req.user(), "shops")) {
            if (e.getAsInt() == id) {
                return id;
            }
        }
        throw new Reply.Refused(403, "无权查看该店铺");
    }

    static List<JsonObject> ofShop(Req req, String collection, int shop, Predicate<JsonObject> test) {
        return req.store().filter(collection, o -> Store.num(o, "shop_id") == shop && test.test(o));
    }

    static JsonObject ofShop(Req req, String collection, int shop, String id, String what) {
        JsonObject o = req.store().find(collection, r -> Store.str(r, "id").equals(id) && Store.num(r, "shop_id") == shop);
        if (o == null) {
            throw new Reply.Refused(404, what + "不存在");
        }
        return o;
    }

    static LocalDateTime at(JsonObject o, String prefix) {
        LocalDate day = LocalDate.now().minusDays(Store.num(o, prefix + "days_ago"));
        String clock = Store.str(o, prefix + "clock");
        return day.atTime(clock.isEmpty() ? LocalTime.NOON : LocalTime.parse(clock));
    }

    static LocalDateTime at(JsonObject o) {
        return at(o, "");
    }

    /** Stamps a record (or message) with the current time in days_ago/clock form. */
    static void stampNow(JsonObject o) {
        o.addProperty("days_ago", 0);
        o.addProperty("clock", LocalTime.now().withSecond(0).withNano(0).toString());
    }

    /** True when the day lies within the yyyy-MM-dd bounds of the two params (either may be absent). */
    static boolean inRange(LocalDateTime when, Req req, String startKey, String endKey) {
        String day = when.format(DAY);
        String start = req.param(startKey, "");
        String end = req.param(endKey, "");
        return (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0);
    }

    static JsonObject page(Req req, List<JsonObject> rows, int perPage) {
        return Reply.page(rows, req.intParam("page", 1), perPage, "data");
    }

    static String oneDecimal(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    // ---- message centre and notices ----

    static Reply home(Req req) {
        int shop = shop(req);
        JsonObject center = req.store().find(CENTER, "shop_id", shop);
        boolean unreadNotice = !ofShop(req, NOTICES, shop, n -> Store.num(n, "is_read") == 0).isEmpty();
        int unreadOnline = 0;
        for (JsonObject t : ofShop(req, THREADS, shop, t -> true)) {
            unreadOnline += (int) Store.num(t, "unread_amount");
        }
        int unreadComment = ofShop(req, COMMENTS, shop,
                c -> Store.num(c, "kind") == 0 && Store.flag(c, "shop_unread")).size();
        int unreadChat = (int) Store.num(center, "unread_chat_msg");
        JsonObject shopRecord = req.store().byId(Auth.SHOPS, shop);
        long type = Store.num(shopRecord, "shop_type");

        JsonObject data = new JsonObject();
        data.addProperty("has_unread_online", unreadOnline > 0);
        data.addProperty("has_unread_chat_msg", unreadChat > 0);
        data.addProperty("has_unread_comment", unreadComment > 0);
        data.addProperty("has_unread_app_notice", unreadNotice);
        data.addProperty("unread_chat_msg", unreadChat);
        data.addProperty("unread_comment", unreadComment);
        data.addProperty("unread_online", unreadOnline);
        data.addProperty("unread_online_h5", ONLINE_LINK);
        data.addProperty("chat_list_h5", Store.str(center, "chat_list_h5"));
        JsonObject ranges = new JsonObject();
        ranges.addProperty("is_wechat", type == 1 || type == 3);
        ranges.addProperty("is_community", type == 2 || type == 3);
        data.add("ranges", ranges);
        return Reply.ok(data);
    }

    static JsonObject noticeRow(JsonObject n) {
        JsonObject row = new JsonObject();
        row.addProperty("id", (int) Store.num(n, "id"));
        row.addProperty("name", Store.str(n, "name"));
        row.addProperty("content", Store.str(n, "content"));
        row.addProperty("type", (int) Store.num(n, "type"));
        row.addProperty("created_at", at(n).format(MINUTE));
        row.addProperty("model_id", Store.str(n, "model_id"));
        row.addProperty("shop_id", (int) Store.num(n, "shop_id"));
        row.addProperty("is_read", (int) Store.num(n, "is_read"));
        row.addProperty("has_power", true);
        row.addProperty("link", Store.str(n, "link"));
        return row;
    }

    static Reply notices(Req req) {
        int shop = shop(req);
        List<JsonObject> list = ofShop(req, NOTICES, shop, n -> true);
        list.sort(Comparator.comparing((JsonObject n) -> at(n)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : list) {
            rows.add(noticeRow(n));
        }
        return Reply.ok(page(req, rows, PER_PAGE));
    }

    static Reply readNotice(Req req) {
        JsonObject n = ofShop(req, NOTICES, shop(req), req.arg("id"), "消息");
        n.addProperty("is_read", 1);
        return Reply.ok(noticeRow(n));
    }

    static Reply readAllNotices(Req req) {
        int shop = shop(req);
        List<JsonObject> unread = ofShop(req, NOTICES, shop, n -> Store.num(n, "is_read") == 0);
        if (unread.isEmpty()) {
            return Reply.fail(1, "没有未读消息");
        }
        for (JsonObject n : unread) {
            n.addProperty("is_read", 1);
        }
        return Reply.ok("已全部标为已读", null);
    }

    // ---- online messages ----

    static JsonObject lastMessage(JsonObject thread) {
        JsonArray messages = Store.array(thread, "messages");
        return messages.size() == 0 ? null : messages.get(messages.size() - 1).getAsJsonObject();
    }

    static List<JsonObject> threadRows(Req req, int shop, String startKey, String endKey) {
        List<JsonObject> list = ofShop(req, THREADS, shop,
                t -> lastMessage(t) != null && inRange(at(lastMessage(t)), req, startKey, endKey));
        list.sort(Comparator.comparing((JsonObject t) -> at(lastMessage(t))).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : list) {
            JsonObject last = lastMessage(t);
            JsonObject row = new JsonObject();
            row.addProperty("id", (int) Store.num(t, "id"));
            row.addProperty("nick_name", Store.str(t, "nick_name"));
            row.addProperty("avatar", Store.str(t, "avatar"));
            row.addProperty("unread_amount", (int) Store.num(t, "unread_amount"));
            row.addProperty("is_reply", Store.flag(last, "is_admin") ? 1 : 0);
            row.addProperty("is_member", Store.flag(t, "is_member"));
            row.addProperty("time", at(last).format(MINUTE));
            row.addProperty("last_content", Store.str(last, "content"));
            rows.add(row);
        }
        return rows;
    }

    static Reply threads(Req req) {
        int shop = shop(req);
        return Reply.ok(page(req, threadRows(req, shop, "start_date", "end_date"), PER_PAGE));
    }

    static Reply threadsV2(Req req) {
        int shop = shop(req);
        JsonObject center = req.store().find(CENTER, "shop_id", shop);
        JsonObject data = page(req, threadRows(req, shop, "start_at", "end_at"), PER_PAGE);
        JsonObject top = new JsonObject();
        top.addProperty("title", Store.str(center, "online_title"));
        top.addProperty("content", Store.str(center, "online_content"));
        top.addProperty("msg", Store.str(center, "online_empty_msg"));
        data.add("top_data", top);
        data.addProperty("is_wx_kf", Store.flag(center, "is_wx_kf"));
        return Reply.ok(data);
    }

    /** The conversation, oldest first, in the shape OnlineDetailList parses; reading it clears its unread count. */
    static JsonObject threadPage(Req req, JsonObject thread, int shop) {
        JsonObject shopRecord = req.store().byId(Auth.SHOPS, shop);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : Store.array(thread, "messages")) {
            JsonObject m = e.getAsJsonObject();
            boolean admin = Store.flag(m, "is_admin");
            JsonObject row = new JsonObject();
            row.addProperty("nick_name", admin ? Store.str(shopRecord, "name") : Store.str(thread, "nick_name"));
            row.addProperty("avatar", admin ? "" : Store.str(thread, "avatar"));
            row.addProperty("created_at", at(m).format(MINUTE));
            row.addProperty("is_admin", admin);
            row.addProperty("content", Store.str(m, "content"));
            rows.add(row);
        }
        thread.addProperty("unread_amount", 0);
        JsonObject data = Reply.page(rows, 1, Math.max(1, rows.size()), "data");
        data.addProperty("top_name", Store.str(thread, "nick_name"));
        return data;
    }

    static Reply thread(Req req) {
        int shop = shop(req);
        return Reply.ok(threadPage(req, ofShop(req, THREADS, shop, req.arg("id"), "留言"), shop));
    }

    static Reply replyThread(Req req) {
        int shop = shop(req);
        JsonObject thread = ofShop(req, THREADS, shop, req.arg("id"), "留言");
        String content = req.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail(1, "请输入回复内容");
        }
        JsonObject m = new JsonObject();
        m.addProperty("is_admin", true);
        m.addProperty("content", content);
        stampNow(m);
        Store.array(thread, "messages").add(m);
        if (!thread.has("messages")) {
            JsonArray messages = new JsonArray();
            messages.add(m);
            thread.add("messages", messages);
        }
        return Reply.ok(threadPage(req, thread, shop));
    }

    // ---- reviews and customer notes ----

    static long score(JsonObject c) {
        return Store.num(c, "score");
    }

    static boolean replied(JsonObject c) {
        return !Store.str(c, "shop_comment").isEmpty();
    }

    static double average(List<JsonObject> list, String key) {
        double sum = 0;
        for (JsonObject c : list) {
            sum += Double.parseDouble(Store.str(c, key).isEmpty() ? "0" : Store.str(c, key));
        }
        return list.isEmpty() ? 0 : sum / list.size();
    }

    static JsonArray pics(JsonObject c) {
        return Store.array(c, "pics").deepCopy();
    }

    /** features/cloud/comment/CloudCommentListFragment: type 0 order reviews, 1 customer notes, filtered by status and date. */
    static Reply comments(Req req) {
        int shop = shop(req);
        int kind = req.intParam("type", 0);
        String status = req.param("status", "");
        List<JsonObject> all = ofShop(req, COMMENTS, shop, c -> Store.num(c, "kind") == kind);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            boolean keep;
            switch (kind == 0 ? status : (status.equals("1") ? "6" : status.equals("2") ? "7" : status)) {
                case "1": case "2": case "3": case "4": case "5":
                    keep = score(c) == 6 - Integer.parseInt(status);
                    break;
                case "6":
                    keep = replied(c);
                    break;
                case "7":
                    keep = !replied(c);
                    break;
                default:
                    keep = true;
            }
            if (keep && inRange(at(c), req, "start_date", "end_date")) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> at(c)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject row = new JsonObject();
            row.addProperty("id", (int) Store.num(c, "id"));
            row.addProperty("uid", (int) Store.num(c, "user_id"));
            row.addProperty("level", score(c));
            row.addProperty("star", score(c));
            row.addProperty("price", Store.str(c, "price"));
            row.addProperty("nickname", Store.str(c, "username"));
            row.addProperty("avatar", Store.str(c, "avatar"));
            row.addProperty("isShopComment", replied(c));
            row.addProperty("content", Store.str(c, "content"));
            row.addProperty("date", at(c).format(DAY));
            row.addProperty("product_name", Store.str(c, "product_name"));
            row.addProperty("reply", Store.str(c, "shop_comment"));
            row.add("pics", pics(c));
            rows.add(row);
        }
        JsonObject data = page(req, rows, PER_PAGE);
        JsonObject extras = new JsonObject();
        extras.addProperty("ee", average(all, "score_setting"));
        extras.addProperty("ef", average(all, "score_quality"));
        extras.addProperty("em", average(all, "score_manner"));
        extras.addProperty("comment_amount", all.size());
        extras.addProperty("level", average(all, "score"));
        JsonArray labels = new JsonArray();
        for (String l : SCORE_LABELS) {
            labels.add(l);
        }
        extras.add("labels", labels);
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static JsonObject counts(List<JsonObject> list, boolean withRate) {
        int positive = 0;
        int moderate = 0;
        int negative = 0;
        int negativeNoReply = 0;
        for (JsonObject c : list) {
            long s = score(c);
            positive += s >= 4 ? 1 : 0;
            moderate += s == 3 ? 1 : 0;
            negative += s <= 2 ? 1 : 0;
            negativeNoReply += s <= 2 && !replied(c) ? 1 : 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.addProperty("total_positive", positive);
        o.addProperty("total_moderate", moderate);
        o.addProperty("total_negative", negative);
        o.addProperty("total_negative_no_replay", negativeNoReply);
        if (withRate) {
            o.addProperty("total_negative_reply_rate",
                    negative == 0 ? "0%" : Math.round(100.0 * (negative - negativeNoReply) / negative) + "%");
        }
        return o;
    }

    /** features/cloud/comment/ShopCommentListFragment: reviews by tab, with the header's scores and 7-day figures. */
    static Reply shopComments(Req req) {
        int shop = shop(req);
        int tab = req.intParam("tab", 0);
        List<JsonObject> all = ofShop(req, COMMENTS, shop, c -> Store.num(c, "kind") == 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            long s = score(c);
            if (tab == 0 || (tab == 101 && s >= 4) || (tab == 102 && s == 3) || (tab == 103 && s <= 2)
                    || (tab == 104 && s <= 2 && !replied(c))) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparing((JsonObject c) -> at(c)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "fuwu_order_id", "shop_id", "user_id"}) {
                row.addProperty(key, (int) Store.num(c, key));
            }
            for (String key : new String[]{"fuwu_order_no", "username", "avatar", "content", "shop_comment",
                    "price", "product_name", "score_setting", "score_quality", "score_manner"}) {
                row.addProperty(key, Store.str(c, key));
            }
            row.addProperty("score", String.valueOf(score(c)));
            row.addProperty("star", (int) score(c));
            row.addProperty("is_shop_comment", replied(c));
            row.addProperty("created_at", at(c).format(MINUTE));
            row.add("pics", pics(c));
            rows.add(row);
        }
        JsonObject data = Reply.page(rows, req.intParam("page", 1), PER_PAGE, "item_list");

        List<JsonObject> week = new ArrayList<>();
        int unread = 0;
        for (JsonObject c : all) {
            if (Store.num(c, "days_ago") < 7) {
                week.add(c);
            }
            unread += Store.flag(c, "shop_unread") ? 1 : 0;
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("ef", oneDecimal(average(all, "score_quality")));
        extra.addProperty("em", oneDecimal(average(all, "score_manner")));
        extra.addProperty("ee", oneDecimal(average(all, "score_setting")));
        extra.addProperty("comment_amount", all.size());
        extra.addProperty("level", average(all, "score"));
        extra.addProperty("rate_avg_score", oneDecimal(average(all, "score")));
        extra.addProperty("total_shop_unread", unread);
        extra.add("data_analysis", counts(week, true));
        extra.add("tab_count_list", counts(all, false));
        JsonArray labels = new JsonArray();
        for (String l : SCORE_LABELS) {
            labels.add(l);
        }
        extra.add("label_list", labels);
        JsonArray shops = new JsonArray();
        JsonObject shopName = new JsonObject();
        shopName.addProperty("name", Store.str(req.store().byId(Auth.SHOPS, shop), "name"));
        shops.add(shopName);
        extra.add("shop_list", shops);
        data.add("extra", extra);
        // The shop has now been told of its new reviews.
        for (JsonObject c : all) {
            c.addProperty("shop_unread", false);
        }
        return Reply.ok(data);
    }

    static Reply replyComment(Req req) {
        int shop = shop(req);
        JsonObject c = ofShop(req, COMMENTS, shop, req.arg("id"), "评价");
        String text = req.param("shop_comment", req.param("content", "")).trim();
        if (text.isEmpty()) {
            return Reply.fail(1, "回复内容不能为空");
        }
        c.addProperty("shop_comment", text);
        JsonObject data = new JsonObject();
        data.addProperty("id", (int) Store.num(c, "id"));
        data.addProperty("shop_comment", text);
        return Reply.ok("回复成功", data);
    }

    // ---- members and visitors ----

    static String channelName(Req req, long id) {
        return Store.str(req.store().byId(CHANNELS, id), "name");
    }

    /** A filter menu (bean/cloud/FilterMenuItem) whose item chosen in this request is marked is_select. */
    static JsonObject menu(Req req, String title, String key, List<String[]> options) {
        JsonArray data = new JsonArray();
        for (String[] o : options) {
            JsonObject item = new JsonObject();
            item.addProperty("data_id", Integer.parseInt(o[0]));
            item.addProperty("is_select", o[0].equals(req.param(key, "")) ? 1 : 0);
            item.addProperty("name", o[1]);
            data.add(item);
        }
        JsonObject m = new JsonObject();
        m.addProperty("title", title);
        m.addProperty("key", key);
        m.add("data", data);
        return m;
    }

    static List<String[]> channelOptions(Req req) {
        List<String[]> options = new ArrayList<>();
        for (JsonObject ch : req.store().all(CHANNELS)) {
            options.add(new String[]{Store.str(ch, "id"), Store.str(ch, "name")});
        }
        return options;
    }

    static boolean paramMatches(Req req, String key, String value) {
        String wanted = req.param(key, "");
        return wanted.isEmpty() || wanted.equals(value);
    }

    static Reply members(Req req) {
        int shop = shop(req);
        List<JsonObject> all = ofShop(req, MEMBERS, shop, m -> true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : all) {
            if (paramMatches(req, "source", Store.str(m, "source"))
                    && paramMatches(req, "member_type", Store.str(m, "type"))
                    && inRange(at(m, "join_"), req, "start_at", "end_at")) {
                list.add(m);
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> at(m, "last_")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : list) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "shop_id", "type", "user_id"}) {
                row.addProperty(key, (int) Store.num(m, key));
            }
            for (String key : new String[]{"avatar", "birthday", "name", "nickname", "phone"}) {
                row.addProperty(key, Store.str(m, key));
            }
            row.addProperty("join_at", at(m, "join_").format(DAY));
            row.addProperty("last_at", at(m, "last_").format(MINUTE));
            row.addProperty("source", channelName(req, Store.num(m, "source")));
            rows.add(row);
        }
        JsonObject data = page(req, rows, PER_PAGE);
        JsonObject extras = new JsonObject();
        extras.addProperty("total_members", all.size());
        JsonArray menus = new JsonArray();
        menus.add(menu(req, "会员来源", "source", channelOptions(req)));
        List<String[]> types = new ArrayList<>();
        types.add(new String[]{"1", "小程序会员"});
        types.add(new String[]{"2", "社区会员"});
        menus.add(menu(req, "会员类型", "member_type", types));
        extras.add("extras", menus);
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static List<JsonObject> consumesOf(Req req, int shop, long userId) {
        List<JsonObject> list = ofShop(req, CONSUMES, shop, c -> Store.num(c, "user_id") == userId);
        list.sort(Comparator.comparing((JsonObject c) -> at(c)).reversed());
        return list;
    }

    static Reply member(Req req) {
        int shop = shop(req);
        JsonObject m = ofShop(req, MEMBERS, shop, req.arg("id"), "会员");
        String type = req.param("type", "");
        if (!type.isEmpty() && !type.equals(Store.str(m, "type"))) {
            return Reply.fail(404, "会员不存在");
        }
        int orders = 0;
        double charge = 0;
        for (JsonObject c : consumesOf(req, shop, Store.num(m, "user_id"))) {
            if (Store.num(c, "days_ago") < 30) {
                orders++;
                charge += Double.parseDouble(Store.str(c, "price2"));
            }
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"avatar", "gender", "birthday", "phone", "xiaoqu_name"}) {
            data.addProperty(key, Store.str(m, key));
        }
        data.addProperty("username", Store.str(m, "nickname"));
        data.addProperty("join_day", at(m, "join_").format(DAY));
        data.addProperty("source_from", channelName(req, Store.num(m, "source")));
        data.addProperty("latest_thirty_days_shop_view", Store.str(m, "views_30"));
        data.addProperty("latest_thirty_days_order_count", String.valueOf(orders));
        data.addProperty("latest_thirty_days_total_charge", String.format(Locale.ROOT, "%.2f", charge));
        return Reply.ok(data);
    }

    static Reply deleteMember(Req req) {
        int shop = shop(req);
        JsonObject m = ofShop(req, MEMBERS, shop, req.arg("id"), "会员");
        String type = req.param("type", "");
        if (!type.isEmpty() && !type.equals(Store.str(m, "type"))) {
            return Reply.fail(404, "会员不存在");
        }
        req.store().remove(MEMBERS, o -> o == m);
        return Reply.ok("删除成功", null);
    }

    static Reply consumes(Req req) {
        int shop = shop(req);
        List<JsonObject> list = consumesOf(req, shop, req.intParam("user_id", 0));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"no", "picture", "price1", "price2", "status_name", "title"}) {
                row.addProperty(key, Store.str(c, key));
            }
            row.addProperty("amount", (int) Store.num(c, "amount"));
            row.addProperty("type", (int) Store.num(c, "type"));
            row.addProperty("date", at(c).format(MINUTE));
            rows.add(row);
        }
        JsonObject data = page(req, rows, PER_PAGE);
        JsonObject extras = new JsonObject();
        extras.addProperty("total", list.size());
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static Reply visitors(Req req) {
        int shop = shop(req);
        List<JsonObject> list = ofShop(req, VISITORS, shop,
                v -> paramMatches(req, "vip", Store.num(v, "vip") == 1 ? "1" : "2")
                        && paramMatches(req, "qudao_id", Store.str(v, "qudao_id")));
        list.sort(Comparator.comparing((JsonObject v) -> at(v)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : list) {
            JsonObject row = new JsonObject();
            row.addProperty("avatar", Store.str(v, "avatar"));
            row.addProperty("last_at", at(v).format(MINUTE));
            row.addProperty("username", Store.str(v, "username"));
            row.addProperty("vip", (int) Store.num(v, "vip"));
            row.addProperty("visits", (int) Store.num(v, "visits"));
            rows.add(row);
        }
        JsonObject data = page(req, rows, PER_PAGE);
        JsonObject extras = new JsonObject();
        extras.addProperty("total", list.size());
        JsonArray query = new JsonArray();
        List<String[]> kinds = new ArrayList<>();
        kinds.add(new String[]{"1", "会员"});
        kinds.add(new String[]{"2", "非会员"});
        query.add(menu(req, "访客类型", "vip", kinds));
        query.add(menu(req, "来源渠道", "qudao_id", channelOptions(req)));
        extras.add("query", query);
        JsonArray qudaos = new JsonArray();
        for (JsonObject ch : req.store().all(CHANNELS)) {
            JsonObject q = new JsonObject();
            q.addProperty("id", (int) Store.num(ch, "id"));
            q.addProperty("name", Store.str(ch, "name"));
            qudaos.add(q);
        }
        extras.add("qudaos", qudaos);
        data.add("extras", extras);
        return Reply.ok(data);
    }
}
