package cn.seltezo.sp.security.x509;

import cn.seltezo.sp.security.ecc.ECObjectIdentifier;
import cn.seltezo.sp.security.sm2.SM2PublicKeyImpl;
import cn.seltezo.sp.security.sm2.SMObjectIdentifier;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateParsingException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

/**
 * 支持 SM2 的 X.509 证书。解析交给 BouncyCastle 的证书对象，公钥与签名验证在此完成：
 * SM2 公钥为 {@link SM2PublicKeyImpl}，签名算法按 OID 取名（如 SM3withSM2）后从已注册的提供者中取得。
 */
public class X509CertificateObject extends java.security.cert.X509Certificate {

	private static final long serialVersionUID = -2424985925713283416L;

	private final X509CertificateStructure c;
	private final org.bouncycastle.jce.provider.X509CertificateObject bc;
	private transient PublicKey publicKey;

	public X509CertificateObject(X509CertificateStructure c) throws CertificateParsingException {
		this.c = c;
		this.bc = new org.bouncycastle.jce.provider.X509CertificateObject(c);
	}

	public X509CertificateStructure getCertificateStructure() {
		return c;
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		bc.checkValidity();
	}

	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		bc.checkValidity(date);
	}

	public int getVersion() {
		return bc.getVersion();
	}

	public BigInteger getSerialNumber() {
		return bc.getSerialNumber();
	}

	public Principal getIssuerDN() {
		return bc.getIssuerDN();
	}

	public X500Principal getIssuerX500Principal() {
		return bc.getIssuerX500Principal();
	}

	public Principal getSubjectDN() {
		return bc.getSubjectDN();
	}

	public X500Principal getSubjectX500Principal() {
		return bc.getSubjectX500Principal();
	}

	public Date getNotBefore() {
		return bc.getNotBefore();
	}

	public Date getNotAfter() {
		return bc.getNotAfter();
	}

	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return bc.getTBSCertificate();
	}

	public byte[] getSignature() {
		return bc.getSignature();
	}

	public String getSigAlgName() {
		return AlgorithmId.getAlgorithmAlias(c.getSignatureAlgorithm().getObjectId());
	}

	public String getSigAlgOID() {
		return bc.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return bc.getSigAlgParams();
	}

	public boolean[] getIssuerUniqueID() {
		return bc.getIssuerUniqueID();
	}

	public boolean[] getSubjectUniqueID() {
		return bc.getSubjectUniqueID();
	}

	public boolean[] getKeyUsage() {
		return bc.getKeyUsage();
	}

	public List<String> getExtendedKeyUsage() throws CertificateParsingException {
		return bc.getExtendedKeyUsage();
	}

	public int getBasicConstraints() {
		return bc.getBasicConstraints();
	}

	public Set<String> getCriticalExtensionOIDs() {
		return bc.getCriticalExtensionOIDs();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return bc.getNonCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid) {
		return bc.getExtensionValue(oid);
	}

	public boolean hasUnsupportedCriticalExtension() {
		return bc.hasUnsupportedCriticalExtension();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return bc.getEncoded();
	}

	/**
	 * 证书公钥：SM2 公钥（算法为 SM2，或 EC 且曲线为 SM2）按 SM2 解析，其余交给对应的 KeyFactory。
	 */
	public PublicKey getPublicKey() {
		if (publicKey != null) {
			return publicKey;
		}
		SubjectPublicKeyInfo info = c.getSubjectPublicKeyInfo();
		AlgorithmIdentifier alg = info.getAlgorithmId();
		DEREncodable params = alg.getParameters();
		try {
			byte[] encoded = info.getDEREncoded();
			if (AlgorithmId.isSM2Oid(new ASN1ObjectIdentifier(alg.getObjectId().getId()))
					|| (ECObjectIdentifier.ecc.equals(alg.getObjectId()) && params != null
							&& (SMObjectIdentifier.sm2.equals(params) || SMObjectIdentifier.sm2_old.equals(params)))) {
				publicKey = new SM2PublicKeyImpl(encoded);
			} else {
				String name = AlgorithmId.getAlgorithmAlias(alg.getObjectId());
				publicKey = KeyFactory.getInstance(name).generatePublic(new X509EncodedKeySpec(encoded));
			}
		} catch (Exception e) {
			return null;
		}
		return publicKey;
	}

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		verify(key, (String) null);
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		if (!c.getSignatureAlgorithm().equals(c.getTBSCertificate().getSignature())) {
			throw new CertificateException("signature algorithm in TBS cert not same as outer cert");
		}
		String sigName = getSigAlgName();
		Signature signature = (sigProvider == null) ? Signature.getInstance(sigName)
				: Signature.getInstance(sigName, sigProvider);
		signature.initVerify(key);
		signature.update(getTBSCertificate());
		if (!signature.verify(getSignature())) {
			throw new SignatureException("certificate does not verify with supplied key");
		}
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof java.security.cert.Certificate)) {
			return false;
		}
		try {
			return Arrays.equals(getEncoded(), ((java.security.cert.Certificate) o).getEncoded());
		} catch (CertificateEncodingException e) {
			return false;
		}
	}

	public int hashCode() {
		return bc.hashCode();
	}

	public String toString() {
		return "X509Certificate[subject=" + getSubjectX500Principal() + ", issuer=" + getIssuerX500Principal()
				+ ", serial=" + getSerialNumber().toString(16) + ", sigAlg=" + getSigAlgName() + "]";
	}
}
