/*
 * Keeps a table of CA contexts keyed by CA subject DN, where each key holds a list of CRLContext
 * entries told apart by serial number, and checks end-entity certificates against them. The table
 * is filled from an XML file through CVMConfigFactory, either by config and reConfig or on the
 * first verification. It can also be filled one CA at a time through the addSupportCA overloads.
 * removeSupportCA and clear shrink it and cancel each removed context's CRL download thread.
 * Verification finds the list by the certificate's issuer DN and tries each context in order for
 * signature, CRL and account-hash checks, returning a CertificateStatus code.
 */
package cn.seltezo.sp.cvm;

import cn.seltezo.sp.jce.SelteZoProvider;
import cn.seltezo.sp.util.FileUtil;
import cn.seltezo.sp.util.RegexUtil;
import cn.seltezo.sp.x509.X509CRL;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang.SystemUtils;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementing CertificateStatus lets the status codes be used here unqualified and returned as
 * plain ints.
 */
public class CVM implements CertificateStatus {

	/**
	 * File name used when verification runs before any config call; verifyCertificate appends it
	 * to a path derived from the classpath root.
	 */
	static final String DEFAULT_CONFIG_FILE_NAME = "cvm.xml";

	private static Logger log = null;

	static {
		// 装载TopCA国密支持库
		if (Security.getProvider("SelteZo") == null) {
			// Each provider is added only when none of that name is installed yet, so loading this
			// class where the provider is already registered adds no duplicate.
			Security.addProvider(new SelteZoProvider());
		}
		// 装载BouncyCastle支持库
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		log = LoggerFactory.getLogger(CVM.class);
	}

	/**
	 * 获取PKI支持库名，SM2证书，此名称为"SelteZo"，RSA证书，此名称为"BC"
	 * 
	 * @return PKI支持库名
	 */
	public String getProviderName() {
		return providerName;
	}

	/**
	 * 设置PKI支持库名，SM2证书，此名称为"SelteZo"，RSA证书，此名称为"BC"
	 * 
	 * @param providerName
	 *            poviderName
	 */
	public void setProviderName(String providerName) {
		this.providerName = providerName;
	}

	/**
	 * Null means not yet initialised, and config and verifyCertificate test exactly that. Each key
	 * is a CA subject DN string, and each list holds contexts for CAs sharing that DN, told apart
	 * by hex serial number.
	 */
	private Hashtable<String, List<CRLContext>> crlContexts = null;

	/**
	 * Set by config, or by verifyCertificate to a default path when still null; init reads it.
	 */
	private String configFileName = null;

	/**
	 * When null or blank, signature checks use cert.verify(caCert); otherwise the CA public key is
	 * verified through the JCE provider of this name.
	 */
	private String providerName;

	/**
	 * 第一次读取配置文件，即初始化CVM组件，configPath不能为空
	 * 
	 * @param configFileName
	 *            配置文件的绝对路径
	 */
	public synchronized void config(final String configFileName) {

		// Only the first call loads a file; while a table exists, a later call with another path
		// is just logged, so reConfig is needed to switch files. A table created by addSupportCA
		// also counts as initialised here.
		if (crlContexts != null) {
			log.debug("CVM已经初始化:[" + this.configFileName + "]");
		} else {
			this.configFileName = configFileName;
			// init catches every exception, so a bad file leaves crlContexts null instead of
			// throwing, and a later config or verification tries to load again.
			init();
		}
	}

	/**
	 * 读取配置文件，重新初始化CVM组件，configPath不能为空。
	 * 
	 * @param configFileName
	 *            配置文件的绝对路径
	 */
	public synchronized void reConfig(final String configFileName) {
		log.debug("读取配置文件，重新初始化CVM");
		// clear empties the table but keeps the object, and config would then return early.
		// Setting it to null afterwards is what makes config reload.
		clear();
		crlContexts = null;
		config(configFileName);
	}

	/**
	 * 获取当前CVM实例中的所有CRLContext
	 * 
	 * @return CVM实例中所有CRLContext哈希表
	 */
	public Hashtable getCRLContexts() {
		// Returns the live table itself, not a copy, and null before initialisation.
		return crlContexts;
	}

