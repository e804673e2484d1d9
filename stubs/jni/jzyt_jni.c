/*
 * Stand-in for the native library "Jzyt-jni" (libJzyt-jni.so) that com.meltera.fnk.utils.JzytJin loads.
 * The original library is not available; this one gives the app its keys. They are this stand-in's own
 * keys, shared with the server stand-in, which must use the same ones:
 *
 *   keyFromJNI()          -> "JzytStandInKey16"
 *       16-byte AES key (AES/ECB/PKCS5Padding, key = these ASCII bytes, data Base64, as AesUtils does).
 *       The app encrypts with it what it sends the server in secret: the password of the face unlock,
 *       old/new passwords (SetNewPasswordActivity), the signed value of the fingerprint unlock, the voice
 *       print password; and it keeps the certificate (P12) passwords encrypted with it on the phone.
 *
 *   getPortalKey()        -> "PortalStandIn016"
 *       16-byte AES key of the portal QR codes: a web-login QR that is not JSON is AES-decrypted with it
 *       (BaseDrawerActivity.handleScanResult: must then hold "code" and "url"), and FNKPortalLoginFragment
 *       encrypts its login answer ({"code","userName","authorized","access_token"}) with it.
 *
 *   getValueData(authKey) -> the 16-character AES key for a QR or push payload whose "authKey" is short
 *       (the bind QR {"authKey": 8 chars, "info": AES(json)}, one-time login, VPN certificate payloads).
 *       For an authKey s of length n > 0, character i (i = 0..15) of the result is
 *           "0123456789abcdef"[ (s[i % n] XOR SALT[i]) & 0x0f ]     with SALT = "ValueDataSalt16!"
 *       (bytes of s as UTF-8). An empty or missing authKey gives "".
 *       Example: getValueData("12345678") = "73f1026c01281719".
 */
#include <jni.h>
#include <string.h>

static const char KEY_FROM_JNI[] = "JzytStandInKey16";
static const char PORTAL_KEY[] = "PortalStandIn016";
static const char VALUE_SALT[] = "ValueDataSalt16!";
static const char HEX[] = "0123456789abcdef";

JNIEXPORT jstring JNICALL Java_com_meltera_fnk_utils_JzytJin_keyFromJNI(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, KEY_FROM_JNI);
}

JNIEXPORT jstring JNICALL Java_com_meltera_fnk_utils_JzytJin_getPortalKey(JNIEnv *env, jobject self) {
    (void) self;
    return (*env)->NewStringUTF(env, PORTAL_KEY);
}

JNIEXPORT jstring JNICALL Java_com_meltera_fnk_utils_JzytJin_getValueData(JNIEnv *env, jobject self, jstring special) {
    (void) self;
    char out[17];
    const char *s;
    size_t n, i;
    if (special == NULL) {
        return (*env)->NewStringUTF(env, "");
    }
    s = (*env)->GetStringUTFChars(env, special, NULL);
    if (s == NULL) {
        return NULL; /* OutOfMemoryError pending */
    }
    n = strlen(s);
    if (n == 0) {
        (*env)->ReleaseStringUTFChars(env, special, s);
        return (*env)->NewStringUTF(env, "");
    }
    for (i = 0; i < 16; i++) {
        out[i] = HEX[((unsigned char) s[i % n] ^ (unsigned char) VALUE_SALT[i]) & 0x0f];
    }
    out[16] = '\0';
    (*env)->ReleaseStringUTFChars(env, special, s);
    return (*env)->NewStringUTF(env, out);
}
