/*
 * Lists network app entries in a RecyclerView, using the same row layout and colour bar scheme as
 * the IDP list. Each row shows the network name and OTP username, and falls back to a blank-label
 * string when either is empty. For secrets free of the digits 8 and 9, a row also shows a code
 * that OtpProvider generates from the normalized secret, plus a progress bar tinted by the
 * progress value. Clicks go to onNetworkAppClick and long clicks to onNetworkAppDelete, and
 * getItems exposes the backing list.
 */
package com.meltera.fnk.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.domain.NetworkAppBean;
import com.meltera.fnk.otputils.OtpProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.NetworkAppItemListener;
import unnamed.SecretUtil;

public class NetWorkAppsAdapter extends BaseRecyclerAdapter {
    final Context context;
    private static float scale = 0.0f;
    private List<NetworkAppBean> networkApps = new ArrayList<>();
    NetworkAppItemListener listener;
    private OtpProvider otpProvider;
    private final LayoutInflater inflater;
    private Resources resources;

    /**
     * Returns the adapter's own list rather than a copy, so any change made through it must be
     * followed by a notify call.
     */
    public List<NetworkAppBean> getItems() {
        return this.networkApps;
    }

    /**
     * Removes the entry from the same list that getItems returns, then notifies for only this row
     * so the later rows shift up.
     */
    public void removeItem(int position) {
        this.networkApps.remove(position);
        notifyItemRemoved(position);
    }


    public NetWorkAppsAdapter(Context context, List<NetworkAppBean> apps, NetworkAppItemListener listener, OtpProvider otp) {
        this.context = context;
        this.networkApps = apps;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.otpProvider = otp;
    }


    /**
     * 创建Holder
     */
    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public NetworkAppsHolder createHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.icredit_list_item, parent, false);
        NetworkAppsHolder holder = new NetworkAppsHolder(this, itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        bindHolder((NetworkAppsHolder) holder, position);
    }

    public void bindHolder(final NetworkAppsHolder holder, final int position) {
        final NetworkAppBean bean = networkApps.get(position);
        // Null and zero-length names both fall back to the blank-label resource; the username
        // below is handled the same way.
        if (TextUtils.isEmpty(bean.getNetworkName())) {
            holder.name.setText(R.string.earthnet_app_blank);
        } else {
            holder.name.setText(bean.getNetworkName());
        }
        if (TextUtils.isEmpty(bean.getNetworkOtpUsername())) {
            holder.username.setText(R.string.earthnet_app_blank);
        } else {
            holder.username.setText(bean.getNetworkOtpUsername());
        }

        // Only secrets containing neither digit get a code, listeners and progress; a secret
        // containing either digit takes the else branch. The secret must be non-null here, since
        // contains is called on it directly.
        if (!bean.getNetworkSecret().contains("8") && !bean.getNetworkSecret().contains("9")) {
            String qrcodeStr = "";
            try {
                // The secret is normalized before the code is generated; any exception leaves the
                // code text as it was, and the listeners are still attached.
                qrcodeStr = otpProvider.generateOtp(SecretUtil.normalizeSecret(bean.getNetworkSecret()));
                holder.sixNumber.setText(qrcodeStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.net_worklist_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the position captured when the row was bound, whereas the long-click
                    // handler reads the holder's current position and drops negative values.
                    if (listener != null) {
                        listener.onNetworkAppClick(bean, position);
                    }
                }
            });
            holder.net_worklist_item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int current = holder.getAdapterPosition();
                    if (listener != null && current >= 0) {
                        listener.onNetworkAppDelete(bean, current);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // run.
                    return true;
                }
            });
            holder.progressBar.setMax(1500);
            Drawable clip = holder.progressBar.getProgressDrawable();
            int progress = bean.getProgress();
            // Uses the same 0 to 1500 bands as the IDP list: under 1000 is early, 1000 to 1250 is
            // middle and 1250 to 1500 is late. The 1220 to 1230 band blinks the code only once
            // midClip is already set. For example, 1300 on a bar showing midClip switches to
            // lateClip, while exactly 1250 matches no branch.
            if (progress > 1000 && progress < 1250 && clip != holder.midClip) {
                holder.progressBar.setProgressDrawable(holder.midClip);
            } else if (progress < 1000 && clip != holder.earlyClip) {
                holder.progressBar.setProgressDrawable(holder.earlyClip);
            } else if (progress > 1220 && progress < 1230) {
                if (null == holder.progressBar.getAnimation()) {
                    blinkAlpha(holder.sixNumber);
                }
            } else if (progress > 1250 && progress < 1500 && clip != holder.lateClip) {
                holder.progressBar.setProgressDrawable(holder.lateClip);
            }
            holder.progressBar.setProgress(bean.getProgress());
        } else {
            // Rows are recycled, so this branch clears the code, both listeners and the progress
            // left over from whatever entry the holder showed before.
            holder.sixNumber.setText("");
            holder.net_worklist_item.setOnClickListener(null);
            holder.net_worklist_item.setOnLongClickListener(null);
            holder.progressBar.setProgress(0);
        }

    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return networkApps == null ? 0 : networkApps.size();
    }


    /**
     * Holds the bound row views and a private set of left-clipped solid-colour bars. Each holder
     * builds its own set because a drawable keeps its own level and bounds.
     */
    public static class NetworkAppsHolder extends BaseViewHolder2 {
        @Bind(R.id.item_icredit_name)
        public TextView name;
        @Bind(R.id.tv_username)
        public TextView username;
        @Bind(R.id.item_icredit_number)
        public TextView sixNumber;
        @Bind(R.id.prgrss_bar)
        public ProgressBar progressBar;
        @Bind(R.id.net_worklist_item)
        public LinearLayout net_worklist_item;
        ClipDrawable midClip;
        ClipDrawable lateClip;
        ClipDrawable earlyClip;
        ClipDrawable spareClip;
        final NetWorkAppsAdapter adapter;


        public NetworkAppsHolder(NetWorkAppsAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            midClip = new ClipDrawable(new ColorDrawable(adapter.context.getResources().getColor(R.color.middle_psswd)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            lateClip = new ClipDrawable(new ColorDrawable(adapter.context.getResources().getColor(R.color.late_psswd)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            earlyClip = new ClipDrawable(new ColorDrawable(adapter.context.getResources().getColor(R.color.early_psswd)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            spareClip = new ClipDrawable(new ColorDrawable(adapter.context.getResources().getColor(R.color.spare_psswd)), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            ButterKnife.bind(this, itemView);
        }


    }

    /**
     * Alternates alpha between 1.0 and 0.1 across thirteen keyframes in 5000 ms, about 417 ms per
     * step, and ends fully opaque.
     */
    public void blinkAlpha(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f);
        animator.setDuration(5000);
        animator.start();
    }
}
