package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Products, shop posts and discount rules (features/cloud/product, productNew, shop/publish,
 * goShopFormat, course): the product lists and their filters, the server-driven product forms (create,
 * view, edit, community edit), the community product shelf and its history, the shop posts of the
 * neighbourhood board, the in-store discount rules and their form, and the image uploads of these
 * forms.
 *
 * Records: "cloud_products" (type 1 交易 2 展示 3 预约 4 抢购 5 拼团 6 门票; status 1 上架 2 下架;
 * qudao 1 小程序 2 社区; dates yyyy/MM/dd), "product_categories" (parent_id 0 = first level),
 * "shequ_products" (community products; status 1 上架 2 下架), "shequ_product_logs",
 * "fuwu_board_posts" (status 100 推广中, 110 未开始, 120 已结束, 200 未推广; content_type 10 = made in
 * the app), "fuwu_board_quota" (a shop's promotion limits and today's refreshes), "shop_coupons",
 * "cash_rules" (status 1 上线 0 未上线; cash_type 1 满减 2 折扣; id 1 is never used: the app asks
 * for it to get a blank form) and "uploads".
 */
public final class CloudProducts {
    static final String PRODUCTS = "cloud_products";
    static final String CATEGORIES = "product_categories";
    static final String SHEQU = "shequ_products";
    static final String SHEQU_LOGS = "shequ_product_logs";
    static final String POSTS = "fuwu_board_posts";
    static final String QUOTA = "fuwu_board_quota";
    static final String COUPONS = "shop_coupons";
    static final String RULES = "cash_rules";
    static final String UPLOADS = "uploads";

    static final String IMAGE_HOST = "https://img.citysite.example/";
    static final int PER_PAGE = 10;
    static final String[] TYPE_NAMES = {"", "交易类商品", "展示类商品", "预约类商品", "抢购类商品", "拼团类商品", "门票"};
    static final String[] STATUS_NAMES = {"全部状态", "出售中", "已下架", "已售罄", "库存紧张", "已过期"};
    static final String[] QUDAO_NAMES = {"全部渠道", "小程序", "社区"};
    static final String[] WEEK = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private static final DateTimeFormatter SLASH_DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private CloudProducts() {
    }

    static void register(Server s) {
        s.route("GET", "product_v5", CloudProducts::allProducts);
        s.route("GET", "product_v2/productTypes", CloudProducts::productTypes);
        s.route("GET", "product_v3", CloudProducts::productsOfType);
        s.route("GET", "product_v2", CloudProducts::productsByCategory);
        s.route("GET", "product", CloudProducts::services);
        s.route("GET", "product_v3_1/create", req -> Reply.ok(productForm(req, null, "create")));
        s.route("POST", "product_v3_1", CloudProducts::createProduct);
        s.route("GET", "product_v3_2/ticket/{id}", CloudProducts::ticketForm);
        s.route("GET", "product_v3_2/{id}", req -> Reply.ok(productForm(req, product(req, req.arg("id")), "detail")));
        s.route("PUT POST", "product_v3_2/{id}", CloudProducts::updateProduct);

        s.route("GET", "shequ/product_amount", CloudProducts::shequCounts);
        s.route("GET", "shequ/product", CloudProducts::shequList);
        s.route("POST", "shequ/product", CloudProducts::shequUpdate);
        s.route("POST", "shequ/product_status", CloudProducts::shequToggle);
        s.route("GET", "shequ/product_operation_log", CloudProducts::shequLogs);
        s.route("GET", "shequ/product/{id}/edit", req -> Reply.ok(shequForm(shequProduct(req, req.arg("id")), true)));
        s.route("GET", "shequ/product/{id}", req -> Reply.ok(shequForm(shequProduct(req, req.arg("id")), false)));

        s.route("GET", "shequ/fuwuboard/askfuwuboard/list", CloudProducts::posts);
        s.route("POST", "shequ/fuwuboard/askfuwuboard/publish", req -> postAction(req, "publish"));
        s.route("POST", "shequ/fuwuboard/askfuwuboard/refresh", req -> postAction(req, "refresh"));
        s.route("POST", "shequ/fuwuboard/askfuwuboard/withdraw", req -> postAction(req, "withdraw"));
        s.route("POST", "shequ/fuwuboard/askfuwuboard/delete", req -> postAction(req, "delete"));
        s.route("GET POST", "shequ/fuwuboard/askfuwuboard/edit/{id}", CloudProducts::postForm);
        s.route("GET", "shequ/fuwuboard/askfuwuboard/chooseproduct", CloudProducts::postProducts);
        s.route("GET", "shequ/fuwuboard/askfuwuboard/choosecoupon", CloudProducts::postCoupons);
        s.route("POST", "shequ/fuwuboard/askfuwuboard/store", req -> savePost(req, null));
        s.route("POST", "shequ/fuwuboard/askfuwuboard/update/{id}", req -> savePost(req, req.arg("id")));

        s.route("GET", "cash_rule_v2", CloudProducts::rules);
        s.route("GET", "cash_rule/{id}/edit", CloudProducts::ruleForm);
        s.route("POST", "cash_rule", req -> saveRule(req, null));
        s.route("PUT", "cash_rule/{id}", CloudProducts::updateRule);
        s.route("DELETE", "cash_rule/{id}", CloudProducts::deleteRule);

        s.route("POST", "ajax_api_file_upload", CloudProducts::upload);
        s.route("POST", "ajax_file_upload", CloudProducts::upload);
    }

    // ------------------------------------------------------------------ shared

    static Reply.Refused refused(String msg) {
        return new Reply.Refused(1, msg);
    }

    /** The shop asked for, when the signed-in account holds it. */
    static int shop(Req req) {
        JsonObject user = req.user();
        int id = req.shopId();
        for (JsonElement e : Store.array(user, "shops")) {
            if (e.getAsInt() == id) {
                return id;
            }
        }
        throw new Reply.Refused(403, "无权查看该店铺");
    }

    static String who(Req req) {
        JsonObject user = req.user();
        return Store.str(user, "realname").isEmpty() ? Store.str(user, "name") : Store.str(user, "realname");
    }

    static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    static String today() {
        return LocalDate.now().format(SLASH_DAY);
    }

    /** A date as the app sends it (2024-01-02, 2024.01.02, 2024/01/02 10:00) in the records' form yyyy/MM/dd[ HH:mm]. */
    static String slashDate(String s) {
        return s == null ? "" : s.trim().replace('-', '/').replace('.', '/');
    }

    static int pageOf(Req req) {
        return Math.max(1, req.intParam("page", 1));
    }

