package unnamed;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** The user certificate file (KOAL_CERT/jzyt.pfx on the external storage) and clearing an older version's data. */
public class CertFileUtils {

    public static File getCertFile() {
        return new File(Environment.getExternalStorageDirectory(), "KOAL_CERT/jzyt.pfx");
    }

    public static boolean hasCertFile(Context context) {
        return getCertFile().exists();
    }

    /** Deletes the app's preferences, databases, files and cache, and the given extra paths. */
    public static void clearAppData(Context context, String[] paths) {
        File dataDir = context.getFilesDir().getParentFile();
        deleteFiles(context.getCacheDir().getPath(), false);
        deleteFiles(context.getFilesDir().getPath(), false);
        if (dataDir != null) {
            deleteFiles(new File(dataDir, "databases").getPath(), false);
            deleteFiles(new File(dataDir, "shared_prefs").getPath(), false);
        }
        if (paths != null) {
            for (String path : paths) {
                deleteFiles(path, true);
            }
        }
    }

    /** Deletes what is under path, and path itself when deleteRoot. */
    public static void deleteFiles(String path, boolean deleteRoot) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFiles(child.getPath(), true);
            }
        }
        if (deleteRoot || !file.isDirectory()) {
            file.delete();
        }
    }
}
