package cn.seltezo.sp.svm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.seltezo.sp.PkiTestSupport;
import cn.seltezo.sp.security.pkcs.PKCS7SignedData;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.security.KeyPair;
import java.security.cert.CertStore;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.util.Collections;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.BERSequence;
import org.bouncycastle.asn1.BERTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import org.junit.Test;

public class SVMTest {

    private static final byte[] MESSAGE = "转账 100 元 to account 42".getBytes();

    @Test
    public void rawSignaturesVerifyOnlyForTheSameMessageAndKey() throws Exception {
        KeyPair sm2 = PkiTestSupport.sm2KeyPair();
        KeyPair other = PkiTestSupport.sm2KeyPair();
        for (String alg : new String[] { null, "SM3withSM2", "SHA1withSM2", "SHA256withSM2" }) {
            byte[] sig = SVM.signMessageToRawData(MESSAGE, sm2.getPrivate(), alg);
            assertTrue(alg, SVM.verifyRawSignedData(sig, MESSAGE, sm2.getPublic(), alg));
            assertFalse(alg, SVM.verifyRawSignedData(sig, "changed".getBytes(), sm2.getPublic(), alg));
            assertFalse(alg, SVM.verifyRawSignedData(sig, MESSAGE, other.getPublic(), alg));
        }
        KeyPair rsa = PkiTestSupport.rsaKeyPair();
        byte[] sig = SVM.signMessageToRawData(MESSAGE, rsa.getPrivate());
        X509Certificate rsaCert = PkiTestSupport.cert("CN=RSA user", rsa.getPublic(), "CN=RSA user", rsa.getPrivate(),
                "SHA1withRSA", 7, -1, 1, null, null);
        assertTrue(SVM.verifyRawSignedData(sig, MESSAGE, rsaCert));
        assertFalse(SVM.verifyRawSignedData(sig, "changed".getBytes(), rsaCert));
    }

    @Test
    public void pkcs7AttachedAndDetachedReturnTheSignerCertificate() throws Exception {
        KeyPair ca = PkiTestSupport.sm2KeyPair();
        KeyPair user = PkiTestSupport.sm2KeyPair();
        X509Certificate cert = PkiTestSupport.cert("CN=Alice,O=Test,C=CN", user.getPublic(), "CN=Test CA,C=CN",
                ca.getPrivate(), 1001);

        byte[] attached = SVM.signMessageToPKCS7(MESSAGE, user.getPrivate(), "SM3withSM2", cert, true);
        assertEquals(cert, SVM.verifyPKCS7SignedData(attached, null));
        assertEquals(cert, SVM.verifyPKCS7SignedData(attached, MESSAGE));
        assertArrayEquals(MESSAGE, new PKCS7SignedData(attached).getContent());
        try {
            SVM.verifyPKCS7SignedData(attached, "other".getBytes());
            fail("content that differs from the attached one accepted");
        } catch (Exception expected) {
        }

        byte[] detached = SVM.signMessageToPKCS7(MESSAGE, user.getPrivate(), null, cert, false);
        PKCS7SignedData p7 = new PKCS7SignedData(detached);
        assertTrue(p7.isDetached());
        assertEquals(cert.getSerialNumber(), p7.verify(MESSAGE).getSerialNumber());
        assertNull(p7.verify("changed".getBytes()));

        KeyPair rsa = PkiTestSupport.rsaKeyPair();
        X509Certificate rsaCert = PkiTestSupport.cert("CN=Bob", rsa.getPublic(), "CN=Bob", rsa.getPrivate(),
                "SHA1withRSA", 5, -1, 1, null, null);
        byte[] rsaP7 = SVM.signMessageToPKCS7(MESSAGE, rsa.getPrivate(), "SHA1withRSA", rsaCert, false);
        assertEquals(rsaCert, SVM.verifyPKCS7SignedData(rsaP7, MESSAGE));
    }

    @Test
    public void pkcs7WithSignedAttributesIsVerifiedOverThem() throws Exception {
        // the usual CMS form: the signature covers the signed attributes, whose messageDigest is the content's hash
        KeyPair rsa = PkiTestSupport.rsaKeyPair();
        X509Certificate rsaCert = PkiTestSupport.cert("CN=Bob", rsa.getPublic(), "CN=Bob", rsa.getPrivate(),
                "SHA1withRSA", 5, -1, 1, null, null);
        java.security.cert.X509Certificate jcaCert = (java.security.cert.X509Certificate) CertificateFactory
                .getInstance("X.509").generateCertificate(new ByteArrayInputStream(rsaCert.getEncoded()));
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSigner(rsa.getPrivate(), jcaCert, CMSSignedDataGenerator.DIGEST_SHA1);
        CertStore certs = CertStore.getInstance("Collection", new CollectionCertStoreParameters(Collections.singletonList(jcaCert)));
        generator.addCertificatesAndCRLs(certs);
        byte[] p7 = generator.generate(new CMSProcessableByteArray(MESSAGE), false, new BouncyCastleProvider()).getEncoded();
        assertEquals(rsaCert, SVM.verifyPKCS7SignedData(p7, MESSAGE));
        assertNull(new PKCS7SignedData(p7).verify("changed".getBytes()));

        // SHA-256, with the key algorithm alone and with the combined signature algorithm identifier
        for (String encryption : new String[] { CMSSignedDataGenerator.ENCRYPTION_RSA, "1.2.840.113549.1.1.11" }) {
            CMSSignedDataGenerator sha256 = new CMSSignedDataGenerator();
            sha256.addSigner(rsa.getPrivate(), jcaCert, encryption, CMSSignedDataGenerator.DIGEST_SHA256);
            sha256.addCertificatesAndCRLs(certs);
            byte[] signed = sha256.generate(new CMSProcessableByteArray(MESSAGE), false, new BouncyCastleProvider()).getEncoded();
            assertEquals(encryption, rsaCert, SVM.verifyPKCS7SignedData(signed, MESSAGE));
        }

        // the signer's certificate read from the PKCS#7 in indefinite-length encoding
        ContentInfo info = ContentInfo.getInstance(ASN1Object.fromByteArray(p7));
        ASN1EncodableVector parts = new ASN1EncodableVector();
        parts.add(info.getContentType());
        parts.add(new BERTaggedObject(0, info.getContent()));
        byte[] indefinite = new BERSequence(parts).getEncoded();
        assertEquals(0x80, indefinite[1] & 0xff);
        assertEquals(rsaCert, X509Certificate.getInstance(indefinite));
    }

    @Test
    public void encryptionRoundTripsWithSm2AndRsa() throws Exception {
        KeyPair sm2 = PkiTestSupport.sm2KeyPair();
        byte[] c = SVM.encrypt(MESSAGE, sm2.getPublic(), null);
        assertEquals(65 + 32 + MESSAGE.length, c.length);
        assertArrayEquals(MESSAGE, SVM.decrypt(c, sm2.getPrivate()));
        try {
            SVM.decrypt(c, PkiTestSupport.sm2KeyPair().getPrivate());
            fail("decrypted with another key");
        } catch (Exception expected) {
        }

        KeyPair rsa = PkiTestSupport.rsaKeyPair();
        X509Certificate rsaCert = PkiTestSupport.cert("CN=Carol", rsa.getPublic(), "CN=Carol", rsa.getPrivate(),
                "SHA1withRSA", 9, -1, 1, null, null);
        byte[] rc = SVM.encrypt(MESSAGE, rsaCert);
        assertArrayEquals(MESSAGE, SVM.decrypt(rc, rsa.getPrivate(), "RSA/None/PKCS1Padding"));
    }
}