    static int id(String raw) {
        try {
            return Integer.parseInt(raw.trim());
        } catch (RuntimeException e) {
            throw refused("参数错误");
        }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) {
                o.add(k, (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty(k, (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty(k, (Boolean) v);
            } else {
                o.addProperty(k, v == null ? "" : v.toString());
            }
        }
        return o;
    }

    static JsonArray options(String... keyLabel) {
        JsonArray a = new JsonArray();
        for (int i = 0; i + 1 < keyLabel.length; i += 2) {
            a.add(obj(keyLabel[i], keyLabel[i + 1]));
        }
        return a;
    }

    static String money(String s, String what) {
        try {
            double v = Double.parseDouble(s.trim());
            if (v < 0) {
                throw refused(what + "格式不正确");
            }
            return String.format("%.2f", v);
        } catch (RuntimeException e) {
            throw refused(what + "格式不正确");
        }
    }

    static int count(String s, String what) {
        try {
            int v = Integer.parseInt(s.trim());
            if (v < 0) {
                throw refused(what + "格式不正确");
            }
            return v;
        } catch (NumberFormatException | NullPointerException e) {
            throw refused(what + "格式不正确");
        }
    }

    static String required(Req req, String key, String msg) {
        String v = req.param(key, "").trim();
        if (v.isEmpty()) {
            throw refused(msg);
        }
        return v;
    }

    /** Image values of the records ("app_image_upload/3.jpg") from what a form sends (values or display URLs). */
    static JsonArray imageValues(String joined) {
        JsonArray a = new JsonArray();
        for (String part : joined.split(",")) {
            String v = part.trim();
            if (v.startsWith(IMAGE_HOST)) {
                v = v.substring(IMAGE_HOST.length());
            }
            if (!v.isEmpty()) {
                a.add(v);
            }
        }
        return a;
    }

    static String joinImages(JsonArray values, boolean show) {
        StringBuilder sb = new StringBuilder();
        for (JsonElement e : values) {
            sb.append(sb.length() > 0 ? "," : "").append(show ? IMAGE_HOST + e.getAsString() : e.getAsString());
        }
        return sb.toString();
    }

    static <T> List<T> sorted(List<T> list, Comparator<T> order) {
        list.sort(order);
        return list;
    }

    // ------------------------------------------------------------------ uploads

    /** Keeps one uploaded picture (JPEG, PNG, GIF or WebP) and answers its display URL and submit value. */
    static Reply upload(Req req) {
        req.user();
        Req.Upload file = req.file("upload_file0");
        if (file == null || file.bytes.length == 0) {
            return Reply.fail(1, "请选择要上传的图片");
        }
        if (!isImage(file.bytes)) {
            return Reply.fail(1, "上传的文件不是图片");
        }
        String kind = req.param("return_type", "app_image_upload").replaceAll("[^a-z_]", "");
        int id = req.store().nextId(UPLOADS);
        String value = kind + "/" + id + ".jpg";
        req.store().add(UPLOADS, obj("id", id, "return_type", kind, "file_name", file.fileName,
                "size", file.bytes.length, "value", value, "uid", Store.num(req.user(), "id")));
        return Reply.ok(obj("images_show_value", IMAGE_HOST + value, "images_value", value));
    }

    static boolean isImage(byte[] b) {
        return b.length > 4 && ((b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8
                || (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G'
                || b[0] == 'G' && b[1] == 'I' && b[2] == 'F'
                || b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F');
    }

    // ------------------------------------------------------------------ cloud products: lists

    static List<JsonObject> shopProducts(Req req, int shop) {
        return sorted(req.store().filter(PRODUCTS, p -> Store.num(p, "shop_id") == shop),
                Comparator.comparingLong((JsonObject p) -> -Store.num(p, "id")));
    }

    static boolean expired(JsonObject p) {
        String end = Store.str(p, "sale_end");
        return !end.isEmpty() && end.substring(0, Math.min(10, end.length())).compareTo(today()) < 0;
    }

    /** 1 出售中, 2 已下架, 3 已售罄, 4 库存紧张, 5 已过期. */
    static int state(JsonObject p) {
        if (expired(p)) {
            return 5;
        }
        if (Store.num(p, "status") == 2) {
            return 2;
        }
        long stock = Store.num(p, "stock");
        if (stock == 0) {
            return 3;
        }
        return stock <= Store.num(p, "warn_stock") ? 4 : 1;
    }

    static int listType(JsonObject p) {
        long type = Store.num(p, "type");
        return type == 4 ? 2 : type == 5 ? 3 : 1;
    }

    static JsonObject productRow(JsonObject p) {
        long stock = Store.num(p, "stock");
        long sold = Store.num(p, "sold");
        int state = state(p);
        return obj("id", Store.num(p, "id"), "name", Store.str(p, "name"),
                "time_text", Store.str(p, "sale_start") + " 至 " + Store.str(p, "sale_end"),
                "status", state == 1 || state == 4 ? 1 : 0,
                "status_name", STATUS_NAMES[state],
                "price_text", "￥" + Store.str(p, "price"),
                "amount_text", "库存" + stock + " 已售" + sold,
                "ratio_text", "已售" + sold + "/" + (stock + sold),
                "list_type", listType(p), "type", Store.num(p, "type"),
                "is_can_update", !expired(p));
    }

    /** Whether a product passes the status / qudao / type filters a list sends (0 and 100 = all). */
    static boolean passes(Req req, JsonObject p) {
        int status = req.intParam("status", 0);
        int qudao = req.intParam("qudao", 0);
        int type = req.intParam("type", 0);
        return (status == 0 || state(p) == status)
                && (qudao == 0 || qudao == 100 || Store.num(p, "qudao") == qudao)
                && (type == 0 || Store.num(p, "type") == type);
    }

    static JsonObject menu(String title, String key, int selected, String[] names, int from) {
        JsonArray data = new JsonArray();
        for (int i = from; i < names.length; i++) {
            data.add(obj("data_id", i, "is_select", i == selected ? 1 : 0,
                    "name", i == 0 ? "全部" : names[i]));
        }
        return obj("title", title, "key", key, "data", data);
    }

    /** Every product of the shop, filtered by type, state and channel, with the filter menus. */
    static Reply allProducts(Req req) {
        int shop = shop(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : shopProducts(req, shop)) {
            if (passes(req, p)) {
                rows.add(productRow(p));
            }
        }
        JsonObject page = Reply.page(rows, pageOf(req), PER_PAGE, "data");
        JsonArray query = new JsonArray();
        query.add(menu("商品类型", "type", req.intParam("type", 0), TYPE_NAMES, 0));
        query.add(menu("商品状态", "status", req.intParam("status", 0), STATUS_NAMES, 0));
        query.add(menu("销售渠道", "qudao", req.intParam("qudao", 0) == 100 ? 0 : req.intParam("qudao", 0), QUDAO_NAMES, 0));
        page.add("extras", obj("query", query));
        return Reply.ok(page);
    }

    /** The product types the shop sells, with their counts. */
    static Reply productTypes(Req req) {
        int shop = shop(req);
        JsonArray types = new JsonArray();
        for (int t = 1; t < TYPE_NAMES.length; t++) {
            final int type = t;
            int n = req.store().filter(PRODUCTS, p -> Store.num(p, "shop_id") == shop && Store.num(p, "type") == type).size();
            if (n > 0 || t == 1) {
                types.add(obj("name", TYPE_NAMES[t] + "（" + n + "）", "type", t));
            }
        }
        return Reply.ok(types);
    }

    static JsonObject idNames(String[] names, String allId) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < names.length; i++) {
            a.add(obj("id", i == 0 ? allId : String.valueOf(i), "name", names[i]));
        }
        JsonObject holder = new JsonObject();
        holder.add("list", a);
        return holder;
    }

    static JsonObject filterExtras(Req req, int shop) {
        JsonObject extras = new JsonObject();
        JsonObject s = req.store().byId(Auth.SHOPS, shop);
        JsonArray shops = new JsonArray();
        shops.add(obj("id", String.valueOf(shop), "name", Store.str(s, "name")));
        extras.add("shops", shops);
        extras.add("status", idNames(STATUS_NAMES, "0").get("list"));
        extras.add("qudaos", idNames(QUDAO_NAMES, "100").get("list"));
        return extras;
    }

    /** One type's products, filtered by channel and state. */
    static Reply productsOfType(Req req) {
        int shop = shop(req);
        List<JsonObject> rows = new ArrayList<>();
        int type = req.intParam("type", 1);
        for (JsonObject p : shopProducts(req, shop)) {
            if (Store.num(p, "type") == type && passes(req, p)) {
                rows.add(productRow(p));
            }
        }
        JsonObject page = Reply.page(rows, pageOf(req), PER_PAGE, "data");
        page.add("extras", filterExtras(req, shop));
        return Reply.ok(page);
    }

    /** The products grouped under their first-level category. */
    static Reply productsByCategory(Req req) {
        int shop = shop(req);
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject p : shopProducts(req, shop)) {
            if (!passes(req, p)) {
                continue;
            }
            JsonObject cate = req.store().byId(CATEGORIES, Store.num(p, "cate1"));
            String name = cate == null ? "未分类" : Store.str(cate, "name");
            groups.computeIfAbsent(name, k -> new JsonArray()).add(productRow(p));
        }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            rows.add(obj("name", g.getKey() + "（" + g.getValue().size() + "）", "data", g.getValue()));
        }
        JsonObject page = Reply.page(rows, pageOf(req), PER_PAGE, "products");
        page.add("extras", filterExtras(req, shop));
        return Reply.ok(page);
    }

    /** The shop's service and booking products in the older list form. */
    static Reply services(Req req) {
        int shop = shop(req);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : shopProducts(req, shop)) {
            long type = Store.num(p, "type");
            if ((type == 1 || type == 3) && passes(req, p)) {
                rows.add(obj("id", Store.num(p, "id"), "name", Store.str(p, "name"),
                        "amount", Store.num(p, "stock"), "price1", Double.parseDouble(Store.str(p, "price")),
                        "status_name", STATUS_NAMES[state(p)],
                        "valid", Store.str(p, "sale_start") + "-" + Store.str(p, "sale_end"),
                        "warn_amount", Store.num(p, "warn_stock")));
            }
        }
        JsonObject page = Reply.page(rows, pageOf(req), PER_PAGE, "data");
        page.add("extras", filterExtras(req, shop));
        return Reply.ok(page);
    }

