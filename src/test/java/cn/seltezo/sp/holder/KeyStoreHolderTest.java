package cn.seltezo.sp.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.seltezo.sp.PkiTestSupport;
import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.security.sm2.SM2PrivateKey;
import cn.seltezo.sp.svm.SVM;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyStoreHolderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void assertKeySigns(KeyStoreHolder holder, String alias, char[] pass) throws Exception {
        KeyStore ks = holder.getKeyStore();
        PrivateKey key = (PrivateKey) ks.getKey(alias, pass);
        assertTrue(key instanceof SM2PrivateKey);
        Certificate cert = ks.getCertificate(alias);
        byte[] sig = SVM.signMessageToRawData("data".getBytes(), key);
        assertTrue(SVM.verifyRawSignedData(sig, "data".getBytes(), cert.getPublicKey()));
    }

    @Test
    public void softPkcs12StoreHoldsSm2Keys() throws Exception {
        KeyPair kp = PkiTestSupport.sm2KeyPair();
        X509Certificate cert = PkiTestSupport.cert("CN=Signer", kp.getPublic(), "CN=Signer", kp.getPrivate(), 1);
        KeyStore p12 = KeyStore.getInstance("PKCS12", new SelteZoProvider());
        p12.load(null, null);
        p12.setKeyEntry("signer", kp.getPrivate(), "secret".toCharArray(), new Certificate[] { cert });
        File file = tmp.newFile("signer.p12");
        try (FileOutputStream out = new FileOutputStream(file)) {
            p12.store(out, "secret".toCharArray());
        }

        KeyStoreHolder holder = new KeyStoreHolder();
        holder.setKeyStoreName("soft");
        holder.setKeyStoreType("PKCS12");
        holder.setKeyStoreFile(file.getPath());
        holder.setKeyStorePass("secret");
        holder.setProviderHolder(new SoftProviderHolder(new SelteZoProvider()));
        assertTrue(holder.init());
        assertTrue(holder.isInitialized());
        assertKeySigns(holder, "signer", "secret".toCharArray());
        assertEquals(kp.getPrivate(), holder.getKeyStore().getKey("signer", "secret".toCharArray()));

        KeyStoreHolder wrong = new KeyStoreHolder();
        wrong.setKeyStoreName("soft");
        wrong.setKeyStoreType("PKCS12");
        wrong.setKeyStoreFile(file.getPath());
        wrong.setKeyStorePass("guess");
        wrong.setProviderHolder(new SoftProviderHolder(new SelteZoProvider()));
        try {
            wrong.init();
            fail("wrong store password accepted");
        } catch (Exception expected) {
        }
    }

    @Test
    public void pkcs11TokenServesItsKeysAfterLogin() throws Exception {
        KeyPair kp = PkiTestSupport.sm2KeyPair();
        X509Certificate cert = PkiTestSupport.cert("CN=Token user", kp.getPublic(), "CN=Token user", kp.getPrivate(), 2);
        String config = "name=UnitToken\npin=1234\nkey.sign.algorithm=SM2\n"
                + "key.sign.private=" + Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()) + "\n"
                + "key.sign.certificate=" + Base64.getEncoder().encodeToString(cert.getEncoded()) + "\n";
        P11ProviderHolder p11 = new P11ProviderHolder(new ByteArrayInputStream(config.getBytes()), false);

        KeyStoreHolder holder = new KeyStoreHolder();
        holder.setKeyStoreName("token");
        holder.setKeyStoreType("PKCS11");
        holder.setKeyStorePass("1234");
        holder.setProviderHolder(p11);
        assertTrue(holder.init());
        assertKeySigns(holder, "sign", null);

        KeyStoreHolder badPin = new KeyStoreHolder();
        badPin.setKeyStoreName("token");
        badPin.setKeyStoreType("PKCS11");
        badPin.setKeyStorePass("0000");
        badPin.setProviderHolder(p11);
        try {
            badPin.init();
            fail("wrong PIN accepted");
        } catch (Exception expected) {
        }
    }
}
