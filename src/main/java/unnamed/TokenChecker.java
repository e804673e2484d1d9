package unnamed;

import android.content.Context;

import com.tf.sdk.checker.ZDVTokenClient;

import java.io.IOException;

/**
 * The security token check before the tunnel starts. A certificate file (the "F-model" device) involves no
 * token; any other device is checked through the vtoken middleware (ZDVTokenClient).
 */
public class TokenChecker extends BaseChecker {
    private static TokenChecker instance = null;

    private TokenChecker() {
        super();
        description = "检查安全令牌";
    }

    public static TokenChecker getInstance() {
        if (instance == null) {
            instance = new TokenChecker();
        }
        return instance;
    }

    @Override
    public int check(Context ctx) {
        try {
            if (CertManager.FILE_MODEL.equals(SdkConfig.getInstance(ctx).getValue("device"))) {
                return 0;
            }
        } catch (IOException e) {
            errorMessage = String.format("检查安全令牌失败(%s)", e.getMessage());
            return 1;
        }
        IntentHolder holder = new IntentHolder();
        if (!ZDVTokenClient.getInstance(ctx).checkToken(holder)) {
            errorMessage = holder.getName();
            return 1;
        }
        return 0;
    }
}
