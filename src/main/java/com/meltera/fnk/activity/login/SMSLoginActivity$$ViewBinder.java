/*
 * Links the SMS login screen's views and clicks through ButterKnife. bind finds each required view
 * by resource id in source, casts it to its field's type and stores it on the target activity. It
 * also gives four of those views click listeners. Each listener is a DebouncingOnClickListener
 * that passes the click to the activity's single onClick, which tells the buttons apart by view
 * id. unbind nulls every field that bind set.
 */
package com.meltera.fnk.activity.login;

import com.meltera.fnk.R;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;
import butterknife.internal.DebouncingOnClickListener;

/**
 * T is bounded by SMSLoginActivity so the activity's package-private view fields can be written
 * directly, which requires this binder and the activity to share a package.
 */
public class SMSLoginActivity$$ViewBinder<T extends SMSLoginActivity> implements ViewBinder<T> {

    @Override
    public void bind(Finder finder, T target, Object source) {
        // findRequiredView fails when source has no view with this id, and the string names the
        // field in that failure message; castView then fails if the found view is not of the
        // field's type.
        target.smsLoginIvLogo = (ImageView) finder.<ImageView>castView((View) finder.findRequiredView(source, R.id.sms_login_iv_logo, "field \'smsLoginIvLogo\'"), R.id.sms_login_iv_logo, "field \'smsLoginIvLogo\'");
        target.smsTvCompanyName = (TextView) finder.<TextView>castView((View) finder.findRequiredView(source, R.id.sms_tv_company_name, "field \'smsTvCompanyName\'"), R.id.sms_tv_company_name, "field \'smsTvCompanyName\'");
        target.smsLoginAccount = (EditText) finder.<EditText>castView((View) finder.findRequiredView(source, R.id.sms_login_account, "field \'smsLoginAccount\'"), R.id.sms_login_account, "field \'smsLoginAccount\'");
        target.smsLoginEtCodeVerify = (EditText) finder.<EditText>castView((View) finder.findRequiredView(source, R.id.sms_login_et_code_verify, "field \'smsLoginEtCodeVerify\'"), R.id.sms_login_et_code_verify, "field \'smsLoginEtCodeVerify\'");
        // A view that also gets a click handler is looked up once into a local, so the same
        // instance fills the field and receives the listener; the description string names both
        // uses.
        View view = (View) finder.findRequiredView(source, R.id.sms_login_tv_get_verify_code, "field \'smsLoginTvGetVerifyCode\' and method \'onClick\'");
        target.smsLoginTvGetVerifyCode = (TextView) finder.<TextView>castView(view, R.id.sms_login_tv_get_verify_code, "field \'smsLoginTvGetVerifyCode\'");
        // The target is handed to the listener, so a click reaches the activity without the
        // activity holding any reference to the listener.
        view.setOnClickListener(new GetVerifyCodeClickListener(this, target));
        View view1 = (View) finder.findRequiredView(source, R.id.sms_login_tv_account_psw_login, "field \'smsLoginTvAccountPswLogin\' and method \'onClick\'");
        target.smsLoginTvAccountPswLogin = (Button) finder.<Button>castView(view1, R.id.sms_login_tv_account_psw_login, "field \'smsLoginTvAccountPswLogin\'");
        view1.setOnClickListener(new LoginClickListener(this, target));
        View view2 = (View) finder.findRequiredView(source, R.id.sms_login_tv_re_bind, "field \'smsLoginTvReBind\' and method \'onClick\'");
        target.smsLoginTvReBind = (TextView) finder.<TextView>castView(view2, R.id.sms_login_tv_re_bind, "field \'smsLoginTvReBind\'");
        view2.setOnClickListener(new ReBindClickListener(this, target));
        View view3 = (View) finder.findRequiredView(source, R.id.tv_change_gesture, "field \'tvChangeGesture\' and method \'onClick\'");
        target.tvChangeGesture = (TextView) finder.<TextView>castView(view3, R.id.tv_change_gesture, "field \'tvChangeGesture\'");
        view3.setOnClickListener(new ChangeGestureClickListener(this, target));
        target.tvBottomCompany = (TextView) finder.<TextView>castView((View) finder.findRequiredView(source, R.id.tv_bottom_company, "field \'tvBottomCompany\'"), R.id.tv_bottom_company, "field \'tvBottomCompany\'");
        // The ViewStub itself is stored, not the layout it would inflate; the activity shows and
        // hides loading by changing its visibility.
        target.vsLoading = (ViewStub) finder.<ViewStub>castView((View) finder.findRequiredView(source, R.id.vs_loading, "field \'vsLoading\'"), R.id.vs_loading, "field \'vsLoading\'");
    }

    /**
     * Nulls exactly the ten fields that bind assigns, so a field added to bind needs a matching
     * line here.
     */
    @Override
    public void unbind(T target) {
        target.smsLoginIvLogo = null;
        target.smsTvCompanyName = null;
        target.smsLoginAccount = null;
        target.smsLoginEtCodeVerify = null;
        target.smsLoginTvGetVerifyCode = null;
        target.smsLoginTvAccountPswLogin = null;
        target.smsLoginTvReBind = null;
        target.tvChangeGesture = null;
        target.tvBottomCompany = null;
        target.vsLoading = null;
    }

    /**
     * The debouncing base class drops clicks that arrive in quick succession, so a fast double tap
     * on the code button runs onClick once.
     */
    static class GetVerifyCodeClickListener extends DebouncingOnClickListener {
        final SMSLoginActivity$$ViewBinder binder;
        final SMSLoginActivity activity;

        GetVerifyCodeClickListener(SMSLoginActivity$$ViewBinder binder, SMSLoginActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        /**
         * doClick runs only for clicks the debounce lets through, and it passes the view on
         * unchanged so onClick can switch on its id.
         */
        @Override
        public void doClick(View view) {
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the login button the same way; its id selects the login branch in onClick.
     */
    static class LoginClickListener extends DebouncingOnClickListener {
        final SMSLoginActivity$$ViewBinder binder;
        final SMSLoginActivity activity;

        LoginClickListener(SMSLoginActivity$$ViewBinder binder, SMSLoginActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the re-bind text; its id selects the scanner branch in onClick.
     */
    static class ReBindClickListener extends DebouncingOnClickListener {
        final SMSLoginActivity$$ViewBinder binder;
        final SMSLoginActivity activity;

        ReBindClickListener(SMSLoginActivity$$ViewBinder binder, SMSLoginActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            this.activity.onClick(view);
        }
    }

    /**
     * Forwards taps on the gesture-switch text to the same onClick.
     */
    static class ChangeGestureClickListener extends DebouncingOnClickListener {
        final SMSLoginActivity$$ViewBinder binder;
        final SMSLoginActivity activity;

        ChangeGestureClickListener(SMSLoginActivity$$ViewBinder binder, SMSLoginActivity activity) {
            this.binder = binder;
            this.activity = activity;
        }

        @Override
        public void doClick(View view) {
            this.activity.onClick(view);
        }
    }
}
