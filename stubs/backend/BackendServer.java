// Stand-in for the app's device REST backend and its content hosts, for tests and the start command
// (not app code). A small com.sun.net.httpserver server on the loopback address with in-memory state:
// devices, tokens, settings, issues and their archives, bookmarks, login, vouchers, recorded events, feeds.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    /** The sample login that verifyLogin and the OAuth token endpoint accept. */
    public static final String USER = "reader";
    public static final String PASSWORD = "paper123";
    /** The voucher code that can be consumed once. */
    public static final String VOUCHER = "FREEWEEK";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    final State state = new State(this, LocalDate.now());

    public BackendServer(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        BackendServer s = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start();
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    public synchronized BackendServer start() throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** Turns the maintenance (MES) status on or off. */
    public void setMaintenance(boolean on) {
        state.maintenance = on;
    }

    /** Recorded stats events, dsgvo permissions, remote log posts (JSON bodies as received) and the payments sent for restore. */
    public List<String> statsEvents() { return state.snapshot(state.statsEvents); }
    public List<String> dsgvoPermissions() { return state.snapshot(state.dsgvo); }
    public List<String> remoteLogs() { return state.snapshot(state.remoteLogs); }
    public List<String> restoredPayments() { return state.snapshot(state.restores); }
    /** How many times the top articles were asked for. */
    public int topArticleRequests() { return state.topArticleRequests.get(); }

    // ---- HTTP plumbing -----------------------------------------------------------------------

    static final class Req {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        String body;
        String auth;
        String[] params;

        JsonObject json() {
            if (body == null || body.isBlank()) return new JsonObject();
            JsonElement e = JsonParser.parseString(body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        Map<String, String> form() {
            Map<String, String> m = new HashMap<>();
            parseQuery(body, m);
            return m;
        }

        /** Matches the path against a pattern where "*" stands for one segment; fills params. */
        boolean is(String m, String pattern) {
            if (!method.equals(m)) return false;
            String[] p = pattern.split("/", -1);
            String[] a = path.split("/", -1);
            if (p.length != a.length) return false;
            List<String> found = new ArrayList<>();
            for (int i = 0; i < p.length; i++) {
                if (p[i].equals("*")) found.add(a[i]);
                else if (!p[i].equals(a[i])) return false;
            }
            params = found.toArray(new String[0]);
            return true;
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;
        String location;
        /** The Last-Modified time (epoch millis) sent with the response; 0: none. */
        long lastModified;

        Resp(int status, String type, byte[] body) {
            this.status = status; this.type = type; this.body = body;
        }

        static Resp json(Object o) { return json(200, o); }

        static Resp json(int status, Object o) {
            return new Resp(status, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }

        static Resp text(String type, String s) { return new Resp(200, type, s.getBytes(StandardCharsets.UTF_8)); }

        static Resp empty(int status) { return new Resp(status, null, null); }

        static Resp redirect(String to) {
            Resp r = empty(302);
            r.location = to;
            return r;
        }

        static Resp error(int status, String error, String reason, String message) {
            return json(status, State.map("status", status, "error", error, "reason", reason, "message", message));
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            String v = i < 0 ? "" : kv.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parseQuery(ex.getRequestURI().getRawQuery(), r.query);
            r.body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r.auth = ex.getRequestHeaders().getFirst("Authorization");
            resp = route(r);
        } catch (RuntimeException e) {
            resp = Resp.error(400, "Bad Request", "BAD_REQUEST", String.valueOf(e.getMessage()));
        }
        if (resp == null) resp = Resp.error(404, "Not Found", "NOT_FOUND", "no such resource");
        if (resp.type != null) ex.getResponseHeaders().set("Content-Type", resp.type);
        if (resp.location != null) ex.getResponseHeaders().set("Location", resp.location);
        if (resp.lastModified > 0) {
            ex.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                java.time.Instant.ofEpochMilli(resp.lastModified).atOffset(java.time.ZoneOffset.UTC)));
        }
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        if (resp.body == null || resp.status == 204 || ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(resp.status, -1);
        } else {
            ex.sendResponseHeaders(resp.status, resp.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        }
        ex.close();
    }

    private Resp route(Req r) {
        String p = r.path;
        if (p.startsWith("/device/rest/")) return api(r);
        if (p.startsWith("/oauth/") || p.startsWith("/.well-known/")) return state.oauth(r);
        if (r.is("POST", "/mes/status")) return state.mesStatus(r);
        if (r.is("POST", "/devicelog/log") || r.is("POST", "/rest/log")) return state.remoteLog(r);
        if (r.is("POST", "/stand-in/maintenance")) {
            state.maintenance = Boolean.parseBoolean(r.query.get("enabled"));
            return Resp.empty(204);
        }
        if (r.is("GET", "/stand-in/state")) return Resp.json(state.dump());
        return Feeds.serve(this, r);
    }

    private Resp api(Req r) {
        State s = state;
        if (r.is("GET", "/device/rest/api/ping")) return Resp.empty(204);
        if (r.is("POST", "/device/rest/registration/registerDevice")) return s.registerDevice(r);
        if (r.is("POST", "/device/rest/api/auth/token")) return s.authToken(r);
        // Every other call carries the bearer token from auth/token; an unknown or expired one is refused.
        String device = null;
        if (r.auth != null && r.auth.startsWith("Bearer ")) {
            device = s.deviceForToken(r.auth.substring(7).trim());
            if (device == null) return Resp.error(401, "Unauthorized", "INVALID_TOKEN", "unknown or expired token");
        }
        String a = "/device/rest/api";
        if (r.is("GET", a + "/device")) return s.getDevice(device);
        if (r.is("PATCH", a + "/device")) return s.patchDevice(device, r);
        if (r.is("GET", a + "/settings/clientAppSettings")) return s.clientSettings();
        if (r.is("GET", a + "/applicationSettings")) return s.applicationSettings(r.query.get("aboDevMode"));
        if (r.is("GET", a + "/clientMessage") || r.is("GET", a + "/clientMessages")) return s.clientMessages();
        if (r.is("GET", a + "/region")) return s.regions(device);
        if (r.is("GET", a + "/calvitraRowConfig")) return Resp.json(s.rowConfigs(false));
        if (r.is("GET", a + "/calvitraRowConfig/findByKey")) return s.configByKey(false, r.query.get("key"));
        if (r.is("GET", a + "/calvitraRowConfig/*/minIssueDate")) return s.minIssueDate(r.params[0]);
        if (r.is("GET", a + "/dashboardWidgetConfig")) return Resp.json(s.rowConfigs(true));
        if (r.is("GET", a + "/dashboardWidgetConfig/findByKey")) return s.configByKey(true, r.query.get("key"));
        if (r.is("GET", a + "/dashboardWidgetConfig/*/minIssueDate")) return s.minIssueDate(r.params[0]);
        if (r.is("POST", a + "/issue/shelf/findByCriteria")) return s.findIssues(device, r, "calvitraRowConfigId");
        if (r.is("POST", a + "/issue/dashboard/findByCriteria")) return s.findIssues(device, r, "widgetConfigId");
        if (r.is("GET", a + "/issue/findIdByMutationAndDate")) return s.findIdByMutationAndDate(r);
        if (r.is("GET", a + "/issue/*")) return s.getIssue(device, r.params[0]);
        if (r.is("GET", a + "/issue/*/subissues")) return s.subIssues(device, r.params[0]);
        if (r.is("GET", a + "/issue/*/previousIssueIds")) return s.previousIssueIds(r.params[0]);
        if (r.is("POST", a + "/issue/*/issueDetails")) return s.issueDetails(device, r.params[0], r);
        if (r.is("POST", a + "/issue/*/toggleActiveStatus")) return s.toggleActive(r.params[0]);
        if (r.is("POST", a + "/dsgvo/dsPermission")) return s.record(s.dsgvo, r);
        if (r.is("POST", a + "/statsEvent")) return s.record(s.statsEvents, r);
        if (r.is("POST", a + "/shareLink")) return s.shareLink(r);
        if (r.is("POST", a + "/archiveArticle/findByCriteria")) return s.searchArchive(device, r);
        if (r.is("POST", a + "/bookmarkList")) return s.registerBookmarkList(r);
        if (r.is("PUT", a + "/bookmarkList")) return s.syncBookmarkList(r);
        if (r.is("DELETE", a + "/bookmarkList/*")) return s.deleteBookmarkList(r.params[0], r);
        if (r.is("GET", a + "/bookmarkList/*/changeTime")) return s.bookmarkChangeTime(r.params[0]);
        if (r.is("GET", a + "/advt/adContentForIssue")) return s.adContent(r.query.get("issueId"));
        if (r.is("GET", a + "/analytics/topArticlesByRegion")) return s.topArticles();
        if (r.is("GET", a + "/paymentProduct/findByPlatform")) return Resp.json(s.paymentProducts(null));
        if (r.is("GET", a + "/paymentProduct/findByPlatformAndMutation")) return Resp.json(s.paymentProducts(r.query.get("mutationShortcut")));
        if (r.is("POST", a + "/payment/verify")) return s.verifyPayment(r);
        if (r.is("POST", a + "/payment/restore")) return s.restorePayments(r);
        if (r.is("GET", a + "/voucher")) return s.vouchers(device, Boolean.parseBoolean(r.query.get("validOnly")));
        if (r.is("POST", a + "/voucher/*/consume")) return s.consumeVoucher(device, r.params[0], null);
        if (r.is("POST", a + "/voucher/*/consumeForIssue/*")) return s.consumeVoucher(device, r.params[0], r.params[1]);
        if (r.is("POST", a + "/abo2/verifyLogin")) return s.verifyLogin(device, r);
        if (r.is("POST", a + "/abo2/premiumContentTypes")) return s.premiumContentTypes(device, r);
        if (r.is("POST", a + "/abo2/ensureAboDeviceLimit")) return Resp.empty(200);
        if (r.is("PUT", a + "/abo2/logout")) return s.logout(device, r);
        return null;
    }

    static String basicUser(String auth) {
        if (auth == null || !auth.startsWith("Basic ")) return null;
        try {
            return new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static Map<String, Object> ordered() { return new LinkedHashMap<>(); }
}
