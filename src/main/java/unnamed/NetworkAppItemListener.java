package unnamed;

import com.meltera.fnk.domain.NetworkAppBean;

/** Clicks on the rows of the third-party (network) app codes: a long press asks to delete the account. */
public interface NetworkAppItemListener {
    void onNetworkAppClick(NetworkAppBean networkAppBean, int position);

    void onNetworkAppDelete(NetworkAppBean networkAppBean, int position);
}
