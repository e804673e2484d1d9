/*
 * Static wrappers that write messages to android.util.Log under one fixed tag.
 */
package unnamed;

import android.util.Log;

public class IfaaLogger {
	private static  String tag="esandinfo.ifaa.sdk";

	public static void logError(String msg) {
			Log.e(tag, msg);
	}
	
	public static void logInfo(String msg) {
			Log.i(tag, msg);
	}
	
	public static void logDebug(String msg) {
			Log.i(tag, msg);
	}

}
