/*
 * Binds VoicePrintManagerActivity's annotated fields to views in its inflated layout when
 * ButterKnife.bind is called, and clears those fields again on unbind.
 */
package com.meltera.fnk.activity.voice;

import android.view.View;

import butterknife.ButterKnife;

import com.meltera.fnk.R;

public class VoicePrintManagerActivity$$ViewBinder<T extends VoicePrintManagerActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by id and cast to the field's type. The description string is what a
   * failed lookup reports, so a missing required view stops binding with that field's name in the
   * message.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_top_bar, "field 'mTopBar'");
    target.mTopBar = finder.castView(view, R.id.my_top_bar, "field 'mTopBar'");
    view = finder.findRequiredView(source, R.id.chk_voice, "field 'chkVoice'");
    target.chkVoice = finder.castView(view, R.id.chk_voice, "field 'chkVoice'");
    view = finder.findRequiredView(source, R.id.ll_voice, "field 'llVoice'");
    target.llVoice = finder.castView(view, R.id.ll_voice, "field 'llVoice'");
    view = finder.findRequiredView(source, R.id.rl_experience_voice, "field 'rlExperienceVoice'");
    target.rlExperienceVoice = finder.castView(view, R.id.rl_experience_voice, "field 'rlExperienceVoice'");
    // The rl_delete_voice view is stored in the field named rlDeleteFace, as the activity declares
    // it.
    view = finder.findRequiredView(source, R.id.rl_delete_voice, "field 'rlDeleteFace'");
    target.rlDeleteFace = finder.castView(view, R.id.rl_delete_voice, "field 'rlDeleteFace'");
  }

  /**
   * Nulling every bound field drops the view references so the target does not keep holding them
   * after unbind.
   */
  @Override public void unbind(T target) {
    target.mTopBar = null;
    target.chkVoice = null;
    target.llVoice = null;
    target.rlExperienceVoice = null;
    target.rlDeleteFace = null;
  }
}
