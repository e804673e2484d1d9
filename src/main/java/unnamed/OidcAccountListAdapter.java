package unnamed;

import android.app.Activity;
import android.view.View;

import com.meltera.fnk.domain.IDPApp;

/**
 * The OIDC accounts the user has in a native OIDC app (IdpAppAccountDialog.openApp): AccountListAdapter's
 * OIDC list (its model 1); a tap hands the row back with the app and how to start it (model 0 at its startup
 * screen, 1 at its launcher screen).
 */
public class OidcAccountListAdapter extends AccountListAdapter {
    private final String body;
    private final IDPApp app;
    private final OidcItemClickListener listener;
    private final int model;

    public OidcAccountListAdapter(Activity activity, String body, IDPApp app, OidcItemClickListener listener, int model) {
        super(activity, body, null, 1);
        this.body = body;
        this.app = app;
        this.listener = listener;
        this.model = model;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOidcItemClick(v, body, position, app, model);
            }
        });
    }
}
