/*
 * Converts between hex text, byte arrays and BigInteger values, turns ASN.1 UTCTime and
 * GeneralizedTime strings into Date, and offers a binary search over sorted ints. The class
 * implements DERTags only to use its tag constants unqualified. HexStringToBigInteger is built on
 * HexStringToBytes, and BigIntegerToHexString on BytesToHexString, so a non-negative BigInteger
 * round-trips through both pairs.
 */
package cn.seltezo.sp.util;

import java.math.BigInteger;
import java.util.Date;

import org.bouncycastle.asn1.DERTags;

public class DERUtil implements DERTags {
	// 把代表时间的字符串转换成Date
	// tag的时间标签只能取UTC_TIME或者GENERALIZED_TIME，其他标签无效
	public static Date StringToDate(String sTime, int tag) {
		// The day is set to 1 first so that setMonth cannot roll over, e.g. when today is the 31st
		// and the string names February.
		Date date = new Date();
		date.setDate(1);
		int offset = 0;
		// A GeneralizedTime string has a four-digit year; offset 2 skips the century digits, and
		// the century is then chosen by the rule below instead.
		if (tag == GENERALIZED_TIME && sTime.length() > 13) {
			offset = 2;
		}
		int year = Integer.parseInt(sTime.substring(0 + offset, 2 + offset));
		// Date years count from 1900, so a two-digit 49 becomes 2049 and 50 becomes 1950.
		date.setYear(year + (year < 50 ? 100 : 0));
		date.setMonth(Integer.parseInt(sTime.substring(2 + offset, 4 + offset)) - 1); // Java中月份是从0开始的
		date.setDate(Integer.parseInt(sTime.substring(4 + offset, 6 + offset)));
		date.setHours(Integer.parseInt(sTime.substring(6 + offset, 8 + offset)));
		date.setMinutes(Integer.parseInt(sTime.substring(8 + offset, 10 + offset)));
		date.setSeconds(Integer.parseInt(sTime.substring(10 + offset, 12 + offset)));
		// The fields were set in local time; subtracting getTimezoneOffset (in minutes, e.g. -480
		// at UTC+8) makes the result read them as UTC instead.
		return new Date(date.getTime() - date.getTimezoneOffset() * 60 * 1000);
	}

	public static byte[] HexStringToBytes(String hexString) {
		String tmp;
		if (hexString.length() % 2 == 1) {
			tmp = "0" + hexString.toUpperCase();
		} else {
			tmp = hexString.toUpperCase();
		}
		// A leading nibble of 8 to F gets a zero byte prepended so the array is positive when read
		// as two's complement: "FF" gives {0x00, 0xFF}, i.e. 255. An empty string throws here.
		if (tmp.charAt(0) == '8' || tmp.charAt(0) == '9' || tmp.charAt(0) == 'A' || tmp.charAt(0) == 'B'
		        || tmp.charAt(0) == 'C' || tmp.charAt(0) == 'D' || tmp.charAt(0) == 'E' || tmp.charAt(0) == 'F') {
			tmp = "00" + tmp;
		}
		byte[] bTmp = tmp.getBytes();
		byte[] result = new byte[bTmp.length / 2];

		for (int i = 0, j = 0; i < bTmp.length; i += 2) {
			// Characters other than 0-9 and A-F decode as 0.
			int tmp1 = (bTmp[i] >= '0' && bTmp[i] <= '9') ? bTmp[i] - '0'
			        : ((bTmp[i] >= 'A' && bTmp[i] <= 'F') ? bTmp[i] - 'A' + 10 : 0);
			int tmp2 = (bTmp[i + 1] >= '0' && bTmp[i + 1] <= '9') ? bTmp[i + 1] - '0'
			        : ((bTmp[i + 1] >= 'A' && bTmp[i + 1] <= 'F') ? bTmp[i + 1] - 'A' + 10 : 0);
			result[j++] = (byte) ((tmp1 << 4) + tmp2);
		}
		return result;
	}

	/**
	 * Same decoding but without the sign byte: "FF" gives {(byte)0xFF}, and "" gives an empty
	 * array.
	 */
	public static byte[] HexToBytes(String hexString) {
		String tmp;
		if (hexString.length() % 2 == 1) {
			tmp = "0" + hexString.toUpperCase();
		} else {
			tmp = hexString.toUpperCase();
		}
		byte[] bTmp = tmp.getBytes();
		byte[] result = new byte[bTmp.length / 2];

		for (int i = 0, j = 0; i < bTmp.length; i += 2) {
			int tmp1 = (bTmp[i] >= '0' && bTmp[i] <= '9') ? bTmp[i] - '0'
					: ((bTmp[i] >= 'A' && bTmp[i] <= 'F') ? bTmp[i] - 'A' + 10 : 0);
			int tmp2 = (bTmp[i + 1] >= '0' && bTmp[i + 1] <= '9') ? bTmp[i + 1] - '0'
					: ((bTmp[i + 1] >= 'A' && bTmp[i + 1] <= 'F') ? bTmp[i + 1] - 'A' + 10 : 0);
			result[j++] = (byte) ((tmp1 << 4) + tmp2);
		}
		return result;
	}

	public static BigInteger HexStringToBigInteger(String hexString) {
		byte[] bs = HexStringToBytes(hexString);
		return new BigInteger(bs);
	}

	public static String BytesToHexString(byte[] bs) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bs.length; i++) {
			byte b = bs[i];
			char c;
			// The byte is sign-extended before the shift, so the mask keeps only the high nibble:
			// -1 gives "ff".
			c = (char) ((b >>> 4) & 0xF);
			c = (c >= 10) ? (char) (c - 10 + 'a') : (char) (c + '0');
			sb.append(c);
			c = (char) (b & 0xF);
			c = (c >= 10) ? (char) (c - 10 + 'a') : (char) (c + '0');
			sb.append(c);
		}
		return sb.toString();
	}

	public static String BigIntegerToHexString(BigInteger bi) {
		// toByteArray is minimal two's complement, so 255 prints as "00ff".
		return BytesToHexString(bi.toByteArray());
	}

	/**
	 * Returns the value, not the index, of the first element not less than value in an ascending
	 * array: {1,3,5} with 4 gives 5. If every element is smaller, or the array is empty, first
	 * equals the length and the final read throws.
	 */
	public static int lower_bound(int[] vec, int value){
		 int first = 0;
		 int step;
		 int count = vec.length;
		 while (count > 0){
			 step = count >> 1;
			 if (vec[first + step] < value){
				 first += step + 1;
				 count -= step + 1;
			 }else
				 count = step;
		 }
		return vec[first];
	}
}