	/**
	 * 销毁CVM组件相关信息，如果引用为空，则直接返回
	 */
	public synchronized void clear() {
		// A table that was never built has nothing to cancel and stays null.
		if (crlContexts == null) {
			return;
		}

		Enumeration<String> eKeys = crlContexts.keys();

		while (eKeys.hasMoreElements()) {
			String key = eKeys.nextElement();
			List<CRLContext> lstCrlContext = crlContexts.get(key);
			for (CRLContext crlContext : lstCrlContext) {
				// Each context's CRL download thread is cancelled before its list is emptied.
				crlContext.cancelCRLDownloadThread();
			}
			lstCrlContext.clear();
		}
		// The table is left empty but non-null, which config treats as already initialised.
		crlContexts.clear();

	}

	/**
	 * 添加一个证书及相关信息，组成CRLContext，如果证书已经存在则不重复添加。
	 * 
	 * @param caFilePath
	 *            配置文件中为CA证书文件存储路径，CRL文件存储路径将根据此CA证书文件存储路径来生成
	 * @param crlUrl
	 *            配置文件中为CRL的Url
	 * @param retryPolicy
	 *            配置文件中为重试策略，以逗号分隔，可以取空
	 * @param checkCRL
	 *            是否检查CRL
	 * @param timingDownload
	 *            是否定时获取CRL
	 * @throws FileNotFoundException
	 *             证书文件不存在
	 * @throws CertificateException
	 *             证书格式异常
	 */
	public synchronized void addSupportCA(final String caFilePath,
			final String crlUrl, final String retryPolicy,
			final boolean checkCRL, final boolean timingDownload)
			throws FileNotFoundException, CertificateException {

		// A path not ending in one of the three extensions is rejected with only a log line; no
		// exception reaches the caller.
		if (!RegexUtil.matchesIgnoreCase(caFilePath, ".*(.cer|.crt|.pem)$")) {
			log.error("(CVM.addSupportCA)第一个参数必须是后缀名为.cer或者.crt或者.pem的证书文件的绝对路径！");
			return;
		}

		// The CA is loaded before the table is touched, so if loading fails nothing in the table
		// has changed yet.
		X509Certificate caCert = X509Certificate.getInstanceFromFile(caFilePath);

		// Adding a CA to an uninitialised instance creates the table, after which config no longer
		// loads a file.
		if (crlContexts == null) {
			crlContexts = new Hashtable<String, List<CRLContext>>();
		}

		List<CRLContext> lstCRLContent = crlContexts.get(caCert
				.getSubjectDNString());
		if (lstCRLContent != null) {
			for (CRLContext crlContext : lstCRLContent) {
				// The duplicate test compares only hex serial numbers, ignoring case, within the
				// same subject DN; a match returns without adding or replacing anything.
				if (caCert.getHexSerialNumber().equalsIgnoreCase(
						crlContext.getCaCert().getHexSerialNumber())) {
					// 相同，表示已经存在
					log.info("[" + caCert.getSubjectDNString() + "]["
							+ caCert.getHexSerialNumber() + "]已存在。");
					return;
				}
			}
		} else {
			lstCRLContent = new ArrayList<CRLContext>();
			// The empty list goes into the table before the context is built. If retry parsing or
			// CRLContext construction throws, an empty list stays under this DN, and verification
			// reports UNKNOWN_ISSUER for it.
			crlContexts.put(caCert.getSubjectDNString(), lstCRLContent);
		}

		CRLContextConfInfo crlContextInfo = new CRLContextConfInfo();
		// The CRL path comes from the CA path with its last matching extension swapped, e.g.
		// /etc/ca/root.cer becomes /etc/ca/root.crl.
		String crlFilePath = RegexUtil.replaceLastIgnoreCase(caFilePath,
				".cer|.crt|.pem", ".crl");

		crlContextInfo.setCAFilePath(caFilePath);
		crlContextInfo.setCRLFilePath(crlFilePath);
		crlContextInfo.setCRLUrl(crlUrl);

		int[] arrayRetryPolicy = null;
		// A null or empty policy leaves the array null. Otherwise "10, 20,30" becomes {10, 20, 30}
		// after trimming each part, and a non-numeric or empty part throws NumberFormatException
		// out of this method.
		if (retryPolicy != null && !retryPolicy.equals("")) {
			String[] strArrayRetryPolicy = retryPolicy.split(",");
			arrayRetryPolicy = new int[strArrayRetryPolicy.length];
			for (int i = 0; i < strArrayRetryPolicy.length; i++) {
				arrayRetryPolicy[i] = Integer
						.parseInt(strArrayRetryPolicy[i].trim());
			}
		}
		crlContextInfo.setRetryPolicy(arrayRetryPolicy);
		crlContextInfo.setCheckCRL(checkCRL);
		crlContextInfo.setTimingDownload(timingDownload);

		CRLContext crlContext = new CRLContext(crlContextInfo);
		// The context is appended only after its constructor returns.
		lstCRLContent.add(crlContext);

		log.debug("CVM增加CA[" + crlContext.getIDAndAlias() + "]");
	}

