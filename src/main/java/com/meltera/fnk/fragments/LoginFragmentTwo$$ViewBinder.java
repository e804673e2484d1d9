/*
 * Wires the views of a LoginFragmentTwo layout into its fields and clears them again. bind looks
 * up each of eighteen view ids in the source through the ButterKnife Finder, casts the view to the
 * field's type and assigns it. unbind sets the same eighteen fields back to null. The two lists
 * must stay in step: a field added to bind but not to unbind keeps its view reachable from the
 * fragment after unbinding.
 */
package com.meltera.fnk.fragments;

import android.view.View;

import com.meltera.fnk.R;

import butterknife.ButterKnife;
import butterknife.ButterKnife.ViewBinder;

/**
 * Generic over T so the same binder serves LoginFragmentTwo and any subclass of it, writing
 * straight into the target's fields.
 */
public class LoginFragmentTwo$$ViewBinder<T extends LoginFragmentTwo> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call fails with an exception naming the quoted field when its id is
     * missing from source. castView does the same when the view's class does not match the field,
     * so a layout edit breaks binding at once rather than leaving a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; it only carries a view from findRequiredView to
        // castView.
        View view;
        view = finder.findRequiredView(source, R.id.et_account, "field 'mEtAccount'");
        target.mEtAccount = finder.castView(view, R.id.et_account, "field 'mEtAccount'");
        view = finder.findRequiredView(source, R.id.et_password, "field 'mEtPassword'");
        target.mEtPassword = finder.castView(view, R.id.et_password, "field 'mEtPassword'");
        view = finder.findRequiredView(source, R.id.tv_no_psw_login, "field 'tvNoPswLogin'");
        target.tvNoPswLogin = finder.castView(view, R.id.tv_no_psw_login, "field 'tvNoPswLogin'");
        view = finder.findRequiredView(source, R.id.tv_re_bind, "field 'mReBind'");
        target.mReBind = finder.castView(view, R.id.tv_re_bind, "field 'mReBind'");
        view = finder.findRequiredView(source, R.id.tv_get_demo, "field 'tvGetDemo'");
        target.tvGetDemo = finder.castView(view, R.id.tv_get_demo, "field 'tvGetDemo'");
        view = finder.findRequiredView(source, R.id.tv_company_name, "field 'mTvCompanyName'");
        target.mTvCompanyName = finder.castView(view, R.id.tv_company_name, "field 'mTvCompanyName'");
        view = finder.findRequiredView(source, R.id.tv_bottom_company, "field 'tvBottomCompany'");
        target.tvBottomCompany = finder.castView(view, R.id.tv_bottom_company, "field 'tvBottomCompany'");
        // Here the id and the field share the name imageView, but elsewhere they differ, for
        // example tv_questions feeds tvQuestion and tv_re_bind feeds mReBind. Change both sides
        // together.
        view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.img_gif, "field 'mGifImageView'");
        target.mGifImageView = finder.castView(view, R.id.img_gif, "field 'mGifImageView'");
        view = finder.findRequiredView(source, R.id.but_account_psw_login, "field 'butAccountPswLogin'");
        target.butAccountPswLogin = finder.castView(view, R.id.but_account_psw_login, "field 'butAccountPswLogin'");
        view = finder.findRequiredView(source, R.id.layout_ll_account_psw, "field 'llAccountPsw'");
        target.llAccountPsw = finder.castView(view, R.id.layout_ll_account_psw, "field 'llAccountPsw'");
        view = finder.findRequiredView(source, R.id.tv_questions, "field 'tvQuestion'");
        target.tvQuestion = finder.castView(view, R.id.tv_questions, "field 'tvQuestion'");
        view = finder.findRequiredView(source, R.id.img_cancel_name, "field 'imgCancelName'");
        target.imgCancelName = finder.castView(view, R.id.img_cancel_name, "field 'imgCancelName'");
        view = finder.findRequiredView(source, R.id.img_cancel_psw, "field 'imgCancelPsw'");
        target.imgCancelPsw = finder.castView(view, R.id.img_cancel_psw, "field 'imgCancelPsw'");
        // Layout container ids carry a layout_ prefix that the fields drop, so layout_rl_pws binds
        // to rl_pws and layout_ll_sms binds to ll_sms.
        view = finder.findRequiredView(source, R.id.layout_rl_pws, "field 'rl_pws'");
        target.rl_pws = finder.castView(view, R.id.layout_rl_pws, "field 'rl_pws'");
        view = finder.findRequiredView(source, R.id.layout_ll_sms, "field 'll_sms'");
        target.ll_sms = finder.castView(view, R.id.layout_ll_sms, "field 'll_sms'");
        view = finder.findRequiredView(source, R.id.tv_getcode, "field 'tv_getcode'");
        target.tv_getcode = finder.castView(view, R.id.tv_getcode, "field 'tv_getcode'");
        view = finder.findRequiredView(source, R.id.et_codeverify, "field 'et_codeverify'");
        target.et_codeverify = finder.castView(view, R.id.et_codeverify, "field 'et_codeverify'");
    }

    /**
     * Nulls every bound field in the same order as bind; after this the target must not touch
     * these views until bind runs again.
     */
    @Override
    public void unbind(T target) {
        target.mEtAccount = null;
        target.mEtPassword = null;
        target.tvNoPswLogin = null;
        target.mReBind = null;
        target.tvGetDemo = null;
        target.mTvCompanyName = null;
        target.tvBottomCompany = null;
        target.imageView = null;
        target.mGifImageView = null;
        target.butAccountPswLogin = null;
        target.llAccountPsw = null;
        target.tvQuestion = null;
        target.imgCancelName = null;
        target.imgCancelPsw = null;
        target.rl_pws = null;
        target.ll_sms = null;
        target.tv_getcode = null;
        target.et_codeverify = null;
    }
}
