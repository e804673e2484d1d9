/*
 * ECPublicKeySpec restricted to SM2 parameters; SM2KeyFactory.engineGetKeySpec returns it when an
 * ECPublicKeySpec is requested.
 */
package cn.seltezo.sp.security.sm2;

import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;

public class SM2PublicKeySpec extends ECPublicKeySpec {

	public SM2PublicKeySpec(ECPoint w, ECParameterSpec params) throws InvalidKeySpecException {
		super(w, params);
		if(!SM2ParamUtil.isSM2Params(params)){
			throw new InvalidKeySpecException("invalid params, not sm2 params");
		}
	}
}