	/**
	 * 添加一个证书及相关信息，组成CRLContext，如果证书已经存在则不重复添加。
	 * 
	 * @param caFilePath
	 *            配置文件中为CA证书文件存储路径，<br />
	 *            CRL文件存储路径将根据此CA证书文件存储路径来生成
	 * @param crlUrl
	 *            配置文件中为CRL的Url
	 * @param retryPolicy
	 *            配置文件中为重试策略，以逗号分隔，可以取空
	 * @param checkCRL
	 *            是否检查CRL
	 * @throws FileNotFoundException
	 *             证书文件不存在
	 * @throws CertificateException
	 *             证书格式异常
	 */
	public synchronized void addSupportCA(final String caFilePath,
			final String crlUrl, final String retryPolicy, final boolean checkCRL)
			throws FileNotFoundException, CertificateException {
		// Overload with timed CRL download turned off.
		addSupportCA(caFilePath, crlUrl, retryPolicy, checkCRL, false);
	}

	/**
	 * 添加一个证书及相关信息，组成CRLContext，如果证书已经存在则不重复添加。
	 * 证书及CRL保存在临时目录中。
	 * 
	 * @param caCert
	 *            证书结构
	 * @param crl
	 *            证书吊销列表，可以为空
	 * @param crlUrl
	 *            配置文件中为CRL的Url
	 * @param retryPolicy
	 *            配置文件中为重试策略，以逗号分隔，可以取空
	 * @param checkCRL
	 *            是否检查CRL
	 * @param timingDownload
	 *            是否定时获取CRL
	 * @throws IOException
	 *             证书为空
	 */
	@SneakyThrows
	public synchronized void addSupportCA(final X509Certificate caCert,
			final X509CRL crl, final String crlUrl, final String retryPolicy,
			final boolean checkCRL, final boolean timingDownload) {

		// With @SneakyThrows, this IOException and any checked exception from encoding or saving
		// below propagate without being declared.
		if (caCert == null) {
			throw new IOException("CACert is null");
		}

		if (crlContexts == null) {
			crlContexts = new Hashtable<String, List<CRLContext>>();
		}

		List<CRLContext> lstCRLContent = crlContexts.get(caCert
				.getSubjectDNString());
		if (lstCRLContent != null) {
			for (CRLContext crlContext : lstCRLContent) {
				// Unlike the file-based overload, a duplicate must match both the serial number
				// and the encoded public key. The same DN and serial with a different key is added
				// as a second context.
				if (caCert.getHexSerialNumber().equalsIgnoreCase(
						crlContext.getCaCert().getHexSerialNumber())
						&& Arrays.equals(caCert.getPublicKey().getEncoded(),
								crlContext.getCaCert().getPublicKey()
										.getEncoded())) {
					// 相同，表示已经存在
					log.info("[" + caCert.getSubjectDNString() + "]["
							+ caCert.getHexSerialNumber() + "]已存在。");
					return;
				}
			}
		} else {
			lstCRLContent = new ArrayList<CRLContext>();
			crlContexts.put(caCert.getSubjectDNString(), lstCRLContent);
		}

		CRLContextConfInfo crlContextInfo = new CRLContextConfInfo();
		String caFilePath, crlFilePath;
		// Both files go into java.io.tmpdir, named by the certificate's ID, e.g.
		// <tmp>/<certID>.cer and <tmp>/<certID>.crl. Two certificates with the same ID therefore
		// share paths.
		String tmpDir = SystemUtils.getJavaIoTmpDir().getAbsolutePath();

		caFilePath = tmpDir + SystemUtils.FILE_SEPARATOR + caCert.getCertID()
				+ ".cer";

		crlFilePath = tmpDir + SystemUtils.FILE_SEPARATOR + caCert.getCertID()
				+ ".crl";

		FileUtil.saveBytesToFile(caCert.getEncoded(), caFilePath);
		// With no CRL given, the CRL path is still recorded, though no file is written here.
		if (crl != null) {
			FileUtil.saveBytesToFile(crl.getEncoded(), crlFilePath);
		}

		crlContextInfo.setCAFilePath(caFilePath);
		crlContextInfo.setCRLFilePath(crlFilePath);
		crlContextInfo.setCRLUrl(crlUrl);

		int[] arrayRetryPolicy = null;
		// Same retry parsing as the file-based overload: null or empty gives null, and a bad part
		// throws NumberFormatException.
		if (retryPolicy != null && !retryPolicy.equals("")) {
			String[] strArrayRetryPolicy = retryPolicy.split(",");
			arrayRetryPolicy = new int[strArrayRetryPolicy.length];
			for (int i = 0; i < strArrayRetryPolicy.length; i++) {
				arrayRetryPolicy[i] = Integer
						.parseInt(strArrayRetryPolicy[i].trim());
			}
		}
		crlContextInfo.setRetryPolicy(arrayRetryPolicy);
		crlContextInfo.setCheckCRL(checkCRL);
		crlContextInfo.setTimingDownload(timingDownload);

		CRLContext crlContext = new CRLContext(crlContextInfo);
		lstCRLContent.add(crlContext);

		log.debug("CVM增加CA[" + crlContext.getIDAndAlias() + "]");
	}

