/*
 * View holder that adds nothing to BaseViewHolder; it only passes the item view on.
 */
package unnamed;

import android.view.View;

class ItemHolder extends BaseViewHolder {

    public ItemHolder(View view) {
        super(view);
    }
}
