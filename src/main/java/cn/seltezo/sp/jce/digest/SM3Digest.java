package cn.seltezo.sp.jce.digest;

/**
 * SM3 密码杂凑算法（GB/T 32905-2016），输出 256 位。
 */
public class SM3Digest extends BaseDigest {

	private static final int DIGEST_LENGTH = 32;
	private static final int BLOCK_SIZE = 64;

	private static final int[] IV = { 0x7380166f, 0x4914b2b9, 0x172442d7, 0xda8a0600, 0xa96f30bc, 0x163138aa,
			0xe38dee4d, 0xb0fb0e4e };

	private final int[] v = new int[8];
	private final byte[] block = new byte[BLOCK_SIZE];
	private int blockOff;
	private long byteCount;
	private final int[] w = new int[68];

	public SM3Digest() {
		reset();
	}

	/** a copy that goes on from the state that t has reached */
	public SM3Digest(SM3Digest t) {
		System.arraycopy(t.v, 0, v, 0, 8);
		System.arraycopy(t.block, 0, block, 0, BLOCK_SIZE);
		blockOff = t.blockOff;
		byteCount = t.byteCount;
	}

	public String getAlgorithmName() {
		return "SM3";
	}

	public int getDigestSize() {
		return DIGEST_LENGTH;
	}

	public void reset() {
		System.arraycopy(IV, 0, v, 0, 8);
		blockOff = 0;
		byteCount = 0;
	}

	public void update(byte in) {
		block[blockOff++] = in;
		byteCount++;
		if (blockOff == BLOCK_SIZE) {
			processBlock(block, 0);
			blockOff = 0;
		}
	}

	public void update(byte[] in, int inOff, int len) {
		while (len > 0) {
			if (blockOff == 0 && len >= BLOCK_SIZE) {
				processBlock(in, inOff);
				inOff += BLOCK_SIZE;
				len -= BLOCK_SIZE;
				byteCount += BLOCK_SIZE;
			} else {
				update(in[inOff++]);
				len--;
			}
		}
	}

	public int doFinal(byte[] out, int outOff) {
		long bitLength = byteCount << 3;
		update((byte) 0x80);
		while (blockOff != BLOCK_SIZE - 8) {
			update((byte) 0);
		}
		for (int i = 7; i >= 0; i--) {
			update((byte) (bitLength >>> (i * 8)));
		}
		for (int i = 0; i < 8; i++) {
			out[outOff + 4 * i] = (byte) (v[i] >>> 24);
			out[outOff + 4 * i + 1] = (byte) (v[i] >>> 16);
			out[outOff + 4 * i + 2] = (byte) (v[i] >>> 8);
			out[outOff + 4 * i + 3] = (byte) v[i];
		}
		reset();
		return DIGEST_LENGTH;
	}

	private static int p0(int x) {
		return x ^ Integer.rotateLeft(x, 9) ^ Integer.rotateLeft(x, 17);
	}

	private static int p1(int x) {
		return x ^ Integer.rotateLeft(x, 15) ^ Integer.rotateLeft(x, 23);
	}

	private void processBlock(byte[] in, int off) {
		for (int j = 0; j < 16; j++) {
			int p = off + 4 * j;
			w[j] = (in[p] & 0xff) << 24 | (in[p + 1] & 0xff) << 16 | (in[p + 2] & 0xff) << 8 | (in[p + 3] & 0xff);
		}
		for (int j = 16; j < 68; j++) {
			w[j] = p1(w[j - 16] ^ w[j - 9] ^ Integer.rotateLeft(w[j - 3], 15)) ^ Integer.rotateLeft(w[j - 13], 7)
					^ w[j - 6];
		}
		int a = v[0], b = v[1], c = v[2], d = v[3], e = v[4], f = v[5], g = v[6], h = v[7];
		for (int j = 0; j < 64; j++) {
			int t = j < 16 ? 0x79cc4519 : 0x7a879d8a;
			int a12 = Integer.rotateLeft(a, 12);
			int ss1 = Integer.rotateLeft(a12 + e + Integer.rotateLeft(t, j % 32), 7);
			int ss2 = ss1 ^ a12;
			int ff = j < 16 ? (a ^ b ^ c) : ((a & b) | (a & c) | (b & c));
			int gg = j < 16 ? (e ^ f ^ g) : ((e & f) | (~e & g));
			int tt1 = ff + d + ss2 + (w[j] ^ w[j + 4]);
			int tt2 = gg + h + ss1 + w[j];
			d = c;
			c = Integer.rotateLeft(b, 9);
			b = a;
			a = tt1;
			h = g;
			g = Integer.rotateLeft(f, 19);
			f = e;
			e = p0(tt2);
		}
		v[0] ^= a; v[1] ^= b; v[2] ^= c; v[3] ^= d;
		v[4] ^= e; v[5] ^= f; v[6] ^= g; v[7] ^= h;
	}
}
