package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginFragmentTwo$6 implements Response.ErrorListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$6(LoginFragmentTwo this$0) {
        fragment = this$0;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.handleNetworkError(error);
    }
}
