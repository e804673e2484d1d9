package cn.seltezo.sp.cvm;

/**
 * Codes returned by CVM.verifyCertificate. VALID is 0 and CVM_INIT_ERROR is the only negative
 * value.
 */
public interface CertificateStatus {

	/**
	 * 有效
	 */
	int VALID = 0;

	/**
	 * 证书已过期
	 */
	int EXPIRED = 1;

	/**
	 * 证书已吊销
	 */
	int REVOKED = 2;

	/**
	 * 找不到证书颁发者
	 */
	int UNKNOWN_ISSUER = 3;

	/**
	 * 非法证书颁发者
	 */
	int ILLEGAL_ISSUER = 4;

	/**
	 * CRL无法获取
	 */
	int CRL_UNAVAILABLE = 5;

	/**
	 * 证书吊销且过期
	 */
	int REVOKED_AND_EXPIRED = 6;

	/**
	 * 未知状态
	 */
	int UNKNOWN_STATUS = 7;

	/**
	 * Account Hash不匹配
	 */
	int ACCOUNT_MISMATCH = 8;
	
	/**
	 * 组件初始化错误
	 */
	int CVM_INIT_ERROR = -1;
}
