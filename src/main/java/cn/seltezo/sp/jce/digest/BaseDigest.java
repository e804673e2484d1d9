package cn.seltezo.sp.jce.digest;

import org.bouncycastle.crypto.Digest;

/**
 * 摘要算法基类（BouncyCastle Digest 接口形式）。
 */
public abstract class BaseDigest implements Digest {

	public void update(byte[] in) {
		update(in, 0, in.length);
	}

	public byte[] doFinal() {
		byte[] out = new byte[getDigestSize()];
		doFinal(out, 0);
		return out;
	}
}
