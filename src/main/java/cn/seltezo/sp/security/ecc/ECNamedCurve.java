package cn.seltezo.sp.security.ecc;

import java.math.BigInteger;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.HashMap;
import java.util.Map;

/**
 * 命名曲线：带对象标识符的 ECParameterSpec。同一曲线只有一个实例。
 */
public class ECNamedCurve extends ECParameterSpec {

	private static final Map<String, ECNamedCurve> curves = new HashMap<String, ECNamedCurve>();

	static {
		// SM2 推荐曲线（GB/T 32918.5）
		add("sm2p256v1", "1.2.156.10197.1.301",
				"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF",
				"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC",
				"28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93",
				"32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7",
				"BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0",
				"FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 1);
	}

	private final String name;
	private final String oid;

	private ECNamedCurve(String name, String oid, EllipticCurve curve, ECPoint g, BigInteger n, int h) {
		super(curve, g, n, h);
		this.name = name;
		this.oid = oid;
	}

	private static void add(String name, String oid, String p, String a, String b, String x, String y, String n,
			int h) {
		EllipticCurve curve = new EllipticCurve(new ECFieldFp(new BigInteger(p, 16)), new BigInteger(a, 16),
				new BigInteger(b, 16));
		ECPoint g = new ECPoint(new BigInteger(x, 16), new BigInteger(y, 16));
		curves.put(oid, new ECNamedCurve(name, oid, curve, g, new BigInteger(n, 16), h));
	}

	/**
	 * 按对象标识符取曲线参数，未知曲线返回 null。
	 */
	public static ECParameterSpec getECParameterSpec(String oid) {
		return curves.get(oid);
	}

	static ECNamedCurve find(ECParameterSpec params) {
		if (params instanceof ECNamedCurve) {
			return (ECNamedCurve) params;
		}
		for (ECNamedCurve c : curves.values()) {
			if (c.getCurve().equals(params.getCurve()) && c.getGenerator().equals(params.getGenerator())
					&& c.getOrder().equals(params.getOrder()) && c.getCofactor() == params.getCofactor()) {
				return c;
			}
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String getObjectId() {
		return oid;
	}

	public String toString() {
		return name + " (" + oid + ")";
	}
}
