/*
 * Small file helpers that check whether a path exists, read a whole file into a byte array, and
 * write a byte array out, replacing any existing file content.
 */
package cn.seltezo.sp.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static boolean exists(String filename) {
		return (new File(filename)).exists();
	}

	public static byte[] readBytesFromFile(String filename) throws IOException {
		FileInputStream fis = new FileInputStream(filename);
		// The buffer is sized from available() and filled by a single read call.
		byte[] ret = new byte[fis.available()];
		fis.read(ret);
		fis.close();
		return ret;
	}

	public static void saveBytesToFile(byte[] bs, String filename) throws IOException {
		FileOutputStream fos = new FileOutputStream(filename);
		fos.write(bs);
		fos.close();
	}

}
