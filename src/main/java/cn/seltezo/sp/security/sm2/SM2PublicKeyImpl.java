/*
 * SM2 public key holding its point three ways: the JCA point w from the superclass, a Bouncy
 * Castle point q, and _point, the 64 coordinate bytes without the leading encoding byte.
 * parseKeyBits picks the parameters, decodes w from the key bits and enforces the SM2 check.
 */
package cn.seltezo.sp.security.sm2;

import cn.seltezo.sp.security.ecc.ECParameters;
import cn.seltezo.sp.security.ecc.ECPublicKeyImpl;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.spec.ECParameterSpec;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.math.ec.ECPoint;

public final class SM2PublicKeyImpl extends ECPublicKeyImpl implements SM2PublicKey {

	private static final long serialVersionUID = 7329168731883258486L;
	
	private byte[] _point = null;
	
	private ECPoint q = null;
	
	/**
	 * The point's encoding must be 65 bytes: one leading byte plus two 32-byte coordinates.
	 * Dropping the first byte leaves x followed by y in _point.
	 */
	SM2PublicKeyImpl(java.security.spec.ECPoint ecPoint, ECParameterSpec ecSpec) throws InvalidKeyException {
		super(ecPoint, ecSpec);
		if(!SM2ParamUtil.isSM2Params(this.params)){
			throw new InvalidKeyException("invalid params, not sm2 params");
		}
		byte[] point = ECParameters.encodePoint(ecPoint, this.params.getCurve());
		if(point.length != 65){
			throw new InvalidKeyException("user key encoded len is not 65,but " + point.length);
		}
		this._point = new byte[64];
		System.arraycopy(point, 1, this._point, 0, 64);
		q = SM2ParamUtil.buildSM2Point(ecPoint.getAffineX(), ecPoint.getAffineY());
	}
	
	/**
	 * Copies the caller's bytes so later changes to that array do not reach the key.
	 */
	private SM2PublicKeyImpl(byte[] point, java.security.spec.ECPoint ecPoint) throws InvalidKeyException{
		super(ecPoint, SM2ParamUtil.ecParameterSpec);
		this._point = point.clone();
		q = SM2ParamUtil.buildSM2Point(ecPoint.getAffineX(), ecPoint.getAffineY());
	}
	/**
	 * Only null is rejected here; the parameter and length checks happen in the constructor.
	 */
	public static SM2PublicKeyImpl newInstance(java.security.spec.ECPoint w) throws InvalidKeyException{
		if(w == null){
			throw new InvalidKeyException("w can not be null");
		}
		return new SM2PublicKeyImpl(w, SM2ParamUtil.ecParameterSpec);
	}

	/**
	 * this.w and this.params are read right after super(encoded), so they must already be set by
	 * then.
	 */
	public SM2PublicKeyImpl(byte[] encoded) throws InvalidKeyException {
		super(encoded);
		byte[] point = ECParameters.encodePoint(this.w, this.params.getCurve());
		if(point.length != 65){
			throw new InvalidKeyException("user key encoded len is not 65,but " + point.length);
		}
		this._point = new byte[64];
		System.arraycopy(point, 1, this._point, 0, 64);
		
		q = SM2ParamUtil.buildSM2Point(w.getAffineX(), w.getAffineY());

	}
	
	/**
	 * Returns a copy, so callers cannot alter the stored bytes.
	 */
	public byte[] getPoint(){
		
		return this._point.clone();
	}

	protected void parseKeyBits() throws InvalidKeyException {

		try{
			// The curve must be known before the point bytes in this.key can be decoded, so the
			// parameters are resolved first.
			if ((this.algorithmId.getParameters() == null) || (this.algorithmId.getParameters().equals(DERNull.INSTANCE))) {
				this.params = SM2ParamUtil.ecParameterSpec;
			} else {
				this.params = ECParameters.decodeParameters(this.algorithmId.getParameters());
			}

			this.w = ECParameters.decodePoint(this.key, this.params.getCurve());

		} catch (IOException localIOException) {
			throw new InvalidKeyException("Invalid EC key", localIOException);
		}
		if(!SM2ParamUtil.isSM2Params(this.params)){
			throw new InvalidKeyException("invalid params, not sm2 params");
		}
	}
	@Override
	public ECPoint getQ() {
		return q;
	}

	@Override
	public String toString() {
		int fieldSize = this.params.getCurve().getField().getFieldSize();
		return "SM2 public key, " + fieldSize + " bits" 
		+ "\n  public x coord: " + w.getAffineX() 
		+ "\n  public y coord: "+ w.getAffineY() 
		+ "\n  parameters: " + this.params;
	}

	@Override
	public String getAlgorithm() {
		return "SM2";
	}

	@Override
	public String getFormat() {
		return "X.509";
	}
}
