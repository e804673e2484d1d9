/*
 * Volley error listener that passes every request failure to fragment.handleNetworkError, so
 * network errors are handled in one place in the fragment.
 */
package com.meltera.fnk.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LoginFragmentTwo$6 implements Response.ErrorListener {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$6(LoginFragmentTwo owner) {
        fragment = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.handleNetworkError(error);
    }
}
