/*
 * Produces lowercase hex MD5 digests of strings, each 32 characters long, using two different ways
 * of turning characters into bytes, and offers a 16-character slice of one of them.
 */
package unnamed;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    public static String md5Hex(String src) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // The bytes come from getBytes() in the platform default charset, so non-ASCII text can
        // hash differently than in md5HexFromChars. A null src throws here.
        byte[] bs = md5.digest(src.getBytes());
        StringBuilder hexValue = new StringBuilder();
        for (byte b : bs) {
            // Masking to 0..255 and padding values below 16 keeps two digits per byte: byte -1
            // becomes ff and byte 10 becomes 0a, so the result has 32 characters.
            int val = ((int) b) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    /**
     * 每个字符只取低 8 位作为字节，再计算 MD5
     *
     * @param src 原始字符串
     * @return MD5 十六进制字符串，空输入返回空串
     */
    public static String md5HexFromChars(String src) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        char[] cs = src.toCharArray();
        byte[] bb = new byte[cs.length];
        for (int i = 0; i < cs.length; i++) {
            bb[i] = (byte) cs[i];
        }
        byte[] bs = md5.digest(bb);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < bs.length; i++) {
            int val = ((int) bs[i]) & 0xff;
            if (val < 16)
                hexValue.append("0");
            hexValue.append(Integer.toHexString(val));
        }
        LogUtil.info("EncryptUtils", "hexValue.toString()--" + hexValue.toString());
        return hexValue.toString();
    }

    /**
     * 取 MD5 结果从第 8 位开始的连续 16 位
     */
    public static String md5Middle16(String origin) {
        String hex = md5HexFromChars(origin);
        // Returns characters 8 to 23 of the 32-character hex, which are digest bytes 4 to 11;
        // empty input stays empty.
        return TextUtils.isEmpty(hex) ? "" : hex.substring(8, 24);
    }

}
