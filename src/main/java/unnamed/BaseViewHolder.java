package unnamed;

import android.view.View;

/** {@link BaseViewHolder2} under the name the older app list uses. */
public class BaseViewHolder extends BaseViewHolder2 {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
