package cn.seltezo.sp.util;

public class DataUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 字节数组转为大写十六进制字符串。
	 */
	public static String transformByteArrayToHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(data.length * 2);
		for (byte b : data) {
			sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
		}
		return sb.toString();
	}

	/**
	 * 去掉前导的 0 字节（至少保留一个字节）。
	 */
	public static byte[] trimZeroes(byte[] b) {
		int i = 0;
		while (i < b.length - 1 && b[i] == 0) {
			i++;
		}
		if (i == 0) {
			return b;
		}
		byte[] t = new byte[b.length - i];
		System.arraycopy(b, i, t, 0, t.length);
		return t;
	}
}
