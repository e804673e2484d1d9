package cn.seltezo.sp.security.rsa;

import java.math.BigInteger;
import java.security.interfaces.RSAPrivateCrtKey;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.RSAPrivateKeyStructure;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * RSA CRT 私钥，编码为 PKCS#8。
 */
public class RSAPrivateCrtKeyImpl implements RSAPrivateCrtKey {

	private static final long serialVersionUID = -1326088454257084918L;

	private final BigInteger n, e, d, p, q, dp, dq, qinv;

	public RSAPrivateCrtKeyImpl(RSAPrivateCrtKey key) {
		this(key.getModulus(), key.getPublicExponent(), key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(),
				key.getPrimeExponentP(), key.getPrimeExponentQ(), key.getCrtCoefficient());
	}

	RSAPrivateCrtKeyImpl(BigInteger n, BigInteger e, BigInteger d, BigInteger p, BigInteger q, BigInteger dp,
			BigInteger dq, BigInteger qinv) {
		this.n = n;
		this.e = e;
		this.d = d;
		this.p = p;
		this.q = q;
		this.dp = dp;
		this.dq = dq;
		this.qinv = qinv;
	}

	public BigInteger getModulus() { return n; }
	public BigInteger getPublicExponent() { return e; }
	public BigInteger getPrivateExponent() { return d; }
	public BigInteger getPrimeP() { return p; }
	public BigInteger getPrimeQ() { return q; }
	public BigInteger getPrimeExponentP() { return dp; }
	public BigInteger getPrimeExponentQ() { return dq; }
	public BigInteger getCrtCoefficient() { return qinv; }

	public String getAlgorithm() {
		return "RSA";
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		RSAPrivateKeyStructure rsa = new RSAPrivateKeyStructure(n, e, d, p, q, dp, dq, qinv);
		return new PrivateKeyInfo(new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE),
				rsa.getDERObject()).getDEREncoded();
	}
}
