package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** Query strings and OTP secrets. */
public class QueryParser {

    /** "a=1&b=2" into its parameters, decoded, in order */
    public static Map<String, String> parse(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(query)) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(Uri.decode(key), Uri.decode(value));
        }
        return params;
    }

    /** a Base32 (RFC 4648) secret: letters A-Z and digits 2-7, optional '=' padding at the end */
    public static boolean isValidBase32(String secret) {
        if (TextUtils.isEmpty(secret)) {
            return false;
        }
        return secret.toUpperCase().replace(" ", "").matches("[A-Z2-7]+=*");
    }
}
