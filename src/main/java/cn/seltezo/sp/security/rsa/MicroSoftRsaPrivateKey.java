package cn.seltezo.sp.security.rsa;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.interfaces.RSAPrivateCrtKey;

/**
 * 微软 CryptoAPI PRIVATEKEYBLOB 格式的 RSA 私钥（"RAW" 编码）。
 * <pre>
 * BLOBHEADER { bType=0x07, bVersion=0x02, reserved=0, aiKeyAlg=CALG_RSA_KEYX }
 * RSAPUBKEY  { magic="RSA2", bitlen, pubexp }
 * modulus[bitlen/8] prime1[bitlen/16] prime2[bitlen/16] exponent1[bitlen/16]
 * exponent2[bitlen/16] coefficient[bitlen/16] privateExponent[bitlen/8]
 * </pre>
 * 所有整数均为小端序。
 */
public class MicroSoftRsaPrivateKey extends RSAPrivateCrtKeyImpl {

	private static final long serialVersionUID = 2416353457024212227L;

	private static final int PRIVATEKEYBLOB = 0x07;
	private static final int CUR_BLOB_VERSION = 0x02;
	private static final int CALG_RSA_KEYX = 0x0000a400;
	private static final int RSA2 = 0x32415352;

	public MicroSoftRsaPrivateKey(RSAPrivateCrtKey key) {
		super(key);
	}

	public MicroSoftRsaPrivateKey(byte[] blob) throws InvalidKeyException {
		this(decode(blob));
	}

	private MicroSoftRsaPrivateKey(BigInteger[] v) {
		super(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]);
	}

	public String getFormat() {
		return "RAW";
	}

	public byte[] getEncoded() {
		int bitLen = getModulus().bitLength();
		int len = (bitLen + 7) / 8;
		int half = (bitLen + 15) / 16;
		byte[] out = new byte[20 + len * 2 + half * 5];
		out[0] = PRIVATEKEYBLOB;
		out[1] = CUR_BLOB_VERSION;
		putInt(out, 4, CALG_RSA_KEYX);
		putInt(out, 8, RSA2);
		putInt(out, 12, bitLen);
		putInt(out, 16, getPublicExponent().intValue());
		int off = 20;
		off = putLE(out, off, getModulus(), len);
		off = putLE(out, off, getPrimeP(), half);
		off = putLE(out, off, getPrimeQ(), half);
		off = putLE(out, off, getPrimeExponentP(), half);
		off = putLE(out, off, getPrimeExponentQ(), half);
		off = putLE(out, off, getCrtCoefficient(), half);
		putLE(out, off, getPrivateExponent(), len);
		return out;
	}

	private static BigInteger[] decode(byte[] b) throws InvalidKeyException {
		if (b == null || b.length < 20 || b[0] != PRIVATEKEYBLOB || getInt(b, 8) != RSA2) {
			throw new InvalidKeyException("Not a PRIVATEKEYBLOB RSA key");
		}
		int bitLen = getInt(b, 12);
		int len = (bitLen + 7) / 8;
		int half = (bitLen + 15) / 16;
		if (bitLen <= 0 || b.length < 20 + len * 2 + half * 5) {
			throw new InvalidKeyException("PRIVATEKEYBLOB too short");
		}
		BigInteger e = BigInteger.valueOf(getInt(b, 16) & 0xffffffffL);
		int off = 20;
		BigInteger n = getLE(b, off, len);
		off += len;
		BigInteger p = getLE(b, off, half);
		off += half;
		BigInteger q = getLE(b, off, half);
		off += half;
		BigInteger dp = getLE(b, off, half);
		off += half;
		BigInteger dq = getLE(b, off, half);
		off += half;
		BigInteger qinv = getLE(b, off, half);
		off += half;
		BigInteger d = getLE(b, off, len);
		return new BigInteger[] { n, e, d, p, q, dp, dq, qinv };
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >>> 8);
		b[off + 2] = (byte) (v >>> 16);
		b[off + 3] = (byte) (v >>> 24);
	}

	private static int getInt(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	private static int putLE(byte[] out, int off, BigInteger v, int len) {
		byte[] be = v.toByteArray();
		for (int i = 0; i < len && i < be.length; i++) {
			out[off + i] = be[be.length - 1 - i];
		}
		return off + len;
	}

	private static BigInteger getLE(byte[] b, int off, int len) {
		byte[] be = new byte[len];
		for (int i = 0; i < len; i++) {
			be[i] = b[off + len - 1 - i];
		}
		return new BigInteger(1, be);
	}
}
