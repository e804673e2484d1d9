package cn.seltezo.sp.svm;

import cn.seltezo.sp.crypto.CipherAgent;
import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.security.pkcs.PKCS7SignedData;
import cn.seltezo.sp.security.pkcs.SignerInfoBuilder;
import cn.seltezo.sp.security.x509.AlgorithmId;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.CertIOException;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.util.CollectionStore;

/**
 * 提供签名/验签/加密/解密等功能。
 */
public class SVM {
	static {
		// Checking by name leaves a provider that is already installed, and its position,
		// untouched. Only missing ones are appended.
		if (Security.getProvider("SelteZo") == null) {
			Security.addProvider(new SelteZoProvider());
		}
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}
	
	/**
	 * 验证 PKCS7 格式的数字签名。
	 * @param pkcs7Data 签名数据
	 * @param content   原文。如未被包含在签名数据中，本参数必须显式传入。
	 * @return          验签通过，返回签名证书数据
	 * @throws Exception 验签失败。内部数据、算法等原因
	 */
	public static X509Certificate verifyPKCS7SignedData(byte[] pkcs7Data, byte[] content) throws Exception {
		//解析/验签后的签名证书
		X509Certificate cert;
		
		//解析签名数据
		PKCS7SignedData signedData = new PKCS7SignedData(pkcs7Data);
		
		//验证签名
		java.security.cert.X509Certificate tempCert = signedData.verify(content);
		
		//签名数据中是否包含原文
		if (content == null || signedData.isDetached()) {
			// The certificate is re-encoded into this package's X509Certificate type.
			cert = X509Certificate.getInstance(tempCert.getEncoded());
			return cert;
		}else{
			// A byte-wise mismatch raises an exception rather than returning null.
			if (!Arrays.equals(content, signedData.getContent())) {
				throw new Exception("传入的签名原文与签名数据中的原文不匹配，验签失败");
			}
		}
		
		//返回签名证书
		cert = X509Certificate.getInstance(tempCert.getEncoded());
		return cert;
	}
	
	/**
	 * 验证原始格式的签名值。
	 * @param signedData 签名数据
	 * @param content    原文
	 * @param cert       签名证书
	 * @return           验签通过，返回 true; 失败返回 false
	 */
	public static boolean verifyRawSignedData(byte[] signedData, byte[] content, X509Certificate cert) {
		return verifyRawSignedData(signedData, content, cert.getPublicKey(), null);
	}
	
	/**
	 * 验证原始格式的签名值。
	 * @param signedData 签名数据
	 * @param content    原文
	 * @param cert       签名证书
	 * @param algorithm  验签算法
	 * @return           验签通过，返回 true; 失败返回 false
	 */
	public static boolean verifyRawSignedData(byte[] signedData, byte[] content, X509Certificate cert, String algorithm) {
		return verifyRawSignedData(signedData, content, cert.getPublicKey(), algorithm);
	}
	
	/**
	 * 验证原始格式的签名值。
	 * @param signedData 签名数据
	 * @param content    原文
	 * @param publicKey  签名验签公钥
	 * @return           验签通过，返回 true; 失败返回 false
	 */
	public static boolean verifyRawSignedData(byte[] signedData, byte[] content, PublicKey publicKey) {
		return verifyRawSignedData(signedData, content, publicKey, null);
	}
	
