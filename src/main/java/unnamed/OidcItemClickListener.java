package unnamed;

import android.view.View;

import com.meltera.fnk.domain.IDPApp;

/** A row of the OIDC account list of a native app (IdpAppAccountDialog, OidcAccountListAdapter). */
public interface OidcItemClickListener {

    void onOidcItemClick(View view, String body, int position, IDPApp app, int model);
}
