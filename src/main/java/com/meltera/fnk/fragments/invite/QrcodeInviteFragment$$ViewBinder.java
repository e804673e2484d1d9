/*
 * Connects QrcodeInviteFragment to its layout. bind finds the QR image and its caption text by ID
 * in source and stores them on the target, and unbind sets both references back to null.
 */
package com.meltera.fnk.fragments.invite;

import butterknife.ButterKnife;

import com.meltera.fnk.R;

public class QrcodeInviteFragment$$ViewBinder<T extends QrcodeInviteFragment> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.qrcodeImage = finder.castView(finder.findRequiredView(source, R.id.qrcodeImageView, "field 'qrcodeImage'"), R.id.qrcodeImageView, "field 'qrcodeImage'");
        target.qrcodeText = finder.castView(finder.findRequiredView(source, R.id.qrcodeInviteText, "field 'qrcodeText'"), R.id.qrcodeInviteText, "field 'qrcodeText'");
    }

    @Override
    public void unbind(T target) {
        target.qrcodeImage = null;
        target.qrcodeText = null;
    }
}