	/**
	 * 验证原始格式的签名值。
	 * @param signedData 签名数据
	 * @param content    原文
	 * @param publicKey  签名验签公钥
	 * @param algorithm  验签算法
	 * @return           验签通过，返回 true; 失败返回 false
	 */
	public static boolean verifyRawSignedData(byte[] signedData, byte[] content, PublicKey publicKey, String algorithm) {
		// A null algorithm is derived from the key. For a key algorithm other than RSA, SM2 or EC
		// this yields null, and the resulting failure is caught below.
		String signAlgorithm = (algorithm == null) ? getDefaultSignAlgorithm(publicKey.getAlgorithm()) : algorithm;
		try {
			Signature signature = Signature.getInstance(signAlgorithm);
			signature.initVerify(publicKey);
			signature.update(content);
			return signature.verify(signedData);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 对字节数据进行签名,返回 PKCS#7 签名值。
	 * @param content       原文
	 * @param privateKey    签名私钥
	 * @param algorithm     签名算法
	 * @param signCert      签名证书
	 * @param attachContent true 签名数据中包含原文; false 签名数据中不包含原文
	 * @return              PKCS7 签名数据
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 * @throws CertificateEncodingException
	 * @throws CertIOException
	 * @throws CMSException
	 * @throws OperatorCreationException
	 */
	public static byte[] signMessageToPKCS7(
			byte[] content, PrivateKey privateKey, String algorithm, X509Certificate signCert, boolean attachContent)
		throws InvalidKeyException, NoSuchAlgorithmException, SignatureException, CertificateEncodingException,
		CertIOException, CMSException, OperatorCreationException, IOException {
		
		// The signer certificate is embedded so a verifier can obtain it from the signed data
		// itself.
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		
		//添加签名证书到 PKCS#7
		gen.addCertificates(new CollectionStore(Arrays.asList(new X509CertificateHolder[]{
				new X509CertificateHolder(signCert.getEncoded())
		})));
		
		//分离digest和signature算法
		String signAlgorithm = (algorithm == null) ? getDefaultSignAlgorithm(privateKey.getAlgorithm()) : algorithm;
		// The name is split after upper-casing, e.g. "SM3withSM2" gives ["SM3", "SM2"]: digest
		// first, signature second. A name without "WITH" leaves one element, and the next-but-one
		// line throws ArrayIndexOutOfBoundsException.
		String[] algorithms = signAlgorithm.toUpperCase().split("WITH");
		AlgorithmIdentifier digestAlgorithm = new AlgorithmIdentifier(AlgorithmId.getAlgorithmId(algorithms[0]).getOId());
		AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(AlgorithmId.getAlgorithmId(algorithms[1]).getOId());
		
		// The signature value is computed here over the content itself. It is passed precomputed
		// to the signer info, using the same full algorithm name as was split above.
		byte[] signData = signMessageToRawData(content, privateKey, signAlgorithm);
		SignerInfoBuilder signerInfoBuilder = new SignerInfoBuilder(
				signCert, digestAlgorithm, signatureAlgorithm, signData
		);
		
		gen.addSignerInfoGenerator(signerInfoBuilder);
		
		// attachContent decides whether the content is encapsulated. With false, a verifier must
		// supply the content separately.
		CMSSignedData cmssd = gen.generate(new CMSProcessableByteArray(content), attachContent);
		return cmssd.getEncoded();
	}
	
	/**
	 * 对字节数据进行签名,返回原始格式的签名值(如:ECDSA/RSA)。
	 * @param content    原文
	 * @param privateKey 签名私钥
	 * @return           签名值
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 */
	public static byte[] signMessageToRawData(byte[] content, PrivateKey privateKey)
			throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
		return signMessageToRawData(content, privateKey, null);
	}
	
	/**
	 * 对字节数据进行签名,返回原始格式的签名值(如:ECDSA/RSA)。
	 * @param content    原文
	 * @param privateKey 签名私钥
	 * @param algorithm  签名算法。为 null 时根据私钥算法选用默认签名算法
	 * @return           签名值
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws SignatureException
	 */
	public static byte[] signMessageToRawData(byte[] content, PrivateKey privateKey, String algorithm)
			throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {
		String signAlgorithm = (algorithm == null) ? getDefaultSignAlgorithm(privateKey.getAlgorithm()) : algorithm;
        Signature sig = Signature.getInstance(signAlgorithm);
        sig.initSign(privateKey);
        sig.update(content);
        return sig.sign();
	}
	
	/**
	 * 获取密钥对的默认签名算法。
	 * @param keyAlgorithm 密钥算法
	 * @return             该密钥算法对应的默认签名算法
	 */
	public static String getDefaultSignAlgorithm(String keyAlgorithm) {
		// Matching ignores case. EC keys get the same SM2 signature as SM2 keys, and any other key
		// algorithm returns null.
		if ("RSA".equalsIgnoreCase(keyAlgorithm)) {
			return "SHA1withRSA";
		}else if ("SM2".equalsIgnoreCase(keyAlgorithm)) {
			return "SM3withSM2";
		}else if ("EC".equalsIgnoreCase(keyAlgorithm)) {
			return "SM3WithSM2";
		}
		return null;
	}
	
	/**
	 * 利用证书中公钥加密。其中，加密算法将根据证书中公钥的类型进行自动识别。
	 * @param content  原文
	 * @param cert     加密证书
	 * @return         密文数据
	 * @throws InvalidKeyException
	 */
	public static byte[] encrypt(byte[] content, X509Certificate cert) throws InvalidKeyException {
		return encrypt(content, cert.getPublicKey(), null);
	}
	
	/**
	 * 利用证书中公钥加密。
	 * @param content        原文
	 * @param cert           加密证书
	 * @param transformation 加密算法。可显式指定，但应与密钥类型一致；为 null 时根据公钥类型自动识别。
	 * @return               密文数据
	 * @throws InvalidKeyException
	 */
	public static byte[] encrypt(byte[] content, X509Certificate cert, String transformation) throws InvalidKeyException {
		return encrypt(content, cert.getPublicKey(), transformation);
	}
	
	/**
	 * 利用公钥单独加密。
	 * @param content 原文
	 * @param publicKey 公钥
	 * @param transformation 加密算法。可显式指定，但应与密钥类型一致；为 null 时根据公钥类型自动识别。
	 * @return          密文数据
	 * @throws InvalidKeyException
	 */
	public static byte[] encrypt(byte[] content, PublicKey publicKey, String transformation) throws InvalidKeyException {
		// Only keys whose algorithm is "RSA" in any case get PKCS#1 padding. Every other key, EC
		// included, defaults to SM2 without padding.
		if (transformation == null) {
			if ("rsa".equalsIgnoreCase(publicKey.getAlgorithm())) {
				transformation = "RSA/None/PKCS1Padding";
			}else{
				transformation = "SM2/None/NoPadding";
			}
		}
		
		// The whole input goes through one update followed by doFinal, so the result is a single
		// operation over all of content.
		CipherAgent cipher = CipherAgent.getInstance(transformation);
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		cipher.update(content);
		return cipher.doFinal();
	}
	
	/**
	 * 利用私钥解密。其中，解密算法将根据私钥的类型进行自动识别。
	 * @param encrypted 密文数据
	 * @param privateKey 私钥
	 * @return          解密后的原文
	 * @throws InvalidKeyException
	 */
	public static byte[] decrypt(byte[] encrypted, PrivateKey privateKey) throws InvalidKeyException {
		return decrypt(encrypted, privateKey, null);
	}
	
	/**
	 * 利用私钥解密。
	 * @param encrypted 密文数据
	 * @param privateKey 私钥
	 * @param transformation 解密算法。可显式指定，但应与密钥类型一致；为 null 时根据私钥类型自动识别。
	 * @return          解密后的原文
	 * @throws InvalidKeyException
	 */
	public static byte[] decrypt(byte[] encrypted, PrivateKey privateKey, String transformation) throws InvalidKeyException {
		// Uses the same default selection as encrypt, so data encrypted with a default
		// transformation decrypts with a default one for the matching key type.
		if (transformation == null) {
			if ("rsa".equalsIgnoreCase(privateKey.getAlgorithm())) {
				transformation = "RSA/None/PKCS1Padding";
			}else{
				transformation = "SM2/None/NoPadding";
			}
		}
		
		CipherAgent cipher = CipherAgent.getInstance(transformation);
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		cipher.update(encrypted);
		return cipher.doFinal();
	}
}
