/*
 * Receives row taps from AppListAdapter with the view, item and position.
 */
package unnamed;

import android.view.View;

public interface AppListItemClickListener {
    void onItemClick(View view, Object obj, int i);
}
