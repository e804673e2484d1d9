/*
 * Public key type usable as a JCA ECPublicKey and Bouncy Castle CipherParameters.
 */
package cn.seltezo.sp.security.sm2;

import java.security.interfaces.ECPublicKey;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.math.ec.ECPoint;

public interface SM2PublicKey extends ECPublicKey, CipherParameters{
	ECPoint getQ();
}
