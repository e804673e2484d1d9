/*
 * Encrypts and decrypts UTF-8 strings with AES in CBC mode with PKCS7 padding, and passes
 * ciphertext around as Base64 text. The constructor derives a 256-bit key by hashing the secret
 * with SHA-256 and sets one IV. Encrypt and decrypt both reuse that key, that IV and a single
 * Cipher instance, re-initialising the cipher on every call. Text from encrypt can only be
 * decrypted by an instance built from the same secret.
 */
package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    private final Cipher cipher;
    private final SecretKeySpec keySpec;
    private AlgorithmParameterSpec iv;

    public AesCipher(String secretKey) throws UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        final MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(secretKey.getBytes("UTF-8"));
        final byte[] keyBytes = new byte[32];
        // A SHA-256 digest is exactly 32 bytes, so the copy takes all of it and the result is an
        // AES-256 key.
        System.arraycopy(digest.digest(), 0, keyBytes, 0, keyBytes.length);
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        keySpec = new SecretKeySpec(keyBytes, "AES");
        iv = createIv();
    }

    public AlgorithmParameterSpec createIv() {
        final byte[] ivBytes = new byte[]{0x02, 0x08, 0x03, 0x05, 0x04, 0x05, 0x03, 0x02, 0x03, 0x00, 0x02, 0x01, 0x00, 0x07, 0x09, 0x01};
        return new IvParameterSpec(ivBytes);
    }


    public String encrypt(String plainText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // init resets the one shared Cipher, so calls on the same instance must not overlap across
        // threads.
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        final byte[] bytes = cipher.doFinal(plainText.getBytes("UTF-8"));
        final String encoded = new String(Base64.encode(bytes, Base64.DEFAULT), "UTF-8");
        // Base64.DEFAULT breaks lines every 76 characters and adds a trailing newline. Removing
        // them gives single-line text, which Base64.decode in decrypt still accepts.
        return encoded.replace("\n", "");
    }

    public String decrypt(String cipherText) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
        final byte[] bytes = Base64.decode(cipherText, Base64.DEFAULT);
        // A wrong secret or damaged input usually fails here with BadPaddingException rather than
        // returning garbage.
        final byte[] plainBytes = cipher.doFinal(bytes);
        return new String(plainBytes, "UTF-8");
    }

}
