package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the backend stand-in: verb (after a `_method` override), the path without its host
 * base, and the parameters from the query, a form or multipart body, or a secure-pass body.
 */
public final class Req {
    /** Path prefixes of the app's hosts (common/URLs), longest first, and the name each gets. */
    static final String[][] BASES = {
            {"/api_v1", "cloud"}, {"/api/street", "ka"}, {"/api/luyang", "district"},
            {"/app/sqv2", "shequ"}, {"/api", "shequ"}};

    final Server server;
    final HttpExchange exchange;
    String method;
    /** The path as sent, without trailing slash (e.g. /api_v1/auth/platform_account_list). */
    final String fullPath;
    /** The path without the host base and one leading "365lin/" (e.g. auth/platform_account_list). */
    final String path;
    /** cloud, ka, district, shequ, or "" when the path has no known base. */
    final String base;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();
    final Map<String, String> pathArgs = new LinkedHashMap<>();
    /** The decrypted secure-pass payload, or null. */
    JsonObject secure;

    Req(Server server, HttpExchange ex) throws IOException {
        this.server = server;
        this.exchange = ex;
        this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String p = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        fullPath = p;
        String b = "";
        for (String[] base : BASES) {
            if (p.equals(base[0]) || p.startsWith(base[0] + "/")) {
                b = base[1];
                p = p.substring(base[0].length());
                break;
            }
        }
        base = b;
        p = p.startsWith("/") ? p.substring(1) : p;
        path = p.startsWith("365lin/") ? p.substring(7) : p;

        // A path that carried its own "?k=v" gets the app's params after a second '?': split on both.
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            readPairs(query.getBytes(StandardCharsets.ISO_8859_1), "[&?]");
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            readMultipart(body, type);
        } else if (body.length > 0) {
            secure = server.securePass.open(body);
            if (secure != null) {
                for (Map.Entry<String, JsonElement> e : secure.entrySet()) {
                    params.putIfAbsent(e.getKey(), Store.str(secure, e.getKey()));
                }
            } else {
                readPairs(body, "&");
            }
        }
        String override = params.get("_method");
        if (override != null && !override.isEmpty()) {
            method = override.toUpperCase(Locale.ROOT);
        }
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public String base() {
        return base;
    }

    /** A request parameter (query, form, multipart text or secure-pass payload), or null. */
    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String v = params.get(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public Map<String, String> params() {
        return params;
    }

    /** The value of a {name} segment of the route's pattern. */
    public String arg(String name) {
        return pathArgs.get(name);
    }

    public Upload file(String name) {
        return files.get(name);
    }

    public Map<String, Upload> files() {
        return files;
    }

    public JsonObject secure() {
        return secure;
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public Store store() {
        return server.store;
    }

    /** The access token sent: X-Wan-Access-Token, Authorization "Bearer x" / "Bearer: x", or a token parameter. */
    public String token() {
        String t = header("X-Wan-Access-Token");
        if (t == null || t.isEmpty()) {
            String auth = header("Authorization");
            if (auth != null) {
                t = auth.replaceFirst("(?i)^\\s*Bearer\\s*:?\\s*", "").trim();
            }
        }
        if (t == null || t.isEmpty()) {
            t = param("token", param("access_token", null));
        }
        return t == null || t.isEmpty() ? null : t;
    }

    /** The live session (tokens record) of the token sent, or null. */
    public JsonObject session() {
        String t = token();
        return t == null ? null : server.store.find(Auth.TOKENS, "token", t);
    }

    /** The signed-in account; refuses the request (code 20) when no live token came with it. */
    public JsonObject user() {
        JsonObject s = session();
        JsonObject account = s == null ? null : server.store.byId(Auth.ACCOUNTS, Store.num(s, "uid"));
        if (account == null) {
            throw new Reply.Refused(Reply.TOKEN_INVALID, Auth.MSG_TOKEN);
        }
        return account;
    }

    /** The shop asked for (shop_id parameter), else the shop of the session; 0 when neither. */
    public int shopId() {
        int id = intParam("shop_id", 0);
        if (id == 0) {
            id = (int) Store.num(session(), "shop_id");
        }
        return id;
    }

    private void readPairs(byte[] raw, String separators) {
        String latin = new String(raw, StandardCharsets.ISO_8859_1);
        for (String pair : latin.split(separators)) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(k, v);
        }
    }

    /** URL decoding as UTF-8 that keeps a '%' without two hex digits and raw (unencoded) bytes as sent. */
    static String decode(String latin) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < latin.length(); i++) {
            char c = latin.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < latin.length() && Character.digit(latin.charAt(i + 1), 16) >= 0
                    && Character.digit(latin.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(latin.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private void readMultipart(byte[] body, String type) {
        String boundary = type.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, start + 2, Math.max(start + 2, next - 2));
            int headEnd = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (headEnd >= 0) {
                String head = new String(part, 0, headEnd, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(part, headEnd + 4, part.length);
                String name = head.replaceFirst("(?is).*\\bname=\"([^\"]*)\".*", "$1");
                if (head.matches("(?is).*\\bfilename=\".*")) {
                    String fileName = head.replaceFirst("(?is).*\\bfilename=\"([^\"]*)\".*", "$1");
                    String contentType = head.matches("(?is).*content-type:.*")
                            ? head.replaceFirst("(?is).*content-type:\\s*([^\\r\\n]+).*", "$1").trim() : "";
                    files.put(name, new Upload(fileName, contentType, content));
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (in) {
            return in.readAllBytes();
        }
    }

    /** A file sent in a multipart body. */
    public static final class Upload {
        public final String fileName;
        public final String contentType;
        public final byte[] bytes;

        Upload(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }
}
