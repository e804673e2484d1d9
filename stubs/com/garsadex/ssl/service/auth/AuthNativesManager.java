// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.service.auth.AuthNativesManager (no registry serves
// the SDK; the real one is native code): the authorization payloads are sealed with Crypto under the SDK's
// authorization secret, and the authorization check is a form request over HttpConnect.
package com.garsadex.ssl.service.auth;

import com.garsadex.ssl.rdp.utils.crypto.Crypto;
import com.garsadex.ssl.service.utils.network.HttpConnect;

import java.io.IOException;
import java.util.Map;

public class AuthNativesManager {

    private static final String AUTHOR_SECRET = "garsadex-emm-authorization";

    private static AuthNativesManager instance;

    private final Crypto crypto = new Crypto(AUTHOR_SECRET);

    public static synchronized AuthNativesManager getInstance() {
        if (instance == null) {
            instance = new AuthNativesManager();
        }
        return instance;
    }

    public String nEncryptoData(String data) {
        return crypto.encrypt(data);
    }

    public String nDecryptoData(String data) {
        return crypto.decrypt(data);
    }

    public String nRequetAuthorCheck(String url, Map<String, String> params, String method, String cipher)
            throws IOException {
        return new HttpConnect().request(url, params, method, cipher);
    }
}
