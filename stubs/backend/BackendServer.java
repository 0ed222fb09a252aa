/*
 * Stand-in for the app's backend server, which cannot be had here: one small HTTP server on the
 * loopback interface that answers every path the app calls (the API under android/ and service/,
 * the tracker, the static files under img/appupload/, images, the WordPress and YouTube APIs, the
 * graph database's Cypher endpoint, the version check, Firebase Storage downloads). Its answers are
 * computed from the data files under stubs/backend-data/ (folder from the system property
 * "torrivik.backend.data") and from the state that earlier calls left in memory.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server: parses each request, finds its handler by verb and path (the handlers pick the
 * operation by the `cmd` parameter) and writes the answer.
 */
public final class BackendServer {

    /** A request handler; returns a JsonElement (sent as JSON, status 200) or a {@link Res}. */
    interface Handler {
        Object handle(Req r) throws IOException;
    }

    private final HttpServer http;
    final Store store;
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        String dataDir = System.getProperty("torrivik.backend.data", "stubs/backend-data");
        store = new Store(new File(dataDir));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        new CatalogApi(store).register(routes);
        new ReviewApi(store).register(routes);
        new MemberApi(store).register(routes);
        new ContentApi(store).register(routes);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    /** Starts a server on the loopback interface; port 0 takes any free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL, e.g. "http://127.0.0.1:8089/". */
    public String url() {
        return store.baseUrl;
    }

    /** The one-time password last issued to this e-mail for a password reset, or null. */
    public String issuedOtp(String email) {
        return store.otpFor(email);
    }

    /** Copies of the rows of one table of the state (e.g. "tokens"), to see what the app's calls changed. */
    public List<JsonObject> rows(String table) {
        synchronized (store) {
            List<JsonObject> copies = new ArrayList<>();
            store.table(table).forEach(row -> copies.add(row.deepCopy()));
            return copies;
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in at " + server.url() + " (data " + server.store.dir + ")");
    }

    private void serve(HttpExchange ex) throws IOException {
        Res res;
        Req r = null;
        try {
            r = new Req(ex, store);
            synchronized (store) {
                res = dispatch(r);
            }
        } catch (Fail f) {
            res = Res.json(f.status, f.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.json(500, J.o("status", "error", "message", String.valueOf(e)));
        }
        if (r != null)
            for (Map.Entry<String, String> c : r.setCookies)
                ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/; HttpOnly");
        for (Map.Entry<String, String> h : res.headers)
            ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(res.status, head || res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head)
                out.write(res.body);
        }
    }

    private Res dispatch(Req r) throws IOException {
        String verb = r.method.equals("HEAD") ? "GET" : r.method;
        Handler h = routes.get(verb + " " + r.path);
        if (h == null) {
            // one path segment may be a value, e.g. wp/v2/media/<id> or notificationStat/<key>/open
            String[] seg = r.path.split("/");
            for (int i = seg.length - 1; i >= 0 && h == null; i--) {
                String[] c = seg.clone();
                r.pathArg = c[i];
                c[i] = "*";
                h = routes.get(verb + " " + String.join("/", c));
            }
        }
        if (h != null) {
            Object out = h.handle(r);
            return out instanceof Res ? (Res) out : Res.json(200, store.withBase((JsonElement) out));
        }
        if (verb.equals("GET"))
            return staticFile(r);
        throw new Fail(404, J.o("status", "notFound", "message", r.method + " /" + r.path));
    }

    /** img/appupload/*.json, images and uploads. */
    private Res staticFile(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("storage/")) {
            File root = new File(System.getProperty("torrivik.storage.dir",
                    new File(System.getProperty("java.io.tmpdir"), "torrivik-storage").getPath()));
            File f = new File(root, p.substring("storage/".length()));
            if (!f.getCanonicalPath().startsWith(root.getCanonicalPath()) || !f.isFile())
                throw new Fail(404, J.o("status", "notFound"));
            String type = Files.probeContentType(f.toPath());
            return new Res(200, type != null ? type : "application/octet-stream", Files.readAllBytes(f.toPath()));
        }
        if (p.startsWith("img/appupload/") && p.endsWith(".json")) {
            JsonElement json = store.appFile(p.substring("img/appupload/".length()));
            if (json != null)
                return Res.json(200, json);
        }
        if (p.matches("(?i).*\\.(png|jpe?g|gif|webp)"))
            return new Res(200, "image/png", J.png(p));
        throw new Fail(404, J.o("status", "notFound", "message", "/" + p));
    }

