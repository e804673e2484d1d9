/*
 * STAND-IN for the company's IDP server (not part of the app, no server can be had here).
 * JDK com.sun.net.httpserver on a free 127.0.0.1 port, seeded from seed.json (a company, its bind codes,
 * users with passwords, apps, bookmarks, notices); all state is in memory. Each route computes its answer
 * from the request with the envelopes of shared/api.md: business errors come with HTTP 200 and errorNumber,
 * a missing or stale access token gets HTTP 401. Paths are com.meltera.fnk.net.ApiPaths, the same the app's
 * ApiUrls uses. Start: IdpServerStandIn.start(seedPath) (tests, the start command); main() prints the bind
 * URL of its company. Routes so far: company download and profile, PKI device bind, password and SMS login,
 * SMS codes, device authorization, token refresh, logout, enterprise settings; push confirmations, scan and
 * QR logins, trusted devices and the push messages / QR codes that start them (section "push area").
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
            Map<String, String> p = path.equals(PORTAL_LOGIN) ? portalParams(ex) : params(ex);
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
            else if (isPushRoute(path)) answer = pushRoute(path, ex, p);
            else {
                send(ex, 404, "{\"errorNumber\":404,\"errors\":[\"no route " + path + "\"]}");
                return;
            }
            if (answer instanceof Integer) {
                send(ex, (Integer) answer, "");
            } else if (answer instanceof Object[]) {
                send(ex, (Integer) ((Object[]) answer)[0], gson.toJson(((Object[]) answer)[1]));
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

    // ------------------------------------------------------------------ push area: confirmations, QR logins, trusted devices
    // Routes: AUTH_2FACTOR (two-factor answer), DEVICE_AUTHORIZATION (trusted-device answer), PUSH_CONFIRM (company-app
    // sign-in answer), SCAN_LOGIN (scan-to-login), QR_LOGIN and <url>QR_SIGN_LOGIN (web login), ATTACH_DEVICE (add a
    // trusted device) and PORTAL_LOGIN (portal answer, AES with the portal key). The *Push methods give the JPush custom
    // message the server sends for an event ({"action": n, "data": {...}}); the *Qr methods the QR codes its web pages show.

    /** where a portal QR code points: the portal's answer endpoint (the URL comes from the QR code, so it is chosen here) */
    public static final String PORTAL_LOGIN = "/public/portal/authorize";
    private static final long CHALLENGE_MILLIS = 120_000L;

    static final class Challenge {
        final String kind;
        final String username;
        final String otpApplicationId;
        final String otpUsername;
        long expiresAt;
        String answer;

        Challenge(String kind, String username, String otpApplicationId, String otpUsername) {
            this.kind = kind;
            this.username = username;
            this.otpApplicationId = otpApplicationId;
            this.otpUsername = otpUsername;
        }
    }

    static final class WebLogin {
        final String kind;
        final String state;
        final String webName;
        long expiresAt;
        String stage = "NEW";
        String username;

        WebLogin(String kind, String state, String webName) {
            this.kind = kind;
            this.state = state;
            this.webName = webName;
        }
    }

    /** verifyCode -> a sign-in waiting for the user's answer on the phone ("2fa" or "idp_app") */
    private final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    /** code -> a web page waiting for the phone ("scan", "onetime", "web", "portal") */
    private final Map<String, WebLogin> webLogins = new ConcurrentHashMap<>();
    /** device authorizations the user turned down */
    private final Map<String, Boolean> rejectedDevices = new ConcurrentHashMap<>();
    /** username -> push ids of the devices added as trusted by scanning */
    private final Map<String, java.util.Set<String>> attachedDevices = new ConcurrentHashMap<>();

    private boolean isPushRoute(String path) {
        return path.equals(ApiPaths.AUTH_2FACTOR) || path.equals(ApiPaths.DEVICE_AUTHORIZATION) || path.equals(ApiPaths.PUSH_CONFIRM)
                || path.equals(ApiPaths.SCAN_LOGIN) || path.equals(ApiPaths.QR_LOGIN) || path.equals(ApiPaths.QR_SIGN_LOGIN)
                || path.equals(ApiPaths.ATTACH_DEVICE) || path.equals(PORTAL_LOGIN);
    }

    private Object pushRoute(String path, HttpExchange ex, Map<String, String> p) {
        if (path.equals(ApiPaths.ATTACH_DEVICE)) return attachDevice(ex, p);
        if (path.equals(PORTAL_LOGIN)) return portalLogin(p);
        Session session = session(ex);
        if (session == null) return 401;
        if (path.equals(ApiPaths.AUTH_2FACTOR)) return answerChallenge(session, p);
        if (path.equals(ApiPaths.DEVICE_AUTHORIZATION)) return answerDevice(session, p);
        if (path.equals(ApiPaths.PUSH_CONFIRM)) return answerIdpApp(session, p);
        if (path.equals(ApiPaths.SCAN_LOGIN)) return scanLogin(session, p);
        if (path.equals(ApiPaths.QR_LOGIN)) return qrLogin(session, p);
        return qrSignLogin(session, p);
    }

    /** two-factor answer: an unknown, answered or expired challenge is refused with HTTP 400 (602 when expired) */
    private Object answerChallenge(Session session, Map<String, String> p) {
        Challenge c = challenges.get(String.valueOf(p.get("verifyCode")));
        if (c == null || !"2fa".equals(c.kind) || !c.username.equals(session.username) || c.answer != null) return httpError(400, 400);
        if (c.expiresAt < System.currentTimeMillis()) return httpError(400, 602);
        c.answer = "true".equals(p.get("result")) ? "ACCEPTED" : "REJECTED";
        return envelope(0);
    }

    private Object answerDevice(Session session, Map<String, String> p) {
        String uuid = String.valueOf(p.get("deviceAuthorizationUuid"));
        DeviceAuthorization auth = deviceAuthorizations.get(uuid);
        if (auth == null || !auth.username.equals(session.username) || auth.authorized || rejectedDevices.containsKey(uuid)) {
            return httpError(400, 400);
        }
        if ("true".equals(p.get("result"))) {
            approveDevice(uuid);
        } else {
            rejectedDevices.put(uuid, true);
        }
        return envelope(0);
    }

    /** company-app sign-in answer: 602 for an unknown or expired challenge, 502 when it names another app or account */
    private Object answerIdpApp(Session session, Map<String, String> p) {
        Challenge c = challenges.get(String.valueOf(p.get("verifyCode")));
        if (c == null || !"idp_app".equals(c.kind) || !c.username.equals(session.username) || c.answer != null
                || c.expiresAt < System.currentTimeMillis()) return envelope(602);
        if (!c.otpApplicationId.equals(p.get("otpApplicationId")) || !c.otpUsername.equals(p.get("otpUsername"))) return envelope(502);
        c.answer = "true".equals(p.get("approved")) ? "ACCEPTED" : "REJECTED";
        return envelope(0);
    }

    /** first call (the scan) opens the request, the second one (ScanLoginActivity) answers it; envelope code + errorNumber */
    private Object scanLogin(Session session, Map<String, String> p) {
        WebLogin w = webLogins.get(String.valueOf(p.get("code")));
        int code;
        if (w == null || !"scan".equals(w.kind) || !w.state.equals(p.get("state"))) code = 526;
        else if ("LOGGED_IN".equals(w.stage)) code = 530;
        else if (w.expiresAt < System.currentTimeMillis() || "REJECTED".equals(w.stage)) code = 531;
        else if ("NEW".equals(w.stage)) {
            w.stage = "SCANNED";
            w.username = session.username;
            code = 0;
        } else if (!session.username.equals(w.username)) code = 532;
        else {
            w.stage = "true".equals(p.get("approved")) ? "LOGGED_IN" : "REJECTED";
            code = 0;
        }
        Map<String, Object> answer = envelope(code);
        answer.put("code", code);
        answer.put("message", w == null ? "no such login" : w.webName);
        return answer;
    }

    private Object qrLogin(Session session, Map<String, String> p) {
        WebLogin w = webLogins.get(String.valueOf(p.get("qrContent")));
        if (w == null || !"onetime".equals(w.kind) || !"NEW".equals(w.stage) || w.expiresAt < System.currentTimeMillis()) {
            return httpError(400, 400);
        }
        w.stage = "LOGGED_IN";
        w.username = session.username;
        return envelope(0);
    }

    /** "code&type&url": with ID_TOKEN the phone signs with its certificate, else it sends the user's TOTP */
    private Object qrSignLogin(Session session, Map<String, String> p) {
        String[] parts = String.valueOf(p.get("qrContent")).split("&");
        WebLogin w = webLogins.get(parts[0]);
        if (w == null || !"web".equals(w.kind) || !"NEW".equals(w.stage) || w.expiresAt < System.currentTimeMillis()
                || !session.username.equals(p.get("username"))) return httpError(400, 400);
        boolean ok;
        if (parts.length > 1 && parts[1].contains("ID_TOKEN")) {
            // the certificate bound by bind_pki_device is not kept here, so the signature can only be required
            ok = p.get("signature") != null && !p.get("signature").isEmpty();
        } else {
            String secret = usersByName.get(session.username).get("secret").getAsString();
            long step = System.currentTimeMillis() / 30000L;
            String otp = String.valueOf(p.get("otp"));
            ok = otp.equals(totp(secret, step)) || otp.equals(totp(secret, step - 1));
        }
        if (!ok) return httpError(400, 400);
        w.stage = "LOGGED_IN";
        w.username = session.username;
        return envelope(0);
    }

    /** Basic user:password of the account; the phone's push id becomes a trusted device of it */
    private Object attachDevice(HttpExchange ex, Map<String, String> p) {
        String header = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (!header.startsWith("Basic ")) return 401;
        String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = pair.indexOf(':');
        JsonObject user = colon < 0 ? null : usersByName.get(pair.substring(0, colon));
        if (user == null || !user.get("password").getAsString().equals(pair.substring(colon + 1))) return 401;
        String pushId = p.get("pushId");
        if (pushId == null || pushId.isEmpty()) return httpError(400, 400);
        java.util.Set<String> devices = attachedDevices.computeIfAbsent(user.get("username").getAsString(),
                k -> java.util.Collections.newSetFromMap(new ConcurrentHashMap<>()));
        if (!devices.add(pushId)) return httpError(400, 4100);
        return envelope(0);
    }

    /** the portal's answer {"code","userName","authorized","access_token"}: 200 when the code waits and the token is the user's */
    private Object portalLogin(Map<String, String> p) {
        Session session = p.get("access_token") == null ? null : accessTokens.get(p.get("access_token"));
        if (session == null || session.expiresAt < System.currentTimeMillis() || !session.username.equals(p.get("userName"))) return 401;
        WebLogin w = webLogins.get(String.valueOf(p.get("code")));
        if (w == null || !"portal".equals(w.kind) || !"NEW".equals(w.stage)) return httpError(400, 400);
        w.stage = "true".equals(p.get("authorized")) ? "LOGGED_IN" : "REJECTED";
        w.username = session.username;
        return envelope(0);
    }

    private Map<String, String> portalParams(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        try {
            String plain = decrypt(text, portalKey());
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(plain).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().getAsString());
            }
        } catch (RuntimeException e) {
            // not the portal's cipher text: nothing is taken from it
        }
        return p;
    }

    // ---- what the server pushes (the JPush custom message) and shows (QR codes)

    /** 1101: someone signs in as the user on a computer; the phone approves, rejects or lets it expire */
    public String auth2FactorPush(String username, String applicationName, String ip, String client) {
        String verifyCode = newChallenge("2fa", username, null, null);
        Map<String, Object> data = pushData(username);
        data.put("username", username);
        data.put("verifyCode", verifyCode);
        data.put("applicationName", applicationName);
        data.put("ip", ip);
        data.put("client", client);
        return push(1101, data);
    }

    /** 1201: a company app asks the user to approve its sign-in */
    public String idpAppPush(String username, String otpApplicationId, String otpUsername) {
        Map<String, Object> data = pushData(username);
        data.put("verifyCode", newChallenge("idp_app", username, otpApplicationId, otpUsername));
        data.put("otpApplicationId", otpApplicationId);
        data.put("otpUsername", otpUsername);
        return push(1201, data);
    }

    /** 1102 to the user's first device: a new device (waiting after login answer 601) asks to be trusted */
    public String trustRequestPush(String deviceAuthorizationUuid, String deviceName) {
        DeviceAuthorization auth = deviceAuthorizations.get(deviceAuthorizationUuid);
        Map<String, Object> data = pushData(auth.username);
        data.put("deviceAuthorizationUuid", deviceAuthorizationUuid);
        data.put("deviceAuthorizationName", deviceName);
        data.put("deviceAuthorizationType", "ANDROID");
        return push(1102, data);
    }

    /** to the waiting device once the first one answered: 1103 approved, 1104 rejected; null while unanswered */
    public String deviceAnswerPush(String deviceAuthorizationUuid) {
        DeviceAuthorization auth = deviceAuthorizations.get(deviceAuthorizationUuid);
        if (auth.authorized) return push(1103, pushData(auth.username));
        if (rejectedDevices.containsKey(deviceAuthorizationUuid)) return push(1104, pushData(auth.username));
        return null;
    }

    /** 1000 remote logout, 1001 password changed, 1107 password changed (logout): details AES-encrypted, 8-char authKey */
    public String accountPush(int action, String username, String deviceId) {
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("userUuid", usersByName.get(username).get("userId").getAsString());
        details.put("deviceId", deviceId);
        String authKey = token().substring(0, 8);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("authKey", authKey);
        data.put("details", encrypt(gson.toJson(details), nativeKey(authKey)));
        return push(action, data);
    }

    /** a push whose data is just the user and the time (1104 without a request, 1105/1106 device sync, 1202) */
    public String userPush(int action, String username) {
        return push(action, pushData(username));
    }

    /** the answer the phone gave to a challenge: ACCEPTED, REJECTED, or null */
    public String challengeAnswer(String verifyCode) {
        Challenge c = challenges.get(verifyCode);
        return c == null ? null : c.answer;
    }

    /** the challenge or web login outlives its time */
    public void expire(String code) {
        Challenge c = challenges.get(code);
        if (c != null) c.expiresAt = 0;
        WebLogin w = webLogins.get(code);
        if (w != null) w.expiresAt = 0;
    }

    /** NEW, SCANNED, LOGGED_IN or REJECTED */
    public String webLoginStage(String code) {
        WebLogin w = webLogins.get(code);
        return w == null ? null : w.stage;
    }

    /** the push ids attached to the user as trusted devices */
    public java.util.Set<String> attachedDevices(String username) {
        return attachedDevices.getOrDefault(username, java.util.Collections.<String>emptySet());
    }

    /** scan-to-login QR: {"authKey","info"} whose info is {type, code, state}; returns {qr, code} */
    public String[] scanLoginQr(String webName) {
        String code = newWebLogin("scan", webName);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("type", "SCAN_LOGIN");
        info.put("code", code);
        info.put("state", webLogins.get(code).state);
        return new String[]{authKeyQr(info), code};
    }

    /** web login QR: info {code, type, url} (type ID_TOKEN: sign with the certificate, else a TOTP); returns {qr, code} */
    public String[] webLoginQr(String type) {
        String code = newWebLogin("web", "web");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", code);
        info.put("type", type);
        info.put("url", baseUrl());
        return new String[]{authKeyQr(info), code};
    }

    /** one-time login QR: info {oneTimeLoginCode}; returns {qr, code} */
    public String[] oneTimeLoginQr() {
        String code = newWebLogin("onetime", "web");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("oneTimeLoginCode", code);
        return new String[]{authKeyQr(info), code};
    }

    /** portal QR: AES(portal key) of {code, url}; returns {qr, code} */
    public String[] portalQr() {
        String code = newWebLogin("portal", "portal");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", code);
        info.put("url", baseUrl() + PORTAL_LOGIN);
        return new String[]{encrypt(gson.toJson(info), portalKey()), code};
    }

    private String newChallenge(String kind, String username, String otpApplicationId, String otpUsername) {
        String verifyCode = token();
        Challenge c = new Challenge(kind, username, otpApplicationId, otpUsername);
        c.expiresAt = System.currentTimeMillis() + CHALLENGE_MILLIS;
        challenges.put(verifyCode, c);
        return verifyCode;
    }

    private String newWebLogin(String kind, String webName) {
        String code = token();
        WebLogin w = new WebLogin(kind, token(), webName);
        w.expiresAt = System.currentTimeMillis() + CHALLENGE_MILLIS;
        webLogins.put(code, w);
        return code;
    }

    private String authKeyQr(Map<String, Object> info) {
        String authKey = token().substring(0, 8);
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("authKey", authKey);
        qr.put("info", encrypt(gson.toJson(info), nativeKey(authKey)));
        return gson.toJson(qr);
    }

    private Map<String, Object> pushData(String username) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userUuid", usersByName.get(username).get("userId").getAsString());
        data.put("send_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        return data;
    }

    private String push(int action, Map<String, Object> data) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("action", action);
        message.put("data", data);
        return gson.toJson(message);
    }

    /** a refusal the app sees as an HTTP error (its request classes read the envelope only on 200) */
    private Object httpError(int status, int errorNumber) {
        return new Object[]{status, envelope(errorNumber)};
    }

    /** RFC 6238 TOTP (HMAC-SHA1, 30 s, 6 digits) of a Base32 secret */
    static String totp(String base32Secret, long step) {
        try {
            byte[] key = new org.apache.commons.codec.binary.Base32().decode(base32Secret);
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(step).array());
            int offset = hash[hash.length - 1] & 0x0f;
            int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16) | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
            return String.format("%06d", binary % 1000000);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the portal key of the Jzyt-jni stand-in (JzytJin.getPortalKey), called in-process as nativeKey does */
    private static String portalKey() {
        try {
            Class<?> jni = Class.forName("com.meltera.fnk.utils.JzytJin");
            return (String) jni.getMethod("getPortalKey").invoke(jni.getConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("the Jzyt-jni stand-in is not available: " + e);
        }
    }

    static String decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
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
