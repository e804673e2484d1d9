/*
 * Implements SM2 signing and verification as a JCA SignatureSpi over the fixed curve in
 * SM2ParamUtil, with each nested subclass choosing the message digest. Either init method stores
 * the key, resets the digest and, when calcZ is set, feeds the SM3 value Z (built from the user
 * ID, the curve parameters and the public point) in ahead of the message. engineSign and
 * engineVerify finalize the digest, feed Z back in for a following message, then compute or check
 * the pair (r, s). Signatures are written as a DER SEQUENCE; verification also accepts 64 raw
 * bytes or two bare DER integers.
 */
package cn.seltezo.sp.security.sm2;

import cn.seltezo.sp.jce.digest.BaseDigest;
import cn.seltezo.sp.jce.digest.SHA1Digest;
import cn.seltezo.sp.jce.digest.SHA256Digest;
import cn.seltezo.sp.jce.digest.SM3Digest;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERObject;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSequenceGenerator;
import org.bouncycastle.asn1.x9.X9IntegerConverter;
import org.bouncycastle.math.ec.ECPoint;

public abstract class SM2Signature extends SignatureSpi
{
	/**
	 * Fixed identifier hashed into Z for every key; its 16 bytes give getZ a 128-bit length
	 * prefix.
	 */
	static byte[] userId = { 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38 };

	/**
	 * Must be set by a subclass constructor before any init call, since reset and both update
	 * methods use it directly.
	 */
	BaseDigest digest = null;
	BigInteger userD = null;
	/**
	 * Set by both init paths; getZ reads it, so it must hold the current key's point before Z is
	 * computed.
	 */
	ECPoint userQ = null;

	/**
	 * When false, no Z prefix is hashed and the digest covers the message alone.
	 */
	private boolean calcZ = true;

	protected SM2Signature(boolean calculateZ)
	{
		this.calcZ = calculateZ;
	}

	protected SM2Signature()
	{
		this(true);
	}

	@Override
	protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException
	{
		if (publicKey instanceof SM2PublicKey)
		{
			this.userQ = ((SM2PublicKey) publicKey).getQ();
		}
		else if (publicKey instanceof ECPublicKey)
		{
			// Generic EC keys are converted by the key factory, whose result is cast to
			// SM2PublicKey.
			SM2PublicKey ecPubKey = (SM2PublicKey) SM2KeyFactory.implTranslatePublicKey(publicKey);
			this.userQ = ecPubKey.getQ();
		}
		else
		{
			throw new InvalidKeyException("Not a SM2 public key");
		}

		// Resetting first drops any data left from an earlier message, so Z is always the first
		// input.
		this.reset();
		if (this.calcZ)
		{
			byte[] z = this.getZ(userId);
			this.digest.update(z, 0, z.length);
		}
	}

	@Override
	protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException
	{
		if (privateKey instanceof SM2PrivateKey)
		{
			SM2PrivateKey sm2PriKey = (SM2PrivateKey) privateKey;
			this.userD = sm2PriKey.getD();
		}
		else if (privateKey instanceof ECPrivateKey)
		{
			SM2PrivateKey ecPriKey = (SM2PrivateKey) SM2KeyFactory.implTranslatePrivateKey(privateKey);
			this.userD = ecPriKey.getD();
		}
		else
		{
			throw new InvalidKeyException("Not a SM2 private key");
		}

		this.reset();
		// The public point is derived as d·G because getZ needs it even when only the private key
		// was given.
		this.userQ = SM2ParamUtil.ecc_G.multiply(this.userD);
		if (this.calcZ)
		{
			byte[] z = this.getZ(userId);
			this.digest.update(z, 0, z.length);
		}
	}

	@Override
	protected void engineUpdate(byte b)
	{
		this.digest.update(b);
	}

	@Override
	protected void engineUpdate(byte[] b, int off, int len)
	{
		this.digest.update(b, off, len);
	}

	@Override
	protected byte[] engineSign() throws SignatureException
	{
		byte[] dgst = new byte[this.digest.getDigestSize()];
		this.digest.doFinal(dgst, 0);
		// Z is fed again after finalizing so another message signed with the same key starts from
		// the same prefix without a new init.
		if (this.calcZ)
		{
			byte[] z = this.getZ(userId);
			this.digest.update(z, 0, z.length);
		}

		return this.doSign(dgst, this.userD, this.userQ);
	}

