package cn.seltezo.sp.jce.digest;

/**
 * SHA-256 摘要。
 */
public class SHA256Digest extends BCDigestAdapter {
	public SHA256Digest() {
		super(new org.bouncycastle.crypto.digests.SHA256Digest());
	}
}
