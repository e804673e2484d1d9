package unnamed;

import android.util.Base64;

import com.google.gson.Gson;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the password-less login claims ({deviceId, pushId, timestamp, simId}) with the user's PKCS#12
 * certificate: the answer is a Base64 PKCS#7 SignedData that carries the claims as JSON and the signer's
 * certificate, so the server can check both. The PKCS#12 is read as PfxFileUtils reads it: with the app's
 * "SelteZo" provider, or with the system's when {@code useSystemProvider}. Failures come back as the text of
 * the error (the callers look for "NoClassDefFoundError", then retry with the system provider, or for "Exception").
 */
public class P12Signer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final String p12Data;
    private final Map<String, Object> params;

    /**
     * @param p12Data Base64 (NO_WRAP) of the PKCS#12 file
     * @param params  the claims to sign
     */
    public P12Signer(String p12Data, Map<String, Object> params) {
        this.p12Data = p12Data;
        this.params = params;
    }

    /**
     * @param password        the PKCS#12 password, plain
     * @param claims          the claims to sign (the constructor's when null)
     * @param useSystemProvider read the PKCS#12 with the system's provider instead of "SelteZo"
     */
    public String sign(String password, Map<String, Object> claims, boolean useSystemProvider) {
        try {
            BouncyCastleProvider bouncyCastle = new BouncyCastleProvider();
            KeyStore keyStore = useSystemProvider ? KeyStore.getInstance("PKCS12") : KeyStore.getInstance("PKCS12", "SelteZo");
            char[] pin = password == null ? new char[0] : password.toCharArray();
            keyStore.load(new ByteArrayInputStream(Base64.decode(p12Data, Base64.NO_WRAP)), pin);
            PrivateKey privateKey = null;
            X509Certificate certificate = null;
            Enumeration<String> aliases = keyStore.aliases();
            while (aliases.hasMoreElements() && privateKey == null) {
                String alias = aliases.nextElement();
                Key key = keyStore.getKey(alias, pin);
                if (key instanceof PrivateKey) {
                    privateKey = (PrivateKey) key;
                    certificate = (X509Certificate) keyStore.getCertificate(alias);
                }
            }
            if (privateKey == null || certificate == null) {
                return "java.security.KeyStoreException: no private key in the PKCS#12";
            }
            byte[] content = new Gson().toJson(new TreeMap<>(claims == null ? params : claims)).getBytes(UTF_8);
            CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
            generator.addSigner(privateKey, certificate, CMSSignedDataGenerator.DIGEST_SHA256);
            generator.addCertificatesAndCRLs(CertStore.getInstance("Collection",
                    new CollectionCertStoreParameters(Collections.singletonList(certificate)), bouncyCastle));
            CMSSignedData signed = generator.generate(new CMSProcessableByteArray(content), true, bouncyCastle);
            return Base64.encodeToString(signed.getEncoded(), Base64.NO_WRAP);
        } catch (Throwable e) {
            return e.toString();
        }
    }
}
