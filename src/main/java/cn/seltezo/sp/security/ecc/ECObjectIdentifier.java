package cn.seltezo.sp.security.ecc;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface ECObjectIdentifier {
	/** id-ecPublicKey (ANSI X9.62) */
	ASN1ObjectIdentifier ecc = new ASN1ObjectIdentifier("1.2.840.10045.2.1");
}
