package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/** The app's RecyclerView view holder base. */
public class BaseViewHolder2 extends RecyclerView.ViewHolder {

    public BaseViewHolder2(View itemView) {
        super(itemView);
    }
}
