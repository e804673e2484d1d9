/*
 * OkHttp callback for a login request of LoginFragmentTwo; it turns a network failure or a parsed
 * reply into UI reactions. OkHttp calls a Callback on a background thread, so view work is posted
 * with runOnUiThread through the LoginFragmentTwo$3$N runnables, while plain message cases call
 * fragment.updateLoadingState. onResponse reads the body once, parses it into a LoginResponse and
 * switches on errorNumber. Error number 0 leads on to onLoginSuccess, 601 leads to a
 * device-authorization retry, and 427 or 428 can open a dialog that clears the certificate and
 * rescans.
 */
package com.meltera.fnk.fragments;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import android.text.TextUtils;

import com.meltera.fnk.R;
import com.meltera.fnk.application.MelteRaApplication;
import com.meltera.fnk.domain.AccessTokenDto;
import com.meltera.fnk.net.response.LoginResponse;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;

import okhttp3.internal.http2.StreamResetException;

import unnamed.AppLogger;
import unnamed.JsonParser;

class LoginFragmentTwo$3 implements Callback {
    final LoginFragmentTwo fragment;

    LoginFragmentTwo$3(LoginFragmentTwo owner) {
        fragment = owner;
    }

    @Override
    public void onFailure(Call request, IOException e) {
        AppLogger.info(LoginFragmentTwo.getLogTag(), "e-->" + e.getMessage());
        // getActivity is null once the fragment is detached. In that case the failure is only
        // logged and no UI reset runs.
        if (fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$1(this));

    }

    @Override
    public void onResponse(Call httpRequest, Response httpResponse) throws IOException {
        // The raw text is kept as well as parsed because case 427 searches it for a phrase that is
        // not a LoginResponse field.
        String body = httpResponse.body().string();
        LoginResponse response = JsonParser.fromJson(body, LoginResponse.class);
        // A null parse result stops here with response_parse_error passed together with true.
        // Every error-number case below passes false instead.
        if (response == null) {
            fragment.updateLoadingState(R.string.response_parse_error, true);
            return;
        }
        // error numbers reported by the login service
        switch (response.errorNumber) {
            case 0:
                // The first-login flag and the server time are stored only when serverTime is
                // non-empty. They are written before the UI step, so they are saved even when the
                // fragment is detached.
                if (!TextUtils.isEmpty(response.serverTime)) {
                    AccessTokenDto.storeFirstLogin(MelteRaApplication.getAppContext(), true);
                    AccessTokenDto.storeServerTime(MelteRaApplication.getAppContext(), response.serverTime);
                }
                AppLogger.info("TAG", "loginResponse.isAdmin()->" + response.isAdmin());
                // The null-activity guard repeats in each branch that posts a runnable. A detached
                // fragment gets no UI reaction for that reply.
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$2(this, response));
                break;
            case 400:
                fragment.updateLoadingState(R.string.request_params_error, false);
                break;
            case 424:
                fragment.updateLoadingState(R.string.cert_not_found, false);
                break;
            case 427:
                // Only 427 bodies that contain the exact text "Verify Signature failed" get the
                // clear-and-rescan dialog. Any other 427 reply shows cert_verify_fail.
                if (body.contains("Verify Signature failed")) {
                    if (fragment.getActivity() != null)
                        fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$4(this));
                } else {
                    fragment.updateLoadingState(R.string.cert_verify_fail, false);
                }

                break;
            // Unlike 427, error 428 always opens the clear-and-rescan dialog, without looking at
            // the body.
            case 428:
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$5(this));

                break;
            case 431:
                fragment.updateLoadingState(R.string.stopp, false);
                break;
            case 435:
                fragment.updateLoadingState(R.string.cert_revoked, false);
                break;
            case 442:
                fragment.updateLoadingState(R.string.login_refused, false);
                break;
            case 501:
                fragment.updateLoadingState(R.string.cert_server_error, false);
                break;
            case 503:
                fragment.updateLoadingState(R.string.server_unavailable, false);
                break;
            // The parsed response is handed on so that the retry button can later re-query device
            // authorization with it.
            case 601:
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$3(this, response));
                break;
            // Any other error number just hides the loading views and shows no message.
            default:
                if (fragment.getActivity() != null)
                    fragment.getActivity().runOnUiThread(new LoginFragmentTwo$3$6(this));
                break;
        }
    }
}
