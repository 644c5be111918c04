/*
 * Binds dine-in, table, product-form and take-out paths to static handlers, and every handler
 * calls shop(req) before touching any records. Records are JSON objects in req.store() that the
 * handlers change in place, and the lists are sliced ten rows per page by page. Seeded dates come
 * from created, so they move with today's date, and countDown writes a serve_deadline the first
 * time a paid order is read, which means even GET lists can change an order. Dine-in orders move
 * through the states open, paid, served and cancelled in updateDineOrder, and take-out orders move
 * through numeric statuses in takeOrderAction. printer builds a GBK receipt behind two control
 * bytes, Base64-encodes it, and hands order numbers it does not know to CloudOrders.printer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Dine-in (点餐) area of the cloud shop: dishes and their forms, daily sell-out (估清), tables,
 * table orders, take-out (外卖) orders, the dine-in home and closing switch, the print data of
 * these orders, and the form of a product opened on the same detail page (cloud_products of
 * CloudProducts). power_check is CloudOrders', image upload CloudProducts'.
 *
 * Records: dishes, dishes_daily, tables, dishes_orders, take_orders, diancan_shops. Dates of seeded orders are kept as days_ago + clock, so they stay inside the app's
 * default "last 30 days" range.
 */
final class CloudFood {
    static final String DISHES = "dishes";
    static final String DAILY = "dishes_daily";
    static final String TABLES = "tables";
    static final String DINE_ORDERS = "dishes_orders";
    static final String TAKE_ORDERS = "take_orders";
    static final String DIANCAN = "diancan_shops";

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int PER_PAGE = 10;

    private CloudFood() {
    }

    static void register(Server s) {
        // Registered before CloudOrders: the numbers of other orders go on to CloudOrders.printer.
        s.route("GET POST", "printer", CloudFood::printer);

        s.route("GET", "diancan_home", CloudFood::home);
        s.route("GET", "diancan_closed", CloudFood::closedState);
        s.route("PUT POST", "diancan_closed", CloudFood::setClosed);

        s.route("GET", "dishes", CloudFood::dishes);
        s.route("GET POST", "dishes_change_status/{id}", CloudFood::toggleDish);
        s.route("GET", "dishes/{id}/edit", CloudFood::dishForm);
        s.route("PUT", "dishes/{id}", CloudFood::saveDish);
        s.route("DELETE", "dishes/{id}", CloudFood::deleteDish);

        s.route("GET", "dishes_daily/create", CloudFood::dailyCreateForm);
        s.route("GET", "dishes_daily", CloudFood::dailyList);
        s.route("POST", "dishes_daily", CloudFood::dailyCreate);
        s.route("PUT", "dishes_daily/{id}", CloudFood::dailyUpdate);

        s.route("GET", "table", CloudFood::tables);
        s.route("GET", "table/{id}/edit", CloudFood::tableForm);
        s.route("PUT", "table/{id}", CloudFood::saveTable);
        s.route("GET", "order_table", CloudFood::orderTables);
        s.route("GET", "product/{id}/edit", CloudFood::productForm);
        s.route("PUT", "product/{id}", CloudFood::saveProduct);

        s.route("GET", "dishes_order", CloudFood::dineOrders);
        s.route("GET", "dishes_order/{id}", CloudFood::dineOrder);
        s.route("PUT", "dishes_order/{id}", CloudFood::updateDineOrder);

        s.route("GET", "take_order", CloudFood::takeOrders);
        s.route("GET", "take_order/{id}", CloudFood::takeOrder);
        s.route("POST", "take_order/{action}/{id}", CloudFood::takeOrderAction);
        s.route("POST", "take_order/cancel/delivery/{id}", CloudFood::takeOrderAction);
    }

    // ---- shared -------------------------------------------------------------------------------

    /** The shop asked for, which the signed-in account must hold. */
    static int shop(Req req) {
        JsonObject account = req.user();
        int shopId = req.shopId();
        if (!Store.array(account, "shops").contains(new JsonPrimitive(shopId))) {
            throw new Reply.Refused(403, "无权访问该店铺");
        }
        return shopId;
    }

    static JsonObject record(Req req, String collection, int shopId, String what) {
        JsonObject r = req.store().find(collection, o -> Store.str(o, "id").equals(req.arg("id")));
        if (r == null || Store.num(r, "shop_id") != shopId) {
            throw new Reply.Refused(404, what + "不存在");
        }
        return r;
    }

