package unnamed;

import android.view.View;

public interface OnItemClickListener2 {
    void onItemClick(View view, Object obj, int i);
}
