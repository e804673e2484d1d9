package cn.seltezo.sp.cvm;

/**
 * CRLContext 的配置信息（由 cvm.xml 或 CVM.addSupportCA 填写）。
 */
public class CRLContextConfInfo {

	/** 未配置重试策略时的默认值（秒） */
	static final int[] DEFAULT_RETRY_POLICY = { 10, 20, 30, 60, 120, 240, 480 };

	private String caFilePath;
	private String crlFilePath;
	private String crlUrl;
	private int[] retryPolicy = DEFAULT_RETRY_POLICY;
	private boolean checkCRL = true;
	private String accountHash;
	private boolean timingDownload;

	public String getCAFilePath() {
		return caFilePath;
	}

	public void setCAFilePath(String caFilePath) {
		this.caFilePath = caFilePath;
	}

	/**
	 * CRL 文件路径；未配置时为 CA 证书文件同名的 .crl 文件。
	 */
	public String getCRLFilePath() {
		if (crlFilePath == null && caFilePath != null) {
			int dot = caFilePath.lastIndexOf('.');
			return (dot > 0 ? caFilePath.substring(0, dot) : caFilePath) + ".crl";
		}
		return crlFilePath;
	}

	public void setCRLFilePath(String crlFilePath) {
		this.crlFilePath = crlFilePath;
	}

	public String getCRLUrl() {
		return crlUrl;
	}

	public void setCRLUrl(String crlUrl) {
		this.crlUrl = crlUrl;
	}

	public int[] getRetryPolicy() {
		return retryPolicy;
	}

	public void setRetryPolicy(int[] retryPolicy) {
		this.retryPolicy = (retryPolicy == null) ? DEFAULT_RETRY_POLICY : retryPolicy;
	}

	public boolean isCheckCRL() {
		return checkCRL;
	}

	public void setCheckCRL(boolean checkCRL) {
		this.checkCRL = checkCRL;
	}

	public String getAccountHash() {
		return accountHash;
	}

	public void setAccountHash(String accountHash) {
		this.accountHash = accountHash;
	}

	public boolean isTimingDownload() {
		return timingDownload;
	}

	public void setTimingDownload(boolean timingDownload) {
		this.timingDownload = timingDownload;
	}
}
