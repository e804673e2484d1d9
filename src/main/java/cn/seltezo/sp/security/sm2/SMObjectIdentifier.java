/*
 * Declares ASN.1 object identifiers for SM2, SM3 and SM3-with-SM2 as shared constants, each in a
 * current form and an "_old" form under a different arc, so callers can recognise either.
 */
package cn.seltezo.sp.security.sm2;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface SMObjectIdentifier
{
	static final ASN1ObjectIdentifier sm2           = new ASN1ObjectIdentifier( "1.2.156.10197.1.301" );
	static final ASN1ObjectIdentifier sm3           = new ASN1ObjectIdentifier( "1.2.156.10197.1.401" );
	static final ASN1ObjectIdentifier sm3WithSm2    = new ASN1ObjectIdentifier( "1.2.156.10197.1.501" );

	static final ASN1ObjectIdentifier sm2_old        = new ASN1ObjectIdentifier( "1.2.156.197.1.301" );
	static final ASN1ObjectIdentifier sm3_old        = new ASN1ObjectIdentifier( "1.2.156.197.1.401" );
	static final ASN1ObjectIdentifier sm3WithSm2_old = new ASN1ObjectIdentifier( "1.2.156.197.1.501" );
}