	@Override
	protected boolean engineVerify(byte[] sigBytes) throws SignatureException
	{
		byte[] dgst = new byte[this.digest.getDigestSize()];
		this.digest.doFinal(dgst, 0);
		if (this.calcZ)
		{
			byte[] z = this.getZ(userId);
			this.digest.update(z, 0, z.length);
		}

		BigInteger r = null;
		BigInteger s = null;
		// Exactly 64 bytes are read as two unsigned 32-byte big-endian halves, r then s; any other
		// length is parsed as DER.
		if (sigBytes.length == 64)
		{
			byte[] sigR = new byte[32];
			byte[] sigS = new byte[32];
			System.arraycopy(sigBytes, 0, sigR, 0, 32);
			System.arraycopy(sigBytes, 32, sigS, 0, 32);
			r = new BigInteger(1, sigR);
			s = new BigInteger(1, sigS);
		}
		else
		{
			try
			{
				ASN1InputStream aIn = new ASN1InputStream(sigBytes);
				DERObject decoded = aIn.readObject();
				if (decoded instanceof DERSequence)
				{
					DERSequence seq = (DERSequence) decoded;

					// A sequence with other than two elements leaves r and s null, which ends in
					// the exception below.
					if (seq.size() == 2)
					{
						r = ((DERInteger) seq.getObjectAt(0)).getPositiveValue();
						s = ((DERInteger) seq.getObjectAt(1)).getPositiveValue();
					}
				}
				else if (decoded instanceof DERInteger)
				{
					r = ((DERInteger) decoded).getPositiveValue();
					s = ((DERInteger) aIn.readObject()).getPositiveValue();
				}
			}
			catch (Exception e)
			{
				throw new SignatureException("Invalid signature format", e);
			}
		}

		if (r == null || s == null)
		{
			throw new SignatureException("Parsing signature failed!");
		}

		return this.verify(dgst, this.userQ, r, s);
	}

	private void reset()
	{
		this.digest.reset();
	}

	private byte[] doSign(byte[] dgst, BigInteger privateKeyD, ECPoint publicKeyQ) throws SignatureException
	{
		// The digest is read as an unsigned big-endian integer e.
		BigInteger e = new BigInteger(1, dgst);

		BigInteger k = null;
		BigInteger r = null;
		BigInteger s = null;
		do
		{
			do
			{
				// A fresh key pair supplies the random k and the point k·G, whose x coordinate
				// gives r = (e + x1) mod n.
				SM2KeyPairGenerator kg = new SM2KeyPairGenerator();
				KeyPair k1 = kg.generateKeyPair();

				SM2PrivateKey k1Pri = (SM2PrivateKey) k1.getPrivate();
				SM2PublicKey k1Pub = (SM2PublicKey) k1.getPublic();
				k = k1Pri.getD();

				r = e.add(k1Pub.getQ().getX().toBigInteger()).mod(SM2ParamUtil.ecc_n);
			} while (r.equals(BigInteger.ZERO) || r.add(k).equals(SM2ParamUtil.ecc_n));

			// s = (1 + d)^-1 · (k − r·d) mod n; for example with n = 7, d = 2, k = 5, r = 3: 3^-1
			// = 5, (5 − 6) mod 7 = 6, s = 30 mod 7 = 2. A zero s restarts the whole loop.
			s = privateKeyD.add(BigInteger.ONE).modInverse(SM2ParamUtil.ecc_n)
					.multiply(k.subtract(r.multiply(privateKeyD)).mod(SM2ParamUtil.ecc_n)).mod(SM2ParamUtil.ecc_n);
		} while (s.equals(BigInteger.ZERO));

		try
		{
			// Signing always emits a DER SEQUENCE of r and s; the raw 64-byte form is only read,
			// never written.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DERSequenceGenerator seq = new DERSequenceGenerator(baos);
			seq.addObject(new DERInteger(r));
			seq.addObject(new DERInteger(s));
			seq.close();
			return baos.toByteArray();
		}
		catch (Exception ex)
		{
			throw new SignatureException("encode sign data failed", ex);
		}
	}

