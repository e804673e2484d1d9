package unnamed;

import android.text.TextUtils;

import com.meltera.fnk.application.MelteRaApplication;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class UuidAesUtils {

    public static String encrypt(String str) {
        if(TextUtils.isEmpty(AppConfig.getString(MelteRaApplication.getContext(),"uuid"))){
            return "";
        }

        if(TextUtils.isEmpty(str)){
            return "";
        }

        try {
            byte[] enCodeFormat =  AppConfig.getString(MelteRaApplication.getContext(),"uuid").getBytes("UTF-8");
            //5.根据字节数组生成AES密钥 
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");
            //6.根据指定算法AES自成密码器 
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            //7.初始化密码器，第一个参数为加密(Encrypt_mode)或者解密(Decrypt_mode)操作，第二个参数为使用的KEY 
            cipher.init(Cipher.ENCRYPT_MODE, key);
            //8.获取加密内容的字节数组(这里要设置为utf-8)不然内容中如果有中文和英文混合中文就会解密为乱码 
            byte[] byte_encode = str.getBytes("utf-8");
            //9.根据密码器的初始化方式--加密：将数据加密 
            byte[] byte_AES = cipher.doFinal(byte_encode);
            //10.将加密后的数据转换为字符串
            String AES_encode = android.util.Base64.encodeToString(byte_AES,android.util.Base64.NO_WRAP);
            //11.将字符串返回 
            return AES_encode;
        } catch (Exception e) {
            return str;
        }
    }


    public static String decrypt(String str) {
        if(TextUtils.isEmpty(AppConfig.getString(MelteRaApplication.getContext(),"uuid"))){
            return "";
        }

        if(TextUtils.isEmpty(str)){
            return "";
        }

        try {
            byte[] enCodeFormat =  AppConfig.getString(MelteRaApplication.getContext(),"uuid").getBytes("UTF-8");
            //5.根据字节数组生成AES密钥
            SecretKeySpec key = new SecretKeySpec(enCodeFormat, "AES");  // 6.根据指定算法AES自成密码器
             Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // 7.初始化密码器，第一个参数为加密(Encrypt_mode)或者解密(Decrypt_mode)操作，第二个参数为使用的KEY
            cipher.init(Cipher.DECRYPT_MODE, key);  // 8.将加密并编码后的内容解码成字节数组
            byte[] byte_content = android.util.Base64.decode(str,android.util.Base64.DEFAULT);  // 9.解密
            byte[] byte_decode = cipher.doFinal(byte_content);
            String str_decode = new String(byte_decode, "utf-8");
            return str_decode;   //解密后将对应内容按照相应编码返回
        } catch (Exception e) { 
        } 
        return str;
    }
}
