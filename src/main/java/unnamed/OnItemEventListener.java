/*
 * Callback that hands over a view together with a SecurityOption.
 */
package unnamed;

import android.view.View;

public interface OnItemEventListener {
    void onItemEvent(View view, SecurityOption securityOption);
}
