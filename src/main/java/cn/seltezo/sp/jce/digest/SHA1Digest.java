package cn.seltezo.sp.jce.digest;

/**
 * SHA-1 摘要。
 */
public class SHA1Digest extends BCDigestAdapter {
	public SHA1Digest() {
		super(new org.bouncycastle.crypto.digests.SHA1Digest());
	}
}
