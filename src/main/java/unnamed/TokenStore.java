/*
 * Saves and reads one token in private SharedPreferences named after this class's package, under a
 * key built from the app signature hash and the appId. The key is computed at construction, so any
 * two stores for the same context and appId share one entry.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.esandinfo.etas.IfaaBaseInfo;

/**
 * @summary Token存储类
 */
public class TokenStore {

    private SharedPreferences prefs = null;

    private String packageName = TokenStore.class.getPackage().getName();
    private String tokenKey;

    public TokenStore(IfaaBaseInfo data) {
        prefs = data.getContext().getSharedPreferences(packageName,
                Context.MODE_PRIVATE);

        // A null hash is concatenated as the text "null", giving a key such as KEY_IFAA_TOKEN_null
        // followed by the appId.
        tokenKey = "KEY_IFAA_TOKEN_" + IfaaUtils.getAppSignatureHash(data.getContext()) + data.getAppId();
    }

    private boolean putString(String key, String value) {
        SharedPreferences.Editor e = prefs.edit();
        e.putString(key, value);
        // commit writes synchronously and returns whether it succeeded, which saveToken passes
        // back; apply would give no result.
        return e.commit();
    }

    /**
     * 从 SharedPreferences 中获取 token
     *
     * @return 成功则返回 Token; 失败则返回 null
     */
    public String getToken() {
        String ifaaToken = prefs.getString(tokenKey, null);
        IfaaLogger.logInfo("获取ifaaToken : " + ifaaToken);
        return ifaaToken;
    }

    /**
     * 保存 Token 到 SharedPreferences 中
     *
     * @param token
     * @return 成功返回 true, 否则为 false;
     */
    public boolean saveToken(String token) {
        IfaaLogger.logDebug("保存 ifaaToken = " + token);
        boolean chk = this.putString(tokenKey, token);
        if (!chk){
            IfaaLogger.logError("ifaaToken 保存失败");
        }
        return chk;
    }
}
