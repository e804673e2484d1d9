package unnamed;

import android.os.Environment;

import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.ParamsBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * 文件工具类
 */

public class PfxFileUtils {

    public static void copyFile(String filePathFrom,String newName) {
        FileInputStream fis =null;
        FileOutputStream fos =null;
        try {
            String newPath = Environment.getExternalStorageDirectory()+"/KOAL_CERT";

            File newfile = new File(newPath);
            if(!newfile.mkdirs()){
                newfile.createNewFile();
            }
            // 源文件
            File src = new File(filePathFrom);
            if (src.exists()) {
                // 输入流
                fis = new FileInputStream(filePathFrom);
                // 输出流
                File target = new File(newfile.getAbsolutePath(), newName);
                if(target.exists()){
                    target.delete();
                }
                fos = new FileOutputStream(target);
                // 缓冲数组
                byte[] b = new byte[1024];
                int len;
                while((len = fis.read(b)) != -1) {
                    fos.write(b, 0, len);
                }
                fos.flush();
                fos.close();
                fis.close();
            }
        }catch (Exception e){
            LogUtil.info("FileUtils", "复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    public static void savePfxAndVerify(InputStream inputStream,ParamsBean bean) {
        try {
            String newPath = Environment.getExternalStorageDirectory()+"/KOAL_CERT";

            File newfile = new File(newPath);
            if(!newfile.mkdirs()){
                newfile.createNewFile();
            }
            // 输出流
            File target = new File(newfile.getAbsolutePath(), "jzyt.pfx");
            if(target.exists()){
                target.delete();
            }
            FileOutputStream fos = new FileOutputStream(target);
            // 缓冲数组
            byte[] b = new byte[1024];
            int len;
            while((len = inputStream.read(b)) != -1) {
                fos.write(b, 0, len);
            }
            fos.flush();
            fos.close();
            inputStream.close();
            if(bean!=null){
                if(bean.getHandler()!=null){
                    bean.getHandler().sendEmptyMessage(104);
                }
                String pwd = bean.getPwd();
                if(pwd!=null){
                    String msg = loadPfxKey(pwd,false);
                    if(msg.contains("NoClassDefFoundError")){//如果证书密码时，出现找不到topCa的bc提供者，使用系统的bc提供者重试
                        loadPfxKey(pwd,true);
                    }
                }
            }
        }catch (Exception e){
            LogUtil.info("FileUtils", "复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    private static String loadPfxKey(String pfxPwd,boolean isSystem) {
        String msg="";
        try{
            // 读取一个文件到inputStream
            String certPath = Environment.getExternalStorageDirectory()+"/KOAL_CERT/jzyt.pfx";
            FileInputStream inputStream = new FileInputStream(
                    new File(certPath));
            KeyStore keyStore;
            if(isSystem){
                keyStore=KeyStore.getInstance("PKCS12");
            }else{
                keyStore=KeyStore.getInstance("PKCS12", "SelteZo");
            }
            char[] password = pfxPwd.toCharArray();
            try{
                keyStore.load(inputStream, password);
            }catch (java.lang.NoClassDefFoundError e){
                msg = e.toString();
                return msg;
            }

            Enumeration<String> aliasenum = keyStore.aliases();
            ArrayList<PublicKey> keyList = new ArrayList<>();
            String keyAlias = null;
            if (aliasenum.hasMoreElements()) {
                keyAlias = (String) aliasenum.nextElement();
                Certificate certificate = keyStore.getCertificate(keyAlias);
                keyList.add(certificate.getPublicKey());

            }
            PrivateKey privKey = (PrivateKey) keyStore.getKey(keyAlias,password);
            AppConfig.saveCertifyType(MelteRaApplication.getContext(),privKey.getAlgorithm());
        }catch (Exception e){
            e.printStackTrace();
        }
        return msg;
    }
}
