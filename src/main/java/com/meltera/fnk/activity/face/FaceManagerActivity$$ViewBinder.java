/*
 * Copies the five views of a FaceManagerActivity layout into the activity's fields. bind looks up
 * each required view by id through the Finder and casts it to its field's type, and unbind sets
 * the same five fields back to null. The quoted text passed with each id names the field, for the
 * Finder's error when a view is absent or of the wrong type.
 */
package com.meltera.fnk.activity.face;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.meltera.fnk.R;

public class FaceManagerActivity$$ViewBinder<T extends com.meltera.fnk.activity.face.FaceManagerActivity>
        implements ViewBinder<T> {
    @Override public void bind(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.topBar_face_manager, "field 'mTopBar'");
        target.mTopBar = finder.castView(view, R.id.topBar_face_manager, "field 'mTopBar'");
        view = finder.findRequiredView(source, R.id.chk_face_manager, "field 'chkFace'");
        target.chkFace = finder.castView(view, R.id.chk_face_manager, "field 'chkFace'");
        view = finder.findRequiredView(source, R.id.linear_face_manager, "field 'llFace'");
        target.llFace = finder.castView(view, R.id.linear_face_manager, "field 'llFace'");
        view = finder.findRequiredView(source, R.id.rl_face_manager_startCamera, "field 'rlExperienceFace'");
        target.rlExperienceFace = finder.castView(view, R.id.rl_face_manager_startCamera, "field 'rlExperienceFace'");
        view = finder.findRequiredView(source, R.id.rl_face_manager_delete_face, "field 'rlDeleteFace'");
        target.rlDeleteFace = finder.castView(view, R.id.rl_face_manager_delete_face, "field 'rlDeleteFace'");
    }

    /**
     * Clears only the fields that bind set, so a later bind can fill them again.
     */
    @Override public void unbind(T target) {
        target.mTopBar = null;
        target.chkFace = null;
        target.llFace = null;
        target.rlExperienceFace = null;
        target.rlDeleteFace = null;
    }
}
