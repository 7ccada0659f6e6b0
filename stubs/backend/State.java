// Stand-in backend (test/start helper, not app code): the in-memory state of the device REST API and
// the answers built from it, with the JSON field names the app's kotlinx.serialization models read.
package backend;

import backend.BackendServer.Req;
import backend.BackendServer.Resp;
import backend.Issues.Article;
import backend.Issues.Issue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class State {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ROOT);

    private final BackendServer server;
    final LocalDate today;
    final Issues issues;
    private final AtomicInteger counter = new AtomicInteger(1);

    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final Map<String, String> registeredAt = new LinkedHashMap<>();
    private final Map<String, Object[]> tokens = new LinkedHashMap<>();          // token -> {deviceId, expiresAtMillis}
    private final Map<String, String> oauthRefresh = new LinkedHashMap<>();     // refresh token -> user
    private final Map<String, String> oauthAccess = new LinkedHashMap<>();      // access token -> user
    private final Map<String, String> oauthCodes = new LinkedHashMap<>();       // authorization code -> user
    final Map<String, JsonObject> bookmarkLists = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> shares = new LinkedHashMap<>();
    final List<String> statsEvents = new ArrayList<>();
    final List<String> dsgvo = new ArrayList<>();
    final List<String> remoteLogs = new ArrayList<>();
    final List<String> restores = new ArrayList<>();
    final AtomicInteger topArticleRequests = new AtomicInteger();
    String voucherOwner;         // device id (or "" for a call without device) that consumed VOUCHER
    String voucherIssue;         // set when it was consumed for one issue
    volatile boolean maintenance;

    State(BackendServer server, LocalDate today) {
        this.server = server;
        this.today = today;
        this.issues = new Issues(today);
        issues.base = this::base;
    }

    String base() { return server.baseUrl(); }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    synchronized List<String> snapshot(List<String> l) { return new ArrayList<>(l); }

    synchronized Resp record(List<String> into, Req r) {
        r.json();   // must be JSON
        into.add(r.body);
        return Resp.empty(200);
    }

    synchronized Map<String, Object> dump() {
        return map("devices", devices, "bookmarkLists", bookmarkLists, "statsEvents", statsEvents.size(),
            "dsgvoPermissions", dsgvo.size(), "remoteLogs", remoteLogs.size(), "voucherOwner", voucherOwner,
            "maintenance", maintenance);
    }

    private static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- device, token ------------------------------------------------------------------------

    synchronized Resp registerDevice(Req r) {
        if (BackendServer.basicUser(r.auth) == null) return Resp.error(401, "Unauthorized", "APP_CREDENTIALS", "app credentials required");
        JsonObject in = r.json();
        String id = "D" + (100000 + counter.getAndIncrement());
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("deviceType", str(in, "deviceType"));
        d.addProperty("clientVersion", str(in, "clientVersion"));
        d.addProperty("udid", str(in, "udid"));
        d.addProperty("aboLoggedIn", false);
        d.addProperty("adminDevice", false);
        d.addProperty("alwaysAuthorized", false);
        d.addProperty("deviceLog", false);
        devices.put(id, d);
        registeredAt.put(id, OffsetDateTime.now().format(TIME));
        return Resp.json(map("deviceId", id));
    }

    synchronized Resp authToken(Req r) {
        JsonObject in = r.json();
        String device = str(in, "deviceId");
        if (device == null || !devices.containsKey(device)) return Resp.error(401, "Unauthorized", "UNKNOWN_DEVICE", "device not registered");
        int ttlMinutes = in.has("preferredTTL") ? Math.max(1, in.get("preferredTTL").getAsInt()) : 1;
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Object[] {device, System.currentTimeMillis() + ttlMinutes * 60_000L});
        return Resp.json(map("access_token", token, "token_type", "Bearer", "expires_in", ttlMinutes * 60));
    }

    synchronized String deviceForToken(String token) {
        Object[] t = tokens.get(token);
        if (t == null || (long) t[1] < System.currentTimeMillis()) return null;
        return (String) t[0];
    }

    synchronized Resp getDevice(String device) {
        if (device == null) return Resp.error(401, "Unauthorized", "NO_TOKEN", "token required");
        JsonObject d = devices.get(device).deepCopy();
        d.remove("udid");
        d.addProperty("registrationTime", registeredAt.get(device));
        return Resp.json(d);
    }

    private static final String[] DEVICE_FIELDS = {"aboId", "clientVersion", "deviceType", "locale", "pushToken", "region",
        "osVersion", "deviceModel", "deviceLog"};

    synchronized Resp patchDevice(String device, Req r) {
        if (device == null) return Resp.error(401, "Unauthorized", "NO_TOKEN", "token required");
        JsonObject in = r.json();
        JsonObject d = devices.get(device);
        for (String k : DEVICE_FIELDS) if (in.has(k)) d.add(k, in.get(k));
        return Resp.empty(200);
    }

    // ---- settings, regions, messages -------------------------------------------------------------

    Resp clientSettings() {
        String b = base();
        Map<String, Object> s = new LinkedHashMap<>();
        // ClientSettingsSerializer (app/model/api) reads snake_case keys; the camelCase twins are
        // for the @SerialName variant of the data class. Unknown keys are ignored by the app's Json.
        Object[] kv = {
            "authview_url", "authViewUrl", b + "/web/login.html",
            "feedback_email", "feedbackEmail", "feedback@example.org",
            "force_basic_auth_logout", "forceBasicAuthLogout", false,
            "imprint_url", "imprintUrl", b + "/web/imprint.html",
            "offline_imprint_url", "offlineImprintUrl", b + "/web/imprint.html",
            "livecontent_url", "liveContentUrl", b + "/feeds/live.xml",
            "livecontent_useragent_suffix", "liveContentUserAgentSuffix", "",
            "livecontent_hide_openexternal", "liveContentHideOpenExternal", false,
            "login_available", "loginAvailable", true,
            "menu_archive_categorykey", "menuArchiveCategoryKey", "archive",
            "menu_shows_subscriptions", "menuShowsSubscriptions", false,
            "menu_weblinks", "_menu", List.of(map("title", "Help", "url", b + "/web/help.html", "openInternal", true)),
            "newsticker_url", "newsTickerUrl", b + "/feeds/newsticker/channels.xml",
            "privacy_statement_mps_url", "privacyStatementMpsUrl", b + "/web/privacy.html",
            "privacy_statement_url", "privacyStatementUrl", webLink("Privacy", b + "/web/privacy.html"),
            "abo_user_website_url", "aboUserWebsiteUrl", webLink("My account", b + "/web/account.html"),
            "terms_and_conditions_url", "termsAndConditionsUrl", webLink("Terms", b + "/web/terms.html"),
            "login_password_reset_url", "loginPasswordResetUrl", webLink("Reset password", b + "/web/password-reset.html"),
            "login_register_user_url", "loginRegisterUserUrl", webLink("Register", b + "/web/register.html"),
            "publisher_test_abo_url", "publisherTestAboUrl", webLink("Test subscription", b + "/web/test-abo.html"),
            "publisher_manage_login_url", "publisherManageLoginUrl", webLink("Manage login", b + "/web/account.html"),
            "accessibility_info_url", "accessibilityInfoUrl", b + "/web/accessibility.html",
            "news_iap_subscriptions", "_newsIapSubscriptions", List.of(),
            "regions_available", "regionsAvailable", true,
            "login_on_first_app_start", "loginOnFirstAppStart", false,
            "widget_videoserviceplayer_url", "widgetVideoServicePlayerUrl", b + "/web/video-player.html",
            "article_tiles_available", "articleTilesAvailable", true,
            "article_tiles_show_lead", "articleTilesShowLead", true,
            "article_tiles_ads_url", "articleTilesAdsUrl", b + "/ads/article-tiles.json",
            "app_auth_additional_parameters", "appAuthAdditionalParameters", "",
            "change_password_enabled", "isChangePasswordEnabled", false,
            "close_app_url", "closeAppUrl", "",
            "online_start_url", "onlineStartUrl", "",
        };
        for (int i = 0; i < kv.length; i += 3) {
            s.put((String) kv[i], kv[i + 2]);
            s.put((String) kv[i + 1], kv[i + 2]);
        }
        // ClientSettingsSerializer reads the lists and the web links as JSON text
        // (app/util/WebLinkMenuItemListSerializer, NewsIapSubscriptionListSerializer, WebLinkSerializer
        // decode a string), so those snake_case keys carry strings.
        s.put("menu_weblinks", new com.google.gson.Gson().toJson(s.get("_menu")));
        s.put("news_iap_subscriptions", new com.google.gson.Gson().toJson(s.get("_newsIapSubscriptions")));
        for (int i = 0; i < kv.length; i += 3) {
            if (kv[i + 2] instanceof Map) s.put((String) kv[i], new com.google.gson.Gson().toJson(kv[i + 2]));
        }
        return Resp.json(map("applicationId", 1, "platform", "ANDROID", "clientVersion", 8100,
            "changeTime", today.atStartOfDay().atOffset(java.time.ZoneOffset.UTC).format(TIME), "settings", s));
    }

    private static Map<String, Object> webLink(String title, String url) {
        return map("title", title, "url", url, "openInternal", true, "showInternalNavigation", false);
    }

    Resp applicationSettings(String aboDevMode) {
        String b = base();
        Map<String, Object> features = map("powerSearch", true, "semanticSearch", false, "shareLink", true, "voucher", true,
            "nativeIAP", false, "nativeAuthview", true, "pdfAdContent", true);
        // authLoginUrl is the authorization endpoint, authUrl the token endpoint (oauth/LoginFragment's OAuthConfiguration);
        // redirectUrl has the app's redirect scheme (the manifest's RedirectUriReceiverActivity).
        Map<String, Object> abo = map("authUrl", b + "/oauth/token", "authRefreshUrl", b + "/oauth/token",
            "authClientId", "sample-app", "authClientSecret", "sample-secret",
            "authType", aboDevMode != null && !aboDevMode.isEmpty() ? aboDevMode : "CUSTOM_PASSWORD",
            "authLoginUrl", b + "/oauth/authorize", "authLogoutUrl", b + "/oauth/logout", "redirectUrl", "at.krone.epaper://oauth",
            "appAuth", false, "grantType", "password", "scopes", "openid profile",
            "oidcConfigUrl", b + "/.well-known/openid-configuration", "clientAuthMethod", "client_secret_post");
        return Resp.json(map("appShortcut", "SAMPLE", "availablePeriod", 30,
            "deviceLogUrl", b + "/devicelog/", "deviceLogUsername", "devicelog", "deviceLogPassword", "devicelog",
            "emergencyStatusUrl", b + "/mes/status", "emergencyStatusUsername", "mes", "emergencyStatusPassword", "mes",
            "powerSearchAvailableSince", today.minusDays(30).toString(), "serverVersion", 1, "publicationInterval", 1,
            "semanticSearchPeriod", 30,
            "updateInfo", map("infoText", "", "updateUrl", b + "/web/update.html", "version", "0"),
            "features", features, "aboSettings", abo,
            "statisticsTrackerSettings", map("baseUrl", b + "/stats/", "apiKey", "sample-stats")));
    }

    Resp clientMessages() {
        OffsetDateTime now = OffsetDateTime.now();
        return Resp.json(List.of(map("id", "msg-1", "message", "Welcome to the sample newspaper.",
            "startTime", now.minusDays(1).format(TIME), "endTime", now.plusDays(30).format(TIME), "adminPreview", false)));
    }

    synchronized Resp regions(String device) {
        String selected = device == null ? null : str(devices.get(device), "region");
        List<Object> out = new ArrayList<>();
        String[][] regions = {{"VIE", "Vienna", "EAST", "East"}, {"LNZ", "Linz", "EAST", "East"}, {"GRZ", "Graz", "SOUTH", "South"}};
        for (String[] r : regions) {
            boolean sel = selected != null && List.of(selected.split(",")).contains(r[0]);
            boolean def = r[0].equals("VIE");
            // "shortcut"/"defaultRegion" per the Region @SerialName; the plain property names as well.
            out.add(map("shortcut", r[0], "shortCut", r[0], "name", r[1], "defaultRegion", def, "isDefaultRegion", def,
                "selected", sel, "isSelected", sel, "regionGroupShortcut", r[2],
                "regionGroups", List.of(map("shortcut", r[2], "name", r[3], "enabled", true))));
        }
        return Resp.json(out);
    }

    // ---- issues ---------------------------------------------------------------------------------

    /** Row/widget configs: 1 = all issues, 2 = Morning Edition, 3 = Weekend Magazine. */
    List<Object> rowConfigs(boolean dashboard) {
        String[][] rows = {{"1", "latest", "Latest issues", null}, {"2", "morning", "Morning Edition", "ME"},
            {"3", "weekend", "Weekend Magazine", "WM"}};
        List<Object> out = new ArrayList<>();
        for (String[] r : rows) {
            int id = Integer.parseInt(r[0]);
            Map<String, Object> m = map("id", id, "key", (dashboard ? "dashboard_" : "") + r[1], "order", id, "pageSize", 10,
                "title", r[2], "showAllLabel", "Show all", "showAll", true);
            if (dashboard) {
                m.put("categoryId", id);
                m.put("queryMode", r[3] == null ? "LATEST" : "MUTATION");
            }
            out.add(m);
        }
        return out;
    }

    private String rowMutation(int id) {
        return id == 2 ? "ME" : id == 3 ? "WM" : null;
    }

    Resp configByKey(boolean dashboard, String key) {
        // The archive (the client settings' menuArchiveCategoryKey): row config 4, all issues, served by its key alone.
        if (!dashboard && "archive".equals(key)) return Resp.json(map("id", 4, "key", key, "order", 4, "pageSize", 10,
            "title", "Archive", "showAllLabel", "Show all", "showAll", true));
        for (Object o : rowConfigs(dashboard)) if (((Map<?, ?>) o).get("key").equals(key)) return Resp.json(o);
        return Resp.error(404, "Not Found", "NOT_FOUND", "no config with key " + key);
    }

    Resp minIssueDate(String id) {
        String mut = rowMutation(Integer.parseInt(id));
        LocalDate min = null;
        for (Issue i : issues.shelf) if (mut == null || mut.equals(i.mutShortcut)) min = min == null || i.date.isBefore(min) ? i.date : min;
        return min == null ? Resp.error(404, "Not Found", "NOT_FOUND", "empty row") : Resp.json(min.toString());
    }

    synchronized boolean loggedIn(String device) {
        return device != null && devices.get(device).has("aboLoggedIn") && devices.get(device).get("aboLoggedIn").getAsBoolean();
    }

    synchronized boolean authorized(String device, Issue i) {
        if (i.isFree() || loggedIn(device)) return true;
        Issue top = i.parent != null ? i.parent : i;
        if (voucherOwner == null || !voucherOwner.equals(device == null ? "" : device)) return false;
        if (voucherIssue != null) return voucherIssue.equals(top.id);
        return !top.date.isBefore(today.minusDays(7)) && !top.date.isAfter(today.plusDays(7));
    }

    Map<String, Object> issueJson(String device, Issue i, boolean withSubs) {
        String b = base();
        Map<String, Object> m = map("issueId", i.id, "issueDate", i.date.toString(), "visibleDate", i.date.toString(),
            "issueName", i.name, "firstPageThumbUrl", b + "/content/" + i.dir() + "/p" + i.pages.get(0).id + ".png",
            "mutation", map("freeMutation", i.isFree(), "isFreeMutation", i.isFree(), "name", i.mutName,
                "shortcut", i.mutShortcut, "type", "PAPER", "logoUrl", b + "/img/logo/" + i.mutShortcut + ".png"),
            "active", i.active, "isActive", i.active,
            "alreadyPurchased", authorized(device, i), "isAlreadyPurchased", authorized(device, i),
            "contentTypes", List.of("PDF", "HTML"), "hasSubIssues", !i.subIssues.isEmpty(), "issueDirectory", i.dir(),
            "issueVersion", 1, "newsItemCount", i.articles().size(), "pageCount", i.pages.size(), "statsId", "stats-" + i.id,
            "thumbHeight", 160, "thumbWidth", 120, "zipBytes", i.parent == null ? issues.zip(i).length : 0,
            "hasArticleTiles", true, "issueInfo", List.of());
        if (withSubs && !i.subIssues.isEmpty()) {
            List<Object> subs = new ArrayList<>();
            for (Issue s : i.subIssues) subs.add(issueJson(device, s, false));
            m.put("subIssues", subs);
        }
        return m;
    }

    Resp findIssues(String device, Req r, String idField) {
        JsonObject in = r.json();
        int page = in.has("page") ? in.get("page").getAsInt() : 0;
        int size = in.has("size") ? Math.max(1, in.get("size").getAsInt()) : 1;
        JsonObject c = in.has("criteria") && in.get("criteria").isJsonObject() ? in.getAsJsonObject("criteria") : new JsonObject();
        String mut = c.has(idField) ? rowMutation(c.get(idField).getAsInt()) : null;
        String dateTo = str(c, "dateTo");
        LocalDate to = dateTo == null || dateTo.isEmpty() ? null : LocalDate.parse(dateTo.substring(0, 10));
        boolean subs = c.has("includeSubIssues") && c.get("includeSubIssues").getAsBoolean();
        List<Issue> hits = new ArrayList<>();
        for (Issue i : issues.shelf) {
            if ((mut == null || mut.equals(i.mutShortcut)) && (to == null || !i.date.isAfter(to))) hits.add(i);
        }
        List<Object> content = new ArrayList<>();
        for (int k = page * size; k < Math.min(hits.size(), (page + 1) * size); k++) content.add(issueJson(device, hits.get(k), subs));
        return Resp.json(map("page", map("number", page, "size", size, "hasNext", (page + 1) * size < hits.size()), "content", content));
    }

    Resp findIdByMutationAndDate(Req r) {
        String mut = r.query.get("mutationShortcut");
        String date = r.query.getOrDefault("issueDate", "").replace("-", "");
        for (Issue i : issues.byId.values()) {
            if (i.mutShortcut.equals(mut) && i.date.toString().replace("-", "").startsWith(date.length() >= 8 ? date.substring(0, 8) : "?")) {
                return Resp.json(Integer.parseInt(i.id));
            }
        }
        return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue for " + mut + " at " + date);
    }

    Resp getIssue(String device, String id) {
        Issue i = issues.byId.get(id);
        return i == null ? Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue " + id) : Resp.json(issueJson(device, i, true));
    }

    Resp subIssues(String device, String id) {
        Issue i = issues.byId.get(id);
        if (i == null) return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue " + id);
        List<Object> out = new ArrayList<>();
        for (Issue s : i.subIssues) out.add(issueJson(device, s, false));
        return Resp.json(out);
    }

    Resp previousIssueIds(String id) {
        Issue i = issues.byId.get(id);
        if (i == null) return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue " + id);
        List<String> out = new ArrayList<>();
        for (Issue o : issues.shelf) if (o.mutShortcut.equals(i.mutShortcut) && o.date.isBefore(i.date)) out.add(o.id);
        return Resp.json(out);
    }

    Resp issueDetails(String device, String id, Req r) {
        Issue i = issues.byId.get(id);
        if (i == null) return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue " + id);
        JsonObject in = r.json();
        boolean ok = authorized(device, i);
        if (!ok && in.has("aboCredentials") && in.get("aboCredentials").isJsonObject()) {
            ok = userFor(in.getAsJsonObject("aboCredentials")) != null;
        }
        Issue top = i.parent != null ? i.parent : i;
        Map<String, Object> m = map("issue", issueJson(device, i, true), "authorized", ok, "isAuthorized", ok,
            "aboResultCode", ok ? "ALLOW" : "DENY");
        if (ok) {
            m.put("downloadUrls", List.of(base() + "/content/" + top.dir() + "/" + top.zipName()));
            m.put("bezugsartInfo", map("bezugsart", i.isFree() ? "FREE" : loggedIn(device) ? "ABO" : "VOUCHER",
                "voucherCode", voucherOwner != null && voucherOwner.equals(device == null ? "" : device) ? BackendServer.VOUCHER : null,
                "voucherDefId", 0));
        } else {
            m.put("aboErrorMessage", "A subscription or voucher is needed for this issue.");
        }
        return Resp.json(m);
    }

    synchronized Resp toggleActive(String id) {
        Issue i = issues.byId.get(id);
        if (i == null) return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue " + id);
        i.active = !i.active;
        return Resp.json(map("active", i.active, "isActive", i.active));
    }

    // ---- login, OAuth ---------------------------------------------------------------------------

    /** The user the credentials stand for, or null: a user/password pair or a token we issued. */
    synchronized String userFor(JsonObject c) {
        String user = str(c, "username");
        String pass = str(c, "password");
        if (BackendServer.USER.equals(user) && BackendServer.PASSWORD.equals(pass)) return user;
        String access = str(c, "accessToken");
        if (access != null && oauthAccess.containsKey(access)) return oauthAccess.get(access);
        String refresh = str(c, "refreshToken");
        if (refresh != null && oauthRefresh.containsKey(refresh)) return oauthRefresh.get(refresh);
        return null;
    }

    synchronized Resp verifyLogin(String device, Req r) {
        String user = userFor(r.json());
        if (user == null) {
            if (device != null) devices.get(device).addProperty("aboLoggedIn", false);
            return Resp.json(map("aboResultCode", "AUTH_ERROR", "customerErrorMessage", "Username or password is wrong.",
                "customerErrorCode", "LOGIN_FAILED"));
        }
        if (device != null) {
            devices.get(device).addProperty("aboLoggedIn", true);
            devices.get(device).addProperty("aboId", "U-" + user);
        }
        return Resp.json(map("aboResultCode", "ALLOW", "aboUserInfo", map("userId", "U-" + user, "username", user,
            "displayName", "Sample Reader", "freedaysEnd", today.plusDays(30).toString(), "analyticsParams", map())));
    }

    synchronized Resp premiumContentTypes(String device, Req r) {
        boolean ok = userFor(r.json()) != null || loggedIn(device);
        return Resp.json(map("aboResultCode", ok ? "OK" : "DENY", "contentTypes", ok ? List.of("premium", "plus") : List.of()));
    }

    synchronized Resp logout(String device, Req r) {
        JsonObject in = r.json();
        String refresh = str(in, "refreshToken");
        if (refresh != null) oauthRefresh.remove(refresh);
        String access = str(in, "accessToken");
        if (access != null) oauthAccess.remove(access);
        if (device != null) {
            devices.get(device).addProperty("aboLoggedIn", false);
            devices.get(device).remove("aboId");
        }
        return Resp.empty(200);
    }

    synchronized Resp oauth(Req r) {
        String b = base();
        if (r.is("GET", "/.well-known/openid-configuration")) {
            return Resp.json(map("issuer", b, "authorization_endpoint", b + "/oauth/authorize", "token_endpoint", b + "/oauth/token",
                "end_session_endpoint", b + "/oauth/logout", "jwks_uri", b + "/oauth/jwks", "response_types_supported", List.of("code"),
                "subject_types_supported", List.of("public"), "id_token_signing_alg_values_supported", List.of("none")));
        }
        if (r.is("GET", "/oauth/authorize")) {
            String redirect = r.query.get("redirect_uri");
            if (BackendServer.USER.equals(r.query.get("username")) && BackendServer.PASSWORD.equals(r.query.get("password")) && redirect != null) {
                String code = UUID.randomUUID().toString();
                oauthCodes.put(code, BackendServer.USER);
                String state = r.query.get("state");
                String to = redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code + (state != null ? "&state=" + state : "");
                return Resp.redirect(to);
            }
            StringBuilder hidden = new StringBuilder();
            for (Map.Entry<String, String> e : r.query.entrySet()) {
                if (!e.getKey().equals("username") && !e.getKey().equals("password")) {
                    hidden.append("<input type=\"hidden\" name=\"").append(Content.xml(e.getKey())).append("\" value=\"")
                        .append(Content.xml(e.getValue())).append("\">");
                }
            }
            return Resp.text("text/html; charset=utf-8", "<html><body><h1>Sign in</h1><form method=\"get\">" + hidden
                + "<input name=\"username\"><input name=\"password\" type=\"password\"><button>Sign in</button></form></body></html>");
        }
        if (r.is("GET", "/oauth/jwks")) return Resp.json(map("keys", List.of()));
        if (r.is("GET", "/oauth/logout")) return Resp.text("text/html; charset=utf-8", "<html><body>Signed out.</body></html>");
        if (r.is("POST", "/oauth/token")) {
            Map<String, String> f = r.form();
            String grant = f.getOrDefault("grant_type", "");
            String user = null;
            if (grant.equals("password") && BackendServer.USER.equals(f.get("username")) && BackendServer.PASSWORD.equals(f.get("password"))) {
                user = BackendServer.USER;
            } else if (grant.equals("refresh_token")) {
                user = oauthRefresh.get(f.get("refresh_token"));
            } else if (grant.equals("authorization_code")) {
                user = oauthCodes.remove(f.get("code"));
            }
            if (user == null) return Resp.json(400, map("error", "invalid_grant", "error_description", "credentials not accepted"));
            String access = UUID.randomUUID().toString();
            String refresh = grant.equals("refresh_token") ? f.get("refresh_token") : UUID.randomUUID().toString();
            oauthAccess.put(access, user);
            oauthRefresh.put(refresh, user);
            return Resp.json(map("access_token", access, "token_type", "Bearer", "refresh_token", refresh, "expires_in", 3600,
                "scope", "openid profile", "accessToken", access, "tokenType", "Bearer", "refreshToken", refresh, "expiresInSeconds", 3600));
        }
        return null;
    }

    Resp mesStatus(Req r) {
        r.json();
        return Resp.json(map("mesSiteUrl", base() + "/web/maintenance.html", "mesSiteEnabled", maintenance));
    }

    synchronized Resp remoteLog(Req r) {
        remoteLogs.add(r.body);
        return Resp.empty(200);
    }

    // ---- vouchers, payment ------------------------------------------------------------------------

    private Map<String, Object> voucher(boolean valid) {
        return map("name", "Free week", "code", BackendServer.VOUCHER, "issuesFrom", today.minusDays(7).toString(),
            "issuesTo", today.plusDays(7).toString(), "valid", valid, "isValid", valid, "mutationMatchMode", "ALL",
            "validFrom", today.minusDays(7).toString(), "validTo", today.plusDays(7).toString());
    }

    synchronized Resp vouchers(String device, boolean validOnly) {
        List<Object> out = new ArrayList<>();
        if (voucherOwner != null && voucherOwner.equals(device == null ? "" : device)) out.add(voucher(true));
        return Resp.json(out);
    }

    synchronized Resp consumeVoucher(String device, String code, String issueId) {
        // An unknown code is refused as the app's error mapping reads it: 403 with the reason in "error".
        if (!BackendServer.VOUCHER.equalsIgnoreCase(code)) return Resp.json(403, map("status", 403, "error", "invalid.code",
            "reason", "VOUCHER_NOT_FOUND", "message", "unknown voucher code"));
        if (voucherOwner != null) {
            // Refused as the app's error mapping reads a voucher refusal: 403 with the reason in "error".
            boolean own = voucherOwner.equals(device == null ? "" : device);
            Map<String, Object> m = map("status", 403, "error", own ? "invalid.already_owned" : "invalid.depleted",
                "reason", "VOUCHER_ALREADY_CONSUMED", "message", "This voucher has already been used.", "voucher", voucher(false));
            return Resp.json(403, m);
        }
        if (issueId != null && !issues.byId.containsKey(issueId)) return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "no issue " + issueId);
        voucherOwner = device == null ? "" : device;
        voucherIssue = issueId;
        return Resp.json(voucher(true));
    }

    List<Object> paymentProducts(String mutation) {
        List<Object> out = new ArrayList<>();
        out.add(map("paymentProvider", "GOOGLE", "productId", "sample.abo.monthly", "type", "SUBSCRIPTION",
            "imageUrl", base() + "/img/product/1.png", "description", "All issues, one month"));
        if (mutation == null || mutation.equals("ME")) {
            out.add(map("paymentProvider", "GOOGLE", "productId", "sample.issue.me", "type", "INAPP",
                "imageUrl", base() + "/img/product/2.png", "description", "One Morning Edition issue"));
        }
        return out;
    }

    Resp verifyPayment(Req r) {
        JsonObject in = r.json();
        return Resp.json(map("paymentProvider", str(in, "paymentProvider"), "status", "INVALID",
            "statusMessage", "purchase could not be verified: no store connected to this backend"));
    }

    synchronized Resp restorePayments(Req r) {
        JsonObject in = r.json();
        List<Object> entries = new ArrayList<>();
        if (in.has("paymentIds")) {
            for (JsonElement e : in.getAsJsonArray("paymentIds")) {
                restores.add(e.getAsString());
                entries.add(map("productId", e.getAsString(), "status", "ERROR", "statusMessage", "no store connected to this backend"));
            }
        }
        return Resp.json(map("paymentProvider", str(in, "paymentProvider"), "restorePaymentEntries", entries));
    }

    // ---- bookmarks, share, search, ads, top articles ----------------------------------------------------

    synchronized Resp registerBookmarkList(Req r) {
        String external = str(r.json(), "externalId");
        if (external == null) return Resp.error(400, "Bad Request", "EXTERNAL_ID_MISSING", "externalId required");
        for (JsonObject l : bookmarkLists.values()) if (external.equals(str(l, "externalId"))) return Resp.json(publicList(l));
        String now = OffsetDateTime.now().format(TIME);
        JsonObject l = new JsonObject();
        l.addProperty("id", "BL" + counter.getAndIncrement());
        l.addProperty("externalId", external);
        l.addProperty("createTime", now);
        l.addProperty("changeTime", now);
        l.add("bookmarkItems", new JsonArray());
        bookmarkLists.put(str(l, "id"), l);
        return Resp.json(publicList(l));
    }

    private static JsonObject publicList(JsonObject l) {
        JsonObject o = l.deepCopy();
        o.remove("externalId");
        return o;
    }

    synchronized Resp syncBookmarkList(Req r) {
        JsonObject in = r.json();
        JsonObject l = bookmarkLists.get(str(in, "id"));
        if (l == null) return Resp.error(404, "Not Found", "BOOKMARKLIST_NOT_FOUND", "unknown bookmark list");
        JsonArray items = new JsonArray();
        if (in.has("bookmarkItems") && in.get("bookmarkItems").isJsonArray()) {
            for (JsonElement e : in.getAsJsonArray("bookmarkItems")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                if (!item.has("newsItemId")) continue;
                Article a = issues.article(item.get("newsItemId").getAsInt());
                if (!item.has("id") || item.get("id").isJsonNull()) item.addProperty("id", "B" + counter.getAndIncrement());
                if (a != null) {
                    Issue i = a.page.issue.parent != null ? a.page.issue.parent : a.page.issue;
                    item.addProperty("issueId", Integer.parseInt(i.id));
                    item.addProperty("issueDate", i.date.toString());
                    item.addProperty("issueTitle", i.name);
                    item.addProperty("issueRessort", a.section);
                    item.addProperty("newsItemTitle", a.title);
                    item.addProperty("newsItemLead", a.lead);
                    item.addProperty("pageId", a.page.id);
                }
                items.add(item);
            }
        }
        l.add("bookmarkItems", items);
        l.addProperty("changeTime", OffsetDateTime.now().format(TIME));
        return Resp.json(publicList(l));
    }

    synchronized Resp deleteBookmarkList(String id, Req r) {
        JsonObject l = bookmarkLists.get(id);
        if (l == null) return Resp.error(404, "Not Found", "BOOKMARKLIST_NOT_FOUND", "unknown bookmark list");
        if (!String.valueOf(str(l, "externalId")).equals(str(r.json(), "externalId"))) {
            return Resp.error(403, "Forbidden", "BOOKMARKLIST_OWNER", "externalId does not own this list");
        }
        bookmarkLists.remove(id);
        return Resp.empty(200);
    }

    synchronized Resp bookmarkChangeTime(String id) {
        JsonObject l = bookmarkLists.get(id);
        return l == null ? Resp.error(404, "Not Found", "BOOKMARKLIST_NOT_FOUND", "unknown bookmark list")
            : Resp.json(map("changeTime", str(l, "changeTime")));
    }

    synchronized Resp shareLink(Req r) {
        JsonObject in = r.json();
        if (!in.has("issueId") || !issues.byId.containsKey(in.get("issueId").getAsString())) {
            return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "unknown issue");
        }
        String id = "S" + counter.getAndIncrement();
        Map<String, Object> claims = map("sub", id, "issueId", in.get("issueId").getAsInt(),
            "newsItemId", in.has("newsItemId") && !in.get("newsItemId").isJsonNull() ? in.get("newsItemId").getAsInt() : null,
            "pageId", in.has("pageId") && !in.get("pageId").isJsonNull() ? in.get("pageId").getAsInt() : null,
            "authType", str(in, "authType"), "iss", str(in, "issuer"));
        shares.put(id, claims);
        Base64.Encoder enc = Base64.getUrlEncoder().withoutPadding();
        String jwt = enc.encodeToString("{\"alg\":\"none\"}".getBytes()) + "."
            + enc.encodeToString(BackendServer.GSON.toJson(claims).getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".";
        return Resp.json(map("jwt", jwt, "url", base() + "/share/" + id));
    }

    synchronized Map<String, Object> share(String id) { return shares.get(id); }

    Resp searchArchive(String device, Req r) {
        JsonObject in = r.json();
        int page = in.has("page") ? in.get("page").getAsInt() : 0;
        int size = in.has("size") ? Math.max(1, in.get("size").getAsInt()) : 1;
        JsonObject c = in.has("criteria") && in.get("criteria").isJsonObject() ? in.getAsJsonObject("criteria") : new JsonObject();
        String expr = String.valueOf(str(c, "searchExpression")).toLowerCase(Locale.ROOT).trim();
        String from = str(c, "dateFrom");
        String to = str(c, "dateTo");
        List<String> words = new ArrayList<>();
        for (String w : expr.split("\\s+")) if (!w.isEmpty() && !w.equals("null")) words.add(w.replace("*", ""));
        List<Object> hits = new ArrayList<>();
        for (Issue top : issues.shelf) {
            if (from != null && !from.isEmpty() && top.date.isBefore(LocalDate.parse(from.substring(0, 10)))) continue;
            if (to != null && !to.isEmpty() && top.date.isAfter(LocalDate.parse(to.substring(0, 10)))) continue;
            for (Article a : top.articles()) {
                String text = a.text().toLowerCase(Locale.ROOT);
                int count = 0;
                for (String w : words) for (int k = text.indexOf(w); k >= 0 && !w.isEmpty(); k = text.indexOf(w, k + 1)) count++;
                boolean all = !words.isEmpty();
                for (String w : words) all &= text.contains(w);
                if (!all) continue;
                hits.add(map("issueId", Integer.parseInt(top.id), "issueDate", top.date.toString(), "issueMutation", top.mutShortcut,
                    "firstPageThumbUrl", base() + "/content/" + top.dir() + "/p" + top.pages.get(0).id + ".png",
                    "issuePurchased", authorized(device, top), "issueTitle", top.name, "mutationFlags", List.of(),
                    "newsItemHitCount", count, "newsItemId", a.id, "newsItemLength", a.text().length(),
                    "newsItemText", a.lead, "newsItemTitle", a.title, "pageId", a.page.id));
            }
        }
        List<Object> content = new ArrayList<>();
        for (int k = page * size; k < Math.min(hits.size(), (page + 1) * size); k++) content.add(hits.get(k));
        String ps = str(c, "psSearchId");
        return Resp.json(map("page", map("number", page, "size", size, "hasNext", (page + 1) * size < hits.size(),
            "totalElements", hits.size()), "psSearchId", ps != null ? ps : "ps-" + counter.getAndIncrement(), "content", content));
    }

    Resp adContent(String issueId) {
        Issue i = issueId == null ? null : issues.byId.get(issueId);
        if (i == null) return Resp.error(404, "Not Found", "ISSUE_NOT_FOUND", "unknown issue");
        return Resp.json(map("campaigns", List.of(map("id", 1, "providerId", "sample-ads", "contentTtl", 3600,
                "startDate", today.minusDays(7).toString(), "endDate", today.plusDays(30).toString(), "contentType", "HTML")),
            "adPages", List.of(map("pos", Math.min(2, i.pages.size()), "campaignId", 1, "statsId", "ad-" + i.id,
                "url", base() + "/web/ad.html")),
            "adRessorts", List.of(map("pos", 0, "campaignId", 1, "statsId", "ressort-ad-" + i.id, "url", base() + "/web/ad.html"))));
    }

    /** Articles of the newest issues, ranked by how many stats events name their issue. */
    synchronized Resp topArticles() {
        topArticleRequests.incrementAndGet();
        Map<String, Integer> hits = new LinkedHashMap<>();
        for (String e : statsEvents) {
            try {
                String id = str(com.google.gson.JsonParser.parseString(e).getAsJsonObject(), "issueId");
                if (id != null) hits.merge(id, 1, Integer::sum);
            } catch (RuntimeException ignored) {
                // recorded bodies are JSON objects; anything else just does not count
            }
        }
        List<Article> all = new ArrayList<>();
        for (Issue i : issues.shelf) all.addAll(i.articles());
        all.sort((x, y) -> hits.getOrDefault(top(y).id, 0) - hits.getOrDefault(top(x).id, 0));
        List<Object> out = new ArrayList<>();
        for (int k = 0; k < Math.min(5, all.size()); k++) {
            Article a = all.get(k);
            Issue i = top(a);
            out.add(map("rank", k + 1, "issueId", Integer.parseInt(i.id), "issueDate", i.date.toString(), "issueName", i.name,
                "issueMutation", i.mutShortcut, "newsItemId", a.id, "newsItemCustomKey", "art-" + a.id,
                "newsItemTitle", a.title, "newsItemLead", a.lead, "pageId", a.page.id));
        }
        return Resp.json(out);
    }

    static Issue top(Article a) {
        return a.page.issue.parent != null ? a.page.issue.parent : a.page.issue;
    }
}
