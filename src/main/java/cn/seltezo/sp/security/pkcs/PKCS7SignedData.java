package cn.seltezo.sp.security.pkcs;

import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.security.x509.AlgorithmId;
import cn.seltezo.sp.security.x509.X509CertificateObject;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.pkcs.SignerInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.TBSCertList;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.jce.X509Principal;

/**
 * A generic class for parsing PKCS7 SignedData
 * 
 */
public class PKCS7SignedData {

	private byte[] originalData = null;
	private Collection certs = new ArrayList();
	private Collection crls = new ArrayList();
	private Collection signers = new ArrayList();
	private Collection digestAlg = new ArrayList();

	static {
		if (Security.getProvider("SelteZo") == null)
			Security.addProvider(new SelteZoProvider());
	}

	/**
	 * Parses the encoded PKCS7 SignedData.
	 * 
	 * @param pkcs7
	 *            the input data.
	 */
	public PKCS7SignedData(byte[] pkcs7) {
		try {

			ASN1InputStream asn1 = new ASN1InputStream(pkcs7);
			ContentInfo contentInfo = ContentInfo.getInstance(asn1
					.readObject());
			if (!contentInfo.getContentType().equals(
					PKCSObjectIdentifiers.signedData))
				throw new SecurityException("not a PKCS7 Signed Data");
			SignedData signedData = SignedData.getInstance(contentInfo
					.getContent());

			ASN1Set algs = signedData.getDigestAlgorithms();
			for (int i = 0; algs != null && i < algs.size(); i++) {
				AlgorithmIdentifier id = AlgorithmIdentifier
						.getInstance(algs.getObjectAt(i));
				this.digestAlg.add(id);
			}

			ASN1Set certs = signedData.getCertificates();
			for (int i = 0; certs != null && i < certs.size(); i++) {
				X509CertificateStructure cert = X509CertificateStructure
						.getInstance(certs.getObjectAt(i));
				this.certs.add(new X509CertificateObject(cert));
			}

			ASN1Set crls = signedData.getCRLs();
			for (int i = 0; crls != null && i < crls.size(); i++) {
				TBSCertList crl = TBSCertList.getInstance(crls.getObjectAt(i));
				this.crls.add(crl);
			}

			ASN1Set infos = signedData.getSignerInfos();
			for (int i = 0; infos != null && i < infos.size(); i++) {
				SignerInfo info = SignerInfo.getInstance(infos.getObjectAt(i));
				this.signers.add(info);
			}

			ContentInfo content = signedData.getContentInfo();
			DEREncodable dec = content.getContent();
			if (dec != null)
				this.originalData = ((DEROctetString) dec).getOctets();

		} catch (Exception e) {
			throw new SecurityException("can't decode PKCS7 Signed Data object");
		}

	}