    // ------------------------------------------------------------------ cloud products: forms

    static JsonObject product(Req req, String rawId) {
        int shop = shop(req);
        JsonObject p = req.store().byId(PRODUCTS, id(rawId));
        if (p == null || Store.num(p, "shop_id") != shop) {
            throw refused("商品不存在");
        }
        return p;
    }

    /** A form item of the server-driven forms (styleitem/superclass): value shown and sent alike. */
    static JsonObject field(int type, String title, String key, String value) {
        return obj("type", type, "title", title, "param_key", key, "value", value, "param_value", value);
    }

    static JsonObject optional(JsonObject item) {
        item.addProperty("is_check", false);
        item.addProperty("is_show_star", false);
        return item;
    }

    static JsonObject group(String name, String type, JsonObject... items) {
        JsonArray data = new JsonArray();
        for (JsonObject i : items) {
            data.add(i);
        }
        return obj("name", name, "type", type, "data", data);
    }

    static JsonObject categoryItem(Req req, long cate1, long cate2) {
        JsonArray first = new JsonArray();
        JsonArray second = new JsonArray();
        for (JsonObject c : req.store().all(CATEGORIES)) {
            JsonObject e = obj("id", Store.num(c, "id"), "name", Store.str(c, "name"), "parent_id", Store.num(c, "parent_id"));
            (Store.num(c, "parent_id") == 0 ? first : second).add(e);
        }
        JsonArray levels = new JsonArray();
        levels.add(obj("name", "一级分类", "data", first));
        levels.add(obj("name", "二级分类", "data", second));
        JsonObject item = obj("type", 20, "title", "商品分类", "param_key", "cate1", "value", cate1, "value_end", cate2,
                "param_value", String.valueOf(cate1), "data", levels);
        return item;
    }

    /** The description blocks as the editor reads them, and their HTML preview. */
    static JsonObject introItem(String contentJson, boolean canEdit) {
        StringBuilder html = new StringBuilder();
        try {
            for (JsonElement e : JsonParser.parseString(contentJson.isEmpty() ? "[]" : contentJson).getAsJsonArray()) {
                JsonObject block = e.getAsJsonObject();
                String c = Store.str(block, "content");
                html.append("image".equals(Store.str(block, "type")) ? "<p><img src=\"" + c + "\"/></p>" : "<p>" + c + "</p>");
            }
        } catch (RuntimeException ignored) {
            // an unreadable description shows no preview
        }
        JsonObject item = optional(field(16, "商品描述", "content", contentJson));
        item.addProperty("value_html", html.toString());
        item.addProperty("is_can_edit", canEdit);
        return item;
    }

    static JsonObject imagesItem(String title, String key, JsonArray values, int max) {
        JsonObject item = obj("type", 15, "title", title, "param_key", key, "value", joinImages(values, true),
                "param_value", joinImages(values, false), "max_num", max, "min_num", 1);
        return item;
    }

    /** The product form (schema of AddProductStyleConfig): blank for a new product, filled for one. */
    static JsonArray productForm(Req req, JsonObject p, String use) {
        if (p == null) {
            shop(req);
            p = obj("name", "", "cate1", 0, "cate2", 0, "images", new JsonArray(), "content_json", "",
                    "price", "", "market_price", "", "stock", "", "sku_image", "", "sale_start", today(),
                    "sale_end", LocalDate.now().plusYears(1).format(SLASH_DAY), "qudao", 1, "status", 1);
        }
        JsonObject name = field(1, "商品名称", "name", Store.str(p, "name"));
        name.addProperty("max_num", 30);
        name.addProperty("is_show_num", true);
        JsonObject price = field(1, "售价(元)", "price", Store.str(p, "price"));
        price.addProperty("input_type", 2);
        JsonObject market = optional(field(1, "原价(元)", "market_price", Store.str(p, "market_price")));
        market.addProperty("input_type", 2);
        JsonObject stock = field(1, "库存", "stock", Store.str(p, "stock"));
        JsonObject skuImage = optional(obj("type", 17, "title", "规格图片", "param_key", "sku_image",
                "value", Store.str(p, "sku_image").isEmpty() ? "" : IMAGE_HOST + Store.str(p, "sku_image"),
                "param_value", Store.str(p, "sku_image"), "max_num", 1, "min_num", 0));
        JsonObject sale = obj("type", 2, "title", "销售时间", "param_key", "sale_start",
                "value", Store.str(p, "sale_start"), "param_value", Store.str(p, "sale_start"),
                "title_end", "结束时间", "param_end_key", "sale_end",
                "value_end", Store.str(p, "sale_end"), "param_end_value", Store.str(p, "sale_end"), "add_end_mouth", 1);
        JsonObject qudao = field(3, "销售渠道", "qudao", String.valueOf(Store.num(p, "qudao")));
        qudao.add("data", options("1", "小程序", "2", "社区"));
        JsonObject status = field(6, "上架状态", "status", String.valueOf(Store.num(p, "status")));
        status.add("data", options("1", "上架", "2", "下架"));
        JsonArray form = new JsonArray();
        form.add(group("基本信息", "base", name, categoryItem(req, Store.num(p, "cate1"), Store.num(p, "cate2")),
                imagesItem("商品图片", "images", Store.array(p, "images"), 9), introItem(Store.str(p, "content_json"), true)));
        form.add(group("价格库存", "price", price, market, stock, skuImage));
        form.add(group("销售设置", "sale", sale, qudao, status));
        if (!"create".equals(use)) {
            JsonObject sold = field(10, "已售", "", String.valueOf(Store.num(p, "sold")));
            form.add(group("销售数据", "data", optional(sold)));
        }
        return form;
    }

