package com.meltera.fnk.fragments;

import com.google.gson.Gson;
import com.meltera.fnk.net.response.LoginResponse;

import java.io.IOException;

import unnamed.HttpCall;
import unnamed.HttpCallback;
import unnamed.HttpResponse;

class LoginFragmentTwo$14 implements HttpCallback {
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
    public void onFailure(HttpCall call, IOException e)
    {
        this.fragment.getActivity().runOnUiThread(new LoginFragmentTwo$14$1(this));
    }

    @Override
    public void onResponse(HttpCall call, HttpResponse httpResponse)
    {
        Gson gson = new Gson();
        String body = null;
        try {
            body = httpResponse.getBody().getString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        final LoginResponse loginResponse = (LoginResponse)gson.fromJson(body, LoginResponse.class);
        this.fragment.getActivity().runOnUiThread(new LoginFragmentTwo$14$2(this, loginResponse));
    }
}
