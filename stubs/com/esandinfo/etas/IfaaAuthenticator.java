// Stand-in for the ETAS IFAA SDK's device authenticator (fingerprint SDK, not served; the SDK's own class name is not
// in the tree, IfaaBaseInfo.getAuthenticator() returns it): the phone's IFAA trusted authenticator with its sensor.
// There is no sensor: enroll(finger) puts a finger on the device, touch(finger) lays one on the sensor.
// Registering (message type 2) makes a device key, authenticating (3) needs it, deregistering (4) drops it; an
// answer's data is the gateway's message signed with that key: {"message","signature"[,"key" on registration]}.
// Status codes to the listener: 1 waiting for a finger, 2 finger read, 103 no match, 100 matched;
// result codes: 100 success, 102 cancelled, 103 no device key.
package com.esandinfo.etas;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import unnamed.AuthMessage;
import unnamed.IfaaAuthResult;
import unnamed.StatusListener;

public class IfaaAuthenticator {
    public static final int TYPE_REGISTER = 2;
    public static final int TYPE_AUTHENTICATE = 3;
    public static final int TYPE_DEREGISTER = 4;

    private static final Map<IfaaBaseInfo.IFAAAuthTypeEnum, IfaaAuthenticator> DEVICE =
            new EnumMap<>(IfaaBaseInfo.IFAAAuthTypeEnum.class);
    private static final Set<String> ENROLLED = new HashSet<>();

    private final Context context;
    private byte[] deviceKey;
    private AuthMessage pending;
    private StatusListener pendingListener;

    private IfaaAuthenticator(Context context) {
        this.context = context;
    }

    public static synchronized IfaaAuthenticator get(Context context, IfaaBaseInfo.IFAAAuthTypeEnum authType) {
        IfaaAuthenticator authenticator = DEVICE.get(authType);
        if (authenticator == null) {
            authenticator = new IfaaAuthenticator(context.getApplicationContext());
            DEVICE.put(authType, authenticator);
        }
        return authenticator;
    }

    public static synchronized void enroll(String finger) {
        ENROLLED.add(finger);
    }

    public boolean isSupported() {
        return true;
    }

    public boolean hasEnrolled() {
        synchronized (IfaaAuthenticator.class) {
            return !ENROLLED.isEmpty();
        }
    }

    /** Opens the system screen where fingers are enrolled. */
    public void startEnroll() {
        context.startActivity(new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void authenticate(AuthMessage message, StatusListener listener) {
        process(message, listener);
    }

    public void process(AuthMessage message, StatusListener listener) {
        if (message.getType() == TYPE_DEREGISTER) {
            String data;
            synchronized (this) {
                data = deviceKey == null ? null : sign(message.getMessage(), false);
                deviceKey = null;
            }
            listener.onAuthResult(data == null ? new IfaaAuthResult(103, null, "no device key")
                    : new IfaaAuthResult(100, data, null));
            return;
        }
        synchronized (this) {
            if (message.getType() == TYPE_AUTHENTICATE && deviceKey == null) {
                listener.onAuthResult(new IfaaAuthResult(103, null, "no device key"));
                return;
            }
            pending = message;
            pendingListener = listener;
        }
        listener.onAuthStatus(1);
    }

    /** A finger laid on the sensor, for the operation waiting for one. */
    public void touch(String finger) {
        AuthMessage message;
        StatusListener listener;
        String data = null;
        synchronized (this) {
            message = pending;
            listener = pendingListener;
            if (message == null) {
                return;
            }
            boolean matched;
            synchronized (IfaaAuthenticator.class) {
                matched = ENROLLED.contains(finger);
            }
            if (matched) {
                pending = null;
                pendingListener = null;
                boolean register = message.getType() == TYPE_REGISTER;
                if (register) {
                    deviceKey = new byte[32];
                    new SecureRandom().nextBytes(deviceKey);
                }
                data = sign(message.getMessage(), register);
            }
        }
        listener.onAuthStatus(2);
        if (data == null) {
            listener.onAuthStatus(103);
            return;
        }
        listener.onAuthStatus(100);
        listener.onAuthResult(new IfaaAuthResult(100, data, null));
    }

    /** Drops the operation waiting for a finger. */
    public void cancel() {
        StatusListener listener;
        synchronized (this) {
            listener = pendingListener;
            pending = null;
            pendingListener = null;
        }
        if (listener != null) {
            listener.onAuthResult(new IfaaAuthResult(102, null, "cancelled"));
        }
    }

    private String sign(String message, boolean withKey) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(deviceKey, "HmacSHA256"));
            byte[] signature = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
            JSONObject data = new JSONObject()
                    .put("message", message)
                    .put("signature", Base64.encodeToString(signature, Base64.NO_WRAP));
            if (withKey) {
                data.put("key", Base64.encodeToString(deviceKey, Base64.NO_WRAP));
            }
            return data.toString();
        } catch (GeneralSecurityException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
