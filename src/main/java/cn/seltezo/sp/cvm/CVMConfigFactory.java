/*
 * Parses the XML configuration file into the table CVM uses, building one CRLContext per
 * CRLContext element and keying it by the CA certificate's subject DN. Each setting is read by tag
 * name with only the first match used, and file names are resolved against the config file's
 * directory. The values are packed into a CRLContextConfInfo, from which the context is built. Any
 * missing required element, bad extension or parse failure throws, and CVM.init turns that into a
 * null table.
 */
package cn.seltezo.sp.cvm;

import cn.seltezo.sp.util.RegexUtil;
import cn.seltezo.sp.x509.X509Certificate;

import java.io.File;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CVMConfigFactory {

	/**
	 * Logs under the CVM category, so these messages share CVM's logger settings.
	 */
	private static Logger log = LoggerFactory.getLogger(CVM.class);

	/**
	 * 构建CRLContext
	 * 
	 * @param filename
	 *            配置文件文件路径
	 * @return CA中所有CRLContext的哈希表
	 * @throws IOException
	 *             IO异常
	 * @throws CertificateException
	 *             证书格式错误
	 * @throws ParserConfigurationException
	 *             XML解析配置错误
	 * @throws SAXException
	 *             XML解析异常
	 */
	public Hashtable<String, List<CRLContext>> buildCRLContext(String filename)
			throws IOException, CertificateException,
			ParserConfigurationException, SAXException {

		Hashtable<String, List<CRLContext>> crlContextHashTable = new Hashtable<String, List<CRLContext>>();
		CRLContext crlContext = null;
		Document document;
		DocumentBuilderFactory tDocumentBuilderFactory;
		DocumentBuilder tDocumentBuilder;
		String caFilePath;
		String crlFilePath;
		String crlUrl;
		String subjectDNInfo;
		X509Certificate caCert;
		String tmpStr;
		int[] tmpArr;
		String wrongConfInfo;
		CRLContextConfInfo crlContextInfo;

		wrongConfInfo = "（配置文件：" + filename + "）";
		File file = new File(filename);
		// CaFileName and CrlFileName are always joined onto this parent directory, so even an
		// absolute name in the XML gets prefixed.
		String path = file.getParent();

		tDocumentBuilderFactory = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		tDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		tDocumentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		tDocumentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		tDocumentBuilderFactory.setExpandEntityReferences(false);
		tDocumentBuilder = tDocumentBuilderFactory.newDocumentBuilder();
		document = tDocumentBuilder.parse(file);
		// getElementsByTagName searches all descendants, so CRLContext elements are found at any
		// depth, and the child lookups below also match nested elements.
		NodeList contextNodeList = document.getElementsByTagName("CRLContext");

		for (int i = 0; i < contextNodeList.getLength(); i++) {
			Element tmpEle = (Element) contextNodeList.item(i);

			// 检查必要的配置
			if (tmpEle.getElementsByTagName("CaFileName").getLength() < 1) {
				throw new IOException("<CRLContext>必须配置<CaFileName>！" + wrongConfInfo);
			}
			caFilePath = path
					+ System.getProperty("file.separator")
					+ tmpEle.getElementsByTagName("CaFileName").item(0)
							.getFirstChild().getNodeValue().trim();
			// Unlike addSupportCA, a bad extension here aborts the whole file, not just this
			// entry.
			if (!RegexUtil.matchesIgnoreCase(caFilePath, ".*(.cer|.crt|.pem)$")) {
				throw new IOException("<CaFileName>必须是后缀名为.cer或者.crt或者.pem的证书文件！"
						+ wrongConfInfo);
			}

			crlUrl = tmpEle.getElementsByTagName("CrlUrl").getLength() >= 1
					? tmpEle.getElementsByTagName("CrlUrl").item(0)
							.getFirstChild().getNodeValue().trim()
					: null;

			// 没有配置CrlFileName的话CrlFileName=null
			// 有配置CrlFileName的话，会从XML文件中读取设置值
			int seg1Len = tmpEle.getElementsByTagName("CrlFileName")
																.getLength();
			// Without CrlFileName the path stays null, unlike addSupportCA, which derives one from
			// the CA path.
			crlFilePath = seg1Len < 1
						? null
						: path
						+ System.getProperty("file.separator")
						+ tmpEle.getElementsByTagName("CrlFileName").item(0)
						.getFirstChild().getNodeValue().trim();

			// example
			// <NotCheckCRL>true</NotCheckCRL>
			boolean checkCRL = true;

			// Only the text true, in any case, turns CRL checking off. The value is not trimmed,
			// so " true" keeps checking on.
			if (tmpEle.getElementsByTagName("NotCheckCRL").getLength() >= 1 && 
					(tmpStr = tmpEle.getElementsByTagName("NotCheckCRL").item(0).getFirstChild()
							.getNodeValue()) != null && tmpStr.equalsIgnoreCase("true")) {
				checkCRL = false;
			}

			// example
			// <AccountHash>8dhas8dhfiaifhaoif8ei</AccountHash>
			String accountHash = tmpEle.getElementsByTagName("AccountHash")
																		.getLength() >= 1 ?  tmpEle
																		.getElementsByTagName("AccountHash")
																		.item(0).getFirstChild().getNodeValue().trim() : null;

			// example
			// <TimingDownload>true</TimingDownload>
			boolean TimingDownload = false;
			// Timed download is off unless the element's untrimmed text is true in any case.
			if(tmpEle.getElementsByTagName("TimingDownload").getLength() >= 1 && 
					(tmpStr = tmpEle.getElementsByTagName("TimingDownload").item(0).getFirstChild()
					.getNodeValue()) != null && tmpStr.equalsIgnoreCase("true")) { 
				TimingDownload = true;
			}

			tmpArr = null;
			seg1Len = tmpEle.getElementsByTagName("RetryPolicy").getLength();
			// example
			// <RetryPolicy>10, 20, 30, 60, 120, 240, 480</RetryPolicy>
			if (seg1Len >= 1) {
				// "10, 20, 30" becomes {10, 20, 30}; a non-numeric part throws
				// NumberFormatException and aborts the file.
				tmpStr = tmpEle.getElementsByTagName("RetryPolicy").item(0)
														.getFirstChild().getNodeValue().trim();
				String[] tmp = tmpStr.split(",");
				tmpArr = new int[tmp.length];
				for (int j = 0; j < tmp.length; j++) {
					tmpArr[j] = Integer.parseInt(tmp[j].trim());
				}
			}

			crlContextInfo = new CRLContextConfInfo();
			crlContextInfo.setCAFilePath(caFilePath);
			crlContextInfo.setCRLFilePath(crlFilePath);
			crlContextInfo.setCRLUrl(crlUrl);
			crlContextInfo.setRetryPolicy(tmpArr);
			crlContextInfo.setCheckCRL(checkCRL);
			crlContextInfo.setAccountHash(accountHash);
			crlContextInfo.setTimingDownload(TimingDownload);


			crlContext = new CRLContext(crlContextInfo);
			log.debug("增加CA支持[" + crlContext.getCaCert().getSubjectDNString() + "]");

			// 验证证书
			caCert = crlContext.getCaCert();
			subjectDNInfo = caCert.getSubjectDNString();
			List<CRLContext> lstCRLContext = crlContextHashTable
					.get(subjectDNInfo);
			if (lstCRLContext != null) {
				for (CRLContext tmpCRLContext : lstCRLContext) {
					// A repeated DN and serial is only logged; the duplicate is still added below,
					// unlike addSupportCA, which skips it.
					if (caCert.getHexSerialNumber().equalsIgnoreCase(
							tmpCRLContext.getCaCert().getHexSerialNumber())) {
						// 相同，表示已经存在
						log.info("[" + caCert.getSubjectDNString() + "]["
								+ caCert.getHexSerialNumber() + "]已存在。");
					}
				}
			} else {
				lstCRLContext = new ArrayList<CRLContext>();
				crlContextHashTable.put(subjectDNInfo, lstCRLContext);
			}

			lstCRLContext.add(crlContext);

		}

		// Empty when the file has no CRLContext elements; CVM treats such a non-null table as
		// initialised with no issuers.
		return crlContextHashTable;
	}

}
