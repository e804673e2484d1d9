package cn.seltezo.sp.jce.digest;

import org.bouncycastle.crypto.Digest;

/**
 * 以 BouncyCastle 的摘要实现为内核的 BaseDigest。
 */
abstract class BCDigestAdapter extends BaseDigest {
	private final Digest digest;

	BCDigestAdapter(Digest digest) {
		this.digest = digest;
	}

	public String getAlgorithmName() {
		return digest.getAlgorithmName();
	}

	public int getDigestSize() {
		return digest.getDigestSize();
	}

	public void update(byte in) {
		digest.update(in);
	}

	public void update(byte[] in, int inOff, int len) {
		digest.update(in, inOff, len);
	}

	public int doFinal(byte[] out, int outOff) {
		return digest.doFinal(out, outOff);
	}

	public void reset() {
		digest.reset();
	}
}
