package unnamed;

import android.view.View;

/** Taps on a personal item of the app/bookmark grid (AppListGridAdapter). */
public interface OnItemChildClickListener {

    void onItemChildClick(View view, Object data, int position);

    default boolean onItemChildLongClick(View view, Object data, int position) {
        return false;
    }
}