    static double num(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** created_at of a record: kept as is once set, else today minus days_ago at its clock. */
    static String created(JsonObject r) {
        if (r.has("created_at")) {
            return Store.str(r, "created_at");
        }
        String clock = Store.str(r, "clock").isEmpty() ? "12:00:00" : Store.str(r, "clock");
        return LocalDate.now().minusDays(Store.num(r, "days_ago")).format(DAY) + " " + clock;
    }

    /** Whether the day part of a stamp lies in [start, end] (either bound may be empty). */
    static boolean inRange(String stamp, String start, String end) {
        String day = stamp.length() >= 10 ? stamp.substring(0, 10) : stamp;
        return (start == null || start.isEmpty() || day.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || day.compareTo(end) <= 0);
    }

    static JsonObject page(Req req, List<JsonObject> rows, String listKey) {
        return Reply.page(new ArrayList<JsonElement>(rows), req.intParam("page", 1), PER_PAGE, listKey);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Print data of a dine-in or take-out order (order_id = its number), Base64 of the receipt. */
    static Reply printer(Req req) {
        int shopId = shop(req);
        String no = req.param("order_id", "");
        StringBuilder receipt = new StringBuilder();
        JsonObject dine = req.store().find(DINE_ORDERS, o -> Store.num(o, "shop_id") == shopId && no.equals(Store.str(o, "no")));
        JsonObject take = req.store().find(TAKE_ORDERS, o -> Store.num(o, "shop_id") == shopId && no.equals(Store.str(o, "no")));
        if (dine != null) {
            JsonObject table = req.store().byId(TABLES, Store.num(dine, "table_id"));
            receipt.append("桌台: ").append(Store.str(table, "name")).append('\n');
            for (JsonElement group : Store.array(dine, "groups")) {
                for (JsonElement line : group.getAsJsonArray()) {
                    JsonObject l = line.getAsJsonObject();
                    receipt.append(Store.str(l, "name")).append(" x").append(Store.num(l, "amount"))
                            .append(' ').append(Store.money(num(Store.str(l, "price"), 0))).append('\n');
                }
            }
            receipt.append("应付: ").append(Store.money(dineToPay(dine))).append('\n');
        } else if (take != null) {
            receipt.append("外卖 ").append(serviceName((int) Store.num(take, "service_mode"))).append('\n');
            for (JsonElement line : Store.array(take, "products")) {
                JsonObject l = line.getAsJsonObject();
                receipt.append(Store.str(l, "product_name")).append(" x").append(Store.num(l, "amount"))
                        .append(' ').append(Store.money(num(Store.str(l, "price"), 0))).append('\n');
            }
            receipt.append("实付: ").append(Store.money(takePaid(take))).append('\n');
        } else {
            return CloudOrders.printer(req);
        }
        receipt.insert(0, "订单号: " + no + "\n").append("\n\n\n");
        byte[] text = receipt.toString().getBytes(Charset.forName("GBK"));
        byte[] all = new byte[text.length + 2];
        all[0] = 0x1b;
        all[1] = 0x40;
        System.arraycopy(text, 0, all, 2, text.length);
        JsonObject data = new JsonObject();
        data.addProperty("printer", Base64.getEncoder().encodeToString(all));
        return Reply.ok(data);
    }

    // ---- dine-in home and closing ----------------------------------------------------------------

    static JsonObject diancan(Req req, int shopId) {
        JsonObject d = req.store().find(DIANCAN, o -> Store.num(o, "shop_id") == shopId);
        if (d == null) {
            throw new Reply.Refused(404, "店铺未开通点餐");
        }
        return d;
    }

    static Reply home(Req req) {
        int shopId = shop(req);
        JsonObject d = diancan(req, shopId);
        JsonObject data = new JsonObject();
        data.addProperty("has_dishes", Store.flag(d, "dishes"));
        data.addProperty("has_dishesdaily", Store.flag(d, "daily"));
        data.addProperty("has_takeaway", Store.flag(d, "takeaway"));
        return Reply.ok(data);
    }

    static Reply closedState(Req req) {
        JsonObject d = diancan(req, shop(req));
        JsonObject data = new JsonObject();
        data.addProperty("closed", (int) Store.num(d, "closed"));
        return Reply.ok(data);
    }

    static Reply setClosed(Req req) {
        JsonObject d = diancan(req, shop(req));
        String v = req.param("is_closed", "");
        if (!v.equals("0") && !v.equals("1")) {
            return Reply.fail(422, "参数错误");
        }
        d.addProperty("closed", Integer.parseInt(v));
        return Reply.ok(v.equals("1") ? "店铺已打烊" : "外卖已开启", null);
    }

    // ---- dishes -------------------------------------------------------------------------------

    static String dishStatus(JsonObject d) {
        return Store.num(d, "status") == 1 ? "已上架" : "已下架";
    }

    static JsonObject dishRow(JsonObject d) {
        JsonObject row = new JsonObject();
        row.addProperty("id", (int) Store.num(d, "id"));
        row.addProperty("name", Store.str(d, "name"));
        row.addProperty("price", num(Store.str(d, "price"), 0));
        row.addProperty("status", dishStatus(d));
        return row;
    }

    /** status 100 (all), 1 on sale, 2 off sale; with a keyword a flat list of matches, else groups by category. */
    static Reply dishes(Req req) {
        int shopId = shop(req);
        String status = req.param("status", "100");
        String keyword = req.param("keyword", "");
        List<JsonObject> found = req.store().filter(DISHES, d -> Store.num(d, "shop_id") == shopId
                && (status.equals("100") || status.equals(Store.str(d, "status")))
                && (keyword.isEmpty() || Store.str(d, "name").contains(keyword)));
        JsonArray products = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonObject d : found) {
                products.add(dishRow(d));
            }
        } else {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject d : found) {
                groups.computeIfAbsent(Store.str(d, "cate"), k -> new JsonArray()).add(dishRow(d));
            }
            for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("name", g.getKey());
                group.add("data", g.getValue());
                products.add(group);
            }
        }
        JsonObject data = new JsonObject();
        data.add("products", products);
        return Reply.ok(data);
    }

    static Reply toggleDish(Req req) {
        int shopId = shop(req);
        JsonObject d = record(req, DISHES, shopId, "菜品");
        d.addProperty("status", Store.num(d, "status") == 1 ? 2 : 1);
        return Reply.ok(Store.num(d, "status") == 1 ? "上架成功" : "下架成功", dishRow(d));
    }

    static Reply deleteDish(Req req) {
        int shopId = shop(req);
        JsonObject d = record(req, DISHES, shopId, "菜品");
        if (Store.num(d, "status") == 1) {
            return Reply.fail(422, "请先下架该菜品");
        }
        String name = Store.str(d, "name");
        boolean inOpenOrder = !req.store().filter(DINE_ORDERS, o -> Store.num(o, "shop_id") == shopId
                && (Store.str(o, "state").equals("open") || Store.str(o, "state").equals("paid"))
                && o.toString().contains("\"name\":\"" + name + "\"")).isEmpty();
        if (inOpenOrder) {
            return Reply.fail(422, "该菜品有未完成的订单，不能删除");
        }
        req.store().remove(DISHES, o -> o == d);
        req.store().remove(DAILY, o -> Store.num(o, "dish_id") == Store.num(d, "id"));
        return Reply.ok("删除成功", null);
    }

    static List<String> dishCates(Req req, int shopId) {
        List<String> cates = new ArrayList<>();
        for (JsonObject d : req.store().filter(DISHES, o -> Store.num(o, "shop_id") == shopId)) {
            if (!cates.contains(Store.str(d, "cate"))) {
                cates.add(Store.str(d, "cate"));
            }
        }
        return cates;
    }

    static JsonObject item(int type, String title, String value, String key, String paramValue, boolean required) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("title", title);
        o.addProperty("value", value);
        o.addProperty("param_key", key);
        o.addProperty("param_value", paramValue);
        o.addProperty("is_single", true);
        o.addProperty("is_show_star", required);
        o.addProperty("is_check", required);
        return o;
    }

    static JsonArray options(List<String[]> pairs) {
        JsonArray a = new JsonArray();
        for (String[] p : pairs) {
            JsonObject o = new JsonObject();
            o.addProperty(p[0], p[1]);
            a.add(o);
        }
        return a;
    }

    static Reply dishForm(Req req) {
        int shopId = shop(req);
        JsonObject d = record(req, DISHES, shopId, "菜品");
        JsonArray form = new JsonArray();
        JsonObject name = item(1, "菜品名称", Store.str(d, "name"), "name", Store.str(d, "name"), true);
        name.addProperty("max_num", 20);
        name.addProperty("is_show_num", true);
        form.add(name);
        String price = Store.money(num(Store.str(d, "price"), 0));
        JsonObject priceItem = item(1, "价格", price, "price", price, true);
        priceItem.addProperty("input_type", 2);
        form.add(priceItem);
        List<String[]> cates = new ArrayList<>();
        for (String c : dishCates(req, shopId)) {
            cates.add(new String[]{c, c});
        }
        JsonObject cate = item(3, "菜品分类", Store.str(d, "cate"), "cate", Store.str(d, "cate"), true);
        cate.add("data", options(cates));
        form.add(cate);
        String status = Store.str(d, "status");
        JsonObject onSale = item(6, "上架", status.equals("1") ? "1" : "2", "status", status.equals("1") ? "1" : "2", false);
        onSale.add("data", options(List.of(new String[]{"1", "上架"}, new String[]{"2", "下架"})));
        form.add(onSale);
        List<String> stored = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (JsonElement e : Store.array(d, "images")) {
            stored.add(e.getAsString());
            shown.add("https://img.example/" + e.getAsString());
        }
        JsonObject images = item(15, "菜品图片", String.join(",", shown), "images", String.join(",", stored), false);
        images.addProperty("max_num", 5);
        form.add(images);
        form.add(item(10, "菜品描述", Store.str(d, "intro"), "intro", Store.str(d, "intro"), false));
        return Reply.ok(form);
    }

    static Reply saveDish(Req req) {
        int shopId = shop(req);
        JsonObject d = record(req, DISHES, shopId, "菜品");
        String name = req.param("name", "").trim();
        if (name.isEmpty()) {
            return Reply.fail(422, "菜品名称不可为空");
        }
        double price = num(req.param("price", "").replace("￥", ""), -1);
        if (price < 0) {
            return Reply.fail(422, "价格格式不正确");
        }
        d.addProperty("name", name);
        d.addProperty("price", price);
        if (req.param("cate") != null) {
            d.addProperty("cate", req.param("cate", Store.str(d, "cate")));
        }
        if (req.param("status") != null) {
            d.addProperty("status", req.param("status").equals("1") ? 1 : 2);
        }
        if (req.param("images") != null) {
            JsonArray images = new JsonArray();
            for (String s : req.param("images").split(",")) {
                if (!s.trim().isEmpty()) {
                    images.add(s.trim());
                }
            }
            d.add("images", images);
        }
        if (req.param("intro") != null) {
            d.addProperty("intro", req.param("intro"));
        }
        return Reply.ok("编辑成功", null);
    }

    // ---- daily sell-out -------------------------------------------------------------------------

    static Reply dailyList(Req req) {
        int shopId = shop(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : req.store().filter(DAILY, o -> Store.num(o, "shop_id") == shopId)) {
            JsonObject dish = req.store().byId(DISHES, Store.num(r, "dish_id"));
            JsonObject row = new JsonObject();
            row.addProperty("id", (int) Store.num(r, "id"));
            row.addProperty("name", Store.str(dish, "name"));
            row.addProperty("amount", String.valueOf(Store.num(r, "amount")));
            row.addProperty("is_daily", Store.flag(r, "is_daily"));
            rows.add(row);
        }
        JsonObject data = page(req, rows, "data");
        data.addProperty("daily_time", LocalDate.now().format(DAY));
        return Reply.ok(data);
    }

    /** Dishes of the shop that have no sell-out entry yet. */
    static Reply dailyCreateForm(Req req) {
        int shopId = shop(req);
        JsonArray list = new JsonArray();
        for (JsonObject d : req.store().filter(DISHES, o -> Store.num(o, "shop_id") == shopId)) {
            if (req.store().find(DAILY, o -> Store.num(o, "dish_id") == Store.num(d, "id")) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("id", (int) Store.num(d, "id"));
                row.addProperty("name", Store.str(d, "name"));
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("data", list);
        return Reply.ok(data);
    }

    static int dailyAmount(Req req) {
        int amount = req.intParam("amount", 0);
        if (amount <= 0) {
            throw new Reply.Refused(422, "估清数量必须大于0");
        }
        return amount;
    }

    static Reply dailyCreate(Req req) {
        int shopId = shop(req);
        long dishId = req.intParam("dish_id", 0);
        JsonObject dish = req.store().byId(DISHES, dishId);
        if (dish == null || Store.num(dish, "shop_id") != shopId) {
            return Reply.fail(422, "请选择估清菜品");
        }
        if (req.store().find(DAILY, o -> Store.num(o, "dish_id") == dishId) != null) {
            return Reply.fail(422, "该菜品已设置估清");
        }
        JsonObject r = new JsonObject();
        r.addProperty("shop_id", shopId);
        r.addProperty("dish_id", dishId);
        r.addProperty("amount", dailyAmount(req));
        r.addProperty("is_daily", "1".equals(req.param("is_daily")));
        req.store().add(DAILY, r);
        return Reply.ok("保存成功", null);
    }

    static Reply dailyUpdate(Req req) {
        int shopId = shop(req);
        JsonObject r = record(req, DAILY, shopId, "估清记录");
        r.addProperty("amount", dailyAmount(req));
        r.addProperty("is_daily", "1".equals(req.param("is_daily")));
        return Reply.ok("保存成功", null);
    }

    // ---- tables -------------------------------------------------------------------------------

    static Reply tables(Req req) {
        JsonObject account = req.user();
        int shopId = shop(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : req.store().filter(TABLES, o -> Store.num(o, "shop_id") == shopId)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", (int) Store.num(t, "id"));
            row.addProperty("shop_id", shopId);
            row.addProperty("name", Store.str(t, "name"));
            row.addProperty("types_name", Store.str(t, "types_name"));
            row.addProperty("numbers", Store.str(t, "numbers"));
            row.addProperty("is_booking", Store.flag(t, "is_booking"));
            rows.add(row);
        }
        JsonObject data = page(req, rows, "data");
        JsonArray shops = new JsonArray();
        for (JsonElement id : Store.array(account, "shops")) {
            JsonObject s = req.store().byId(Auth.SHOPS, id.getAsLong());
            if (s != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", (int) Store.num(s, "id"));
                o.addProperty("name", Store.str(s, "name"));
                shops.add(o);
            }
        }
        JsonObject extras = new JsonObject();
        extras.add("shops", shops);
        data.add("extras", extras);
        return Reply.ok(data);
    }

    static List<String> tableTypes(Req req, int shopId) {
        List<String> types = new ArrayList<>();
        for (JsonObject t : req.store().filter(TABLES, o -> Store.num(o, "shop_id") == shopId)) {
            if (!types.contains(Store.str(t, "types_name"))) {
                types.add(Store.str(t, "types_name"));
            }
        }
        return types;
    }

    static Reply tableForm(Req req) {
        int shopId = shop(req);
        JsonObject t = record(req, TABLES, shopId, "桌台");
        JsonArray form = new JsonArray();
        form.add(item(1, "桌台名称", Store.str(t, "name"), "name", Store.str(t, "name"), true));
        List<String[]> types = new ArrayList<>();
        for (String c : tableTypes(req, shopId)) {
            types.add(new String[]{c, c});
        }
        JsonObject type = item(3, "桌台类型", Store.str(t, "types_name"), "types_name", Store.str(t, "types_name"), true);
        type.add("data", options(types));
        form.add(type);
        form.add(item(12, "容纳人数", Store.str(t, "numbers") + "人", "numbers", Store.str(t, "numbers"), true));
        String booking = Store.flag(t, "is_booking") ? "1" : "2";
        JsonObject book = item(6, "允许预定", booking, "is_booking", booking, false);
        book.add("data", options(List.of(new String[]{"1", "允许"}, new String[]{"2", "不允许"})));
        form.add(book);
        return Reply.ok(form);
    }

    static Reply saveTable(Req req) {
        int shopId = shop(req);
        JsonObject t = record(req, TABLES, shopId, "桌台");
        String name = req.param("name", "").trim();
        if (name.isEmpty()) {
            return Reply.fail(422, "桌台名称不可为空");
        }
        String numbers = req.param("numbers", Store.str(t, "numbers")).replace("人", "");
        if (!numbers.matches("\\d+(-\\d+)?")) {
            return Reply.fail(422, "容纳人数格式不正确");
        }
        t.addProperty("name", name);
        t.addProperty("numbers", numbers);
        t.addProperty("types_name", req.param("types_name", Store.str(t, "types_name")));
        if (req.param("is_booking") != null) {
            t.addProperty("is_booking", req.param("is_booking").equals("1"));
        }
        return Reply.ok("编辑成功", null);
    }

    // ---- products (courses, products and tickets opened on the dish/table detail page) ---------

    static Reply productForm(Req req) {
        int shopId = shop(req);
        JsonObject p = record(req, CloudProducts.PRODUCTS, shopId, "商品");
        JsonArray form = new JsonArray();
        JsonObject name = item(1, "名称", Store.str(p, "name"), "name", Store.str(p, "name"), true);
        name.addProperty("max_num", 30);
        name.addProperty("is_show_num", true);
        form.add(name);
        String[][] prices = {{"price", "售价", "true"}, {"market_price", "市场价", "false"}};
        for (String[] f : prices) {
            String v = Store.str(p, f[0]).isEmpty() ? "" : Store.money(num(Store.str(p, f[0]), 0));
            JsonObject price = item(1, f[1], v, f[0], v, Boolean.parseBoolean(f[2]));
            price.addProperty("input_type", 2);
            form.add(price);
        }
        String stock = String.valueOf(Store.num(p, "stock"));
        JsonObject stockItem = item(1, "库存", stock, "stock", stock, true);
        stockItem.addProperty("input_type", 1);
        form.add(stockItem);
        List<String> stored = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (JsonElement e : Store.array(p, "images")) {
            stored.add(e.getAsString());
            shown.add(CloudProducts.IMAGE_HOST + e.getAsString());
        }
        JsonObject images = item(15, "图片", String.join(",", shown), "images", String.join(",", stored), false);
        images.addProperty("max_num", 5);
        form.add(images);
        return Reply.ok(form);
    }

    static Reply saveProduct(Req req) {
        int shopId = shop(req);
        JsonObject p = record(req, CloudProducts.PRODUCTS, shopId, "商品");
        String name = req.param("name", "").trim();
        if (name.isEmpty()) {
            return Reply.fail(422, "名称不可为空");
        }
        double price = num(req.param("price", "").replace("￥", ""), -1);
        int stock = req.intParam("stock", -1);
        if (price < 0 || stock < 0) {
            return Reply.fail(422, price < 0 ? "售价格式不正确" : "库存格式不正确");
        }
        p.addProperty("name", name);
        p.addProperty("price", Store.money(price));
        p.addProperty("stock", stock);
        String market = req.param("market_price", "").replace("￥", "");
        p.addProperty("market_price", market.isEmpty() ? "" : Store.money(num(market, 0)));
        if (req.param("images") != null) {
            JsonArray images = new JsonArray();
            for (String s : req.param("images").split(",")) {
                if (!s.trim().isEmpty()) {
                    images.add(s.trim());
                }
            }
            p.add("images", images);
        }
        return Reply.ok("编辑成功", null);
    }

    /** The shop's tables grouped by type: {cates: [type...], data: {type: [{id, name}]}}. */
    static Reply orderTables(Req req) {
        int shopId = shop(req);
        JsonArray cates = new JsonArray();
        JsonObject byCate = new JsonObject();
        for (String type : tableTypes(req, shopId)) {
            cates.add(type);
            JsonArray list = new JsonArray();
            for (JsonObject t : req.store().filter(TABLES, o -> Store.num(o, "shop_id") == shopId
                    && type.equals(Store.str(o, "types_name")))) {
                JsonObject row = new JsonObject();
                row.addProperty("id", (int) Store.num(t, "id"));
                row.addProperty("name", Store.str(t, "name"));
                list.add(row);
            }
            byCate.add(type, list);
        }
        JsonObject data = new JsonObject();
        data.add("cates", cates);
        data.add("data", byCate);
        return Reply.ok(data);
    }

    // ---- dine-in orders -----------------------------------------------------------------------
    // state: open (ordered, unpaid), paid (waiting to be served), served, cancelled.

    static double dineTotal(JsonObject o) {
        double total = 0;
        for (JsonElement group : Store.array(o, "groups")) {
            for (JsonElement line : group.getAsJsonArray()) {
                JsonObject l = line.getAsJsonObject();
                total += num(Store.str(l, "price"), 0) * Store.num(l, "amount");
            }
        }
        return total;
    }

    static double dineDiscount(JsonObject o) {
        double off = 0;
        for (JsonElement c : Store.array(o, "youhui")) {
            off += num(Store.str(c.getAsJsonObject(), "price"), 0);
        }
        return off;
    }

    static double dineToPay(JsonObject o) {
        return Math.max(0, dineTotal(o) - dineDiscount(o));
    }

    static int dineCount(JsonObject o) {
        int count = 0;
        for (JsonElement group : Store.array(o, "groups")) {
            for (JsonElement line : group.getAsJsonArray()) {
                count += Store.num(line.getAsJsonObject(), "amount");
            }
        }
        return count;
    }

    /** Seconds left to serve a paid order (its deadline is set when first needed), 0 when overdue. */
    static int countDown(JsonObject o) {
        if (!Store.str(o, "state").equals("paid")) {
            return 0;
        }
        if (!o.has("serve_deadline")) {
            long minutes = o.has("serve_in") ? Store.num(o, "serve_in") : 20;
            o.addProperty("serve_deadline", now() + minutes * 60);
        }
        return (int) Math.max(0, Store.num(o, "serve_deadline") - now());
    }

    static String dineStatusName(String state) {
        switch (state) {
            case "open":
                return "待支付";
            case "paid":
                return "待上菜";
            case "served":
                return "已完成";
            default:
                return "已取消";
        }
    }

    static int buttonType(String state) {
        return state.equals("open") ? 1 : state.equals("paid") ? 2 : 0;
    }

    static int showType(JsonObject o) {
        switch (Store.str(o, "state")) {
            case "open":
                return 1;
            case "paid":
                return countDown(o) > 0 ? 3 : 4;
            case "served":
                return 2;
            default:
                return 5;
        }
    }

    static String tableName(Req req, JsonObject o) {
        return Store.str(req.store().byId(TABLES, Store.num(o, "table_id")), "name");
    }

    static JsonObject dineRow(Req req, JsonObject o) {
        String state = Store.str(o, "state");
        JsonObject row = new JsonObject();
        row.addProperty("id", (int) Store.num(o, "id"));
        row.addProperty("tip_label", Store.str(o, "tip_label"));
        row.addProperty("button_type", buttonType(state));
        row.addProperty("count_down", countDown(o));
        row.addProperty("amount", dineCount(o));
        row.addProperty("status_name", dineStatusName(state));
        row.addProperty("table_name", tableName(req, o));
        row.addProperty("created_at", created(o));
        row.addProperty("show_type", showType(o));
        row.addProperty("price", o.has("pay_money") ? num(Store.str(o, "pay_money"), 0) : dineToPay(o));
        row.addProperty("time_text", showType(o) == 4 ? "已超时" : "");
        return row;
    }

    static boolean inPart(String state, int part) {
        switch (part) {
            case 1:
                return state.equals("open") || state.equals("paid");
            case 2:
                return state.equals("served");
            case 3:
                return state.equals("cancelled");
            default:
                return true;
        }
    }

    static Reply dineOrders(Req req) {
        int shopId = shop(req);
        int part = req.intParam("part", 0);
        int tableId = req.intParam("table_id", 0);
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> found = req.store().filter(DINE_ORDERS, o -> Store.num(o, "shop_id") == shopId
                && inPart(Store.str(o, "state"), part)
                && (tableId == 0 || Store.num(o, "table_id") == tableId)
                && inRange(created(o), start, end));
        found.sort(Comparator.comparing(CloudFood::created).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : found) {
            rows.add(dineRow(req, o));
        }
        return Reply.ok(page(req, rows, "data"));
    }

    /** The detail; opening it clears the order's tip label. */
    static Reply dineOrder(Req req) {
        int shopId = shop(req);
        JsonObject o = record(req, DINE_ORDERS, shopId, "订单");
        o.addProperty("tip_label", "");
        String state = Store.str(o, "state");
        JsonObject extra = new JsonObject();
        extra.addProperty("id", (int) Store.num(o, "id"));
        extra.addProperty("order_id", Store.str(o, "no"));
        extra.addProperty("time", created(o));
        extra.addProperty("table_name", tableName(req, o));
        extra.addProperty("statusname", dineStatusName(state));
        extra.addProperty("total_price", Store.money(dineTotal(o)));
        extra.addProperty("price", Store.money(dineToPay(o)));
        extra.addProperty("pay_money", o.has("pay_money") ? Store.money(num(Store.str(o, "pay_money"), 0)) : "0.00");
        extra.addProperty("remark", Store.str(o, "remark"));
        extra.addProperty("clientName", Store.str(o, "guest"));
        extra.addProperty("time_text", showType(o) == 4 ? "已超时" : "");
        extra.addProperty("count_down", countDown(o));
        extra.addProperty("count", dineCount(o));
        extra.addProperty("button_type", buttonType(state));
        extra.addProperty("show_type", showType(o));
        extra.add("promotions", Store.array(o, "promotions"));
        extra.add("youhui", Store.array(o, "youhui"));
        JsonArray products = new JsonArray();
        for (JsonElement group : Store.array(o, "groups")) {
            JsonArray lines = new JsonArray();
            for (JsonElement line : group.getAsJsonArray()) {
                JsonObject l = line.getAsJsonObject();
                JsonObject p = new JsonObject();
                p.addProperty("name", Store.str(l, "name"));
                p.addProperty("other", Store.str(l, "other"));
                p.addProperty("price", num(Store.str(l, "price"), 0));
                p.addProperty("amount", (int) Store.num(l, "amount"));
                lines.add(p);
            }
            products.add(lines);
        }
        JsonObject data = new JsonObject();
        data.add("extra", extra);
        data.add("products", products);
        return Reply.ok(data);
    }

    /** type: cancel, offline_pay (price), served, count_down; a repeat of a done change is accepted. */
    static Reply updateDineOrder(Req req) {
        int shopId = shop(req);
        JsonObject o = record(req, DINE_ORDERS, shopId, "订单");
        String state = Store.str(o, "state");
        String type = req.param("type", "");
        switch (type) {
            case "cancel":
                if (state.equals("served")) {
                    return Reply.fail(422, "订单已完成，不能取消");
                }
                o.addProperty("state", "cancelled");
                break;
            case "offline_pay":
                if (state.equals("cancelled")) {
                    return Reply.fail(422, "订单已取消");
                }
                if (state.equals("open")) {
                    double paid = num(req.param("price", ""), -1);
                    if (paid < 0) {
                        return Reply.fail(422, "请输入正确的支付金额");
                    }
                    o.addProperty("pay_money", paid);
                    o.addProperty("pay_way", "线下支付");
                    o.addProperty("state", "paid");
                    o.remove("serve_deadline");
                }
                break;
            case "served":
                if (state.equals("open")) {
                    return Reply.fail(422, "订单未支付，不能完成");
                }
                if (state.equals("cancelled")) {
                    return Reply.fail(422, "订单已取消");
                }
                o.addProperty("state", "served");
                o.addProperty("served_at", LocalDateTime.now().format(STAMP));
                break;
            case "count_down":
                break;
            default:
                return Reply.fail(422, "不支持的操作");
        }
        return Reply.ok("操作成功", dineRow(req, o));
    }

    // ---- take-out orders ----------------------------------------------------------------------

    static String serviceName(int mode) {
        return mode == 1 ? "到店自提" : mode == 2 ? "商家配送" : "达达配送";
    }

    static String takeStatusName(int status) {
        switch (status) {
            case 1:
                return "待付款";
            case 100:
                return "待确认";
            case 200:
                return "待接单";
            case 201:
                return "待提货";
            case 300:
                return "未接单";
            case 400:
                return "待取货";
            case 500:
                return "配送中";
            case 600:
                return "已完成";
            case 700:
                return "待退款";
            default:
                return "已取消";
        }
    }

    static double takeTotal(JsonObject o) {
        double total = num(Store.str(o, "yunfei"), 0);
        for (JsonElement line : Store.array(o, "products")) {
            JsonObject l = line.getAsJsonObject();
            total += num(Store.str(l, "price"), 0) * Store.num(l, "amount");
        }
        return total;
    }

    static double takePaid(JsonObject o) {
        double off = 0;
        for (JsonElement c : Store.array(o, "youhui")) {
            off += num(Store.str(c.getAsJsonObject(), "price"), 0);
        }
        return Math.max(0, takeTotal(o) - off);
    }

    static int takeAmount(JsonObject o) {
        int n = 0;
        for (JsonElement line : Store.array(o, "products")) {
            n += Store.num(line.getAsJsonObject(), "amount");
        }
        return n;
    }

    static String expected(JsonObject o) {
        return created(o).substring(0, 10) + " " + Store.str(o, "exp_time");
    }

    static JsonObject takeRow(JsonObject o) {
        int status = (int) Store.num(o, "status");
        JsonObject row = new JsonObject();
        row.addProperty("id", (int) Store.num(o, "id"));
        row.addProperty("amount", takeAmount(o));
        row.addProperty("price", takePaid(o));
        row.addProperty("service_mode", (int) Store.num(o, "service_mode"));
        row.addProperty("service_cn", serviceName((int) Store.num(o, "service_mode")));
        row.addProperty("status", status);
        row.addProperty("status_name", takeStatusName(status));
        row.addProperty("exp_delivery_time", expected(o));
        return row;
    }

    static Reply takeOrders(Req req) {
        int shopId = shop(req);
        String status = req.param("status", "0");
        String start = req.param("start_at", "");
        String end = req.param("end_at", "");
        List<JsonObject> found = req.store().filter(TAKE_ORDERS, o -> Store.num(o, "shop_id") == shopId
                && (status.equals("0") || status.equals(Store.str(o, "status")))
                && inRange(created(o), start, end));
        found.sort(Comparator.comparing(CloudFood::created).reversed());
        List<JsonObject> rows = new ArrayList<>();
        double total = 0;
        double paid = 0;
        for (JsonObject o : found) {
            rows.add(takeRow(o));
            total += takeTotal(o);
            paid += takePaid(o);
        }
        JsonObject data = page(req, rows, "data");
        data.addProperty("total_price", Math.round(total * 100) / 100.0);
        data.addProperty("true_price", Math.round(paid * 100) / 100.0);
        return Reply.ok(data);
    }

    static Reply takeOrder(Req req) {
        int shopId = shop(req);
        JsonObject o = record(req, TAKE_ORDERS, shopId, "订单");
        int status = (int) Store.num(o, "status");
        JsonObject data = new JsonObject();
        data.addProperty("id", (int) Store.num(o, "id"));
        data.addProperty("order_id", Store.str(o, "no"));
        data.addProperty("no", Store.str(o, "no"));
        data.addProperty("time", created(o));
        data.addProperty("name", Store.str(o, "name"));
        data.addProperty("phone", Store.str(o, "phone"));
        data.addProperty("address", Store.str(o, "address"));
        data.addProperty("remark", Store.str(o, "remark"));
        data.addProperty("service_cn", serviceName((int) Store.num(o, "service_mode")));
        data.addProperty("service_mode", (int) Store.num(o, "service_mode"));
        data.addProperty("price", Store.money(takePaid(o)));
        data.addProperty("gain_jifen", (int) Math.floor(takePaid(o)));
        data.addProperty("amount", takeAmount(o));
        data.addProperty("total_price", Store.money(takeTotal(o)));
        data.addProperty("pay_money", Store.money(takePaid(o)));
        data.addProperty("yunfei", Store.money(num(Store.str(o, "yunfei"), 0)));
        data.addProperty("status", status);
        data.addProperty("status_name", takeStatusName(status));
        data.addProperty("exp_delivery_time", expected(o));
        JsonArray products = new JsonArray();
        for (JsonElement line : Store.array(o, "products")) {
            JsonObject l = line.getAsJsonObject();
            JsonObject p = new JsonObject();
            p.addProperty("is_member_limit", (int) Store.num(l, "is_member_limit"));
            p.addProperty("product_name", Store.str(l, "product_name"));
            p.addProperty("other", Store.str(l, "other"));
            p.addProperty("member_special_price", Store.str(l, "member_special_price"));
            p.addProperty("price", num(Store.str(l, "price"), 0));
            p.addProperty("amount", (int) Store.num(l, "amount"));
            products.add(p);
        }
        data.add("order_product", products);
        data.add("dada_log", Store.array(o, "dada_log"));
        JsonObject extra = new JsonObject();
        extra.add("promotions", Store.array(o, "promotions"));
        extra.add("youhui", Store.array(o, "youhui"));
        data.add("extra", extra);
        return Reply.ok(data);
    }

    static void log(JsonObject o, String line) {
        JsonArray log = Store.array(o, "dada_log");
        log.add(LocalDateTime.now().format(STAMP).substring(11, 16) + " " + line);
        o.add("dada_log", log);
    }

    /**
     * confirm (100 → 201 pickup / 500 shop delivery / 200 courier called), cancel (100, 300 → 800),
     * cancel/delivery (200 → 300), again with tips (300 → 200), self (300 → 500, shop delivers),
     * done (500 shop delivery → 600), refund (700 → 800).
     */
    static Reply takeOrderAction(Req req) {
        int shopId = shop(req);
        JsonObject o = record(req, TAKE_ORDERS, shopId, "订单");
        String action = req.path().startsWith("take_order/cancel/delivery/") ? "cancel_delivery" : req.arg("action");
        int status = (int) Store.num(o, "status");
        int mode = (int) Store.num(o, "service_mode");
        Predicate<Integer> at = s -> status == s;
        int next;
        switch (action) {
            case "confirm":
                if (!at.test(100)) {
                    return stale();
                }
                next = mode == 1 ? 201 : mode == 2 ? 500 : 200;
                if (mode == 3) {
                    log(o, "已呼叫骑手");
                }
                break;
            case "cancel":
                if (!at.test(100) && !at.test(300)) {
                    return stale();
                }
                next = 800;
                break;
            case "cancel_delivery":
                if (!at.test(200)) {
                    return stale();
                }
                log(o, "已取消配送");
                next = 300;
                break;
            case "again":
                if (!at.test(300)) {
                    return stale();
                }
                double tips = num(req.param("tips", "0"), -1);
                if (tips < 0) {
                    return Reply.fail(422, "加价金额格式不正确");
                }
                log(o, "重新呼叫骑手，加价" + Store.money(tips) + "元");
                next = 200;
                break;
            case "self":
                if (!at.test(300)) {
                    return stale();
                }
                o.addProperty("service_mode", 2);
                next = 500;
                break;
            case "done":
                if (!at.test(500) || mode != 2) {
                    return stale();
                }
                next = 600;
                break;
            case "refund":
                if (!at.test(700)) {
                    return stale();
                }
                next = 800;
                break;
            default:
                return Reply.fail(404, "不支持的操作");
        }
        o.addProperty("status", next);
        return Reply.ok("操作成功", takeRow(o));
    }

    static Reply stale() {
        return Reply.fail(422, "订单状态已变更，请刷新后重试");
    }
}
