package cn.seltezo.sp.security.pkcs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * Implementation of the <code>EncryptedPrivateKeyInfo</code> ASN.1 type
 * 
 * <pre>
 *  EncryptedPrivateKeyInfo ::= SEQUENCE(
 *  encryptionAlgorithm EncryptionAlgorithmIdentifier,
 *  encryptedPrivateKey EncryptedPrivateKey
 *  )
 *  
 *  EncryptionAlgorithmIdentifier ::= AlgorithmIdentifier
 *  EncryptedPrivateKey ::= OCTET STRING
 * </pre>
 */
public class EncryptedPrivateKeyInfo {

	private AlgorithmIdentifier algId;
	private byte[] encryptedData;
	private byte[] encoded;

	/**
	 * create EncryptedPrivateKeyInfo from BER-encoded data
	 * 
	 * @param encoding
	 *            data
	 * @throws IOException
	 *             if the data is not a valid EncryptedPrivateKeyInfo
	 */
	public EncryptedPrivateKeyInfo(byte[] encoding) throws IOException {
		if (encoding == null)
			throw new IllegalArgumentException("encoding must not be null");
		ASN1Sequence asn1 = ASN1Sequence.getInstance(encoding);
		if (asn1.size() != 2)
			throw new IOException("overrun, seq size must be 2");
		DEREncodable element = asn1.getObjectAt(0);
		// Checking the type first means a malformed first element is reported as an IOException
		// instead of failing inside AlgorithmIdentifier.getInstance.
		if (!(element instanceof ASN1Sequence))
			throw new IOException("sequence[0] field must be ASN1Sequence");
		this.algId = AlgorithmIdentifier.getInstance(element);
		element = asn1.getObjectAt(1);
		if (!(element instanceof DEROctetString))
			throw new IOException(
					"sequence[1] field must be DEROctetString");
		this.encryptedData = ((DEROctetString) element).getOctets();
		// Keeps a private copy of the exact input bytes, so getEncoded returns what was parsed
		// rather than a re-encoding, and later changes to the caller's array have no effect.
		this.encoded = encoding.clone();
	}

	/**
	 * create EncryptedPrivateKeyInfo from AlgorithmIdentifier and encrypted
	 * PKCS8 data
	 * 
	 * @param algId
	 *            <code>AlgorithmIdentifier</code>
	 * @param encryptedData
	 *            encrypted PKCS8 data
	 */
	public EncryptedPrivateKeyInfo(AlgorithmIdentifier algId,
			byte[] encryptedData) {
		this.algId = algId;
		// Copied so that later changes to the caller's array do not alter this object. A null
		// array throws NullPointerException here.
		this.encryptedData = encryptedData.clone();
	}

	public AlgorithmIdentifier getAlgorithm() {
		// Returns the held object itself, not a copy.
		return this.algId;
	}

	public byte[] getEncryptedData() {
		return this.encryptedData.clone();
	}

	/**
	 * get BER-encoded data
	 * 
	 * @return EncryptedPrivateKeyInfo data
	 * @throws IOException
	 *             if encoding failed
	 */
	public byte[] getEncoded() throws IOException {
		// The encoding is built once and cached, so later calls reuse it and return only a copy.
		if (this.encoded != null)
			return this.encoded.clone();
		ByteArrayOutputStream boas = new ByteArrayOutputStream();
		DERSequenceGenerator seqGen = new DERSequenceGenerator(boas);
		seqGen.addObject(this.algId);
		seqGen.addObject(new DEROctetString(this.encryptedData));
		seqGen.close();
		this.encoded = boas.toByteArray();
		return this.encoded.clone();
	}

	/**
	 * compare with the specified object
	 * 
	 * @return true if the specified object equals
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// Equality is decided by the encoded bytes, so an object built from parts equals one
		// parsed from the same DER bytes.
		if (false == (obj instanceof EncryptedPrivateKeyInfo))
			return false;
		try {
			byte[] src = this.getEncoded();
			byte[] dst = ((EncryptedPrivateKeyInfo) obj).getEncoded();
			if (src.length != dst.length)
				return false;
			for (int i = 0; i < src.length; ++i) {
				if (src[i] != dst[i])
					return false;
			}
			return true;
		} catch (IOException e) {
			// If either side cannot be encoded, the two are treated as unequal.
			return false;
		}
	}

	/**
	 * get the hash code
	 * 
	 * @return hash code
	 */
	public int hashCode() {
		// Uses only the encrypted data. Objects with equal encodings therefore share a hash. For
		// bytes {3, 5, 7} the result is 3*0 + 5*1 + 7*2 = 19, and the first byte never
		// contributes.
		int ret = 0;
		for (int i = 0; i < this.encryptedData.length; ++i)
			ret += (this.encryptedData[i] * i);
		return ret;
	}
}
