/*
 * Holds one trusted CA certificate and its current CRL, loading both from files at construction
 * and starting a background CRLDownloadThread when the CRL is missing, outside its validity
 * period, or timed download is on. getX509CRL is the entry point: it returns the cached CRL at
 * once and, if a refresh is needed and a configured or user-supplied URL exists, starts at most
 * one download thread, guarded by the status flag. The thread reads settings through the getters,
 * stores results with setX509CRL and calls setDownloaded when it ends; cancelCRLDownloadThread
 * detaches it so it stops at its next check.
 */
package cn.seltezo.sp.cvm;

import cn.seltezo.sp.x509.X509CRL;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.FileNotFoundException;
import java.security.cert.CertificateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CRLContext {

	private static Logger log = LoggerFactory.getLogger(CVM.class);

	private X509Certificate m_CaCert = null;

	private X509CRL m_X509CRL = null;

	private String m_CaAlias = null;

	private String m_CAFilePath = null;

	private String m_CrlFilePath = null;

	private String m_CrlUrl = null;

	/**
	 * Set only through getX509CRL(String); used as the download source when the configured URL is
	 * empty.
	 */
	private String m_UserCrlUrl = null;

	private String m_AccountHash = null;

	/**
	 * Seconds to sleep after each failed attempt; a round makes length + 1 attempts.
	 */
	private int[] m_RetryPolicy = null;

	private boolean m_isCheckCRL = false;
	
	/**
	 * When true, getX509CRL starts a thread even for a valid CRL, and that thread keeps looping.
	 */
	private boolean m_TimingDownload = false;

	// 0: 下载完成, 1: 正在下载
	private int m_status = 0;

	/**
	 * Threads compare themselves with this field to learn whether they were cancelled.
	 */
	private CRLDownloadThread thread = null;

	private String m_IDAndAlias = null;

	public CRLContext(CRLContextConfInfo cci) throws FileNotFoundException,
			CertificateException {

		m_CAFilePath = cci.getCAFilePath();
		m_CrlFilePath = cci.getCRLFilePath();
		m_CrlUrl = cci.getCRLUrl();
		m_RetryPolicy = cci.getRetryPolicy();
		m_isCheckCRL = cci.isCheckCRL();
		m_AccountHash = cci.getAccountHash();
		m_TimingDownload = cci.isTimingDownload();

		// 加载信任源文件，如果无法加载CA证书则抛出异常
		m_CaCert = X509Certificate.getInstanceFromFile(cci.getCAFilePath());
		m_CaAlias = m_CaCert.getAlias();
		// Log prefix, also read by the download thread.
		m_IDAndAlias = "[ID:" + m_CaCert.getCertID() + "][Alias:"
				+ m_CaAlias + "]";
		// 加载CRL文件，加载后会检查是否由指定CA颁发
		try {
			m_X509CRL = X509CRL.getInstanceFromFile(m_CrlFilePath);
			// With checking off, any parseable CRL is kept; otherwise its signature must verify
			// against the CA key.
			if ((!m_isCheckCRL) || isCRLIssuedByLegalCA(m_X509CRL, m_CaCert)) {
				log.info("(" + m_IDAndAlias + ")加载CRL成功,(CrlFilePath:"
						+ m_CrlFilePath + ")");
			} else {
				m_X509CRL = null;
				log.warn("(" + m_IDAndAlias + ")下载到的CRL不是由指定CA颁发的");
			}
		} catch (Exception e) {
			m_X509CRL = null;
			log.warn("(" + m_IDAndAlias + ")读取CRL文件[" + m_CrlFilePath
					+ "]错误:", e);
		}
		// Starts a download right away if the file gave no usable CRL or timed download is on.
		getX509CRL();
	}

	/**
	 * 停止下载线程
	 */
	public synchronized void cancelCRLDownloadThread() {
		if (thread != null) {
			Thread t = thread;
			// Clearing the field first makes the thread's identity checks fail; only a sleeping
			// thread is woken, while one mid-download finishes that attempt and exits at its next
			// check.
			thread = null;
			if (t.getState() == Thread.State.TIMED_WAITING) {
				t.interrupt();
			}
		}
	}

	/**
	 * 线程安全获取下载状态
	 * 
	 * @return
	 */
	public synchronized int getStatus() {
		return m_status;
	}

	/**
	 * 线程安全设置下载状态为下载完成
	 */
	public synchronized void setDownloaded() {
		m_status = 0;
	}

	/**
	 * 线程安全设置下载状态为正在进行下载
	 */
	public synchronized void setDownloading() {
		m_status = 1;
	}

	/**
	 * 获取此CRL上下文下载线程,无下载线程则返回null
	 * 
	 * @return 下载线程
	 */
	public CRLDownloadThread getCRLDownloadThread() {
		return thread;
	}

	/**
	 * 指定CRL是否由CA所颁发
	 * 
	 * @param crl
	 *            指定CRL
	 * @param cacert
	 *            指定CA
	 * @return true则为CRL由指定的CA所颁发，否则false
	 */
	public boolean isCRLIssuedByLegalCA(X509CRL crl, X509Certificate cacert) {
		try {
			// Any failure, such as a signature mismatch, counts as not issued by this CA.
			crl.verify(cacert.getPublicKey());
			return true;
		} catch (Exception e) {
			log.debug(e.getMessage(), e);
			return false;
		}
	}

	public X509Certificate getCaCert() {
		return m_CaCert;
	}

	public X509CRL getX509CRL() {
		if (m_status == 0) {
			if (m_X509CRL == null || ((!m_X509CRL.isOnValidPeriod())||m_TimingDownload)) {
				// CRL文件不存在或过期，重新下载更新CRL文件
				if ((m_CrlUrl != null && !m_CrlUrl.trim().equals(""))
						|| (m_UserCrlUrl != null && !m_UserCrlUrl.trim()
								.equals(""))) {
					// Checked again under the lock so two callers that both saw status 0 start
					// only one thread.
					synchronized (this) {
						if (m_status == 0) {
							setDownloading();
							thread = new CRLDownloadThread(this);
							thread.start();
						}
					}
				} else {
					log.error("(" + m_IDAndAlias
							+ ")无法从配置文件或用户证书中取得CRL下载地址");
				}
			}
		}
		// May be null or the old CRL; a downloaded CRL appears only on a later call.
		return m_X509CRL;
	}

	public X509CRL getX509CRL(String m_UserCrlUrl) {
		// Stored before the check so the user URL counts as a download source.
		this.m_UserCrlUrl = m_UserCrlUrl;
		return this.getX509CRL(); 
	}

	public void setX509CRL(X509CRL crl) {
		this.m_X509CRL = crl;
	}

	public String getCAFilePath() {
		return m_CAFilePath;
	}

	public String getCrlFilePath() {
		return m_CrlFilePath;
	}

	public String getCrlUrl() {
		return m_CrlUrl;
	}

	public String getUserCrlUrl() {
		return m_UserCrlUrl;
	}

	public String getCaAlias() {
		return m_CaAlias;
	}

	public String getAccountHash() {
		return m_AccountHash;
	}

	public boolean isCheckCRL() {
		return m_isCheckCRL;
	}
	
	public void setTimingDownload(boolean timingDownload){
		this.m_TimingDownload = timingDownload;
	}
	
	public boolean isTimingDownload(){
		return m_TimingDownload;
	}

	public int[] getRetryPolicy() {
		return m_RetryPolicy;
	}

	public String getIDAndAlias() {
		return m_IDAndAlias;
	}
}
