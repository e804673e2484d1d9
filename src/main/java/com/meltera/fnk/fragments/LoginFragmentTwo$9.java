/*
 * OkHttp callback for a request tied to an account string. A network failure, or any HTTP status
 * other than 200, posts ErrorCodeHolder(1) on the default EventBus; a network failure also
 * reinitialises the VPN setup. The body of a 200 reply is parsed as PResponse and passed with the
 * account to storeEncryptedAccount.
 */
package com.meltera.fnk.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import com.google.gson.Gson;
import com.meltera.fnk.net.response.PResponse;

import java.io.IOException;

import unnamed.ApiRequestBuilder;
import unnamed.ErrorCodeHolder;
import org.greenrobot.eventbus.EventBus;
import unnamed.JsonParser;

class LoginFragmentTwo$9 implements Callback {
    final LoginFragmentTwo fragment;
    final String account;

    LoginFragmentTwo$9(LoginFragmentTwo owner, String account) {
        fragment = owner;
        this.account = account;
    }

    @Override
    public void onFailure(Call httpRequest, IOException e) {
        EventBus.getDefault().post(new ErrorCodeHolder(1));
        ApiRequestBuilder.initVpn();
    }

    @Override
    public void onResponse(Call httpRequest, Response httpResponse) {
        Gson gson = new Gson();
        // Only a status of exactly 200 counts as success, so any other 2xx code takes the error
        // path too.
        if (httpResponse.code() != 200) {
            EventBus.getDefault().post(new ErrorCodeHolder(1));
        } else {

            String body = null;
            try {
                body = httpResponse.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            PResponse response = JsonParser.fromJson(body, PResponse.class);
            fragment.storeEncryptedAccount(response, account);
        }
    }


}
