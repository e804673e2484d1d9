/*
 * Presents a signature computed elsewhere to BouncyCastle's CMS code as a SignerInfoGenerator. The
 * digest algorithm and SignerInfo it returns come only from values stored at construction, and
 * content written to the calculating stream is never read.
 */
package cn.seltezo.sp.security.pkcs;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.operator.OperatorCreationException;

/**
 * Builds a SignerInfo from a signature that has already been computed.
 */
public class SignerInfoBuilder extends SignerInfoGenerator {

	/**
	 * generate dereferences this certificate, so it must not be null.
	 */
	private X509Certificate _cert = null;
	private AlgorithmIdentifier _digestAlgId = null;
	private AlgorithmIdentifier _signatureAlgId = null;
	private byte[] _signature = null;

	public SignerInfoBuilder(X509Certificate cert, AlgorithmIdentifier digestAlgId, AlgorithmIdentifier signatureAlgId,
			byte[] signature) throws OperatorCreationException {
		super(null, null, null, true);
		_cert = cert;
		_digestAlgId = digestAlgId;
		_signatureAlgId = signatureAlgId;
		_signature = signature;
	}

	@Override
	public AlgorithmIdentifier getDigestAlgorithm() {
		return _digestAlgId;
	}

	// The signature is supplied up front, so written content is simply discarded.
	@Override
	public OutputStream getCalculatingOutputStream() {
		return new ByteArrayOutputStream();
	}

	@Override
	public SignerInfo generate(ASN1ObjectIdentifier contentType) {
		// The issuer is re-parsed from its DER encoding so the signer identifier keeps the
		// certificate's exact issuer bytes.
		X500Name name = X500Name.getInstance(_cert.getIssuerX500Principal().getEncoded());
		BigInteger serialNumber = _cert.getSerialNumber();
		IssuerAndSerialNumber iasn = new IssuerAndSerialNumber(name, serialNumber);
		SignerIdentifier sid = new SignerIdentifier(iasn);
		
		// Both attribute sets are null, so the stored signature bytes go out unchanged, and the
		// contentType argument is unused.
		return new SignerInfo(
				sid, 
				_digestAlgId, 
				null, 
				_signatureAlgId, 
				new DEROctetString(_signature), 
				null);
	}

}
