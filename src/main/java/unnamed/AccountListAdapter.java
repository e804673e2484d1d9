package unnamed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meltera.fnk.R;
import com.meltera.fnk.net.response.BaseAccountBean;
import com.meltera.fnk.net.response.NativeAccountResponse;
import com.meltera.fnk.net.response.NativeOIDCAccountResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts the user has in a company app (IdpAppAccountDialog): model 0 lists the SSO accounts of
 * a native app (NativeAccountResponse), model 1 its OIDC accounts (NativeOIDCAccountResponse). A tap hands
 * the row back with the response body.
 */
public class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    private final Activity activity;
    private final String body;
    private final ItemClickListener listener;
    private final int model;
    private final List<BaseAccountBean> accounts = new ArrayList<>();

    public AccountListAdapter(Activity activity, String body, ItemClickListener listener, int model) {
        this.activity = activity;
        this.body = body;
        this.listener = listener;
        this.model = model;
        Gson gson = new Gson();
        if (model == 0) {
            NativeAccountResponse response = gson.fromJson(body, NativeAccountResponse.class);
            if (response != null && response.getAccounts() != null) {
                accounts.addAll(response.getAccounts());
            }
        } else {
            NativeOIDCAccountResponse response = gson.fromJson(body, NativeOIDCAccountResponse.class);
            if (response != null && response.getAccounts() != null) {
                accounts.addAll(response.getAccounts());
            }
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
                listener.onItemClick(v, body, position, model);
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
