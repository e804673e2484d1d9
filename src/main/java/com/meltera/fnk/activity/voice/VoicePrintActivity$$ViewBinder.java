/*
 * Wires the views of a VoicePrintActivity to its fields and click handlers. bind finds each
 * required view by id in the source and casts it into the matching target field. For the
 * unrecognize link and the retry panel it also attaches a click listener that calls the activity's
 * method. unbind clears the same eleven fields, so bind must run before those fields are used and
 * unbind after the last use.
 */
package com.meltera.fnk.activity.voice;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.R;

/**
 * T is bounded by VoicePrintActivity so the binder can write that class's package-visible fields
 * directly.
 */
public class VoicePrintActivity$$ViewBinder<T extends VoicePrintActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so a renamed id breaks at bind time rather than on first use.
        view = finder.findRequiredView(source, R.id.activity_voice_long_click, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.activity_voice_long_click, "field 'mTopBar'");
        view = finder.findRequiredView(source, R.id.voice_micro_img, "field 'imgVerifyVoice'");
        target.imgVerifyVoice = finder.castView(view, R.id.voice_micro_img, "field 'imgVerifyVoice'");
        view = finder.findRequiredView(source, R.id.tv_voice_secret, "field 'tvNumberSecret'");
        target.tvNumberSecret = finder.castView(view, R.id.tv_voice_secret, "field 'tvNumberSecret'");
        view = finder.findRequiredView(source, R.id.tv_voice_show, "field 'tvShowPwd'");
        target.tvShowPwd = finder.castView(view, R.id.tv_voice_show, "field 'tvShowPwd'");
        view = finder.findRequiredView(source, R.id.tv_voice_hint, "field 'tvShowMsg'");
        target.tvShowMsg = finder.castView(view, R.id.tv_voice_hint, "field 'tvShowMsg'");
        view = finder.findRequiredView(source, R.id.tv_voice_unrecognize, "field 'tvUnrecognize' and method 'unrecognize'");
        target.tvUnrecognize = finder.castView(view, R.id.tv_voice_unrecognize, "field 'tvUnrecognize'");
        // The listener is set on the looked-up view and captures target, so a tap reaches
        // unrecognize. DebouncingOnClickListener drops further clicks until the current one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.unrecognize();
            }
        });
        view = finder.findRequiredView(source, R.id.rl_init_voice, "field 'rlVoiceInit'");
        target.rlVoiceInit = finder.castView(view, R.id.rl_init_voice, "field 'rlVoiceInit'");
        // Same pattern: the retry panel both fills rlRetryInitVoice and triggers retryInitVoice
        // when tapped.
        view = finder.findRequiredView(source, R.id.rl_voice_retry, "field 'rlRetryInitVoice' and method 'retryInitVoice'");
        target.rlRetryInitVoice = finder.castView(view, R.id.rl_voice_retry, "field 'rlRetryInitVoice'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.retryInitVoice();
            }
        });
        view = finder.findRequiredView(source, R.id.tv_init_voice, "field 'tvInitMsg'");
        target.tvInitMsg = finder.castView(view, R.id.tv_init_voice, "field 'tvInitMsg'");
        view = finder.findRequiredView(source, R.id.tv_voice_register, "field 'tvVoiceRegister'");
        target.tvVoiceRegister = finder.castView(view, R.id.tv_voice_register, "field 'tvVoiceRegister'");
        view = finder.findRequiredView(source, R.id.tv_first_register, "field 'tvVoiceFirstHint'");
        target.tvVoiceFirstHint = finder.castView(view, R.id.tv_first_register, "field 'tvVoiceFirstHint'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields releases the activity's view references. The click listeners set in
        // bind stay attached to the views themselves.
        target.mTopBar = null;
        target.imgVerifyVoice = null;
        target.tvNumberSecret = null;
        target.tvShowPwd = null;
        target.tvShowMsg = null;
        target.tvUnrecognize = null;
        target.rlVoiceInit = null;
        target.rlRetryInitVoice = null;
        target.tvInitMsg = null;
        target.tvVoiceRegister = null;
        target.tvVoiceFirstHint = null;
    }
}
