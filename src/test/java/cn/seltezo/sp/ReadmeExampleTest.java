package cn.seltezo.sp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.seltezo.sp.bc.SimpleContentSigner;
import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.svm.SVM;
import cn.seltezo.sp.x509.X509Certificate;
import cn.seltezo.sp.x509.X509CertificateBuilder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.util.Date;

import org.junit.Test;

/** The example of README.md (the PKI library's section), word for word between the markers. */
public class ReadmeExampleTest {

    @Test
    public void readmeExampleRuns() throws Exception {
        // README-EXAMPLE-BEGIN
        Security.addProvider(new SelteZoProvider());

        // an SM2 key pair
        KeyPair kp = KeyPairGenerator.getInstance("SM2", "SelteZo").generateKeyPair();

        // raw SM3withSM2 signature (DER r,s)
        byte[] msg = "hello".getBytes(StandardCharsets.UTF_8);
        byte[] sig = SVM.signMessageToRawData(msg, kp.getPrivate());
        boolean ok = SVM.verifyRawSignedData(sig, msg, kp.getPublic());

        // a self-signed SM2 certificate
        Date now = new Date();
        X509Certificate cert = X509Certificate.getInstance(new X509CertificateBuilder("CN=Demo,C=CN", BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), "CN=Demo,C=CN", kp.getPublic())
                .build(new SimpleContentSigner(kp.getPrivate(), "SM3withSM2")).getEncoded());

        // PKCS#7 signed data (content attached) and its verification, giving the signer's certificate
        byte[] p7 = SVM.signMessageToPKCS7(msg, kp.getPrivate(), "SM3withSM2", cert, true);
        X509Certificate signer = SVM.verifyPKCS7SignedData(p7, msg);

        // SM2 encryption to the certificate, decryption with the private key
        byte[] plain = SVM.decrypt(SVM.encrypt(msg, cert), kp.getPrivate());
        // README-EXAMPLE-END

        assertTrue(ok);
        assertEquals("CN=Demo,C=CN", signer.getSubjectDNString());
        assertArrayEquals(msg, plain);
    }
}
