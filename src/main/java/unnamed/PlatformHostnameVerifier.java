/*
 * Checks HTTPS hostnames by delegating every call to the platform's default verifier, captured
 * when the class loads.
 */
package unnamed;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class PlatformHostnameVerifier implements HostnameVerifier {
    /**
     * Captured once, so later changes to the HttpsURLConnection default do not affect this
     * verifier.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String str, SSLSession session) {
        return PLATFORM_VERIFIER.verify(str, session);
    }
}