    /** A parsed request: verb, path (no leading "/"), query and form parameters, cookies, member. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        final HttpExchange ex;
        final Store store;
        String pathArg;
        final List<Map.Entry<String, String>> setCookies = new ArrayList<>();

        Req(HttpExchange ex, Store store) throws IOException {
            this.ex = ex;
            this.store = store;
            method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath();
            path = URLDecoder.decode((raw.startsWith("/") ? raw.substring(1) : raw).replace("+", "%2B"), StandardCharsets.UTF_8);
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (type != null && type.startsWith("application/x-www-form-urlencoded"))
                parse(new String(body, StandardCharsets.UTF_8));
            for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
                for (String part : header.split(";")) {
                    int eq = part.indexOf('=');
                    if (eq > 0)
                        cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
                }
        }

        private void parse(String q) {
            if (q == null || q.isEmpty())
                return;
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                if (k.endsWith("[]"))
                    k = k.substring(0, k.length() - 2);
                params.computeIfAbsent(k, x -> new ArrayList<>()).add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        }

        boolean has(String k) {
            return params.containsKey(k) && !params.get(k).get(0).isEmpty();
        }

        String s(String k) {
            List<String> v = params.get(k);
            return v == null ? "" : v.get(0);
        }

        int i(String k) {
            return i(k, 0);
        }

        int i(String k, int def) {
            try {
                return has(k) ? (int) Double.parseDouble(s(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double d(String k, double def) {
            try {
                return has(k) ? Double.parseDouble(s(k)) : def;
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean b(String k) {
            return s(k).equals("true") || s(k).equals("1");
        }

        /** Every value of a repeated (or "name[]") parameter, each split at commas. */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            for (String v : params.getOrDefault(k, List.of()))
                for (String part : v.split(","))
                    if (!part.trim().isEmpty())
                        out.add(part.trim());
            return out;
        }

        String cmd() {
            return s("cmd");
        }

        /** The member of the session cookie, 0 for a guest. */
        int memberId() {
            Integer id = store.sessions.get(cookies.getOrDefault("pz_tk", ""));
            if (id == null)
                id = store.sessions.get(cookies.getOrDefault("JSESSIONID", ""));
            return id == null ? 0 : id;
        }

        /** The member of the session when the app asks for the member's own flags (useraction), else 0. */
        int userActionMember() {
            return b("useraction") ? memberId() : 0;
        }

        /** The member of the session; a guest gets 403, which the app reads as "log in again". */
        int member() {
            int id = memberId();
            if (id == 0)
                throw new Fail(403, J.o("status", "notLogin", "message", "Please log in"));
            return id;
        }

        void setCookie(String name, String value) {
            setCookies.add(Map.entry(name, value));
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** A response other than a plain 200 JSON answer. */
    static final class Res {
        final int status;
        final String type;
        final byte[] body;
        final List<Map.Entry<String, String>> headers = new ArrayList<>();

        Res(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Res json(int status, JsonElement json) {
            return new Res(status, "application/json; charset=utf-8", J.GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
        }

        static Res html(String html) {
            return new Res(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        Res header(String k, String v) {
            headers.add(Map.entry(k, v));
            return this;
        }
    }

    /** Ends a request with an error status and a JSON body. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }
}
