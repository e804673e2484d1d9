package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Copies files of the app's assets to {dataDir}/assets/, where the tunnel SDK reads its configuration. */
public class AssetCopier {

    public static void copyAssets(Context context, String[] names, boolean overwrite) {
        File dir = new File(context.getApplicationInfo().dataDir, "assets");
        if (!dir.exists() && !dir.mkdirs()) {
            TunnelLogger.error("cannot create " + dir);
            return;
        }
        for (String name : names) {
            File target = new File(dir, name);
            if (target.exists() && !overwrite) {
                continue;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = context.getAssets().open(name);
                out = new FileOutputStream(target);
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                TunnelLogger.error("copy asset " + name + " failed: " + e.getMessage());
            } finally {
                try {
                    if (in != null) in.close();
                    if (out != null) out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
