package cn.seltezo.sp.jce;

import cn.seltezo.sp.jce.digest.SM3Digest;
import cn.seltezo.sp.security.sm2.SM2ParamUtil;
import cn.seltezo.sp.security.sm2.SM2PrivateKey;
import cn.seltezo.sp.security.sm2.SM2PrivateKeyImpl;
import cn.seltezo.sp.security.sm2.SM2PublicKey;
import cn.seltezo.sp.security.sm2.SM2PublicKeyImpl;
import cn.seltezo.sp.security.util.JCAUtil;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import org.bouncycastle.math.ec.ECPoint;

/**
 * SM2 公钥加密（GB/T 32918.4）。密文格式 C1||C3||C2：C1 为 04||x1||y1（65 字节），C3 为 SM3 摘要（32 字节），
 * C2 与明文等长。只支持 "SM2/None/NoPadding"。
 */
public class SM2Cipher extends CipherSpi {

	private static final int FIELD_LEN = 32;
	private static final int C1_LEN = 1 + FIELD_LEN * 2;
	private static final int C3_LEN = 32;

	private int mode;
	private ECPoint publicQ;
	private BigInteger privateD;
	private SecureRandom random;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	protected void engineSetMode(String m) throws NoSuchAlgorithmException {
		if (!m.equalsIgnoreCase("NONE") && !m.equalsIgnoreCase("ECB")) {
			throw new NoSuchAlgorithmException("Unsupported mode " + m);
		}
	}

	protected void engineSetPadding(String padding) throws NoSuchPaddingException {
		if (!padding.equalsIgnoreCase("NoPadding")) {
			throw new NoSuchPaddingException("Unsupported padding " + padding);
		}
	}

	protected int engineGetBlockSize() {
		return 0;
	}

	protected int engineGetOutputSize(int inputLen) {
		int len = buffer.size() + inputLen;
		return mode == Cipher.DECRYPT_MODE ? Math.max(0, len - C1_LEN - C3_LEN) : len + C1_LEN + C3_LEN;
	}

	protected byte[] engineGetIV() {
		return null;
	}

	protected AlgorithmParameters engineGetParameters() {
		return null;
	}

	protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
		this.mode = opmode;
		this.random = (random != null) ? random : JCAUtil.getSecureRandom();
		buffer.reset();
		if (opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE) {
			SM2PublicKey pub;
			if (key instanceof SM2PublicKey) {
				pub = (SM2PublicKey) key;
			} else if (key instanceof ECPublicKey) {
				pub = SM2PublicKeyImpl.newInstance(((ECPublicKey) key).getW());
			} else {
				throw new InvalidKeyException("SM2 encryption needs a SM2 public key");
			}
			publicQ = pub.getQ();
		} else {
			SM2PrivateKey pri;
			if (key instanceof SM2PrivateKey) {
				pri = (SM2PrivateKey) key;
			} else if (key instanceof ECPrivateKey) {
				pri = SM2PrivateKeyImpl.newInstance(((ECPrivateKey) key).getS());
			} else {
				throw new InvalidKeyException("SM2 decryption needs a SM2 private key");
			}
			privateD = pri.getD();
		}
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null) {
			throw new InvalidAlgorithmParameterException("SM2 cipher takes no parameters");
		}
		engineInit(opmode, key, random);
	}

	protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException {
		if (params != null) {
			throw new InvalidAlgorithmParameterException("SM2 cipher takes no parameters");
		}
		engineInit(opmode, key, random);
	}

	protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
		buffer.write(input, inputOffset, inputLen);
		return new byte[0];
	}

	protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) {
		buffer.write(input, inputOffset, inputLen);
		return 0;
	}

	protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
			throws IllegalBlockSizeException, BadPaddingException {
		if (input != null) {
			buffer.write(input, inputOffset, inputLen);
		}
		byte[] data = buffer.toByteArray();
		buffer.reset();
		return (mode == Cipher.ENCRYPT_MODE || mode == Cipher.WRAP_MODE) ? encrypt(data) : decrypt(data);
	}

	protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
		byte[] out = engineDoFinal(input, inputOffset, inputLen);
		if (output.length - outputOffset < out.length) {
			throw new ShortBufferException();
		}
		System.arraycopy(out, 0, output, outputOffset, out.length);
		return out.length;
	}

	private byte[] encrypt(byte[] m) {
		while (true) {
			BigInteger k;
			do {
				k = new BigInteger(SM2ParamUtil.ecc_n.bitLength(), random);
			} while (k.signum() == 0 || k.compareTo(SM2ParamUtil.ecc_n) >= 0);
			byte[] c1 = SM2ParamUtil.ecc_G.multiply(k).getEncoded();
			ECPoint p2 = publicQ.multiply(k);
			byte[] x2 = toField(p2.getX().toBigInteger());
			byte[] y2 = toField(p2.getY().toBigInteger());
			byte[] t = kdf(x2, y2, m.length);
			if (m.length > 0 && isAllZero(t)) {
				continue;
			}
			byte[] out = new byte[C1_LEN + C3_LEN + m.length];
			System.arraycopy(c1, 0, out, 0, C1_LEN);
			System.arraycopy(c3(x2, m, y2), 0, out, C1_LEN, C3_LEN);
			for (int i = 0; i < m.length; i++) {
				out[C1_LEN + C3_LEN + i] = (byte) (m[i] ^ t[i]);
			}
			return out;
		}
	}

	private byte[] decrypt(byte[] c) throws BadPaddingException {
		if (c.length < C1_LEN + C3_LEN || c[0] != 4) {
			throw new BadPaddingException("Invalid SM2 cipher text");
		}
		ECPoint c1;
		try {
			c1 = SM2ParamUtil.ecc_curve.decodePoint(Arrays.copyOfRange(c, 0, C1_LEN));
		} catch (RuntimeException e) {
			throw new BadPaddingException("Invalid C1 point");
		}
		ECPoint p2 = c1.multiply(privateD);
		if (p2.isInfinity()) {
			throw new BadPaddingException("Invalid C1 point");
		}
		byte[] x2 = toField(p2.getX().toBigInteger());
		byte[] y2 = toField(p2.getY().toBigInteger());
		int mLen = c.length - C1_LEN - C3_LEN;
		byte[] t = kdf(x2, y2, mLen);
		byte[] m = new byte[mLen];
		for (int i = 0; i < mLen; i++) {
			m[i] = (byte) (c[C1_LEN + C3_LEN + i] ^ t[i]);
		}
		byte[] u = c3(x2, m, y2);
		if (!Arrays.equals(u, Arrays.copyOfRange(c, C1_LEN, C1_LEN + C3_LEN))) {
			throw new BadPaddingException("SM2 decryption failed: C3 mismatch");
		}
		return m;
	}

	private static byte[] c3(byte[] x2, byte[] m, byte[] y2) {
		SM3Digest d = new SM3Digest();
		d.update(x2, 0, x2.length);
		d.update(m, 0, m.length);
		d.update(y2, 0, y2.length);
		byte[] out = new byte[C3_LEN];
		d.doFinal(out, 0);
		return out;
	}

	/** 密钥派生函数 KDF(x2||y2, klen)，杂凑函数为 SM3 */
	private static byte[] kdf(byte[] x2, byte[] y2, int klen) {
		byte[] out = new byte[klen];
		SM3Digest d = new SM3Digest();
		byte[] h = new byte[32];
		int ct = 1;
		for (int off = 0; off < klen; off += 32, ct++) {
			d.update(x2, 0, x2.length);
			d.update(y2, 0, y2.length);
			d.update((byte) (ct >>> 24));
			d.update((byte) (ct >>> 16));
			d.update((byte) (ct >>> 8));
			d.update((byte) ct);
			d.doFinal(h, 0);
			System.arraycopy(h, 0, out, off, Math.min(32, klen - off));
		}
		return out;
	}

	private static byte[] toField(BigInteger v) {
		byte[] b = v.toByteArray();
		byte[] out = new byte[FIELD_LEN];
		int n = Math.min(b.length, FIELD_LEN);
		System.arraycopy(b, b.length - n, out, FIELD_LEN - n, n);
		return out;
	}

	private static boolean isAllZero(byte[] t) {
		for (byte b : t) {
			if (b != 0) {
				return false;
			}
		}
		return true;
	}
}
