package unnamed;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public abstract class AesUtils {

    /**
     * 加密.
     *
     * @param content 待加密数据
     * @param keyv 密钥
     * @return 返回加密字符串
     */
    public static String encrypt(String content, String keyv) {
        if (content == null || keyv == null) return null;
        try {
            byte[] enCodeFormat =  keyv.getBytes("UTF-8");
            //5.根据字节数组生成AES密钥
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            //6.根据指定算法AES自成密码器
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            //7.初始化密码器，第一个参数为加密(Encrypt_mode)或者解密(Decrypt_mode)操作，第二个参数为使用的KEY
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //8.获取加密内容的字节数组(这里要设置为utf-8)不然内容中如果有中文和英文混合中文就会解密为乱码
            byte[] byte_encode = content.getBytes("UTF-8");
            //9.根据密码器的初始化方式--加密：将数据加密
            byte[] byte_AES = cipher.doFinal(byte_encode);
            //10.将加密后的数据转换为字符串
            String AES_encode = android.util.Base64.encodeToString(byte_AES, android.util.Base64.NO_WRAP);
            //11.将字符串返回
            return AES_encode;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String decrypt(String content, String keyv) {
        if (content == null || keyv == null) return null;
        try {
            SecretKeySpec key = createKeySpec(keyv.getBytes("UTF-8"));
            Cipher cipher = getCipher();
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] byte_content = android.util.Base64.decode(content, android.util.Base64.NO_WRAP);
            byte[] byte_decode = cipher.doFinal(byte_content);
            String AES_decode = new String(byte_decode, "UTF-8");
            return AES_decode;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/ECB/PKCS5Padding");
    }

    private static SecretKeySpec createKeySpec(byte[] keybytes) {
        return new SecretKeySpec(keybytes, "AES");
    }
}
