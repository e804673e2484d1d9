package unnamed;

import android.content.Context;

import com.tf.sdk.checker.ZDVTokenClient;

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
        IntentHolder holder = new IntentHolder();
        if (!ZDVTokenClient.getInstance(ctx).checkToken(holder)) {
            errorMessage = holder.getName();
            return 1;
        }
        return 0;
    }
}
