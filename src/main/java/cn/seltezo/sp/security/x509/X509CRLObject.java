package cn.seltezo.sp.security.x509;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;

import org.bouncycastle.asn1.x509.CertificateList;

/**
 * 支持 SM2 签名的 X.509 CRL：解析交给 BouncyCastle，签名算法按 OID 取名（如 SM3withSM2）后验证。
 */
public class X509CRLObject extends org.bouncycastle.jce.provider.X509CRLObject {

	private final CertificateList c;

	public X509CRLObject(CertificateList c) throws CRLException {
		super(c);
		this.c = c;
	}

	public String getSigAlgName() {
		return AlgorithmId.getAlgorithmAlias(c.getSignatureAlgorithm().getObjectId());
	}

	public void verify(PublicKey key) throws CRLException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		verify(key, (String) null);
	}

	public void verify(PublicKey key, String sigProvider) throws CRLException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		if (!c.getSignatureAlgorithm().equals(c.getTBSCertList().getSignature())) {
			throw new CRLException("Signature algorithm on CertificateList does not match TBSCertList.");
		}
		String sigName = getSigAlgName();
		Signature sig = (sigProvider == null) ? Signature.getInstance(sigName)
				: Signature.getInstance(sigName, sigProvider);
		sig.initVerify(key);
		sig.update(getTBSCertList());
		if (!sig.verify(getSignature())) {
			throw new SignatureException("CRL does not verify with supplied public key.");
		}
	}
}
