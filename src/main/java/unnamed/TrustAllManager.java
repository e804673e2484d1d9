package unnamed;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trust manager of HttpRequestClient's "trust all" mode: it accepts every certificate chain. */
public class TrustAllManager implements X509TrustManager {
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