    /** Ticket mode: the ticket's settings, shown only. */
    static Reply ticketForm(Req req) {
        JsonObject p = product(req, req.arg("id"));
        if (Store.num(p, "type") != 6) {
            throw refused("该商品不是门票");
        }
        JsonArray form = new JsonArray();
        form.add(group("门票信息", "base",
                optional(field(10, "门票名称", "", Store.str(p, "name"))),
                optional(field(10, "票价", "", "￥" + Store.str(p, "price"))),
                optional(field(10, "库存", "", String.valueOf(Store.num(p, "stock")))),
                optional(field(10, "已售", "", String.valueOf(Store.num(p, "sold")))),
                optional(field(10, "有效期", "", Store.str(p, "sale_start") + " 至 " + Store.str(p, "sale_end")))));
        return Reply.ok(form);
    }

    static void checkCategory(Req req, int cate1, int cate2) {
        JsonObject first = req.store().byId(CATEGORIES, cate1);
        if (first == null || Store.num(first, "parent_id") != 0) {
            throw refused("商品分类不存在");
        }
        if (cate2 != 0) {
            JsonObject second = req.store().byId(CATEGORIES, cate2);
            if (second == null || Store.num(second, "parent_id") != cate1) {
                throw refused("二级分类不属于所选的一级分类");
            }
        }
    }

    /** Reads the product form's fields into the record, refusing what the shop cannot sell. */
    static void fillProduct(Req req, JsonObject p, boolean create) {
        String name = required(req, "name", "商品名称不能为空");
        int cate1 = req.intParam("cate1", 0);
        int cate2 = req.intParam("cate2", 0);
        checkCategory(req, cate1, cate2);
        JsonArray images = imageValues(req.param("images", ""));
        if (images.size() == 0) {
            throw refused("请上传商品图片");
        }
        String price = money(required(req, "price", "售价不能为空"), "售价");
        if (Double.parseDouble(price) <= 0) {
            throw refused("售价必须大于0");
        }
        String market = req.param("market_price", "").isEmpty() ? "" : money(req.param("market_price"), "原价");
        int stock = count(required(req, "stock", "库存不能为空"), "库存");
        String start = slashDate(req.param("sale_start", ""));
        String end = slashDate(req.param("sale_end", ""));
        if (start.isEmpty() || end.isEmpty()) {
            throw refused("请选择销售时间");
        }
        if (end.compareTo(start) < 0) {
            throw refused("销售结束时间不能早于开始时间");
        }
        String content = req.param("content_json", null);
        if (content != null || create) {
            JsonArray blocks;
            try {
                blocks = JsonParser.parseString(content == null ? "[]" : content).getAsJsonArray();
            } catch (RuntimeException e) {
                throw refused("商品描述格式不正确");
            }
            if (blocks.size() == 0) {
                throw refused("商品描述不能为空");
            }
            p.addProperty("content_json", blocks.toString());
        }
        p.addProperty("name", name);
        p.addProperty("cate1", cate1);
        p.addProperty("cate2", cate2);
        p.add("images", images);
        p.addProperty("price", price);
        p.addProperty("market_price", market);
        p.addProperty("stock", stock);
        p.addProperty("sku_image", imageValues(req.param("sku_image", "")).size() > 0
                ? imageValues(req.param("sku_image", "")).get(0).getAsString() : "");
        p.addProperty("sale_start", start);
        p.addProperty("sale_end", end);
        p.addProperty("qudao", req.intParam("qudao", 1) == 2 ? 2 : 1);
        p.addProperty("status", req.intParam("status", 1) == 2 ? 2 : 1);
    }

    /** A new trade product of the shop. */
    static Reply createProduct(Req req) {
        int shop = shop(req);
        JsonObject p = obj("shop_id", shop, "type", 1, "sold", 0, "warn_stock", 5);
        fillProduct(req, p, true);
        req.store().add(PRODUCTS, p);
        return Reply.ok("新建成功", obj("id", Store.num(p, "id")));
    }