	/**
	 * verify the signature
	 * 
	 * @return the signer's X509Certificate if verification success, otherwise
	 *         return null
	 * 
	 * @throws InvalidKeyException
	 *             if the signer's public key is invalid
	 * @throws NoSuchAlgorithmException
	 *             if the signature algorithm can't be recognized
	 * @throws NoSuchProviderException
	 *             if the signature provider can't be found
	 * @throws SignatureException
	 *             if decrypt the signature failed
	 */
	public X509Certificate verify() throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		return verify((byte[]) null, (String) null);
	}

	/**
	 * verify the signature
	 * 
	 * @param provider
	 *            signature provider
	 * @return the signer's X509Certificate if verification success, otherwise
	 *         return null
	 * @throws InvalidKeyException
	 *             if the signer's public key is invalid
	 * @throws NoSuchAlgorithmException
	 *             if the signature algorithm can't be recognized
	 * @throws NoSuchProviderException
	 *             if the signature provider can't be found
	 * @throws SignatureException
	 *             if decrypt the signature failed
	 */
	public X509Certificate verify(String provider) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		return verify((byte[]) null, provider);
	}

	/**
	 * verify the signature
	 * 
	 * @param origData
	 *            original data
	 * @return the signer's X509Certificate if verification success, otherwise
	 *         return null
	 * @throws InvalidKeyException
	 *             if the signer's public key is invalid
	 * @throws NoSuchAlgorithmException
	 *             if the signature algorithm can't be recognized
	 * @throws NoSuchProviderException
	 *             if the signature provider can't be found
	 * @throws SignatureException
	 *             if decrypt the signature failed
	 */
	public X509Certificate verify(byte[] origData) throws InvalidKeyException,
			NoSuchAlgorithmException, NoSuchProviderException,
			SignatureException {
		return verify(origData, (String) null);
	}

	/**
	 * verify the signature
	 * 
	 * @param origData
	 *            original data
	 * @param provider
	 *            signature provider
	 * @return the signer's X509Certificate if verification success, otherwise
	 *         return null
	 * @throws InvalidKeyException
	 *             if the signer's public key is invalid
	 * @throws NoSuchAlgorithmException
	 *             if the signature algorithm can't be recognized
	 * @throws NoSuchProviderException
	 *             if the signature provider can't be found
	 * @throws SignatureException
	 *             if decrypt the signature failed
	 */
	public X509Certificate verify(byte[] origData, String provider)
			throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, SignatureException {
		X509Certificate signCert = null;
		for (Iterator iter = this.signers.iterator(); iter.hasNext();) {
			SignerInfo signer = (SignerInfo) iter.next();
			signCert = this.getSignCert(signer);
			if (signCert == null)
				throw new SecurityException("Can't find signing certificate!");

			String algName = signer.getDigestAlgorithm().getAlgorithm().getId();
			String keyName = signer.getDigestEncryptionAlgorithm()
					.getAlgorithm().getId();
			String signAlg = this.getSignAlgorithm(algName, keyName);

			byte[] sigData = signer.getEncryptedDigest().getOctets();
			Signature sign;
			if (provider != null) {
				sign = Signature.getInstance(signAlg, provider);
			} else {
				sign = Signature.getInstance(signAlg);
			}
			sign.initVerify(signCert.getPublicKey());
			byte[] content = this.originalData != null ? this.originalData
					: origData;
			if (content == null)
				throw new SecurityException("No original data found!");
			ASN1Set authAttrs = signer.getAuthenticatedAttributes();
			if (authAttrs != null) {
				String digName = signAlg.substring(0, signAlg.indexOf("with"));
				MessageDigest md = provider != null ? MessageDigest
						.getInstance(digName, provider) : MessageDigest
						.getInstance(digName);
				Attribute digestAttr = new AttributeTable(authAttrs)
						.get(PKCSObjectIdentifiers.pkcs_9_at_messageDigest);
				if (digestAttr == null
						|| !MessageDigest.isEqual(md.digest(content), ASN1OctetString
								.getInstance(digestAttr.getAttrValues().getObjectAt(0)).getOctets()))
					return null;
				sign.update(authAttrs.getDEREncoded());
			} else
				sign.update(content);
			boolean ret = sign.verify(sigData);
			if (ret == false)
				return null;
		}
		return signCert;
	}

	/**
	 * extract the signer's certificate from SignerInfo
	 * 
	 * @param signer
	 *            SignerInfo
	 * @return return the signer's X509Certificate
	 */
	public X509Certificate getSignCert(SignerInfo signer) {
		IssuerAndSerialNumber idAndSn = signer.getIssuerAndSerialNumber();
		BigInteger serialNumber = idAndSn.getCertificateSerialNumber()
				.getValue();
		X509Principal issuer = new X509Principal(idAndSn.getName());
		for (Iterator iter = this.certs.iterator(); iter.hasNext();) {
			X509Certificate cert = (X509Certificate) iter.next();
			if (cert.getSerialNumber().equals(serialNumber)
					&& cert.getIssuerDN().equals(issuer)) {
				return cert;
			}
		}
		return null;
	}

	private String getSignAlgorithm(String oid1, String oid2) {
		String digestAlg = oid1;
		String pubKeyAlg = oid2;
		if (digestAlg.equals("1.2.840.113549.2.5")) {
			digestAlg = "MD5";
		} else if (digestAlg.equals("1.2.840.113549.2.2")) {
			digestAlg = "MD2";
		} else if (digestAlg.equals("1.3.14.3.2.26")) {
			digestAlg = "SHA1";
		} else if (digestAlg.equals("1.2.156.10197.1.401")) {
			digestAlg = "SM3";
		} else if (digestAlg.equals("1.2.156.10197.1.401.1")) {
			digestAlg = "SM3";
		} else if (digestAlg.equals("1.2.156.10197.1.401.2")) {
			digestAlg = "SM3";
		} else {
			digestAlg = AlgorithmId.getAlgorithmAlias(new DERObjectIdentifier(digestAlg));
		}
		if (pubKeyAlg.equals("1.2.840.113549.1.1.1")) {
			pubKeyAlg = "RSA";
		} else if (pubKeyAlg.equals("1.2.840.10040.4.1")) {
			pubKeyAlg = "DSA";
		} else if (pubKeyAlg.equals("1.2.156.10197.1.301")) {
			pubKeyAlg = "SM2";
		} else { // a combined signature algorithm such as sha256WithRSAEncryption names its key algorithm last
			String[] names = AlgorithmId.getAlgorithmAlias(new DERObjectIdentifier(pubKeyAlg)).split("with");
			pubKeyAlg = names[names.length - 1];
		}
		return digestAlg + "with" + pubKeyAlg;
	}

	/**
	 * get the X509Certificate object from certificate chain.
	 * 
	 * @param index
	 *            position in the certificate chain
	 * @return the X509Certificate object in the index position.
	 */
	public X509Certificate getSignCert(int index) {
		Iterator i = this.certs.iterator();
		int count = 0;
		X509Certificate cert = null;
		while (i.hasNext()) {
			cert = (X509Certificate) i.next();
			if (count == index) {
				break;
			}
			count += 1;
		}
		return cert;
	}

	/**
	 * get the size of certificate chain.
	 * 
	 * @return the size of certificate chain.
	 */
	public int getSignCertSize() {
		return this.certs.size();
	}

	/**
	 * get the SignerInfo object from signers array list.
	 * 
	 * @param index
	 *            position in the signers list
	 * @return the SignerInfo object in the index position.
	 */
	public SignerInfo getSignerInfo(int index) {
		Iterator i = this.signers.iterator();
		int count = 0;
		SignerInfo info = null;
		while (i.hasNext()) {
			info = (SignerInfo) i.next();
			if (count == index) {
				break;
			}
			count += 1;
		}
		return info;
	}

	/**
	 * get the size of signers array list.
	 * 
	 * @return the size of signers array list.
	 */
	public int getSignInfoSize() {
		return this.signers.size();
	}

	/**
	 * get original signature content.
	 * 
	 * @return the original signature content.
	 */
	public byte[] getContent() {
		return this.originalData == null ? null : (byte[]) this.originalData
				.clone();
	}

	/**
	 * Return <code>true</code> if the data is detached.
	 * 
	 * @return <code>true</code> if the data is detached, <code>false</code>
	 *         otherwise.
	 */
	public boolean isDetached() {
		return this.originalData == null;
	}
}
