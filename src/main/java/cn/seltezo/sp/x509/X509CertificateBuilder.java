/*
 * Extends the Bouncy Castle version 3 certificate builder with a constructor that takes string
 * names and a platform public key.
 */
package cn.seltezo.sp.x509;

import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.cert.X509v3CertificateBuilder;

public class X509CertificateBuilder extends X509v3CertificateBuilder {

	public X509CertificateBuilder(X500Name issuer, BigInteger serial,
			Date notBefore, Date notAfter, X500Name subject, SubjectPublicKeyInfo publicKeyInfo) {
		super(issuer, serial, notBefore, notAfter, subject, publicKeyInfo);
	}
	/**
	 * X500Name parses both names, and the key's encoded form is read as a SubjectPublicKeyInfo, so
	 * the key must encode in that X.509 structure.
	 */
	public X509CertificateBuilder(String issuer, BigInteger serial,
			Date notBefore, Date notAfter, String subject, PublicKey publicKey) {
		super(new X500Name(issuer), serial, notBefore, notAfter, new X500Name(subject), SubjectPublicKeyInfo.getInstance(publicKey.getEncoded()));
	}
}
