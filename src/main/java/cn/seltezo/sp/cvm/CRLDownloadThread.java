/*
 * Fetches a CRL for one CRLContext from the configured URL or, failing that, the user-certificate
 * URL, over LDAP or through X509CRL.getInstanceFromURL. run does one retry round, or with timed
 * download on repeats rounds, sleeping until the CRL's nextUpdate after a success. Cancellation is
 * cooperative: before each attempt and sleep the thread compares itself with the context's current
 * thread and exits when they differ. A CRL that passes the CA and validity checks is stored in the
 * context and written to the configured file, and run's finally always marks the context as done.
 */
package cn.seltezo.sp.cvm;

import cn.seltezo.sp.util.LdapUtil;
import cn.seltezo.sp.util.RegexUtil;
import cn.seltezo.sp.x509.X509CRL;

import java.io.FileOutputStream;
import java.io.IOException;
import java.security.cert.CRLException;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CRLDownloadThread extends Thread {

	private static Logger log = LoggerFactory
			.getLogger(CRLDownloadThread.class);

	private CRLContext m_CRLContext = null;

	private String alias;

	public CRLDownloadThread(CRLContext crlc) {
		super("CVM-CRLDownload[" + crlc.getCaCert().getCertID() + "]");
		m_CRLContext = crlc;
		alias = m_CRLContext.getIDAndAlias();
	}

	private X509CRL downloadCRLInPolicy() {
		int[] m_RetryPolicy = m_CRLContext.getRetryPolicy();
		int len = m_RetryPolicy.length;
		// Runs len + 1 times: policy {5, 30} gives three attempts with 5 s and 30 s waits between
		// them and no wait after the last.
		for (int i = 0; i <= len; ++i) {
			// 检查是否线程是否被取消，如未被取消则继续下载。
			if (Thread.currentThread() == m_CRLContext.getCRLDownloadThread()) {
				log.info("(" + alias + ")一共尝试" + (len + 1) + "次，这是第" + (i + 1)
						+ "次下载。");
				// 开始下载，如果成功则直接返回
				X509CRL x509crl = downloadCRL();
				if (x509crl != null) {
					m_CRLContext.setX509CRL(x509crl);
					log.info("(" + alias + ")下载CRL成功。");
					return x509crl;
				}
				// 如果不成功则按照重试策略休眠指定时间后继续重试，直至次数用完
				if (i < len) {
					// An interrupt from cancellation just ends the sleep; the next loop pass sees
					// the changed thread and returns null.
					try {
						// 检查是否线程是否被取消，如未被取消则进入休眠
						if (Thread.currentThread() == m_CRLContext
								.getCRLDownloadThread()) {
							log.info("(" + alias + ")" + m_RetryPolicy[i]
									+ "秒后会重新尝试下载。");
							// Policy values are seconds, converted to milliseconds.
							Thread.sleep(m_RetryPolicy[i] * 1000);
						} else {
							return null;
						}
					} catch (InterruptedException e) {
					}
				}
			} else {
				return null;
			}
		}
		return null;
	}

	@Override
	public void run() {
		try {
			// Without timed download only one round runs, and the while loop below is skipped.
			if (!m_CRLContext.isTimingDownload()) {
				// 未开启定时下载时，仅按照重试策略下载一轮
				downloadCRLInPolicy();
			}
			// The flag is read again each round, so clearing it ends the loop after the current
			// round.
			while (m_CRLContext.isTimingDownload()) {
				if (Thread.currentThread() != m_CRLContext
						.getCRLDownloadThread()) {
					return;
				}
				// 按照重试策略进行重试，直至尝试次数用完
				X509CRL x509crl = downloadCRLInPolicy();
				// A failed round skips the wait and starts the next round at once.
				if (x509crl != null) {
					Date now = new Date();
					Date nextUpdate = x509crl.getNextUpdate();
					// Milliseconds until nextUpdate; one six hours away gives 21,600,000.
					long sleepTime = nextUpdate.getTime() - now.getTime();
					try {
						// 检查是否线程是否被取消，如未被取消则休眠至下次更新时间
						if (Thread.currentThread() == m_CRLContext
								.getCRLDownloadThread()) {
							log.info("(" + alias + ")将于["
									+ nextUpdate.toString() + "]再进行下载。");
							Thread.sleep(sleepTime);
						} else {
							return;
						}
					} catch (InterruptedException e) {
					}
				}
				// 进入下一轮下载
				log.info("(" + alias + ")本轮重试下载失败，进入下一轮重试下载。");
			}
			log.warn("(" + alias + ")CRL下载线程终止");
		} finally {
			// Resets the status even on an exception so a later getX509CRL can start a new thread.
			m_CRLContext.setDownloaded();
		}
	}

	private X509CRL downloadCRL() {
		String crlUrl = m_CRLContext.getCrlUrl();
		String ldapattr = null;
		if (crlUrl == null || crlUrl.trim().equals("")) {
			crlUrl = m_CRLContext.getUserCrlUrl();
			if (crlUrl == null || crlUrl.trim().equals("")) {
				log.info("(" + alias + ")未知定CRL下载地址");
				return null;
			} else {
				log.info("(" + alias + ")从待验证证书中指定URL[" + crlUrl + "]下载CRL");
			}
		} else {
			log.info("(" + alias + ")从信任源配置中指定的URL[" + crlUrl + "]下载CRL");
		}
		X509CRL x509crl = null;
		if (crlUrl.startsWith("ldap://")) {
			ldapattr = "certificateRevocationList;binary";
			// 如果存在ldapattr指定LDAP属性名称
			if (RegexUtil
					.matches(crlUrl, "^ldap://.*/.*@.+")) {
				// 取得ldapattr属性
				ldapattr = RegexUtil.exceptMatches(crlUrl, "^ldap://.*/.*@");
				// 去除ldapattr属性以得到URL
				crlUrl = RegexUtil.exceptMatches(crlUrl, "@" + ldapattr);
			}
			try {
				x509crl = X509CRL.getInstance(LdapUtil.getEntryBinaryAttr(
						crlUrl, ldapattr));
			} catch (Exception e) {
				log.warn("(" + alias + ")从[" + crlUrl + "]下载CRL时发生异常：", e);
			}
		} else {
			try {
				x509crl = X509CRL.getInstanceFromURL(crlUrl);
			} catch (Exception e) {
				log.warn("(" + alias + ")从[" + crlUrl + "]下载CRL时发生异常：", e);
			}
		}
		// 下载失败
		if (x509crl == null) {
			return null;
		}
		// 如果验证位开启则确认CRL是否由指定CA颁发
		if (m_CRLContext.isCheckCRL()
				&& (!m_CRLContext.isCRLIssuedByLegalCA(x509crl, m_CRLContext
						.getCaCert()))) {
			// 如果文件不是由指定的CA所颁发则认为无效
			log.warn("(" + alias + ")从[" + crlUrl + "]下载到的CRL不是由指定的CA所颁发！");
			return null;
		}
		// Rejected even with a valid signature, so only CRLs inside their validity period are
		// stored.
		if (!x509crl.isOnValidPeriod()) {
			// 过期
			log.warn("(" + alias + ")从[" + crlUrl + "]下载到的CRL已过期！ThisUpdate:"
					+ x509crl.getThisUpdate() + ", NextUpdate:"
					+ x509crl.getNextUpdate());
			return null;
		}
		// 没有异常，下载成功
		log.info("(" + alias + ")从[" + crlUrl + "]下载到了有效的CRL文件！");
		// 下载成功，将CRL文件保存到配置文件指定的路径,供下次直接加载
		try {
			// A write failure is only logged; the downloaded CRL is still returned and used.
			this.saveCRLToFile(x509crl, m_CRLContext.getCrlFilePath());
			log.info("(" + alias + ")CRL文件写入成功！" + m_CRLContext.getCrlFilePath());
		} catch (Exception e) {
			log.warn(e.getMessage(), e);
		}
		return x509crl;
	}

	private void saveCRLToFile(X509CRL crl, String filePath) throws IOException,
			CRLException {
		byte[] crlbyte = crl.getEncoded();
		// Overwrites any existing file with the CRL's encoded bytes.
		FileOutputStream fos = new FileOutputStream(filePath);
		fos.write(crlbyte);
		fos.close();
	}
}
