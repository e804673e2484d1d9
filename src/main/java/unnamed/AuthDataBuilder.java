package unnamed;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装请求里的 authData（JSON 文本）
 */
public class AuthDataBuilder {
    public static String build(Map<String, String> params, Map<String, String> extra) {
        Map<String, String> all = new HashMap<>();
        if (params != null) {
            all.putAll(params);
        }
        if (extra != null) {
            all.putAll(extra);
        }
        return new JSONObject(all).toString();
    }

    public static String build(Context context, Map<String, String> extra) {
        Map<String, String> params = new HashMap<>();
        params.put("packageName", context.getPackageName());
        return build(params, extra);
    }
}