    /** Saves the edited form of a trade product. */
    static Reply updateProduct(Req req) {
        JsonObject p = product(req, req.arg("id"));
        if (Store.num(p, "type") != 1) {
            throw refused("该商品请至电脑端商户后台进行编辑");
        }
        if (expired(p)) {
            throw refused("已结束的活动不可编辑");
        }
        JsonObject copy = p.deepCopy();
        fillProduct(req, copy, false);
        for (Map.Entry<String, JsonElement> e : copy.entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        return Reply.ok("编辑成功", obj("id", Store.num(p, "id")));
    }

    // ------------------------------------------------------------------ community products

    static JsonObject shequProduct(Req req, String rawId) {
        int shop = shop(req);
        JsonObject p = req.store().byId(SHEQU, id(rawId));
        if (p == null || Store.num(p, "shop_id") != shop) {
            throw refused("商品不存在");
        }
        return p;
    }

    static boolean overdue(JsonObject p) {
        String end = Store.str(p, "sale_end");
        return !end.isEmpty() && end.compareTo(LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm"))) < 0;
    }

    /** Tab of a community product: 1 上架 (and on sale), 2 下架, 5 已过期. */
    static boolean inTab(JsonObject p, int tab) {
        switch (tab) {
            case 1:
                return Store.num(p, "status") == 1 && !overdue(p);
            case 2:
                return Store.num(p, "status") == 2;
            case 5:
                return overdue(p);
            default:
                return true;
        }
    }

    static List<JsonObject> shequOfShop(Req req, int shop) {
        return sorted(req.store().filter(SHEQU, p -> Store.num(p, "shop_id") == shop),
                Comparator.comparingLong((JsonObject p) -> -Store.num(p, "id")));
    }

    static Reply shequCounts(Req req) {
        int shop = shop(req);
        int[] n = new int[4];
        int[] tabs = {0, 1, 2, 5};
        for (JsonObject p : shequOfShop(req, shop)) {
            for (int i = 0; i < tabs.length; i++) {
                n[i] += inTab(p, tabs[i]) ? 1 : 0;
            }
        }
        return Reply.ok(obj("all_amount", n[0], "on_amount", n[1], "out_amount", n[2], "overdue_amount", n[3]));
    }

    static Reply shequList(Req req) {
        int shop = shop(req);
        int tab = req.intParam("status", 0);
        String name = req.param("name", "").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : shequOfShop(req, shop)) {
            if (!inTab(p, tab) || !Store.str(p, "name").contains(name)) {
                continue;
            }
            boolean on = Store.num(p, "status") == 1;
            rows.add(obj("id", Store.num(p, "id"), "name", Store.str(p, "name"),
                    "status", (int) Store.num(p, "status"), "status_name", overdue(p) ? "已过期" : on ? "已上架" : "已下架",
                    "sell_price", Store.str(p, "sell_price"), "market_price", Store.str(p, "market_price"),
                    "shelf_at", Store.str(p, "shelf_at"), "visitor", Store.num(p, "visitor"),
                    "stock_all", Store.num(p, "stock_all"), "stock_sell", Store.num(p, "stock_sell"),
                    "verify_num", Store.num(p, "verify_num"), "is_overdue", overdue(p) ? 1 : 0));
        }
        return Reply.ok(Reply.page(rows, pageOf(req), PER_PAGE, "data"));
    }

    static void log(Req req, JsonObject p, String content) {
        req.store().add(SHEQU_LOGS, obj("product_id", Store.num(p, "id"), "content", content,
                "real_name", who(req), "time", now()));
    }

    /** Puts a product on the shelf or takes it off (the server decides which). */
    static Reply shequToggle(Req req) {
        JsonObject p = shequProduct(req, req.param("id", ""));
        if (Store.num(p, "status") == 1) {
            p.addProperty("status", 2);
            p.addProperty("shelf_at", now());
            log(req, p, "下架商品");
        } else {
            if (overdue(p)) {
                throw refused("商品售卖时间已结束，请修改售卖时间后再上架");
            }
            if (Store.num(p, "stock_all") <= Store.num(p, "stock_sell")) {
                throw refused("商品库存不足，请补充库存后再上架");
            }
            p.addProperty("status", 1);
            p.addProperty("shelf_at", now());
            log(req, p, "上架商品");
        }
        return Reply.ok("操作成功", obj("id", Store.num(p, "id"), "status", Store.num(p, "status")));
    }

    static Reply shequLogs(Req req) {
        JsonObject p = shequProduct(req, req.param("id", ""));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject l : req.store().filter(SHEQU_LOGS, l -> Store.num(l, "product_id") == Store.num(p, "id"))) {
            rows.add(obj("content", Store.str(l, "content"), "real_name", Store.str(l, "real_name"), "time", Store.str(l, "time")));
        }
        rows.sort(Comparator.comparing((JsonObject l) -> Store.str(l, "time")).reversed());
        return Reply.ok(Reply.page(rows, pageOf(req), PER_PAGE, "data"));
    }

    /** The (MODE 999) view and edit form of a community product. */
    static JsonArray shequForm(JsonObject p, boolean edit) {
        JsonObject name = field(1, "商品名称", "name", Store.str(p, "name"));
        name.addProperty("max_num", 30);
        JsonObject sell = field(1, "售价(元)", "sell_price", Store.str(p, "sell_price"));
        sell.addProperty("input_type", 2);
        JsonObject market = optional(field(1, "划线价(元)", "market_price", Store.str(p, "market_price")));
        market.addProperty("input_type", 2);
        JsonObject stock = field(1, "总库存", "stock_all", String.valueOf(Store.num(p, "stock_all")));
        JsonObject sale = obj("type", 2, "title", "售卖时间", "param_key", "sale_start",
                "value", Store.str(p, "sale_start"), "param_value", Store.str(p, "sale_start"),
                "title_end", "结束时间", "param_end_key", "sale_end",
                "value_end", Store.str(p, "sale_end"), "param_end_value", Store.str(p, "sale_end"), "is_all_time", true);
        JsonObject expireType = field(50, "有效期", "expire_type", Store.str(p, "expire_type"));
        JsonObject expire = obj("type", 2, "title", "有效期", "param_key", "expire_start",
                "value", Store.str(p, "expire_start"), "param_value", Store.str(p, "expire_start"),
                "title_end", "有效期结束", "param_end_key", "expire_end",
                "value_end", Store.str(p, "expire_end"), "param_end_value", Store.str(p, "expire_end"),
                "is_check", false, "is_show_star", false);
        JsonObject days = optional(field(60, "购买后有效天数", "verify_available_days",
                String.valueOf(Store.num(p, "verify_available_days"))));
        JsonArray form = new JsonArray();
        form.add(group("基本信息", "base", name, imagesItem("商品图片", "images", Store.array(p, "images"), 9),
                introItem(Store.str(p, "content_json"), edit)));
        form.add(group("价格库存", "price", sell, market, stock,
                optional(field(10, "已售", "", String.valueOf(Store.num(p, "stock_sell"))))));
        form.add(group("售卖设置", "sale", sale, expireType, expire, days));
        return form;
    }

    /** Saves a community product's edit form. */
    static Reply shequUpdate(Req req) {
        JsonObject p = shequProduct(req, req.param("product_id", ""));
        String name = required(req, "name", "商品名称不能为空");
        JsonArray images = imageValues(req.param("images", ""));
        if (images.size() == 0) {
            throw refused("请上传商品图片");
        }
        String sell = money(required(req, "sell_price", "售价不能为空"), "售价");
        String market = req.param("market_price", "").isEmpty() ? "" : money(req.param("market_price"), "划线价");
        if (!market.isEmpty() && Double.parseDouble(market) < Double.parseDouble(sell)) {
            throw refused("划线价不能低于售价");
        }
        int stock = count(required(req, "stock_all", "总库存不能为空"), "总库存");
        if (stock < Store.num(p, "stock_sell")) {
            throw refused("总库存不能少于已售数量" + Store.num(p, "stock_sell"));
        }
        String start = slashDate(req.param("sale_start", ""));
        String end = slashDate(req.param("sale_end", ""));
        if (start.isEmpty() || end.isEmpty() || end.compareTo(start) < 0) {
            throw refused("请选择正确的售卖时间");
        }
        String expireType = req.param("expire_type", "1");
        if ("2".equals(expireType)) {
            if (req.intParam("verify_available_days", 0) <= 0) {
                throw refused("请填写购买后有效天数");
            }
            p.addProperty("verify_available_days", req.intParam("verify_available_days", 0));
        } else {
            String es = slashDate(req.param("expire_start", ""));
            String ee = slashDate(req.param("expire_end", ""));
            if (es.isEmpty() || ee.isEmpty() || ee.compareTo(es) < 0) {
                throw refused("请选择正确的有效期");
            }
            p.addProperty("expire_start", es);
            p.addProperty("expire_end", ee);
        }
        String content = req.param("content_json", null);
        if (content != null) {
            try {
                JsonArray blocks = JsonParser.parseString(content).getAsJsonArray();
                if (blocks.size() == 0) {
                    throw refused("商品描述不能为空");
                }
                p.addProperty("content_json", blocks.toString());
            } catch (IllegalStateException | com.google.gson.JsonParseException e) {
                throw refused("商品描述格式不正确");
            }
        }
        p.addProperty("name", name);
        p.add("images", images);
        p.addProperty("sell_price", sell);
        p.addProperty("market_price", market);
        p.addProperty("stock_all", stock);
        p.addProperty("sale_start", start);
        p.addProperty("sale_end", end);
        p.addProperty("expire_type", "2".equals(expireType) ? "2" : "1");
        log(req, p, "编辑商品：" + name + "，售价" + sell + "元，总库存" + stock);
        return Reply.ok("编辑成功", obj("id", Store.num(p, "id")));
    }

