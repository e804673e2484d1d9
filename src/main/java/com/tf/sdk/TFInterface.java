/*
 * Native entry points for the TF card crypto device: selecting a card and certificate, setting the
 * pin, loading certificates, scanning and self-tests. The static block loads the five libraries in
 * the listed order on first use.
 */
package com.tf.sdk;

public class TFInterface {

	/*
	 * loadLibrary
	 */
	static {
        System.loadLibrary("crypto_ex");
        System.loadLibrary("ssl_ex");

		System.loadLibrary("TFUtils");
		System.loadLibrary("manager");
		System.loadLibrary("adapter");
	}

	/*
	 * native methods
	 */
	public static native boolean CryptTest(byte[] data);
	public static native boolean EngineTest(byte[] data);
	public static native void SetCurTF(String tfid);
	public static native void SetCurCert(String certid);
	public static native byte[] LoadCert();
	public static native String[] GetCert();
	public static native void SetPin(String pin);
	public static native String[] ScanSupportTF(String smartid,String androidid,String partition,String name);
	
	public static native long GetLastError();
}
