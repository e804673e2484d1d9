package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.domain.IDPApp;
import com.meltera.fnk.net.response.NativeOIDCAccountBean;
import com.meltera.fnk.net.response.NativeOIDCAccountResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The OIDC accounts the user has in a native OIDC app (IdpAppAccountDialog.openApp); a tap hands the row
 * back with the app and how to start it (model 0 at its startup screen, 1 at its launcher screen).
 */
public class OidcAccountListAdapter extends RecyclerView.Adapter<OidcAccountListAdapter.AccountViewHolder> {
    private final Activity activity;
    private final String body;
    private final IDPApp app;
    private final OidcItemClickListener listener;
    private final int model;
    private final List<NativeOIDCAccountBean> accounts = new ArrayList<>();

    public OidcAccountListAdapter(Activity activity, String body, IDPApp app, OidcItemClickListener listener, int model) {
        this.activity = activity;
        this.body = body;
        this.app = app;
        this.listener = listener;
        this.model = model;
        NativeOIDCAccountResponse response = new Gson().fromJson(body, NativeOIDCAccountResponse.class);
        if (response != null && response.getAccounts() != null) {
            accounts.addAll(response.getAccounts());
        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_app_account, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        holder.name.setText(accounts.get(position).getUsername());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onOidcItemClick(v, body, position, app, model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    static class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        AccountViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_account_name);
        }
    }
}
