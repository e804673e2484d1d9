package cn.seltezo.sp.store;

import cn.seltezo.sp.jce.digest.SM3Digest;
import cn.seltezo.sp.util.DataUtil;

import java.security.PublicKey;
import java.util.Arrays;

/**
 * 身份数据封装。
 * <ul>
 * <li>包装公钥及其所在密钥库名称、密钥名称;</li>
 * <li>获取公钥标识。公钥标识通过 SM3 算法计算得来。</li>
 * </ul>
 */
public class IdentityWrapper {
	private PublicKey  publicKey;    //公钥
	private byte[]     pubKeySm3Hash;//公钥 SM3 摘要（作为密钥对标识）
	
	//密钥所在密钥库名称及密钥名称
	private String  keyStoreName;
	private String  keyAlias;
	
	/**
	 * 根据公钥构造身份对象。
	 * @param publicKey 公钥
	 */
	public IdentityWrapper(PublicKey publicKey) {
		this.publicKey = publicKey;
		byte[] encodedKey = publicKey.getEncoded();
		this.pubKeySm3Hash = hashPubKey(encodedKey);
	}
	
	/**
	 * 根据公钥、Key 所在密钥库的名称及 Key 名称构造身份对象。
	 * @param publicKey 公钥
	 * @param keyStoreName 密钥库名称
	 * @param keyAlias 密钥名称
	 */
	public IdentityWrapper(PublicKey publicKey, String keyStoreName, String keyAlias) {
		this.publicKey = publicKey;
		byte[] encodedKey = publicKey.getEncoded();
		this.pubKeySm3Hash = hashPubKey(encodedKey);
		
		this.keyStoreName = keyStoreName;
		this.keyAlias     = keyAlias;
	}
	
	/**
	 * 利用计算好的SM3哈希值构造 IdentityWrapper 对象。
	 * @param pubKeySm3Hash 公钥的SM3哈希值
	 */
	private IdentityWrapper(byte[] pubKeySm3Hash) {
		this.pubKeySm3Hash = pubKeySm3Hash;
	}
	
	/**
	 * 利用公钥字节编码计算 IdentityWrapper 对象;仅当前包内可访问.
	 * @param encodedKey 公钥字节编码
	 * @return 封装好的对象
	 */
	static IdentityWrapper getIdentityFromEncodedKey(byte[] encodedKey) {
		return new IdentityWrapper(hashPubKey(encodedKey));
	}
	
	public PublicKey getPublicKey() { return publicKey; }
	public byte[] getPubKeySm3Hash() { return pubKeySm3Hash.clone(); }
	public String getKeyIdentity() { return DataUtil.transformByteArrayToHexString(pubKeySm3Hash); }
	public String getKeyStoreName() { return keyStoreName; }
	public String getKeyAlias() { return keyAlias; }

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof IdentityWrapper)) {
			return false;
		}
		
		IdentityWrapper id2 = (IdentityWrapper) obj;
		return Arrays.equals(pubKeySm3Hash, id2.pubKeySm3Hash);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(pubKeySm3Hash);
	}
	
	/**
	 * 对公钥字节进行SM3哈希运算，返回结果。仅供本包内函数调用。
	 * @param encodedKey 公钥字节内容
	 * @return SM3哈希结果；计算失败时为 null
	 */
	static byte[] hashPubKey(byte[] encodedKey) {
		byte[] hash = null;
		try {
			SM3Digest md = new SM3Digest();
			md.update(encodedKey);
			hash = md.doFinal();
		} catch (Exception e) {
			//计算失败时返回 null
		}
		return hash;
	}
}
