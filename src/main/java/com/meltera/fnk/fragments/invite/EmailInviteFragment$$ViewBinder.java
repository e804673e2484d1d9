/*
 * Connects EmailInviteFragment to its inflated layout. bind looks up the email field and the
 * commit button by ID in source and stores the field on the target. Button clicks are routed to
 * onCommmit. unbind clears the field reference so the view can be released.
 */
package com.meltera.fnk.fragments.invite;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.meltera.fnk.R;

public class EmailInviteFragment$$ViewBinder<T extends EmailInviteFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted description when the ID is absent from source, so
        // a layout without this field cannot bind silently.
        target.inviteEmailEdit = finder.castView(finder.findRequiredView(source, R.id.inviteEmailAddressEdit, "field 'inviteEmailEdit'"), R.id.inviteEmailAddressEdit, "field 'inviteEmailEdit'");
        View view;
        view = finder.findRequiredView(source, R.id.inviteCommitBtn, "method 'onCommmit'");
        // DebouncingOnClickListener drops rapid repeated taps, so a double tap does not submit two
        // invites.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommmit();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.inviteEmailEdit = null;
    }
}
