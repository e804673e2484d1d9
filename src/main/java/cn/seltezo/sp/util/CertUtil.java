package cn.seltezo.sp.util;

import cn.seltezo.sp.x509.CertNames;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.Hashtable;
import java.util.Vector;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERString;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * 证书相关的工具方法。
 */
public class CertUtil {

	/**
	 * 名称的字符串形式，如 "C=CN,O=Org,CN=Name"（电子邮件为 "E="）。
	 */
	public static String getX509NameString(X500Principal principal) {
		return X509Name.getInstance(toDER(principal.getEncoded())).toString();
	}

	/**
	 * 把 DN 字符串解析为 属性名 -> 取值列表 的映射，顺序与 DN 中一致。
	 *
	 * @param dn      DN 字符串
	 * @param symbols OID -> 属性名 对照表，为 null 时使用 X509Name.DefaultSymbols
	 */
	public static CertNames parseCertDistinguishName(String dn, Hashtable symbols) {
		if (symbols == null) {
			symbols = X509Name.DefaultSymbols;
		}
		CertNames names = new CertNames();
		X509Name name = new X509Name(dn);
		Vector oids = name.getOIDs();
		Vector values = name.getValues();
		for (int i = 0; i < oids.size(); i++) {
			DERObjectIdentifier oid = (DERObjectIdentifier) oids.elementAt(i);
			String key = (String) symbols.get(oid);
			if (key == null) {
				key = oid.getId();
			}
			Vector items = (Vector) names.get(key);
			if (items == null) {
				items = new Vector();
				names.put(key, items);
			}
			items.addElement(values.elementAt(i));
		}
		return names;
	}

	/**
	 * 十六进制序列号补足为整字节（偶数位），小写，与 IE 证书查看器一致。
	 */
	public static String getIEValidSerialNumber(String hexSerial) {
		String s = hexSerial.toLowerCase();
		return (s.length() % 2 == 1) ? "0" + s : s;
	}

	/**
	 * 十六进制序列号的大写形式，去掉多余的前导 0。
	 */
	public static String getICAValidSerialNumber(String hexSerial) {
		String s = hexSerial.toUpperCase();
		int i = 0;
		while (i < s.length() - 1 && s.charAt(i) == '0') {
			i++;
		}
		return s.substring(i);
	}

	/**
	 * 证书 CRL 分发点扩展中第一个 URL，没有时返回 null。
	 */
	public static String getCRLDistributionPointURL(X509Certificate cert) throws IOException {
		byte[] value = cert.getExtensionValue(X509Extensions.CRLDistributionPoints.getId());
		if (value == null) {
			return null;
		}
		DERObject inner = ASN1Object.fromByteArray(DEROctetString.getInstance(toDER(value)).getOctets());
		DistributionPoint[] points = CRLDistPoint.getInstance(inner).getDistributionPoints();
		for (DistributionPoint point : points) {
			DistributionPointName dpn = point.getDistributionPoint();
			if (dpn == null || dpn.getType() != DistributionPointName.FULL_NAME) {
				continue;
			}
			GeneralName[] gns = GeneralNames.getInstance(dpn.getName()).getNames();
			for (GeneralName gn : gns) {
				if (gn.getTagNo() == GeneralName.uniformResourceIdentifier) {
					return ((DERString) gn.getName()).getString();
				}
			}
		}
		return null;
	}

	public static IssuerAndSerialNumber getIssuerAndSerialNumber(X509Certificate cert) {
		X500Name issuer = X500Name.getInstance(toDER(cert.getIssuerX500Principal().getEncoded()));
		BigInteger serial = cert.getSerialNumber();
		return new IssuerAndSerialNumber(issuer, serial);
	}

	/**
	 * 证书标识：证书编码的 SHA-1 值（十六进制），可用作文件名。
	 */
	public static String getCertID(X509Certificate cert) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			return DataUtil.transformByteArrayToHexString(md.digest(cert.getEncoded()));
		} catch (Exception e) {
			return getIEValidSerialNumber(cert.getSerialNumber().toString(16));
		}
	}

	/**
	 * 扩展的取值（extnValue 内容）；取值为 ASN.1 字符串时返回其字符串内容的字节，没有该扩展时返回 null。
	 */
	public static byte[] getExtensionValue(X509Certificate cert, String oid) {
		byte[] value = cert.getExtensionValue(oid);
		if (value == null) {
			return null;
		}
		byte[] octets = DEROctetString.getInstance(toDER(value)).getOctets();
		try {
			DERObject obj = ASN1Object.fromByteArray(octets);
			if (obj instanceof DERString) {
				return ((DERString) obj).getString().getBytes("UTF-8");
			}
			if (obj instanceof DEROctetString) {
				return ((DEROctetString) obj).getOctets();
			}
		} catch (IOException e) {
			// 不是 ASN.1 编码，直接返回原始内容
		}
		return octets;
	}

	private static DERObject toDER(byte[] encoded) {
		try {
			return ASN1Object.fromByteArray(encoded);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
