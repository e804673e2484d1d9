/*
 * Stand-in for the TopCA PKCS#11 provider (cn.seltezo.sp.pkcs11.TopPKCS11), which drives a hardware
 * token through a native PKCS#11 library. No device here: this Provider's "PKCS11" KeyStore serves the
 * keys and certificates listed in the config stream it is given, after checking the PIN on load.
 * Config (java.util.Properties):
 *   name=<token name>            provider name is "TopPKCS11-" + name
 *   pin=<user PIN>
 *   key.<alias>.algorithm=SM2|RSA
 *   key.<alias>.private=<Base64 PKCS#8 private key>
 *   key.<alias>.certificate=<Base64 DER certificate>
 */
package cn.seltezo.sp.pkcs11;

import cn.seltezo.sp.util.KeyEncoderAndDecoder;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class TopPKCS11 extends Provider {

    private static final long serialVersionUID = 1L;

    public TopPKCS11(InputStream config) {
        this(readConfig(config));
    }

    private TopPKCS11(final Properties config) {
        super("TopPKCS11-" + config.getProperty("name", "Token"), 1.0, "PKCS#11 token (stand-in)");
        putService(new Service(this, "KeyStore", "PKCS11", TokenKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new TokenKeyStore(config);
            }
        });
    }

    private static Properties readConfig(InputStream in) {
        Properties p = new Properties();
        try {
            p.load(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read PKCS#11 config", e);
        }
        return p;
    }

    static final class TokenKeyStore extends KeyStoreSpi {
        private final Properties config;
        private final Map<String, String[]> entries = new LinkedHashMap<String, String[]>();
        private boolean loggedIn;

        TokenKeyStore(Properties config) {
            this.config = config;
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException {
            String pin = config.getProperty("pin");
            if (pin != null && (password == null || !pin.equals(new String(password)))) {
                throw new IOException("CKR_PIN_INCORRECT");
            }
            entries.clear();
            for (String name : config.stringPropertyNames()) {
                if (name.startsWith("key.") && name.endsWith(".private")) {
                    String alias = name.substring(4, name.length() - ".private".length());
                    entries.put(alias, new String[] { config.getProperty("key." + alias + ".algorithm", "SM2"),
                            config.getProperty(name), config.getProperty("key." + alias + ".certificate") });
                }
            }
            loggedIn = true;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            String[] e = loggedIn ? entries.get(alias) : null;
            if (e == null) {
                return null;
            }
            try {
                return KeyEncoderAndDecoder.decodePrivateKey(Base64.getDecoder().decode(e[1]), e[0]);
            } catch (java.security.InvalidKeyException ex) {
                throw new UnrecoverableKeyException(ex.getMessage());
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            String[] e = loggedIn ? entries.get(alias) : null;
            if (e == null || e[2] == null) {
                return null;
            }
            try {
                return X509Certificate.getInstance(Base64.getDecoder().decode(e[2]));
            } catch (Exception ex) {
                return null;
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate c = engineGetCertificate(alias);
            return c == null ? null : new Certificate[] { c };
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return entries.containsKey(alias) ? new Date(0) : null;
        }

        @Override
        public Enumeration<String> engineAliases() {
            List<String> list = new ArrayList<String>(entries.keySet());
            return Collections.enumeration(list);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (String alias : entries.keySet()) {
                if (cert.equals(engineGetCertificate(alias))) {
                    return alias;
                }
            }
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("token is read-only");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("token is read-only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("token is read-only");
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            throw new KeyStoreException("token is read-only");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) throws IOException {
            throw new IOException("token is read-only");
        }
    }
}
