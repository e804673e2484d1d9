/*
 * Adds and removes padding in the PKCS#5 style. padding always appends between 1 and blockSize
 * bytes, each byte holding the pad count. unpadding reads that count from the last byte and cuts
 * that many bytes off.
 */
package cn.seltezo.sp.util;

public class PKCS5PaddingUtil {
	public static byte[] padding(byte[] in, int blockSize) {
		if ((blockSize <= 0) || (null == in)) throw new IllegalArgumentException("in can not be null,and blockSize must > 0");

		//大于原始数据字节长度,且是blockSize的倍数
		byte[] out = new byte[((in.length / blockSize) + 1) * blockSize];

		//需要填充多少byte
		int padValue = out.length - in.length;
		// For example, 5 input bytes with blockSize 8 give an 8-byte out and padValue 3. 16 bytes
		// with blockSize 16 give 32 bytes and padValue 16, so a whole extra block is added.
		byte padVal = (byte) (padValue & 0xff);

		System.arraycopy(in, 0, out, 0, in.length);
		//填充padValue个byte
		for (int i = 0; i < padValue; i++) {
			out[in.length + i] = padVal;
		}

		return out;
	}

	//取出padding的字节        
	public static byte[] unpadding(byte[] in, int blockSize) {
		if ((null == in) || (blockSize <= 0) || (in.length % blockSize != 0)) throw new IllegalArgumentException("in can not be null,and blockSize must > 0");

		//需要去掉的字节
		int padValue = (in[in.length - 1] & 0xff);
		// A last byte of 0, or one above blockSize, cannot come from padding(), so the input is
		// rejected instead of being cut.
		if ((padValue < 1) || (padValue > blockSize)) throw new IllegalArgumentException("padValue[" + padValue + "] invalid ,must >=1 && <=" + blockSize);

		//去掉padding的字节,剩下的字节
		byte[] out = new byte[in.length - padValue];

		System.arraycopy(in, 0, out, 0, out.length);
		return out;
	}
}
