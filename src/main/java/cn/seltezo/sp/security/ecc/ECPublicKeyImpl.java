package cn.seltezo.sp.security.ecc;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

/**
 * X.509 编码（SubjectPublicKeyInfo）的椭圆曲线公钥。
 */
public abstract class ECPublicKeyImpl implements ECPublicKey {

	private static final long serialVersionUID = -2462037275160462289L;

	protected transient AlgorithmIdentifier algorithmId;
	/** 公钥位串内容（未压缩点） */
	protected byte[] key;
	protected ECPoint w;
	protected ECParameterSpec params;

	protected ECPublicKeyImpl(ECPoint w, ECParameterSpec params) throws InvalidKeyException {
		this.w = w;
		this.params = params;
		ECNamedCurve curve = ECNamedCurve.find(params);
		if (curve == null) {
			throw new InvalidKeyException("Only named curves supported");
		}
		this.algorithmId = new AlgorithmIdentifier(ECObjectIdentifier.ecc, new DERObjectIdentifier(curve.getObjectId()));
		this.key = ECParameters.encodePoint(w, params.getCurve());
	}

	protected ECPublicKeyImpl(byte[] encoded) throws InvalidKeyException {
		try {
			SubjectPublicKeyInfo info = new SubjectPublicKeyInfo(
					(org.bouncycastle.asn1.ASN1Sequence) ASN1Object.fromByteArray(encoded));
			this.algorithmId = info.getAlgorithmId();
			this.key = info.getPublicKeyData().getBytes();
		} catch (IOException e) {
			throw new InvalidKeyException("Invalid X.509 public key encoding", e);
		} catch (RuntimeException e) {
			throw new InvalidKeyException("Invalid X.509 public key encoding", e);
		}
		parseKeyBits();
	}

	/**
	 * 由 algorithmId 与 key 解析出 w 与 params。
	 */
	protected abstract void parseKeyBits() throws InvalidKeyException;

	public ECPoint getW() {
		return w;
	}

	public ECParameterSpec getParams() {
		return params;
	}

	public String getAlgorithm() {
		return "EC";
	}

	public String getFormat() {
		return "X.509";
	}

	public byte[] getEncoded() {
		return new SubjectPublicKeyInfo(algorithmId, key).getDEREncoded();
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof java.security.PublicKey)) {
			return false;
		}
		return Arrays.equals(getEncoded(), ((java.security.PublicKey) obj).getEncoded());
	}

	public int hashCode() {
		return Arrays.hashCode(getEncoded());
	}
}
