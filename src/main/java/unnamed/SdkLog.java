/*
 * Static wrappers over android.util.Log with the fixed tag com.tf.sdk. Verbose and debug output
 * depend on debugEnabled, which starts true; errors and warnings are always logged.
 */
package unnamed;

import android.util.Log;

public class SdkLog
{
  private static boolean debugEnabled = true;

  public static void logVerbose(String message)
  {
    if (debugEnabled)
      Log.v("com.tf.sdk", message);
  }

  public static void logDebug(String message)
  {
    if (debugEnabled)
      Log.d("com.tf.sdk", message);
  }

  public static void logError(String message)
  {
    Log.e("com.tf.sdk", message);
  }

  public static void logWarn(String message)
  {
    Log.w("com.tf.sdk", message);
  }
}