	/**
	 * 添加一个证书及相关信息，组成CRLContext，如果证书已经存在则不重复添加。
	 * 
	 * @param caCert
	 *            证书结构
	 * @param crl
	 *            证书吊销列表，可以为空
	 * @param crlUrl
	 *            配置文件中为CRL的Url
	 * @param retryPolicy
	 *            配置文件中为重试策略，以逗号分隔，可以取空
	 * @param checkCRL
	 *            是否检查CRL
	 */
	public synchronized void addSupportCA(final X509Certificate caCert,
			final X509CRL crl, final String crlUrl, final String retryPolicy,
			final boolean checkCRL) {
		// Overload with timed CRL download turned off.
		addSupportCA(caCert, crl, crlUrl, retryPolicy, checkCRL, false);
	}

	/**
	 * 添加一个证书及相关信息，组成CRLContext，如果证书已经存在则不重复添加。
	 * 
	 * @param caCert
	 *            证书结构
	 * @param crlUrl
	 *            配置文件中为CRL的Url
	 * @param retryPolicy
	 *            配置文件中为重试策略，以逗号分隔，可以取空
	 * @param checkCRL
	 *            是否检查CRL
	 */
	public synchronized void addSupportCA(final X509Certificate caCert,
			final String crlUrl, final String retryPolicy, final boolean checkCRL) {
		// Overload with no initial CRL and timed download off.
		addSupportCA(caCert, null, crlUrl, retryPolicy, checkCRL);
	}

