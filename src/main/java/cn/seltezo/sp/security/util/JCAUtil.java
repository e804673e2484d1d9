package cn.seltezo.sp.security.util;

import java.security.SecureRandom;

/**
 * Utility class with shared helpers for the JCA implementations.
 */
public final class JCAUtil
{
	private JCAUtil()
	{
	}

	/**
	 * Upper bound for temporary array size.
	 */
	private static final int ARRAY_SIZE = 4096;

	/**
	 * Gets the size of temporary arrays, capped at ARRAY_SIZE.
	 */
	public static int getTempArraySize(int totalSize)
	{
		// For example, 10000 gives 4096 and 100 gives 100. Negative sizes are returned unchanged.
		return Math.min(ARRAY_SIZE, totalSize);
	}

	/**
	 * Shared instance, created lazily with double-checked locking.
	 */
	private static volatile SecureRandom secureRandom;
	private static final Object LOCK = JCAUtil.class;

	/**
	 * Returns a shared SecureRandom instance, creating it on first use.
	 */
	public static SecureRandom getSecureRandom()
	{
		// The volatile field is read once into a local. The lock is taken only while no instance
		// has yet been published.
		SecureRandom r = secureRandom;
		if (r == null)
		{
			synchronized (LOCK)
			{
				r = secureRandom;
				if (r == null)
				{
					secureRandom = r = new SecureRandom();
				}
			}
		}
		return r;
	}
}
