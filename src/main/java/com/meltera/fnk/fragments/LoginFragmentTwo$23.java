/*
 * Text watcher that shows imgCancelName while the text is nonempty and hides it when the text is
 * empty. All three callbacks apply this rule. beforeTextChanged sees the text before the edit,
 * while onTextChanged and afterTextChanged see the result, so the later calls settle the final
 * state. beforeTextChanged also resumes JPush on each edit while no push id is known.
 */
package com.meltera.fnk.fragments;

import android.view.View;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.jpush.android.api.JPushInterface;

import com.meltera.fnk.application.MelteRaApplication;

import unnamed.DeviceInfo;

class LoginFragmentTwo$23 implements TextWatcher {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$23(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable editable)
    {
        if (!TextUtils.isEmpty(editable))
        {
            this.fragment.imgCancelName.setVisibility(View.VISIBLE);
            return;
        }
        this.fragment.imgCancelName.setVisibility(View.GONE);
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
        if (TextUtils.isEmpty(DeviceInfo.getPushId())) {
            JPushInterface.resumePush(MelteRaApplication.getContext());
        }
        // Deleting the last character "a": this call sees "a" and shows the button, then
        // onTextChanged and afterTextChanged see "" and hide it.
        if (!TextUtils.isEmpty(text)) {
            this.fragment.imgCancelName.setVisibility(View.VISIBLE);
        } else {
            this.fragment.imgCancelName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
        if (!TextUtils.isEmpty(text))
        {
            this.fragment.imgCancelName.setVisibility(View.VISIBLE);
            return;
        }
        this.fragment.imgCancelName.setVisibility(View.GONE);
    }
}