	/**
	 * 删除一条证书及相关信息，删除指定的证书及对应的CRLContext
	 * 
	 * @param caCert
	 *            需要删除的单位证书
	 */
	public synchronized void removeSupportCA(final X509Certificate caCert) {
		if (crlContexts == null) {
			return;
		}

		// Removes every context under the DN whose serial matches, ignoring the public key. It can
		// therefore remove contexts that the certificate overload of addSupportCA kept apart by
		// key.
		if (crlContexts.containsKey(caCert.getSubjectDNString())) {
			List<CRLContext> lstCRLContext = crlContexts.get(caCert
					.getSubjectDNString());
			if (lstCRLContext != null) {
				Iterator<CRLContext> iterator = lstCRLContext.iterator();
				// Iterator.remove deletes during traversal without a
				// ConcurrentModificationException.
				while (iterator.hasNext()) {
					CRLContext crlContext = iterator.next();
					if (caCert.getHexSerialNumber().equalsIgnoreCase(
							crlContext.getCaCert().getHexSerialNumber())) {
						crlContext.cancelCRLDownloadThread();
						iterator.remove();
						log.debug("删除CA支持[" + caCert.getSubjectDNString() + "]["
								+ caCert.getHexSerialNumber() + "]");
					}
				}

				// The DN key is dropped once its list is empty, so later lookups get null rather
				// than an empty list.
				if (lstCRLContext.size() == 0) {
					// 如果数量为0，则清除这个数组
					crlContexts.remove(caCert.getSubjectDNString());
				}
			} else {
				crlContexts.remove(caCert.getSubjectDNString());
			}
		}
	}

	/**
	 * 删除一条证书及相关信息，删除以SubjectDN为参数的证书及相关对应的CRLContext
	 * 
	 * @param subjectDN
	 *            需要删除的单位证书SubjectDN
	 */
	public synchronized void removeSupportCA(final String subjectDN) {
		if (crlContexts == null) {
			return;
		}

		// Removes all contexts under this DN regardless of serial, cancelling each download thread
		// first.
		if (crlContexts.containsKey(subjectDN)) {
			List<CRLContext> lstCRLContext = crlContexts.get(subjectDN);
			if (lstCRLContext != null) {
				Iterator<CRLContext> iterator = lstCRLContext.iterator();
				while (iterator.hasNext()) {
					CRLContext crlContext = iterator.next();
					crlContext.cancelCRLDownloadThread();
					iterator.remove();
					log.debug("删除CA支持[" + subjectDN + "]["
							+ crlContext.getCaCert().getHexSerialNumber() + "]");
				}
				crlContexts.remove(subjectDN);
			} else {
				crlContexts.remove(subjectDN);
			}
		}
	}

	/**
	 * 列举当前CVM中的所有CRLContext
	 * 
	 * @return 当前CVM中的所有CRLContext
	 */
	public String listCRLContexts() {
		// Builds a text report with one BEGIN/END block per context and every line ended by CRLF;
		// an uninitialised instance yields a single message instead.
		StringBuilder result = new StringBuilder();
		if (crlContexts == null) {
			result.append("CVM初始化失败，没有支持的CA。");
		} else {
			for (Enumeration<String> enumeration = crlContexts.keys(); enumeration
					.hasMoreElements();) {
				String key = enumeration.nextElement();
				List<CRLContext> lstCRLContex = crlContexts.get(key);
				if (lstCRLContex != null) {
					for (CRLContext crlContext : lstCRLContex) {
						result.append("-----BEGIN CRLContext-----\r\n");
						result.append("CaSubjectDN=[").append(key)
								.append("]\r\n");
						result.append("CaSerialNumber=[")
								.append(crlContext.getCaCert()
										.getHexSerialNumber()).append("]\r\n");
						result.append("CaFileName=[")
								.append(crlContext.getCAFilePath())
								.append("]\r\n");
						result.append("CrlFileName=[")
								.append(crlContext.getCrlFilePath())
								.append("]\r\n");
						result.append("CrlExist=[")
								.append(crlContext.getX509CRL() != null)
								.append("]\r\n");
						result.append("CrlUrl=[")
								.append(crlContext.getCrlUrl()).append("]\r\n");
						result.append("UserCrlUrl=[")
								.append(crlContext.getUserCrlUrl())
								.append("]\r\n");
						// Joins the policy with commas and no spaces, e.g. {10, 20, 30} prints as
						// 10,20,30.
						int[] arrayRetryPolicy = crlContext.getRetryPolicy();
						StringBuilder tmp = new StringBuilder();
						for (int i = 0; i < arrayRetryPolicy.length; i++) {
							if (i == 0) {
								tmp.append(arrayRetryPolicy[i]);
							} else {
								tmp.append(",");
								tmp.append(arrayRetryPolicy[i]);
							}
						}
						result.append("RetryPolicy=[").append(tmp.toString())
								.append("]\r\n");
						result.append("IsCheckCRL=[")
								.append(crlContext.isCheckCRL()).append("]\r\n");
						result.append("-----END CRLContext-----\r\n");
					}
				}
			}
		}
		return result.toString();

	}

