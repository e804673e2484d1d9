/*
 * Generates SM2 key pairs. It draws a random scalar of the configured bit length, retries until
 * the scalar is in the allowed private range, and multiplies the Bouncy Castle base point by it to
 * get the public point. initialize accepts only 256 bits.
 */
package cn.seltezo.sp.security.sm2;

import cn.seltezo.sp.security.ecc.ECParameters;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECPoint;

public class SM2KeyPairGenerator extends KeyPairGeneratorSpi {

	/**
	 * Default when initialize is never called; generateKeyPair also creates a SecureRandom lazily
	 * if none was supplied.
	 */
	private int keySize = 256;
	private SecureRandom random = null;

	public void initialize(int keySize, SecureRandom random) {
		try {
			checkKeyLengths(keySize);
		} catch (InvalidAlgorithmParameterException e) {
			throw new InvalidParameterException(e.getMessage());
		}
		this.keySize = keySize;
		this.random = random;
	}

	/**
	 * This class doesn't support other params
	 */
	public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
		throw new UnsupportedOperationException();
	}
	
	public KeyPair generateKeyPair() {
		if (random == null) {
			random = new SecureRandom();
		}
		BigInteger key = null;
		do {
			// For keySize 256, nbytes = 32 and extraBits = 0, so the mask 0xFF keeps byte 0 and OR
			// with 0x80 sets its top bit. The bitLength is then exactly 256, as isValidKey
			// requires.
			int nbytes = (int) ((keySize + 7L) / 8);
			byte[] buf = new byte[nbytes];
			if (nbytes > 0) {
				random.nextBytes(buf);
				int extraBits = nbytes * 8 - keySize;
				buf[0] = (byte) (buf[0] & ((1 << (8 - extraBits)) - 1));
				buf[0] = (byte) (buf[0] | (1 << ((8 - extraBits) - 1)));
			}
			key = new BigInteger(1, buf);
		} while (!isValidKey(key)); // generate Key again if not within range

		try {

			// Multiplication runs in Bouncy Castle, and the encoded result is decoded into a JCA
			// ECPoint on the SM2 spec's curve so the key classes can hold it.
			byte[] va = SM2ParamUtil.ecc_G.multiply(key).getEncoded();

			ECPoint point = ECParameters.decodePoint(va, SM2ParamUtil.ecParameterSpec.getCurve());

			return new KeyPair(new SM2PublicKeyImpl(point, SM2ParamUtil.ecParameterSpec),
					new SM2PrivateKeyImpl(key, SM2ParamUtil.ecParameterSpec));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private void checkKeyLengths(int keySize) throws InvalidAlgorithmParameterException {
		if (keySize != 256) {
			throw new InvalidAlgorithmParameterException("SM2 key size only support 256 now");
		}
	}
	// 密钥是否在 1 至 n-2 之间且位长等于 keySize
	private boolean isValidKey(BigInteger key) {
		return key.compareTo(SM2ParamUtil.MIN_PRIVATE) >= 0 && key.compareTo(SM2ParamUtil.MAX_PRIVATE) <= 0 && (key.bitLength() == keySize);
	}
}
