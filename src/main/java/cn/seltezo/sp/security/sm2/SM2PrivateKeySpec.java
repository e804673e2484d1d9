/*
 * ECPrivateKeySpec that accepts only SM2 parameters; the check runs after the superclass
 * constructor and throws InvalidKeySpecException otherwise.
 */
package cn.seltezo.sp.security.sm2;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.InvalidKeySpecException;

public class SM2PrivateKeySpec extends ECPrivateKeySpec {

	public SM2PrivateKeySpec(BigInteger s, ECParameterSpec params) throws InvalidKeySpecException {
		super(s, params);
		if(!SM2ParamUtil.isSM2Params(params)){
			throw new InvalidKeySpecException("invalid params, not sm2 params");
		}
	}
}
