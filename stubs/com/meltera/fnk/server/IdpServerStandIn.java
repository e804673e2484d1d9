/*
 * STAND-IN for the company's IDP server (not part of the app, no server can be had here).
 * JDK com.sun.net.httpserver on a free 127.0.0.1 port, seeded from seed.json (a company, its bind codes,
 * users with passwords, apps, bookmarks, notices); all state is in memory. Each route computes its answer
 * from the request with the envelopes of shared/api.md: business errors come with HTTP 200 and errorNumber,
 * a missing or stale access token gets HTTP 401. Paths are com.meltera.fnk.net.ApiPaths, the same the app's
 * ApiUrls uses. Start: IdpServerStandIn.start(seedPath) (tests, the start command); main() prints the bind
 * URL of its company. Routes, one section each: company download and profile, PKI device bind, password and
 * SMS login, SMS codes, device authorization, token refresh, logout, enterprise settings; binding: demo login, invitation
 * verify and register, and the QR payloads (link, invitation) a camera would read; login: password-less (PKI)
 * login with a PKCS#7 signature check against the PKCS#12 issued at SMS login, password reset and change, the
 * lock screens' phone check; the main screen: company apps (with their accounts and web pages), bookmarks (with the
 * saved account), notices, the version check and the package download; codes: IDP-app OTP accounts of a
 * device (list, delete) and third-party TOTP accounts (add, list, delete); app lock: password re-check and the
 * face service; settings: invitations (QR picture, e-mail), feedback, server version; VPN and WiFi: VPN
 * certificate download, the KOAL gateway's client.properties, WiFi portal login and WiFi QR confirmation; push: push confirmations, scan and QR
 * logins, trusted devices and the push messages / QR codes that start them.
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
    /** invitation QR codes by state */
    private final Map<String, JsonObject> invitations = new ConcurrentHashMap<>();
    /** the demo company ("view demo" logs in to it without credentials), or null */
    private final JsonObject demo;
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
        if (seed.has("invitations")) {
            for (JsonElement e : seed.getAsJsonArray("invitations")) {
                invitations.put(e.getAsJsonObject().get("state").getAsString(), e.getAsJsonObject());
            }
        }
        if (seed.has("idpOtpAccounts")) {
            for (JsonElement e : seed.getAsJsonArray("idpOtpAccounts")) idpOtpAccounts.add(e.getAsJsonObject());
        }
        demo = seed.getAsJsonObject("demo");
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
            Map<String, String> p = path.equals(PORTAL_LOGIN) ? portalParams(ex) : params(ex);
            Object answer;
            if (path.equals("/public/mobile/company/download")) answer = companyDownload(p);
            else if (path.equals(ApiPaths.COMPANY_PROFILE)) answer = companyProfile(p);
            else if (path.equals(ApiPaths.LOGIN)) answer = "true".equals(p.get("demo")) ? demoLogin(p) : login(p);
            else if (path.equals(ApiPaths.SEND_CODE)) answer = sendCode(p);
            else if (path.equals(ApiPaths.CHECK_CODE)) answer = checkCode(p);
            else if (path.startsWith(ApiPaths.DEVICE_AUTH)) answer = deviceAuth(path.substring(ApiPaths.DEVICE_AUTH.length()));
            else if (path.equals(ApiPaths.REFRESH_TOKEN)) answer = refresh(p);
            else if (path.equals("/public/mobile/bind_pki_device")) answer = bindPkiDevice(p);
            else if (path.equals(ApiPaths.LOGOUT)) answer = logout(ex);
            else if (path.equals(ApiPaths.ENTERPRISE_SETTING)) answer = enterpriseSetting(ex);
            else if (path.equals(VPN_CERT_PATH)) answer = vpnCertDownload(p);
            else if (path.equals("/android/client.properties")) {
                sendText(ex, gatewayProperties());
                return;
            }
            else if (path.startsWith("/api/enterprise/mobile/wifi/")) answer = wifi(ex, path, p);
            else if (path.equals(ApiPaths.INVITE_VERIFY)) answer = inviteVerify(p);
            else if (path.equals(ApiPaths.INVITE_REGISTER)) answer = inviteRegister(p);
            else if (isLockRoute(path)) answer = lockRoute(path, p, ex);
            else if (path.equals(ApiPaths.INVITE_QRCODE)) answer = inviteQrCode(ex);
            else if (path.equals(ApiPaths.INVITE_EMAIL)) answer = inviteEmail(ex, p);
            else if (path.equals(ApiPaths.ADVICE)) answer = advice(ex, p);
            else if (path.equals(ApiPaths.SERVER_VERSION)) answer = serverVersion();
            else if (path.startsWith(ApiPaths.IDP_APP_LIST)) answer = idpAppList(ex, path.substring(ApiPaths.IDP_APP_LIST.length()));
            else if (path.equals(ApiPaths.IDP_APP_DELETE)) answer = idpAppDelete(ex, p);
            else if (path.equals(ApiPaths.NETWORK_OTP)) answer = networkOtpAdd(ex, p);
            else if (path.equals(ApiPaths.NETWORK_APPS)) answer = networkApps(ex);
            else if (path.startsWith(ApiPaths.NETWORK_APP_DELETE)) answer = networkAppDelete(ex, path.substring(ApiPaths.NETWORK_APP_DELETE.length()));
            else if (isMainScreenRoute(path)) answer = mainScreen(ex, path, p);
            else if (LOGIN_AREA_PATHS.contains(path)) answer = loginArea(path, p, ex);
            else if (isPushRoute(path)) answer = pushRoute(path, ex, p);
            else {
                send(ex, 404, "{\"errorNumber\":404,\"errors\":[\"no route " + path + "\"]}");
                return;
            }
            if (answer instanceof Integer) {
                // an HTTP error carries its status as the JSON body, as the company server answers (Volley reads the error body)
                send(ex, (Integer) answer, "{\"errorNumber\":" + answer + "}");
            } else if (answer instanceof String) {
                send(ex, 403, (String) answer);
            } else if (answer instanceof byte[]) {
                sendPng(ex, (byte[]) answer);
            } else if (answer instanceof Raw) {
                sendRaw(ex, (Raw) answer);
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
            scanData.put(f, (code.has(f) ? code : company).get(f).getAsString()); // a bind code may name its own app (SMS login)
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
        boolean bySms = "USER_SMS".equals(loginTypeOf(p));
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
        if (p.get("pushId") != null) devicePushIds.put(deviceId, p.get("pushId"));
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

    // ------------------------------------------------------------------ vpn / wifi
    // The VPN certificate a user downloads after scanning the admin's certificate QR (api.md J1), the KOAL
    // gateway's policy file (J2; the gateway is this server too), WiFi portal login and WiFi QR (I1, I2).

    public static final String VPN_CERT_PATH = "/public/mobile/vpn/cert_download";
    /** username -> the user's VPN certificate: accountUuid, p12Data (Base64 PKCS#12), p12Pwd (Base64 password) */
    private final Map<String, Map<String, String>> vpnCerts = new ConcurrentHashMap<>();
    /** WiFi QR code -> its application uuid; username -> MAC addresses logged in to the WiFi */
    private final Map<String, String> wifiCodes = new ConcurrentHashMap<>();
    private final Map<String, java.util.Set<String>> wifiDevices = new ConcurrentHashMap<>();

    /**
     * The certificate QR the admin UI shows for a user (scanned in GeErVPNActivity / GarsadexActivity /
     * SPGScanActivity): {authKey, info} with info = CertVpnInfoBean, encrypted as the app expects.
     */
    public String vpnCertQr(String username, String vendor, String loginType) {
        JsonObject user = usersByName.get(username);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("un", username);
        bean.put("us", user.get("secret").getAsString());
        bean.put("uu", user.get("userId").getAsString());
        bean.put("vh", "127.0.0.1");
        bean.put("vp", String.valueOf(server.getAddress().getPort()));
        bean.put("pp", String.valueOf(vpnSection().get("policyPort").getAsInt()));
        bean.put("vv", vendor);
        bean.put("lt", loginType);
        bean.put("ru", baseUrl() + VPN_CERT_PATH);
        return qr(gson.toJson(bean));
    }

    /** the company QR of a company behind a VPN of {@code vendor} (KOAL / GARSADEX / SPG; null: the older QR without one) */
    public String vpnLinkQr(String code, String vendor) {
        return qrPayload("{\"qrCodeLinkUrl\":\"" + bindUrl(code) + "\",\"enabledVPN\":true" + (vendor == null ? "" : ",\"vpnVendor\":\""
                + vendor + "\"") + ",\"enterpriseName\":\"" + company.get("enterpriseShortName").getAsString() + "\"}", "LinkKey1");
    }

    /** a WiFi login QR of the company's WiFi application: {type, wifiApplicationUuid, code} */
    public String wifiQr() {
        JsonObject wifi = company.getAsJsonObject("wifi");
        String code = token();
        wifiCodes.put(code, wifi.get("applicationUuid").getAsString());
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("type", wifi.get("type").getAsString());
        qr.put("wifiApplicationUuid", wifi.get("applicationUuid").getAsString());
        qr.put("code", code);
        return gson.toJson(qr);
    }

    private String qr(String info) {
        String authKey = String.format("%08x", random.nextInt());
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("authKey", authKey);
        qr.put("info", encrypt(info, nativeKey(authKey)));
        return gson.toJson(qr);
    }

    private JsonObject vpnSection() {
        return company.getAsJsonObject("vpn");
    }

    // J1: 200 PResponse{authKey, info = AccountAndP12}; 401 no device id; 403 wrong one-time code; 511 no VPN user
    private Object vpnCertDownload(Map<String, String> p) {
        String deviceId = p.get("deviceId");
        if (deviceId == null || deviceId.isEmpty()) return 401;
        JsonObject user = usersByName.get(String.valueOf(p.get("username")));
        if (user == null || !contains(vpnSection().getAsJsonArray("users"), user.get("username").getAsString())) return 511;
        if (!totpMatches(user.get("secret").getAsString(), String.valueOf(p.get("otpCode")))) return "Invalid user otpCode";
        Map<String, String> cert = vpnCerts.computeIfAbsent(user.get("username").getAsString(), n -> issueVpnCert(user));
        Map<String, Object> answer = new LinkedHashMap<>();
        String authKey = String.format("%08x", random.nextInt());
        answer.put("authKey", authKey);
        answer.put("info", encrypt(gson.toJson(cert), nativeKey(authKey)));
        return answer;
    }

    /** a PKCS#12 with an RSA key and a certificate issued by the company's VPN CA, under a random password */
    private Map<String, String> issueVpnCert(JsonObject user) {
        try {
            java.security.KeyPairGenerator kpg = java.security.KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048);
            java.security.KeyPair ca = kpg.generateKeyPair();
            java.security.KeyPair key = kpg.generateKeyPair();
            long now = System.currentTimeMillis();
            java.security.cert.X509Certificate caCert = certificate("CN=" + company.get("enterpriseShortName").getAsString()
                    + " VPN CA", "CN=" + company.get("enterpriseShortName").getAsString() + " VPN CA", ca.getPublic(), ca.getPrivate(), now);
            java.security.cert.X509Certificate userCert = certificate("CN=" + user.get("username").getAsString(),
                    caCert.getSubjectX500Principal().getName(), key.getPublic(), ca.getPrivate(), now);
            String password = token().substring(0, 12);
            java.security.KeyStore store = java.security.KeyStore.getInstance("PKCS12", "SUN");
            store.load(null, null);
            store.setKeyEntry("vpn", key.getPrivate(), password.toCharArray(), new java.security.cert.Certificate[]{userCert, caCert});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, password.toCharArray());
            Map<String, String> cert = new LinkedHashMap<>();
            cert.put("accountUuid", user.get("userId").getAsString());
            cert.put("p12Data", Base64.getEncoder().encodeToString(out.toByteArray()));
            cert.put("p12Pwd", Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
            return cert;
        } catch (Exception e) {
            throw new IllegalStateException("cannot issue the VPN certificate: " + e, e);
        }
    }

    @SuppressWarnings("deprecation")
    private java.security.cert.X509Certificate certificate(String subject, String issuer, java.security.PublicKey key,
                                                           java.security.PrivateKey signer, long now) throws Exception {
        org.bouncycastle.x509.X509V3CertificateGenerator g = new org.bouncycastle.x509.X509V3CertificateGenerator();
        g.setSerialNumber(java.math.BigInteger.valueOf(random.nextInt(Integer.MAX_VALUE)));
        g.setIssuerDN(new javax.security.auth.x500.X500Principal(issuer));
        g.setSubjectDN(new javax.security.auth.x500.X500Principal(subject));
        g.setNotBefore(new Date(now - 3600_000L));
        g.setNotAfter(new Date(now + 365L * 86400_000L));
        g.setPublicKey(key);
        g.setSignatureAlgorithm("SHA256withRSA");
        return g.generate(signer);
    }

    /** TOTP (HMAC-SHA1, 30 s, 6 digits, Base32 secret), one step of clock drift either way */
    private static boolean totpMatches(String secret, String code) {
        try {
            byte[] key = new org.apache.commons.codec.binary.Base32().decode(secret);
            long step = System.currentTimeMillis() / 30000L;
            for (long s = step - 1; s <= step + 1; s++) {
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(key, "HmacSHA1"));
                byte[] hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(s).array());
                int offset = hash[hash.length - 1] & 0xF;
                int bin = ((hash[offset] & 0x7F) << 24) | ((hash[offset + 1] & 0xFF) << 16)
                        | ((hash[offset + 2] & 0xFF) << 8) | (hash[offset + 3] & 0xFF);
                if (String.format("%06d", bin % 1000000).equals(code)) return true;
            }
            return false;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
            ok = signedWithIssuedP12(session.username, p.get("signature"));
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

    /** a Base64 PKCS#7 SignedData made with the PKCS#12 this server issued to the user at SMS login */
    private boolean signedWithIssuedP12(String username, String signature) {
        IssuedP12 issued = issuedP12.get(username);
        if (issued == null || signature == null || signature.isEmpty()) return false;
        try {
            for (Object o : new org.bouncycastle.cms.CMSSignedData(Base64.getDecoder().decode(signature)).getSignerInfos().getSigners()) {
                if (((org.bouncycastle.cms.SignerInformation) o).verify(issued.certificate, bouncyCastle)) return true;
            }
        } catch (Exception e) {
            // not a signature of this certificate
        }
        return false;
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
        return webLoginQr(type, baseUrl());
    }

    /** a web login QR that names the given server */
    public String[] webLoginQr(String type, String url) {
        String code = newWebLogin("web", "web");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("code", code);
        info.put("type", type);
        info.put("url", url);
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

    // ------------------------------------------------------------------ invitations, QR payloads

    /** the text of a QR code as the app's scanner returns it: {"authKey", "info" = payload encrypted as the app expects} */
    public String qrPayload(String payloadJson, String authKey) {
        Map<String, Object> qr = new LinkedHashMap<>();
        qr.put("authKey", authKey);
        qr.put("info", encrypt(payloadJson, authKey.length() == 8 ? nativeKey(authKey) : authKey));
        return gson.toJson(qr);
    }

    /** a company QR code that links to the company download of bind code {@code code} */
    public String linkQr(String code) {
        return qrPayload("{\"qrCodeLinkUrl\":\"" + bindUrl(code) + "\",\"enabledVPN\":false}", "LinkKey1");
    }

    /** the invitation QR code of a seeded invitation (its state) */
    public String inviteQr(String state) {
        JsonObject inv = invitations.get(state);
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("state", state);
        payload.put("enterpriseUuid", inv.get("enterpriseUuid").getAsString());
        payload.put("creator", inv.get("creator").getAsString());
        payload.put("host", baseUrl() + "/");
        return qrPayload(gson.toJson(payload), inv.get("authKey").getAsString());
    }

    private JsonObject validInvitation(Map<String, String> p) {
        JsonObject inv = invitations.get(String.valueOf(p.get("state")));
        if (inv == null || !"VALID".equals(inv.get("status").getAsString())
                || !inv.get("enterpriseUuid").getAsString().equals(p.get("enterpriseUuid"))
                || !inv.get("creator").getAsString().equals(p.get("creator"))) return null;
        return inv;
    }

    private Object inviteVerify(Map<String, String> p) {
        if (validInvitation(p) == null) return envelope(400);
        Map<String, Object> answer = envelope(0);
        answer.put("enterpriseId", company.get("enterpriseId").getAsString());
        return answer;
    }

    /** registers the invited user (password AES-encrypted with the app's native key) and answers with the company */
    private Object inviteRegister(Map<String, String> p) {
        JsonObject inv = validInvitation(p);
        if (inv == null) return envelope(400);
        String email = String.valueOf(p.get("email"));
        String username = String.valueOf(p.get("username"));
        if (usersByName.containsKey(email)) return envelope(422);
        if (usersByName.containsKey(username)) return envelope(429);
        JsonObject user = new JsonObject();
        user.addProperty("userId", "u-" + UUID.randomUUID());
        user.addProperty("username", username);
        user.addProperty("email", email);
        user.addProperty("password", decrypt(String.valueOf(p.get("password")), jniKey()));
        user.addProperty("fullName", username);
        user.addProperty("phone", "");
        user.addProperty("status", "ENABLED");
        user.addProperty("mobileOffice", true);
        user.addProperty("admin", false);
        user.addProperty("needModifyPwd", false);
        byte[] secret = new byte[10];
        random.nextBytes(secret);
        user.addProperty("secret", new org.apache.commons.codec.binary.Base32().encodeToString(secret));
        user.add("devices", new JsonArray());
        usersByName.put(username, user);
        usersByName.put(email, user);
        Map<String, Object> scanData = new LinkedHashMap<>();
        scanData.put("enterpriseHost", baseUrl());
        for (String f : new String[]{"enterpriseFullName", "enterpriseShortName", "enterprisePhone", "appKey", "appSecret",
                "enterpriseId", "loginType", "pkiCode"}) {
            scanData.put(f, company.get(f).getAsString());
        }
        scanData.put("logoUrl", baseUrl() + company.get("logoUrl").getAsString());
        String authKey = inv.get("authKey").getAsString();
        Map<String, Object> answer = envelope(0);
        answer.put("authKey", authKey);
        answer.put("info", encrypt(gson.toJson(scanData), nativeKey(authKey)));
        return answer;
    }

    /** demo mode's login (ApiUrls.buildDemoLoginParams: demo=true, the device, no credentials): the demo company's user */
    private Object demoLogin(Map<String, String> p) {
        if (demo == null || p.get("deviceId") == null) return envelope(400);
        JsonObject user = demo.getAsJsonObject("user");
        Map<String, Object> answer = envelope(0);
        answer.put("accessTokenDto", tokenDto(newSession(user.get("username").getAsString(), p.get("deviceId"))));
        answer.put("secret", demo.get("secret").getAsString());
        answer.put("admin", false);
        answer.put("userInfo", user);
        return answer;
    }

    /** JzytJin.keyFromJNI() of the Jzyt-jni stand-in: the key the app encrypts passwords with */
    // ------------------------------------------------------------------ lock area: password re-check, face service

    /** face service: face_id -> the face's 64-bit picture hash; person name -> the hashes enrolled */
    private final Map<String, Long> detectedFaces = new ConcurrentHashMap<>();
    private final Map<String, java.util.List<Long>> facePeople = new ConcurrentHashMap<>();

    private static boolean isLockRoute(String path) {
        return path.equals(ApiPaths.AUTHENTICATE) || path.startsWith("/face/");
    }

    private Object lockRoute(String path, Map<String, String> p, HttpExchange ex) {
        if (path.equals(ApiPaths.AUTHENTICATE)) return authenticate(p, ex);
        if (path.equals(ApiPaths.FACE_DETECT)) return faceDetect(p);
        if (path.equals(ApiPaths.FACE_CREATE)) return faceCreatePerson(p);
        if (path.startsWith(ApiPaths.FACE_DELETE)) return faceDelete(path.substring(ApiPaths.FACE_DELETE.length()));
        if (path.equals(ApiPaths.FACE_VERIFY)) return faceVerify(p);
        if (path.startsWith(ApiPaths.FACE_PERSON)) return facePerson(path.substring(ApiPaths.FACE_PERSON.length()));
        return 404;
    }

    /** G16: the signed-in user's password, AES(password, native key) in the one field of AuthenticateBean */
    private Object authenticate(Map<String, String> p, HttpExchange ex) {
        Session session = session(ex);
        if (session == null) return 401;
        String sent = p.get("password");
        String password;
        try {
            password = sent == null ? null : decrypt(sent, jniKey());
        } catch (IllegalStateException e) {
            password = null;
        }
        JsonObject user = usersByName.get(session.username);
        return envelope(password != null && password.equals(user.get("password").getAsString()) ? 0 : 400);
    }

    /**
     * H5: a picture (Base64 JPEG in "img"). A readable picture with contrast holds a face; the face gets an id
     * and the picture's 8x8 average hash, which enrolment and verification compare. Else the face list is empty.
     */
    private Object faceDetect(Map<String, String> p) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("res_code", 0);
        java.util.List<Map<String, Object>> faces = new java.util.ArrayList<>();
        java.awt.image.BufferedImage image = null;
        try {
            byte[] jpeg = Base64.getMimeDecoder().decode(String.valueOf(p.get("img")));
            image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(jpeg));
        } catch (IllegalArgumentException | IOException e) {
            image = null;
        }
        if (image != null) {
            answer.put("img_id", UUID.randomUUID().toString());
            answer.put("img_width", image.getWidth());
            answer.put("img_height", image.getHeight());
            double[] cells = grayCells(image);
            double mean = 0, variance = 0;
            for (double c : cells) mean += c / cells.length;
            for (double c : cells) variance += (c - mean) * (c - mean) / cells.length;
            if (Math.sqrt(variance) > 12) {
                long hash = 0;
                for (int i = 0; i < cells.length; i++) if (cells[i] > mean) hash |= 1L << i;
                String faceId = UUID.randomUUID().toString().replace("-", "");
                detectedFaces.put(faceId, hash);
                Map<String, Object> face = new LinkedHashMap<>();
                face.put("face_id", faceId);
                faces.add(face);
            }
        }
        answer.put("face", faces);
        answer.put("message", faces.isEmpty() ? "no face" : "ok");
        return answer;
    }

    /** mean gray of each cell of an 8x8 grid over the picture */
    private static double[] grayCells(java.awt.image.BufferedImage image) {
        double[] cells = new double[64];
        int w = image.getWidth(), h = image.getHeight();
        int[] counts = new int[64];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = image.getRGB(x, y);
                double gray = 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
                int cell = Math.min(7, y * 8 / h) * 8 + Math.min(7, x * 8 / w);
                cells[cell] += gray;
                counts[cell]++;
            }
        }
        for (int i = 0; i < 64; i++) if (counts[i] > 0) cells[i] /= counts[i];
        return cells;
    }

    /** H1 */
    private Object facePerson(String personId) {
        java.util.List<Long> faces = facePeople.get(personId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("res_code", 0);
        answer.put("people_id", personId);
        answer.put("people_name", personId);
        answer.put("face_count", faces == null ? 0 : faces.size());
        return answer;
    }

    /** H2: 1015 when the person exists already; each face id must come from a detection */
    private Object faceCreatePerson(Map<String, String> p) {
        String name = String.valueOf(p.get("person_name"));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (facePeople.containsKey(name)) {
            answer.put("res_code", 1015);
            answer.put("message", "person exists");
            return answer;
        }
        java.util.List<Long> hashes = new java.util.ArrayList<>();
        for (String faceId : String.valueOf(p.get("face_ids")).split(",")) {
            Long hash = detectedFaces.get(faceId);
            if (hash == null) {
                answer.put("res_code", 1001);
                answer.put("message", "unknown face " + faceId);
                return answer;
            }
            hashes.add(hash);
        }
        facePeople.put(name, hashes);
        answer.put("res_code", 0);
        answer.put("people_id", name);
        answer.put("people_name", name);
        answer.put("face_count", hashes.size());
        return answer;
    }

    /** H3 */
    private Object faceDelete(String personName) {
        java.util.List<Long> removed = facePeople.remove(personName);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", removed != null);
        answer.put("deleted", removed == null ? 0 : removed.size());
        return answer;
    }

    /** H4: similarity = share of equal bits between the face's hash and the closest enrolled one, in % */
    private Object faceVerify(Map<String, String> p) {
        java.util.List<Long> enrolled = facePeople.get(String.valueOf(p.get("person_name")));
        Long hash = detectedFaces.get(String.valueOf(p.get("face_id")));
        Map<String, Object> answer = new LinkedHashMap<>();
        if (enrolled == null || hash == null) {
            answer.put("res_code", 1002);
            answer.put("result", false);
            answer.put("similarity", 0f);
            return answer;
        }
        float best = 0;
        for (long face : enrolled) best = Math.max(best, 100f * (64 - Long.bitCount(face ^ hash)) / 64f);
        answer.put("res_code", 0);
        answer.put("result", best > 80f);
        answer.put("similarity", best);
        answer.put("dynamicode", "");
        return answer;
    }

    /** JzytJin.keyFromJNI() of the Jzyt-jni stand-in, the key the app encrypts passwords with */
    private static String jniKey() {
        try {
            Class<?> jni = Class.forName("com.meltera.fnk.utils.JzytJin");
            return (String) jni.getMethod("keyFromJNI").invoke(jni.getConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            throw new IllegalStateException("the Jzyt-jni stand-in is not available: " + e);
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
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ settings: invitations, feedback, server version

    /** invitations the users sent: state -> {creator, enterpriseUuid, email, message (e-mail invitations) | picture (QR, base64 PNG)} */
    private final Map<String, Map<String, String>> sentInvitations = new ConcurrentHashMap<>();
    /** feedback posted: {username, type, content} in arrival order */
    private final java.util.List<Map<String, String>> advices = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** the invitations sent so far (QR invitations have no "email") */
    public java.util.Collection<Map<String, String>> invitations() {
        return sentInvitations.values();
    }

    /** the feedback received so far */
    public java.util.List<Map<String, String>> advices() {
        return advices;
    }

    /**
     * The user's invitation QR picture (PNG): {"authKey": 8 chars, "info": AES(json{state, enterpriseUuid, creator, host},
     * JzytJin.getValueData(authKey))}, what BindDeviceActivity/AccountActivity decode when a colleague scans it.
     */
    private Object inviteQrCode(HttpExchange ex) {
        Session session = session(ex);
        if (session == null) return 401;
        String authKey = token().substring(0, 8);
        String key = nativeKey(authKey);
        Map<String, String> invitation = newInvitation(session);
        Map<String, String> payload = new LinkedHashMap<>();
        payload.put("state", invitation.get("state"));
        payload.put("enterpriseUuid", invitation.get("enterpriseUuid"));
        payload.put("creator", invitation.get("creator"));
        payload.put("host", baseUrl());
        Map<String, String> qr = new LinkedHashMap<>();
        qr.put("authKey", authKey);
        qr.put("info", encrypt(gson.toJson(payload), key));
        byte[] png = qrPng(gson.toJson(qr));
        invitation.put("picture", Base64.getEncoder().encodeToString(png));
        return png;
    }

    /** an e-mail invitation: JSON {email, message}; a mail that cannot be sent is an HTTP 400 error "邮件发送失败" */
    private Object inviteEmail(HttpExchange ex, Map<String, String> p) {
        Session session = session(ex);
        if (session == null) return 401;
        String email = p.get("email") == null ? "" : p.get("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            Map<String, Object> answer = envelope(400);
            answer.put("errors", new String[]{"邮件发送失败"});
            return new Object[]{400, answer};
        }
        Map<String, String> invitation = newInvitation(session);
        invitation.put("email", email);
        invitation.put("message", String.valueOf(p.get("message")));
        System.out.println("[IDP stand-in] invitation mail to " + email + " from " + session.username);
        return envelope(0);
    }

    /** feedback: JSON {type, content} */
    private Object advice(HttpExchange ex, Map<String, String> p) {
        Session session = session(ex);
        if (session == null) return 401;
        if (p.get("content") == null || p.get("content").trim().isEmpty()) return envelope(400);
        Map<String, String> advice = new LinkedHashMap<>();
        advice.put("username", session.username);
        advice.put("type", String.valueOf(p.get("type")));
        advice.put("content", p.get("content"));
        advices.add(advice);
        return envelope(0);
    }

    /** the company publishes a new app version (1 optional, 2 forced), as the version check offers it from now on */
    public void offerVersion(String newVersion, int type) {
        version.addProperty("newVersion", newVersion);
        version.addProperty("type", type);
    }

    /** the server's version, no envelope */
    private Object serverVersion() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("idpVersion", company.get("idpVersion").getAsString());
        return answer;
    }

    private Map<String, String> newInvitation(Session session) {
        Map<String, String> invitation = new ConcurrentHashMap<>();
        invitation.put("state", token());
        invitation.put("enterpriseUuid", company.get("enterpriseId").getAsString());
        invitation.put("creator", session.username);
        sentInvitations.put(invitation.get("state"), invitation);
        return invitation;
    }

    /** the text as a QR code picture (ZXing), 4 pixels a module, PNG */
    private static byte[] qrPng(String text) {
        try {
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 0, 0);
            int scale = 4, quiet = 4, size = (matrix.getWidth() + 2 * quiet) * scale;
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(size, size, java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int mx = x / scale - quiet, my = y / scale - quiet;
                    boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight() && matrix.get(mx, my);
                    image.setRGB(x, y, dark ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** J2: the KOAL gateway's policy: one proxy port on the phone, forwarding to this server */
    private String gatewayProperties() {
        int port = server.getAddress().getPort();
        return "proxy.local.port=" + vpnSection().get("policyPort").getAsInt() + "\n"
                + "proxy.server.ip=0.0.0.0\n"
                + "proxy.server.port=" + port + "\n"
                + "proxy.policy.1.ip=127.0.0.1\n"
                + "proxy.policy.1.port=" + port + "\n"
                + "proxy.policy.1.type=tcp\n";
    }

    // I1 user_login / I2 qr_confirm: {errorNum, html | detail}; 305 unknown type, 308 refused, 309 MAC limit
    private Object wifi(HttpExchange ex, String path, Map<String, String> p) {
        Session session = session(ex);
        if (session == null) return 401;
        JsonObject wifi = company.getAsJsonObject("wifi");
        String[] parts = path.substring("/api/enterprise/mobile/wifi/".length()).split("/");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (parts.length != 2 || !wifi.get("type").getAsString().equals(parts[0])) {
            answer.put("errorNum", 305);
            return answer;
        }
        String device;
        if ("user_login".equals(parts[1])) {
            device = p.get("mac");
            if (device == null || device.isEmpty()) {
                answer.put("errorNum", 308);
                return answer;
            }
        } else if ("qr_confirm".equals(parts[1])) {
            String app = wifiCodes.remove(String.valueOf(p.get("code")));
            if (app == null || !app.equals(p.get("wifiApplicationUuid"))) {
                answer.put("errorNum", 308);
                return answer;
            }
            device = session.deviceId;
        } else {
            return 404;
        }
        java.util.Set<String> devices = wifiDevices.computeIfAbsent(session.username, n -> ConcurrentHashMap.newKeySet());
        if (!devices.contains(device) && devices.size() >= wifi.get("maxDevices").getAsInt()) {
            answer.put("errorNum", 309);
            return answer;
        }
        devices.add(device);
        answer.put("errorNum", 0);
        if ("user_login".equals(parts[1])) {
            String html = "<html><body><h1>" + company.get("enterpriseFullName").getAsString() + " WiFi</h1><p>"
                    + session.username + " is online (" + device + ")</p></body></html>";
            answer.put("html", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        } else {
            answer.put("detail", session.username + " is online");
        }
        return answer;
    }

    private static void sendText(HttpExchange ex, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendPng(HttpExchange ex, byte[] png) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(png);
        }
    }

    // ------------------------------------------------------------------ one-time codes (otp)
    /** seeded OTP accounts of company (IDP) apps: owner, applicationId, applicationName, username, otpSecret */
    private final java.util.List<JsonObject> idpOtpAccounts = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** IDP-app OTP accounts a device no longer shows: deviceId/applicationId/username */
    private final java.util.Set<String> idpOtpRemoved = ConcurrentHashMap.newKeySet();
    /** third-party TOTP accounts: owner -> uuid -> account */
    private final Map<String, Map<String, Map<String, Object>>> networkOtps = new ConcurrentHashMap<>();
    static final int NETWORK_OTP_LIMIT = 20;
    static final int NETWORK_NAME_MAX = 32;

    /** a company app's OTP account for the seeded owner, as an admin adds it (tests, the start command) */
    public void addIdpOtpAccount(String owner, String applicationId, String applicationName, String username, String otpSecret) {
        JsonObject account = new JsonObject();
        account.addProperty("owner", owner);
        account.addProperty("applicationId", applicationId);
        account.addProperty("applicationName", applicationName);
        account.addProperty("username", username);
        account.addProperty("otpSecret", otpSecret);
        idpOtpAccounts.add(account);
    }

    /** the third-party accounts stored for the user (their otpauth:// texts) */
    public java.util.List<String> networkOtpUris(String owner) {
        java.util.List<String> uris = new java.util.ArrayList<>();
        Map<String, Map<String, Object>> mine = networkOtps.get(owner);
        if (mine != null) for (Map<String, Object> a : mine.values()) uris.add(String.valueOf(a.get("qrCodeStr")));
        return uris;
    }

    private Object idpAppList(HttpExchange ex, String deviceId) {
        Session session = session(ex);
        if (session == null) return 401;
        java.util.List<Map<String, Object>> list = new java.util.ArrayList<>();
        for (JsonObject a : idpOtpAccounts) {
            if (!a.get("owner").getAsString().equals(session.username)) continue;
            if (idpOtpRemoved.contains(deviceId + "/" + a.get("applicationId").getAsString() + "/" + a.get("username").getAsString())) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("applicationName", a.get("applicationName").getAsString());
            item.put("username", a.get("username").getAsString());
            item.put("otpSecret", a.get("otpSecret").getAsString());
            item.put("applicationId", a.get("applicationId").getAsString());
            item.put("isInaccessible", a.has("isInaccessible") && a.get("isInaccessible").getAsBoolean());
            item.put("send_time", System.currentTimeMillis());
            list.add(item);
        }
        Map<String, Object> answer = envelope(0);
        answer.put("otpUserList", list);
        return answer;
    }

    private Object idpAppDelete(HttpExchange ex, Map<String, String> p) {
        Session session = session(ex);
        if (session == null) return 401;
        String deviceId = p.get("deviceId");
        if (deviceId == null || deviceId.isEmpty() || !deviceId.equals(session.deviceId)) return envelope(456);
        for (JsonObject a : idpOtpAccounts) {
            if (a.get("owner").getAsString().equals(session.username)
                    && a.get("applicationId").getAsString().equals(p.get("applicationId"))
                    && a.get("username").getAsString().equals(p.get("username"))) {
                idpOtpRemoved.add(deviceId + "/" + p.get("applicationId") + "/" + p.get("username"));
                return envelope(0);
            }
        }
        return envelope(451);
    }

    private Object networkOtpAdd(HttpExchange ex, Map<String, String> p) {
        Session session = session(ex);
        if (session == null) return 401;
        String uri = String.valueOf(p.get("qrCodeStr"));
        String name = String.valueOf(p.get("networkName"));
        String secret = String.valueOf(p.get("networkSecret"));
        if (!uri.startsWith("otpauth://")) return envelope(457);
        if (!uri.startsWith("otpauth://totp/")) return envelope(456);
        if (!secret.matches("(?i)[A-Z2-7]{16,128}=*")) return envelope(458);
        if (name.isEmpty() || name.length() > NETWORK_NAME_MAX) return envelope(473);
        Map<String, Map<String, Object>> mine = networkOtps.computeIfAbsent(session.username, k -> new ConcurrentHashMap<>());
        for (Map<String, Object> a : mine.values()) if (uri.equals(a.get("qrCodeStr"))) return envelope(451);
        if (mine.size() >= NETWORK_OTP_LIMIT) return envelope(476);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("networkName", name);
        account.put("networkOtpUsername", String.valueOf(p.get("networkOtpUsername")));
        account.put("networkSecret", secret);
        account.put("qrCodeStr", uri);
        account.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        account.put("uuid", UUID.randomUUID().toString());
        mine.put((String) account.get("uuid"), account);
        Map<String, Object> answer = envelope(0);
        answer.putAll(account);
        return answer;
    }

    private Object networkApps(HttpExchange ex) {
        Session session = session(ex);
        if (session == null) return 401;
        Map<String, Map<String, Object>> mine = networkOtps.get(session.username);
        Map<String, Object> answer = envelope(0);
        answer.put("networkApplications", mine == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(mine.values()));
        return answer;
    }

    private Object networkAppDelete(HttpExchange ex, String uuid) {
        Session session = session(ex);
        if (session == null) return 401;
        Map<String, Map<String, Object>> mine = networkOtps.get(session.username);
        return envelope(mine != null && mine.remove(uuid) != null ? 0 : 475);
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
                account.addProperty("nativeToken", appAccountToken(account));
                account.addProperty("idToken", appAccountToken(account));
                list.add(account);
            }
        }
        Map<String, Object> answer = envelope(0);
        answer.put("hostUrl", baseUrl());
        answer.put("rpToken", token());
        answer.put("accounts", list);
        return answer;
    }

    /** the account each native / id token was handed out for */
    private final Map<String, String> appAccountTokens = new java.util.concurrent.ConcurrentHashMap<>();

    private String appAccountToken(JsonObject account) {
        String token = token();
        appAccountTokens.put(token, account.get("username").getAsString());
        return token;
    }

    /** the app account a native token or id token was issued for, or null */
    public String appAccountOf(String token) {
        return token == null ? null : appAccountTokens.get(token);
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
                && company.get("appSecret").getAsString().equals(p.get("appSecret")) || appOfBindCode(p) != null;
    }

    /** the bind code that names its own app (appKey, appSecret, loginType) the request signs with, or null */
    private JsonObject appOfBindCode(Map<String, String> p) {
        for (JsonObject code : bindCodes.values()) {
            if (code.has("appKey") && code.get("appKey").getAsString().equals(p.get("appKey"))
                    && code.get("appSecret").getAsString().equals(p.get("appSecret"))) return code;
        }
        return null;
    }

    /** USER_PASSWORD or USER_SMS: the login type of the app the request signs with */
    private String loginTypeOf(Map<String, String> p) {
        JsonObject app = appOfBindCode(p);
        return (app != null ? app : company).get("loginType").getAsString();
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
    /** device id -> the push id it logged in with (pki_login names the device by its push id) */
    private final Map<String, String> devicePushIds = new ConcurrentHashMap<>();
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

    /** the device authorization the user's new phone waits on (answers 601/701), or null */
    public String waitingDeviceAuthorization(String username) {
        for (Map.Entry<String, DeviceAuthorization> e : deviceAuthorizations.entrySet()) {
            if (e.getValue().username.equals(username) && !e.getValue().authorized && !rejectedDevices.containsKey(e.getKey())) return e.getKey();
        }
        return null;
    }

    /** whether the user has a live session (signed in on some phone) */
    public boolean signedIn(String username) {
        for (Session session : accessTokens.values()) if (session.username.equals(username)) return true;
        return false;
    }

    /** the user's first device turns the new one down (what the push rejection on that device does) */
    public void rejectDevice(String deviceAuthorizationUuid) {
        rejectedDevices.put(deviceAuthorizationUuid, true);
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
        String deviceId = claims.get("deviceId").getAsString(); // the phone signs its push id as its device id
        boolean known = contains(user.getAsJsonArray("devices"), deviceId);
        for (JsonElement d : user.getAsJsonArray("devices")) known |= deviceId.equals(devicePushIds.get(d.getAsString()));
        if (!known) return envelope(601);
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
     * authKeyDto of an SMS login: {authKey (8 characters), info = AES(JSON AccountAndP12, key of authKey)},
     * AccountAndP12 = {accountUuid, p12Data (Base64 PKCS#12), p12Pwd (Base64 of its password)}.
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

    public static void main(String[] args) throws Exception {
        IdpServerStandIn standIn = start(args.length > 0 ? args[0] : DEFAULT_SEED);
        System.out.println("IDP server stand-in at " + standIn.baseUrl());
        System.out.println("bind QR link (qrCodeLinkUrl): " + standIn.bindUrl("bind-acme"));
    }
}
