/*
 * Private key type that serves as both a JCA ECPrivateKey and Bouncy Castle CipherParameters, with
 * the scalar available through getD.
 */
package cn.seltezo.sp.security.sm2;

import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.math.ec.ECPoint;

public interface SM2PrivateKey extends ECPrivateKey, CipherParameters {

	BigInteger getD();
	ECPoint getQ();
}
