/*
 * OkHttp callback for a login made with a given account and password. Both callbacks run on an
 * OkHttp worker thread and move to the UI thread through runOnUiThread. A transport failure posts
 * LoginFragmentTwo$14$1. Any HTTP reply, whatever its status code, has its body read as a string,
 * parsed into a LoginResponse with Gson, and posted through LoginFragmentTwo$14$2.
 */
package com.meltera.fnk.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.google.gson.Gson;
import com.meltera.fnk.net.response.LoginResponse;

import java.io.IOException;


class LoginFragmentTwo$14 implements Callback {
    final String account;

    final String password;

    final LoginFragmentTwo fragment;

    LoginFragmentTwo$14(LoginFragmentTwo fragment, String account, String password)
    {
        this.fragment = fragment;
        this.account = account;
        this.password = password;
    }

    @Override
    public void onFailure(Call call, IOException e)
    {
        this.fragment.getActivity().runOnUiThread(new LoginFragmentTwo$14$1(this));
    }

    @Override
    public void onResponse(Call call, Response httpResponse)
    {
        Gson gson = new Gson();
        String body = null;
        try {
            // string() reads the whole body and can be called only once. If it throws, body stays
            // null, and Gson.fromJson on a null string yields null rather than failing.
            body = httpResponse.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final LoginResponse loginResponse = (LoginResponse)gson.fromJson(body, LoginResponse.class);
        this.fragment.getActivity().runOnUiThread(new LoginFragmentTwo$14$2(this, loginResponse));
    }
}
