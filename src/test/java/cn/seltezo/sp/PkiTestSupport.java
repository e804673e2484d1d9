package cn.seltezo.sp;

import cn.seltezo.sp.bc.SimpleContentSigner;
import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.x509.X509Certificate;
import cn.seltezo.sp.x509.X509CertificateBuilder;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.util.Date;

import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.X509v2CRLBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/** Keys, certificates and CRLs made on the fly for the library's tests. */
public final class PkiTestSupport {
    public static final long DAY = 24L * 3600 * 1000;

    static {
        if (Security.getProvider("SelteZo") == null) Security.addProvider(new SelteZoProvider());
        if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider());
    }

    private PkiTestSupport() {
    }

    public static KeyPair sm2KeyPair() throws Exception {
        return KeyPairGenerator.getInstance("SM2", "SelteZo").generateKeyPair();
    }

    public static KeyPair rsaKeyPair() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        return g.generateKeyPair();
    }

    public static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey issuerKey,
            String sigAlg, long serial, long fromDays, long toDays, String crlUrl, String accountHash) throws Exception {
        long now = System.currentTimeMillis();
        X509CertificateBuilder b = new X509CertificateBuilder(issuer, BigInteger.valueOf(serial),
                new Date(now + fromDays * DAY), new Date(now + toDays * DAY), subject, key);
        if (crlUrl != null) {
            GeneralNames names = new GeneralNames(new GeneralName(GeneralName.uniformResourceIdentifier, crlUrl));
            b.addExtension(new ASN1ObjectIdentifier(X509Extensions.CRLDistributionPoints.getId()), false,
                    new CRLDistPoint(new DistributionPoint[] { new DistributionPoint(
                            new DistributionPointName(DistributionPointName.FULL_NAME, names), null, null) }));
        }
        if (accountHash != null) {
            b.addExtension(new ASN1ObjectIdentifier(X509Certificate.AccountHashOID), false, new DERUTF8String(accountHash));
        }
        return X509Certificate.getInstance(b.build(new SimpleContentSigner(issuerKey, sigAlg)).getEncoded());
    }

    public static X509Certificate cert(String subject, PublicKey key, String issuer, PrivateKey issuerKey, long serial)
            throws Exception {
        return cert(subject, key, issuer, issuerKey, "SM3withSM2", serial, -1, 365, null, null);
    }

    public static byte[] crl(String issuer, PrivateKey issuerKey, long nextUpdateDays, long... revokedSerials)
            throws Exception {
        Date now = new Date();
        X509v2CRLBuilder b = new X509v2CRLBuilder(new X500Name(issuer), new Date(now.getTime() - DAY));
        b.setNextUpdate(new Date(now.getTime() + nextUpdateDays * DAY));
        for (long serial : revokedSerials) {
            b.addCRLEntry(BigInteger.valueOf(serial), now, 1);
        }
        return b.build(new SimpleContentSigner(issuerKey, "SM3withSM2")).getEncoded();
    }
}
