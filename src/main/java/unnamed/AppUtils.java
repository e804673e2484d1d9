package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The app helpers of {@link SessionCleaner} under the name most screens use, plus two of its own. */
public class AppUtils extends SessionCleaner {

    /** The id this phone is known by locally (its Android id). */
    public static String getDeviceId(Context context) {
        return getAndroidId(context);
    }

    /** Hands the point the reveal animation starts from to a RevealBackgroundActivity. */
    public static void addReveal(Intent intent, int x, int y, Activity activity) {
        intent.putExtra("reveal_start_location", new int[]{x, y});
    }
}