	/**
	 * 从配置文件中读入配置信息，对CVM进行初始化。
	 */
	private synchronized void init() {
		try {
			// Replaces the whole table with a freshly built one. On any exception the field keeps
			// its previous value, which is null on both calling paths, and the error is only
			// logged.
			crlContexts = (new CVMConfigFactory())
					.buildCRLContext(configFileName);
			log.debug("CVM初始化成功");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * 验证证书的状态，检查证书链，检查是否被吊销，检查是否过期。
	 * 
	 * @param cert
	 *            需要校验的数字证书
	 * @return 整数证书状态码，含义如下：<br />
	 *         <ul>
	 *         <li>0 VALID</li>
	 *         <li>1 EXPIRED</li>
	 *         <li>2 REVOKED</li>
	 *         <li>3 UNKNOWN_ISSUER</li>
	 *         <li>4 ILLEGAL_ISSUER</li>
	 *         <li>-1 CVM_INIT_ERROR</li>
	 *         </ul>
	 */
	public int verifyCertificate(X509Certificate cert) {
		// Checks signature, CRL and validity period.
		return verifyCertificate(cert, true, true);
	}

	/**
	 * 验证证书的状态，检查证书链，检查是否被吊销，检查是否过期。
	 * 
	 * @param cert
	 *            需要校验的数字证书
	 * @param crlCheck
	 *            是否需要校验CRL
	 * @param periodCheck
	 *            是否需要校验证书有效期
	 * @return 整数证书状态码，含义如下：<br />
	 *         <ul>
	 *         <li>0 VALID</li>
	 *         <li>1 EXPIRED</li>
	 *         <li>2 REVOKED</li>
	 *         <li>3 UNKNOWN_ISSUER</li>
	 *         <li>4 ILLEGAL_ISSUER</li>
	 *         <li>5 CRL_UNAVAILABLE</li>
	 *         <li>-1 CVM_INIT_ERROR</li>
	 *         </ul>
	 */
	public int verifyCertificate(X509Certificate cert, boolean crlCheck,
			boolean periodCheck) {
		// This overload always checks the signature.
		return verifyCertificate(cert, true, crlCheck, periodCheck);
	}

	/**
	 * 验证证书的状态，检查证书链，检查是否被吊销，检查是否过期。
	 * 
	 * @param cert
	 *            需要校验的数字证书
	 * @param isCheckSign
	 *            是否校验签名
	 * @param isCheckCRL
	 *            是否校验吊销状态。
	 * @param timeValidation
	 *            是否校验证书有效期
	 * @return 整数证书状态码，含义如下：<br />
	 *         <ul>
	 *         <li>0 VALID</li>
	 *         <li>1 EXPIRED</li>
	 *         <li>2 REVOKED</li>
	 *         <li>3 UNKNOWN_ISSUER</li>
	 *         <li>4 ILLEGAL_ISSUER</li>
	 *         <li>5 CRL_UNAVAILABLE</li>
	 *         <li>6 REVOKED_AND_EXPIRED</li>
	 *         <li>-1 CVM_INIT_ERROR</li>
	 *         </ul>
	 */
	public int verifyCertificate(X509Certificate cert, boolean isCheckSign,
			boolean isCheckCRL, boolean timeValidation) {
		// The period check runs first, before any table lookup. An expired certificate therefore
		// returns EXPIRED even when the instance is uninitialised or its issuer is unknown.
		if (timeValidation && !cert.isOnValidPeriod()) {
			// 证书过期
			log.info("证书已过期，Cert's SubjectDN=[" + cert.getSubjectDNString() + "]");
			return EXPIRED;
		}

		Hashtable<String, List<CRLContext>> contexts;
		// The lock covers only lazy initialisation and reading the reference. The per-context
		// checks below run on the captured table without holding it.
		synchronized (this) {
		if (crlContexts == null) {
			if (configFileName == null) {
				// Takes the classpath root's path, turns %20 back into spaces, cuts at the first
				// "classes" and appends cvm.xml. For example, /app/WEB-INF/classes/ gives
				// /app/WEB-INF/cvm.xml, and with no "classes" the file is sought in the root
				// itself.
				String path = CVM.class.getResource("/").getPath();
				path = path.replaceAll("%20", " ");

				int index = path.indexOf("classes");
				if (index >= 0) {
					path = path.substring(0, index);
				}
				path += DEFAULT_CONFIG_FILE_NAME;

				log.info("自动初始化，使用默认配置文件[" + path + "]");
				configFileName = path;
			}

			// A failed init leaves the table null, so each later verification tries loading the
			// same file again.
			init();
			if (crlContexts == null) {
				log.error("严重系统错误，CVM初始化失败，请检查配置文件和日志。");
				return CVM_INIT_ERROR;
			}
		}
		contexts = crlContexts;
		}

		int result = UNKNOWN_ISSUER;
		// The certificate's issuer DN string must equal a stored CA subject DN string exactly to
		// find any context.
		List<CRLContext> lstCRLContext = contexts.get(cert.getIssuerDNString());
		if (lstCRLContext == null || lstCRLContext.size() == 0) {
			log.info("不支持的颁发者=[" + cert.getIssuerDNString() + "]，Cert's SubjectDN=["
					+ cert.getSubjectDNString() + "]");
			return UNKNOWN_ISSUER;
		} else {
			// Contexts are tried in list order, and the first VALID wins. Otherwise the status
			// from the last context that returned without throwing is kept, and if every context
			// threw, UNKNOWN_ISSUER is returned.
			for (CRLContext crlContext : lstCRLContext) {
				try {
					result = verifyCertificate(crlContext, cert, isCheckSign,
							isCheckCRL);
					if (result == VALID) {
						break;
					}
				} catch (Exception e) {
					log.info("(" + crlContext.getIDAndAlias() + ")验证证书：Cert's SubjectDN=["
							+ cert.getSubjectDNString() + "]时异常");
					log.info(e.getMessage(), e);
					continue;
				}
			}
			return result;
		}
	}

	/**
	 * 获取CA证书包含的信息
	 * 
	 * @param subjectDN
	 *            证书的使用者
	 * 
	 * @return CRLContext
	 */
	public CRLContext getCRLContext(String subjectDN) {

		// Only the first context for the DN is returned, even when several CAs share it, and null
		// when there is none.
		List<CRLContext> crlContextList = crlContexts.get(subjectDN);
		if (crlContextList != null && crlContextList.size() > 0) {
			return crlContextList.get(0);
		}

		return null;
	}

	/**
	 * 根据特定的CRLContext，验证证书的状态。
	 * 
	 * @param crlContext
	 *            需要验证证书所属的颁发机构上下文环境
	 * @param cert
	 *            需要验证的数字证书
	 * @param isCheckCRL
	 *            是否校验吊销状态
	 * 
	 * @return 整数证书状态码，含义如下：<br />
	 *         <ul>
	 *         <li>0 VALID</li>
	 *         <li>1 EXPIRED</li>
	 *         <li>2 REVOKED</li>
	 *         <li>3 UNKNOWN_ISSUER</li>
	 *         <li>4 ILLEGAL_ISSUER</li>
	 *         <li>5 CRL_UNAVAILABLE</li>
	 *         <li>-1 CVM_INIT_ERROR</li>
	 *         </ul>
	 */
	private int verifyCertificate(CRLContext crlContext, X509Certificate cert,
			boolean isCheckCRL) {
		// Delegates with signature checking on.
		return verifyCertificate(crlContext, cert, true, isCheckCRL);
	}

	/**
	 * 根据特定的CRLContext，验证证书的状态。
	 * 
	 * @param crlContext
	 *            需要验证证书所属的颁发机构上下文环境
	 * @param cert
	 *            需要验证的数字证书
	 * @param isCheckSign
	 *            是否校验证书签名
	 * @param isCheckCRL
	 *            是否校验吊销状态
	 * 
	 * @return 整数证书状态码，含义如下：<br />
	 *         <ul>
	 *         <li>0 VALID</li>
	 *         <li>1 EXPIRED</li>
	 *         <li>2 REVOKED</li>
	 *         <li>3 UNKNOWN_ISSUER</li>
	 *         <li>4 ILLEGAL_ISSUER</li>
	 *         <li>5 CRL_UNAVAILABLE</li>
	 *         <li>-1 CVM_INIT_ERROR</li>
	 *         </ul>
	 */
	private int verifyCertificate(CRLContext crlContext, X509Certificate cert,
			boolean isCheckSign, boolean isCheckCRL) {
		X509Certificate caCert = null;
		X509CRL crl = null;
		boolean valid = true;

		// With isCheckSign false, caCert stays null and the signature step is skipped entirely.
		if (isCheckSign) {
			caCert = crlContext.getCaCert();
			// In the provider-less branch, cert.verify returns a boolean. In the named-provider
			// branch, success means no exception, and any exception counts as a bad signature and
			// returns ILLEGAL_ISSUER.
			if (providerName == null || providerName.trim().equalsIgnoreCase("")) {
				valid = cert.verify(caCert);
			} else {
				try {
					cert.verify(caCert.getPublicKey(), providerName);
					valid = true;
				} catch (Exception e) {
					log.debug(e.getMessage(), e);
					valid = false;
				}
			}

			if (!valid) {
				log.info("(" + crlContext.getIDAndAlias()
						+ ")验证CA签名失败，疑是伪造证书，Cert's SubjectDN=[" + cert.getSubjectDNString()
						+ "]");
				return ILLEGAL_ISSUER;
			}
		}

		if (isCheckCRL) {
			// The CRL is obtained through the context, given the certificate's distribution point
			// URL. A null result returns CRL_UNAVAILABLE instead of continuing.
			crl = crlContext.getX509CRL(cert.getCRLDistributionPointURL());
			if (crl == null) {
				log.error("(" + crlContext.getIDAndAlias() + ")无法获取CRL，请检查配置文件和网络。");
				return CRL_UNAVAILABLE;
			} else {
				if (crl.isRevoked(cert)) {
					// 证书已吊销时，再区分是否同时已过期

					Date notBefore = cert.getNotBefore();
					Date notAfter = cert.getNotAfter();
					Date now = new Date();

					// The revoked case is split by date: notBefore < now < notAfter, both strict,
					// gives REVOKED, and anything else gives REVOKED_AND_EXPIRED, including
					// not-yet-valid certificates. This split matters only when timeValidation was
					// false, since otherwise expired certificates already returned EXPIRED.
					valid = now.after(notBefore) && now.before(notAfter);
					if (valid) {
						log.info("(" + crlContext.getIDAndAlias()
								+ ")证书已吊销，Cert's SubjectDN=[" + cert.getSubjectDNString()
								+ "]");
						return REVOKED;
					} else {
						log.info("(" + crlContext.getIDAndAlias()
								+ ")证书已被吊销而且已过期，Cert's SubjectDN=["
								+ cert.getSubjectDNString() + "]");
						return REVOKED_AND_EXPIRED;
					}
				}
			}
		}

		// 验证accountHash
		String accountHash = crlContext.getAccountHash();
		// The hash is compared only when the context has one configured, ignoring case. The
		// comparison runs even when CRL checking was off.
		if (accountHash != null && !accountHash.equalsIgnoreCase(
				cert.getAccountHash())) {
			log.info("(" + crlContext.getIDAndAlias() + ")AccountHash不匹配，" +
					"Cert's AccountHash=[" + cert.getAccountHash()
					+ "]，RA's AccountHash=[" + accountHash
					+ "]，Cert's SubjectDN=[" + cert.getSubjectDNString() + "]");
			return ACCOUNT_MISMATCH;
		}


		log.debug("(" + crlContext.getIDAndAlias()
				+ ")证书状态有效，Cert's SubjectDN=[" + cert.getSubjectDNString() + "]");
		return VALID;
	}
}