    // ------------------------------------------------------------------ shop posts (fuwu board)

    static JsonObject quota(Req req, int shop) {
        JsonObject q = req.store().find(QUOTA, o -> Store.num(o, "shop_id") == shop);
        if (q == null) {
            q = req.store().add(QUOTA, obj("shop_id", shop, "limit_day_board_publish", 3, "limit_day_board_refresh", 3,
                    "limit_total_board_publish", 2, "refresh_day", "", "refreshed", 0));
        }
        if (!today().equals(Store.str(q, "refresh_day"))) {
            q.addProperty("refresh_day", today());
            q.addProperty("refreshed", 0);
        }
        return q;
    }

    static long refreshesLeft(JsonObject q) {
        return Math.max(0, Store.num(q, "limit_day_board_refresh") - Store.num(q, "refreshed"));
    }

    static List<JsonObject> postsOf(Req req, int shop) {
        return sorted(req.store().filter(POSTS, p -> Store.num(p, "shop_id") == shop),
                Comparator.comparing((JsonObject p) -> Store.str(p, "sort_at")).reversed());
    }

    /** Status of a post now: 120 after its period, else as kept (100 推广中, 200 未推广, 110 before its period). */
    static int postStatus(JsonObject p) {
        String day = today().replace('/', '-');
        if (Store.str(p, "end_at").compareTo(day) < 0) {
            return 120;
        }
        long kept = Store.num(p, "status");
        if (kept == 100 && Store.str(p, "begin_at").compareTo(day) > 0) {
            return 110;
        }
        return (int) kept;
    }

    static Reply posts(Req req) {
        int shop = shop(req);
        int status = req.intParam("status", 0);
        JsonObject q = quota(req, shop);
        List<JsonObject> rows = new ArrayList<>();
        int total = 0, promoting = 0, overdue = 0;
        for (JsonObject p : postsOf(req, shop)) {
            int st = postStatus(p);
            total++;
            promoting += st == 100 ? 1 : 0;
            overdue += st == 120 ? 1 : 0;
            if (status != 0 && st != status) {
                continue;
            }
            rows.add(obj("id", Store.num(p, "id"), "title", Store.str(p, "title"), "content", Store.str(p, "content"),
                    "content_type", Store.num(p, "content_type"), "status", st,
                    "fuwu_board_publish_status", st == 100 || st == 110 ? 1 : 0,
                    "exposure", Store.num(p, "exposure"),
                    "total_fuwu_product", Store.array(p, "relation_product").size(),
                    "total_fuwu_shop_coupon", Store.array(p, "relation_coupon").size()));
        }
        int promoted = 0;
        for (JsonObject p : postsOf(req, shop)) {
            int st = postStatus(p);
            promoted += st == 100 || st == 110 ? 1 : 0;
        }
        JsonObject page = Reply.page(rows, pageOf(req), PER_PAGE, "data");
        page.addProperty("refresh_available_times", refreshesLeft(q));
        page.addProperty("total_all", total);
        page.addProperty("total_board_publish", promoted);
        page.addProperty("total_is_shelf", promoting);
        page.addProperty("total_overdue", overdue);
        page.addProperty("limit_day_board_publish", Store.num(q, "limit_day_board_publish"));
        page.addProperty("limit_day_board_refresh", Store.num(q, "limit_day_board_refresh"));
        page.addProperty("limit_total_board_publish", Store.num(q, "limit_total_board_publish"));
        return Reply.ok(page);
    }

    static JsonObject post(Req req, int shop, String rawId) {
        JsonObject p = req.store().byId(POSTS, id(rawId));
        if (p == null || Store.num(p, "shop_id") != shop) {
            throw refused("动态不存在");
        }
        return p;
    }

    /** Promote (uses one refresh), refresh, withdraw or delete one post. */
    static Reply postAction(Req req, String action) {
        int shop = shop(req);
        JsonObject p = post(req, shop, req.param("id", ""));
        JsonObject q = quota(req, shop);
        int st = postStatus(p);
        switch (action) {
            case "publish": {
                if (st == 120) {
                    throw refused("动态已过期，请修改活动时间后再推广");
                }
                if (st == 100 || st == 110) {
                    throw refused("动态已在推广中");
                }
                int promoted = 0;
                for (JsonObject o : postsOf(req, shop)) {
                    int s = postStatus(o);
                    promoted += s == 100 || s == 110 ? 1 : 0;
                }
                if (promoted >= Store.num(q, "limit_total_board_publish")) {
                    throw refused("当前店铺仅可推广" + Store.num(q, "limit_total_board_publish") + "条动态");
                }
                if (refreshesLeft(q) <= 0) {
                    throw refused("今日推广次数已用完，明天再来~");
                }
                q.addProperty("refreshed", Store.num(q, "refreshed") + 1);
                p.addProperty("status", 100);
                p.addProperty("sort_at", now());
                break;
            }
            case "refresh":
                if (st != 100) {
                    throw refused("只有推广中的动态可以刷新");
                }
                if (refreshesLeft(q) <= 0) {
                    throw refused("今日刷新次数已用完，明天再来~");
                }
                q.addProperty("refreshed", Store.num(q, "refreshed") + 1);
                p.addProperty("sort_at", now());
                break;
            case "withdraw":
                if (st != 100 && st != 110) {
                    throw refused("动态未在推广中");
                }
                p.addProperty("status", 200);
                break;
            default:
                req.store().remove(POSTS, o -> o == p);
        }
        return Reply.ok("操作成功", new JsonObject());
    }

    static JsonArray idNameList(Req req, String collection, JsonArray ids) {
        JsonArray out = new JsonArray();
        for (JsonElement e : ids) {
            JsonObject o = req.store().byId(collection, e.getAsLong());
            if (o != null) {
                out.add(obj("id", Store.num(o, "id"), "name", Store.str(o, "name")));
            }
        }
        return out;
    }

    static List<JsonObject> onShelf(Req req, int shop) {
        return req.store().filter(SHEQU, p -> Store.num(p, "shop_id") == shop && inTab(p, 1));
    }

    static List<JsonObject> usableCoupons(Req req, int shop) {
        String day = today().replace('/', '-');
        return req.store().filter(COUPONS, c -> Store.num(c, "shop_id") == shop && Store.str(c, "end_at").compareTo(day) >= 0);
    }

