/*
 * Provides the background send used by the registration task and the app identity hash placed in
 * its requests and in the token key. Each send starts a fresh thread, so the response listener
 * runs on that thread rather than the caller's. The hash is computed once and kept in a static
 * field for the life of the process.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class IfaaUtils {
    /**
     * 异步发送,拉起子线程执行发送
     *
     * @param client   网络RPC封装实例
     * @param req      请求数据
     * @param listener 处理返回数据
     */
    public static void sendAsync(final RequestSender client, final ServerRequest req,
                                 final NetworkResponseListener listener) {
        // One new thread per call, with no pool or limit; the listener's callbacks run on it.
        Runnable task = new Runnable() {
            //RPC异步发送
            @Override
            public void run() {
                client.send(req, listener);
            }
        };
        Thread run = new Thread(task);
        run.start();
    }

    public static boolean isNull(Object data) {
        return data == null;
    }


    /**
     * Stays null until a computation succeeds, so a failed lookup is tried again on the next call.
     */
    private static String appSignatureHash = null; // 以防重复获取, 减少消耗

    public static String getAppSignatureHash(Context context) {
        if (appSignatureHash != null)
            return appSignatureHash;

        // Outside a binder call getCallingUid returns the app's own uid, so the packages are those
        // running under this app's uid.
        int uid = Binder.getCallingUid();
        String[] pkgs = context.getPackageManager().getPackagesForUid(uid);
        if (pkgs == null) {
            return appSignatureHash;
        }
        try {
            // Only the first package for the uid and its first signature are used.
            PackageInfo info = context.getPackageManager().getPackageInfo(pkgs[0], PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = null;
            c = (X509Certificate) cf.generateCertificate(input);
            // SHA-1 over the certificate's full encoding, Base64 without padding or line wraps;
            // the 20-byte digest gives 27 characters.
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(c.getEncoded());
            appSignatureHash = android.util.Base64.encodeToString(publicKey, Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } finally {
            IfaaLogger.logError("just for debug: applicationid is : " + appSignatureHash);
            // Returns the cached value, which stays null after any caught failure.
            return appSignatureHash;
        }
    }
}
