/*
 * SM2 private key built either from a scalar plus parameters or from a PKCS#8 encoding, whose
 * inner bytes parseKeyBits reads. The scalar constructor and parseKeyBits both end with the SM2
 * parameter check. getAlgorithm returns "SM2", one of the two names
 * SM2KeyFactory.engineTranslateKey accepts.
 */
package cn.seltezo.sp.security.sm2;

import cn.seltezo.sp.security.ecc.ECParameters;
import cn.seltezo.sp.security.ecc.ECPrivateKeyImpl;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.math.ec.ECPoint;

public final class SM2PrivateKeyImpl extends ECPrivateKeyImpl implements SM2PrivateKey {

	private static final long serialVersionUID = 4756164405098545187L;

	/**
	 * Package-private. The check reads this.params, which the superclass constructor sets.
	 */
	SM2PrivateKeyImpl(BigInteger s, ECParameterSpec params) throws InvalidKeyException {
		super(s, params);
		if(!SM2ParamUtil.isSM2Params(this.params)){
			throw new InvalidKeyException("invalid params, not sm2 params");
		}
	}
	
	/**
	 * Rejects null and any value outside 1 to MAX_PRIVATE (n − 2): 0 fails the sign test and n − 1
	 * fails the range test. The key always uses the SM2 spec.
	 */
	public static SM2PrivateKeyImpl newInstance(BigInteger userD) throws InvalidKeyException{
		if(userD == null){
			throw new InvalidKeyException("userD cant not be null");
		}
		if(userD.signum() != 1){
			throw new InvalidKeyException("userD's must be positive");
		}
		if(userD.compareTo(SM2ParamUtil.MIN_PRIVATE)<0 || userD.compareTo(SM2ParamUtil.MAX_PRIVATE)>0){
			throw new InvalidKeyException("userD out of range,must 0...sm2_n");
		}
		return new SM2PrivateKeyImpl(userD,SM2ParamUtil.ecParameterSpec);
	}

	public SM2PrivateKeyImpl(byte[] encoded) throws InvalidKeyException {
		super(encoded);
	}

	@Override
	public BigInteger getD() {
		return this.getS();
	}

	protected void parseKeyBits() throws InvalidKeyException {
		try {
			// The bytes in this.key must form a SEQUENCE whose first item is INTEGER 1 and whose
			// second is an OCTET STRING. That string is read as the unsigned big-endian scalar.
			ASN1InputStream localObject = new ASN1InputStream(this.key);
			DERObject localDERObject = localObject.readObject();
			DERSequence localASN1Sequence;
			if ((localDERObject instanceof DERSequence)) {
				localASN1Sequence = (DERSequence) localDERObject;
				DERInteger localASN1Integer = (DERInteger) localASN1Sequence
						.getObjectAt(0);
				int i = localASN1Integer.getValue().intValue();
				if (i != 1) {
					throw new IOException("Version must be 1");
				}
				DEROctetString localASN1OctetString = (DEROctetString) localASN1Sequence
						.getObjectAt(1);
				byte[] arrayOfByte = localASN1OctetString.getOctets();
				this.s = new BigInteger(1, arrayOfByte);

				// Absent or NULL algorithm parameters default to the SM2 spec. Explicit parameters
				// are decoded and must still pass the SM2 check below.
				if ((this.algorithmId.getParameters() == null)|| (this.algorithmId.getParameters().equals(DERNull.INSTANCE))) {
					this.params = SM2ParamUtil.ecParameterSpec;
				} else {
					this.params = ECParameters.decodeParameters(this.algorithmId.getParameters());
				}
			} else {
				throw new IOException("Not a SEQUENCE");
			}
		} catch (IOException localIOException) {
			throw new InvalidKeyException("Invalid SM2 private key", localIOException);
		}
		if(!SM2ParamUtil.isSM2Params(this.params)){
			throw new InvalidKeyException("invalid params, not sm2 params");
		}
	}

	/**
	 * Prints the field size and parameters, not the secret scalar.
	 */
	public String toString() {
		int i = this.params.getCurve().getField().getFieldSize();
		return "SM2 private key, " + i + " bits" + "\n  parameters: " + this.params;
	}

	@Override
	public String getAlgorithm() {
		return "SM2";
	}

	@Override
	public String getFormat() {
		return "PKCS#8";
	}

	@Override
	public ECPoint getQ() {
		return null;
	}
}
