package cn.seltezo.sp.crypto;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.Key;

import javax.crypto.Cipher;

import lombok.SneakyThrows;

/**
 * 加解密代理：按变换名（如 "SM2/None/NoPadding"、"RSA/None/PKCS1Padding"）从已注册的提供者取得 Cipher，
 * update 的数据先累积，doFinal 时一次处理（非对称算法整块加解密）。
 */
public class CipherAgent {

	private final Cipher cipher;
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	private CipherAgent(Cipher cipher) {
		this.cipher = cipher;
	}

	@SneakyThrows
	public static CipherAgent getInstance(String transformation) {
		return new CipherAgent(Cipher.getInstance(transformation));
	}

	public void init(int opmode, Key key) throws InvalidKeyException {
		buffer.reset();
		cipher.init(opmode, key);
	}

	public void update(byte[] input) {
		buffer.write(input, 0, input.length);
	}

	@SneakyThrows
	public byte[] doFinal() {
		byte[] input = buffer.toByteArray();
		buffer.reset();
		return cipher.doFinal(input);
	}
}
