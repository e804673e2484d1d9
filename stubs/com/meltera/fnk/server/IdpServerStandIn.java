/*
 * STAND-IN for the company's IDP server (not part of the app, no server can be had here).
 * JDK com.sun.net.httpserver on a free 127.0.0.1 port, seeded from seed.json (a company, its bind codes,
 * users with passwords, apps, bookmarks, notices); all state is in memory. Each route computes its answer
 * from the request with the envelopes of shared/api.md: business errors come with HTTP 200 and errorNumber,
 * a missing or stale access token gets HTTP 401. Paths are com.meltera.fnk.net.ApiPaths, the same the app's
 * ApiUrls uses. Start: IdpServerStandIn.start(seedPath) (tests, the start command); main() prints the bind
 * URL of its company. Routes so far: company download and profile, PKI device bind, password and SMS login,
 * SMS codes, device authorization, token refresh, logout, enterprise settings; the main screen's company
 * apps (with their accounts and web pages), bookmarks (with the saved account), notices, the version check
 * and the package download.
 */
package com.meltera.fnk.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meltera.fnk.net.ApiPaths;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class IdpServerStandIn {
    public static final String DEFAULT_SEED = "stubs/com/meltera/fnk/server/seed.json";

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject company;
    private final Map<String, JsonObject> bindCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> usersByName = new ConcurrentHashMap<>();
    private final long accessTokenMillis;
    /** access token -> session; refresh token -> session */
    private final Map<String, Session> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Session> refreshTokens = new ConcurrentHashMap<>();
    /** username -> pending SMS code */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** device authorization uuid -> request (a device waiting for a bound device's consent) */
    private final Map<String, DeviceAuthorization> deviceAuthorizations = new ConcurrentHashMap<>();
    /** PKI devices bound: enterpriseId/deviceName/username */
    private final Map<String, String> pkiDevices = new ConcurrentHashMap<>();
    private HttpServer server;
    /** main screen: apps, bookmarks, notices, the app version on offer */
    private final JsonArray apps;
    private final JsonArray bookmarks;
    private final JsonArray notices;
    private final JsonObject version;
    /** username -> notices the user cleared / read */
    private final Map<String, Set<String>> clearedNotices = new ConcurrentHashMap<>();
    private final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>();

    static final class Session {
        final String username;
        final String deviceId;
        String accessToken;
        String refreshToken;
        long expiresAt;

        Session(String username, String deviceId) {
            this.username = username;
            this.deviceId = deviceId;
        }
    }

    static final class DeviceAuthorization {
        final String username;
        final String deviceId;
        boolean authorized;

        DeviceAuthorization(String username, String deviceId) {
            this.username = username;
            this.deviceId = deviceId;
        }
    }

    public IdpServerStandIn(String seedJson) {
        JsonObject seed = JsonParser.parseString(seedJson).getAsJsonObject();
        company = seed.getAsJsonObject("company");
        for (JsonElement e : seed.getAsJsonArray("bindCodes")) {
            bindCodes.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            usersByName.put(e.getAsJsonObject().get("username").getAsString(), e.getAsJsonObject());
        }
        accessTokenMillis = seed.get("accessTokenSeconds").getAsLong() * 1000L;
        apps = seed.getAsJsonArray("apps");
        bookmarks = seed.getAsJsonArray("bookmarks");
        notices = seed.getAsJsonArray("notices");
        version = seed.getAsJsonObject("version");
    }

    public static IdpServerStandIn start(String seedPath) throws IOException {
        IdpServerStandIn standIn = new IdpServerStandIn(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        standIn.listen();
        return standIn;
    }

    public static IdpServerStandIn start() throws IOException {
        return start(DEFAULT_SEED);
    }

    private void listen() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** http://127.0.0.1:port, the enterprise host of the seeded company */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** the URL a bind QR code of this company points at (qrCodeLinkUrl) */
    public String bindUrl(String code) {
        return baseUrl() + "/public/mobile/company/download?code=" + code;
    }

    /** the company admin revokes every access token (refresh tokens stay valid) */
    public void expireAccessTokens() {
        for (Session s : accessTokens.values()) {
            s.expiresAt = 0;
        }
    }

    /** the user's first device consents to the new one (what the push approval on that device does) */
    public void approveDevice(String deviceAuthorizationUuid) {
        DeviceAuthorization auth = deviceAuthorizations.get(deviceAuthorizationUuid);
        if (auth != null) {
            auth.authorized = true;
            JsonObject user = usersByName.get(auth.username);
            user.getAsJsonArray("devices").add(auth.deviceId);
        }
    }

    /** the SMS the server "sent" to the user, or null */
    public String lastSmsCode(String username) {
        return smsCodes.get(username);
    }

    // ------------------------------------------------------------------ dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            Object answer;
            if (path.equals("/public/mobile/company/download")) answer = companyDownload(p);
            else if (path.equals(ApiPaths.COMPANY_PROFILE)) answer = companyProfile(p);
            else if (path.equals(ApiPaths.LOGIN)) answer = login(p);
            else if (path.equals(ApiPaths.SEND_CODE)) answer = sendCode(p);
            else if (path.equals(ApiPaths.CHECK_CODE)) answer = checkCode(p);
            else if (path.startsWith(ApiPaths.DEVICE_AUTH)) answer = deviceAuth(path.substring(ApiPaths.DEVICE_AUTH.length()));
            else if (path.equals(ApiPaths.REFRESH_TOKEN)) answer = refresh(p);
            else if (path.equals("/public/mobile/bind_pki_device")) answer = bindPkiDevice(p);
            else if (path.equals(ApiPaths.LOGOUT)) answer = logout(ex);
            else if (path.equals(ApiPaths.ENTERPRISE_SETTING)) answer = enterpriseSetting(ex);
            else if (isMainScreenRoute(path)) answer = mainScreen(ex, path, p);
            else {
                send(ex, 404, "{\"errorNumber\":404,\"errors\":[\"no route " + path + "\"]}");
                return;
            }
            if (answer instanceof Integer) {
                send(ex, (Integer) answer, "");
            } else if (answer instanceof Raw) {
                sendRaw(ex, (Raw) answer);
            } else {
                send(ex, 200, gson.toJson(answer));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"errorNumber\":500,\"errors\":[\"" + e + "\"]}");
        } finally {
            ex.close();
        }
    }

    // ------------------------------------------------------------------ routes

    private Object companyDownload(Map<String, String> p) {
        JsonObject code = bindCodes.get(String.valueOf(p.get("code")));
        if (code == null) return envelope(401);
        String state = code.get("state").getAsString();
        if ("USED".equals(state)) return envelope(425);
        if ("EXPIRED".equals(state)) return envelope(426);
        String authKey = code.get("authKey").getAsString();
        Map<String, Object> scanData = new LinkedHashMap<>();
        scanData.put("enterpriseHost", baseUrl());
        for (String f : new String[]{"enterpriseFullName", "enterpriseShortName", "enterprisePhone", "appKey", "appSecret",
                "enterpriseId", "loginType", "pkiCode"}) {
            scanData.put(f, company.get(f).getAsString());
        }
        scanData.put("logoUrl", baseUrl() + company.get("logoUrl").getAsString());
        Map<String, Object> answer = envelope(0);
        answer.put("authKey", authKey);
        answer.put("info", encrypt(gson.toJson(scanData), nativeKey(authKey)));
        code.addProperty("state", "USED");
        return answer;
    }

    private Object companyProfile(Map<String, String> p) {
        if (!company.get("enterpriseId").getAsString().equals(p.get("enterpriseId"))) return envelope(400);
        Map<String, Object> answer = envelope(0);
        answer.put("enterpriseName", company.get("enterpriseFullName").getAsString());
        answer.put("logoUrl", baseUrl() + company.get("logoUrl").getAsString());
        for (String f : new String[]{"email", "expiredDate", "status"}) answer.put(f, company.get(f).getAsString());
        answer.put("expired", company.get("expired").getAsBoolean());
        answer.put("showPKIMobile", company.get("showPKIMobile").getAsBoolean());
        return answer;
    }

    private Object login(Map<String, String> p) {
        if (!companyKeysMatch(p)) return envelope(400);
        JsonObject user = usersByName.get(String.valueOf(p.get("username")));
        if (user == null) return envelope(400);
        boolean bySms = "USER_SMS".equals(company.get("loginType").getAsString());
        String password = String.valueOf(p.get("password"));
        boolean ok = bySms ? password.equals(smsCodes.get(user.get("username").getAsString()))
                : password.equals(user.get("password").getAsString());
        if (!ok) return envelope(400);
        if ("STOPPED".equals(user.get("status").getAsString())) return envelope(431);
        if (!user.get("mobileOffice").getAsBoolean()) return envelope(439);
        String deviceId = String.valueOf(p.get("deviceId"));
        JsonArray devices = user.getAsJsonArray("devices");
        if (devices.size() > 0 && !contains(devices, deviceId)) {
            for (Map.Entry<String, DeviceAuthorization> e : deviceAuthorizations.entrySet()) {
                if (e.getValue().deviceId.equals(deviceId) && e.getValue().username.equals(user.get("username").getAsString())
                        && !e.getValue().authorized) {
                    Map<String, Object> waiting = envelope(701);
                    waiting.put("deviceAuthorizationUuid", e.getKey());
                    return waiting;
                }
            }
            String uuid = UUID.randomUUID().toString();
            deviceAuthorizations.put(uuid, new DeviceAuthorization(user.get("username").getAsString(), deviceId));
            Map<String, Object> notBound = envelope(601);
            notBound.put("deviceAuthorizationUuid", uuid);
            notBound.put("needAuthorize", true);
            return notBound;
        }
        if (devices.size() == 0) devices.add(deviceId);
        if (bySms) smsCodes.remove(user.get("username").getAsString());
        Session session = newSession(user.get("username").getAsString(), deviceId);
        Map<String, Object> answer = envelope(0);
        answer.put("accessTokenDto", tokenDto(session));
        answer.put("secret", user.get("secret").getAsString());
        answer.put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.put("needModifyPwd", user.get("needModifyPwd").getAsBoolean());
        answer.put("admin", user.get("admin").getAsBoolean());
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.get("userId").getAsString());
        info.put("username", user.get("username").getAsString());
        info.put("fullName", user.get("fullName").getAsString());
        info.put("phone", user.get("phone").getAsString());
        answer.put("userInfo", info);
        return answer;
    }

    private Object sendCode(Map<String, String> p) {
        JsonObject user = usersByName.get(String.valueOf(p.get("username")));
        if (user == null || !company.get("enterpriseId").getAsString().equals(p.get("enterpriseId"))) return envelope(400);
        if ("STOPPED".equals(user.get("status").getAsString())) return envelope(431);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(user.get("username").getAsString(), code);
        String phone = user.get("phone").getAsString();
        System.out.println("[IDP stand-in] SMS to " + phone + ": " + code);
        Map<String, Object> answer = envelope(0);
        answer.put("phoneNumber", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        return answer;
    }

    private Object checkCode(Map<String, String> p) {
        String expected = smsCodes.get(String.valueOf(p.get("username")));
        if (expected == null) return envelope(6115);
        if (!expected.equals(p.get("password"))) return envelope(6114);
        return envelope(0);
    }

    private Object deviceAuth(String uuid) {
        DeviceAuthorization auth = deviceAuthorizations.get(uuid);
        return envelope(auth != null && auth.authorized ? 0 : 400);
    }

    private Object refresh(Map<String, String> p) {
        Session session = refreshTokens.remove(String.valueOf(p.get("refreshToken")));
        if (session == null) return envelope(400);
        accessTokens.remove(session.accessToken);
        issueTokens(session);
        Map<String, Object> answer = envelope(0);
        answer.put("accessTokenDto", tokenDto(session));
        return answer;
    }

    private Object bindPkiDevice(Map<String, String> p) {
        if (!company.get("enterpriseId").getAsString().equals(p.get("enterpriseId"))
                || !company.get("pkiCode").getAsString().equals(p.get("pkiCode"))) return envelope(400);
        String key = p.get("enterpriseId") + "/" + p.get("deviceName") + "/" + p.get("username");
        if (pkiDevices.putIfAbsent(key, String.valueOf(p.get("pushId"))) != null) return envelope(4143);
        return envelope(0);
    }

    private Object logout(HttpExchange ex) {
        Session session = session(ex);
        if (session == null) return 401;
        accessTokens.remove(session.accessToken);
        refreshTokens.remove(session.refreshToken);
        return envelope(0);
    }

    private Object enterpriseSetting(HttpExchange ex) {
        if (session(ex) == null) return 401;
        Map<String, Object> answer = envelope(0);
        answer.put("enableRealName", company.get("enableRealName").getAsBoolean());
        answer.put("locked", company.get("locked").getAsBoolean());
        return answer;
    }

    // ------------------------------------------------------------------ main screen (apps, bookmarks, notices, version)

    private static final String BOOKMARK_COPY = "/api/enterprise/mobile/bookmark/account/copy_";
    private static final String DOWNLOAD = "/public/download/";
    private static final String APP_PAGES = "/apps/";

    /** a body that is not JSON: a web app's page or a package */
    static final class Raw {
        final String type;
        final byte[] body;

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    private static boolean isMainScreenRoute(String path) {
        return path.startsWith(ApiPaths.APPS_LIST) || path.equals(ApiPaths.BOOKMARKS) || path.startsWith(BOOKMARK_COPY)
                || path.startsWith(ApiPaths.NOTICES) || path.equals(ApiPaths.CHECK_VERSION) || path.startsWith(DOWNLOAD)
                || path.startsWith(APP_PAGES);
    }

    private Object mainScreen(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        Session session = session(ex);
        if (session == null) return 401;
        String username = session.username;
        if (path.equals(ApiPaths.APPS_LIST)) return appList(username);
        if (path.equals(ApiPaths.APPS_LIST + ApiPaths.APP_ACCOUNTS)) return appAccounts(username, String.valueOf(p.get("startUrl")));
        if (path.equals(ApiPaths.BOOKMARKS)) return bookmarkList(username);
        if (path.startsWith(BOOKMARK_COPY)) return bookmarkAccount(username, path.substring(BOOKMARK_COPY.length()));
        if (path.equals(ApiPaths.NOTICE_CLEAR)) return clearNotices(username);
        if (path.startsWith(ApiPaths.NOTICE_DETAIL)) return readNotice(username, path.substring(ApiPaths.NOTICE_DETAIL.length()));
        if (path.equals(ApiPaths.NOTICES)) return noticeList(username);
        if (path.equals(ApiPaths.CHECK_VERSION)) return checkVersion(String.valueOf(p.get("version")));
        if (path.startsWith(DOWNLOAD)) return download(path.substring(DOWNLOAD.length()));
        if (path.startsWith(APP_PAGES)) return appPage(username, path);
        return envelope(404);
    }

    private JsonObject findApp(String startUrl) {
        for (JsonElement e : apps) {
            String url = e.getAsJsonObject().get("startUrl").getAsString();
            if (url.equals(startUrl) || (baseUrl() + url).equals(startUrl)) return e.getAsJsonObject();
        }
        return null;
    }

    private Object appList(String username) {
        JsonArray list = new JsonArray();
        for (JsonElement e : apps) {
            JsonObject app = e.getAsJsonObject().deepCopy();
            app.remove("accounts");
            app.addProperty("startUrl", baseUrl() + app.get("startUrl").getAsString());
            app.addProperty("logoUrl", baseUrl() + "/public/logo/" + app.get("applicationUuid").getAsString() + ".png");
            if (app.has("downloadAppUrl")) app.addProperty("downloadAppUrl", baseUrl() + app.get("downloadAppUrl").getAsString());
            list.add(app);
        }
        Map<String, Object> answer = envelope(0);
        answer.put("applicationList", list);
        return answer;
    }

    /** the user's accounts in a native app: each with a native token and an OIDC id token, one rp token */
    private Object appAccounts(String username, String startUrl) {
        JsonObject app = findApp(startUrl);
        if (app == null) return envelope(400);
        JsonArray list = new JsonArray();
        JsonObject accounts = app.has("accounts") ? app.getAsJsonObject("accounts") : new JsonObject();
        if (accounts.has(username)) {
            for (JsonElement name : accounts.getAsJsonArray(username)) {
                JsonObject account = new JsonObject();
                account.addProperty("username", name.getAsString());
                account.addProperty("accountUuid", app.get("applicationUuid").getAsString() + "/" + name.getAsString());
                account.addProperty("nativeToken", token());
                account.addProperty("idToken", token());
                list.add(account);
            }
        }
        Map<String, Object> answer = envelope(0);
        answer.put("hostUrl", baseUrl());
        answer.put("rpToken", token());
        answer.put("accounts", list);
        return answer;
    }

    private Object bookmarkList(String username) {
        JsonArray list = new JsonArray();
        for (JsonElement e : bookmarks) {
            JsonObject b = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("uuid", b.get("uuid").getAsString());
            item.addProperty("nickName", b.get("name").getAsString());
            item.addProperty("linkUrl", baseUrl() + b.get("url").getAsString());
            item.addProperty("logoUrl", baseUrl() + "/public/logo/" + b.get("uuid").getAsString() + ".png");
            item.addProperty("createTime", b.get("createTime").getAsString());
            item.addProperty("sharerUsername", b.has("sharer") ? b.get("sharer").getAsString() : "");
            item.addProperty("shared", b.has("sharer"));
            item.addProperty("accountExisted", b.getAsJsonObject("accounts").has(username));
            list.add(item);
        }
        Map<String, Object> answer = envelope(0);
        answer.put("bookmarkList", list);
        return answer;
    }

    /** the account saved on a bookmark, AES-encrypted with the user's secret (what LoginResponse.getNewSecret holds) */
    private Object bookmarkAccount(String username, String uuid) {
        for (JsonElement e : bookmarks) {
            JsonObject b = e.getAsJsonObject();
            if (!b.get("uuid").getAsString().equals(uuid)) continue;
            JsonObject accounts = b.getAsJsonObject("accounts");
            if (!accounts.has(username)) return envelope(400);
            Map<String, Object> answer = envelope(0);
            answer.put("info", encrypt(accounts.get(username).toString(), usersByName.get(username).get("secret").getAsString()));
            return answer;
        }
        return envelope(400);
    }

    private Object noticeList(String username) {
        Set<String> cleared = clearedNotices.computeIfAbsent(username, k -> new HashSet<>());
        JsonArray list = new JsonArray();
        for (JsonElement e : notices) {
            if (!cleared.contains(e.getAsJsonObject().get("uuid").getAsString())) list.add(e);
        }
        Map<String, Object> answer = envelope(0);
        answer.put("announcements", list);
        return answer;
    }

    private Object clearNotices(String username) {
        Set<String> cleared = clearedNotices.computeIfAbsent(username, k -> new HashSet<>());
        for (JsonElement e : notices) cleared.add(e.getAsJsonObject().get("uuid").getAsString());
        return envelope(0);
    }

    private Object readNotice(String username, String uuid) {
        for (JsonElement e : notices) {
            if (e.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                readNotices.computeIfAbsent(username, k -> new HashSet<>()).add(uuid);
                return envelope(0);
            }
        }
        return envelope(400);
    }

    /** the notices a user has opened */
    public Set<String> readNotices(String username) {
        return readNotices.computeIfAbsent(username, k -> new HashSet<>());
    }

    /** type 0: up to date; else the seed's type (1 optional, 2 forced) for any older version */
    private Object checkVersion(String current) {
        String newest = version.get("newVersion").getAsString();
        Map<String, Object> answer = envelope(0);
        boolean older = compareVersions(current, newest) < 0;
        answer.put("type", older ? version.get("type").getAsInt() : 0);
        answer.put("newVersion", newest);
        answer.put("versionInfo", version.get("versionInfo").getAsString());
        answer.put("downloadURL", baseUrl() + DOWNLOAD + "idaas-" + newest + ".apk");
        return answer;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int u = i < x.length ? leadingNumber(x[i]) : 0, v = i < y.length ? leadingNumber(y[i]) : 0;
            if (u != v) return Integer.compare(u, v);
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        int n = 0;
        for (char c : s.toCharArray()) {
            if (c < '0' || c > '9') break;
            n = n * 10 + (c - '0');
        }
        return n;
    }

    /** a package: a zip holding the version's release notes */
    private Object download(String name) throws IOException {
        if (!name.endsWith(".apk")) return 404;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/release-notes.txt"));
            zip.write((name + "\n" + version.get("versionInfo").getAsString()).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Raw("application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** a web app's page, opened with the access token (IDPWebAppActivity) */
    private Object appPage(String username, String path) {
        JsonObject app = findApp(path);
        if (app == null) return 404;
        String html = "<html><head><title>" + app.get("name").getAsString() + "</title></head><body><h1>"
                + app.get("name").getAsString() + "</h1><p>" + username + "</p></body></html>";
        return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendRaw(HttpExchange ex, Raw raw) throws IOException {
        ex.getResponseHeaders().set("Content-Type", raw.type);
        ex.sendResponseHeaders(200, raw.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw.body);
        }
    }

    // ------------------------------------------------------------------ helpers

    private boolean companyKeysMatch(Map<String, String> p) {
        return company.get("appKey").getAsString().equals(p.get("appKey"))
                && company.get("appSecret").getAsString().equals(p.get("appSecret"));
    }

    private Session newSession(String username, String deviceId) {
        Session session = new Session(username, deviceId);
        issueTokens(session);
        return session;
    }

    private void issueTokens(Session session) {
        session.accessToken = token();
        session.refreshToken = token();
        session.expiresAt = System.currentTimeMillis() + accessTokenMillis;
        accessTokens.put(session.accessToken, session);
        refreshTokens.put(session.refreshToken, session);
    }

    private Map<String, Object> tokenDto(Session session) {
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("accessToken", session.accessToken);
        dto.put("refreshToken", session.refreshToken);
        dto.put("tokenType", "bearer");
        dto.put("expiresIn", accessTokenMillis / 1000L);
        return dto;
    }

    /** the live session of the request's bearer token (or access_token parameter), else null */
    private Session session(HttpExchange ex) {
        String token = null;
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.regionMatches(true, 0, "bearer ", 0, 7)) token = header.substring(7).trim();
        if (token == null) token = query(ex.getRequestURI().getRawQuery()).get("access_token");
        Session session = token == null ? null : accessTokens.get(token);
        return session != null && session.expiresAt > System.currentTimeMillis() ? session : null;
    }

    private String token() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) if (e.getAsString().equals(value)) return true;
        return false;
    }

    private static Map<String, Object> envelope(int errorNumber) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("errorNumber", errorNumber);
        answer.put("errors", errorNumber == 0 ? new String[0] : new String[]{"error " + errorNumber});
        return answer;
    }

    /** query parameters plus the body's: form-urlencoded or a JSON object */
    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = query(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        if (body.length == 0) return p;
        String text = new String(body, StandardCharsets.UTF_8).trim();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (text.startsWith("{") || type.contains("json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            p.putAll(query(text));
        }
        return p;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null || raw.isEmpty()) return p;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                p.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /**
     * The AES key the app derives from an 8-character authKey: JzytJin.getValueData(authKey) of the
     * Jzyt-jni stand-in, called in-process (the server runs inside the start command and the tests).
     */
    private static String nativeKey(String authKey) {
        try {
            Class<?> jni = Class.forName("com.meltera.fnk.utils.JzytJin");
            return (String) jni.getMethod("getValueData", String.class).invoke(jni.getConstructor().newInstance(), authKey);
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("the Jzyt-jni stand-in is not available: " + e);
        }
    }

    /** AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key string, Base64: what DecryptUtils undoes */
    static String encrypt(String plain, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        IdpServerStandIn standIn = start(args.length > 0 ? args[0] : DEFAULT_SEED);
        System.out.println("IDP server stand-in at " + standIn.baseUrl());
        System.out.println("bind QR link (qrCodeLinkUrl): " + standIn.bindUrl("bind-acme"));
    }
}
