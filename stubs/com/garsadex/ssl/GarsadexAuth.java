// Stand-in for the Garsadex SSL VPN SDK's entry class com.garsadex.ssl.GarsadexAuth (no registry serves the
// SDK). It builds no tunnel: it keeps the login parameters, checks on the device what can be checked there
// (certificate login: the P12 file opens with its password and its certificate is in force and not
// self-signed; password login: a name and a password are given), keeps the session state the app queries,
// and answers through IVpnDelegate on the main thread, as the SDK does:
// init names the delegate that gets the answers; vpnInit(gateway) -> vpnCallback(1, 0); login accepted ->
// vpnCallback(2, 17), and in the L3VPN module, once Android's VPN permission is there, vpnCallback(2, 100);
// login refused -> vpnCallback(-1, authType) with vpnGeterr() telling why; logout -> vpnCallback(3, 0). vpnQueryStatus() is 5 while the VPN is usable.
package com.garsadex.ssl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class GarsadexAuth {

    private static final int RESULT_VPN_INIT_SUCCESS = 1;
    private static final int RESULT_VPN_AUTH_SUCCESS = 2;
    private static final int RESULT_VPN_AUTH_LOGOUT = 3;
    private static final int RESULT_VPN_AUTH_FAIL = -1;
    private static final int RESULT_VPN_L3VPN_FAIL = -3;

    private static final int AUTH_TYPE_CERTIFICATE = 0;
    private static final int AUTH_TYPE_PASSWORD = 1;
    private static final int AUTH_TYPE_NONE = 17;
    private static final int L3VPN_TUNNEL_OK = 100;

    private static final int STATUS_UNSTARTED = 0;
    private static final int STATUS_INITIALIZED = 1;
    private static final int STATUS_LOGGING_IN = 2;
    private static final int STATUS_ONLINE = 5;

    private static final int MODULE_L3VPN = 2;
    private static final int REQUEST_VPN_PERMISSION = 1;

    private static GarsadexAuth instance;

    private final Map<String, String> loginParams = new HashMap<String, String>();
    private Context context;
    private IVpnDelegate delegate;
    private int moduleUsed;
    private int status = STATUS_UNSTARTED;
    private String lastError = "";
    private boolean awaitingPermission;
    // this stand-in offers no SMS authentication, so no code is ever sent
    private String smsPhoneNum = "";
    private int smsCountDown;

    public static synchronized GarsadexAuth getInstance() {
        if (instance == null) {
            instance = new GarsadexAuth();
        }
        return instance;
    }

    public synchronized void init(Application application, Context context, IVpnDelegate delegate, int mode)
            throws Exception {
        this.context = context != null ? context : application;
        this.delegate = delegate;
        this.moduleUsed = mode;
    }

    // the gateway to log in to (not contacted: no tunnel is built); the delegate then logs in (false when a login is running)
    public synchronized boolean vpnInit(String host, int port) {
        if (status == STATUS_LOGGING_IN) {
            lastError = "a login is already running";
            return false;
        }
        if (status == STATUS_UNSTARTED) {
            status = STATUS_INITIALIZED;
        }
        callBack(RESULT_VPN_INIT_SUCCESS, 0);
        return true;
    }

    public synchronized void setLoginParam(String key, String value) {
        loginParams.put(key, value);
    }

    public synchronized int vpnQueryStatus() {
        return status;
    }

    public synchronized int getModuleUsed() {
        return moduleUsed;
    }

    public synchronized String vpnGeterr() {
        return lastError;
    }

    public synchronized String getSmsPhoneNum() {
        return smsPhoneNum;
    }

    public synchronized int getSmsCountDown() {
        return smsCountDown;
    }

    // the readable part of a password-policy error ("psw_errorCode=N: text")
    public String getPasswordSafePolicyPrompt(String error) {
        if (error == null) {
            return "";
        }
        int colon = error.indexOf(':');
        return colon >= 0 ? error.substring(colon + 1).trim() : error;
    }

    // false when the request could not be started; the outcome comes through vpnCallback
    public synchronized boolean vpnLogin(final int authType) {
        if (status == STATUS_UNSTARTED) {
            lastError = "VPN is not initialized";
            return false;
        }
        if (status == STATUS_LOGGING_IN) {
            lastError = "a login is already running";
            return false;
        }
        status = STATUS_LOGGING_IN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finishLogin(authType);
            }
        });
        return true;
    }

    private synchronized void finishLogin(int authType) {
        String error = authenticate(authType);
        if (error != null) {
            lastError = error;
            status = STATUS_INITIALIZED;
            callBack(RESULT_VPN_AUTH_FAIL, authType);
            return;
        }
        lastError = "";
        byte[] session = new byte[16];
        new SecureRandom().nextBytes(session);
        StringBuilder hex = new StringBuilder();
        for (byte b : session) {
            hex.append(String.format("%02x", b));
        }
        SystemConfiguration.getInstance().setSessionId(hex.toString());
        if (moduleUsed != MODULE_L3VPN) {
            status = STATUS_ONLINE;
            callBack(RESULT_VPN_AUTH_SUCCESS, AUTH_TYPE_NONE);
            return;
        }
        callBack(RESULT_VPN_AUTH_SUCCESS, AUTH_TYPE_NONE);
        Intent permission = VpnService.prepare(context);
        if (permission == null) {
            tunnelUp();
        } else if (context instanceof Activity) {
            awaitingPermission = true;
            ((Activity) context).startActivityForResult(permission, REQUEST_VPN_PERMISSION);
        } else {
            tunnelFailed("no permission to start a VPN");
        }
    }

    // null when the credentials pass, else why not
    private String authenticate(int authType) {
        if (authType == AUTH_TYPE_PASSWORD) {
            if (TextUtils.isEmpty(loginParams.get("NamePasswordAuth.name"))
                    || TextUtils.isEmpty(loginParams.get("NamePasswordAuth.password"))) {
                return "user name or password is empty";
            }
            return null;
        }
        if (authType != AUTH_TYPE_CERTIFICATE) {
            return "unsupported auth type " + authType;
        }
        String file = loginParams.get("CertAuth.Certs.P12File");
        String password = loginParams.get("CertAuth.Certs.PassWord");
        if (TextUtils.isEmpty(file)) {
            return "no certificate file given";
        }
        X509Certificate certificate;
        InputStream in;
        try {
            in = new FileInputStream(file);
        } catch (IOException e) {
            return "cannot read the certificate file: " + e.getMessage();
        }
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password == null ? new char[0] : password.toCharArray());
            certificate = firstCertificate(store);
        } catch (IOException e) {
            // a PKCS#12 file that its password does not open
            return "psw_errorCode=1: the certificate password does not open the certificate file";
        } catch (Exception e) {
            return "cannot read the certificate file: " + e.getMessage();
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (certificate == null) {
            return "The certificate file holds no certificate";
        }
        try {
            certificate.checkValidity();
        } catch (CertificateNotYetValidException e) {
            return "The certificate has not come into effect";
        } catch (CertificateExpiredException e) {
            return "The certificate has expired";
        }
        if (certificate.getSubjectX500Principal().equals(certificate.getIssuerX500Principal())) {
            return "The certificate is self-signed";
        }
        return null;
    }

    private static X509Certificate firstCertificate(KeyStore store) throws Exception {
        Enumeration<String> aliases = store.aliases();
        while (aliases.hasMoreElements()) {
            Certificate certificate = store.getCertificate(aliases.nextElement());
            if (certificate instanceof X509Certificate) {
                return (X509Certificate) certificate;
            }
        }
        return null;
    }

    public synchronized void onActivityResult(int requestCode, int resultCode) {
        if (requestCode != REQUEST_VPN_PERMISSION || !awaitingPermission) {
            return;
        }
        awaitingPermission = false;
        if (resultCode == Activity.RESULT_OK) {
            tunnelUp();
        } else {
            tunnelFailed("the VPN permission was refused");
        }
    }

    private void tunnelUp() {
        status = STATUS_ONLINE;
        callBack(RESULT_VPN_AUTH_SUCCESS, L3VPN_TUNNEL_OK);
    }

    private void tunnelFailed(String why) {
        lastError = why;
        status = STATUS_INITIALIZED;
        SystemConfiguration.getInstance().setSessionId(null);
        callBack(RESULT_VPN_L3VPN_FAIL, 0);
    }

    // true when a session was closed
    public synchronized boolean vpnLogout() {
        if (status != STATUS_ONLINE) {
            return false;
        }
        status = STATUS_INITIALIZED;
        SystemConfiguration.getInstance().setSessionId(null);
        callBack(RESULT_VPN_AUTH_LOGOUT, 0);
        return true;
    }

    private void callBack(final int result, final int authType) {
        final IVpnDelegate target = delegate;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.vpnCallback(result, authType);
            }
        });
    }
}
