/*
 * Converts private, public and secret keys between byte encodings and key objects.
 * encodePrivateKey and the three-argument decodePrivateKey mirror each other: "RAW" selects the
 * MicroSoftRsaPrivateKey form for RSA and the bare private scalar for SM2, while other formats go
 * through a KeyFactory and PKCS#8. Asymmetric key factories are first requested from the "SelteZo"
 * provider and, if that fails for any reason, from the default providers.
 */
package cn.seltezo.sp.util;

import cn.seltezo.sp.security.rsa.MicroSoftRsaPrivateKey;
import cn.seltezo.sp.security.rsa.RSAPrivateCrtKeyImpl;
import cn.seltezo.sp.security.sm2.SM2PrivateKey;
import cn.seltezo.sp.security.sm2.SM2PrivateKeyImpl;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.SecretKeySpec;

public class KeyEncoderAndDecoder {

	public static byte[] encodePrivateKey(PrivateKey pk, String format) throws InvalidKeyException {

		// When the key already uses the requested format, its own encoding is returned untouched.
		if (pk.getFormat().equalsIgnoreCase(format)) {
			return pk.getEncoded();
		}
		if (pk instanceof RSAPrivateCrtKey) {
			RSAPrivateCrtKey rsaKey = (RSAPrivateCrtKey) pk;
			if ("RAW".equalsIgnoreCase(format)) {
				MicroSoftRsaPrivateKey mrp = new MicroSoftRsaPrivateKey(rsaKey);
				return mrp.getEncoded();
			} else {
				// Any RSA CRT format other than RAW is re-encoded through RSAPrivateCrtKeyImpl.
				RSAPrivateCrtKeyImpl p = new RSAPrivateCrtKeyImpl(rsaKey);
				return p.getEncoded();
			}
		} else if (pk instanceof SM2PrivateKey && "RAW".equalsIgnoreCase(format)) {
			BigInteger d = ((SM2PrivateKey) pk).getD();
			// Only the scalar D is kept; the decoders read it back as unsigned with new
			// BigInteger(1, ...), so no sign byte is needed.
			return DataUtil.trimZeroes(d.toByteArray());
		}
		// Other key types, and SM2 with a non-RAW format, fall back to the key's default encoding.
		return pk.getEncoded();
	}

	public static PrivateKey decodePrivateKey(byte[] encoded, String keyAlgorithm, String format)
	        throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
		if (keyAlgorithm.equalsIgnoreCase("RSA") && "RAW".equalsIgnoreCase(format)) {
			return new MicroSoftRsaPrivateKey(encoded);
		} else if (keyAlgorithm.equalsIgnoreCase("SM2") && "RAW".equalsIgnoreCase(format)) {
			return SM2PrivateKeyImpl.newInstance(new BigInteger(1, encoded));
		}
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance(keyAlgorithm, "SelteZo");
		} catch (Exception e) {
			keyFactory = KeyFactory.getInstance(keyAlgorithm);
		}
		return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
	}

	public static PrivateKey decodePrivateKey(byte[] encoded, String keyAlgorithm)
	        throws InvalidKeyException, NoSuchAlgorithmException {
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance(keyAlgorithm, "SelteZo");
		} catch (Exception e) {
			keyFactory = KeyFactory.getInstance(keyAlgorithm);
		}
		// Without a format the bytes are tried as PKCS#8 first; only on InvalidKeySpecException
		// are the RAW layouts attempted for RSA and SM2, and other algorithms get the failure
		// wrapped as InvalidKeyException.
		try {
			return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encoded));
		} catch (InvalidKeySpecException e) {
			if (keyAlgorithm.equalsIgnoreCase("RSA")) {
				return new MicroSoftRsaPrivateKey(encoded);
			} else if (keyAlgorithm.equalsIgnoreCase("SM2")) {
				return SM2PrivateKeyImpl.newInstance(new BigInteger(1, encoded));
			} else {
				throw new InvalidKeyException(e);
			}
		}
	}

	public static PublicKey decodePublicKey(byte[] encoded, String keyAlgorithm)
	        throws InvalidKeyException, NoSuchAlgorithmException {
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance(keyAlgorithm, "SelteZo");
		} catch (Exception e) {
			keyFactory = KeyFactory.getInstance(keyAlgorithm);
		}
		try {
			// Expects an X.509 SubjectPublicKeyInfo encoding; parse failures surface as
			// InvalidKeyException.
			return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e);
		}
	}

	public static SecretKey decodeSecretKey(byte[] encoded, String keyAlgorithm)
	        throws InvalidKeyException, NoSuchAlgorithmException {
		SecretKeyFactory keyFactory = null;
		// Only the default providers are consulted here; SecretKeySpec rejects a null or empty key
		// with IllegalArgumentException.
		keyFactory = SecretKeyFactory.getInstance(keyAlgorithm);
		try {
			return keyFactory.generateSecret(new SecretKeySpec(encoded, keyAlgorithm));
		} catch (InvalidKeySpecException e) {
			throw new InvalidKeyException(e);
		}
	}

}
