/*
 * Loads certificate revocation lists from a URL, a file, a byte array, a string, a stream or
 * another CRL object, sending each source through engineGenerateCRL. That method peeks at the
 * first byte to choose between DER parsing and PEM text parsing. In the PEM path, marker lines are
 * dropped, the rest is Base64 decoded and then parsed as DER. The result wraps a Bouncy Castle
 * CertificateList in the X509CRLObject base class, and this class adds a check of the update
 * dates.
 */
package cn.seltezo.sp.x509;

import cn.seltezo.sp.security.x509.X509CRLObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CRLException;
import java.util.Date;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.CertificateList;
import org.bouncycastle.util.encoders.Base64;

public class X509CRL 
    extends X509CRLObject
{
	public X509CRL(CertificateList c) throws CRLException {
		super(c);
	}


	public String getIssuerDNString() {
		return this.getIssuerX500Principal().toString();
	}


	/**
	 * CRL 是否在有效期内
	 */
	public boolean isOnValidPeriod(){
		Date thisUpdate = getThisUpdate();
		Date nextUpdate = getNextUpdate();
		Date now = new Date();
		if (now.before(thisUpdate)
				|| now.after(nextUpdate))
		{
			return false;
		}
		return true;
	}

	
    /**
     * The connection is disconnected in the finally block, after the response has been parsed or
     * after a failure.
     */
    public static X509CRL getInstanceFromURL(String location) throws IOException, CRLException  {
    	HttpURLConnection conn = null;
    	try{
			conn = (HttpURLConnection) new URL(location).openConnection();
			conn.addRequestProperty("User-agent", "Mozilla/4.0+(compatible;+MSIE+6.0;+Windows+NT+5.1;+SV1)" );

			return getInstance(conn.getInputStream());
    	}finally{
    		if (conn != null) {
    			conn.disconnect();
    		}
    	}
    }

    public static X509CRL getInstanceFromFile(String fileName) throws FileNotFoundException, CRLException  {
    	return engineGenerateCRL(new FileInputStream(fileName));
    }

    /**
     * Parses the encoded bytes of a platform CRL again, so the result has this class's extra
     * methods.
     */
    public static X509CRL getInstance(java.security.cert.X509CRL crl) throws CRLException  {
    	return getInstance(crl.getEncoded());
    }

    public static X509CRL getInstance(String crlString) throws CRLException  {
		return engineGenerateCRL(new ByteArrayInputStream(crlString.getBytes()));
    }

    public static X509CRL getInstance(byte[] crlData) throws CRLException {
    	return engineGenerateCRL(new ByteArrayInputStream(crlData));
    }
    public static X509CRL getInstance(InputStream crlStream) throws CRLException {
        return engineGenerateCRL(crlStream);
    }


    public static X509CRL engineGenerateCRL(InputStream inStr) throws CRLException
    {
        // BufferedInputStream is added only for streams that cannot mark, since the reset below
        // needs mark support.
        if (!inStr.markSupported())
        {
            inStr = new BufferedInputStream(inStr);
        }

        try{
	        // Marking lets the one byte read below be rewound, so either reader sees the stream
	        // from its first byte. A first byte of 0x30, the DER SEQUENCE tag, selects the DER
	        // reader.
	        inStr.mark(10);
	        int tag = inStr.read();
	        
	        if (tag != 0x30)  // assume ascii PEM encoded.
	        {
	            inStr.reset();
	            return readPEMCRL(inStr);
	        }
	        else
	        {
	            inStr.reset();
	            return readDERCRL(inStr);
	
	        }
        }catch(Exception e){
        	// Any failure, including I/O errors or a cast failure on unexpected ASN.1, becomes a
        	// CRLException that carries only the original exception's text, not the exception as
        	// its cause.
        	throw new CRLException(e.toString());
        }
    }

    /**
     * Reads only the first ASN.1 object, which must be a SEQUENCE; anything after it in the stream
     * is not read.
     */
    private static X509CRL readDERCRL(InputStream inStr) throws IOException, CRLException
    {
		ASN1InputStream aIn = new ASN1InputStream(inStr);
		ASN1Sequence seq = (ASN1Sequence) aIn.readObject();

		return new X509CRL(new CertificateList(seq));
    }

    /**
     * Marker lines must match exactly. Every other line, with its line ending removed, is joined
     * into one string and Base64 decoded as a whole. Input holding only markers, or nothing,
     * returns null instead of throwing.
     */
    private static X509CRL readPEMCRL(InputStream inStr) throws IOException, CRLException
    {
        String               line;
        StringBuilder        pemBuf = new StringBuilder();

        while ((line = readLine(inStr)) != null)
        {
            if (line.equals("-----BEGIN CRL-----")
                || line.equals("-----BEGIN X509 CRL-----")
                || line.equals("-----END CRL-----")
                || line.equals("-----END X509 CRL-----"))
            {
                continue;
            }
            pemBuf.append(line);
        }
        if (pemBuf.length() != 0)
        {
            return readDERCRL(new ByteArrayInputStream(Base64.decode(pemBuf.toString())));
        }
        return null;
    }

    /**
     * Reads one line a byte at a time, dropping '\r' and stopping at '\n' or end of stream; for
     * input "AB\r\nCD" it returns "AB", then "CD", then null. Each byte becomes one char, so only
     * single-byte text comes through unchanged.
     */
    private static String readLine(InputStream in) throws IOException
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
                l.append((char) c);
            }
        }
        while (c >= 0 && c != '\n');

        if (l.length() == 0 && c < 0)
        {
            return null;
        }

        return l.toString();
    }
}
