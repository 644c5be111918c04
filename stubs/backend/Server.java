package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for the app's backend (the hosts of common/URLs): one local HTTP server that answers
 * every host's paths from records held in memory (Store, loaded from stubs/backend/data.json or
 * the file named by the system property backend.data). Each area of the app adds its endpoints in
 * its own class, registered by one line in the constructor.
 */
public final class Server {
    /** Answers one request; throw Reply.Refused to refuse it. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final class Route {
        final Set<String> verbs;
        final String[] segments;
        final boolean fullPath;
        final Handler handler;

        Route(Set<String> verbs, String pattern, Handler handler) {
            this.verbs = verbs;
            this.fullPath = pattern.startsWith("/");
            this.segments = (fullPath ? pattern.substring(1) : pattern).split("/");
            this.handler = handler;
        }

        boolean matches(String path, Req req) {
            String[] parts = path.split("/");
            if (parts.length != segments.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!segments[i].startsWith("{") && !segments[i].equals(parts[i])) {
                    return false;
                }
            }
            req.pathArgs.clear();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{")) {
                    req.pathArgs.put(segments[i].substring(1, segments[i].length() - 1), Req.decode(parts[i]));
                }
            }
            return true;
        }
    }

    final Store store;
    final SecurePass securePass;
    private final List<Route> routes = new ArrayList<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final ExecutorService executor;
    private HttpServer http;

    private Server() throws IOException, GeneralSecurityException {
        store = Store.load(open("backend.data", "data.json"));
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        try (InputStream key = open("backend.key", "rsa_private.pem")) {
            securePass = new SecurePass(new String(key.readAllBytes(), StandardCharsets.US_ASCII), secret);
        }
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });

        // One line per area.
        Auth.register(this);
        CloudFood.register(this);
        CloudOrders.register(this);
        CloudShop.register(this);
        CloudProducts.register(this);
        CloudMarketing.register(this);
        CloudCoupons.register(this);
        CloudMessages.register(this);
        Street.register(this);
        CloudAccount.register(this);
        Service.register(this);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port). */
    public static Server start(int port) throws IOException {
        Server server;
        try {
            server = new Server();
        } catch (GeneralSecurityException e) {
            throw new IOException("backend key: " + e, e);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    /** The value for the app's setting shequadmin.server, e.g. http://127.0.0.1:40123. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** The requests answered so far, one line each: "VERB /full/path code uid". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /**
     * Adds a route. verbs: "GET", "POST", "GET POST", "DELETE", "*" ...; pattern: the path after the
     * host base and "365lin/" (e.g. "auth/login", "order/applet/{id}"), any host; or a full path
     * starting with "/" (e.g. "/api/street/index") for one host only.
     */
    public void route(String verbs, String pattern, Handler handler) {
        Set<String> set = new HashSet<>(Arrays.asList(verbs.toUpperCase(Locale.ROOT).trim().split("\\s+")));
        routes.add(new Route(set, pattern, handler));
    }

    private Reply dispatch(Req req) throws Exception {
        boolean pathKnown = false;
        for (boolean full : new boolean[]{true, false}) {
            for (Route r : routes) {
                if (r.fullPath != full || !r.matches(full ? req.fullPath.substring(1) : req.path, req)) {
                    continue;
                }
                pathKnown = true;
                if (r.verbs.contains("*") || r.verbs.contains(req.method)) {
                    return r.handler.handle(req);
                }
            }
        }
        return pathKnown ? Reply.http(405, "不支持的请求方式 " + req.method)
                : Reply.http(404, "接口不存在 " + req.fullPath);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        String uid = "-";
        try {
            req = new Req(this, ex);
            if (req.session() != null) {
                uid = Store.str(req.session(), "uid");
            }
            reply = dispatch(req);
        } catch (Reply.Refused refused) {
            reply = refused.reply;
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.http(500, "服务器错误 " + e);
        }
        byte[] out = reply.raw != null ? reply.raw : reply.json().getBytes(StandardCharsets.UTF_8);
        log.add((req == null ? ex.getRequestMethod() : req.method) + " " + ex.getRequestURI().getRawPath() + " "
                + reply.body.get("code") + " " + uid);
        ex.getResponseHeaders().set("Content-Type", reply.raw != null ? reply.contentType : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The file a system property names, else stubs/backend/<name>, else the class-path resource backend/<name>. */
    private static InputStream open(String property, String name) throws IOException {
        String named = System.getProperty(property);
        Path file = named != null ? Paths.get(named) : Paths.get("stubs", "backend", name);
        if (Files.isRegularFile(file)) {
            return Files.newInputStream(file);
        }
        InputStream in = Server.class.getResourceAsStream("/backend/" + name);
        if (in == null) {
            throw new IOException("backend stand-in: missing " + file.toAbsolutePath());
        }
        return in;
    }

    /** Runs the server alone: java -cp ... backend.Server [port] (default 8080). */
    public static void main(String[] args) throws Exception {
        Server server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in at " + server.url() + " (-Dshequadmin.server=" + server.url() + ")");
        Thread.currentThread().join();
    }
}