	private boolean verify(byte[] dgst, ECPoint publicKeyQ, BigInteger r, BigInteger s)
	{
		// r and s must both lie in [1, n − 1].
		if (r.signum() <= 0 || r.compareTo(SM2ParamUtil.ecc_n) >= 0
				|| s.signum() <= 0 || s.compareTo(SM2ParamUtil.ecc_n) >= 0)
		{
			return false;
		}

		BigInteger e = new BigInteger(1, dgst);

		// t = (r + s) mod n; a zero t is rejected because the point sum below would no longer
		// depend on the public key.
		BigInteger t = r.add(s).mod(SM2ParamUtil.ecc_n);
		if (t.equals(BigInteger.ZERO))
		{
			return false;
		}

		// The signature holds when (e + x1) mod n, with x1 from s·G + t·Q, equals r.
		ECPoint x1Y1 = SM2ParamUtil.ecc_G.multiply(s).add(publicKeyQ.multiply(t));
		BigInteger R = e.add(x1Y1.getX().toBigInteger()).mod(SM2ParamUtil.ecc_n);

		return r.equals(R);
	}

	private byte[] getZ(final byte[] IDA)
	{
		byte[] za = null;
		SM3Digest digest = new SM3Digest();

		// ID bit length as two big-endian bytes; 16 bytes gives 128, written as 0x00 then 0x80.
		int len = IDA.length * 8;
		digest.update((byte) (len >> 8 & 0x00FF));
		digest.update((byte) (len & 0x00FF));
		digest.update(IDA, 0, IDA.length);
		// Curve parameters are hashed at their minimal length, with the sign byte and leading
		// zeros removed, whereas the public point's coordinates are padded to exactly 32 bytes.
		byte[] buf = this.stripLeadingZeroBytes(SM2ParamUtil.ecc_a.toByteArray());
		digest.update(buf, 0, buf.length);
		buf = this.stripLeadingZeroBytes(SM2ParamUtil.ecc_b.toByteArray());
		digest.update(buf, 0, buf.length);
		buf = this.stripLeadingZeroBytes(SM2ParamUtil.ecc_gx.toByteArray());
		digest.update(buf, 0, buf.length);
		buf = this.stripLeadingZeroBytes(SM2ParamUtil.ecc_gy.toByteArray());
		digest.update(buf, 0, buf.length);
		buf = new X9IntegerConverter().integerToBytes(this.userQ.getX().toBigInteger(), 32);
		digest.update(buf, 0, buf.length);
		buf = new X9IntegerConverter().integerToBytes(this.userQ.getY().toBigInteger(), 32);
		digest.update(buf, 0, buf.length);

		za = new byte[digest.getDigestSize()];
		digest.doFinal(za, 0);

		return za;
	}

	/**
	 * Returns a fresh byte array for the passed-in input, stripping any leading
	 * zero bytes.
	 *
	 * @param input the input array
	 *
	 * @return a fresh array of bytes without leading zeros
	 */
	protected byte[] stripLeadingZeroBytes(byte input[])
	{
		// Null or empty input gives an empty array.
		if (input == null || input.length == 0)
		{
			return (new byte[0]);
		}
		int i;
		// Counts leading zero bytes; an all-zero input leaves i equal to its length and yields an
		// empty array.
		for (i = 0; i < input.length && input[i] == 0; i++)
		{
			; // empty body
		}
		byte output[] = new byte[input.length - i];
		if (output.length > 0)
		{
			System.arraycopy(input, i, output, 0, output.length);
		}
		return (output);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void engineSetParameter(String param, Object value)
	{
		// The deprecated parameter API is rejected for both setting and getting.
		throw new InvalidParameterException("Parameters not supported");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Object engineGetParameter(String param)
	{
		throw new InvalidParameterException("Parameters not supported");
	}

	/**
	 * Each nested class only fixes the message digest; Z is always computed with SM3 whatever
	 * digest is chosen.
	 */
	public static final class SHA1withSM2 extends SM2Signature
	{
		public SHA1withSM2()
		{
			this.digest = new SHA1Digest();
		}
	}

	public static final class SHA256withSM2 extends SM2Signature
	{
		public SHA256withSM2()
		{
			this.digest = new SHA256Digest();
		}
	}

	public static final class SM3withSM2 extends SM2Signature
	{

		public SM3withSM2()
		{
			this.digest = new SM3Digest();
		}

	}
}
