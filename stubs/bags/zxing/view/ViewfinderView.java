/*
 * STAND-IN for bags.zxing.view.ViewfinderView, the scanner overlay of the vendored "bags.zxing" capture code
 * (not served by any registry). It is zxing-android-embedded's ViewfinderView under the name CaptureActivity's
 * layout and code use: the mask, laser and result points are drawn by the served class.
 */
package bags.zxing.view;

import android.content.Context;
import android.util.AttributeSet;

public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
