package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点: reports a login ("LOGIN") or a day's activation ("ACTIVE") of a company user to the analytics
 * service (umeng), event id = the type, with the company and the user as attributes.
 */
public class ActivationReporter {

    public static void reportActivation(Context context, String enterpriseName, String username, String type) {
        if (context == null || TextUtils.isEmpty(type)) {
            return;
        }
        Map<String, String> attributes = new HashMap<>();
        attributes.put("enterprise", enterpriseName == null ? "" : enterpriseName);
        attributes.put("username", username == null ? "" : username);
        MobclickAgent.onEvent(context, type, attributes);
        LogUtil.info("ActivationReporter", type + " " + attributes);
    }
}
