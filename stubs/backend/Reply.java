package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * A reply of the backend stand-in in the app's envelope {"code", "msg", "data", "httpStatusCode"}
 * (code 0 = success; on errors the app shows msg, so errors carry no data).
 */
public final class Reply {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** Code of a missing, unknown or ended token (the street and operator screens log out on it). */
    public static final int TOKEN_INVALID = 20;

    final int status;
    final JsonObject body = new JsonObject();
    /** A file sent as it is instead of the envelope (see file), and its content type. */
    byte[] raw;
    String contentType;

    private Reply(int status, int code, String msg) {
        this.status = status;
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.addProperty("httpStatusCode", status);
    }

    public static Reply ok() {
        return new Reply(200, 0, "ok");
    }

    public static Reply ok(JsonElement data) {
        return ok().data(data);
    }

    public static Reply ok(String msg, JsonElement data) {
        return new Reply(200, 0, msg).data(data);
    }

    public static Reply fail(int code, String msg) {
        return new Reply(200, code, msg);
    }

    /** A file download: the bytes as the body, with this content type. */
    public static Reply file(byte[] bytes, String contentType) {
        Reply r = ok();
        r.raw = bytes;
        r.contentType = contentType;
        return r;
    }

    /** A reply with another HTTP status (unknown path, server fault). */
    public static Reply http(int status, String msg) {
        return new Reply(status, status, msg);
    }

    public Reply data(JsonElement data) {
        if (data != null) {
            body.add("data", data);
        }
        return this;
    }

    /** Adds a top-level key beside the envelope (e.g. the encrypted "token"). */
    public Reply put(String key, String value) {
        body.addProperty(key, value);
        return this;
    }

    public String json() {
        return GSON.toJson(body);
    }

    /**
     * One page of rows in the paging keys the app reads: {page, max_page, total, perpage, listKey: [...]}.
     * page counts from 1 and is echoed as asked.
     */
    public static JsonObject page(List<? extends JsonElement> rows, int page, int perpage, String listKey) {
        if (page < 1) {
            page = 1;
        }
        if (perpage < 1) {
            perpage = 10;
        }
        int total = rows.size();
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perpage; i < Math.min(total, page * perpage); i++) {
            slice.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("page", page);
        o.addProperty("max_page", Math.max(1, (total + perpage - 1) / perpage));
        o.addProperty("total", total);
        o.addProperty("perpage", perpage);
        o.add(listKey, slice);
        return o;
    }

    /** Thrown by a handler (or by Req.user()) to answer at once with this reply. */
    public static final class Refused extends RuntimeException {
        final Reply reply;

        public Refused(int code, String msg) {
            super(msg);
            reply = fail(code, msg);
        }
    }
}
