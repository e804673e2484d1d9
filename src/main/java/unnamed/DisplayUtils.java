/*
 * Converts dp to whole pixels as dp × densityDpi/160 rounded by +0.5, e.g. 10dp at 480 dpi gives
 * 30.
 */
package unnamed;

import android.util.DisplayMetrics;

import com.meltera.fnk.application.MelteRaApplication;

public class DisplayUtils {

    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = MelteRaApplication.getContext().getResources().getDisplayMetrics();
        return (int) ((dp * (displayMetrics.densityDpi / 160f)) + 0.5f);
    }
}
