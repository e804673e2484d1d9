package cn.seltezo.sp.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LdapUtil {
	private static Logger log = LoggerFactory.getLogger(LdapUtil.class);

	public static Attributes getEntryAttributes(String url, String[] attrIds)
			throws NamingException {
		String ldapUser = null;
		String ldapPassword = null;

		String entryDN = RegexUtil.exceptMatches(url, "^ldap://.*/");
		log.debug("Entry DN=[" + entryDN + "]");

		String ldapServerUrl = RegexUtil.exceptMatches(url,
				"^ldap://|/.*");
		String ldapPort = "389";
		String ldapServerIp = null;
		final String ldapConText = "com.sun.jndi.ldap.LdapCtxFactory";

		if (ldapServerUrl.indexOf("@") > 0) {

			String tmp = RegexUtil.exceptMatches(ldapServerUrl, "@.*");

			log.debug("Ldap Credentials=[******]");

			ldapUser = RegexUtil.exceptMatches(tmp, ":.*");

			log.debug("Ldap User=[" + ldapUser + "]");

			ldapPassword = RegexUtil.exceptMatches(tmp, "^" + ldapUser + ":");

			log.debug("Ldap Password=[******]");

			ldapServerUrl = RegexUtil.exceptMatches(ldapServerUrl,
					".*@");

			log.debug("Ldap Server Url=[ldap://" + ldapServerUrl + "]");

			if (ldapServerUrl.indexOf(":") <= 0) {
				ldapServerIp = ldapServerUrl;
				log.debug("Ldap Server IP=[" + ldapServerIp + "]");

				log.debug("Ldap Server Port=[" + ldapPort + "]");
			} else {
				ldapServerIp = RegexUtil.exceptMatches(ldapServerUrl,
						":.*");
				log.debug("Ldap Server IP=[" + ldapServerIp + "]");

				ldapPort = RegexUtil.exceptMatches(ldapServerUrl,
						".*:");
				log.debug("Ldap Server Port=[" + ldapPort + "]");
			}

		} else {

			log.debug("Ldap User=[" + ldapUser + "]");
			log.debug("Ldap Password=[" + ldapPassword + "]");

			log.debug("Ldap Server Url=[ldap://" + ldapServerUrl + "]");

			if (ldapServerUrl.indexOf(":") <= 0) {
				ldapServerIp = ldapServerUrl;
				log.debug("Ldap Server IP=[" + ldapServerIp + "]");
				ldapPort = "389";
				log.debug("Ldap Server Port=[" + ldapPort + "]");
			} else {
				ldapServerIp = RegexUtil.exceptMatches(ldapServerUrl,
						":.*");
				log.debug("Ldap Server IP=[" + ldapServerIp + "]");
				ldapPort = RegexUtil.exceptMatches(ldapServerUrl,
						".*:");
				log.debug("Ldap Server Port=[" + ldapPort + "]");
			}

		}

		Hashtable<String, String> env = new Hashtable<String, String>();

		env.put(Context.INITIAL_CONTEXT_FACTORY, ldapConText);
		env.put(Context.PROVIDER_URL, "ldap://" + ldapServerIp + ":"
				+ ldapPort);
		if (ldapUser == null) {
			env.put(Context.SECURITY_AUTHENTICATION, "none");
		} else {
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			env.put(Context.SECURITY_PRINCIPAL, ldapUser);
			env.put(Context.SECURITY_CREDENTIALS, ldapPassword);
		}
		LdapContext ctx = new InitialLdapContext(env, null);

		try {
			entryDN = URLDecoder.decode(entryDN, "GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		Attributes attrs = ctx.getAttributes(entryDN, attrIds);

		if (ctx != null) {
			try {
				ctx.close();
			} catch (NamingException e) {
				// Discard
			}
		}

		return attrs;
	}

	public static Attribute getEntryAttribute(String url, String attrId)
			throws NamingException {
		Attributes attrs = getEntryAttributes(url, new String[] { attrId });
		return attrs.get(attrId);
	}

	public static String getEntryStringAttr(String url, String attr)
			throws NamingException {
		Attribute a = getEntryAttribute(url, attr);
		return (String) a.get();
	}

	public static byte[] getEntryBinaryAttr(String url, String attr)
			throws NamingException {
		Attribute a = getEntryAttribute(url, attr);
		return (byte[]) a.get();
	}

	static String AddLeadingZero(int k) {
		return (k <= 0xF) ? "0" + Integer.toHexString(k) : Integer
				.toHexString(k);
	}

	public static String guidToHexString(String strGuid) {
		String strTmpGuid = "";
		StringBuffer strTmpHexGuid = new StringBuffer();
		if (strGuid == null)
			throw new NullPointerException("Parameter byte[] GUID is null");
		if (strGuid.startsWith("{")) {
			strGuid = strGuid.substring(1);
		}

		if (strGuid.endsWith("}")) {
			strTmpGuid = strGuid.substring(0, strGuid.length() - 1);
		} else
			strTmpGuid = strGuid;
		String data1 = null;
		String data2 = null;
		String data3 = null;
		String data4 = null;
		String data5 = null;
		StringTokenizer st = new StringTokenizer(strTmpGuid, "-");
		int i = 1;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			switch (i) {
			case 1:
                            data1 = token;
                            break;
			case 2:
                            data2 = token;
                            break;
			case 3:
                            data3 = token;
                            break;
			case 4:
                            data4 = token;
                            break;
			case 5:
                            data5 = token;
                            break;
                    default:
                            break;
			}
			i++;
		}
		strTmpHexGuid.append(data1.substring(6, 8));
		strTmpHexGuid.append(data1.substring(4, 6));
		strTmpHexGuid.append(data1.substring(2, 4));
		strTmpHexGuid.append(data1.substring(0, 2));
		strTmpHexGuid.append(data2.substring(2, 4));
		strTmpHexGuid.append(data2.substring(0, 2));
		strTmpHexGuid.append(data3.substring(2, 4));
		strTmpHexGuid.append(data3.substring(0, 2));
		strTmpHexGuid.append(data4.substring(0, 2));
		strTmpHexGuid.append(data4.substring(2, 4));
		strTmpHexGuid.append(data5.substring(0, 2));
		strTmpHexGuid.append(data5.substring(2, 4));
		strTmpHexGuid.append(data5.substring(4, 6));
		strTmpHexGuid.append(data5.substring(6, 8));
		strTmpHexGuid.append(data5.substring(8, 10));
		strTmpHexGuid.append(data5.substring(10, 12));
		return strTmpHexGuid.toString();
	}

	public static String guidToQueryString(String strGuid) {
		String strTmpGuid = "";
		StringBuilder strTmpHexGuid = new StringBuilder();
		if (strGuid == null)
			throw new NullPointerException("Parameter byte[] GUID is null");
		if (strGuid.startsWith("{")) {
			strGuid = strGuid.substring(1);
		}

		if (strGuid.endsWith("}")) {
			strTmpGuid = strGuid.substring(0, strGuid.length() - 1);
		} else
			strTmpGuid = strGuid;
		String data1 = null;
		String data2 = null;
		String data3 = null;
		String data4 = null;
		String data5 = null;
		StringTokenizer st = new StringTokenizer(strTmpGuid, "-");
		int i = 1;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			switch (i) {
			case 1:
                            data1 = token;
                            break;
			case 2:
                            data2 = token;
                            break;
			case 3:
                            data3 = token;
                            break;
			case 4:
                            data4 = token;
                            break;
			case 5:
                            data5 = token;
                            break;
                    default:
                            break;
			}
			i++;
		}
		strTmpHexGuid.append("\\" + data1.substring(6, 8));
		strTmpHexGuid.append("\\" + data1.substring(4, 6));
		strTmpHexGuid.append("\\" + data1.substring(2, 4));
		strTmpHexGuid.append("\\" + data1.substring(0, 2));
		strTmpHexGuid.append("\\" + data2.substring(2, 4));
		strTmpHexGuid.append("\\" + data2.substring(0, 2));
		strTmpHexGuid.append("\\" + data3.substring(2, 4));
		strTmpHexGuid.append("\\" + data3.substring(0, 2));
		strTmpHexGuid.append("\\" + data4.substring(0, 2));
		strTmpHexGuid.append("\\" + data4.substring(2, 4));
		strTmpHexGuid.append("\\" + data5.substring(0, 2));
		strTmpHexGuid.append("\\" + data5.substring(2, 4));
		strTmpHexGuid.append("\\" + data5.substring(4, 6));
		strTmpHexGuid.append("\\" + data5.substring(6, 8));
		strTmpHexGuid.append("\\" + data5.substring(8, 10));
		strTmpHexGuid.append("\\" + data5.substring(10, 12));
		return strTmpHexGuid.toString();
	}

	public static String parseGUID(byte[] bObjectGUID) throws IOException {
		String strGUID = null;
		if (bObjectGUID == null)
			throw new NullPointerException("Parameter byte[] GUID is null");
		if (bObjectGUID.length != 16)
			throw new IOException("Parameter byte[] GUID is not 16 bytes.");
		strGUID = AddLeadingZero(bObjectGUID[3] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[2] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[1] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[0] & 0x000000FF) + "-"
				+ AddLeadingZero(bObjectGUID[5] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[4] & 0x000000FF) + "-"
				+ AddLeadingZero(bObjectGUID[7] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[6] & 0x000000FF) + "-"
				+ AddLeadingZero(bObjectGUID[8] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[9] & 0x000000FF) + "-"
				+ AddLeadingZero(bObjectGUID[10] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[11] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[12] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[13] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[14] & 0x000000FF)
				+ AddLeadingZero(bObjectGUID[15] & 0x000000FF);

		return strGUID.toUpperCase();
	}

	public static byte[] parseGUID(String strGuid) {
		if (strGuid == null)
			throw new NullPointerException("Parameter byte[] GUID is null");
		if (strGuid.startsWith("{")) {
			strGuid = strGuid.substring(1);
		}

		if (strGuid.endsWith("}")) {
			strGuid = strGuid.substring(0, strGuid.length() - 1);
		}
		strGuid = guidToHexString(strGuid);
		byte[] bytes = DERUtil.HexToBytes(strGuid);
		return bytes;
	}

	public static String escapeDN(String pDn) {
		StringBuilder sb = new StringBuilder();

		if (pDn.length() > 0 && (pDn.charAt(0) == ' ' || pDn.charAt(0) == '#'))
			sb.append('\\'); 
		for (int i = 0; i < pDn.length(); i++) {
			char curChar = pDn.charAt(i);
			switch (curChar) {
			case '\\':
				sb.append("\\\\");
				break;
			case '+':
				sb.append("\\+");
				break;
			case ',':
				sb.append("\\,");
				break;
			case ';':
				sb.append("\\;");
				break;
			case '<':
				sb.append("\\<");
				break;
			case '>':
				sb.append("\\>");
				break;
			case '"':
				sb.append("\\\"");
				break;
			default:
				sb.append(curChar);
				break;
			}
		}
		// add backslash if it ends with a space
		if ((pDn.length() > 1) && (pDn.charAt(pDn.length() - 1) == ' '))
			sb.insert(sb.length() - 1, '\\');
		return sb.toString();
	}

	public static final String escapeLDAPSearchFilter(String filter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < filter.length(); i++) {
			char curChar = filter.charAt(i);
			switch (curChar) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\u0000':
				sb.append("\\00");
				break;
			default:
				sb.append(curChar);
			}
		}
		return sb.toString();
	}

}
