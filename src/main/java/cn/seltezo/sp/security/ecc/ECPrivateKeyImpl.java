package cn.seltezo.sp.security.ecc;

import cn.seltezo.sp.util.DataUtil;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.DEREncodable;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jce.interfaces.PKCS12BagAttributeCarrier;

/**
 * PKCS#8 编码的椭圆曲线私钥；key 为 ECPrivateKey 结构（RFC 5915）。
 */
public abstract class ECPrivateKeyImpl implements ECPrivateKey, PKCS12BagAttributeCarrier {

	private static final long serialVersionUID = 5934357932934393620L;

	protected transient AlgorithmIdentifier algorithmId;
	/** ECPrivateKey 结构的 DER 编码 */
	protected byte[] key;
	protected BigInteger s;
	protected ECParameterSpec params;

	/** PKCS#12 包属性（friendlyName、localKeyId），由 PKCS12 密钥库读写 */
	private transient Hashtable<DERObjectIdentifier, DEREncodable> bagAttributes = new Hashtable<DERObjectIdentifier, DEREncodable>();
	private transient Vector<DERObjectIdentifier> bagAttributeOrder = new Vector<DERObjectIdentifier>();

	protected ECPrivateKeyImpl(BigInteger s, ECParameterSpec params) throws InvalidKeyException {
		this.s = s;
		this.params = params;
		ECNamedCurve curve = ECNamedCurve.find(params);
		if (curve == null) {
			throw new InvalidKeyException("Only named curves supported");
		}
		this.algorithmId = new AlgorithmIdentifier(ECObjectIdentifier.ecc, new DERObjectIdentifier(curve.getObjectId()));
		int n = (params.getOrder().bitLength() + 7) >> 3;
		byte[] sb = DataUtil.trimZeroes(s.toByteArray());
		byte[] octets = new byte[Math.max(n, sb.length)];
		System.arraycopy(sb, 0, octets, octets.length - sb.length, sb.length);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new DERInteger(1));
		v.add(new DEROctetString(octets));
		this.key = new DERSequence(v).getDEREncoded();
	}

	protected ECPrivateKeyImpl(byte[] encoded) throws InvalidKeyException {
		try {
			PrivateKeyInfo info = new PrivateKeyInfo((ASN1Sequence) ASN1Object.fromByteArray(encoded));
			this.algorithmId = info.getAlgorithmId();
			this.key = info.getPrivateKey().getDEREncoded();
		} catch (IOException e) {
			throw new InvalidKeyException("Invalid PKCS#8 private key encoding", e);
		} catch (RuntimeException e) {
			throw new InvalidKeyException("Invalid PKCS#8 private key encoding", e);
		}
		parseKeyBits();
	}

	/**
	 * 由 algorithmId 与 key 解析出 s 与 params。
	 */
	protected abstract void parseKeyBits() throws InvalidKeyException;

	public BigInteger getS() {
		return s;
	}

	public ECParameterSpec getParams() {
		return params;
	}

	public String getAlgorithm() {
		return "EC";
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		try {
			return new PrivateKeyInfo(algorithmId, (DERObject) ASN1Object.fromByteArray(key)).getDEREncoded();
		} catch (IOException e) {
			return null;
		}
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof java.security.PrivateKey)) {
			return false;
		}
		return Arrays.equals(getEncoded(), ((java.security.PrivateKey) obj).getEncoded());
	}

	public int hashCode() {
		return Arrays.hashCode(getEncoded());
	}

	public void setBagAttribute(DERObjectIdentifier oid, DEREncodable attribute) {
		if (!bagAttributes.containsKey(oid)) {
			bagAttributeOrder.addElement(oid);
		}
		bagAttributes.put(oid, attribute);
	}

	public DEREncodable getBagAttribute(DERObjectIdentifier oid) {
		return bagAttributes.get(oid);
	}

	public Enumeration getBagAttributeKeys() {
		return bagAttributeOrder.elements();
	}
}
