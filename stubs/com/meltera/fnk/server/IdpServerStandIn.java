/*
 * STAND-IN for the company's IDP server (not part of the app, no server can be had here).
 * JDK com.sun.net.httpserver on a free 127.0.0.1 port, seeded from seed.json (a company, its bind codes,
 * users with passwords, apps, bookmarks, notices); all state is in memory. Each route computes its answer
 * from the request with the envelopes of shared/api.md: business errors come with HTTP 200 and errorNumber,
 * a missing or stale access token gets HTTP 401. Paths are com.meltera.fnk.net.ApiPaths, the same the app's
 * ApiUrls uses. Start: IdpServerStandIn.start(seedPath) (tests, the start command); main() prints the bind
 * URL of its company. Routes so far: company download and profile, PKI device bind, password and SMS login,
 * SMS codes, device authorization, token refresh, logout, enterprise settings; password-less (PKI) login with
 * a PKCS#7 signature check against the PKCS#12 issued at SMS login, password reset and change, the lock
 * screens' phone check.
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
            else if (LOGIN_AREA_PATHS.contains(path)) answer = loginArea(path, p, ex);
            else {
                send(ex, 404, "{\"errorNumber\":404,\"errors\":[\"no route " + path + "\"]}");
                return;
            }
            if (answer instanceof Integer) {
                send(ex, (Integer) answer, "");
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
        JsonObject user = userByAccount(p.get("username")); // user name or phone (the reset screen takes either)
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
        if (bySms) answer.put("authKeyDto", p12AuthKeyDto(user));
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

    // ------------------------------------------------------------------ login area: password-less (PKI) login,
    // password reset and change, the phone check of the lock screens (VerifyCodeDialog)

    private static final java.util.Set<String> LOGIN_AREA_PATHS = new java.util.HashSet<>(java.util.Arrays.asList(
            "/public/mobile/pki_login", ApiPaths.FORGET_PSW_CODE, ApiPaths.VERIFY_CODE, ApiPaths.RESET_PASSWORD,
            ApiPaths.MODIFY_PASSWORD, ApiPaths.SMS_SEND_CODE, ApiPaths.SMS_VERIFY_CODE));
    private static final long CLAIM_MAX_AGE_MILLIS = 5 * 60 * 1000L;
    private final org.bouncycastle.jce.provider.BouncyCastleProvider bouncyCastle = new org.bouncycastle.jce.provider.BouncyCastleProvider();
    /** username -> the PKCS#12 issued to the user (account uuid = userId) */
    private final Map<String, IssuedP12> issuedP12 = new ConcurrentHashMap<>();
    /** codeUuid -> forgotten-password code */
    private final Map<String, ResetCode> resetCodes = new ConcurrentHashMap<>();
    /** phone -> code of the lock screens' phone check */
    private final Map<String, String> phoneCodes = new ConcurrentHashMap<>();
    /** username -> wrong old passwords in a row (password change) */
    private final Map<String, Integer> wrongOldPasswords = new ConcurrentHashMap<>();

    static final class IssuedP12 {
        final java.security.cert.X509Certificate certificate;
        final byte[] pkcs12;
        final String password;

        IssuedP12(java.security.cert.X509Certificate certificate, byte[] pkcs12, String password) {
            this.certificate = certificate;
            this.pkcs12 = pkcs12;
            this.password = password;
        }
    }

    static final class ResetCode {
        final String username;
        final String code;
        boolean verified;

        ResetCode(String username, String code) {
            this.username = username;
            this.code = code;
        }
    }

    /** the forgotten-password code the server "sent" for this account (user name or phone), or null */
    public String lastResetCode(String account) {
        JsonObject user = userByAccount(account);
        if (user == null) return null;
        String code = null;
        for (ResetCode r : resetCodes.values()) if (r.username.equals(user.get("username").getAsString())) code = r.code;
        return code;
    }

    /** the code the server "sent" to this phone for the lock screens' phone check, or null */
    public String lastPhoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    private Object loginArea(String path, Map<String, String> p, HttpExchange ex) {
        if (path.equals("/public/mobile/pki_login")) return pkiLogin(p);
        if (path.equals(ApiPaths.FORGET_PSW_CODE)) return forgetPasswordCode(p);
        if (path.equals(ApiPaths.VERIFY_CODE)) return verifyResetCode(p);
        if (path.equals(ApiPaths.RESET_PASSWORD)) return resetPassword(p);
        if (path.equals(ApiPaths.MODIFY_PASSWORD)) return modifyPassword(p, ex);
        if (path.equals(ApiPaths.SMS_SEND_CODE)) return sendPhoneCode(p);
        return verifyPhoneCode(p);
    }

    /**
     * pki_login: idToken = Base64 JSON {accountUuid, sign}; sign = Base64 PKCS#7 SignedData of the claims
     * {deviceId, pushId, timestamp, simId}, signed with the PKCS#12 this server issued to the account.
     */
    private Object pkiLogin(Map<String, String> p) {
        if (!companyKeysMatch(p) || !company.get("enterpriseId").getAsString().equals(p.get("enterpriseId"))) return envelope(400);
        JsonObject idToken;
        try {
            idToken = JsonParser.parseString(new String(Base64.getDecoder().decode(String.valueOf(p.get("idToken"))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return envelope(400);
        }
        JsonObject user = null;
        for (JsonObject u : usersByName.values()) {
            if (idToken.has("accountUuid") && u.get("userId").getAsString().equals(idToken.get("accountUuid").getAsString())) user = u;
        }
        IssuedP12 issued = user == null ? null : issuedP12.get(user.get("username").getAsString());
        if (issued == null) return envelope(424);
        if ("STOPPED".equals(user.get("status").getAsString())) return envelope(431);
        JsonObject claims;
        try {
            org.bouncycastle.cms.CMSSignedData signed = new org.bouncycastle.cms.CMSSignedData(
                    Base64.getDecoder().decode(idToken.get("sign").getAsString()));
            boolean verified = false;
            for (Object o : signed.getSignerInfos().getSigners()) {
                org.bouncycastle.cms.SignerInformation signer = (org.bouncycastle.cms.SignerInformation) o;
                verified = signer.verify(issued.certificate, bouncyCastle);
            }
            if (!verified) return signatureFailed();
            claims = JsonParser.parseString(new String((byte[]) signed.getSignedContent().getContent(),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return signatureFailed();
        }
        long age = System.currentTimeMillis() - claims.get("timestamp").getAsLong();
        if (Math.abs(age) > CLAIM_MAX_AGE_MILLIS) return envelope(400);
        String deviceId = claims.get("deviceId").getAsString();
        if (!contains(user.getAsJsonArray("devices"), deviceId)) return envelope(601);
        Session session = newSession(user.get("username").getAsString(), deviceId);
        Map<String, Object> answer = envelope(0);
        answer.put("accessTokenDto", tokenDto(session));
        answer.put("secret", user.get("secret").getAsString());
        answer.put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        answer.put("admin", user.get("admin").getAsBoolean());
        Map<String, Object> info = new LinkedHashMap<>();
        for (String f : new String[]{"userId", "username", "fullName", "phone"}) info.put(f, user.get(f).getAsString());
        answer.put("userInfo", info);
        return answer;
    }

    private static Map<String, Object> signatureFailed() {
        Map<String, Object> answer = envelope(427);
        answer.put("errors", new String[]{"Verify Signature failed"});
        return answer;
    }

    /**
     * authKeyDto of an SMS login: {authKey (8 characters), info = AES(JSON AccountAndPTwelve, key of authKey)},
     * AccountAndPTwelve = {accountUuid, p12Data (Base64 PKCS#12), p12Pwd (Base64 of its password)}.
     */
    private Map<String, Object> p12AuthKeyDto(JsonObject user) {
        IssuedP12 issued = issuedP12.computeIfAbsent(user.get("username").getAsString(), name -> issueP12(user));
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("accountUuid", user.get("userId").getAsString());
        account.put("p12Data", Base64.getEncoder().encodeToString(issued.pkcs12));
        account.put("p12Pwd", Base64.getEncoder().encodeToString(issued.password.getBytes(StandardCharsets.UTF_8)));
        String authKey = token().substring(0, 8);
        Map<String, Object> dto = new LinkedHashMap<>();
        dto.put("authKey", authKey);
        dto.put("info", encrypt(gson.toJson(account), nativeKey(authKey)));
        return dto;
    }

    /** a fresh RSA key and certificate for the user, in a PKCS#12 that BouncyCastle 1.46 (the app's "SelteZo") reads */
    private IssuedP12 issueP12(JsonObject user) {
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048, random);
            java.security.KeyPair keyPair = generator.generateKeyPair();
            org.bouncycastle.x509.X509V3CertificateGenerator certificates = new org.bouncycastle.x509.X509V3CertificateGenerator();
            javax.security.auth.x500.X500Principal subject = new javax.security.auth.x500.X500Principal(
                    "CN=" + user.get("username").getAsString() + ", O=" + company.get("enterpriseShortName").getAsString());
            certificates.setSerialNumber(java.math.BigInteger.valueOf(random.nextLong() & Long.MAX_VALUE));
            certificates.setIssuerDN(subject);
            certificates.setSubjectDN(subject);
            certificates.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
            certificates.setNotAfter(new Date(System.currentTimeMillis() + 365L * 86400000L));
            certificates.setPublicKey(keyPair.getPublic());
            certificates.setSignatureAlgorithm("SHA256withRSA");
            java.security.cert.X509Certificate certificate = certificates.generate(keyPair.getPrivate(), random);
            String password = token().substring(0, 12);
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12", bouncyCastle);
            store.load(null, null);
            store.setKeyEntry("idp", keyPair.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[]{certificate});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, password.toCharArray());
            return new IssuedP12(certificate, out.toByteArray(), password);
        } catch (Exception e) {
            throw new IllegalStateException("cannot issue the PKCS#12: " + e, e);
        }
    }

    /** a user by user name or by phone number (the forgotten-password screen takes either) */
    private JsonObject userByAccount(String account) {
        JsonObject user = usersByName.get(String.valueOf(account));
        if (user != null) return user;
        for (JsonObject u : usersByName.values()) if (u.get("phone").getAsString().equals(account)) return u;
        return null;
    }

    private Object forgetPasswordCode(Map<String, String> p) {
        JsonObject user = userByAccount(p.get("username"));
        if (user == null || !company.get("enterpriseId").getAsString().equals(p.get("enterpriseId"))
                || !company.get("appKey").getAsString().equals(p.get("appKey"))) return envelope(400);
        String code = String.format("%06d", random.nextInt(1000000));
        String codeUuid = UUID.randomUUID().toString();
        resetCodes.put(codeUuid, new ResetCode(user.get("username").getAsString(), code));
        System.out.println("[IDP stand-in] password reset SMS to " + user.get("phone").getAsString() + ": " + code);
        Map<String, Object> answer = envelope(0);
        answer.put("codeUuid", codeUuid);
        return answer;
    }

    private Object verifyResetCode(Map<String, String> p) {
        ResetCode reset = resetCodes.get(String.valueOf(p.get("codeUuid")));
        JsonObject user = userByAccount(p.get("username"));
        if (reset == null || user == null || !reset.username.equals(user.get("username").getAsString())) return envelope(469);
        if (!reset.code.equals(p.get("code"))) return envelope(400);
        reset.verified = true;
        return envelope(0);
    }

    private Object resetPassword(Map<String, String> p) {
        ResetCode reset = resetCodes.get(String.valueOf(p.get("codeUuid")));
        JsonObject user = userByAccount(p.get("username"));
        if (reset == null || !reset.verified || user == null || !reset.username.equals(user.get("username").getAsString())) {
            return envelope(469);
        }
        String password = p.get("password");
        if (password == null || password.isEmpty() || !password.equals(p.get("confirmPassword"))) return envelope(400);
        user.addProperty("password", password);
        resetCodes.remove(p.get("codeUuid"));
        return envelope(0);
    }

    /** password change: fields AES-ECB with the app's native key; 808/837/838 = old password wrong 1st/2nd/3rd+ time */
    private Object modifyPassword(Map<String, String> p, HttpExchange ex) {
        Session session = session(ex);
        if (session == null) return 401;
        JsonObject user = usersByName.get(session.username);
        String oldPwd;
        String newPwd;
        String reNewPwd;
        try {
            String key = nativeMethod("keyFromJNI");
            oldPwd = decrypt(p.get("oldPwd"), key);
            newPwd = decrypt(p.get("newPwd"), key);
            reNewPwd = decrypt(p.get("reNewPwd"), key);
        } catch (RuntimeException e) {
            return envelope(400);
        }
        if (!oldPwd.equals(user.get("password").getAsString())) {
            int wrong = wrongOldPasswords.merge(session.username, 1, Integer::sum);
            return envelope(wrong == 1 ? 808 : wrong == 2 ? 837 : 838);
        }
        wrongOldPasswords.remove(session.username);
        if (!newPwd.equals(reNewPwd)) return envelope(400);
        if (!newPwd.matches("^(?![^A-Z]+$)(?![^a-z]+$)(?!\\D+$).{8,}$")) return envelope(809);
        user.addProperty("password", newPwd);
        user.addProperty("needModifyPwd", false);
        return envelope(0);
    }

    private Object sendPhoneCode(Map<String, String> p) {
        JsonObject user = userByAccount(p.get("phone"));
        if (user == null || !company.get("enterpriseId").getAsString().equals(p.get("enterpriseId"))) return envelope(400);
        if ("STOPPED".equals(user.get("status").getAsString())) return envelope(431);
        String phone = user.get("phone").getAsString();
        String code = String.format("%06d", random.nextInt(1000000));
        phoneCodes.put(phone, code);
        System.out.println("[IDP stand-in] SMS to " + phone + ": " + code);
        Map<String, Object> answer = envelope(0);
        answer.put("phoneNumber", phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4));
        return answer;
    }

    private Object verifyPhoneCode(Map<String, String> p) {
        JsonObject user = userByAccount(p.get("phone"));
        if (user == null) return envelope(400);
        if ("STOPPED".equals(user.get("status").getAsString())) return envelope(431);
        String phone = user.get("phone").getAsString();
        if (p.get("code") == null || !p.get("code").equals(phoneCodes.get(phone))) return envelope(400);
        phoneCodes.remove(phone);
        return envelope(0);
    }

    /** a String method of the Jzyt-jni stand-in without arguments (keyFromJNI, getPortalKey), called in-process */
    private static String nativeMethod(String name) {
        try {
            Class<?> jni = Class.forName("com.meltera.fnk.utils.JzytJin");
            return (String) jni.getMethod(name).invoke(jni.getConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("the Jzyt-jni stand-in is not available: " + e);
        }
    }

    /** undoes AesUtils.encrypt: AES/ECB/PKCS5Padding, key = UTF-8 bytes of the key string, Base64 */
    static String decrypt(String base64, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(String.valueOf(base64))), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        IdpServerStandIn standIn = start(args.length > 0 ? args[0] : DEFAULT_SEED);
        System.out.println("IDP server stand-in at " + standIn.baseUrl());
        System.out.println("bind QR link (qrCodeLinkUrl): " + standIn.bindUrl("bind-acme"));
    }
}
