package unnamed;

import android.view.View;

/** Taps on a company item of the app/bookmark grid (AppListGridAdapter). */
public interface OnItemClickListener {

    void onItemClick(View view, Object data, int position);

    boolean onItemLongClick(View view, Object data, int position);

    default boolean onItemTouch(View view, Object data, int position) {
        return false;
    }
}
