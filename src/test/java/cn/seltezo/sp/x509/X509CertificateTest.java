package cn.seltezo.sp.x509;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.seltezo.sp.PkiTestSupport;
import cn.seltezo.sp.bc.SimpleContentVerifier;
import cn.seltezo.sp.security.sm2.SM2PublicKey;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.operator.ContentVerifier;
import org.bouncycastle.operator.ContentVerifierProvider;
import org.bouncycastle.util.encoders.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class X509CertificateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sm2CertificateFromDerPemAndFile() throws Exception {
        KeyPair ca = PkiTestSupport.sm2KeyPair();
        KeyPair user = PkiTestSupport.sm2KeyPair();
        X509Certificate caCert = PkiTestSupport.cert("CN=Test CA,O=Test,C=CN", ca.getPublic(), "CN=Test CA,O=Test,C=CN",
                ca.getPrivate(), 1);
        X509Certificate cert = PkiTestSupport.cert("CN=Alice,E=alice@example.org,O=Test,C=CN", user.getPublic(),
                "CN=Test CA,O=Test,C=CN", ca.getPrivate(), "SM3withSM2", 0xABCDEF, -1, 30,
                "http://127.0.0.1/ca.crl", "hash-42");

        String pem = "-----BEGIN CERTIFICATE-----\n" + new String(Base64.encode(cert.getEncoded())) + "\n-----END CERTIFICATE-----\n";
        File file = tmp.newFile("alice.cer");
        Files.write(file.toPath(), cert.getEncoded());
        for (X509Certificate c : new X509Certificate[] { X509Certificate.getInstance(pem),
                X509Certificate.getInstanceFromFile(file.getPath()) }) {
            assertEquals(cert, c);
        }

        assertTrue(cert.getPublicKey() instanceof SM2PublicKey);
        assertEquals(user.getPublic(), cert.getPublicKey());
        assertEquals("SM3withSM2", cert.getSigAlgName());
        assertEquals("CN=Alice,E=alice@example.org,O=Test,C=CN", cert.getSubjectDNString());
        assertEquals("CN=Alice,emailAddress=alice@example.org,O=Test,C=CN", cert.getICASubjectDNString());
        assertEquals("CN=Test CA,O=Test,C=CN", cert.getIssuerDNString());
        assertEquals("Alice", cert.getAlias());
        assertEquals("alice@example.org", cert.getCertSubjectNames().getItem("E"));
        assertEquals("abcdef", cert.getHexSerialNumber());
        assertEquals("ABCDEF", cert.getICASerialNumber());
        assertEquals(new BigInteger("ABCDEF", 16), cert.getIssuerAndSerialNumber().getSerialNumber().getValue());
        assertEquals("http://127.0.0.1/ca.crl", cert.getCRLDistributionPointURL());
        assertEquals("hash-42", cert.getAccountHash());
        assertTrue(cert.getCertID().matches("[0-9A-F]{40}"));
        assertTrue(cert.isOnValidPeriod());
        assertTrue(cert.verify(caCert));
        assertFalse(cert.verify(cert));
        assertNull(caCert.getCRLDistributionPointURL());
        assertNull(caCert.getAccountHash());
        assertFalse(PkiTestSupport.cert("CN=Old", user.getPublic(), "CN=Test CA,O=Test,C=CN", ca.getPrivate(),
                "SM3withSM2", 2, -10, -1, null, null).isOnValidPeriod());
    }

    @Test
    public void builderSignsAndVerifiesWithSm2AndRsa() throws Exception {
        for (KeyPair kp : new KeyPair[] { PkiTestSupport.sm2KeyPair(), PkiTestSupport.rsaKeyPair() }) {
            String alg = kp.getPublic().getAlgorithm().equals("RSA") ? "SHA256withRSA" : "SM3withSM2";
            X509Certificate cert = PkiTestSupport.cert("CN=Self", kp.getPublic(), "CN=Self", kp.getPrivate(), alg, 3,
                    -1, 1, null, null);
            X509CertificateHolder holder = new X509CertificateHolder(cert.getEncoded());
            assertTrue(alg, holder.isSignatureValid(verifierProvider(kp)));
            assertFalse(alg, holder.isSignatureValid(verifierProvider(
                    alg.endsWith("RSA") ? PkiTestSupport.rsaKeyPair() : PkiTestSupport.sm2KeyPair())));

            CertificateRequest csr = new CertificateRequest("CN=Requester,O=Test", kp.getPublic(), kp.getPrivate());
            CertificateRequest parsed = new CertificateRequest(csr.getEncoded());
            assertTrue(alg, parsed.verify(kp.getPublic().getAlgorithm().equals("RSA") ? "BC" : "SelteZo"));
            assertEquals(new javax.security.auth.x500.X500Principal("CN=Requester,O=Test"),
                    new javax.security.auth.x500.X500Principal(parsed.getCSRInfo().getSubject().getEncoded()));
        }
    }

    private static ContentVerifierProvider verifierProvider(final KeyPair kp) {
        return new ContentVerifierProvider() {
            public boolean hasAssociatedCertificate() {
                return false;
            }

            public X509CertificateHolder getAssociatedCertificate() {
                return null;
            }

            public ContentVerifier get(AlgorithmIdentifier algorithm) {
                return new SimpleContentVerifier(kp.getPublic(), algorithm);
            }
        };
    }

    @Test
    public void crlFromFileAndUrl() throws Exception {
        KeyPair ca = PkiTestSupport.sm2KeyPair();
        final byte[] der = PkiTestSupport.crl("CN=Test CA,C=CN", ca.getPrivate(), 7, 5, 6);
        File file = tmp.newFile("ca.crl");
        Files.write(file.toPath(), der);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ca.crl", ex -> {
            ex.sendResponseHeaders(200, der.length);
            ex.getResponseBody().write(der);
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/ca.crl";
            for (X509CRL crl : new X509CRL[] { X509CRL.getInstanceFromFile(file.getPath()), X509CRL.getInstanceFromURL(url) }) {
                assertEquals("C=CN, CN=Test CA", crl.getIssuerDNString());
                assertTrue(crl.isOnValidPeriod());
                assertEquals(2, crl.getRevokedCertificates().size());
                crl.verify(ca.getPublic());
                X509Certificate revoked = PkiTestSupport.cert("CN=R", ca.getPublic(), "CN=Test CA,C=CN", ca.getPrivate(), 6);
                X509Certificate good = PkiTestSupport.cert("CN=G", ca.getPublic(), "CN=Test CA,C=CN", ca.getPrivate(), 7);
                assertTrue(crl.isRevoked(revoked));
                assertFalse(crl.isRevoked(good));
            }
        } finally {
            server.stop(0);
        }
        try {
            X509CRL.getInstance(der).verify(PkiTestSupport.sm2KeyPair().getPublic());
            org.junit.Assert.fail("CRL verified with another key");
        } catch (java.security.SignatureException expected) {
        }
    }
}
