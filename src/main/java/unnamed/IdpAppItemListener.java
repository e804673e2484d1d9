package unnamed;

import com.meltera.fnk.adapter.IdpAppsAdapter;

/** Clicks on the rows of the company (IDP) app codes. */
public interface IdpAppItemListener {
    void onItemClick(IdpAppsAdapter.IdpAppsHolder holder, int position);

    void onItemLongClick(IdpAppsAdapter.IdpAppsHolder holder, int position);
}