    /** The post's fields (a blank post for id 0) and the products and coupons it can link. */
    static Reply postForm(Req req) {
        int shop = shop(req);
        int id = id(req.arg("id"));
        JsonObject p = id == 0 ? obj("title", "", "content", "", "begin_at", "", "end_at", "",
                "ablum", new JsonArray(), "relation_product", new JsonArray(), "relation_coupon", new JsonArray())
                : post(req, shop, req.arg("id"));
        if (id != 0 && Store.num(p, "content_type") != 10) {
            throw refused("此动态为商户后台发布，请前往云商后台进行编辑。");
        }
        JsonArray recommendProducts = new JsonArray();
        for (JsonObject o : onShelf(req, shop)) {
            recommendProducts.add(obj("id", Store.num(o, "id"), "name", Store.str(o, "name")));
            if (recommendProducts.size() == 3) {
                break;
            }
        }
        JsonArray recommendCoupons = new JsonArray();
        for (JsonObject c : usableCoupons(req, shop)) {
            recommendCoupons.add(obj("id", Store.num(c, "id"), "name", Store.str(c, "name")));
            if (recommendCoupons.size() == 3) {
                break;
            }
        }
        JsonArray album = new JsonArray();
        for (JsonElement e : Store.array(p, "ablum")) {
            album.add(IMAGE_HOST + e.getAsString());
        }
        JsonObject q = quota(req, shop);
        return Reply.ok(obj("title", Store.str(p, "title"), "content", Store.str(p, "content"),
                "begin_at", Store.str(p, "begin_at"), "end_at", Store.str(p, "end_at"), "ablum", album,
                "tips", "动态发布后可推广至邻里商家发布页，每个店铺最多推广" + Store.num(q, "limit_total_board_publish") + "条",
                "recommend_product_item", recommendProducts, "recommand_coupon_item", recommendCoupons,
                "relation_product_item", idNameList(req, SHEQU, Store.array(p, "relation_product")),
                "relation_coupon_item", idNameList(req, COUPONS, Store.array(p, "relation_coupon"))));
    }

    static Reply postProducts(Req req) {
        int shop = shop(req);
        JsonArray out = new JsonArray();
        for (JsonObject o : onShelf(req, shop)) {
            JsonArray images = Store.array(o, "images");
            out.add(obj("id", Store.num(o, "id"), "name", Store.str(o, "name"),
                    "first_image", images.size() > 0 ? IMAGE_HOST + images.get(0).getAsString() : "",
                    "price", Store.str(o, "sell_price"), "market_price", Store.str(o, "market_price")));
        }
        return Reply.ok(out);
    }

    static Reply postCoupons(Req req) {
        int shop = shop(req);
        JsonArray out = new JsonArray();
        for (JsonObject c : usableCoupons(req, shop)) {
            out.add(obj("id", Store.num(c, "id"), "name", Store.str(c, "name"),
                    "start_at", Store.str(c, "start_at"), "end_at", Store.str(c, "end_at"),
                    "reduced", Store.str(c, "reduced"), "use_condition", Store.str(c, "use_condition"),
                    "shop_product_use_range_name", Store.str(c, "range_name")));
        }
        return Reply.ok(out);
    }

    static JsonArray linkedIds(Req req, String key, String collection, int shop, String what) {
        JsonArray ids = new JsonArray();
        String raw = req.param(key, "").trim();
        if (raw.isEmpty()) {
            return ids;
        }
        for (String part : raw.split(",")) {
            int id = id(part);
            JsonObject o = req.store().byId(collection, id);
            if (o == null || Store.num(o, "shop_id") != shop) {
                throw refused(what + "不存在");
            }
            if (!ids.contains(new com.google.gson.JsonPrimitive(id))) {
                ids.add(id);
            }
        }
        if (ids.size() > 10) {
            throw refused("最多只能选择 10 件" + ("优惠券".equals(what) ? "优惠券" : "商品"));
        }
        return ids;
    }

    /** Stores a new post or the edit of one. */
    static Reply savePost(Req req, String rawId) {
        int shop = shop(req);
        JsonObject p = rawId == null ? null : post(req, shop, rawId);
        String title = required(req, "title", "请填写标题");
        String content = required(req, "content", "请填写内容");
        String begin = req.param("begin_at", "").trim().replace('.', '-').replace('/', '-');
        String end = req.param("end_at", "").trim().replace('.', '-').replace('/', '-');
        if (begin.isEmpty() || end.isEmpty()) {
            throw refused("请选择活动时间");
        }
        if (end.compareTo(begin) < 0) {
            throw refused("活动结束时间不能早于开始时间");
        }
        if (p == null && begin.compareTo(today().replace('/', '-')) < 0) {
            throw refused("活动开始时间不能早于今天");
        }
        JsonArray album = imageValues(req.param("ablum", ""));
        if (album.size() > 9) {
            throw refused("最多上传9张图片");
        }
        JsonArray products = linkedIds(req, "relation_product", SHEQU, shop, "商品");
        JsonArray coupons = linkedIds(req, "relation_coupon", COUPONS, shop, "优惠券");
        if (p == null) {
            p = req.store().add(POSTS, obj("shop_id", shop, "content_type", 10, "status", 200, "exposure", 0, "sort_at", now()));
        }
        p.addProperty("title", title);
        p.addProperty("content", content);
        p.addProperty("begin_at", begin);
        p.addProperty("end_at", end);
        p.add("ablum", album);
        p.add("relation_product", products);
        p.add("relation_coupon", coupons);
        return Reply.ok("发布成功", obj("id", Store.num(p, "id")));
    }

    // ------------------------------------------------------------------ discount rules

    static JsonObject rule(Req req, int shop, String rawId) {
        JsonObject r = req.store().byId(RULES, id(rawId));
        if (r == null || Store.num(r, "shop_id") != shop) {
            throw refused("规则不存在");
        }
        return r;
    }

    static String ruleSort(JsonObject r) {
        return Store.num(r, "cash_type") == 1
                ? "每满" + Store.str(r, "full") + "元减" + Store.str(r, "reduced") + "元"
                : Store.str(r, "discount") + "折";
    }

    static String ruleDays(JsonObject r) {
        StringBuilder sb = new StringBuilder();
        for (String d : Store.str(r, "days").split(",")) {
            int i = d.trim().isEmpty() ? 0 : Integer.parseInt(d.trim());
            if (i >= 1 && i <= 7) {
                sb.append(sb.length() > 0 ? "、" : "").append(WEEK[i]);
            }
        }
        return sb.toString();
    }

    /** The shop's rules, filtered by status and form. */
    static Reply rules(Req req) {
        int shop = shop(req);
        int status = req.intParam("status", -1);
        int type = req.intParam("cash_type", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : sorted(req.store().filter(RULES, o -> Store.num(o, "shop_id") == shop),
                Comparator.comparingLong((JsonObject o) -> -Store.num(o, "id")))) {
            if (status >= 0 && status != 2 && Store.num(r, "status") != status || type != 0 && Store.num(r, "cash_type") != type) {
                continue;
            }
            rows.add(obj("id", Store.num(r, "id"), "name", Store.str(r, "name"),
                    "time", ruleDays(r) + " " + Store.str(r, "hour_start") + "-" + Store.str(r, "hour_end"),
                    "status", (int) Store.num(r, "status"), "status_name", Store.num(r, "status") == 1 ? "已上线" : "未上线",
                    "sort", ruleSort(r), "cash_type", (int) Store.num(r, "cash_type")));
        }
        JsonObject page = Reply.page(rows, pageOf(req), PER_PAGE, "data");
        JsonArray query = new JsonArray();
        JsonArray st = new JsonArray();
        st.add(obj("data_id", 2, "is_select", status < 0 || status == 2 ? 1 : 0, "name", "全部"));
        st.add(obj("data_id", 1, "is_select", status == 1 ? 1 : 0, "name", "已上线"));
        st.add(obj("data_id", 0, "is_select", status == 0 ? 1 : 0, "name", "未上线"));
        query.add(obj("title", "规则状态", "key", "status", "data", st));
        JsonArray ty = new JsonArray();
        ty.add(obj("data_id", 0, "is_select", type == 0 ? 1 : 0, "name", "全部"));
        ty.add(obj("data_id", 1, "is_select", type == 1 ? 1 : 0, "name", "满减"));
        ty.add(obj("data_id", 2, "is_select", type == 2 ? 1 : 0, "name", "折扣"));
        query.add(obj("title", "优惠形式", "key", "cash_type", "data", ty));
        page.add("extras", obj("query", query));
        return Reply.ok(page);
    }

