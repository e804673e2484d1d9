/*
 * Lists IDP app entries in a RecyclerView; each row shows the app name, the username, a one-time
 * code from OtpProvider and a progress bar. onCreateViewHolder inflates icredit_list_item into an
 * IdpAppsHolder, and onBindViewHolder fills it from the AddIdpAppBean at that position. The bar's
 * colour is chosen from the bean's progress value, and the code blinks inside one narrow band.
 * Clicks and long clicks go to IdpAppItemListener with the holder's current position.
 */
package com.meltera.fnk.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.domain.AddIdpAppBean;
import com.meltera.fnk.otputils.OtpProvider;
import com.meltera.fnk.otputils.OtpSourceException;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;
import unnamed.IdpAppItemListener;

public class IdpAppsAdapter extends BaseRecyclerAdapter {
    final Context context;
    private static float scale = 0.0f;
    private List<AddIdpAppBean> idpApps = new ArrayList<>();
    private Resources resources;
    private final LayoutInflater inflater;
    IdpAppItemListener listener;
    private OtpProvider otpProvider;

    public IdpAppsAdapter(Context context, List<AddIdpAppBean> idpApps, IdpAppItemListener listener, OtpProvider provider) {
        this.context = context;
        this.idpApps = idpApps;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        resources = context.getResources();
        this.otpProvider = provider;
    }

    /**
     * notifyItemRemoved tells the RecyclerView that only this row went away, so the later rows
     * shift up by one without rebinding the whole list.
     */
    public void removeItem(int position) {
        this.idpApps.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


    public IdpAppsHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.icredit_list_item, parent, false);
        return new IdpAppsHolder(this, view);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder2 holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders made by
        // createHolder.
        bindHolder((IdpAppsHolder) holder, position);
    }


    public void bindHolder(final IdpAppsHolder holder, final int position) {
        final AddIdpAppBean bean = idpApps.get(position);
        holder.name.setText(bean.getName());
        holder.username.setText(bean.getUsername());
        try {
            // When generating the code throws, the stack trace is printed and the text view keeps
            // whatever it showed before.
            holder.sixNumber.setText(otpProvider.generateOtp(bean.getOtpSecret()));
        } catch (OtpSourceException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.progressBar.setMax(1500);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bound position,
                // since rows can move after binding; a negative value means the holder has no
                // current position, and the click is dropped.
                int current = holder.getAdapterPosition();
                if (listener != null && current >= 0) {
                    listener.onItemClick(holder, current);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                int current = holder.getAdapterPosition();
                if (listener != null && current >= 0) {
                    listener.onItemLongClick(holder, current);
                }
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire when the press ends.
                return false;
            }
        });
        holder.progressBar.setMax(1500);
        Drawable clip = holder.progressBar.getProgressDrawable();
        int progress = bean.getProgress();
        // Progress runs on a 0 to 1500 scale: below 1000 is early, 1000 to 1250 is middle and 1250
        // to 1500 is late, and exact values of 1000 or 1250 match no branch and keep the current
        // drawable. The clip checks skip resetting a drawable that is already in place. For
        // example, 1225 on a bar already showing midClip falls through to the blink band, while
        // 1225 on an early bar switches to midClip and does not blink in that pass.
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
    }


    @Override
    public int getItemCount() {
        // A null list is reported as zero rows.
        return idpApps == null ? 0 : idpApps.size();
    }


    /**
     * Holds the bound row views and its own set of colour bars. Each ClipDrawable wraps a solid
     * colour clipped from the left, so the bar's level shows that colour growing horizontally.
     * Every holder builds its own instances because a drawable keeps its own level and bounds.
     */
    public static class IdpAppsHolder extends BaseViewHolder2 {
        @Bind(R.id.item_icredit_name)
        public TextView name;
        @Bind(R.id.tv_username)
        public TextView username;
        @Bind(R.id.item_icredit_number)
        public TextView sixNumber;
        @Bind(R.id.prgrss_bar)
        public ProgressBar progressBar;
        ClipDrawable midClip;
        ClipDrawable lateClip;
        ClipDrawable earlyClip;
        ClipDrawable spareClip;
        final IdpAppsAdapter adapter;


        public IdpAppsHolder(IdpAppsAdapter adapter, View itemView) {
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
     * Animates alpha through thirteen keyframes that alternate between 1.0 and 0.1, giving six
     * fade-outs in 5000 ms at about 417 ms per step, and ends fully opaque.
     */
    public void blinkAlpha(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f, 0.1f, 1.0f);
        animator.setDuration(5000);
        animator.start();
    }

}
