/*
 * Wraps a parsed X.509 certificate with helpers for subject and issuer names, serial numbers,
 * validity, signature checks and extension lookup, plus static factories that build one from a
 * file, string, byte array, stream or another certificate. Every factory ends in
 * engineGenerateCertificate, which peeks at the first two bytes to choose between PEM text, a
 * PKCS#7 signed-data wrapper and plain DER, then resets the stream and passes it to the matching
 * reader. The PEM reader strips marker lines, base64-decodes the rest and reuses the DER reader.
 */
package cn.seltezo.sp.x509;

import cn.seltezo.sp.security.x509.X509CertificateObject;
import cn.seltezo.sp.util.CertUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.SignedData;
import org.bouncycastle.asn1.x509.X509CertificateStructure;
import org.bouncycastle.util.encoders.Base64;

public class X509Certificate
    extends X509CertificateObject
{
	/**
	 * Extension OID read by getAccountHash; it is a non-final public static, so a reassignment
	 * affects every later lookup.
	 */
	static public String AccountHashOID = "1.2.156.112535.1.2.1";
  	private static final long serialVersionUID = -6185937594117975468L;

  	public X509Certificate(X509CertificateStructure c) throws CertificateParsingException {
		super(c);
	}
	
	public X509Certificate(ASN1Sequence seq) throws CertificateParsingException {
		this(X509CertificateStructure.getInstance(seq));
	}

	/**
	 * Prefers the subject CN, then SN, then the first value under whichever key the CertNames key
	 * set yields first, so that last case depends on the set's iteration order; with no names at
	 * all the result is null.
	 */
	public String getAlias(){
		CertNames names = getCertSubjectNames();
    	String alias = names.getItem("CN");
    	if(null == alias){
    		alias = names.getItem("SN");
    	}
    	if(null == alias){
    		for(Object o:names.keySet()){
    			alias = (String) names.getItems((String) o).get(0);
    			break;
    		}
    	}
    	return alias;
	}

	public String getICASubjectDNString() {
		// Only the first "E=" is rewritten, e.g. "CN=a, E=x@y" becomes "CN=a, emailAddress=x@y";
		// later matches are left as they are.
		return this.getSubjectDNString().replaceFirst("E=", "emailAddress=");
	}
	public String getICAIssuerDNString() {
		return this.getIssuerDNString().replaceFirst("E=", "emailAddress=");
	}
	public String getSubjectDNString() {
		return CertUtil.getX509NameString(this.getSubjectX500Principal());
	}

	public String getIssuerDNString() {
		return CertUtil.getX509NameString(this.getIssuerX500Principal());
	}

	public CertNames getCertSubjectNames() {
		return CertUtil.parseCertDistinguishName(this.getSubjectDNString(), null);
	}

	public CertNames getCertIssuerNames() {
		return CertUtil.parseCertDistinguishName(this.getIssuerDNString(), null);
	}

	public String getHexSerialNumber() {
		// toString(16) gives lowercase hex without leading zeros, e.g. serial 255 becomes "ff",
		// before CertUtil formats it.
		return CertUtil.getIEValidSerialNumber(this.getSerialNumber().toString(16));
	}

	public String getICASerialNumber() {
		return CertUtil.getICAValidSerialNumber(this.getSerialNumber().toString(16));
	}

	/**
	 * 证书是否在有效期内
	 */
	public boolean isOnValidPeriod(){
		Date notBefore = getNotBefore();
		Date notAfter = getNotAfter();
		Date now = new Date();
		// before and after are strict, so a current time exactly equal to either bound still
		// counts as valid.
		if (now.before(notBefore) ||
				now.after(notAfter))
		{
			return false;
		}
		return true;
	}

	/**
	 * 使用公钥验证本证书的签名
	 */
	public boolean verify(X509Certificate x509Certificate) {
		// The null check and key lookup sit inside the try, so a null argument, a wrong key or a
		// bad signature all yield false instead of an exception.
		try {
			this.verify(x509Certificate.getPublicKey());
			return true;
		} catch (Exception e) {
			return false;
		}
	}


	public String getCRLDistributionPointURL() {
		try {
			return CertUtil.getCRLDistributionPointURL(this);
		} catch (IOException e) {
			return null;
		}
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return CertUtil.getIssuerAndSerialNumber(this);
	}

	public String getCertID() {
		return CertUtil.getCertID(this);
	}

	public String getAccountHash() {
		byte[] value = CertUtil.getExtensionValue(this, X509Certificate.AccountHashOID);
		// The raw extension bytes are decoded with the platform default charset.
		return value != null ? new String(value) : null;
	}

	public static X509Certificate getInstanceFromFile(String fileName) throws FileNotFoundException, CertificateException  {
    	// FileInputStream has no mark support, so engineGenerateCertificate wraps it in a buffered
    	// stream; close failures are ignored so the parse result or its exception is what reaches
    	// the caller.
    	FileInputStream in = new FileInputStream(fileName);
    	try {
    		return engineGenerateCertificate(in);
    	} finally {
    		try {
    			in.close();
    		} catch (IOException e) {
    			// ignore close failure
    		}
    	}
    }

    public static X509Certificate getInstance(java.security.cert.X509Certificate cert) throws CertificateException  {
    	return getInstance(cert.getEncoded());
    }

    public static X509Certificate getInstance(String certString) throws CertificateException  {
    	// getBytes uses the default charset, which suits ASCII PEM text.
    	return engineGenerateCertificate(new ByteArrayInputStream(certString.getBytes()));
    }

    public static X509Certificate getInstance(byte[] certData) throws CertificateException {
    	return engineGenerateCertificate(new ByteArrayInputStream(certData));
    }
    public static X509Certificate getInstance(InputStream certStream) throws CertificateException {
        return engineGenerateCertificate(certStream);
    }

    private static X509Certificate engineGenerateCertificate(InputStream inStr) throws CertificateException{
         
        try{
         if (!inStr.markSupported())
         {
             inStr = new BufferedInputStream(inStr);
         }
         // The mark lets the stream be rewound after the two peeked bytes, so every reader sees
         // the data from its start.
         inStr.mark(10);
         int tag = inStr.read();
         // An empty stream gives null rather than an exception.
         if(tag == -1) {
        	 return null;
         }
         // 0x30 is the DER SEQUENCE tag; any other first byte is taken as PEM text.
         if (tag != 0x30)  // assume ascii PEM encoded.
         {
             inStr.reset();
             return readPEMCertificate(inStr);
         }
         else
         {
             tag = inStr.read();
             // 0x80 in the length position marks an indefinite-length encoding; a plain DER
             // certificate uses a definite length and goes to readDERCertificate.
             if(tag == 0x80){ // indefinite length, treated as PKCS#7
                 inStr.reset();
                 return readPKCS7Certificate(inStr);
             }else{

                 inStr.reset();
                 return readDERCertificate(inStr);
             }
         }
        }catch(Exception e){
        	// Any failure, including a cast to ASN1Sequence that does not hold, is reported as a
        	// CertificateException carrying only the cause's toString text.
        	throw new CertificateException(e.toString());
        }
    }

    
    /**
     * Drops every '\r', stops at '\n' or end of stream, and casts each byte to a char; it returns
     * null only at end of stream with nothing read, so a blank line gives "" and a final line
     * without a newline is still returned.
     */
    private static String readLine(
            InputStream in)
            throws IOException
        {
            int     c;
            StringBuilder l = new StringBuilder();

            do
            {
                c = in.read();

                if (c == '\r')
                {
                    /* do nothing */
                }
                else if (c != '\n' && c >= 0)
                {
                    l.append((char)c);
                }
            }
            while (c >= 0 && c != '\n');

            if (l.length() == 0 && c < 0)
            {
                return null;
            }

            return l.toString();
        }


    private static X509Certificate readDERCertificate(
            InputStream              in)
        throws IOException, CertificateParsingException
    {
        ASN1InputStream         aIn = new ASN1InputStream(in);
        ASN1Sequence            seq = (ASN1Sequence) aIn.readObject();

        return new X509Certificate(X509CertificateStructure.getInstance(seq));

    }

    private static X509Certificate readPKCS7Certificate(
            InputStream              in)
            throws IOException, CertificateParsingException
    {
        ASN1InputStream         aIn = new ASN1InputStream(in);
        ASN1Sequence    seq = (ASN1Sequence) aIn.readObject();
        SignedData      signedData = SignedData.getInstance(ContentInfo.getInstance(seq).getContent());
        // Only the first certificate in the signed data's set is returned; any others are ignored.
        return new X509Certificate(X509CertificateStructure.getInstance(signedData.getCertificates().getObjectAt(0)));

    }


    private static X509Certificate readPEMCertificate(
        InputStream inStr)
        throws IOException, CertificateParsingException
    {
        String               line;
        StringBuilder        pemBuf = new StringBuilder();

        // Only lines exactly equal to one of the four markers are skipped; every other line is
        // appended, so any surrounding text becomes part of the base64 input.
        while ((line = readLine(inStr)) != null)
        {
            if (line.equals("-----BEGIN CERTIFICATE-----")
            		|| line.equals("-----BEGIN X509 CERTIFICATE-----")
            		|| line.equals("-----END CERTIFICATE-----")
            		|| line.equals("-----END X509 CERTIFICATE-----"))
            {
                continue;
            }
            pemBuf.append(line);
        }
        // When every line was a marker or the input was empty, null is returned instead of a
        // certificate.
        if (pemBuf.length() != 0)
        {
            return readDERCertificate(new ByteArrayInputStream(Base64.decode(pemBuf.toString())));
        }
        else
        {
            return null;
        }
    }
}
