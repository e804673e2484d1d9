package unnamed;

import android.content.Context;

/** Whether the user certificate still has to be downloaded, and whether the one on the phone can be used. */
public class CertUtils {

    private static final String NEED_CERT_DOWNLOAD = "need_cert_download";

    public static void setNeedCertDownload(Context context, boolean need) {
        AppConfig.saveBoolean(context, NEED_CERT_DOWNLOAD, need);
    }

    /** A certificate file is installed and it was not marked for a new download. */
    public static boolean isCertValid(Context context) {
        return CertFileUtils.hasCertFile(context) && !AppConfig.getBoolean(context, NEED_CERT_DOWNLOAD);
    }
}
