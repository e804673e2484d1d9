package cn.seltezo.sp.jce;

import cn.seltezo.sp.jce.digest.SM3Digest;
import cn.seltezo.sp.security.ecc.ECObjectIdentifier;
import cn.seltezo.sp.security.sm2.SM2PrivateKeyImpl;
import cn.seltezo.sp.security.sm2.SMObjectIdentifier;
import cn.seltezo.sp.security.x509.AlgorithmId;
import cn.seltezo.sp.x509.X509CRL;

import java.io.IOException;
import java.security.MessageDigestSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.provider.JDKPKCS12KeyStore;

/**
 * SelteZo 密码服务提供者：SM2 签名/密钥/加密、SM3 摘要，以及可保存 SM2 密钥的 PKCS12 密钥库。
 */
public final class SelteZoProvider extends Provider {

	private static final long serialVersionUID = -3459468129382045711L;

	public static final String PROVIDER_NAME = "SelteZo";

	public SelteZoProvider() {
		super(PROVIDER_NAME, 1.0, "SelteZo Provider (SM2, SM3)");

		put("Signature.SM3withSM2", "cn.seltezo.sp.security.sm2.SM2Signature$SM3withSM2");
		put("Alg.Alias.Signature." + SMObjectIdentifier.sm3WithSm2.getId(), "SM3withSM2");
		put("Alg.Alias.Signature.OID." + SMObjectIdentifier.sm3WithSm2.getId(), "SM3withSM2");
		put("Alg.Alias.Signature." + SMObjectIdentifier.sm3WithSm2_old.getId(), "SM3withSM2");
		put("Signature.SHA1withSM2", "cn.seltezo.sp.security.sm2.SM2Signature$SHA1withSM2");
		put("Signature.SHA256withSM2", "cn.seltezo.sp.security.sm2.SM2Signature$SHA256withSM2");

		put("KeyFactory.SM2", "cn.seltezo.sp.security.sm2.SM2KeyFactory");
		put("Alg.Alias.KeyFactory." + SMObjectIdentifier.sm2.getId(), "SM2");
		put("KeyFactory.EC", "cn.seltezo.sp.security.sm2.SM2KeyFactory");
		put("Alg.Alias.KeyFactory." + ECObjectIdentifier.ecc.getId(), "EC");
		put("KeyFactory.RSA", "org.bouncycastle.jce.provider.JDKKeyFactory$RSA");

		put("KeyPairGenerator.SM2", "cn.seltezo.sp.security.sm2.SM2KeyPairGenerator");

		put("MessageDigest.SM3", "cn.seltezo.sp.jce.SelteZoProvider$SM3");
		put("Alg.Alias.MessageDigest." + SMObjectIdentifier.sm3.getId(), "SM3");

		put("Cipher.SM2", "cn.seltezo.sp.jce.SM2Cipher");
		put("Cipher.SM2 SupportedModes", "NONE|ECB");
		put("Cipher.SM2 SupportedPaddings", "NOPADDING");

		put("KeyStore.PKCS12", "cn.seltezo.sp.jce.SelteZoProvider$PKCS12");

		put("CertificateFactory.X.509", "cn.seltezo.sp.jce.SelteZoProvider$X509");
	}

	/**
	 * X.509 证书/CRL 工厂，生成支持 SM2 的证书与 CRL 对象。
	 */
	public static final class X509 extends CertificateFactorySpi {
		public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
			return cn.seltezo.sp.x509.X509Certificate.getInstance(in);
		}

		public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException {
			List<Certificate> certs = new ArrayList<Certificate>();
			Certificate cert;
			while ((cert = engineGenerateCertificate(in)) != null) {
				certs.add(cert);
			}
			return certs;
		}

		public CRL engineGenerateCRL(InputStream in) throws CRLException {
			return X509CRL.getInstance(in);
		}

		public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException {
			return Collections.singletonList(engineGenerateCRL(in));
		}
	}

	/**
	 * SM3 消息摘要。
	 */
	public static final class SM3 extends MessageDigestSpi implements Cloneable {
		private SM3Digest digest = new SM3Digest();

		protected int engineGetDigestLength() {
			return digest.getDigestSize();
		}

		protected void engineUpdate(byte input) {
			digest.update(input);
		}

		protected void engineUpdate(byte[] input, int offset, int len) {
			digest.update(input, offset, len);
		}

		protected byte[] engineDigest() {
			return digest.doFinal();
		}

		protected void engineReset() {
			digest.reset();
		}

		public Object clone() throws CloneNotSupportedException {
			SM3 copy = (SM3) super.clone();
			copy.digest = new SM3Digest(digest);
			return copy;
		}
	}

	/**
	 * PKCS12 密钥库：在 BouncyCastle 的实现上，SM2 私钥解包为 SM2PrivateKeyImpl，证书由本提供者的 X.509 工厂生成（支持 SM2）。
	 */
	public static final class PKCS12 extends JDKPKCS12KeyStore {
		public PKCS12() {
			super(new SelteZoProvider(), PKCSObjectIdentifiers.pbeWithSHAAnd3_KeyTripleDES_CBC,
					PKCSObjectIdentifiers.pbewithSHAAnd40BitRC2_CBC);
		}

		protected PrivateKey unwrapKey(AlgorithmIdentifier algId, byte[] data, char[] password,
				boolean wrongPKCS12Zero) throws IOException {
			byte[] pkcs8 = cryptData(false, algId, password, wrongPKCS12Zero, data);
			PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) ASN1Object.fromByteArray(pkcs8));
			AlgorithmIdentifier keyAlg = info.getAlgorithmId();
			DEREncodable params = keyAlg.getParameters();
			if (AlgorithmId.isSM2Oid(new ASN1ObjectIdentifier(keyAlg.getObjectId().getId()))
					|| (ECObjectIdentifier.ecc.equals(keyAlg.getObjectId()) && params != null
							&& (SMObjectIdentifier.sm2.equals(params) || SMObjectIdentifier.sm2_old.equals(params)))) {
				try {
					return new SM2PrivateKeyImpl(pkcs8);
				} catch (java.security.InvalidKeyException e) {
					throw new IOException("exception unwrapping private key - " + e.toString());
				}
			}
			return super.unwrapKey(algId, data, password, wrongPKCS12Zero);
		}
	}
}