    /** The rule form (StyleConfig schema), blank for id 1. */
    static Reply ruleForm(Req req) {
        int shop = shop(req);
        JsonObject r = "1".equals(req.arg("id").trim())
                ? obj("name", "", "cash_type", 0, "full", "", "reduced", "", "discount", "", "overlying", 0,
                "start_at", today().replace('/', '-'), "end_at", LocalDate.now().plusYears(1).toString(),
                "days", "1,2,3,4,5,6,7", "hour_start", "09:00", "hour_end", "22:00", "excluding_name", "")
                : rule(req, shop, req.arg("id"));
        JsonArray data = new JsonArray();
        data.add(field(1, "规则名称", "name", Store.str(r, "name")));
        long cashType = Store.num(r, "cash_type");
        String sub = cashType == 1 ? Store.str(r, "full") + "&" + Store.str(r, "reduced")
                : cashType == 2 ? Store.str(r, "discount") : "";
        JsonObject format = field(14, "优惠形式", "cash_type", String.valueOf(cashType));
        format.add("data", options("1", "满减", "2", "折扣"));
        format.add("subclass", obj("title", "优惠内容", "value", sub, "param_key", "cash_value",
                "param_value", sub, "param_repeat_key", "overlying", "param_repeat_value", String.valueOf(Store.num(r, "overlying"))));
        data.add(format);
        data.add(obj("type", 2, "title", "有效开始时间", "param_key", "start_at",
                "value", Store.str(r, "start_at"), "param_value", Store.str(r, "start_at"),
                "title_end", "有效结束时间", "param_end_key", "end_at",
                "value_end", Store.str(r, "end_at"), "param_end_value", Store.str(r, "end_at")));
        data.add(field(5, "使用日期", "days", Store.str(r, "days")));
        data.add(obj("type", 4, "title", "开始时段", "param_key", "hour_start",
                "value", Store.str(r, "hour_start"), "param_value", Store.str(r, "hour_start"),
                "title_end", "结束时段", "param_end_key", "hour_end",
                "value_end", Store.str(r, "hour_end"), "param_end_value", Store.str(r, "hour_end")));
        data.add(optional(field(1, "不参与优惠的项目", "excluding_name", Store.str(r, "excluding_name"))));
        return Reply.ok(data);
    }

    static String hour(String s, String what) {
        if (!s.matches("([01]\\d|2[0-3]):[0-5]\\d")) {
            throw refused(what + "格式不正确");
        }
        return s;
    }

    /** Reads the rule form into the record (new when r is null). */
    static Reply saveRule(Req req, JsonObject existing) {
        int shop = shop(req);
        String name = required(req, "name", "规则名称不可为空");
        int cashType = req.intParam("cash_type", 0);
        String value = req.param("cash_value", "").trim();
        JsonObject r = existing == null ? obj("shop_id", shop, "status", 0) : existing.deepCopy();
        if (cashType == 1) {
            String[] parts = value.split("&");
            if (parts.length != 2) {
                throw refused("优惠内容格式不正确");
            }
            String full = money(parts[0], "满减金额");
            String reduced = money(parts[1], "满减金额");
            if (Double.parseDouble(reduced) <= 0 || Double.parseDouble(full) < Double.parseDouble(reduced)) {
                throw refused("优惠内容总额不能小于优惠额度");
            }
            r.addProperty("full", full.replaceAll("\\.00$", ""));
            r.addProperty("reduced", reduced.replaceAll("\\.00$", ""));
        } else if (cashType == 2) {
            double d;
            try {
                d = Double.parseDouble(value);
            } catch (RuntimeException e) {
                throw refused("折扣格式不正确");
            }
            if (d <= 0 || d >= 10) {
                throw refused("折扣须在0到10之间");
            }
            r.addProperty("discount", String.valueOf(d).replaceAll("\\.0$", ""));
        } else {
            throw refused("请选择优惠形式");
        }
        String start = req.param("start_at", "").trim();
        String end = req.param("end_at", "").trim();
        if (start.isEmpty() || end.isEmpty()) {
            throw refused("请选择有效时间");
        }
        if (end.compareTo(start) < 0) {
            throw refused("有效结束时间要大于开始时间");
        }
        String days = req.param("days", "").trim();
        if (!days.matches("[1-7](,[1-7])*")) {
            throw refused("请选择使用日期");
        }
        String hs = hour(req.param("hour_start", "").trim(), "开始时段");
        String he = hour(req.param("hour_end", "").trim(), "结束时段");
        if (he.compareTo(hs) <= 0) {
            throw refused("结束时段要晚于开始时段");
        }
        r.addProperty("name", name);
        r.addProperty("cash_type", cashType);
        r.addProperty("overlying", "1".equals(req.param("overlying", "0")) ? 1 : 0);
        r.addProperty("start_at", start);
        r.addProperty("end_at", end);
        r.addProperty("days", days);
        r.addProperty("hour_start", hs);
        r.addProperty("hour_end", he);
        r.addProperty("excluding_name", req.param("excluding_name", ""));
        if (existing == null) {
            if (req.store().nextId(RULES) <= 1) {
                r.addProperty("id", 2);
            }
            req.store().add(RULES, r);
        } else {
            for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                existing.add(e.getKey(), e.getValue());
            }
        }
        return Reply.ok("编辑成功", obj("id", Store.num(existing == null ? r : existing, "id")));
    }

    /** Online/offline (type=update_status: the server toggles) and save of an existing rule. */
    static Reply updateRule(Req req) {
        int shop = shop(req);
        JsonObject r = rule(req, shop, req.arg("id"));
        if ("update_status".equals(req.param("type", ""))) {
            if (Store.num(r, "status") == 0 && Store.str(r, "end_at").compareTo(today().replace('/', '-')) < 0) {
                throw refused("规则已过有效期，请修改有效时间后再上线");
            }
            r.addProperty("status", Store.num(r, "status") == 1 ? 0 : 1);
            return Reply.ok("操作成功", obj("id", Store.num(r, "id"), "status", Store.num(r, "status")));
        }
        return saveRule(req, r);
    }

    static Reply deleteRule(Req req) {
        int shop = shop(req);
        JsonObject r = rule(req, shop, req.arg("id"));
        if (Store.num(r, "status") == 1) {
            throw refused("上线中的规则不能删除，请先下线");
        }
        req.store().remove(RULES, o -> o == r);
        return Reply.ok("删除成功", new JsonObject());
    }
}
