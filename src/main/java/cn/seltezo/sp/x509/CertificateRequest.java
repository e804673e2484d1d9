/*
 * Builds and parses PKCS#10 certificate requests by passing each constructor's arguments to the
 * Bouncy Castle base class. Constructors without an algorithm name pick one from the private key
 * through getDefaultSignAlgorithm. The others pass the given name through
 * AlgorithmId.getAlgorithmOId before handing it on. The base class signs the request with the
 * private key during construction, so a bad key or unknown algorithm surfaces as one of the
 * declared exceptions.
 */
package cn.seltezo.sp.x509;

import cn.seltezo.sp.security.x509.AlgorithmId;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.CertificationRequestInfo;
import org.bouncycastle.jce.PKCS10CertificationRequest;

public class CertificateRequest extends PKCS10CertificationRequest {

	/**
	 * Parses an already encoded request, so no signing happens here.
	 */
	public CertificateRequest(byte[] encoded) {
		super(encoded);
	}

	public CertificateRequest(ASN1Sequence sequence) {
		super(sequence);
	}
	
	/**
	 * Passes an empty DERSet, so the request carries no attributes. X500Principal parses the
	 * subject string, and the base class receives a null provider.
	 */
	public CertificateRequest(
			String subject,
			PublicKey publicKey, 
			PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(getDefaultSignAlgorithm(privateKey), new X500Principal(subject), publicKey, new DERSet(), privateKey, null);
	}
	
	public CertificateRequest(
			String subject,
			PublicKey publicKey, 
			ASN1Set attribs, 
			PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(getDefaultSignAlgorithm(privateKey), new X500Principal(subject), publicKey, attribs, privateKey, null);
	}
	
	public CertificateRequest(
			X500Principal subject,
			PublicKey publicKey, 
			ASN1Set attribs, 
			PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(getDefaultSignAlgorithm(privateKey), subject, publicKey, attribs, privateKey, null);
	}
	
	/**
	 * The caller's algorithm name, for example "SHA1withRSA", is passed through
	 * AlgorithmId.getAlgorithmOId, and the result goes to the base class, which does the signing.
	 */
	public CertificateRequest(
			String sigAlgorithm, 
			X500Principal subject,
			PublicKey publicKey, 
			ASN1Set attribs, 
			PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(AlgorithmId.getAlgorithmOId(sigAlgorithm), subject, publicKey, attribs, privateKey, null);
	}
	
	public CertificateRequest(
			String sigAlgorithm, 
			X500Principal subject,
			PublicKey publicKey, 
			ASN1Set attribs, 
			PrivateKey privateKey, 
			String provider) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(AlgorithmId.getAlgorithmOId(sigAlgorithm), subject, publicKey, attribs, privateKey, provider);
	}
	
	/**
	 * Chooses the algorithm the same way as the X500Principal forms, but takes a Bouncy Castle
	 * X509Name subject.
	 */
	public CertificateRequest(org.bouncycastle.asn1.x509.X509Name subject, PublicKey publicKey, ASN1Set attribs, PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(getDefaultSignAlgorithm(privateKey), subject, publicKey, attribs, privateKey, null);
	}
	
	public CertificateRequest(
			String sigAlgorithm, 
			org.bouncycastle.asn1.x509.X509Name subject, 
			PublicKey publicKey, 
			ASN1Set attribs, 
			PrivateKey privateKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(AlgorithmId.getAlgorithmOId(sigAlgorithm), subject, publicKey, attribs, privateKey, null);
	}
	
	public CertificateRequest(
			String sigAlgorithm, 
			org.bouncycastle.asn1.x509.X509Name subject, 
			PublicKey publicKey, 
			ASN1Set attribs, 
			PrivateKey privateKey, 
			String provider) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException {
		super(AlgorithmId.getAlgorithmOId(sigAlgorithm), subject, publicKey, attribs, privateKey, provider);
	}

	/**
	 * Exposes the base class's request info, the signed part holding subject, public key and
	 * attributes but not the signature.
	 */
	public CertificationRequestInfo getCSRInfo() {
		return getCertificationRequestInfo();
	}
	/**
	 * Compares the key's algorithm name ignoring case: a key reporting "sm2" or "SM2" gets
	 * SM3withSM2, and any other key, such as RSA, gets SHA1withRSA. A null key throws
	 * NullPointerException before the base constructor runs.
	 */
	static String getDefaultSignAlgorithm(PrivateKey privateKey) {
		if ("SM2".equalsIgnoreCase(privateKey.getAlgorithm())){
			return AlgorithmId.getAlgorithmOId("SM3withSM2");
		}
		return AlgorithmId.getAlgorithmOId("SHA1withRSA");
	}
}
