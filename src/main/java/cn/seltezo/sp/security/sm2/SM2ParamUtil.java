/*
 * Holds the SM2 domain values. Six hex strings are parsed into the field prime, curve
 * coefficients, order and base-point coordinates, which build the Bouncy Castle curve, base point
 * and domain parameters. The JCA parameter spec is looked up by the SM2 object identifier. Key and
 * spec classes use isSM2Params to reject other curves and MIN_PRIVATE/MAX_PRIVATE to bound private
 * scalars.
 */
package cn.seltezo.sp.security.sm2;

import cn.seltezo.sp.security.ecc.ECNamedCurve;
import cn.seltezo.sp.security.ecc.ECParameters;

import java.math.BigInteger;
import java.security.spec.ECParameterSpec;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECFieldElement;
import org.bouncycastle.math.ec.ECPoint;

public class SM2ParamUtil {

	public static final String[] ecc_param = {
		"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
		"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
		"28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
		"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123",
		"32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
		"BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0" };

	public static final BigInteger ecc_p = new BigInteger(ecc_param[0], 16);

	public static final BigInteger ecc_a = new BigInteger(ecc_param[1], 16);

	public static final BigInteger ecc_b = new BigInteger(ecc_param[2], 16);

	public static final BigInteger ecc_n = new BigInteger(ecc_param[3], 16);

	public static final BigInteger ecc_gx = new BigInteger(ecc_param[4], 16);

	public static final BigInteger ecc_gy = new BigInteger(ecc_param[5], 16);

	/**
	 * Static fields initialise in textual order. This line must stay before ecc_G, because
	 * buildSM2Point reads ecc_p and ecc_curve.
	 */
	public static final ECCurve ecc_curve = new ECCurve.Fp(ecc_p, ecc_a, ecc_b);

	public static final ECPoint ecc_G = buildSM2Point(ecc_gx, ecc_gy);

	public static final ECDomainParameters ecDomainParameters = new ECDomainParameters(ecc_curve, ecc_G, ecc_n);
	
	public static final ECParameterSpec ecParameterSpec = ECNamedCurve.getECParameterSpec(SMObjectIdentifier.sm2.toString());
	
	public static final BigInteger ZERO = BigInteger.valueOf(0);

    public static final BigInteger ONE = BigInteger.valueOf(1);

    public static final BigInteger TWO = BigInteger.valueOf(2);

    public static final BigInteger THREE = BigInteger.valueOf(3);

    public static final BigInteger FOUR = BigInteger.valueOf(4);
    
    // 密钥最小值为 1  代表SM2_MIN_PRIVATE
	public static final BigInteger MIN_PRIVATE = ONE;

	// 密钥最大值为 eccn-2 SM2_MAX_PRIVATE
	public static final BigInteger MAX_PRIVATE = ecc_n.subtract(TWO);

	// Return the SM2 EC Point object
	public static ECPoint buildSM2Point(BigInteger x, BigInteger y) {
		ECFieldElement.Fp sm2x = new ECFieldElement.Fp(ecc_p, x);
		ECFieldElement.Fp sm2y = new ECFieldElement.Fp(ecc_p, y);
		return new ECPoint.Fp(ecc_curve, sm2x, sm2y);
	}
	
	/**
	 * True only when the named curve resolved from ps equals the stored spec. Every "not sm2
	 * params" exception in the key and spec classes comes from this check.
	 */
	public static boolean isSM2Params(ECParameterSpec ps) {
		return ecParameterSpec.equals(ECParameters.getNamedCurve(ps));
	}
}
