package unnamed;

import android.view.View;

/** A row of the company-app account list (IdpAppAccountDialog). */
public interface ItemClickListener {

    void onItemClick(View view, String body, int position, int dialogModel);
}
