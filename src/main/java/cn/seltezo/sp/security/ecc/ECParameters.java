package cn.seltezo.sp.security.ecc;

import cn.seltezo.sp.util.DataUtil;
import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERObjectIdentifier;

/**
 * 椭圆曲线点与参数的编码、解码。
 */
public final class ECParameters {

	private ECParameters() {
	}

	/**
	 * 解码未压缩形式（04||X||Y）的点。
	 */
	public static ECPoint decodePoint(byte[] data, EllipticCurve curve) throws IOException {
		if (data == null || data.length == 0 || data[0] != 4) {
			throw new IOException("Only uncompressed point format supported");
		}
		int n = (curve.getField().getFieldSize() + 7) >> 3;
		if (data.length != n * 2 + 1) {
			throw new IOException("Point does not match field size");
		}
		byte[] xb = new byte[n];
		byte[] yb = new byte[n];
		System.arraycopy(data, 1, xb, 0, n);
		System.arraycopy(data, n + 1, yb, 0, n);
		return new ECPoint(new BigInteger(1, xb), new BigInteger(1, yb));
	}

	/**
	 * 按未压缩形式（04||X||Y）编码点，X、Y 按域长度补齐。
	 */
	public static byte[] encodePoint(ECPoint point, EllipticCurve curve) {
		int n = (curve.getField().getFieldSize() + 7) >> 3;
		byte[] xb = DataUtil.trimZeroes(point.getAffineX().toByteArray());
		byte[] yb = DataUtil.trimZeroes(point.getAffineY().toByteArray());
		if (xb.length > n || yb.length > n) {
			throw new RuntimeException("Point coordinates do not match field size");
		}
		byte[] b = new byte[1 + (n << 1)];
		b[0] = 4;
		System.arraycopy(xb, 0, b, n - xb.length + 1, xb.length);
		System.arraycopy(yb, 0, b, b.length - yb.length, yb.length);
		return b;
	}

	/**
	 * 取参数对应的命名曲线（唯一实例），不是已知曲线时返回 null。
	 */
	public static ECParameterSpec getNamedCurve(ECParameterSpec params) {
		if (params == null) {
			return null;
		}
		return ECNamedCurve.find(params);
	}

	/**
	 * 由算法标识中的参数（命名曲线 OID）得到曲线参数。
	 */
	public static ECParameterSpec decodeParameters(DEREncodable parameters) throws IOException {
		if (parameters instanceof DERObjectIdentifier) {
			String oid = ((DERObjectIdentifier) parameters).getId();
			ECParameterSpec spec = ECNamedCurve.getECParameterSpec(oid);
			if (spec == null) {
				throw new IOException("Unknown named curve: " + oid);
			}
			return spec;
		}
		throw new IOException("Only named curves supported");
	}
}
