package com.meltera.fnk.activity.login;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SMSLoginActivity$$ViewBinder<T extends SMSLoginActivity> implements ViewBinder<T> {

    @Override
    public void bind(Finder finder, T target, Object source) {
        target.smsLoginIvLogo = (ImageView) finder.<ImageView>castView((View) finder.findRequiredView(source, 2131296831, "field \'smsLoginIvLogo\'"), 2131296831, "field \'smsLoginIvLogo\'");
        target.smsTvCompanyName = (TextView) finder.<TextView>castView((View) finder.findRequiredView(source, 2131296835, "field \'smsTvCompanyName\'"), 2131296835, "field \'smsTvCompanyName\'");
        target.smsLoginAccount = (EditText) finder.<EditText>castView((View) finder.findRequiredView(source, 2131296829, "field \'smsLoginAccount\'"), 2131296829, "field \'smsLoginAccount\'");
        target.smsLoginEtCodeVerify = (EditText) finder.<EditText>castView((View) finder.findRequiredView(source, 2131296830, "field \'smsLoginEtCodeVerify\'"), 2131296830, "field \'smsLoginEtCodeVerify\'");
        View view = (View) finder.findRequiredView(source, 2131296833, "field \'smsLoginTvGetVerifyCode\' and method \'onClick\'");
        target.smsLoginTvGetVerifyCode = (TextView) finder.<TextView>castView(view, 2131296833, "field \'smsLoginTvGetVerifyCode\'");
        view.setOnClickListener(new SMSLoginActivity$$ViewBinder$1(this, target));
        View view1 = (View) finder.findRequiredView(source, 2131296832, "field \'smsLoginTvAccountPswLogin\' and method \'onClick\'");
        target.smsLoginTvAccountPswLogin = (Button) finder.<Button>castView(view1, 2131296832, "field \'smsLoginTvAccountPswLogin\'");
        view1.setOnClickListener(new SMSLoginActivity$$ViewBinder$2(this, target));
        View view2 = (View) finder.findRequiredView(source, 2131296834, "field \'smsLoginTvReBind\' and method \'onClick\'");
        target.smsLoginTvReBind = (TextView) finder.<TextView>castView(view2, 2131296834, "field \'smsLoginTvReBind\'");
        view2.setOnClickListener(new SMSLoginActivity$$ViewBinder$3(this, target));
        View view3 = (View) finder.findRequiredView(source, 2131296923, "field \'tvChangeGesture\' and method \'onClick\'");
        target.tvChangeGesture = (TextView) finder.<TextView>castView(view3, 2131296923, "field \'tvChangeGesture\'");
        view3.setOnClickListener(new SMSLoginActivity$$ViewBinder$4(this, target));
        target.tvBottomCompany = (TextView) finder.<TextView>castView((View) finder.findRequiredView(source, 2131296908, "field \'tvBottomCompany\'"), 2131296908, "field \'tvBottomCompany\'");
        target.vsLoading = (ViewStub) finder.<ViewStub>castView((View) finder.findRequiredView(source, 2131297071, "field \'vsLoading\'"), 2131297071, "field \'vsLoading\'");
    }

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
}
