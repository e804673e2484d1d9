/*
 * Native bindings for starting and stopping the tunnel; the static block loads the three libraries
 * in order when the class is first used.
 */
package com.brabevia.sdk;

public class ServiceCtrl {
	/*
	* loadLibrary
	*/
	static {
        System.loadLibrary("crypto_ex");
        System.loadLibrary("ssl_ex");
		System.loadLibrary("brabevia");
	}

	/*
	* tunnel method
	*/
	public static native int Stop();

	public static native int Wrapper(String tunnel, String policy, String pin, String sslConf, String sslDefaultConf);
}
