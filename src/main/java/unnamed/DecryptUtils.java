/*
 * Encrypts and decrypts strings with AES (ECB mode, PKCS5 padding), using the UTF-8 bytes of a
 * string key and carrying ciphertext as Base64 without line breaks. Either method returns null
 * when data or key is null, and wraps every crypto or encoding failure in an
 * IllegalStateException.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密解密工具类
 */

public abstract class DecryptUtils {
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    /**
     * 加密
     */
    public static String encrypt(String data, String key) {
        String output = null;

        if (data != null && key != null) {
            try {
                // The key string's raw UTF-8 bytes become the AES key with no derivation, so they
                // must be 16, 24 or 32 bytes long; a 16-character ASCII key gives AES-128, and any
                // other length fails in init.
                SecretKeySpec secretKey = getKeySpec(key.getBytes(UTF8_CHARSET.name()));

                final Cipher cipher = getCipher();
                cipher.init(Cipher.ENCRYPT_MODE, secretKey);

                // Example: a 3-byte plaintext is padded to one 16-byte block, which Base64 turns
                // into 24 characters.
                byte[] bytes = cipher.doFinal(data.getBytes(UTF8_CHARSET.name()));
                output = Base64.encodeToString(bytes, Base64.NO_WRAP);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        return output;
    }

    /**
     * 解密
     */
    public static String decrypt(String data, String key) {
        String output = null;

        if (data != null && key != null) {
            try {
                SecretKeySpec secretKey = getKeySpec(key.getBytes(UTF8_CHARSET.name()));

                final Cipher cipher = getCipher();
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                byte[] bytes = cipher.doFinal(Base64.decode(data, Base64.NO_WRAP));
                output = new String(bytes, UTF8_CHARSET.name());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        return output;
    }

    /**
     * A new Cipher on every call means no instance is shared, since a Cipher holds per-operation
     * state.
     */
    private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/ECB/PKCS5Padding");
    }

    private static SecretKeySpec getKeySpec(byte[] keySrc) {

        return new SecretKeySpec(keySrc, "AES");
    }
}
