/*
 * Volley error listener that toasts the parse-error string when the message contains
 * "JSONException" and otherwise hands the error to MyVolleyError.toast. Unlike
 * LoginFragmentTwo$16, it never hides the loading indicator.
 */
package com.meltera.fnk.fragments;

import android.text.TextUtils;

import com.android.volley.Response.ErrorListener;
import com.android.volley.VolleyError;
import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.net.MyVolleyError;

import unnamed.ToastUtil;

class LoginFragmentTwo$24 implements Response.ErrorListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$24(LoginFragmentTwo fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if (!TextUtils.isEmpty(error.getMessage())) {
            if (error.getMessage().contains("JSONException")) {
                ToastUtil.showToastRes(MelteRaApplication.getContext(), R.string.response_parse_error);
            } else {
                MyVolleyError.toast(error);
            }
        } else {
            MyVolleyError.toast(error);
        }
    }
}
