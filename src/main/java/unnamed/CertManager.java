package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The certificate devices the tunnel can use. "F-model" is the file device: PKCS#12 (.pfx) files in
 * KOAL_CERT on the external storage, opened with their password (the PIN).
 */
public class CertManager {

    public static final String FILE_MODEL = "F-model";

    static File certDir() {
        return new File(Environment.getExternalStorageDirectory(), "KOAL_CERT");
    }

    public static void init(Context context) {
        File dir = certDir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            TunnelLogger.warn("cannot create " + dir);
        }
    }

    public static String[] getModelNames(Context context) {
        return new String[]{FILE_MODEL};
    }

    /** the certificate files of the device, sorted; null for an unknown device */
    public static String[] getCertNames(Context context, String modelName) {
        if (!FILE_MODEL.equals(modelName)) {
            return null;
        }
        List<String> names = new ArrayList<>();
        File[] files = certDir().listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isFile() && f.getName().toLowerCase().endsWith(".pfx")) {
                    names.add(f.getName());
                }
            }
        }
        String[] result = names.toArray(new String[0]);
        Arrays.sort(result);
        return result;
    }

    /**
     * Opens the certificate with its PIN: the device's name when it opens, "" for an unknown device;
     * throws when the file is missing or the PIN does not open it.
     */
    public static String openDevice(Context context, String modelName, String certName, String pin) throws Exception {
        if (!FILE_MODEL.equals(modelName)) {
            return "";
        }
        if (certName == null || certName.length() == 0) {
            throw new IllegalArgumentException("no certificate selected");
        }
        InputStream in = new FileInputStream(new File(certDir(), certName));
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, pin == null ? new char[0] : pin.toCharArray());
            if (!store.aliases().hasMoreElements()) {
                throw new IllegalStateException(certName + " holds no key");
            }
        } finally {
            in.close();
        }
        return modelName;
    }
}
